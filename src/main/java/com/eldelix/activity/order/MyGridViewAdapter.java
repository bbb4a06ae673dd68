/*
 * Feeds a grid of time slots from a list of JSON objects, showing each slot's timeSlot text with a
 * booked or available label in a row a quarter of the screen width tall. Items are appended
 * through the two add methods, which refresh the grid, and getView reuses recycled rows through a
 * holder kept in the view's tag.
 */
package com.eldelix.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyGridViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**上下文*/
	private Context mContext;
	private ArrayList<JSONObject> arrayList;
	
	public MyGridViewAdapter(Context mContext) {
		this.mContext =mContext;
		inflater =LayoutInflater.from(this.mContext);
		arrayList =new ArrayList<JSONObject>();
	}
	/**添加单条数据***/
	public void add(JSONObject data){
		arrayList.add(data);
		notifyDataSetChanged();
	}
	/********添加列表********/
	public void add(ArrayList<JSONObject> mData){
		for (int i = 0; i < mData.size(); i++) {
			JSONObject data=mData.get(i);
			arrayList.add(data);
		}
		notifyDataSetChanged();
	}
	/*****清空列表******/
	public void clear(){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder		holder;
		if(convertView==null)				//列表滑过的view，如果为null
		{
			int	i;
			// Row height is a quarter of the stored screen width, e.g. 1080 gives 270 pixels; if
			// the width is still 0 the rows get no height.
			i =MyApplication.screenWidth/4;
			convertView = inflater.inflate(
					R.layout.gallery_order_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, i));
			holder =new ItemHolder();
			holder.timeText =(TextView)convertView.findViewById(R.id.tv_serviceTime);
			holder.explainText =(TextView)convertView.findViewById(R.id.tv_serviceTimeExplain);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		}else{
			holder =(ItemHolder)convertView.getTag();
		}
		JSONObject  json =null;
		json =arrayList.get(position);
		
		holder.timeText.setText(json.optString("timeSlot", ""));
		String explain =json.optString("subscribe", "");
		// Only a subscribe value of "1", in any case, counts as booked; a missing key becomes ""
		// and so shows as available.
		if (explain.equalsIgnoreCase("1")) {
			explain ="已预约";
		}else{
			explain ="可预约";
		}
		holder.explainText.setText(explain);
		// Colours follow the label chosen above: booked rows are greyed, available rows get white
		// text on a fixed hex background. Both branches set every colour because a recycled row
		// still carries the previous item's colours.
		if (explain.equals("已预约")) {
			holder.timeText.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.explainText.setTextColor(mContext.getResources().getColor(R.color.gray));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
		}else{
			holder.timeText.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.explainText.setTextColor(mContext.getResources().getColor(R.color.white));
			convertView.setBackgroundColor(Color.parseColor("#ae5a28"));
		}
		return convertView;
	}
	final class ItemHolder{
		TextView timeText;
		TextView explainText;
	}
}
