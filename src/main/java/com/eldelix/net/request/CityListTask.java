/*
 * Fetches the city list from cms/getCityList, collects its entries into cities, and then tells the
 * Handler 100, -99999 or 101 from the server code. The list is filled only when the code is 0, so
 * after 101 or -99999 it stays as it was. Exceptions are printed without a message.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市列表
 */
public final class CityListTask implements Runnable {

	private Handler handler;
	private Context context;
	private ArrayList<JSONObject> cities;
	/**
	 * Never assigned, so the request is always built with a null parameter map.
	 */
	private HashMap<String, String> params = null;

	public CityListTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.cities = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {
			HttpRequest httpRequest = new HttpRequest("cms/getCityList",
					params, context);
			HttpResult httpResult = httpRequest.execute();
			int resultCode = httpResult.getCode();

			if (resultCode == 0) {
				// 将城市信息加入到城市列表
				JSONObject response = httpResult.getData();
				JSONArray cityArr = response.optJSONArray("cityList");
				// A missing or empty array adds nothing. An entry that is not a JSON object is
				// printed and skipped rather than ending the loop.
				if (cityArr != null && cityArr.length() != 0) {
					for (int i = 0; i < cityArr.length(); i++) {
						JSONObject cityObj = null;
						try {
							cityObj = cityArr.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
						cities.add(cityObj);
					}
				}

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
	 * Returns the live list, not a copy.
	 */
	public ArrayList<JSONObject> getCities() {
		return cities;
	}

}
