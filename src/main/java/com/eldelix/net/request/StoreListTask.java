/*
 * Searches stores through "store/storeList" with the caller's parameters and stores the response
 * body. Its "storeList" array is converted to the stores list with JsonUtil.jsonArray2List. Body,
 * message, code and list are all set before the code is checked, and then the handler gets 100 for
 * code 0, -99999 for -99999, or 101 otherwise.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** 店铺列表获取task */
public final class StoreListTask implements Runnable {
	private Context context;
	private Handler handler;
	private ArrayList<JSONObject> stores;
	private JSONObject result = null;
	private String message = null;
	private int code;
	private HashMap<String, String> params;

	public StoreListTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		// This empty list is what getStores returns until run reaches the conversion line.
		this.stores = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {
		try {
			CommonUtil.logE("获取搜索店铺列表的提交参数：------------->" + params);
			HttpResult httpResult = new HttpRequest("store/storeList",
					params, context).execute();
			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();

			result = httpResult.getResult();
			message = httpResult.getMessage();
			code = httpResult.getCode();

			// Each run replaces the stores list rather than appending to it. Because this runs
			// before the code check, a failing response still updates the list.
			stores = JsonUtil.jsonArray2List(result.optJSONArray("storeList"));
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

	public final ArrayList<JSONObject> getStores() {
		return stores;
	}

	public final JSONObject getResult() {
		return result;
	}

}
