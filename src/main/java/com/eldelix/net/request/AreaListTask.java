/*
 * Fetches the area list from cms/getAreaList with an empty parameter map and reports the server
 * code to the Handler as 100 for code 0, -99999 passed through, or 101 otherwise. Only a code of 0
 * keeps the raw data object, so getResponse stays null after any other result. An exception is
 * printed without sending a message.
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
 * 获取区域列表
 */
public final class AreaListTask implements Runnable {

	private Handler handler;
	private Context context;
	private JSONObject response;

	public AreaListTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {

		try {
			HashMap<String, String> injosnMap = new HashMap<String, String>();
			
			HttpRequest mHttpRequest = new HttpRequest(
					"cms/getAreaList", injosnMap,context);
			HttpResult result=mHttpRequest.execute();
			CommonUtil.log("GetAreaJson---response------------"+result);
			int resultCode=result.getCode();
			if (resultCode == 0) {
				response=result.getData();
				handler.sendEmptyMessage(100);
			} else if (resultCode == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Null until a run ends with code 0.
	 */
	public JSONObject getResponse() {
		return response;
	}



}
