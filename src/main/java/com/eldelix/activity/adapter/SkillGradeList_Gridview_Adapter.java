/*
 * Turns each grade JSONObject into one grid cell reading the name, the price and 元. It tracks a
 * single selected position, which drives the cell's selected state, background and text color.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.eldelix.R;

/**
 * Grid of a service's skill grades (name and price); the selected grade is highlighted. The grade
 * marked isDefault "1" starts selected.
 */
public class SkillGradeList_Gridview_Adapter extends BaseAdapter {
	private Context mContext;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private int selectionPosition = -1;

	public SkillGradeList_Gridview_Adapter(Context mContext) {
		this.mContext = mContext;
	}

	public void add(List<JSONObject> addList) {
		for (int i = 0; i < addList.size(); i++) {
			// Only the first isDefault "1" grade over all add() calls is preselected, and only
			// while nothing is selected. Its index is list.size() before appending; e.g. after 3
			// existing grades, a default at index 2 of a new batch gets position 5.
			if (selectionPosition < 0 && "1".equals(addList.get(i).optString("isDefault", ""))) {
				selectionPosition = list.size();
			}
			list.add(addList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Overrides any default chosen in add(). Later batches never replace this choice, because
	 * add() only picks a default while the position is negative.
	 */
	public void setSeclection(int position) {
		this.selectionPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_skill_grade, parent, false);
		}
		TextView gradeView = (TextView) convertView.findViewById(R.id.tv_skillGrade);
		JSONObject grade = list.get(position);
		gradeView.setText(grade.optString("skillGradeName", "") + " " + grade.optString("skillGradePrice", "") + "元");
		// Both branches set every styled property, so a recycled cell never keeps the previous
		// cell's highlight.
		boolean selected = position == selectionPosition;
		gradeView.setSelected(selected);
		gradeView.setBackgroundResource(selected ? R.color.grade_selected_bg : R.color.grade_bg);
		gradeView.setTextColor(mContext.getResources().getColor(selected ? R.color.grade_selected_text : R.color.grade_text));
		return convertView;
	}
}
