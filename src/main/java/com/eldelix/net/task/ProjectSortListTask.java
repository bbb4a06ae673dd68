/*
 * Asks store/projectSortList with an empty parameter map, so the posted body is empty. The whole
 * reply is kept before the handler message is sent.
 */
package com.eldelix.net.task;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 项目分类（按身体部位）列表；getResult() 是整个回复，分类在 projectSortList 里。
 * 结果通过 handler 回报：100 成功，101 失败，-99999 无网络。
 */
public final class ProjectSortListTask implements Runnable {
	private Context context;
	private Handler handler;
	private JSONObject result;

	public ProjectSortListTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpResult httpResult = new HttpRequest("store/projectSortList", params, context).execute();
		int code = httpResult.getCode();
		// Stored on every outcome; after a failed connection it is an empty JSONObject.
		result = httpResult.getResult();
		if (code == 0) {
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
