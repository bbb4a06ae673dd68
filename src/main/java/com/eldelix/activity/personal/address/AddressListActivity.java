/*
 * Shows the signed-in user's saved addresses and routes a tapped address by the static sourceCode
 * mode taken from the launching intent. Each onResume posts the user ID to user/userAddress
 * through the base class, and handleResponse refills the adapter with default addresses ahead of
 * the rest and switches to the empty view when nothing comes back. A tap does one of three things:
 * it returns the address JSON as an activity result, hands it to a static callback on a booking
 * screen, or opens the manage screen. Every exit path resets sourceCode to -1. The title bar's
 * back and add buttons share one listener.
 */
package com.eldelix.activity.personal.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_Store_OnlyVisitActivity;
import com.eldelix.base.BaseNetActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_getAddress_Interface;
import com.eldelix.fragment.Appoint_FragmentVisit;
import com.eldelix.net.request.AreaListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址选择
 */
public class AddressListActivity extends BaseNetActivity {
	/**
	 * Mode value meaning the caller started this screen for a result and expects the picked
	 * address back in the result intent.
	 */
	private static final int GET_CODE = 1001;// 获得收货地址code
	private AddressListActivity.ResultHandler handler2;
	private AreaListTask loader;
	private LinearLayout backLayout;
	private AddressListViewAdapter adapter;
	private ListView listView;
	private TextView addButton;
	/**
	 * Static, so it outlives this instance; ResultHandler writes it on message 100.
	 */
	public static JSONObject addressJSONObject;
	/**
	 * Static mode flag; -1 means plain browsing, where a tap opens the manage screen.
	 */
	public static int sourceCode = -1;
	private RelativeLayout emptyLayout;
	Context context3 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal_address_list);
		context3 = this;
		// Callers name their booking view by the APPOINTMENT_VIEW extra (1001 pick by result).
		sourceCode = getIntent().getIntExtra("APPOINTMENT_VIEW", sourceCode);
		handler2 = new AddressListActivity.ResultHandler();
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_wudingdan);
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		addButton = (TextView) findViewById(R.id.tv_add);
		listView = (ListView) findViewById(R.id.listView);

		// Stays hidden until the first response shows whether any addresses exist.
		emptyLayout.setVisibility(View.GONE);
		adapter = new AddressListViewAdapter(context3);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are the JSONObjects held by the adapter, in the default-first order built
				// by handleResponse.
				JSONObject selectItem = (JSONObject) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				CommonUtil.log("----APPOINTMENT_VIEW------:" + AddressListActivity.sourceCode);
				if (AddressListActivity.sourceCode == GET_CODE) {
					// Reset before finishing so the next opening starts in browse mode unless its
					// intent says otherwise.
					AddressListActivity.sourceCode = -1;
					intent.putExtra("addressJsonObject", selectItem.toString());
					AddressListActivity.this.setResult(Activity.RESULT_OK, intent);
					finish();
				} else if (AddressListActivity.sourceCode == 1002 || AddressListActivity.sourceCode == 1005) {
					// 1002 and 1005 hand the pick to the caller's callback.
					Appoint_getAddress_Interface back = AddressListActivity.sourceCode == 1002
							? Appoint_FragmentVisit.appoint_getAddress_Interface : S_Apponitment_Store_OnlyVisitActivity.callBackAddress;
					AddressListActivity.sourceCode = -1;
					// The callback receives the address as a JSON string; it is a static field on
					// the other screen and must be set before this mode is used.
					back.recallAddress(selectItem.toString());
					finish();
				} else {
					// In browse mode this screen stays open, and onResume reloads the list when
					// the user comes back from managing the address.
					AddressListActivity.sourceCode = -1;
					intent.setClass(context3, AddressManageActivity.class);
					intent.putExtra("addressJsonObject", selectItem.toString());
					startActivity(intent);
				}
			}
		});
		initBackButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh request runs each time the screen resumes, so changes made in
		// AddressManageActivity or AddressEditActivity show up.
		requestJson = new JSONObject();
		try {
			requestJson.put("userID", MyApplication.getUserID());
			super.startRequest(requestJson, "user/userAddress");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public void onBackPressed() {
		// Clears the mode so leaving by back leaves no stale pick mode behind.
		AddressListActivity.sourceCode =-1;
		super.onBackPressed();
	}


	/**
	 * 设置顶部按钮的点击监听
	 */
	@Override
	protected final void initBackButton() {
		TitleClickListener titleClickListener = new TitleClickListener();
		backLayout.setOnClickListener(titleClickListener);
		addButton.setOnClickListener(titleClickListener);
	}

	/**
	 * 顶部按钮点击监听
	 */
	final class TitleClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_back1:
				// Goes through onBackPressed so the sourceCode reset runs for the title button
				// too.
				onBackPressed();
				break;
			case R.id.tv_add:
				// 跳转到新建界面
				intent = new Intent();
				intent.setClass(context3, AddressEditActivity.class);
				intent.putExtra("type", 0); // 告诉新建时，type = 0
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public final void handleResponse(Message msg) {
		super.handleResponse(msg);
		// resultJson is read after super.handleResponse(msg); when it is null the current list is
		// left untouched.
		if (resultJson != null) {
			adapter.clear();
			ArrayList<JSONObject> hishlist = JsonUtil.jsonArray2List(resultJson.optJSONArray("data"));
			// Two passes put isDefault "1" entries first and keep server order within each group;
			// for isDefault values 0, 1, 0 the second address lands at position 0, which the
			// adapter styles as the default. Entries with any other isDefault value are not added.
			for (int i = 0; i < hishlist.size(); i ++){
				JSONObject tempHashtable = hishlist.get(i);
				if("1".equals(tempHashtable.optString("isDefault", ""))){
					adapter.add(tempHashtable);
				}
			}
			for (int i = 0; i < hishlist.size(); i ++){
				JSONObject tempHashtable = hishlist.get(i);
				if("0".equals(tempHashtable.optString("isDefault", ""))){
					adapter.add(tempHashtable);
				}
			}
			adapter.notifyDataSetChanged();
			// Chooses between the list and the empty placeholder by the size of the returned
			// array.
			if (hishlist.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Maps message codes to outcomes: 100 stores loader's response in the static
	 * addressJSONObject, 101 shows a download-failure toast, -99999 shows a no-connection dialog,
	 * and other codes are ignored.
	 */
	final class ResultHandler extends Handler{
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				addressJSONObject = loader.getResponse();
				break;
			case 101:
				DialogUtils.showToastMsg(context3, getString( R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}
}
