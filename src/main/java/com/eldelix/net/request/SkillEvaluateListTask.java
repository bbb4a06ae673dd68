/*
 * Requests one page of a skill worker's evaluations from "skill/getSkillEvaluateList", passing the
 * worker id, page number and page size as strings. Only when the response code is 0 is the body
 * saved and its "evaluateList" copied into evaluations, and then the handler gets 100. For -99999
 * or any other code (101), result stays null and the list stays empty on a fresh task.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 技师评论列表获取task */
public final class SkillEvaluateListTask implements Runnable {
	private Context context;
	private Handler handler;
	private JSONObject result = null;
	private ArrayList<JSONObject> evaluations;
	private String skillWorkerId;
	private String pageNum;
	private String pageSize;

	public SkillEvaluateListTask(Context context, Handler handler,String skillWorkerId,String pageNum,String pageZize) {
		this.context = context;
		this.handler = handler;
		// Each run appends to this list without clearing it, so reusing an instance mixes pages.
		this.evaluations = new ArrayList<JSONObject>();
		this.skillWorkerId = skillWorkerId;
		this.pageNum = pageNum;
		// The constructor's last argument is stored here and sent under the "pageSize" key.
		this.pageSize = pageZize;
	}

	@Override
	public final void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("skillWorkerID", skillWorkerId);
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
			HttpResult httpResult = new HttpRequest(
					"skill/getSkillEvaluateList", params, context)
					.execute();
			// 判断数据是否获取成功
			int codeFlag = httpResult.getCode();
			if (codeFlag == 0) {
				saveResponse(httpResult);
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
		JSONArray array = result.optJSONArray("evaluateList");
		// A missing or empty "evaluateList" leaves evaluations empty, but result is already set,
		// so other fields of the body stay readable.
		if (array == null || array.length() == 0) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object;
			try {
				// An entry that is not an object is skipped after logging, and later entries are
				// still collected.
				object = array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			evaluations.add(object);
		}
	}

	public final JSONObject getResult() {
		return result;
	}

	public final ArrayList<JSONObject> getEvaluations() {
		return evaluations;
	}

}
