/*
 * Loads the bed-review remark options from order/getBedCommentRemarkList with no parameters. run
 * executes the request and passes the result to parseRemarks, which stores the message and code
 * and collects the entries. Only after that does run signal the Handler: 100 for code 0, -99999
 * passed through, or 101. An exception anywhere, including a null data object, is printed, and the
 * Handler gets nothing.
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

/**
 * 获取床位评价备注列表
 * 
 */
public final class BedCommentRemarkTask implements Runnable {

	private Handler handler;
	private ArrayList<JSONObject> remarks;
	private String message=null;

	private int code;

	private Context context;

	public BedCommentRemarkTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.remarks=new ArrayList<JSONObject>();
	}

	@Override
	public final void run() {

		try {

			HashMap<String, String> params=new HashMap<String, String>();
			HttpRequest mHttpRequest = new HttpRequest(
					"order/getBedCommentRemarkList",params,context);
			HttpResult result=mHttpRequest.execute();
			int resultCode=result.getCode();
			
			parseRemarks(result);
			if (resultCode == 0) {
				handler.sendEmptyMessage(100);
			} else if (resultCode == -99999) {
				handler.sendEmptyMessage(-99999);
			} else {
				handler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the array under "betCommentList". A missing or empty array leaves remarks unchanged.
	 * An entry that is not a JSON object is printed and skipped, so [obj, 5, obj] adds two
	 * remarks.
	 */
	private void parseRemarks(HttpResult result) {

		JSONObject jsonObject=result.getData();
		message=result.getMessage();
		code=result.getCode();
		
		JSONArray dataArr=jsonObject.optJSONArray("betCommentList");
		if (dataArr != null && dataArr.length() != 0) {
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject data= null;
				try {
					data = dataArr.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				remarks.add(data);
				
			}
		}
		
	}
	
	/**
	 * Returns the list filled by parseRemarks, not a copy.
	 */
	public ArrayList<JSONObject> getRemarks() {
		return remarks;
	}


}
