/*
 * Submits an in-store order to storeorder/genStoreOrder with the caller's parameters, logs the map
 * first, and keeps the returned data, message and code. The Handler gets 100 for code 0, -99999 as
 * is, and 101 for any other code or an exception.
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
 * 到店提交订单
 */
public final class StoreOrderTask implements Runnable {

	private Handler handler;
	private Context context;
	private HashMap<String, String> params;
	
	private JSONObject response=null;
	private String message=null;
	private int code;

	public StoreOrderTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {

		try {
			

			CommonUtil.logE("到店：提交订单上传参数：injosnMap---------------->"+params);
			HttpRequest httpRequest = new HttpRequest(
					"storeorder/genStoreOrder", params,context);
			
			HttpResult httpResult=httpRequest.execute();
			int resultCode = httpResult.getCode();
			// These fields are set before the Handler message is sent. After an exception in
			// execute, they keep their earlier values.
			response=httpResult.getData();
			message=httpResult.getMessage();
			code=httpResult.getCode();
			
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

	
	public JSONObject getResponse() {
		return response;
	}

	
	public String getMessage() {
		return message;
	}

	
	/**
	 * 0 until run stores a result.
	 */
	public int getCode() {
		return code;
	}
	
	
	
}
