/*
 * Fetches the user's address list. run logs the caller's params map and posts it to
 * user/userAddress. Only when the server code is 0 does it copy the JSON objects in the reply's
 * "data" array into addressList, before posting 100 to the handler. Code -99999 is passed through
 * and any other code gives 101, with the list left untouched.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户地址列表
 * */
public final class UserAddressListTask implements Runnable{
	
	private Context context;
	private Handler handler;
	private ArrayList<JSONObject> addressList;
	private HashMap<String, String> params;
	
	public UserAddressListTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		// Created once and never cleared, so running the same task twice appends the second reply
		// after the first.
		this.addressList = new ArrayList<JSONObject>();
		this.params = params;
	}
	
	@Override
	public final void run() {
		try {
			final HashMap<String, String> inJsonMap = this.params;
			CommonUtil.log("GetUserAddressList----inJsonMap--------------->" + inJsonMap);
			HttpRequest hr = new HttpRequest("user/userAddress", inJsonMap, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			if(code == 0){
				parseResponse(hs);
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

	private void parseResponse(HttpResult httpResult) {
		final JSONObject result = httpResult.getJson();
		JSONArray list = result.optJSONArray("data");
		if (list == null) {
			return;
		}
		JSONObject obj = null;
		if (0 == list.length()) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			try {
				obj = list.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				// An entry that is not an object is skipped, so data [{...}, 5, {...}] yields two
				// addresses.
				continue;
			}
			this.addressList.add(obj);
		}
	}

	public final ArrayList<JSONObject> getAddressList() {
		return addressList;
	}
	
}
