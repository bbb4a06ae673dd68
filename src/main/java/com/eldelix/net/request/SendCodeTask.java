/*
 * Asks user/sendCode to text a verification code to the given mobile number and reports the
 * outcome by handler message. On failure the server's reason is kept for getErrorMessage. The
 * field stays null after a success and after a missing connection.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

/**
 * 发送短信验证码
 * 结果码包括：
 * 201 成功
 * 202 失败，原因见getErrorMessage()
 * -99999 原样转发
 * */
public final class SendCodeTask implements Runnable{

	private Handler handler;
	private Context context;
	private String mobile;
	private String errorMessage = null;

	public SendCodeTask(Handler handler, Context context, String mobile) {
		this.handler = handler;
		this.context = context;
		this.mobile = mobile;
	}

	@Override
	public final void run() {
		try {
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);

			HttpRequest hr = new HttpRequest("user/sendCode", params, context);
			HttpResult hs = hr.execute();
			// Branches only on the code; the message text is read only in the failure branch.
			final int code = hs.getResultCode();
			if(code == 0){
				handler.sendEmptyMessage(201);
			}else if(code == -99999){
				handler.sendEmptyMessage(-99999);
			}else{
				// Set before the message goes out, so the receiver can read it.
				errorMessage = hs.getMessage();
				handler.sendEmptyMessage(202);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

}
