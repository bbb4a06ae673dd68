/*
 * Posts the worker ID, with the device position from MyApplication, to skill_GetSkillWorkerInfo.
 * It keeps the whole reply only on code 0, before sending 100. On any other outcome result keeps
 * its earlier value, which is null if no run has succeeded.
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
 * 请求一个技工的信息（skill_GetSkillWorkerInfo）：回复里有 distance、skillWorker（技工 JSON 文本）和
 * projectList。Sends 100 (result ready), 101 (business error) or -99999 (no connection).
 */
public final class SkillWorkerInfoTask implements Runnable {

	private Context context;
	private Handler handler;
	private String skillWorkerID;
	private JSONObject result;

	public SkillWorkerInfoTask(Context context, Handler handler, String skillWorkerID) {
		this.context = context;
		this.handler = handler;
		this.skillWorkerID = skillWorkerID;
	}

	@Override
	public final void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("skillWorkerID", skillWorkerID);
		// The coordinates are read when run starts, so they are whatever MyApplication holds at
		// that moment.
		params.put("longitude", MyApplication.longitude);
		params.put("latitude", MyApplication.latitude);
		HttpResult hs = new HttpRequest("skill_GetSkillWorkerInfo", params, context).execute();
		int code = hs.getResultCode();
		if (code == 0) {
			result = hs.getJson();
			handler.sendEmptyMessage(100);
		} else if (code == -99999) {
			handler.sendEmptyMessage(-99999);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	public final JSONObject getResult() {
		return result;
	}
}
