/*
 * Submits an in-home service order to order/genServiceOrder with the caller's parameters, logging
 * the map first, and stores the returned data, message and code. The Handler learns the outcome by
 * what: 100 for code 0, -99999 passed through, or 101 for any other code.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上门提交订单
 *
 */
public final class ServiceOrderTask implements Runnable {

	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject response=null;
	private String message=null;
	
	private int code;
	/**
	 * Code from the last result. It is 0 until run stores one, the same value as success, so read
	 * it only after a Handler message.
	 */
	public int getCode() {
		return code;
	}


	private Context context;

	public ServiceOrderTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {

		// Any exception, including one from the request itself, is printed and then reported to
		// the handler as a failure with 101.
		try {

			CommonUtil.logE("-------------上门提交订单上传参数:injosnMap---------------->"+params);
			HttpRequest mHttpRequest = new HttpRequest(
					"order/genServiceOrder", params,context);
			HttpResult result=mHttpRequest.execute();
			int resultCode=result.getCode();
			response=result.getData();
			message=result.getMessage();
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
	 * Null until run gets a result; after 100 it holds the server's data object.
	 */
	public JSONObject getResponse() {
		return response;
	}


	public String getMessage() {
		return message;
	}

}
