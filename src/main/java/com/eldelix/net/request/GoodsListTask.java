/*
 * Fetches a goods list from goods/getGoodsList with the caller's parameters, stores the message
 * and code, and collects each object of the "goodsList" array into goods. The list is filled
 * before the server code is checked, so goods may be non-empty even when the Handler then gets 101
 * or -99999 rather than 100. Exceptions are printed and leave the Handler with no message at all.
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
 * 获取商品列表
 */
public final class GoodsListTask implements Runnable {

	private Handler handler;
	private Context context;
	private HashMap<String, String> params;
	private ArrayList<JSONObject> goods;
	private String message=null;

	private int code;

	public GoodsListTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		this.goods=new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {

			HttpRequest mHttpRequest = new HttpRequest(
					"goods/getGoodsList", params,context);
			HttpResult result=mHttpRequest.execute();
			int resultCode=result.getCode();
			JSONObject response=result.getData();
			message=result.getMessage();
			code=result.getCode();
			
			JSONArray goodsList = response.optJSONArray("goodsList");
			// A missing or empty array adds nothing. An element that is not an object, such as a
			// string, is printed and skipped.
			if (goodsList!=null&&goodsList.length()!=0) {
				for (int i=0;i<goodsList.length();i++) {
					JSONObject goodsJson= null;
					try {
						goodsJson = goodsList.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					goods.add(goodsJson);
					
				}
			}
			
			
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
	 * Returns the live list; each run appends to it.
	 */
	public ArrayList<JSONObject> getGoods() {
		return goods;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Server code of the last run; 0 before any run.
	 */
	public int getCode() {
		return code;
	}

}
