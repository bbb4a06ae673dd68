/*
 * The form opens either blank, with the logged-in user's mobile prefilled, or filled from the
 * passed address JSON. save() checks name, mobile and detail address, builds requestJson and posts
 * it through the inherited startRequest. handleResponse closes the screen once the base class
 * leaves a resultJson.
 */
package com.eldelix.activity.personal.address;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.eldelix.R;
import com.eldelix.base.BaseNetActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.Toast_Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建/编辑服务地址: type 0 adds a new address (user/addAddress); any other type edits the address
 * given as addressJsonObject (user/updateAddress). Saving goes back to the list.
 */
public class AddressEditActivity extends BaseNetActivity {
	private EditText nameEdit, mobileEdit, areaEdit, addressEdit;
	private RadioButton manButton;
	private int type;
	private JSONObject address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_address_edit);
		nameEdit = (EditText) findViewById(R.id.et_name);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		areaEdit = (EditText) findViewById(R.id.et_area);
		addressEdit = (EditText) findViewById(R.id.et_address);
		manButton = (RadioButton) findViewById(R.id.rb_man);
		Button saveButton = (Button) findViewById(R.id.bt_queding);
		initBackButton();

		// Defaults to 0 when the extra is absent, so callers that omit it get the add form.
		type = getIntent().getIntExtra("type", 0);
		if (type != 0) {
			// A missing or unparsable extra falls back to an empty object, so the fields show
			// blank text instead of the screen crashing.
			try {
				address = new JSONObject(getIntent().getStringExtra("addressJsonObject"));
			} catch (Exception e) {
				address = new JSONObject();
			}
			nameEdit.setText(address.optString("userName", ""));
			mobileEdit.setText(address.optString("mobile", ""));
			areaEdit.setText(address.optString("userArea", ""));
			addressEdit.setText(address.optString("address", ""));
			// Only an exact "男" checks the man button; any other value unchecks it, and save()
			// then sends 女.
			manButton.setChecked("男".equals(address.optString("sex", "")));
		} else {
			mobileEdit.setText(MyApplication.getUserMobile());
		}
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();
		String detail = addressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast_Util.showToast(this, "请输入联系人姓名");
			return;
		}
		// Requires exactly 11 digits starting with 1; trim removes only outer spaces, so inner
		// spaces, a leading +86 or 10 digits fail.
		if (!mobile.matches("1\\d{10}")) {
			Toast_Util.showToast(this, "请输入正确的手机号码");
			return;
		}
		if (TextUtils.isEmpty(detail)) {
			Toast_Util.showToast(this, "请输入详细地址");
			return;
		}
		// A fresh object on every save, so fields from an earlier attempt cannot linger. The area
		// field is optional and is sent even when empty.
		requestJson = new JSONObject();
		try {
			requestJson.put("userID", MyApplication.getUserID());
			requestJson.put("userName", name);
			requestJson.put("mobile", mobile);
			requestJson.put("sex", manButton.isChecked() ? "男" : "女");
			requestJson.put("userArea", areaEdit.getText().toString().trim());
			requestJson.put("address", detail);
			// Only updates carry addressID, which names the record being changed; adds leave it
			// out.
			if (type != 0) {
				requestJson.put("addressID", address.optString("addressID", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startRequest(requestJson, type == 0 ? "user/addAddress" : "user/updateAddress");
	}

	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		// Only the presence of resultJson is checked, so any response the base class accepts
		// counts as saved.
		if (resultJson != null) {
			Toast_Util.showToast(this, "保存成功");
			finish();
		}
	}
}
