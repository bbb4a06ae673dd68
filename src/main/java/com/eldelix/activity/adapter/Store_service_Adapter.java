/*
 * Shows a store's services as list rows, one JSONObject per service. add replaces the whole
 * content because it clears first. getView inflates and caches row views in a tagged holder, then
 * fills the icon, name, duration, order count and intro. It also picks the price label by whether
 * the service's skillGradeList parses. Each row's appoint button gets a listener bound to its
 * position. When the user is logged in, that listener opens the in-store appointment screen with
 * the service JSON. Otherwise it shows a toast and opens the login screen.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 店铺服务二级列表
 * 
 */
public class Store_service_Adapter extends BaseAdapter {
	/**
	 * 按钮查看详细的布局
	 */
	RelativeLayout im_bottom_up;
	/**
	 * 详细布局的view
	 */
	View child_view;
	private boolean isExpand = false;
	public Context mContext;

	private List<JSONObject> group_child_Data;

	private Map<Integer, Boolean> map_isExpand;

	/**
	 * Only the data list is created here.
	 */
	public Store_service_Adapter(Context mContext) {
		this.mContext = mContext;
		group_child_Data = new ArrayList<JSONObject>();
	}

	/**
	 * Clears before copying, so a second call replaces the rows rather than adding to them. The
	 * order of the given list is kept.
	 */
	public void add(List<JSONObject> list) {
		clear();
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = list.get(i);
			group_child_Data.add(jsonObject);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list on its own. add notifies after it clears and refills.
	 */
	public void clear() {
		group_child_Data.clear();
	}

	@Override
	public int getCount() {
		return group_child_Data.size();
	}

	@Override
	public Object getItem(int position) {
		return group_child_Data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ServiceViewHolder holder;
		// New rows are inflated with a null parent and their holder is kept as the tag. Recycled
		// rows reuse the holder.
		if (convertView == null) {
			holder = new ServiceViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_service_list_listview_item2, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon1); // 图标
			holder.serviceName = (TextView) convertView.findViewById(R.id.tv_fuwuName);
			holder.serviceTime = (TextView) convertView.findViewById(R.id.tv_serviceTime); // 服务时长
			holder.orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum); // 已成交数量
			holder.intro = (TextView) convertView.findViewById(R.id.tv_jianjie); // 服务简介
			holder.specialPrice = (TextView) convertView.findViewById(R.id.tv_teji_jiage); // 最小（可预约项目） 
			holder.advancedPrice = (TextView) convertView.findViewById(R.id.tv_gaoji_jiage); // 最大价格
			holder.appointButton = (Button) convertView.findViewById(R.id.btn_appoint);
			holder.isVisit = (ImageView) convertView.findViewById(R.id.iv_isVisit);// 是否上门
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}

		  group_child_Data.get(position).optString("servID", ""); // 服务项目ID
		String icon = group_child_Data.get(position).optString("servIcon", "");
		String serviceName2 = group_child_Data.get(position).optString("serviceName", "");
		String serviceTimeLong = group_child_Data.get(position).optString("serviceTimeLong", "");
		
		    group_child_Data.get(position).optString("limitNu", "");
		String orderNum2 = group_child_Data.get(position).optString("orderNum", "");
		   String minServPrice = group_child_Data.get(position).optString("minServPrice", "");
		   group_child_Data.get(position).optString("maxServPrice", "");
		   group_child_Data.get(position).optString("defaultServPrice", "");
		String intro = group_child_Data.get(position).optString("intro", "");
		   group_child_Data.get(position).optString("positionID", "");
		   group_child_Data.get(position).optString("positionName", "");

		// ImageLoader loads the icon URL into the row's image view. An empty key value gives an
		// empty URL.
		ImageLoader.getInstance().displayImage(icon, holder.icon);
		holder.serviceName.setText(serviceName2);
		// The unit label is appended as-is, so a missing duration shows only the label.
		holder.serviceTime.setText(serviceTimeLong + "分钟");
		holder.orderNum.setText(orderNum2+"单");
		
		 holder.intro.setText(intro);
		// 价格
		/**
		 * 解析获取jsonObject(param)里面的数组：skillGradeList
		 */
		List<JSONObject> list = null;
		// getJSONArray throws JSONException when skillGradeList is absent or not an array. The
		// exception is caught, and list then stays null.
		try {
			list = JsonUtil.jsonArray2List(group_child_Data.get(position).getJSONArray("skillGradeList"));
			CommonUtil.log("店铺详情：技师等级skillGradeList" + list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result of CommonUtil.emptyListToString3 on list, which may be null, chooses between
		// the bare price and the price with the 起 suffix.
		if (CommonUtil.emptyListToString3(list)) {
			holder.specialPrice.setText(minServPrice + "元"); 
		} else {
			holder.specialPrice.setText(minServPrice + "元起"); // 最低优惠价格
		}
		// A fresh listener per bind captures the current position, so a recycled button acts on
		// the row it now shows.
		holder.appointButton.setOnClickListener(new AppointClickListener(position));
		
		// Every row gets the same in-store drawable here.
		holder.isVisit.setBackgroundResource(R.drawable.icon_daodian_tech);// 去店
		return convertView;
	}

	/**
	 * Holds the row position so that a click can look up that row's service JSON from
	 * group_child_Data.
	 */
	final class AppointClickListener implements View.OnClickListener {
		private int position;

		public AppointClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			// Only clicks from the btn_appoint id do anything; other ids fall through to default.
			switch (v.getId()) {
			case R.id.btn_appoint:
				if (MyApplication.getLoginFlag()) {
					JSONObject jsonObject2 = group_child_Data.get(position);
					CommonUtil.log("品牌店铺去服务项详情jsonObject2.toString()：" + jsonObject2.toString());
					CommonUtil.log("品牌店铺去服务项详情position："+position);

					Intent aptmtIntent = new Intent();
					aptmtIntent.setClass(mContext,S_Apponitment_InStoreActivity.class);
					Bundle bundle=new Bundle();
					// The receiving activity gets the full service object as a string under
					// jsonObject_serDetail, with TYPE set to 0.
					bundle.putString("jsonObject_serDetail", jsonObject2.toString()); 
					bundle.putInt("TYPE", 0);
					aptmtIntent.putExtras(bundle);
					mContext.startActivity(aptmtIntent);
				} else      //如果没有登录-----
				{
					// When no user is logged in, a short toast is shown and LoginActivity is
					// started in place of the appointment screen.
					DialogUtils.showToastMsg(mContext, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches the child views of one service row.
	 */
	static final class ServiceViewHolder {
		private Button appointButton;
		private TextView orderNum; //已成交数量
		private ImageView icon;  //图标
		private TextView serviceName;
		private TextView serviceTime; //服务时长
		private TextView intro;
		private TextView specialPrice;
		private TextView advancedPrice;
		private ImageView isVisit;
	}
}
