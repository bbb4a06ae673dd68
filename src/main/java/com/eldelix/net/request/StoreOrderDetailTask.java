/*
 * Fetches one store order's detail from "storeorder/storeOrderDetail" using the current user id
 * and the given order id. detail is set only for code 0, just before the handler gets 100. For
 * -99999 or other codes (101), detail keeps its earlier value, which is null on a fresh task.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/** 获取商品订单详情 */
public final class StoreOrderDetailTask implements Runnable {
	private Context context;
	private Handler handler;
	private String orderId;
	/**
	 * Holds the whole response body from the last run that returned code 0.
	 */
	private JSONObject detail;

	public StoreOrderDetailTask(Context context, Handler handler,
			String orderId) {
		this.context = context;
		this.handler = handler;
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", MyApplication.getUserID());
			params.put("orderID", orderId);
			HttpResult httpResult = new HttpRequest(
					"storeorder/storeOrderDetail", params, context).execute();
			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();

			if (codeFlag == 0) {
				detail = httpResult.getResult();
				handler.sendEmptyMessage(100);
			} else if (codeFlag == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final JSONObject getDetail() {
		return detail;
	}
}
