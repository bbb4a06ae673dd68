/*
 * Posts mobile and password to user/login on a worker thread. On code 0 the whole reply is stored
 * as the user JSON and the login flag is set before 209 is sent, so the handler already sees a
 * logged-in application. Every other code except -99999 sends 210.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

/**
 * 用户登录
 * 结果码包括：
 * 209 成功（用户信息存入MyApplication）
 * 210 失败，msg.obj为服务器的提示信息
 * -99999 原样转发
 * */
public final class LoginTask implements Runnable{

	private Handler handler;
	private Context context;
	private String mobile;
	private String password;

	public LoginTask(Handler handler, Context context, String mobile, String password) {
		this.handler = handler;
		this.context = context;
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	public final void run() {
		try {
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("password", password);

			HttpRequest hr = new HttpRequest("user/login", params, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			if(code == 0){
				// The user fields sit at the top level of the reply, so the whole object is stored
				// as it is.
				MyApplication.setUserJSON(hs.getJson());
				MyApplication.setLoginFlag(true);
				handler.sendEmptyMessage(209);
			}else if(code == -99999){
				handler.sendEmptyMessage(-99999);
			}else{
				Message msg = handler.obtainMessage(210, hs.getMessage());
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
