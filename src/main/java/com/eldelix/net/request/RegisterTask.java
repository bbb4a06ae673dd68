/*
 * Posts mobile, SMS code and password to the endpoint in path, and turns the reply into one
 * handler message. The server's message rides along as obj whether the call succeeded or failed.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

/**
 * 用户注册
 * 结果码包括：
 * 207 成功，msg.obj为服务器的提示信息
 * 208 失败，msg.obj为服务器的提示信息
 * -99999 原样转发
 * */
public class RegisterTask implements Runnable{

	private Handler handler;
	private Context context;
	private String mobile;
	private String code;
	private String password;
	/**
	 * Read only inside run, so a subclass constructor can point the same call at a different
	 * endpoint.
	 */
	protected String path = "user/register";

	public RegisterTask(Handler handler, Context context, String mobile, String code, String password) {
		this.handler = handler;
		this.context = context;
		this.mobile = mobile;
		this.code = code;
		this.password = password;
	}

	@Override
	public final void run() {
		try {
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("code", code);
			params.put("password", password);

			HttpRequest hr = new HttpRequest(path, params, context);
			HttpResult hs = hr.execute();
			final int resultCode = hs.getResultCode();
			if(resultCode == -99999){
				handler.sendEmptyMessage(-99999);
			}else{
				// Code 0 maps to 207; every other code except -99999 maps to 208.
				Message msg = handler.obtainMessage(resultCode == 0 ? 207 : 208, hs.getMessage());
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
