/*
 * Posts keyword, sort type and city code to serv/getServList from a worker thread. On code 0 it
 * splits the reply into the service list and the carousel list, and only then sends 100, so the
 * handler can read both getters. On any other code both lists keep their earlier contents, which
 * are empty on a first run.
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
 * 获取上门服务列表（及服务页的轮播图），结果以100（成功）、101（失败）、-99999（无连接）通知handler
 */
public final class ServiceListLoader implements Runnable {

	private Context context;
	private Handler handler;
	private String keyWord;
	private String sortType;
	private String cityCode;
	private ArrayList<JSONObject> services;
	private ArrayList<JSONObject> advertisements;

	public ServiceListLoader(Context context, Handler handler, String keyWord,
			String sortType, String cityCode) {
		this.context = context;
		this.handler = handler;
		this.keyWord = keyWord;
		this.sortType = sortType;
		this.cityCode = cityCode;
		// Both lists start empty, so the getters have a list to return before the first success.
		this.services = new ArrayList<JSONObject>();
		this.advertisements = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("keyWord", keyWord);
			params.put("sortType", sortType);
			params.put("cityCode", cityCode);
			// Logs the full parameter map before sending.
			CommonUtil.log("上门服务列表的提交参数：------------->" + params);
			HttpResult httpResult = new HttpRequest("serv/getServList", params, context).execute();
			int code = httpResult.getCode();
			if (code == 0) {
				JSONObject response = httpResult.getData();
				// Both arrays come from the same reply object. A missing key makes optJSONArray
				// return null, and that null is passed to JsonUtil as it is.
				services = JsonUtil.jsonArray2List(response.optJSONArray("servList"));
				advertisements = JsonUtil.jsonArray2List(response.optJSONArray("advertisementList"));
				handler.sendEmptyMessage(100);
			} else if (code == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 服务列表（servImg, servName, limitNu, servTime, servPriceSepcial, servPriceHigh, servIntro…） */
	public ArrayList<JSONObject> getServices() {
		return services;
	}

	/** 轮播图列表，每项含topImage */
	public ArrayList<JSONObject> getAdvertisements() {
		return advertisements;
	}
}
