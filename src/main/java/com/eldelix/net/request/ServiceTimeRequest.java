/*
 * Posts the caller's parameter map unchanged to skill/getServiceTimeList. It stores the reply,
 * message and code before telling the handler, so the getters are ready when the message is
 * handled. No parameter is checked here; the caller chooses the keys and values.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取服务时间表: the bookable times of the coming days (skillWorkerID, servID, beltCount, dayCount),
 * read by HandleServiceTimeUtil.getDayArray. The handler gets 100, 101 or -99999.
 */
public final class ServiceTimeRequest implements Runnable {

	private Context context;
	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject response;
	private String message;
	private int code;

	public ServiceTimeRequest(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		CommonUtil.log("ServiceTimeRequest----params--------------->" + params);
		HttpResult result = new HttpRequest("skill/getServiceTimeList", params, context).execute();
		// Stored on every outcome; after a failed connection it is an empty JSONObject rather than
		// null.
		response = result.getJson();
		message = result.getMessage();
		code = result.getCode();
		if (code == 0) {
			handler.sendEmptyMessage(100);
		} else if (code == -99999) {
			handler.sendEmptyMessage(-99999);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	public final JSONObject getResponse() {
		return response;
	}

	public final String getMessage() {
		return message;
	}

	public final int getCode() {
		return code;
	}
}
