/*
 * Posts the caller's parameter map to store/storeSkillList. It stores the whole reply and the
 * skillList rows taken from it before the handler message goes out, so the handler side can read
 * both getters.
 */
package com.eldelix.net.request;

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
 * 到店技师列表：按 storeID（空为全部门店）、sex、skillWorkerName 分页取技师，附近的排在前面。
 * getResult() 是整个回复（含 totalCount/totalPages），getTechs() 是其中的 skillList。
 * 结果通过 handler 回报：100 成功，101 失败，-99999 无网络。
 */
public final class StoreTechListRequest implements Runnable {
	private Context context;
	private Handler handler;
	private HashMap<String, String> params;
	private JSONObject result;
	/**
	 * An empty list until a run replaces it.
	 */
	private ArrayList<JSONObject> techs = new ArrayList<JSONObject>();

	public StoreTechListRequest(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		CommonUtil.logE("到店技师列表的提交参数：------------->" + params);
		HttpResult httpResult = new HttpRequest("store/storeSkillList", params, context).execute();
		int code = httpResult.getCode();
		// Taken before the code check, so both getters are refreshed on every outcome. After a
		// failed connection this is an empty object, so getResult is not null once a run has
		// finished.
		result = httpResult.getResult();
		techs = JsonUtil.jsonArray2List(result.optJSONArray("skillList"));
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

	public final ArrayList<JSONObject> getTechs() {
		return techs;
	}
}
