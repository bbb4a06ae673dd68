/*
 * Holds address JSONObjects in an in-memory list and draws each one as a row with name, mobile,
 * address and a courtesy title based on sex. Row views are recycled through a ViewHolder stored as
 * the view's tag. The first row is always drawn as the default address, with a purple background,
 * white text and a visible default tag, so callers must add the default address first, as
 * AddressListActivity does.
 */
package com.eldelix.activity.personal.address;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 地址选择
 */
public class AddressListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter; indexes into it are the list positions and also the item IDs.
	 */
	private ArrayList<JSONObject> arrayList = null;
	private LayoutInflater inflater = null;

	static final class ViewHolder {
		TextView defaultTag;
		TextView name;
		TextView mobile;
		TextView address;
		ImageView mark;
		TextView sex;
	}

	public AddressListViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}

	/**
	 * Notifies on every add, so adding n items one at a time triggers n refreshes.
	 */
	public void add(JSONObject item) {
		arrayList.add(item);
		notifyDataSetChanged();
	}

	public void add(ArrayList<JSONObject> hishlist) {
		for (int i = 0; i < hishlist.size(); i++) {
			JSONObject hish_hash = hishlist.get(i);
			arrayList.add(hish_hash);
		}
		notifyDataSetChanged();

	}

	/**
	 * Does not notify the view; the caller must call notifyDataSetChanged or add afterwards, as
	 * AddressListActivity does.
	 */
	public void clear() {
		arrayList.clear();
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
		// The position doubles as the ID, so IDs shift when items are cleared and added again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject tempHashtable = arrayList.get(position);
		ViewHolder viewHolder;
		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_personal_address_listview_item2, null);
			viewHolder = new ViewHolder();
			viewHolder.defaultTag = (TextView) convertView.findViewById(R.id.tv_default);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.mark = (ImageView) convertView.findViewById(R.id.iv_mark);
			viewHolder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(tempHashtable.optString("userName", ""));
		viewHolder.mobile.setText(tempHashtable.optString("mobile", ""));
		viewHolder.address.setText(tempHashtable.optString("address", ""));
		String sex = tempHashtable.optString("sex", "");
		// "男" shows 先生 and "女" shows 女士; an empty or any other value leaves the label's current
		// text unchanged.
		if ("".equals(sex)) {
		} else if (sex.equals("男")) {
			viewHolder.sex.setText("先生");
		} else if (sex.equals("女")) {
			viewHolder.sex.setText("女士");
		}
		// Both branches set every color and the tag visibility because a recycled row may have
		// been styled for the other case; position 0 gets the default look whatever its isDefault
		// value is.
		if (position == 0) {
			viewHolder.sex.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.defaultTag.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.name.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.mobile.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.address.setTextColor(Color.parseColor("#ffffff"));
			convertView.setBackgroundColor(Color.parseColor("#717cb0"));
			viewHolder.defaultTag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sex.setTextColor(Color.parseColor("#282828"));
			viewHolder.defaultTag.setTextColor(Color.parseColor("#282828"));
			viewHolder.name.setTextColor(Color.parseColor("#282828"));
			viewHolder.mobile.setTextColor(Color.parseColor("#282828"));
			viewHolder.address.setTextColor(Color.parseColor("#282828"));
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.defaultTag.setVisibility(View.GONE);
		}
		return convertView;
	}
}
