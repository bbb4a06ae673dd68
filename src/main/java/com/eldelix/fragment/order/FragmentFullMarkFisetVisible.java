/*
 * Order list tab for all orders, whose netCall ignores its argument and sends only the user ID,
 * with no status field.
 */
package com.eldelix.fragment.order;

import com.eldelix.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单
 *
 */
public class FragmentFullMarkFisetVisible extends FrameBaseOrder {

	@Override
	public void netCall(JSONObject in) {
		try {
			JSONObject out = new JSONObject();
			out.put("userID", MyApplication.getUserID());
			super.netCall(out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
