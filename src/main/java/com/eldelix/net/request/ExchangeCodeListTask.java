/*
 * Fetches the current user's exchange codes from "storeorder/storeExchangeCodeList", sending only
 * the userID from MyApplication. The "exchangeCoderList" array is flattened into a list of JSON
 * objects. saveResponse runs for every response code before the handler gets 100 (code 0), -99999,
 * or 101 (any other code), so the list and message are filled even for a failing code.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 兑换码列表获取 */
public final class ExchangeCodeListTask implements Runnable {
	private Context context;
	private Handler handler;
	private ArrayList<JSONObject> exchangeCodes;
	private String message = null;
	private int code;

	public ExchangeCodeListTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// The list is created once per task. saveResponse only appends to it, so running the same
		// instance twice adds the codes a second time.
		this.exchangeCodes = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", MyApplication.getUserID());

			HttpResult httpResult = new HttpRequest(
					"storeorder/storeExchangeCodeList", params, context)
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
		JSONObject result = httpResult.getResult();
		message = httpResult.getMessage();
		code = httpResult.getCode();

		// optJSONArray gives null when the key is missing or not an array, so that case and an
		// empty array both leave the list empty.
		JSONArray array = result.optJSONArray("exchangeCoderList");
		if (array != null && array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object;
				try {
					// An element that is not a JSON object is logged and skipped while the rest
					// are still added, so the list can be shorter than the array.
					object = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				exchangeCodes.add(object);
			}
		}
	}

	public final ArrayList<JSONObject> getExchangeCodes() {
		return exchangeCodes;
	}

}
