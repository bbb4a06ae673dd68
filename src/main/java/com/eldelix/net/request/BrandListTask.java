/*
 * Requests the brand-shop list for the app's current city from brand/brandList and keeps the
 * "brandList" entries in brands. MyApplication.cityCode is added to the task's own map when run
 * starts, so the city current at that moment is the one sent. The data, message and code are
 * stored, and the list is filled, before the Handler gets 100, -99999 or 101. An exception is
 * printed and no message is sent.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取品牌店铺的列表
 */
public final class BrandListTask implements Runnable {

	private Handler handler;
	private Context context;
	private HashMap<String, String> params;
	private ArrayList<JSONObject> brands;

	private JSONObject response=null;
	private String message=null;

	private int code;
	public BrandListTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.params=new HashMap<String, String>();
		
		this.brands=new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {
			
			// put replaces the existing key, so a second run sends the newer city rather than two
			// values.
			params.put("cityCode", MyApplication.cityCode);
			CommonUtil.logE("获取品牌店铺的列表上传的参数："+params);
			HttpRequest httpRequest = new HttpRequest(
					"brand/brandList", params,context);
			HttpResult httpResult=httpRequest.execute();
			int resultCode = httpResult.getCode();
			
			response=httpResult.getData();
			message=httpResult.getMessage();
			code=httpResult.getCode();

			// 将品牌信息加入到品牌列表
			JSONArray jsonArray = response.optJSONArray("brandList");
			brands.addAll(JsonUtil.jsonArray2List(jsonArray));
	
			
			if (resultCode == 0) {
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
	 * Live list; entries from every run accumulate.
	 */
	public ArrayList<JSONObject> getBrands() {
		return brands;
	}

}
