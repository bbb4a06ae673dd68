/*
 * Lists recharge card options, each a JSON object, showing the amount to pay, the bonus amount and
 * a card picture chosen by row position. add appends and refreshes, while clear empties the list
 * without refreshing. The checked row is read from the static ChongZhiActivity.selectedPosition,
 * so the activity must update that field and refresh this adapter for the mark to move. getView
 * computes the bonus as denomination minus rechargeMoney.
 */
package com.eldelix.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.fragment.ChongZhiActivity;
import com.eldelix.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsCard_ListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;

	private Context mContext;

	private Dialog dia;

	public GoodsCard_ListViewAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject nJsonObject) {// 传入一个JSONObject对象实例
		arrayList.add(nJsonObject);
		notifyDataSetChanged();
	}

	public void add(ArrayList<JSONObject> addList) {
		for (int i = 0; i < addList.size(); i++) {
			JSONObject nJsonObject = addList.get(i);
			arrayList.add(nJsonObject);
		}
		notifyDataSetChanged();
	}

	/**
	 * This does not call notifyDataSetChanged, so the list keeps showing the old rows until the
	 * next add or another refresh.
	 */
	public void clear() {
		arrayList.clear();
	}

	@Override
	public int getCount() {// 总数量
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {// 获取某个position
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {// 获取某个ItemId
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsonObject = arrayList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_chongzhi_jine_listview_item, null);
			holder = new ViewHolder();
			//图标
			holder.cardImage = (ImageView) convertView.findViewById(R.id.iv_goodsCard_ka);
			holder.rechargeText = (TextView) convertView.findViewById(R.id.tv_goodsCard_chongzhi);
			holder.songText = (TextView) convertView.findViewById(R.id.tv_goodsCard_song);
			holder.songText1 = (TextView) convertView.findViewById(R.id.tv_song_1);
			holder.songBedIcon = (ImageView) convertView.findViewById(R.id.iv_goodscard_songBed);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_goodsCard_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//充值面额
		String rechargeMoney = jsonObject.optString("rechargeMoney", "");
		String denomination = jsonObject.optString("denomination", "");
		
		// The text and visibility are only updated when CommonUtil.isEmptyString returns non-null
		// for both fields; otherwise a recycled row keeps the amounts it showed before.
		if (CommonUtil.isEmptyString(denomination) != null && CommonUtil.isEmptyString(rechargeMoney) != null) {
			// Double.parseDouble throws NumberFormatException if either field holds non-numeric
			// text.
			double denomination1 = Double.parseDouble(denomination);
			double rechargeMoney1 = Double.parseDouble(rechargeMoney);
			
			// For example, a denomination of 1100 with a rechargeMoney of 1000 gives a bonus of
			// 100.0.
			double songMoney = denomination1 - rechargeMoney1;
			
			CommonUtil.log("充值面额：denomination1："+denomination1+"---------------------所需充值rechargeMoney1"+rechargeMoney1);
			// When the card is worth no more than the payment, the bonus label, text and badge are
			// hidden. INVISIBLE keeps their space so rows stay aligned.
			if (denomination1 <= rechargeMoney1) {
				holder.songText1.setVisibility(View.INVISIBLE);
				holder.songBedIcon.setVisibility(View.INVISIBLE);
				holder.songText.setVisibility(View.INVISIBLE);
				
			} else {
				
				// The badge appears only above 5000, so a card worth exactly 5000 shows none.
				if(denomination1>5000){
					holder.songBedIcon.setVisibility(View.VISIBLE);
				}else {
					holder.songBedIcon.setVisibility(View.INVISIBLE);
				}
				holder.songText1.setVisibility(View.VISIBLE);
				holder.songText.setVisibility(View.VISIBLE);
			}
			
			// Concatenating a double prints it in double form, so a bonus of 100 shows as 100.0.
			// The text is set even when hidden.
			holder.songText.setText(songMoney+"");
			holder.rechargeText.setText(rechargeMoney);
			
		}
		
		// The card art follows the row index, not the JSON, so it matches the rows only in this
		// order. Rows 6 and beyond keep whatever background the recycled view already had.
		switch (position) {
		case 0:
			holder.cardImage.setBackgroundResource(R.drawable.icon_300_3x);
			break;
		case 1:
			holder.cardImage.setBackgroundResource(R.drawable.icon_500_3x);
			break;
		case 2:
			holder.cardImage.setBackgroundResource(R.drawable.icon_1000_3x);
			break;
		case 3:
			holder.cardImage.setBackgroundResource(R.drawable.icon_3000_3x);
			break;
		case 4:
			holder.cardImage.setBackgroundResource(R.drawable.icon_5000_3x);
			break;
		case 5:
			holder.cardImage.setBackgroundResource(R.drawable.icon_10000_3x);
			break;
		default:
			break;
		}
		
		// Both branches set an icon so that a recycled row cannot keep a stale check mark.
		if(ChongZhiActivity.selectedPosition == position){
			holder.selectIcon.setBackgroundResource(R.drawable.icon_duigou_3x);
		}else{
			holder.selectIcon.setBackgroundResource(R.drawable.icon_baiyuan_3x);
		}

		return convertView;
	}

	static final class ViewHolder {
		ImageView cardImage;//卡图片
		TextView rechargeText;//充值金额
		TextView songText;//赠送金额
		TextView songText1;//卡片没有赠送时隐藏
		ImageView songBedIcon;//卡片没有赠送时隐藏
		
		ImageView selectIcon;//选择卡片
	}

}
