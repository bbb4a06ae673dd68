/*
 * Fetches the skill workers under one service. run posts the caller's params to
 * skill/getSkillListByServID and resets the worker list. It copies the object entries of the
 * reply's "skillWorkerList" array into that list, records the message and code, and then posts the
 * mapped result code to the handler. Because the list is emptied at the start of each run, running
 * the same task again replaces the earlier results instead of adding to them.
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
 * 根据服务ID(serviceID)获取下属的技能列表
 * */
public final class SkillListByServTask implements Runnable{

	private Context context;
	private Handler handler;
	private HashMap<String, String> params;
	private ArrayList<JSONObject> skillWorkers;
	private String message = null;
	private int resultCode;

	
	public SkillListByServTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			HttpRequest hr = new HttpRequest("skill/getSkillListByServID", this.params, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			
			// Created lazily here, so getSkillWorkers returns null before the first run.
			if(skillWorkers == null){
				skillWorkers = new ArrayList<JSONObject>();
			}
			if(skillWorkers.size() != 0){
				skillWorkers.clear();
			}

			final JSONObject result = hs.getJson();
			this.message = hs.getMessage();
			this.resultCode = hs.getResultCode();
			// Parsed for every result code, so a missing or empty array leaves the list empty.
			JSONArray array = result.optJSONArray("skillWorkerList");
			CommonUtil.log("返回数据初始化前：" + array);
			if (array != null) {
				if (0 != array.length()) {
					JSONObject obj = null;
					for (int i = 0; i < array.length(); i++) {
						try {	
							obj = array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
							// A non-object entry is skipped, so the list can be shorter than the
							// array.
							continue;
						}
						skillWorkers.add(obj);
					}
					CommonUtil.log("返回数据初始化：" + skillWorkers);
				}
			}
			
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
	
	public final ArrayList<JSONObject> getSkillWorkers() {
		return skillWorkers;
	}

	public final String getMessage() {
		return message;
	}

	public final int getResultCode() {
		return resultCode;
	}

}
