/*
 * Order list tab whose netCall ignores its argument and sends the user ID with status "1"; on a
 * JSONException nothing is sent.
 */
package com.eldelix.fragment.order;

import com.eldelix.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单
 *
 */
public class FragmentNotPay extends FrameBaseOrder {

	@Override
	public void netCall(JSONObject in) {
		try {
			JSONObject out = new JSONObject();
			out.put("userID", MyApplication.getUserID());
			out.put("status", "1");
			super.netCall(out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
