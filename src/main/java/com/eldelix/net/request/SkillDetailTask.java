/*
 * Fetches a skill worker's detail from "skill/getSkillDetailInfo", sending the worker id, the
 * app-wide longitude and latitude, and the user id. Only a response with code 0 stores its body in
 * detail before the handler gets 100. For -99999 or any other code (101), detail keeps its earlier
 * value, which is null on a fresh task.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/** 技师详情获取task */
public final class SkillDetailTask implements Runnable {

	private JSONObject detail;
	private Context context;
	private Handler handler;
	private String skillWorkerId;
	private HashMap<String, String> params;

	public SkillDetailTask(Context context, Handler handler, String skillWorkerId) {
		this.context = context;
		this.handler = handler;
		this.skillWorkerId = skillWorkerId;
	}

	@Override
	public final void run() {
		try {
			// The map is built on the first run only and then reused. A second run of the same
			// instance therefore resends the coordinates and user id captured the first time.
			if (params == null) {
				params = new HashMap<String, String>();
				params.put("skillWorkerID", skillWorkerId);
				// Appending "" turns the numeric coordinate into its string form for the parameter
				// map.
				params.put("longitude", MyApplication.longitude + "");
				params.put("latitude", MyApplication.latitude + "");
				params.put("userID", MyApplication.getUserID());
			}
			HttpResult httpResult = new HttpRequest(
					"skill/getSkillDetailInfo", params, context).execute();

			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();
			if (codeFlag == 0) {
				detail = httpResult.getResult();
				handler.sendEmptyMessage(100);
			} else if (codeFlag == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final JSONObject getDetail() {
		return detail;
	}
}
