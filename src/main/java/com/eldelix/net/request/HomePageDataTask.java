/*
 * Loads home page data from homePage_GetData, sending an empty JSONObject as the parameters. Only
 * on code 0 are the "advertisementList" and "recommendlist" arrays converted and appended to their
 * lists, before the Handler gets 100. A code of -99999 is passed on, and other codes give 101.
 * Exceptions are printed without any message to the Handler.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页数据的获取
 */
public final class HomePageDataTask implements Runnable {

	private Handler handler;
	private Context context;
	private ArrayList<JSONObject> recommendations;
	private ArrayList<JSONObject> advertisements;

	public HomePageDataTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.advertisements = new ArrayList<JSONObject>();
		this.recommendations = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {
			// This uses the HttpRequest constructor that takes a JSONObject rather than a map.
			JSONObject params=new JSONObject();
			HttpRequest httpRequest = new HttpRequest(
					"homePage_GetData", params,context);
			HttpResult httpResult=httpRequest.execute();
			int resultCode = httpResult.getCode();
 
			Message message=handler.obtainMessage();
			message.obj=httpResult.getMessage();
			if (resultCode == 0) {
				JSONObject response = httpResult.getData();
				JSONArray advertisementJA = response
						.optJSONArray("advertisementList");

				advertisements.addAll(JsonUtil.jsonArray2List(advertisementJA));
				JSONArray recommendJA = response.optJSONArray("recommendlist");
				recommendations.addAll(JsonUtil.jsonArray2List(recommendJA));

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
	 * Returns the live advertisement list; it is empty unless a run ended with code 0.
	 */
	public ArrayList<JSONObject> getAdvertisements() {
		return advertisements;
	}



}
