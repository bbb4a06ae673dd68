/*
 * Fetches the business-district list for one city code from cms/getAreaDistrictList on whatever
 * thread runs it and keeps the returned objects in a list. It then reports the server code to the
 * caller's Handler as an empty message: 100 for code 0, -99999 passed through, and 101 for
 * anything else. The caller reads getAreas after that message. Any exception is printed, and the
 * Handler gets no message.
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

/**
 * 获取商圈信息
 */
public final class AreaDistrictTask implements Runnable {

	private Handler handler;
	private Context context;
	private ArrayList<JSONObject> areas;
	private String message=null;
	
	private String cityCode;
	/**
	 * cityCode is the only request parameter, sent under the key "cityCode".
	 */
	public AreaDistrictTask(Context context, Handler handler,String cityCode) {
		this.cityCode=cityCode;
		this.context = context;
		this.handler = handler;
		this.areas=new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {
			HashMap<String, String> injosnMap = new HashMap<String, String>();
			injosnMap.put("cityCode", cityCode);
			HttpRequest mHttpRequest = new HttpRequest(
					"cms/getAreaDistrictList", injosnMap,context);
			HttpResult result=mHttpRequest.execute();
			int resultCode=result.getCode();
			JSONObject response = result.getData();
			CommonUtil.logE("获取商圈信息："+response);
			message=result.getMessage();
			// The list is filled before the code is checked; a missing "areaList" adds nothing.
			areas.addAll(JsonUtil.jsonArray2List(response.optJSONArray("areaList")));
	
			if (resultCode == 0) {
				handler.sendEmptyMessage(100);
			} else if (resultCode == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}}catch (Exception e) {
				e.printStackTrace();
			}
	
		}
	


	
	
	/**
	 * Returns the task's own list, not a copy; each call to run appends to it again.
	 */
	public ArrayList<JSONObject> getAreas() {
		return areas;
	}




}
