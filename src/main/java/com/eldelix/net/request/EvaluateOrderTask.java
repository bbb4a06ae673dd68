/*
 * Submits a review of one order to order/evaluateOrder. The constructor only stores the order ID,
 * star level, remark text and bed remark. run builds the parameter map from these plus
 * MyApplication.getUserID() and sends it. The Handler gets 100 for code 0, -99999 as is, and 101
 * for any other code or a thrown exception, so a failed request is still reported.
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
 * 评论订单任务
 * 
 * 
 */
public final class EvaluateOrderTask implements Runnable {

	private Handler handler;
	private String orderId ;	//订单ID
	private String starLevel;	//星级
	private String remark;		//备注
	private String bedCommentRemark; //床位评价备注
	private JSONObject response;
	private String message=null;

	private Context context;

	public EvaluateOrderTask(Context context, Handler handler,String orderId,
			String starLevel,String remark,String bedCommentRemark) {
		this.context = context;
		this.handler = handler;
		this.orderId=orderId;
		this.starLevel=starLevel;
		this.remark=remark;
		this.bedCommentRemark=bedCommentRemark;
	}

	@Override
	public final void run() {

		try {

			// HashMap accepts null values, so a null constructor argument is put into the map as
			// is.
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("userID", MyApplication.getUserID());
			params.put("orderID", orderId);
			params.put("starLevel", starLevel);
			params.put("remark", remark);
			params.put("bedCommentRemark", bedCommentRemark);
			
			HttpRequest mHttpRequest = new HttpRequest(
					"order/evaluateOrder", params,context);
			HttpResult httpResult=mHttpRequest.execute();
			response=httpResult.getData();
			message=httpResult.getMessage();
			int resultCode=httpResult.getCode();
			if (resultCode == 0) {
				handler.sendEmptyMessage(100);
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



	/**
	 * Null until run has received a result.
	 */
	public String getMessage() {
		return message;
	}

}
