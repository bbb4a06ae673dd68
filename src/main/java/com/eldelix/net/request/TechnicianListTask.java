/*
 * Requests the list of technicians who visit the customer. The constructor fixes sex, sort type,
 * sort key, city and page, and setSkillGrade may narrow the grade. run posts these values, with
 * the app's current longitude and latitude, to skill/getSkillList. Only for server code 0 is the
 * reply parsed into the worker list and the group skill grades, before 100 is posted to the
 * handler; -99999 passes through and other codes give 101. Both lists are created once and only
 * appended to, so a second run on the same object adds to the earlier entries.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;
import com.eldelix.net.http.HttpResult;
import com.eldelix.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传参数，请求获得上门技师列表
 * */
public final class TechnicianListTask implements Runnable{

	private Context context;
	private Handler handler;
	private JSONObject skillResult;
	private ArrayList<JSONObject> workers;	//技师的所有数据
	private ArrayList<String> skillGrades;	//分组后的各个技能组的技师技能类别列表
	private int orderByType;	//排序方式
	private String orderByKey;	//排序字段
	private String pageNum;	//查询当前页
	private String pageSize;	//页面大小
	private String city;	//城市
	private String sex;	//性别
	private String skillGrade;	//技师级别，为空时不筛选

	public TechnicianListTask(Context context, Handler handler,
			String sex, int orderByType, String orderByKey,
			String city, String pageNum, String pageSize) {
		this.context = context;
		this.handler = handler;
		this.workers = new ArrayList<JSONObject>();
		this.skillGrades = new ArrayList<String>();
		this.orderByType = orderByType;
		this.orderByKey = orderByKey;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.city = city;
		this.sex = sex;
	}

	@Override
	public final void run() {
		try {
			final HashMap<String, String> inJsonObject = new HashMap<String, String>();
			inJsonObject.put("sex", this.sex);	//性别
			// The int sort type is sent as its decimal string, so 2 becomes "2".
			inJsonObject.put("orderByType", this.orderByType+"");	//排序方式
			inJsonObject.put("orderByKey", this.orderByKey);	//排序字段
			inJsonObject.put("city", this.city);	//城市
			// The coordinates are read from MyApplication's static fields when the request is
			// sent, not when the task is built.
			inJsonObject.put("longitude", MyApplication.longitude+"");	//经度
			inJsonObject.put("latitude", MyApplication.latitude+"");	//纬度
			inJsonObject.put("pageNum", this.pageNum);	//查询当前页
			inJsonObject.put("pageSize", this.pageSize);	//页面大小
			// Without a grade, the key is left out entirely rather than sent as an empty value.
			if (this.skillGrade != null) {
				inJsonObject.put("skillGrade", this.skillGrade);	//技师级别
			}
			
			CommonUtil.logE("上门技师：GetTechnicianList------>inJsonObject--------------->" + inJsonObject);
			HttpRequest hr = new HttpRequest("skill/getSkillList", inJsonObject, context);
			HttpResult hs = hr.execute();
			final int code = hs.getResultCode();
			if(code == 0){
				parseResponse(hs);
				handler.sendEmptyMessage(100);
			}else if(code == -99999){
				handler.sendEmptyMessage(-99999);
			}else{
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseResponse(HttpResult httpResult) {
		this.skillResult = httpResult.getJson();
		// The early returns here also skip the grade groups, so a missing or empty
		// "skillWorkerList" leaves skillGrades empty even when "groupSkillGrade" has entries.
		JSONArray array = skillResult.optJSONArray("skillWorkerList");// 技工集合
		if (array == null) {
			return;
		}
		JSONObject obj = null;
		if (0 == array.length()) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			try {	
				obj = array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				// Non-object entries are skipped, and the rest of the list is still read.
				continue;
			}
			this.workers.add(obj);
		}
		
		JSONArray array2 = skillResult.optJSONArray("groupSkillGrade");// 所有分组的技能类别
		if (array2 == null) {
			return;
		}
		String s = null;
		if (0 == array2.length()) {
			return;
		}
		for (int i = 0; i < array2.length(); i++) {
			try {
				s = array2.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			this.skillGrades.add(s);
		}
	}

	/** Only technicians of this grade are listed; null lists every grade. */
	public final void setSkillGrade(String skillGrade) {
		this.skillGrade = skillGrade;
	}

	public final JSONObject getSkillResult() {
		return skillResult;
	}
	
	public final ArrayList<JSONObject> getWorkers() {
		return workers;
	}

	/** The skill grades of the groups ("groupSkillGrade"), as level choices. */
	public final String[] getLevelItems() {
		// Returns an empty array, never null, when no grades were parsed.
		return skillGrades.toArray(new String[0]);
	}
	
}
