/*
 * Asks order/deleteOrder to delete a saved order using the caller's parameters and tells the
 * Handler the outcome. The task carries a list position that it does not send; on code 0 it
 * returns that position in the message's obj. The data, message and code are stored for the
 * getters. A code of -99999 is passed on, and any other code or an exception gives 101.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 删除后台保存的订单
 *
 */
public final class DeleteOrderTask implements Runnable {

	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject response;
	private String message=null;
	private int code;
	private int position;

	private Context context;

	public DeleteOrderTask(Context context, Handler handler,int position,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		this.position=position;
	}

	@Override
	public final void run() {

		try {

			
			HttpRequest mHttpRequest = new HttpRequest(
					"order/deleteOrder", params,context);
			HttpResult result=mHttpRequest.execute();
			int resultCode=result.getCode();
			response=result.getData();
			message=result.getMessage();
			code=result.getCode();
			
			
			if (resultCode == 0) {
				
				CommonUtil.log("=====================================item_position:"+position);
				
				// obtainMessage takes a pooled Message bound to this handler. The position is
				// boxed into obj, so the receiver must cast it back; for example, 3 arrives as
				// Integer 3.
				Message msg=handler.obtainMessage();
				msg.obj=position;
				msg.what=100;
				handler.sendMessage(msg);
				
			} else if (resultCode == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(101);
		}
	}


	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

}
