/*
 * Posts one rating of a store order, with the current user's ID, to storeorder/evaluateStoreOrder.
 * The server's text is saved in message before any handler message goes out, so the receiver can
 * call getMessage at once. Unlike most tasks here, an exception thrown during the call is reported
 * as 101 as well.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

/**
 * 评价到店订单：技师评分、服务评分、店铺评分、评价内容和评价标签（ID，逗号分隔）。
 * 100 成功，-99999 无网络，101 失败（getMessage 为服务器给的原因）。
 */
public final class CommentTask implements Runnable {

	private Context context;
	private Handler handler;
	private String orderId;
	private String skillScore;
	private String serviceScore;
	private String storeScore;
	private String content;
	private String tagIds;
	/**
	 * Stays null until run has finished a request.
	 */
	private String message = null;

	public CommentTask(Context context, Handler handler, String orderId, String skillScore,
			String serviceScore, String storeScore, String content, String tagIds) {
		this.context = context;
		this.handler = handler;
		this.orderId = orderId;
		this.skillScore = skillScore;
		this.serviceScore = serviceScore;
		this.storeScore = storeScore;
		this.content = content;
		this.tagIds = tagIds;
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", MyApplication.getUserID());
			params.put("orderID", orderId);
			params.put("skillScore", skillScore);
			params.put("servScore", serviceScore);
			params.put("storeScore", storeScore);
			params.put("content", content);
			// The tag IDs go out under the server's key bedCommentRemark, passed through as given.
			params.put("bedCommentRemark", tagIds);
			HttpResult httpResult = new HttpRequest("storeorder/evaluateStoreOrder", params, context).execute();
			// Saved on every outcome, including success; when there is no connection it is the
			// empty string that HttpRequest sets.
			message = httpResult.getMessage();
			int code = httpResult.getCode();
			if (code == 0) {
				handler.sendEmptyMessage(100);
			} else if (code == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(101);
		}
	}

	public final String getMessage() {
		return message;
	}
}
