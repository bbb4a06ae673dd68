/*
 * Lists evaluations of a technician as JSON objects. Each row shows a nickname, a time, the remark
 * text and a star rating taken from skillScore. Items are appended through add and read by
 * position. getView inflates a fresh row on every call and ignores convertView, so no state
 * carries over from one row to another.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SkillEvaluateListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;
	private Context mContext;

	public SkillEvaluateListViewAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject json) {
		arrayList.add(json);
		notifyDataSetChanged();
	}

	/**
	 * Appends every object and then notifies once, so a batch causes one redraw.
	 */
	public void add(ArrayList<JSONObject> array) {
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.get(i);
			arrayList.add(json);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify; the displayed rows stay until the next notify call.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject json = arrayList.get(position);
		
		RatingBar starBar;

 		// Each bind starts from the layout's defaults, because convertView is never reused.
 		convertView = inflater.inflate(R.layout.activity_technician_pinglun_listview_item, null);

		
		TextView nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
		TextView remark = (TextView) convertView.findViewById(R.id.tv_remark);
		TextView addTime = (TextView) convertView.findViewById(R.id.tv_addTime);
		
		starBar = (RatingBar)convertView.findViewById(R.id.ratingBarStar);

		nickName.setText(json.optString("nickname", ""));
		addTime.setText(json.optString("addTime", ""));
		remark.setText(json.optString("remark", ""));
		// A missing, empty or non-numeric skillScore is shown as 5 stars.
		starBar.setRating((float) json.optDouble("skillScore", 5));
		return convertView;
	}
}
