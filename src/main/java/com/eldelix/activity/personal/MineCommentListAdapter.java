/*
 * Holds evaluation rows as JSONObjects and binds each one to a recycled row view for a ListView.
 * Callers fill it with add, which appends and redraws, or empty it with clear, which does not
 * redraw. getView reads each field by key with a default, so a missing key shows blank text or a
 * zero rating rather than throwing. Row child views are cached in a ViewHolder stored as the
 * view's tag.
 */
package com.eldelix.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldelix.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineCommentListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Rows in display order; the position passed to getView, getItem and getItemId indexes this
	 * list.
	 */
	private ArrayList<JSONObject> arrayList;
	
	public MineCommentListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject obj) {
		arrayList.add(obj);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends every element, then calls notifyDataSetChanged once for the whole batch.
	 */
	public void add(ArrayList<JSONObject> list) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject obj = list.get(i);
			arrayList.add(obj);
		}
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift whenever rows are cleared and re-added.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject itemObj = (JSONObject) arrayList.get(position);
		final ViewHolder holder;
		// Child views are looked up only when a fresh row is inflated; a recycled convertView
		// returns its cached holder, so every field below must be set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_personal_comment_listview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.explainImage = (ImageView) convertView.findViewById(R.id.iv_serviceItemExplain);
			holder.orderIdText = (TextView) convertView.findViewById(R.id.tv_orderId);
			holder.orderTimeText = (TextView) convertView.findViewById(R.id.tv_orderTime);
			holder.serviceItemText = (TextView) convertView.findViewById(R.id.tv_serviceItem);
			holder.technicianNameText = (TextView) convertView.findViewById(R.id.tv_technicianName);
			holder.technicianLevelText = (TextView) convertView.findViewById(R.id.tv_technicianLevel);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.serviceTimeText = (TextView) convertView.findViewById(R.id.tv_serviceTime);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.myRatingbar);
			holder.commentContentText = (TextView) convertView.findViewById(R.id.tv_commentContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.orderIdText.setText(itemObj.optString("orderID", ""));
		holder.orderTimeText.setText(itemObj.optString("makeTime", ""));
		holder.serviceItemText.setText(itemObj.optString("serviceItem", ""));
		holder.technicianNameText.setText(itemObj.optString("skillWorkerName", ""));
		holder.technicianLevelText.setText(itemObj.optString("skillGrade", ""));
		// A missing price or service time still shows the fixed prefix or suffix on its own.
		holder.priceText.setText("\uffe5" + itemObj.optString("price", ""));
		holder.serviceTimeText.setText(itemObj.optString("serviceTime", "") + "分钟");
		// A "starLevel" that is missing, null or not numeric falls back to the 0.0 default.
		float rate = (float) itemObj.optDouble("starLevel", 0.0);
		holder.ratingBar.setRating(rate);
		holder.commentContentText.setText(itemObj.optString("remark", ""));
		// Only 0 and 1 choose an image; any other value keeps the drawable left by the recycled
		// row. A missing key defaults to 0, the sit image.
		int serviceItemExplain = itemObj.optInt("serviceItemExplain", 0);
		if (serviceItemExplain == 0) {
			holder.explainImage.setImageResource(R.drawable.img_service_item_sit);
		} else if (serviceItemExplain == 1) {
			holder.explainImage.setImageResource(R.drawable.img_service_item_lay);
		}
		// Runs after the serviceItemExplain check, so a matching sitType wins: serviceItemExplain
		// 1 with sitType "坐" ends on the sit image. A missing sitType reads as an empty string and
		// matches neither branch.
		String sitType = itemObj.optString("sitType");
		if ("坐".equals(sitType)) {
			holder.explainImage.setImageResource(R.drawable.img_service_item_sit);
		} else if ("卧".equals(sitType)) {
			holder.explainImage.setImageResource(R.drawable.img_service_item_lay);
		}
		ImageLoader.getInstance().displayImage(itemObj.optString("iconUrl", ""), holder.icon);
		return convertView;
	}
	
	final class ViewHolder {
		ImageView icon;
		ImageView explainImage;
		TextView orderIdText;
		TextView orderTimeText;
		TextView serviceItemText;
		TextView technicianNameText;
		TextView technicianLevelText;
		TextView priceText;
		TextView serviceTimeText;
		RatingBar ratingBar;
		TextView commentContentText;
	}
}
