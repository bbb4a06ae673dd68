/*
 * Shows AMap search suggestions (Tip objects) as rows, with each tip's name and district in two
 * text fields. It wraps the caller's list by reference, so add() and clear() change that same
 * list. add() refreshes the view, but clear() does not.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.eldelix.R;

import java.util.List;

public class SearchArea_Adapter extends BaseAdapter {
	private List<Tip> list;
	public Context mContext;
	
	public SearchArea_Adapter(Context mContext, List<Tip> groupData){
		this.mContext=mContext;
		this.list=groupData;
	}
	
	//将数据添加到List中
	public void add(List<Tip> addList) {
		for (int i = 0; i < addList.size(); i++) {
			Tip tip=addList.get(i);
			list.add(tip);
		}
		notifyDataSetChanged();
	}

	//清空数据列表
	public void clear() {
		// Empties the shared list without calling notifyDataSetChanged, so rows stay on screen
		// until a later add() or an outside refresh.
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TipHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_address_search_area_lv_item,null);
			holder = new TipHolder();
			holder.address = (TextView) convertView.findViewById(R.id.tv_search_address);
			holder.area = (TextView) convertView.findViewById(R.id.tv_search_area);
			convertView.setTag(holder);
		}else{
			holder = (TipHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps text from the tip it
		// showed before.
		Tip tip=list.get(position);
		holder.address.setText(tip.getName());
		holder.area.setText(tip.getDistrict());
		return convertView;
	}

	static final class TipHolder {
		TextView address;// 地址
		TextView area;// 区域
	}
}
