/*
 * Posts caller-supplied order parameters to "order/addBeltOrder" and reports the outcome to the
 * Handler as an empty message. The message is 100 for response code 0, -99999 for -99999, and 101
 * for any other code or a thrown exception. The body, message and code are stored before the
 * handler is notified, so the handler's side reads them through the getters.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加Belt订单task
 */
public final class AddBeltOrderTask implements Runnable {
	private Context context;
	private Handler handler;
	private HashMap<String, String> params;// 下单提交参数
	private JSONObject result;
	private String message = null;
	private int code;

	public AddBeltOrderTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			HttpResult httpResult = new HttpRequest("order/addBeltOrder",
					params, context).execute();
			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();
			saveResponse(httpResult);
			if (codeFlag == 0) {
				saveResponse(httpResult);
				handler.sendEmptyMessage(100);
			} else if (codeFlag == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception is reported as 101 just like a failing code. If execute threw, the
			// getters still hold null, null and 0, so a code of 0 here does not mean success.
			handler.sendEmptyMessage(101);
		}
	}

	private void saveResponse(HttpResult httpResult) {  
		result = httpResult.getResult();
		message = httpResult.getMessage();
		code = httpResult.getCode();
	}
	public final JSONObject getResult() {
		return result;
	}

	public final String getMessage() {
		return message;
	}

	public final int getCode() {
		return code;
	}

}
