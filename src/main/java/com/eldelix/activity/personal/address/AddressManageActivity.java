/*
 * Shows the name with a title taken from sex, the mobile, and the area joined to the detail
 * address, and wires each button to one action. Edit hands the same JSON to AddressEditActivity as
 * type 1 and closes this screen. Delete and set-default post userID and addressID, then close on a
 * response.
 */
package com.eldelix.activity.personal.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.BaseNetActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.Toast_Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理服务地址: the address given as addressJsonObject, to edit (AddressEditActivity), delete
 * (user/deleteAddress) or make the default (user/setDefaultAddress); each goes back to the list.
 */
public class AddressManageActivity extends BaseNetActivity implements View.OnClickListener {
	private JSONObject address;
	/**
	 * The message for whichever action was sent last, shown by handleResponse.
	 */
	private String doneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_address_manage);
		try {
			address = new JSONObject(getIntent().getStringExtra("addressJsonObject"));
		} catch (Exception e) {
			address = new JSONObject();
		}
		// An unknown or empty sex adds no title; e.g. 男 shows the name followed by " 先生".
		String sex = address.optString("sex", "");
		((TextView) findViewById(R.id.tv_name)).setText(address.optString("userName", "")
				+ ("男".equals(sex) ? " 先生" : "女".equals(sex) ? " 女士" : ""));
		((TextView) findViewById(R.id.tv_mobile)).setText(address.optString("mobile", ""));
		((TextView) findViewById(R.id.tv_address)).setText(address.optString("userArea", "")
				+ address.optString("address", ""));
		findViewById(R.id.bt_bianji).setOnClickListener(this);
		findViewById(R.id.bt_shanchu).setOnClickListener(this);
		View defaultButton = findViewById(R.id.bt_shezhimoren);
		defaultButton.setOnClickListener(this);
		// Hidden when this address is already the default, since setting it again would change
		// nothing.
		defaultButton.setVisibility("1".equals(address.optString("isDefault", "")) ? View.GONE : View.VISIBLE);
		initBackButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bianji:
			Intent intent = new Intent(this, AddressEditActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("addressJsonObject", address.toString());
			startActivity(intent);
			// Closed right away, so leaving the edit screen returns to whatever opened this one
			// instead of to these now stale details.
			finish();
			break;
		case R.id.bt_shanchu:
			// Set before sending, so the shared handleResponse shows the message that matches the
			// action.
			doneText = "删除成功";
			send("user/deleteAddress");
			break;
		case R.id.bt_shezhimoren:
			doneText = "已设为默认地址";
			send("user/setDefaultAddress");
			break;
		default:
			break;
		}
	}

	private void send(String path) {
		requestJson = new JSONObject();
		try {
			requestJson.put("userID", MyApplication.getUserID());
			requestJson.put("addressID", address.optString("addressID", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startRequest(requestJson, path);
	}

	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		if (resultJson != null) {
			Toast_Util.showToast(this, doneText);
			finish();
		}
	}
}
