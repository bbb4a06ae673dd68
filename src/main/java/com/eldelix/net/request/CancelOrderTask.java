/*
 * Cancels an order. run sends the caller's params map unchanged to order/cancelOrder, keeps the
 * reply's JSON, message and code, and then posts an empty message to the handler. Server code 0
 * becomes 100, -99999 passes through unchanged, and any other code becomes 101, so a reply code of
 * 3 gives 101.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取消订单
 * 结果码包括：
 * 100 成功 
 * -99999 原样转发
 * 101 失败
 * */
public final class CancelOrderTask implements Runnable{

	private Context context;
	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject result;
	private String message = null;
	private int resultCode;

	
	public CancelOrderTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			HttpRequest hr = new HttpRequest("order/cancelOrder", this.params, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			this.result = hs.getJson();
			this.message = hs.getMessage();
			this.resultCode = hs.getResultCode();
			
			if(code == 0){
				handler.sendEmptyMessage(100);
			}else if(code == -99999){
				handler.sendEmptyMessage(-99999);
			}else{
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception also ends as 101, so the handler gets a message on every run.
			handler.sendEmptyMessage(101);
		}
	}

	public final String getMessage() {
		return message;
	}
	
	public final int getResultCode() {
		return resultCode;
	}

}
