/*
 * Backs a ListView with a list of JSON objects and draws each one as a question and answer pair in
 * a recycled row view.
 */
package com.eldelix.activity.serviceCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ListView适配器
 */
public class ServiceContentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;

	/**
	 * The list starts empty, so getCount returns 0 until add is called.
	 */
	public ServiceContentListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject object) {
		arrayList.add(object);
		this.notifyDataSetChanged();

	}

	/**
	 * Items are appended in order after the existing rows, and the view is notified once at the
	 * end.
	 */
	public void add(ArrayList<JSONObject> object) {
		for (int i = 0; i < object.size(); i++) {
			JSONObject item = object.get(i);
			arrayList.add(item);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view sees the change only on the next add or
	 * another refresh.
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
		// The position serves as the id, so ids do not stay the same across clear and add.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final JSONObject outJsonObject = arrayList.get(position);
		// A new row is inflated only when no recycled view is passed in; its TextViews are kept in
		// a ViewHolder tag so reuse skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_service_center_service_content_listview_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.questionView=(TextView) convertView.findViewById(R.id.tv_question);
			viewHolder.answerView=(TextView) convertView.findViewById(R.id.tv_answer);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Missing keys show as empty text.
		viewHolder.questionView.setText(outJsonObject.optString("question", ""));
		viewHolder.answerView.setText(outJsonObject.optString("answer", ""));

		return convertView;
	}

	/*
	 * 声明Context
	 */
	private Context mContext;

	final class ViewHolder {
		TextView questionView;
		TextView answerView;
	}

}
