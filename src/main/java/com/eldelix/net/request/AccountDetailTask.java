/*
 * Runs on a worker thread. It posts the logged-in user's ID to user/accountDetail, stores the
 * detailList rows in dataList, and only then sends 100. A refusal from the server sends 101 and no
 * connection sends -99999. After 100 the handler side reads the rows through getDataList.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取账户余额明细task：当前用户的收支记录（tradeType, addTime, amount, orderID）
 */
public final class AccountDetailTask implements Runnable {

	private Context context;
	private Handler handler;
	private ArrayList<JSONObject> dataList;

	public AccountDetailTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// Starts as an empty list, so getDataList has a list to return before any successful run
		// replaces it.
		this.dataList = new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", MyApplication.getUserID());
			HttpResult httpResult = new HttpRequest("user/accountDetail", params, context).execute();
			int code = httpResult.getCode();
			if (code == 0) {
				dataList = JsonUtil.jsonArray2List(httpResult.getResult().optJSONArray("detailList"));
				handler.sendEmptyMessage(100);
			} else if (code == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final ArrayList<JSONObject> getDataList() {
		return dataList;
	}
}
