/*
 * Posts the caller's parameter map to brand/brandStoreList, turns the storeList array into a list
 * of JSON rows, and then tells the handler the outcome. The parameter map is used exactly as
 * given.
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
 * 品牌门店搜索：按 brandID、storeName 和 orderType（""默认、1离我最近、2好评优先、3热销）取一个品牌的门店。
 * 结果通过 handler 回报：100 成功，101 失败，-99999 无网络。
 */
public final class ShopSearchTask implements Runnable {
	private Context context;
	private Handler handler;
	private HashMap<String, String> params;
	private ArrayList<JSONObject> shops = new ArrayList<JSONObject>();

	public ShopSearchTask(Context context, Handler handler, HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public final void run() {
		CommonUtil.logE("品牌门店搜索的提交参数：------------->" + params);
		HttpResult httpResult = new HttpRequest("brand/brandStoreList", params, context).execute();
		int code = httpResult.getCode();
		// The list is read before the code is checked, so it is replaced on every outcome. After a
		// failed connection the reply is an empty object and optJSONArray gives null, which goes
		// to JsonUtil unchanged.
		shops = JsonUtil.jsonArray2List(httpResult.getResult().optJSONArray("storeList"));
		if (code == 0) {
			handler.sendEmptyMessage(100);
		} else if (code == -99999) {
			handler.sendEmptyMessage(-99999);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	public final ArrayList<JSONObject> getShops() {
		return shops;
	}
}
