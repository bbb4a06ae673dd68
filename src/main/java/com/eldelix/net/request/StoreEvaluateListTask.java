/*
 * Sends a caller-built parameter map to "store/storeEvaluateList" and keeps the whole response
 * object without pulling out a list. Callers read the evaluation entries from getResult
 * themselves. Result, message and code are set before the handler gets 100 for code 0, -99999 for
 * -99999, or 101 otherwise.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/***
 * 店铺评论列表获取
 */
public final class StoreEvaluateListTask implements Runnable {
	private Context context;
	private Handler handler;
	private JSONObject result = null;
	private String message = null;
	private int code;
	private HashMap<String, String> params;

	public StoreEvaluateListTask(Context context, Handler handler,
			HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		// The map is kept by reference, so the contents it holds when run executes are what gets
		// sent.
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			CommonUtil.logE("获取店铺评价列表的提交参数：------------->" + params);
			HttpResult httpResult = new HttpRequest("store/storeEvaluateList", params, context).execute();
			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();

			result = httpResult.getResult();
			message = httpResult.getMessage();
			code = httpResult.getCode();

			if (codeFlag == 0) {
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

	public final JSONObject getResult() {
		return result;
	}

}
