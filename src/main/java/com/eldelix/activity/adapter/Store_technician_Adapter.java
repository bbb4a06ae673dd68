/*
 * Shows a store's technicians as list rows, one JSONObject per technician. add appends to the
 * existing list and notifies, and clear only empties it. getView inflates a row only when none is
 * recycled and caches its views in a tagged holder. It then binds the photo, name, completed order
 * count, intro, experience and grade. It also sets a status icon from isFullBelt and a sex icon
 * from sex.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 店铺技师列表
 * 
 */
public class Store_technician_Adapter extends BaseAdapter {
	/**
	 * 按钮查看详细的布局
	 */
	RelativeLayout im_bottom_up;
	/**
	 * 详细布局的view
	 */
	View child_view;
	private boolean isExpand = false;
	public Context mContext;
	private List<JSONObject> list;
	private Map<Integer, List<JSONObject>> child_data;

	private Map<Integer, Boolean> map_isExpand;

	/**
	 * Only the technician list is created here.
	 */
	public Store_technician_Adapter(Context mContext) {
		this.mContext = mContext;
		list = new ArrayList<JSONObject>();
	}

	/**
	 * Appends after any existing rows, so callers that want to replace the rows call clear first.
	 */
	public void add(List<JSONObject> list) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = list.get(i);
			this.list.add(jsonObject);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list; the next add does.
	 */
	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TechnicianViewHolder holder;
		// Inflation and findViewById run only for new rows. Recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater
					.from(mContext)
					.inflate(
							R.layout.store_technician_list_listview_item,
							null);
			holder = new TechnicianViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon); // 技师图标
			holder.fullBeltImage = (ImageView) convertView.findViewById(R.id.iv_manzhong); // 今日可约还是满钟

			holder.technicianName = (TextView) convertView
					.findViewById(R.id.tv_technicianName);
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.tv_orderNum); // 已成交数量（服务次数）
			holder.experience = (TextView) convertView
					.findViewById(R.id.tv_jingyan); // 工作经验
			holder.intro = (TextView) convertView
					.findViewById(R.id.tv_technicianJianjie); // 技师介绍
			holder.experience = (TextView) convertView
					.findViewById(R.id.tv_jingyan); // 工作经验
			holder.skillGradeName = (TextView) convertView
					.findViewById(R.id.tv_store_technicianLevel); // 技师等级
			holder.sexImage = (ImageView) convertView
					.findViewById(R.id.iv_technicianSex); // 性别
			convertView.setTag(holder);
		} else {
			holder = (TechnicianViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = list.get(position); 
		CommonUtil.log("-----------------------skillWorkerName:"
				+ jsonObject.optString("skillWorkerName", ""));
		// The photo URL comes from skillWorkerIcon and is loaded by ImageLoader.
		ImageLoader.getInstance().displayImage(
				jsonObject.optString("skillWorkerIcon", ""), holder.icon);
		holder.technicianName.setText(jsonObject.optString("skillWorkerName",
				""));
		// The count is wrapped in fixed text. For example, succeedOrderNum "12" shows as 已成交12单,
		// and a missing value as 已成交单.
		holder.orderNum.setText("已成交"
				+ jsonObject.optString("succeedOrderNum", "") + "单");

		// The intro text is read from the key "into".
		holder.intro.setText(jsonObject.optString("into", ""));
		holder.intro.setText(jsonObject.optString("into", ""));
		// Experience text is always set, even to empty, so a recycled row drops the previous
		// technician's experience.
		if (TextUtils.isEmpty(jsonObject.optString("experience", ""))) {
			holder.experience.setText("");
		} else {
			holder.experience.setText(jsonObject.optString("experience", ""));
		}
		String skillGradeName = jsonObject.optString("skillGradeName", "");
		holder.skillGradeName.setText(skillGradeName);

		// optString with a "" fallback gives an empty string when the key is absent.
		String isFullBelt = jsonObject.optString("isFullBelt", "");
		// Only 1 and 2 set the icon; any other value clears it.
		if (isFullBelt != null && isFullBelt.equals ("1")) {
			/**
			 * 满钟
			 */
			holder.fullBeltImage
					.setImageResource(R.drawable.icon_jinrimanzhong_3x);
		} else if (isFullBelt != null && isFullBelt.equals("2")) {
			/**
			 * 今日可约
			 */
			
			holder.fullBeltImage
					.setImageResource(R.drawable.icon_jinrikeyue_3x);
		} else {
			// A null drawable clears the icon a recycled row may still show.
			holder.fullBeltImage.setImageDrawable(null);
		}

		// 男 selects the man icon and 女 selects the woman icon. Any other value leaves the
		// background unchanged.
		String sex = jsonObject.optString("sex", "");
		if (sex != null && sex.equals("男")) {
			holder.sexImage.setBackgroundResource(R.drawable.icon_man_3x);
		} else if (sex != null && sex.equals("女")) {
			holder.sexImage.setBackgroundResource(R.drawable.icon_women_3x);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one technician row.
	 */
	static final class TechnicianViewHolder {
		ImageView icon;
		private ImageView fullBeltImage;
		TextView technicianName;
		TextView orderNum;
		TextView experience;
		TextView skillGradeName;
		private ImageView sexImage;
		TextView intro;
	}
}
