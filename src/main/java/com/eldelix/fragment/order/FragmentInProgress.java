/*
 * Order list tab whose netCall ignores its argument and sends the user ID with status "3"; on a
 * JSONException nothing is sent.
 */
package com.eldelix.fragment.order;

import com.eldelix.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInProgress extends FrameBaseOrder {

	@Override
	public void netCall(JSONObject in) {
		try {
			JSONObject out = new JSONObject();
			out.put("userID", MyApplication.getUserID());
			out.put("status", "3");
			super.netCall(out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
