/*
 * Submits an order payment. run logs the caller's params and posts them to pay/orderPay, then
 * keeps the reply's JSON, message and code. It then posts an empty message to the handler carrying
 * 100 for server code 0, -99999 unchanged, or 101 for anything else.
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
 * Callers read getResult, getMessage and getResultCode once the handler message arrives, since all
 * three are set before it is sent.
 */
public final class OrderPayTask implements Runnable{

	private Context context;
	private Handler handler;
	private JSONObject result;
	private HashMap<String, String> params;
	private String message = null;
	private int resultCode;

	public OrderPayTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			CommonUtil.log("获取支付提交 上传参数：" + "injosnMap--------------->" + this.params);
			HttpRequest hr = new HttpRequest("pay/orderPay", this.params, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			
			result = hs.getJson();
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
			// An exception also reports 101, so the handler hears back after every run.
			handler.sendEmptyMessage(101);
		}
	}

	public final JSONObject getResult() {
		return result;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final int getResultCode() {
		return resultCode;
	}

}
