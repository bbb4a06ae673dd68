/*
 * Asks order/genRechargeCardOrder to create a recharge-card order from the caller's parameters and
 * keeps the returned data, message and code for the getters. The Handler gets 100 for code 0,
 * -99999 as is, and 101 for any other code or an exception, so a failed request is reported too.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 生成充值卡订单
 *
 */
public final class RechargeCardOrderTask implements Runnable {

	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject response;
	private String message=null;
	private int code;

	private Context context;

	public RechargeCardOrderTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {

		try {

			
			HttpRequest mHttpRequest = new HttpRequest(
					"order/genRechargeCardOrder", params,context);
			HttpResult result=mHttpRequest.execute();
			int resultCode=result.getCode();
			response=result.getData();
			message=	result.getMessage();
			code=result.getCode();
			
			if (resultCode == 0) {
				handler.sendEmptyMessage(100);
			} else if (resultCode == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(101);
		}
	}


	/**
	 * The data object from the last result; null before run and while no result has been received.
	 */
	public JSONObject getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

}
