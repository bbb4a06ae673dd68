/*
 * Turns coupon records held as JSON objects into rows of an Android list. Either add method
 * appends records and refreshes the list, and the list view then reads counts, items and rows
 * through the BaseAdapter overrides. Each row caches a ViewHolder in its view tag, so a recycled
 * row skips the child lookups.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExchangeListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Single backing store in insertion order; positions index it directly, so an out-of-range
	 * position throws.
	 */
	private ArrayList<JSONObject> arrayList = null;

	public ExchangeListViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject jsonObject) {
	
		arrayList.add(jsonObject);
		notifyDataSetChanged();
	}

	/**
	 * Appends in list order, then notifies once, so a batch of n records causes one refresh.
	 */
	public void add(ArrayList<JSONObject> Objects) {
		for (int i = 0; i < Objects.size(); i++) {
			JSONObject jsonString = Objects.get(i);
			arrayList.add(jsonString);
		}
		notifyDataSetChanged();
	}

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
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
        View view_ = convertView;
		JSONObject jsonObject = arrayList.get(position);
		ViewHolder holder;
		// Without a recycled row, the layout is inflated and its children cached; otherwise the
		// holder in the tag is reused.
		if (convertView == null) {
			
			view_ = inflater.inflate(R.layout.activity_exchange_list_adapter, null);
			holder = new ViewHolder();
			holder.couponImage = (ImageView) view_.findViewById(R.id.iv_couponImgUrl);
			holder.couponPrice = (TextView) view_.findViewById(R.id.tv_couponPrice);
			holder.couponName = (TextView) view_.findViewById(R.id.tv_couponName);
			holder.endTime = (TextView) view_.findViewById(R.id.tv_endTime);
			holder.rootLayout = (LinearLayout)view_.findViewById(R.id.ll_root);
			view_.setTag(holder);
		} else {
			holder = (ViewHolder) view_.getTag();
		}
		// An empty default means a missing key shows blank text instead of throwing.
		holder.couponPrice.setText(jsonObject.optString("couponPrice", ""));
		holder.couponName.setText(jsonObject.optString("couponName", ""));
		holder.endTime.setText("有效期至："+(jsonObject.optString("endTime", "")));
		
		// A missing status counts as "0"; "1" and "2" share price colour and image and differ only
		// in background.
		String status = jsonObject.optString("status","0");
		
		if(status.equals("0")){
			holder.couponPrice.setTextColor(Color.parseColor("#faa02f"));
			holder.couponImage.setImageResource(R.drawable.icon_moneyju_3x);
			holder.rootLayout.setBackgroundResource(R.drawable.icon_youhuiquan_3x);
		}else if(status.equals("1")){
			holder.couponPrice.setTextColor(Color.parseColor("#d9d9d9"));
			holder.couponImage.setImageResource(R.drawable.icon_moneyhui_3x);
			holder.rootLayout.setBackgroundResource(R.drawable.icon_yishiyong_3x);
		}else if(status.equals("2")){
			holder.couponPrice.setTextColor(Color.parseColor("#d9d9d9"));
			holder.couponImage.setImageResource(R.drawable.icon_moneyhui_3x);
			holder.rootLayout.setBackgroundResource(R.drawable.icon_yiguoqi_3x);
		}

		return view_;
	}

	/**
	 * Holds one row's child views, attached as that row's tag.
	 */
	static final class ViewHolder {
		ImageView couponImage;
		TextView couponPrice;
		TextView couponName;
		TextView endTime; 
		LinearLayout rootLayout;
	}
}
