/*
 * Loads one page of the current user's mall orders by posting userID, pageNum and pageSize to the
 * endpoint held in path. saveResponse stores the body, message and code and copies the "orderList"
 * objects into orders for every response. The handler then gets 100, -99999 or 101. The class is
 * not final and run and the getters are final, so a subclass can change only the endpoint, and
 * that endpoint must return the same orderList shape.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*** 获取商城订单列表task */
public class StoreOrderListTask implements Runnable {

	private Context context;
	private Handler handler;
	private ArrayList<JSONObject> orders;
	private JSONObject result;
	private String pageNum;
	private String pageSize;
	private String message = null;
	private int code;
	/**
	 * path is read on each run, so a subclass that assigns it in its own constructor has its value
	 * in place before run is called.
	 */
	protected String path = "storeorder/storeOrderList";

	public StoreOrderListTask(Context context, Handler handler,
			String pageNum, String pageSize) {
		this.context = context;
		this.handler = handler;
		// Orders are only appended to, so running one instance again adds the new page after the
		// earlier one.
		this.orders = new ArrayList<JSONObject>();
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", MyApplication.getUserID());
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
			HttpResult httpResult = new HttpRequest(
					path, params, context).execute();
			// 判断数据是否获取成功

			int codeFlag = httpResult.getCode();
			saveResponse(httpResult);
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

	private void saveResponse(HttpResult httpResult) {
		result = httpResult.getResult();
		message = httpResult.getMessage();
		code = httpResult.getCode();

		JSONArray array = result.optJSONArray("orderList");
		// With no "orderList" or an empty one, orders stays as it was while result, message and
		// code are already updated.
		if (array == null || array.length() == 0) {
			return;
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject object;
			try {
				// A non-object entry is logged and skipped, so orders can hold fewer items than
				// the array.
				object = array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			orders.add(object);
		}

	}

	public final JSONObject getResult() {
		return result;
	}

	public final ArrayList<JSONObject> getOrders() {
		return orders;
	}

	public final String getMessage() {
		return message;
	}

	public final int getCode() {
		return code;
	}
}
