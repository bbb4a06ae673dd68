/*
 * Loads one service's details from "serv/getServInfo" by servID. It keeps both the raw result
 * object and the objects from its "introImage" array. saveResponse is called whatever the response
 * code, and then the handler is sent 100 for code 0, -99999 for -99999, or 101 otherwise. Callers
 * read getResult and getIntroImages afterwards.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取服务详情信息 */
public final class ServiceInfoTask implements Runnable {

	private JSONObject result;
	private Context context;
	private Handler handler;
	private String serviceId;
	private ArrayList<JSONObject> introImages;
	private String message = null;
	private int code;

	public ServiceInfoTask(Context context, Handler handler, String serviceId) {
		this.context = context;
		this.handler = handler;
		// The image list is only appended to, never cleared, so each run of one instance adds to
		// the same list.
		this.introImages = new ArrayList<JSONObject>();
		this.serviceId = serviceId;
	}

	@Override
	public final void run() {
		try {
			CommonUtil.log("serviceID------------> " + serviceId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("servID", serviceId);
			HttpResult httpResult = new HttpRequest(
					"serv/getServInfo", params, context).execute();
			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();

			saveResponse(httpResult);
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

	public final List<JSONObject> getIntroImages() {
		return introImages;
	}

	private void saveResponse(HttpResult httpResult) {
		result = httpResult.getResult();
		message = httpResult.getMessage();
		code = httpResult.getCode();

		// When "introImage" is missing or empty, result, message and code are already set but
		// introImages stays empty.
		JSONArray array = result.optJSONArray("introImage");
		if (array == null || array.length() == 0) {
			return;
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject object;
			try {
				// An entry that is not an object is logged and skipped, so the loop keeps going
				// over the remaining entries.
				object = array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			introImages.add(object);
		}
		// Logs the list's toString, which shows [] if every entry was skipped.
		CommonUtil.log("---------返回introImageList是否为空："+introImages);
	}

}
