/*
 * Backs a paged list of technicians whose rows show profile data and can expand a panel of up to
 * three of their services. add appends each page to group_child_Data and seeds a false flag per
 * new row in map_isExpand, a map created only when pageNumber is 1, so the first page must come
 * that way before getView runs. getView binds a row, caches its skillServList in child_data by
 * position and redraws the panel from its flag. The expand and collapse listeners flip that flag
 * and rebuild or hide the panel via addChild, while other child clicks open service detail or
 * appointment screens.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.activity.go_to_store.TechnicianDetailStore;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Technician_Group_GoToStoreAdapter_Test extends BaseAdapter {
	/**
	 * Row data for every loaded page in display order; a row's index here is the key used in
	 * child_data and map_isExpand.
	 */
	private List<JSONObject> group_child_Data;// 组item
	/** 用于记录子布局的数据*/
	private Map<Integer, List<JSONObject>> child_data = new HashMap<>();
	/**用于记录是否被展开，true表示展开，false反之*/  
    private Map<Integer, Boolean> map_isExpand;  
	/**
	 * Overwritten from map_isExpand on every getView call before it is read.
	 */
	private boolean isExpand = false;  
	public Context mContext;
	/**
	 * Last child row inflated by addChild; each loop pass replaces it before use.
	 */
	View child_view;
	RelativeLayout im_bottom_up;
	
	public Technician_Group_GoToStoreAdapter_Test(Context context) {
		this.mContext = context;
		group_child_Data = new ArrayList<JSONObject>();
	}
	
	/**
	 * Appends a page of technicians and keeps map_isExpand in step with group_child_Data, so every
	 * row index has a flag before getView unboxes it.
	 */
	public void add(List<JSONObject> jsonar,int pageNumber){
		for (int i = 0; i < jsonar.size(); i++) {
			JSONObject jsonobj = jsonar.get(i);
			group_child_Data.add(jsonobj);
		}
		CommonUtil.log("add----------------group_child_Data大小"+group_child_Data.size());
			
		// Page 1 rebuilds the map for all rows now held, which also resets rows kept from earlier
		// pages when clear was not called first.
		if (pageNumber==1) {//如果是第一页数据，初始化集合 map_isExpand
			//在这里存入数据，用于展开和折叠，每一组（每一个item）对应一个boolean值，origin为false。  
			map_isExpand = new HashMap<Integer, Boolean>();
			for(int i = 0; i < group_child_Data.size(); i++)  
	        {  
				map_isExpand.put(i, false);  
	        }
		}else if (CommonUtil.emptyListToString3(jsonar)) {//list为空，不加载更多（即数据加载完毕），不往map_isExpand集合放入false值
			
		}else {
			/** map_isExpand 和 group_child_Data 的大小不一致了，需要把新加的值*/
			for(int i = group_child_Data.size()-jsonar.size() ; i < group_child_Data.size(); i++)  
			{  
				// Only the indices of the newly appended rows get a flag: with 10 rows already
				// held and a page of 5, the list grows to 15 and i runs from 15 - 5 = 10 to 14.
				// When emptyListToString3 accepts jsonar, the branch above adds nothing.
				map_isExpand.put(i, false);  
			}
		}
		CommonUtil.log("add--------------------map_isExpand"+map_isExpand);
		// The redraw runs getView for visible rows, which reads the flags seeded above.
		notifyDataSetChanged();
	}
	
	/**清楚已有数据*/
	public void clear(){
		// Only the row list is emptied and no redraw is requested; map_isExpand and child_data
		// keep their entries until the next add with pageNumber 1 rebuilds the flags.
		group_child_Data.clear();
	}

	@Override
	public int getCount() {
		return group_child_Data.size();
	}

	@Override
	public Object getItem(int position) {
		return group_child_Data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A new row view is inflated and its child views are looked up once; the holder then rides
		// on the view's tag, so recycled views skip the lookups.
		if (convertView == null) {
			holder = new GroupViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_listview_group_item_tech_test, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			/**身边技师满钟图标*/
			holder.fullBeltIcon=(ImageView) convertView.findViewById(R.id.iv_manzhong);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_technicianName);
			holder.levelText = (TextView) convertView.findViewById(R.id.iv_technicianLevel);
			holder.sexIcon=(ImageView) convertView.findViewById(R.id.iv_technicianSex);
			/**经验*/
			holder.experienceText=(TextView) convertView.findViewById(R.id.tv_jingyan);
			/**简介*/
			holder.introText = (TextView) convertView.findViewById(R.id.tv_technicianJianjie);
			holder.orderNumText = (TextView) convertView.findViewById(R.id.tv_orderNum);
			/**距离*/
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shopName);
			/**添加子布局*/
			holder.addChildLayout = (RelativeLayout) convertView.findViewById(R.id.layout_addChild);
			/**展开布局的图标*/
			holder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_groupItem_expand);
				/**身边技师列表技师布局*/
			holder.techLayout=(LinearLayout) convertView.findViewById(R.id.layout_tech);
				/**展开布局*/
			holder.childContainer = (LinearLayout) convertView.findViewById(R.id.layout_tech_child_container);
				/**技师到店标识*/
			holder.visitIcon=(ImageView) convertView.findViewById(R.id.iv_nearTech_isVisit);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		JSONObject jsonobj = group_child_Data.get(position);
		// Each field falls back to an empty string, so a missing key shows blank text rather than
		// failing the bind.
		String icon = jsonobj.optString("skillWorkerIcon","");//技师头像
		String orderNum=jsonobj.optString("succeedOrderNum","");//成功订单数量
		String experience=jsonobj.optString("experience","");//经验
		String skillGradeName=jsonobj.optString("skillGradeName","");//技师等级
		String distance=jsonobj.optString("distance","");//距离
		String into=jsonobj.optString("into","");//简介
		String skillWorkerID=jsonobj.optString("skillWorkerID","");//技师Id
		String skillWorkerName=jsonobj.optString("skillWorkerName","");//技师名称
		String storeName=jsonobj.optString("storeName","");//所在店铺名称
		String storeId=jsonobj.optString("storeID","");//技师所在店铺Id
		String sex=jsonobj.optString("sex","");//性别
		String isFullBelt=jsonobj.optString("isFullBelt","");//是否满钟
		
		ImageLoader.getInstance().displayImage(icon, holder.icon);
		holder.nameText.setText(skillWorkerName);
		holder.orderNumText.setText("已成交"+orderNum + "单");
		holder.levelText.setText("（" + skillGradeName + "）");
		holder.distanceText.setText(distance + "km");
		holder.introText.setText(into);
		holder.shopNameText.setText(storeName);
		/**经验非必传字段*/
		if (TextUtils.isEmpty(experience)) {
			holder.experienceText.setText("");
		}else {
			holder.experienceText.setText(jsonobj.optString("experience", ""));
		}
		
		/**如果纬度存在，就显示距离，否则不显示*/
		if (!TextUtils.isEmpty(MyApplication.latitude)) {
			// The distance text is shown only once MyApplication.latitude holds a value; the km
			// text is set above either way.
			holder.distanceText.setVisibility(View.VISIBLE);
		}else {
			holder.distanceText.setVisibility(View.GONE);
		}
		/**根据性别 显示相应图标*/
		if (sex!=null&&sex.equals("男")) {//男
			// Only the exact values 男 and 女 set a sex icon; any other value, including empty, sets
			// no background in this bind.
			holder.sexIcon.setBackgroundResource(R.drawable.icon_man_3x);
		}else if (sex!=null&&sex.equals("女")) {//女
			holder.sexIcon.setBackgroundResource(R.drawable.icon_women_3x);
		}
		CommonUtil.log("身边技师：isFullBelt："+isFullBelt);
		/**根据是否满足显示满足图标*/
		if (isFullBelt!=null&&isFullBelt.equals("1")) {//满钟
			holder.fullBeltIcon.setImageResource(R.drawable.icon_jinrimanzhong_3x);
		}else if (isFullBelt!=null&&isFullBelt.equals("2")) {//客约
			holder.fullBeltIcon.setImageResource(R.drawable.icon_jinrikeyue_3x);
		}else {
			// Values other than 1 and 2 clear the badge, so a reused row view does not keep the
			// previous technician's image.
			holder.fullBeltIcon.setImageDrawable(null);
		}

		/**将子项放入集合中*/
		try {
			// getJSONArray throws when skillServList is absent; the exception is logged and the
			// previous child_data entry for this position, if any, is dropped.
			JSONArray servList_jsonArray = group_child_Data.get(position).getJSONArray("skillServList");// 获取技师的服务列表
			CommonUtil.log("servList_jsonArray" + servList_jsonArray);
			// The list is stored under the row position on every bind, so addChild reads the
			// services of the technician currently at that position.
			child_data.put(position, JsonUtil.jsonArray2List(servList_jsonArray));
		} catch (JSONException e) {
			e.printStackTrace();
			child_data.remove(position);
		}
		
		CommonUtil.log("map_isExpand:"+map_isExpand+"----position:"+position);
		isExpand = (Boolean) map_isExpand.get(position);  
		CommonUtil.log("isExpand:"+isExpand);

		// The null and size checks guard the panel redraw; the flag read above already unboxes the
		// entry for this position, so add must have seeded it.
		if (null != map_isExpand && map_isExpand.size() != 0)  
        {  
        	/**得到展开状态*/
			isExpand = (Boolean) map_isExpand.get(position);
			/**清楚展开布局*/
			holder.childContainer.removeAllViews();
			if (isExpand) {//展开
				// The container may come from a recycled row, so it is emptied and refilled from
				// this row's cached services whenever the flag says expanded.
				addChild(holder.childContainer, holder.expandIcon, position,skillWorkerID, skillWorkerName, skillGradeName, storeId);
				
				//展开箭头向上
				holder.expandIcon.setImageResource(R.drawable.icon_xialakuangup_3x);
				//显示展开布局
				holder.childContainer.setVisibility(View.VISIBLE);
			} else {//关闭 
				//展开箭头向下
				holder.expandIcon.setImageResource(R.drawable.icon_xialakuang_3x);
				//收起展开布局
				holder.childContainer.setVisibility(View.GONE);
			}
        } 
		
				
		/**添加子布局（展开收起布局）*/
		holder.addChildLayout.setOnClickListener(new GroupExpandClickListener(position, holder.childContainer,holder.expandIcon,skillWorkerID, skillWorkerName, skillGradeName, storeId));	
		/**技师到店标识*/
		holder.visitIcon.setBackgroundResource(R.drawable.icon_daodian_tech);
		// New listeners are attached on every bind, so clicks on a reused view act on the row now
		// shown, not the one the view was first built for.
		holder.techLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The technician id is read from the row at click time and passed as the
				// skillWorker extra to the detail screen.
				JSONObject object = group_child_Data.get(position);
				String technicianId=object.optString("skillWorkerID", "");
				CommonUtil.log("店铺详情技师Id:"+technicianId);
				Intent intent =new Intent();
				intent.setClass(mContext, TechnicianDetailStore.class);
				intent.putExtra("skillWorker", technicianId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches a row's child views so getView looks them up once per inflated view.
	 */
	static final class GroupViewHolder {
		private ImageView icon;
		/**技师到店标识*/
		private ImageView visitIcon;
		/**身边技师满钟图标*/
		private ImageView fullBeltIcon;
		/**技师名称*/
		private TextView nameText;
		/**技师等级*/
		private TextView levelText;
		/**技师经验*/
		private TextView experienceText;
		/**技师性别*/
		private ImageView sexIcon;
		/**技师简介*/
		private TextView introText;
		/**接单数*/
		private TextView orderNumText;
		/**距离*/
		private TextView distanceText;
		/**所在店铺*/
		private TextView shopNameText;
		/**展开布局*/
		private LinearLayout childContainer;
		/**项目选择布局*/
		private RelativeLayout addChildLayout;
		/**技师布局*/
		private LinearLayout techLayout;
		/**展开的图标*/
		private ImageView expandIcon;
	}
	
	/**添加子布局*/
	private void addChild(LinearLayout container, ImageView imageView, int position, String skillWorkerID, String skillWorkerName,String skillGradeName,String storeId) {
		// Clearing first keeps repeated calls from stacking duplicate child rows in the same
		// container.
		container.removeAllViews();
		CommonUtil.log("身边技师列表childData:"+child_data);
		if (!("").equals(child_data) && !("{}").equals(child_data)&& !child_data.isEmpty()) {// 判断是否有子项数据
			// child_list is null when getView found no skillServList for this row, since that path
			// removes the entry.
			List<JSONObject> child_list = child_data.get(position);
			CommonUtil.log("----------------child_list:" + child_list);
			
			/**如果子项长度大于3，则只加载3个*/
			if (null != CommonUtil.emptyListToString2(child_list)) {
				int len = child_list.size();//获取子列表长度
				// At most three services are shown: a technician with 5 services gives len 3, rows
				// j = 0 to 2, and only row 2 shows the collapse control.
				if (len>3) {
					len = 3;
				}
				for (int j=0;j<len;j++) {
					int tag =j;
					// The layout is inflated with no parent and its layout_child_item2 view is
					// taken; that id, and btn_appoint on the button, are what
					// ChildItemClickListener switches on.
					child_view = LayoutInflater.from(mContext).inflate(R.layout.expandable_listview_child_item_shop2, null).findViewById(R.id.layout_child_item2);
					TextView serviceNameText = (TextView) child_view.findViewById(R.id.tv_fuwuName);// 服务项目名称
					ImageView icon = (ImageView) child_view.findViewById(R.id.iv_fuwuName_Icon);// 服务项目图标
					TextView specialPriceText = (TextView) child_view.findViewById(R.id.tv_teji_jiage);// 特价
					Button appointment_button = (Button) child_view.findViewById(R.id.btn_appoint);// 去预约按钮
					RelativeLayout img_bottom_up = (RelativeLayout) child_view.findViewById(R.id.im_bottom_up);//收起view
					
					/**最后一条子项显示向上收起的view*/ 
					if (tag==len-1) {
						// Only the last shown child row, where tag equals len - 1, gets the
						// collapse control.
						img_bottom_up.setVisibility(View.VISIBLE);
					}else {
						img_bottom_up.setVisibility(View.GONE);
					}
					JSONObject jsonobj = child_list.get(j);
					String img = jsonobj.optString("positionIcon", "");
					String special_price = jsonobj.optString("servPrice", "");// 特价
					ImageLoader.getInstance().displayImage(img, icon);
					serviceNameText.setText(jsonobj.optString("serviceName", ""));
					specialPriceText.setText(special_price);
					/**点击相应item 收起布局*/
					img_bottom_up.setOnClickListener(new ChildItemClickListener(position, container, imageView));
					container.addView(child_view);
					// The row and its button share the same listener type; the clicked view's id
					// picks between opening service detail and booking, with j indexing
					// child_list.
					child_view.setOnClickListener(new ChildItemClickListener(mContext, j, child_list, skillWorkerID, skillWorkerName, skillGradeName, storeId));
					appointment_button.setOnClickListener(new ChildItemClickListener(mContext, j, child_list, skillWorkerID, skillWorkerName, skillGradeName, storeId));
				}
			}
		}
	}

	/**
	 * Toggles one row's panel; the technician fields are captured at bind time and passed on to
	 * addChild for the child listeners.
	 */
	final class GroupExpandClickListener implements View.OnClickListener {
		private int position;
		private LinearLayout childContainer;
		private ImageView expandIcon;
		/**技师Id*/
		private String skillWorkerID;
		/**技师名称*/
		private String skillWorkerName;
		/**技师等级*/
		private String skillGradeName;
		/**所在店铺Id*/
		private String storeId;
		/**
		 * 构造函数
		 * 
		 * @param position
		 * @param container
		 * @param imageView
		 */
		public GroupExpandClickListener(int position, LinearLayout container,ImageView imageView,String skillWorkerID, String skillWorkerName,String skillGradeName,String storeId) {
			this.position = position;
			this.childContainer = container;
			this.expandIcon = imageView;
			this.skillWorkerID=skillWorkerID;
			this.skillWorkerName=skillWorkerName;
			this.skillGradeName=skillGradeName;
			this.storeId=storeId;
		}

		@Override
		public void onClick(View v) {
			CommonUtil.log("-------------------------isChecked------------------------" + map_isExpand.get(position));
			// The flag for position must exist, since unboxing a missing entry throws; add seeds
			// one for each row.
			boolean isChecked = (Boolean) map_isExpand.get(position);
			
			childContainer.removeAllViews();
			if (isChecked==false) {//改为true
				addChild(childContainer,expandIcon, position,skillWorkerID,skillWorkerName, skillGradeName, storeId);
				// Writing the flag, not only changing views, lets getView redraw the panel the
				// same way after the row scrolls away and back.
				map_isExpand.put(position, true);
				childContainer.setVisibility(View.VISIBLE);
				expandIcon.setImageResource(R.drawable.icon_xialakuangup_3x);
	        } else { // 如果已经改变位true  
	        	// The container was already emptied above, so collapsing leaves it empty and
	        	// hidden.
	        	map_isExpand.put(position, false);  
	        	childContainer.setVisibility(View.GONE);
	        	expandIcon.setImageResource(R.drawable.icon_xialakuang_3x);
	        }  
		}
	}

	/**
	 * 子项单击事件
	 * */
	final class ChildItemClickListener implements View.OnClickListener {
		private int index;
		private int position;
		private List<JSONObject> items;
		private Context context;
		/**技师Id*/
		private String skillWorkerID;
		/**技师名称*/
		private String skillWorkerName;
		/**技师等级*/
		private String skillGradeName;
		/**所在店铺Id*/
		private String storeId;
		private LinearLayout container;
		private ImageView imageView;
		

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param index
		 * @param items
		 */
		public ChildItemClickListener(Context context, int index,List<JSONObject> items,String skillWorkerID, String skillWorkerName,String skillGradeName,String storeId) {
			// Used for the row and appoint button clicks; the collapse fields stay null and
			// position stays 0.
			this.index = index;
			this.items = items;
			this.context = context;
			this.skillWorkerID=skillWorkerID;
			this.skillWorkerName=skillWorkerName;
			this.skillGradeName=skillGradeName;
			this.storeId=storeId;
		}
		/**向上收起点击事件的构造函数*/
		public ChildItemClickListener(int position, LinearLayout container,ImageView imageView) {
			// Used for the collapse control only; items, context and the technician fields stay
			// null.
			this.position = position;
			this.container = container;
			this.imageView = imageView;
		}

		/**
		 * 点击事件
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent =new Intent();
			switch (id) {
			case R.id.layout_child_item2://进入商家“全部”服务详情页面
				String servID = items.get(index).optString("servID","");
				CommonUtil.log("品牌店铺去服务项详情servID："+servID);
				CommonUtil.log("品牌店铺去服务项详情storeID："+storeId);
				// optString returns an empty string when servID is absent, so a missing service id
				// or store id shows the error toast instead of navigating.
				if (!TextUtils.isEmpty(servID)&&!TextUtils.isEmpty(storeId)) {
					intent.setClass(context, S_ServiceDetail_InStore.class);
					intent.putExtra("servID", servID);
					intent.putExtra("storeID", storeId);
					context.startActivity(intent);
				}else {
					Toast_Util.showToast(context, "服务信息有误");
				}
				break;
			case R.id.btn_appoint://进行预约
				if (MyApplication.getLoginFlag()) {// 已登录过
					JSONObject jsonObject = items.get(index);
					/**将当前技师的id和姓名拼到json当中*/
					JSONObject jsonObject_tech = fillWorkerInfo(jsonObject,skillWorkerID,skillWorkerName,skillGradeName);//服务 技师信息
					Bundle bundle = new Bundle();
					intent.setClass(context, S_Apponitment_InStoreActivity.class);
					bundle.putString("sendTechnicalObject", jsonObject_tech.toString());
					// TYPE 1 pairs with the sendTechnicalObject extra, while the separate
					// service-row listener sends TYPE 0 with jsonObject_serDetail.
					bundle.putInt("TYPE", 1);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else {
					DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}
				break;
			case R.id.im_bottom_up:
				//收起
				CommonUtil.log("layout_tech_child_container-------------------------------------------");
				// Clearing the flag keeps the panel collapsed when getView next binds this
				// position.
				map_isExpand.put(position, false);
				if (container != null) {// 展开布局
					container.removeAllViews();
					container.setVisibility(View.GONE);
				}
				if (imageView != null) {//展开向下箭头
					imageView.setBackgroundResource(R.drawable.icon_xialakuang_3x);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * 将技师相关信息填充至Json
		 * @param jsonobj 品牌店铺服务项详情Json
		 * @param skillWorkerID 技师Id
		 * @param skillWorkerName 技师名称
		 * @param skillGradeName 技师等级
		 * @return json
		 */
		private  JSONObject fillWorkerInfo(JSONObject jsonobj,String skillWorkerID,String skillWorkerName,String skillGradeName) {
			try { 
				// Each put replaces any existing value under that key, so the service JSON ends up
				// naming this row's technician.
				jsonobj.put("skillWorkerID",skillWorkerID);
				jsonobj.put("skillWorkerName",skillWorkerName);
				jsonobj.put("skillGradeName",skillGradeName);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonobj=null;
			}
			return jsonobj;
		}
	}
	
}
