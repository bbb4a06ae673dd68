/*
 * Shows a fixed array of group names as text rows and paints one of them as the highlighted row.
 * changeSelected stores the row to highlight in mSelect and refreshes the list only when that
 * value changes. getView compares each position with mSelect to choose a light grey or white
 * background.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelix.R;

public class Address_GroupAdapter extends BaseAdapter {
	String[] mGroupNameArr;
	int mPosition = 0;
	/**
	 * -1 matches no position, so no row is highlighted until changeSelected is first called.
	 */
	int mSelect = -1;
	Context mContext;

	public Address_GroupAdapter(Context context, String[] groupNameArr) {
		this.mContext = context;
		this.mGroupNameArr = groupNameArr;
	}

	public void setSelectedPosition(int position) {
		this.mPosition = position;
	}

	public void changeSelected(int position) { // 刷新方法
		// Repeating the current selection, e.g. calling changeSelected(2) twice, redraws the list
		// only on the first call.
		if (position != mSelect) {
			mSelect = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mGroupNameArr.length;
	}

	@Override
	public Object getItem(int position) {
		return mGroupNameArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_group_item_layout, null);
			holder.text = (TextView) convertView.findViewById(R.id.group_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(mGroupNameArr[position]);
		// Both branches set a color because a recycled view may still carry the highlight of the
		// row it showed before.
		if (mSelect == position) { // 判断哪行高亮
			convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	static final class ViewHolder {
		TextView text;
	}

}
