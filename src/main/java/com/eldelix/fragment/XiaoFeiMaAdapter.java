/*
 * Backs a list of consumption codes held as JSONObjects in an ArrayList. add appends a page of
 * results and refreshes the list. getView fills a row with the code, the service with its time,
 * the store, and a status line. Status "1" shows a grey 已使用 with the use time; any other value, or
 * a missing status, shows an orange 未使用. Item ids are simply the positions.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消费码列表适配器：到店订单的兑换码、服务、店铺和使用状态（status 0 未使用，1 已使用）
 */
public class XiaoFeiMaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;

	public XiaoFeiMaAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		arrayList = new ArrayList<JSONObject>();
	}

	public void add(ArrayList<JSONObject> list) {
		// list must not be null; its items are appended after the current rows.
		arrayList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the rows without calling notifyDataSetChanged.
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// position must lie in 0..getCount()-1, as the list guarantees.
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject item = arrayList.get(position);
		// Each call inflates a new row; convertView is not reused.
		View view = inflater.inflate(R.layout.activity_xiaofeima_list_item, null);
		TextView codeText = (TextView) view.findViewById(R.id.tv_xiaofeima_code);
		TextView servNameText = (TextView) view.findViewById(R.id.tv_xiaofeima_servName);
		TextView storeNameText = (TextView) view.findViewById(R.id.tv_xiaofeima_storeName);
		TextView statusText = (TextView) view.findViewById(R.id.tv_xiaofeima_status);

		codeText.setText("消费码：" + item.optString("exchangeCode", ""));
		servNameText.setText(item.optString("servName", "") + "  " + item.optString("serviceTime", ""));
		storeNameText.setText(item.optString("storeName", ""));
		// A missing status falls back to "0" and so counts as unused.
		if ("1".equals(item.optString("status", "0"))) {
			statusText.setTextColor(Color.parseColor("#7b7f84"));
			statusText.setText("已使用 " + item.optString("useTime", ""));
		} else {
			statusText.setTextColor(Color.parseColor("#faa02f"));
			statusText.setText("未使用");
		}
		return view;
	}
}
