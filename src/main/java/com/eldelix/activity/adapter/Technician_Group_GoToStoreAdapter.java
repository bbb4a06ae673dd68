/*
 * Shows a paged list of technicians, each row built from one JSONObject: a header with photo,
 * name, grade, order count, distance and store name, plus an inline container of up to three
 * service rows taken from that object's "skillServList" array. add appends a page of rows and sets
 * each new position's expand flag to false in map_isExpand. getView reads that map to show or hide
 * the service container, and the CheckBox listener writes it back, so the state survives view
 * recycling. add must be called with page 1 before any later page or getView, because only that
 * call creates the map. Tapping a header opens TechnicianDetailStore with the technician id.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.TechnicianDetailStore;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Technician_Group_GoToStoreAdapter extends BaseAdapter
{
	/**
	 * Holds the service row being built in addChild; it is reassigned on every loop pass, so it
	 * only means something inside that loop.
	 */
	View child_view;
	RelativeLayout im_bottom_up;
	public Context mContext;
	/**
	 * One object per row in display order; the index here is the position used as the key in
	 * child_data and map_isExpand.
	 */
	private List<JSONObject> group_child_Data;// ExpandableListView--Group的数据从服务器获取是JSONObject类型
	/**
	 * Service lists keyed by row position, filled from "skillServList" each time getView binds
	 * that position.
	 */
	private Map<Integer, List<JSONObject>> child_data = new HashMap<Integer, List<JSONObject>>();
	/**
	 * Stays null until add is called with currentPage 1.
	 */
	private Map<Integer, Boolean> map_isExpand;// 保存expandable列表中箭头的状态
	private boolean isExpand = false;

	public Technician_Group_GoToStoreAdapter(Context context)
	{
		super();
		this.mContext = context;
		group_child_Data = new ArrayList<JSONObject>();
	}

	/**
	 * Appends the page first, so the index ranges below are computed against the grown list.
	 */
	public void add(List<JSONObject> groupData, int currentPage)
	{
		for (int i = 0; i < groupData.size(); i++)
		{
			JSONObject jsonObject = groupData.get(i);
			group_child_Data.add(jsonObject);
		}
		CommonUtil.log("add----------------group_child_Data大小" + group_child_Data.size());
		// Page 1 rebuilds the map for every row now held, including rows kept from before if clear
		// was not called.
		if (currentPage == 1)
		{
			// map集合默认 ---全部箭头朝下
			map_isExpand = new HashMap<Integer, Boolean>();
			for (int i = 0; i < group_child_Data.size(); i++)
			{
				map_isExpand.put(i, false);
			}
		} else
		{
			if (!(CommonUtil.emptyListToString3(groupData)))
			{
				// 新加入的条目默认收起
				for (int i = group_child_Data.size() - groupData.size(); i < group_child_Data.size(); i++)
				{
					map_isExpand.put(i, false);
				}
			}
		}
		CommonUtil.log("add--------------------map_isExpand" + map_isExpand);
		notifyDataSetChanged();
	}

	/**
	 * Empties only the row list and does not notify; map_isExpand and child_data keep their
	 * entries until a page-1 add and later binds replace them.
	 */
	public void clear()
	{
		group_child_Data.clear();
	}

	@Override
	public int getCount()
	{
		return group_child_Data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return group_child_Data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids change meaning after clear.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final GroupItemHolder groupHolder;
		// Inflates and caches view lookups in a GroupItemHolder only for new rows; recycled rows
		// reuse the holder from the tag.
		if (convertView == null)
		{
			groupHolder = new GroupItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_listview_group_item_tech, null);
			groupHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);// 技师图像
			groupHolder.fullBeltIcon = (ImageView) convertView.findViewById(R.id.iv_manzhong);
			groupHolder.nameText = (TextView) convertView.findViewById(R.id.tv_technicianName);
			groupHolder.levelText = (TextView) convertView.findViewById(R.id.iv_technicianLevel);
			groupHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_technicianSex);
			groupHolder.experienceText = (TextView) convertView.findViewById(R.id.tv_jingyan);
			groupHolder.introText = (TextView) convertView.findViewById(R.id.tv_technicianJianjie);
			groupHolder.orderNumText = (TextView) convertView.findViewById(R.id.tv_orderNum);
			groupHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			groupHolder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shopName);

			groupHolder.expandBox = ((CheckBox) convertView.findViewById(R.id.iv_groupItem_expand));
			groupHolder.techLayout = (LinearLayout) convertView.findViewById(R.id.layout_tech);
			groupHolder.childContainer = ((LinearLayout) convertView.findViewById(R.id.layout_tech_child_container));

			groupHolder.visitIcon = ((ImageView) convertView.findViewById(R.id.iv_nearTech_isVisit));
			convertView.setTag(groupHolder);
		} else
		{
			groupHolder = (GroupItemHolder) convertView.getTag();
		}
		JSONObject groupItemData = group_child_Data.get(position);
		// 解析数据:
		String skillWorkerIcon = groupItemData.optString("skillWorkerIcon", "");
		String succeedOrderNum = groupItemData.optString("succeedOrderNum", "");
		String experience = groupItemData.optString("experience", "");
		String skillGradeName = groupItemData.optString("skillGradeName", "");
		String distance = groupItemData.optString("distance", "");// 距离.
		String into = groupItemData.optString("into", "");// 技师介绍
		final String skillWorker = groupItemData.optString("skillWorkerID", "");
		String skillWorkerName = groupItemData.optString("skillWorkerName", "");
		final String storeId = groupItemData.optString("storeID", "");
		final String storeName = groupItemData.optString("storeName", "");
		String sex = groupItemData.optString("sex", "");
		String isFullBelt = groupItemData.optString("isFullBelt", "");
		ImageLoader.getInstance().displayImage(skillWorkerIcon, groupHolder.icon);
		groupHolder.nameText.setText(skillWorkerName);
		// E.g. succeedOrderNum "12" shows 已成交12单, and distance "3.2" shows 3.2km.
		groupHolder.orderNumText.setText("已成交" + succeedOrderNum + "单");
		groupHolder.levelText.setText("（" + skillGradeName + "）");
		groupHolder.distanceText.setText(distance + "km");
		groupHolder.introText.setText(into);
		groupHolder.shopNameText.setText(storeName);

		if (TextUtils.isEmpty(experience))
		{
			groupHolder.experienceText.setText("");
		} else
		{
			groupHolder.experienceText.setText(groupItemData.optString("experience", ""));
		}

		// The distance is shown only when MyApplication.latitude is non-empty.
		if (!TextUtils.isEmpty(MyApplication.latitude))
		{
			groupHolder.distanceText.setVisibility(View.VISIBLE);
		} else
		{
			groupHolder.distanceText.setVisibility(View.GONE);
		}

		// Only these two values set an icon; any other value leaves whatever background the
		// recycled view already had.
		if (sex != null && sex.equals("男"))
		{
			groupHolder.sexIcon.setBackgroundResource(R.drawable.icon_man_3x);
		} else if (sex != null && sex.equals("女"))
		{
			groupHolder.sexIcon.setBackgroundResource(R.drawable.icon_women_3x);
		}
		CommonUtil.log("身边技师：isFullBelt：" + isFullBelt);
		// 显示技师头像右下角的标识：今日满钟、今日可约
		if (isFullBelt != null && isFullBelt.equals("1"))
		{// 满钟
			groupHolder.fullBeltIcon.setImageResource(R.drawable.icon_jinrimanzhong_3x);
		} else if (isFullBelt != null && isFullBelt.equals("2"))
		{// 可约
			groupHolder.fullBeltIcon.setImageResource(R.drawable.icon_jinrikeyue_3x);
		}
		// /////Group的jsonArray保存,///////////////
		try
		{
			// getJSONArray throws when the key is missing or not an array; the exception is only
			// printed, and child_data keeps any earlier entry for this position.
			JSONArray jsonArray = group_child_Data.get(position).getJSONArray("skillServList");
			CommonUtil.log("servList_jsonArray" + jsonArray);
			child_data.put(position, JsonUtil.jsonArray2List(jsonArray));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Group的Child
		addChild(groupHolder.childContainer, groupHolder.expandBox, position, skillWorker, skillWorkerName,
				skillGradeName, storeId);

		// 按map集合中保存的箭头状态显示或隐藏Child
		CommonUtil.log("map_isExpand:" + map_isExpand + "----position:" + position);
		// The stored Boolean is unboxed here, so this position must have been filled in by add.
		isExpand = map_isExpand.get(position);
		CommonUtil.log("isExpand:" + isExpand);
		if (map_isExpand != null && map_isExpand.size() != 0)
		{
			isExpand = map_isExpand.get(position);
			if (isExpand)
			{
				groupHolder.childContainer.setVisibility(View.VISIBLE);
			} else
			{
				groupHolder.childContainer.setVisibility(View.GONE);
			}
		}

		// A new listener is attached on every bind so a recycled CheckBox writes the current
		// position and container into the map.
		groupHolder.expandBox.setOnCheckedChangeListener(new MyOnCheckedChangeListener(position, groupHolder.childContainer,
				groupHolder.expandBox));

		groupHolder.visitIcon.setBackgroundResource(R.drawable.icon_daodian_tech);
		// The id is read again from the row list when the click happens.
		groupHolder.techLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				group_child_Data.get(position);
				String skillWorkerID = group_child_Data.get(position).optString("skillWorkerID", "");
				CommonUtil.log("店铺详情技师Id:" + skillWorkerID);
				Intent intent = new Intent();
				intent.setClass(mContext, TechnicianDetailStore.class);
				intent.putExtra("skillWorker", skillWorkerID);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private void addChild(LinearLayout layout_tech_child_container, final CheckBox iv_groupItem_expand, final int position,
			final String skillWorker, final String skillWorkerName, String skillGradeName, final String storeId)
	{
		// The container is recycled with convertView, so old service rows must be removed or they
		// would pile up on each bind.
		layout_tech_child_container.removeAllViews();// 先清空所有View,再添加Child
		CommonUtil.log("身边技师列表childData:" + child_data);
		// Returns with an empty container when no row has service data yet.
		if ("".equals(child_data) || "{}".equals(child_data) || child_data.isEmpty())
		{
			return;
		}
		List<JSONObject> child_list = child_data.get(position);
		CommonUtil.log("----------------child_list:" + child_list);
		// Stops when the helper yields null for this position's list, leaving the container empty.
		if ((List<JSONObject>) CommonUtil.emptyListToString2(child_list) == null)
		{
			return;
		}
		// E.g. a technician with 5 services shows only the first 3.
		int inflatCount = child_list.size();// 使用list中的对象个数,作为添加Child的个数--最大上限3个
		if (inflatCount > 3)
		{
			inflatCount = 3;
		}
		for (int i = 0; i < inflatCount; i++)
		{
			child_view = LayoutInflater.from(mContext).inflate(R.layout.expandable_listview_child_item_shop2, null);
			// Narrows child_view to the view with id layout_child_item2, which is the one added to
			// the container.
			child_view = (View) child_view.findViewById(R.id.layout_child_item2);

			TextView fuwuName = ((TextView) child_view.findViewById(R.id.tv_fuwuName));
			ImageView fuwuName_icon = (ImageView) child_view.findViewById(R.id.iv_fuwuName_Icon);
			TextView teji_jiage = ((TextView) child_view.findViewById(R.id.tv_teji_jiage));
			Button btn_appoint = ((Button) child_view.findViewById(R.id.btn_appoint));
			RelativeLayout im_bottom_up = ((RelativeLayout) child_view.findViewById(R.id.im_bottom_up));
			// Only the last row shows the im_bottom_up bar; with 3 rows that is i = 2.
			if (i == inflatCount - 1)
			{
				im_bottom_up.setVisibility(View.VISIBLE);
			} else
			{
				im_bottom_up.setVisibility(View.GONE);
			}
			final JSONObject child_obj_item = child_list.get(i);
			String positionIcon = child_obj_item.optString("positionIcon", "");
			String servPrice = child_obj_item.optString("servPrice", "");
			ImageLoader.getInstance().displayImage(positionIcon, fuwuName_icon);
			fuwuName.setText(child_obj_item.optString("serviceName", ""));
			teji_jiage.setText(servPrice);

			// This listener gets the row position, container and CheckBox, the same values
			// MyOnCheckedChangeListener uses for this row.
			im_bottom_up.setOnClickListener(new ServiceItemClickListener2(position, layout_tech_child_container, iv_groupItem_expand));
			layout_tech_child_container.addView(child_view);

			// The row and its appoint button get listeners with the service index, the whole list
			// and the technician and store fields, so each knows which service it belongs to.
			child_view.setOnClickListener(new ServiceItemClickListener2(mContext, i, child_list, skillWorker, skillWorkerName,
					skillGradeName, storeId));
			btn_appoint.setOnClickListener(new ServiceItemClickListener2(mContext, i, child_list, skillWorker, skillWorkerName,
					skillGradeName, storeId));
		}

	}

	/**
	 * Cached in the row view's tag so findViewById runs once per inflated row.
	 */
	static final class GroupItemHolder
	{
		private ImageView icon;// 技师图像
		private ImageView fullBeltIcon;
		private TextView nameText;
		private TextView levelText;
		private ImageView sexIcon;
		private TextView experienceText;
		private TextView introText;
		private TextView orderNumText;
		private TextView distanceText;
		private TextView shopNameText;

		private ImageView visitIcon;
		public CheckBox expandBox;
		private LinearLayout childContainer;
		private LinearLayout techLayout;
	}

	/**
	 * CheckBox的状态切换监听器--父条目上的箭头改变状态
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		/**
		 * The position and views are fixed when getView binds the row; getView makes a new
		 * listener for each bind.
		 */
		private int position;
		private LinearLayout layout_tech_child_container;
		private CheckBox iv_groupItem_expand;

		public MyOnCheckedChangeListener(int position, LinearLayout layout_tech_child_container,
				CheckBox iv_groupItem_expand)
		{
			this.position = position;
			this.layout_tech_child_container = layout_tech_child_container;
			this.iv_groupItem_expand = iv_groupItem_expand;
		}

		/**
		 * Records the new state under this position so the next getView for it shows or hides the
		 * container the same way.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			CommonUtil.log("-------------------------isChecked------------------------" + isChecked);
			// The box already holds isChecked, so setChecked with the same value changes nothing
			// and does not fire this listener again.
			iv_groupItem_expand.setChecked(isChecked);
			if (isChecked)
			{// 展开
				map_isExpand.put(position, true);

				layout_tech_child_container.setVisibility(View.VISIBLE);
			} else
			{// 未展开
				map_isExpand.put(position, false);

				layout_tech_child_container.setVisibility(View.GONE);
			}
		}
	}

}
