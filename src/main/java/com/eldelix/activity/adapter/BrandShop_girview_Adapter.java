/*
 * Holds brand entries as JSON objects in a growing list and shows each as an image cell, loading
 * the URL found in its brandLogo field through Universal Image Loader. Callers append batches with
 * add, which copies each entry in order and then refreshes the grid. No method here removes
 * entries.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrandShop_girview_Adapter extends BaseAdapter{
	private   ArrayList<JSONObject> arrayList;
	Context mContext;
	public BrandShop_girview_Adapter(Context context){
		this.mContext = context;
		// The list starts empty and is never replaced, so every add appends to this same instance.
		this.arrayList = new ArrayList<JSONObject>();
	};
	
	public void add(ArrayList<JSONObject> addList) {
		for (int i = 0; i < addList.size(); i++) {
			JSONObject nJsonObject = addList.get(i);
			arrayList.add(nJsonObject);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The count is zero when CommonUtil.emptyListToString2 returns null for the list,
		// otherwise the list size.
		return (List) CommonUtil.emptyListToString2(arrayList) == null ? 0 : arrayList.size();
	}
	
	@Override
	public Object getItem(int position) {// 获取某个position
		return arrayList.get(position);
	}
	@Override
	public long getItemId(int position) {// 获取某个ItemId
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.aty_shop_list_girdview_item, null);
			holder.shopIcon = (ImageView) convertView.findViewById(R.id.img_shop_griview_item_shopIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing brandLogo key gives the empty string from optString, and that string is passed
		// to the loader as it is.
		ImageLoader.getInstance().displayImage(arrayList.get(position).optString("brandLogo"), holder.shopIcon);
		return convertView;
	}
	
	static final class ViewHolder {
		ImageView shopIcon;
	}
	
}
