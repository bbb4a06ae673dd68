/*
 * Binds each service JSONObject to a reused row: the logo through ImageLoader, then the name,
 * duration, minimum order count, intro and price, with their units appended. The screen appends
 * rows one at a time through add() and marks the chosen one through setSeclection(). Both calls
 * trigger a redraw, and getView recomputes every row's marker from selectedItem.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The services a store technician offers (the skillServList of store/storeSkillDetailInfo), with a
 * single selection marker, like ServiceItemListAdapter2 for home visits.
 */
public class ServiceItemListAdapter_storeServiceDatail extends BaseAdapter {

	private Context mContext;
	private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
	/** -1 means no row is selected. */
	private int selectedItem = -1;

	public ServiceItemListAdapter_storeServiceDatail(Context context) {
		this.mContext = context;
	}

	/**
	 * Takes a list position, not an id; a position outside the list, such as -1, leaves every row
	 * unmarked. Rows are only ever appended, so a stored position keeps pointing at the same
	 * service.
	 */
	public void setSeclection(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	public void add(JSONObject object) {
		arrayList.add(object);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.store_technician_service_listview_item, null);
		}
		JSONObject object = arrayList.get(position);
		ImageLoader.getInstance().displayImage(object.optString("servLogoImg", ""),
				(ImageView) convertView.findViewById(R.id.iv_icon));
		((TextView) convertView.findViewById(R.id.tv_fuwuName)).setText(object.optString("serviceName", ""));
		((TextView) convertView.findViewById(R.id.tv_shijian)).setText(object.optString("serviceTimeLong", "") + "分钟");
		((TextView) convertView.findViewById(R.id.tv_qiding)).setText(object.optString("limitNu", "") + "人起订");
		((TextView) convertView.findViewById(R.id.tv_jianjie)).setText(object.optString("intro", ""));
		((TextView) convertView.findViewById(R.id.tv_jiage)).setText(object.optString("servPrice", "") + "元");
		// Set on every bind, including recycled rows, so a reused view never keeps another row's
		// checkmark.
		convertView.findViewById(R.id.iv_xuanzhong).setBackgroundResource(
				selectedItem == position ? R.drawable.icon_duigou_3x : R.drawable.icon_baiyuan_3x);
		return convertView;
	}
}
