/*
 * Fetches the current user's coupons from coupon/couponList, sending MyApplication.getUserID()
 * under "userID". run passes the result to parseCoupons before choosing the Handler message, so
 * coupons are collected whatever the server code is. Then 100, -99999 or 101 follows. An exception
 * from the request or from parsing is printed, and no message is sent.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取优惠券列表
 */
public final class CouponListTask2 implements Runnable {

	private Handler handler;
	private Context context;
	private ArrayList<JSONObject> coupons;
	private String message=null;
	private int code;

	public CouponListTask2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		coupons=new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {
	
			HashMap<String, String> injosnMap = new HashMap<String, String>();
			// The user ID is read when run starts, not when the task is built.
			injosnMap.put("userID",MyApplication.getUserID());
			HttpRequest httpRequest = new HttpRequest("coupon/couponList",
					injosnMap,context);
			
			HttpResult httpResult=httpRequest.execute();
			int resultCode = httpResult.getCode();
			
			parseCoupons(httpResult);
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
	 * Records the message and code, then copies each object of the "data" array into coupons. A
	 * missing or empty array adds nothing, and an element that is not an object is printed and
	 * skipped, so [obj, "x"] adds one coupon.
	 */
	private void parseCoupons(HttpResult httpResult) {

		JSONObject jsonObject=httpResult.getData();
		message=httpResult.getMessage();
		code=httpResult.getCode();
		
		JSONArray couponArr=jsonObject.optJSONArray("data");
		if (couponArr != null && couponArr.length() != 0) {
			for (int i = 0; i < couponArr.length(); i++) {
				JSONObject couponObj = null;
				try {
					couponObj = couponArr.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				coupons.add(couponObj);

			}
		}
		
	}
	
	/**
	 * Returns the live list; running the task again appends to it.
	 */
	public ArrayList<JSONObject> getCoupons() {
		return coupons;
	}



}
