/*
 * Order list tab whose netCall ignores its argument and sends the user ID with orderStatus "6"; on
 * a JSONException nothing is sent.
 */
package com.eldelix.fragment.order;

import com.eldelix.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCompleteComment extends FrameBaseOrder {

	@Override
	public void netCall(JSONObject in) {
		try {
			JSONObject out = new JSONObject();
			out.put("userID", MyApplication.getUserID());
			out.put("orderStatus", "6");
			super.netCall(out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
