/*
 * Order list tab whose netCall ignores its argument and sends the user ID with status "5"; on a
 * JSONException nothing is sent.
 */
package com.eldelix.fragment.order;

import com.eldelix.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未点评订单
 *
 */
public class FragmentNotComment extends FrameBaseOrder {

	@Override
	public void netCall(JSONObject in) {
		try {
			JSONObject out = new JSONObject();
			out.put("userID", MyApplication.getUserID());
			out.put("status", "5");
			super.netCall(out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
