/*
 * Handles clicks inside one service row of a store's service list, where the clicked view's id
 * decides the action. Clicking the row opens the in-store service detail screen for the row's
 * servID and the store id given at construction. The appoint button opens the in-store appointment
 * screen with the whole service JSON, or sends a user who is not logged in to the login screen.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.List;

import org.json.JSONObject;

/**
 * 子项单击事件
 * */
final class ServiceItemClickListener implements View.OnClickListener {
	/**
	 * Index into items of the service this listener acts on, fixed when the row is bound.
	 */
	private int position;
	private List<JSONObject> items;
	private Context context;
	private String storeId;

	public ServiceItemClickListener(Context context, int index,
			List<JSONObject> items, String storeId) {
		this.position = index;
		this.items = items;
		this.context = context;
		this.storeId = storeId;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		String servID;
		String storeID;
		switch (id) {
		case R.id.layout_child_item2:// 进入商家“全部”服务详情页面
			servID = items.get(position).optString("servID", "");
			CommonUtil.log("品牌店铺去服务项详情servID：" + servID);
			CommonUtil.log("品牌店铺去服务项详情storeID：" + storeId);

			storeID = storeId;
			// optString falls back to an empty string, so a missing servID or an empty storeId
			// shows the error toast instead of opening the detail screen.
			if (!TextUtils.isEmpty(servID) && !TextUtils.isEmpty(storeID)) {
				intent.setClass(context, S_ServiceDetail_InStore.class);
				intent.putExtra("servID", servID);
				intent.putExtra("storeID", storeID);
				context.startActivity(intent);
			} else {
				Toast_Util.showToast(context, "服务信息有误");
			}
			break;
		case R.id.btn_appoint:// 进行预约
			if (MyApplication.getLoginFlag()) {// 已登录过
				JSONObject jsonObject2 = items.get(position);
				CommonUtil.log("品牌店铺去服务项详情jsonObject2.toString()："+jsonObject2.toString());
				CommonUtil.log("品牌店铺去服务项详情position："+position);
				Bundle bundle = new Bundle();
				intent.setClass(context, S_Apponitment_InStoreActivity.class);
				bundle.putString("jsonObject_serDetail", jsonObject2.toString());
				// TYPE 0 goes with the jsonObject_serDetail extra, whereas the technician
				// adapter's child listener sends TYPE 1 with sendTechnicalObject.
				bundle.putInt("TYPE", 0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
