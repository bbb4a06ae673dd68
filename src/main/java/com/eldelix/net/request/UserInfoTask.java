/*
 * Loads the current user's basic profile. run sends the user ID from MyApplication to
 * user/userInfo. For server code 0 it keeps the whole reply as userInfo before posting 100 to the
 * handler, while -99999 passes through and other codes give 101.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求获取用户的个人基本信息
 * */
public final class UserInfoTask implements Runnable{
	
	private Context context;
	private Handler handler;
	private JSONObject userInfo;

	public UserInfoTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		try {
			final HashMap<String, String> inJsonObject = new HashMap<String, String>();
			inJsonObject.put("userID", MyApplication.getUserID());
			
			HttpRequest hr = new HttpRequest("user/userInfo", inJsonObject, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			if(code == 0){
				// Set only on success, so getUserInfo returns null until a run has received code
				// 0.
				userInfo = hs.getJson();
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

	public final JSONObject getUserInfo() {
		return userInfo;
	}
	
}
