/*
 * Sends a request to an endpoint chosen at runtime. Callers set the URL with setUrl, and may set
 * the parameters with setParams, before run posts them and reports the mapped result code to the
 * handler.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 动态请求类
 * */
public final class DynamicRequestTask implements Runnable{

	private Context context;
	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject result;
	private String url;

	public DynamicRequestTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			// Without a setParams call, the request goes out with an empty parameter map instead
			// of null.
			if(this.params == null){
				this.params = new HashMap<String, String>();
			}
			
			HttpRequest hr = new HttpRequest(this.url, this.params, this.context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			handler.obtainMessage().obj = hs.getMessage();
			if(code == 0){ 
				// The reply is kept only for code 0, so getResult stays null after any other
				// outcome.
				result = hs.getJson();
				handler.sendEmptyMessage(100);
			}else if(code == -99999){
				handler.sendEmptyMessage(-99999);
			}else{
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void setParams(JSONObject inJsonObject) {
		this.params = JsonUtil.Json2Map2(inJsonObject);
	}
	
	public final JSONObject getResult() {
		return result;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

}
