/*
 * Fetches the in-store technician list. run logs the caller's params, posts them to
 * store/getStoreSkillListByServID and hands the reply to parseResponse. Only then does it post the
 * mapped result code to the handler, so the list, message and code are ready when the handler
 * callback reads them. Server code 0 maps to 100, -99999 passes through, and anything else gives
 * 101.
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
 * 店面技师列表
 * */
public final class StoreSkillListTask implements Runnable{

	private Context context;
	private Handler handler;
	private ArrayList<JSONObject> skillList;
	private HashMap<String, String> params;
	private String message = null;
	private int resultCode;

	public StoreSkillListTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}
	
	@Override
	public final void run() {
		try {
			CommonUtil.logE("获取到店预约技师列表列表的提交参数：------------->" + params);
			HttpRequest hr = new HttpRequest("store/getStoreSkillListByServID", params, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			parseResponse(hs);
			
			if(code == 0){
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
	
	/**
	 * Creates skillList on first use and clears earlier results, then records the message and
	 * code. It then appends each JSON object from the reply's "skillList" array. It runs for every
	 * code, so an error reply with no such array leaves an empty list, and for [{...}, "x"] only
	 * the first element is kept.
	 */
	private void parseResponse(HttpResult httpResult) {
		if(skillList == null){
			skillList = new ArrayList<JSONObject>();
		}
		if(skillList.size() != 0){
			skillList.clear();
		}

		final JSONObject result = httpResult.getJson();
		this.message = httpResult.getMessage();
		this.resultCode = httpResult.getResultCode();
		JSONArray array = result.optJSONArray("skillList");
		CommonUtil.log("返回数据初始化前：" + array);
		if (array != null) {
			if (0 != array.length()) {
				JSONObject obj = null;
				for (int i = 0; i < array.length(); i++) {
					try {
						obj = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					this.skillList.add(obj);
				}
				CommonUtil.log("返回数据初始化：" + skillList);
			}
		}
	}

	public final ArrayList<JSONObject> getSkillList() {
		return skillList;
	}

	public final String getMessage() {
		return message;
	}

	public final int getResultCode() {
		return resultCode;
	}
	
}
