/*
 * Posts the order ID and current user ID to order/orderDetail. It stores the reply, its message
 * and its code in fields before the handler message goes out, so the getters are already filled
 * when that message arrives. The fields are set on every outcome. With no connection they hold an
 * empty JSONObject, an empty message and -99999.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取上门服务订单详情: the order's fields at the top level of the reply. The handler gets 100, 101
 * or -99999.
 */
public final class ServiceInfoTask2 implements Runnable {
	private Context context;
	private Handler handler;
	private String orderId;
	private JSONObject orderInfo;
	private String message;
	private int code;

	public ServiceInfoTask2(Context context, Handler handler, String orderId) {
		this.context = context;
		this.handler = handler;
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderID", orderId);
		params.put("userID", MyApplication.getUserID());
		HttpResult result = new HttpRequest("order/orderDetail", params, context).execute();
		// The order's fields come at the top level, so the reply object itself serves as the
		// order.
		orderInfo = result.getResult();
		message = result.getMessage();
		code = result.getCode();
		if (code == 0) {
			handler.sendEmptyMessage(100);
		} else if (code == -99999) {
			handler.sendEmptyMessage(-99999);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	public final JSONObject getOrderInfo() {
		return orderInfo;
	}

	public final String getMessage() {
		return message;
	}

	public final int getCode() {
		return code;
	}
}
