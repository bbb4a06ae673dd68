/*
 * Fetches a coupon list. run posts the caller's params to coupon/couponList and keeps the whole
 * reply, its message and its code. It copies the object entries of the reply's "data" array into
 * coupons, and only then posts the mapped result code to the handler, so getters called in the
 * handler callback see the parsed list.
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

public final class CouponListTask implements Runnable{

	private Context context;
	private Handler handler;
	private JSONObject couponData;
	/**
	 * Created once in the constructor and appended to by run, never cleared.
	 */
	private ArrayList<JSONObject> coupons;
	private HashMap<String, String> params;
	private String message = null;
	private int resultCode;

	
	public CouponListTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		this.coupons = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {
		try {
			HttpRequest hr = new HttpRequest("coupon/couponList", this.params, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			this.couponData = hs.getJson();
			this.message = hs.getMessage();
			this.resultCode = hs.getResultCode();
			
			// The list is filled for every result code, and a reply without a "data" array leaves
			// it empty.
			JSONArray array = couponData.optJSONArray("data");
			if(array != null){
				if(0 != array.length()){
					JSONObject obj = null;
					for(int i = 0;i < array.length();i++){
						try {
							obj = array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
							// Entries that are not JSON objects are skipped, so for data [{...},
							// 7, {...}] the list ends with two objects.
							continue;
						}
						this.coupons.add(obj);
					}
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

	public final ArrayList<JSONObject> getCoupons() {
		return coupons;
	}

	public final JSONObject getCouponData() {
		return couponData;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final int getResultCode() {
		return resultCode;
	}

}
