/*
 * Feeds an ExpandableListView with two levels: each group is a technician JSONObject, and its
 * children are the entries of that object's "projectList" array. Group rows show name, grade and
 * distance. Child rows show an icon loaded through Universal Image Loader, a sit or lie image,
 * project name, duration, price and order count. add and clear change the backing list and notify
 * the view, so the caller only passes data in. Row views are reused through holder objects kept in
 * each view's tag.
 */
package com.eldelix.activity.service;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务列表一级列表的Adapter
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
	// 获取此活动的上下文。
	private Context context;
	/**
	 * Holds one JSONObject per group, each carrying its own "projectList" of children.
	 */
	private ArrayList<JSONObject> serviceList;
	private Handler mHandler;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文Context
	 * @param mHandler
	 *            Handler
	 */
	public ExpandableListViewAdapter(Context context, Handler mHandler) {
		this.context = context;
		serviceList = new ArrayList<JSONObject>();
		this.mHandler = mHandler;
	}

	/**
	 * Returns the live backing list, so changes made through it skip notifyDataSetChanged.
	 */
	public ArrayList<JSONObject> getServiceList() {
		return this.serviceList;
	}

	public void add(JSONObject serviceObject) {
		this.serviceList.add(serviceObject);
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.serviceList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Appends every element and then notifies once, which avoids a redraw per item.
	 */
	public void add(ArrayList<JSONObject> serviceList) {
		for (int i = 0; i < serviceList.size(); i++) {
			JSONObject jsonObject = serviceList.get(i);
			this.serviceList.add(jsonObject);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return serviceList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return serviceList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions. This matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		JSONObject serviceGroup = (JSONObject) serviceList.get(groupPosition);
		GroupViewHolder hold;
		// A view is inflated and its children looked up only when no recycled view is passed in.
		// Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_service_list_fragment_item_group, null);
			hold = new GroupViewHolder();
			hold.nameText = (TextView) convertView.findViewById(R.id.tv_technicianName);
			hold.levelText = (TextView) convertView.findViewById(R.id.tv_technicianLevel);
			hold.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(hold);
		}
		else {
			hold = (GroupViewHolder) convertView.getTag();
		}

		hold.nameText.setText(serviceGroup.optString("skillWorkerName", ""));
		hold.levelText.setText(serviceGroup.optString("skillGrade", ""));
		// Shown as the raw value plus "km", e.g. "1.5" becomes "1.5km". A missing key shows just
		// "km".
		hold.distanceText.setText(serviceGroup.optString("distance", "") + "km");
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group has no "projectList" or it is empty.
		JSONArray projectList = ((JSONObject) serviceList.get(groupPosition)).optJSONArray("projectList");
		if (projectList != null && projectList.length() != 0) {
			try {
				return projectList.get(childPosition);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups with a missing or empty "projectList" report 0 children, so the view never asks
		// getChildView for them.
		JSONArray projectList = ((JSONObject) serviceList.get(groupPosition)).optJSONArray("projectList");
		if (projectList != null && projectList.length() != 0) {
			return projectList.length();
		}
		else {
			return 0;
		}
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		JSONArray projectList = ((JSONObject) serviceList.get(groupPosition)).optJSONArray("projectList");
		JSONObject chidrenObject = null;
		// chidrenObject stays null when the array is missing or empty, or when the entry is not an
		// object.
		if (projectList != null && projectList.length() != 0) {
			try {
				chidrenObject = (JSONObject) projectList.getJSONObject(childPosition);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ChildViewHolder hold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_service_list_fragment_item_child, null);
			hold = new ChildViewHolder();

			hold.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
			hold.sitTypeImage = (ImageView) convertView.findViewById(R.id.iv_serviceItemExplain);
			hold.serviceItemText = (TextView) convertView.findViewById(R.id.tv_serviceItem);
			hold.serviceTimeText = (TextView) convertView.findViewById(R.id.tv_serviceTime);
			hold.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			hold.orderNumberText = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			hold.divisionLayout = (LinearLayout) convertView.findViewById(R.id.ll_division);
			convertView.setTag(hold);
		}
		else {
			hold = (ChildViewHolder) convertView.getTag();
		}

		// The divider shows only under the last child. With 3 projects, childPosition 2 gives 3 -
		// 1 == 2, so it is visible; positions 0 and 1 hide it with GONE.
		if (projectList.length() - 1 == childPosition) {
			hold.divisionLayout.setVisibility(View.VISIBLE);
		}
		else {
			hold.divisionLayout.setVisibility(View.GONE);
		}

		// 这是服务项目中的图片
		ImageLoader.getInstance().displayImage(chidrenObject.optString("iconUrl", ""), hold.iconImage);
		String sitType = chidrenObject.optString("sitType", "");
		// "坐" selects the sitting image and "卧" the lying image. Any other value leaves the image
		// view untouched.
		if (sitType.equals("坐")) {
			hold.sitTypeImage.setImageResource(R.drawable.img_service_item_sit);
		}
		else if (sitType.equals("卧")) {
			hold.sitTypeImage.setImageResource(R.drawable.img_service_item_lay);
		}

		hold.serviceItemText.setText(chidrenObject.optString("projectName", ""));
		hold.serviceTimeText.setText(chidrenObject.optString("timeLong", ""));
		hold.priceText.setText("￥" + chidrenObject.optString("price", ""));
		String succeedOrderNum = chidrenObject.optString("succeedOrderNum", "");
		// optString falls back to "", which shows "0单". A value of "12" shows "12单".
		if (!"".equals(succeedOrderNum) && succeedOrderNum != null) {
			hold.orderNumberText.setText(succeedOrderNum + "单");
		}
		else {
			hold.orderNumberText.setText("0单");
		}
		return convertView;
	}

	// 一级列表条目的控件
	final class GroupViewHolder {
		TextView nameText;
		TextView levelText;
		TextView distanceText;
	}

	// 二级列表条目的控件
	final class ChildViewHolder {
		ImageView iconImage;
		ImageView sitTypeImage;
		TextView serviceItemText;
		TextView serviceTimeText;
		TextView priceText;
		TextView orderNumberText;
		LinearLayout divisionLayout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the list contents change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Returning true keeps child rows enabled, so taps on them reach the OnChildClickListener.
		return true;
	}
}
