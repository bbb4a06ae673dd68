/*
 * Backs a list view of store reviews, each held as a JSONObject in arrayList. Either add method
 * appends reviews and calls notifyDataSetChanged, so the list redraws. getView inflates a row only
 * when no recycled view is given and keeps the row's child views in a holder stored as the view's
 * tag. It then fills the nickname, time, service, technician, star rating and review text from
 * fixed JSON keys.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺评论列表（评论的数据）
 * 
 */

public class StoreAppraise_ListViewAdapter extends BaseAdapter {
	// 条目项是否展开
	private Map<Integer, Boolean> isExpandMap;
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<JSONObject> arrayList;
	private Handler handler = new Handler();
	private int lines;

	/**
	 * Starts with an empty review list and an empty expand map, and takes the inflater from the
	 * given context.
	 */
	public StoreAppraise_ListViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
		isExpandMap = new HashMap<Integer, Boolean>();
	}

	public void add(JSONObject jsonObject) {
		arrayList.add(jsonObject);
		notifyDataSetChanged();
	}

	/**
	 * Appends the reviews in their given order, then sets keys 0 to size-1 of the passed list to
	 * false. For example, adding 3 reviews puts false at keys 0, 1 and 2, whatever the map held
	 * before.
	 */
	public void add(ArrayList<JSONObject> jsonObject) {
		for (int i = 0; i < jsonObject.size(); i++) {
			JSONObject jsonObject2 = jsonObject.get(i);
			arrayList.add(jsonObject2);
		}

		for (int i = 0; i < jsonObject.size(); i++) {
			isExpandMap.put(i, false);
		}
		CommonUtil.log("isExpandMap:" + isExpandMap);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list, so the shown rows stay until the next add or an explicit
	 * notifyDataSetChanged.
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parentView) {

		final StoreAppraiseViewHolder viewHolder;
		// A recycled view already carries its holder in its tag, so findViewById runs only for
		// newly inflated rows.
		if (null == view) {
			viewHolder = new StoreAppraiseViewHolder();

			view = inflater.inflate(
					R.layout.aty_store_pinglun_listview_item, null);

			viewHolder.nickname = (TextView) view
					.findViewById(R.id.tv_store_nickname); // 昵称
			viewHolder.remark = (TextView) view
					.findViewById(R.id.tv_store_remark); // 评论内容
			viewHolder.remark2 = (TextView) view
					.findViewById(R.id.tv_store_remark2); // 评论内容
			viewHolder.addTime = (TextView) view
					.findViewById(R.id.tv_store_addTime); // 评论时间
			viewHolder.serviceName = (TextView) view
					.findViewById(R.id.tv_store_serviceName); // 服务项目
			viewHolder.serviceTechnician = (TextView) view
					.findViewById(R.id.tv_store_serviceTechcinian); // 服务技师
			viewHolder.expandCheckBox = (CheckBox) view
					.findViewById(R.id.cx_store_expand);

			viewHolder.ratingBar = (RatingBar) view
					.findViewById(R.id.store_ratingBarStar); // 评星
			view.setTag(viewHolder);

		} else {
			viewHolder = (StoreAppraiseViewHolder) view.getTag();
		}

		// position comes from the list view and must be below getCount().
		final JSONObject jsonObject = arrayList.get(position);
		viewHolder.nickname.setText(jsonObject.optString("nickname", "")); // 评论昵称
		viewHolder.addTime.setText(jsonObject.optString("evalTime", "")); // 评论时间
		viewHolder.serviceName.setText("服务项目："
				+ jsonObject.optString("sevName", "")); // 评论服务的服务项目
		String skillWorkerName = jsonObject.optString("skillWorkerName", "");
		// Visibility is set on both branches because a recycled row keeps whatever state the last
		// review left on it.
		if (!TextUtils.isEmpty(skillWorkerName)) {
			viewHolder.serviceTechnician.setVisibility(View.VISIBLE);
		} else {
			viewHolder.serviceTechnician.setVisibility(View.GONE);
		}
		viewHolder.serviceTechnician.setText("服务技师：" + skillWorkerName);// 评论服务的技师
		CommonUtil.log("");
		// A missing, empty or non-numeric score shows as 5 stars.
		float rato = (float) jsonObject.optDouble("storeScore", 5);
		viewHolder.ratingBar.setRating(rato);
		// 评论内容
		String remark = jsonObject.optString("remark", "");
		// The review text is written to remark2.
		viewHolder.remark2.setText(remark);
		return view;
	}

	/**
	 * State 0 shows tv1 and hides tv2, and state 1 does the reverse. Any other state leaves both
	 * views as they are.
	 */
	private void showOrHideView(int state, TextView tv1, TextView tv2) {
		CommonUtil.log("flag:" + state);
		switch (state) {
		case 0:
			tv2.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			break;

		case 1:
			tv2.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Caches one row's child views so that rebinding skips the view lookups.
	 */
	static final class StoreAppraiseViewHolder {
		private TextView nickname;// 昵称
		private TextView remark;// 评论内容
		private TextView remark2;// 评论内容
		private TextView addTime;// 评论时间
		private TextView serviceName;// 服务项目
		private TextView serviceTechnician;// 服务技师
		private CheckBox expandCheckBox;
		private RatingBar ratingBar;// 评星
	}
}
