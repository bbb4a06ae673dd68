/*
 * Shows skill evaluations as list rows built from JSON objects, each with a nickname, an
 * evaluation time, a remark and a star rating. Rows build up through the two add methods, which
 * notify the list view, while clear empties the data without notifying. getView inflates a new row
 * on every call and does not reuse convertView.
 */
package com.eldelix.activity.adapter;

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

public class SkillEvaluateListViewAdapter_storeTech extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;
	private Context mContext;
	
	
	public SkillEvaluateListViewAdapter_storeTech(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
		arrayList =new  ArrayList<JSONObject>();
	}

	/**
	 * Appends one evaluation and refreshes the list at once, so adding many this way refreshes it
	 * once for each item.
	 */
	public void add(JSONObject jsonObject) {
		arrayList.add(jsonObject);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends every item in order and then refreshes once.
	 */
	public void add(ArrayList<JSONObject> data) {
		for (int i = 0; i < data.size(); i++) {
			JSONObject jsonObject = data.get(i);
			arrayList.add(jsonObject);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify the list view, so rows stay visible until the caller adds data or refreshes.
	 */
	public void clear() {
		this.arrayList.clear();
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
		JSONObject jsonObject = arrayList.get(position);
		// A new row is inflated on every call, even when a recycled convertView is available.
		View view = inflater.inflate(
				R.layout.activity_technician_pinglun_listview_item, null);

		TextView tv_customerNickname = (TextView) view
				.findViewById(R.id.tv_nickname);
		TextView tv_comment = (TextView) view.findViewById(R.id.tv_remark);

		TextView tv_addTime = (TextView) view.findViewById(R.id.tv_addTime);

		RatingBar ratingBarStar = (RatingBar) view
				.findViewById(R.id.ratingBarStar);

		String nickname = jsonObject.optString("nickname", "");
		String addTime = jsonObject.optString("evalTime", "");
		String remark = jsonObject.optString("remark", "");

		tv_customerNickname.setText(nickname);
		tv_addTime.setText(addTime);
		tv_comment.setText(remark);
		// A missing, empty or non-numeric score shows as 5 stars.
		ratingBarStar.setRating((float) jsonObject.optDouble("skillScore", 5));
		return view;
	}

}
