/*
 * Fetches an in-store service's details from "store/storeServiceDetail" with caller-supplied
 * parameters. It keeps the response body and the objects of its "servImgList" array. saveResponse
 * runs before the code is checked, so result and images are set for failing codes too. The handler
 * then gets 100 for code 0, -99999 for -99999, or 101 otherwise.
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

/** 到店服务详情获取 */
public final class StoreServiceDetailTask implements Runnable {

	private Context context;
	private Handler handler;
	private ArrayList<JSONObject> serviceImages;
	private JSONObject result = null;
	private String message = null;
	private int code;
	private HashMap<String, String> params;

	public StoreServiceDetailTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		// Each run appends images to this same list without clearing it.
		this.serviceImages = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {
		try {
			// Logs the parameter map before sending it.
			CommonUtil.logE("获取店铺服务详情的提交参数：------------->" + params);
			HttpResult httpResult = new HttpRequest(
					"store/storeServiceDetail", params, context)
					.execute();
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

	private void saveResponse(HttpResult httpResult) {
		result = httpResult.getResult();
		message = httpResult.getMessage();
		code = httpResult.getCode();

		JSONArray array = result.optJSONArray("servImgList");
		// When "servImgList" is missing or empty, serviceImages stays empty, but result already
		// holds the body.
		if (array == null || array.length() == 0) {
			return;
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject object;
			try {
				// Entries that are not objects are logged and skipped, and collection continues
				// with the next index.
				object = array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			serviceImages.add(object);
		}
		// Prints the list's toString, which is [] if every entry was skipped.
		CommonUtil.log("---------到店服务详情返回servImgList是否为空："+serviceImages);
	}

	public final List<JSONObject> getServiceImages() {
		return serviceImages;
	}

	public final JSONObject getResult() {
		return result;
	}
}
