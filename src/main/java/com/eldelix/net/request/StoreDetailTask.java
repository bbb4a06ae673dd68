/*
 * Fetches one store's detail from "store/storeDetail". It sends the user id, the store id, and
 * MyApplication's current longitude and latitude under the keys lng and lat. The body, message and
 * code are stored for every response before the handler receives 100 (code 0), -99999, or 101.
 * Only getResult is exposed, so message and code are not readable from outside.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/** 店铺详情获取task */
public final class StoreDetailTask implements Runnable {
	private Context context;
	private Handler handler;
	private String storeId;
	private JSONObject result = null;
	private String message = null;
	private int code;

	public StoreDetailTask(Context context, Handler handler, String storeId) {
		this.context = context;
		this.handler = handler;
		this.storeId = storeId;
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", MyApplication.getUserID());
			params.put("storeID", storeId);
			params.put("lng", MyApplication.longitude + "");
			params.put("lat", MyApplication.latitude + "");
			// Logs the full parameter map, including the user id and location, before the request
			// is made.
			CommonUtil.logE("获取店铺详情的提交参数：------------->" + params);
			HttpResult httpResult = new HttpRequest("store/storeDetail",
					params, context).execute();
			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();

			// These are stored before the code is checked, so getResult returns the body even when
			// the handler is sent -99999 or 101.
			result = httpResult.getResult();
			message = httpResult.getMessage();
			code = httpResult.getCode();

			if (codeFlag == 0) {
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

	public final JSONObject getResult() {
		return result;
	}

}
