/*
 * Posts the caller's parameter map to cms/getBannerList and stores the data object, message and
 * code. It copies the "bannerList" array into banners, then tells the Handler 100, -99999 or 101
 * by the server code. The list is filled first, so banners may hold items even when the Handler
 * gets 101. Any exception, such as a null data object, is printed and no message is sent.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取banner列表
 */
public final class BannerListTask implements Runnable {

	private Handler handler;
	private Context context;
	private ArrayList<JSONObject> banners;
	private JSONObject response=null;
	private String message=null;
	
	private int code;
	/**
	 * Server code from the last run; 0 before any run.
	 */
	public int getCode() {
		return code;
	}


	private HashMap<String, String> params;

	public BannerListTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		// The map is kept by reference, so changes the caller makes before run appear in the
		// request.
		this.params=params;
		this.banners=new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {
		
			CommonUtil.logE("获取banner列表的提交参数：------------->"+params);
			HttpRequest httpRequest = new HttpRequest(
					"cms/getBannerList", params,context);
			
			HttpResult httpResult=httpRequest.execute();
			int resultCode = httpResult.getCode();
			response=httpResult.getData();
			message=httpResult.getMessage();
			code=httpResult.getCode();
			// 将banner信息加入到banner列表
			JSONArray jsonArray = response.optJSONArray("bannerList");
			banners.addAll(JsonUtil.jsonArray2List(jsonArray));
			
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
	 * Returns the live list; a second run appends new banners after the old ones.
	 */
	public ArrayList<JSONObject> getBanners() {
		return banners;
	}



	
	
}
