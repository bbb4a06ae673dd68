/*
 * Adds a coupon to the current user's account. run sends the user ID from MyApplication and the
 * coupon ID to coupon/addCoupon, stores the reply's JSON and message, and then posts an empty
 * message to the handler whose what is the mapped result code. The handler callback should call
 * getMessage and getCouponResult only after that message arrives, because run sets both fields
 * just before sending it.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加优惠券
 * 结果码： 
 * 100 成功
 * -99999 原样转发
 * 101 失败
 * */
public final class AddCouponTask implements Runnable{

	private Context context;
	private Handler handler;
	private String couponId;
	/**
	 * Holds the reply body for every result code, so it is also set when the server reports a
	 * failure.
	 */
	private JSONObject couponResult;
	private ArrayList<JSONObject> coupons;
	private String message = null;

	
	public AddCouponTask(Context context, Handler handler, String couponId) {
		this.couponId = couponId;
		this.context = context;
		this.handler = handler;
		this.coupons = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {
		try {
			final HashMap<String, String> inJsonMap = new HashMap<String, String>();
			inJsonMap.put("userID", MyApplication.getUserID());
			inJsonMap.put("couponID", this.couponId);
			
			HttpRequest hr = new HttpRequest("coupon/addCoupon", inJsonMap, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			this.couponResult = hs.getJson();
			this.message = hs.getMessage();
			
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

	public final String getMessage() {
		return message;
	}
	
	public final JSONObject getCouponResult(){
		return couponResult;
	}
	
}
