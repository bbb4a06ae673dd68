/*
 * Posts the caller's parameter map to store/servListByPosition. It keeps the whole reply as page
 * info and that reply's servList rows as list data, and sets both before the handler hears the
 * outcome.
 */
package com.eldelix.net.task;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 按部位（positionID，空为全部）取各门店的服务项目，分页，orderType 排序。
 * getPageInfo() 是整个回复（含 totalCount/totalPages），getListData() 是其中的 servList。
 * 结果通过 handler 回报：100 成功，101 失败，-99999 无网络。
 */
public final class ListRequestTask implements Runnable {
	private Context context;
	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject pageInfo;
	/**
	 * An empty list until a run replaces it.
	 */
	private ArrayList<JSONObject> listData = new ArrayList<JSONObject>();

	public ListRequestTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		CommonUtil.logE("按部位获取服务列表的提交参数：------------->" + params);
		HttpResult httpResult = new HttpRequest("store/servListByPosition", params, context).execute();
		int code = httpResult.getCode();
		// Taken before the code check, so both fields are refreshed on every outcome. After a
		// failed connection this is an empty object and optJSONArray gives null.
		pageInfo = httpResult.getResult();
		listData = JsonUtil.jsonArray2List(pageInfo.optJSONArray("servList"));
		if (code == 0) {
			handler.sendEmptyMessage(100);
		} else if (code == -99999) {
			handler.sendEmptyMessage(-99999);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	public final JSONObject getPageInfo() {
		return pageInfo;
	}

	public final ArrayList<JSONObject> getListData() {
		return listData;
	}
}
