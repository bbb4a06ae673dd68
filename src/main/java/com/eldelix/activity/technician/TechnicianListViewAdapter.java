/*
 * Keeps technician rows as JSONObjects in an in-memory list and binds them to list item views. The
 * activity clears the list for a first page and appends later pages through add, which notifies
 * the view; getView reuses inflated rows through a ViewHolder tag and fills each field from the
 * row's JSON with empty-string defaults.
 */
package com.eldelix.activity.technician;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * @name:技师列表
 */
public class TechnicianListViewAdapter extends BaseAdapter {
	private ArrayList<JSONObject> arrayList;
	private Context mContext;
	private LayoutInflater inflater;

	public TechnicianListViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject object) {
		arrayList.add(object);
		notifyDataSetChanged();
	}

	/**
	 * Appends the given rows in order and notifies once after the loop; an empty list still
	 * triggers a redraw.
	 */
	public void add(ArrayList<JSONObject> arr) {
		for (int i = 0; i < arr.size(); i++) {
			JSONObject obj = arr.get(i);
			arrayList.add(obj);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list view; the activity follows it with add, which does.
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
		// The position doubles as the id, so ids change when the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject obj = (JSONObject) arrayList.get(position);
		ViewHolder holder;
		// Inflates and looks up the child views only for a new row; a recycled row's views come
		// from its tag, so the fields below are set again to overwrite the previous row's values.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_technician_list_listview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.fullBeltIcon = (ImageView) convertView
					.findViewById(R.id.iv_manzhong);
			holder.technicianNameText = (TextView) convertView
					.findViewById(R.id.tv_technicianName);
			holder.orderNumberText = (TextView) convertView
					.findViewById(R.id.tv_orderNumber);
			holder.technicianLevelText = (TextView) convertView
					.findViewById(R.id.tv_technicianLevel);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.gradeIcon = (ImageView) convertView
					.findViewById(R.id.iv_dengji);
			holder.genderIcon = (ImageView) convertView
					.findViewById(R.id.iv_xingbie);
			holder.reviewCountText = (TextView) convertView
					.findViewById(R.id.tv_pingjiatiaoshu);
			holder.visitIcon = (ImageView) convertView
					.findViewById(R.id.iv_isVisit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonUtil.log("-----------------------skillWorkerName:"
				+ obj.optString("skillWorkerName", ""));

		ImageLoader.getInstance().displayImage(
				obj.optString("headIconUrl", ""), holder.icon);
		holder.technicianNameText
				.setText(obj.optString("skillWorkerName", ""));
		// Missing keys give empty text; for example succeedOrderNum "12" shows 已成交12单 and distance
		// "3.2" shows 3.2km.
		holder.orderNumberText.setText("已成交"
				+ obj.optString("succeedOrderNum", "") + "单");
		holder.technicianLevelText.setText(obj.optString("workExperience", ""));
		holder.distanceText.setText(obj.optString("distance", "") + "km");
		holder.reviewCountText.setText(obj.optString("score", ""));

		String skillGrade = obj.optString("skillGrade", "");
		// Only "特级" and "高级" set an icon; any other grade clears the background.
		if (skillGrade != null && skillGrade.equals("特级")) {
			holder.gradeIcon.setBackgroundResource(R.drawable.icon_teji_3x);
		} else if (skillGrade != null && skillGrade.equals("高级")) {
			holder.gradeIcon.setBackgroundResource(R.drawable.icon_gaoji_3x);
		} else {
			holder.gradeIcon.setBackgroundResource(0);
		}

		// Distance shows only when MyApplication.latitude is non-empty; the same check is repeated
		// below.
		if (!TextUtils.isEmpty(MyApplication.latitude)) {
			holder.distanceText.setVisibility(View.VISIBLE);
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}
		String isFullBelt = obj.optString("isFullBelt", "");
		// "1" and "2" choose an icon; other values clear the image.
		if (isFullBelt != null && isFullBelt.equals("1")) {
			holder.fullBeltIcon
					.setImageResource(R.drawable.icon_jinrimanzhong_3x);
		} else if (isFullBelt != null && isFullBelt.equals("2")) {
			holder.fullBeltIcon
					.setImageResource(R.drawable.icon_jinrikeyue_3x);
		} else {
			holder.fullBeltIcon.setImageDrawable(null);
		}
		String sex = obj.optString("sex", "");
		if (sex != null && sex.equals("男")) {
			holder.genderIcon.setBackgroundResource(R.drawable.icon_man_3x);
		} else if (sex != null && sex.equals("女")) {
			holder.genderIcon.setBackgroundResource(R.drawable.icon_women_3x);
		}
		if (!TextUtils.isEmpty(MyApplication.latitude)) {
			holder.distanceText.setVisibility(View.VISIBLE);
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}
		// Every row gets the same visit icon regardless of its data.
		holder.visitIcon.setBackgroundResource(R.drawable.icon_shangmenbiaoqian_tech);

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so getView skips findViewById on reuse.
	 */
	static final class ViewHolder {
		ImageView icon, fullBeltIcon;
		TextView technicianNameText, orderNumberText, technicianLevelText,
				distanceText;
		ImageView gradeIcon, genderIcon;
		TextView reviewCountText;
		/** 是否接受上门服务 */
		ImageView visitIcon;
	}

}
