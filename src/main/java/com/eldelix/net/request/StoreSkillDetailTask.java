/*
 * Fetches an in-store skill worker's detail from "store/storeSkillDetailInfo" with the worker id,
 * the app's coordinates as lng and lat, and the user id. detail is assigned only for code 0, just
 * before the handler gets 100. For -99999 or any other code (101), the handler is notified and
 * detail keeps its earlier value, which is null on a fresh task.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/** 获取到店服务师傅详情信息 */
public final class StoreSkillDetailTask implements Runnable {
	private Context context;
	private Handler handler;
	private String skillWorkerId;
	private HashMap<String, String> params;
	private JSONObject detail;

	public StoreSkillDetailTask(Context context, Handler handler,
			String skillWorkerId) {
		this.context = context;
		this.handler = handler;
		this.skillWorkerId = skillWorkerId;
	}

	@Override
	public final void run() {
		try {
			// Parameters are built on the first run only, so later runs of the same instance
			// resend the location and user id captured then.
			if (params == null) {
				params = new HashMap<String, String>();
				params.put("skillWorkerID", skillWorkerId);
				params.put("lng", MyApplication.longitude + "");
				params.put("lat", MyApplication.latitude + "");
				params.put("userID", MyApplication.getUserID());
			}
			HttpResult httpResult = new HttpRequest(
					"store/storeSkillDetailInfo", params, context).execute();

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
