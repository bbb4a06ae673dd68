/*
 * Lets the user pick a technician for an in-store service from one list fetched from the server
 * and returns the pick to the calling screen. Booking details arrive as a JSON string extra and
 * are read into fields. Together with the device location from MyApplication, they form the
 * request map that StoreSkillListTask sends on a background thread as soon as the screen is
 * created. StoreTechnicianHandler receives the task's messages on the main thread and fills the
 * adapter; a row click stores the selection, and the appoint button returns it as JSON text.
 */
package com.eldelix.activity.select_service_technician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.StoreSkillListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Select_ServiceTechnicianList_Activity_Store extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Button appointButton;
	private ListView technicianList;

	SelectTechnical_ListViewAdapter_store technicianAdapter;
	public Handler handler;
	private HashMap<String, String> requestParams = null;

	private StoreSkillListTask technicianRequest;// 到店技师列表的请求
	private ArrayList<JSONObject> technicians = null;
	private int mode = 1;
	JSONObject selectedTechnical = null;// 选中的技师
	private Intent resultIntent = new Intent();
	public static Activity activity;
	/**
	 * These stay null when the extra is missing, empty or fails to parse; a key missing from valid
	 * JSON gives "" instead because of optString.
	 */
	private String serviceId, beltCount, serviceTime, servGradeId, servType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_service_technicianlist_store);
		this.context = this;
		this.activity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String jsonStr = bundle.getString("jsonObject");
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					serviceId = jsonObject.optString("servID", "");
					beltCount = jsonObject.optString("beltCount", "");
					serviceTime = jsonObject.optString("dateTime", "");
					servGradeId = jsonObject.optString("servGradeID", "");
					servType = jsonObject.optString("servType", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Created in onCreate on the main thread, before the task that receives it is started.
		this.handler = new StoreTechnicianHandler();
		// 初始化UI
		technicianList = (ListView) this.findViewById(R.id.lv_seystem_match);
		appointButton = (Button) this.findViewById(R.id.bt_appoint_select);

		appointButton.setOnClickListener(this);

		// 初始化数据
		technicianAdapter = new SelectTechnical_ListViewAdapter_store(context);
		technicianList.setAdapter(technicianAdapter);

		// 设置选中状态
		technicianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the clicked row, redraws the list and keeps the row object read back from
				// the adapter.
				technicianAdapter.setSeclection(position);
				technicianAdapter.notifyDataSetChanged();
				selectedTechnical = (JSONObject) parent.getAdapter().getItem(position);
			}
		});
		initBackButton();
		// Built only once, with no reload, so the list reflects the location and booking values
		// present at creation. The serviceTime key carries the value read from "dateTime".
		requestParams = new HashMap<String, String>();
		requestParams.put("lng", MyApplication.longitude);
		requestParams.put("lat", MyApplication.latitude);
		requestParams.put("servID", serviceId);
		requestParams.put("beltCount", beltCount);
		requestParams.put("serviceTime", serviceTime);
		requestParams.put("servType", servType);
		requestParams.put("servGradeID", servGradeId);
		// In this screen the dialog is closed by the handler's 100 and 101 branches.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		technicianRequest = new StoreSkillListTask(context, handler, requestParams);
		new Thread(technicianRequest).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_appoint_select:
			CommonUtil.log("选择的技师：selectedTechnicalObject:" + selectedTechnical);
			// With no row clicked, the screen stays open and a toast asks for a pick.
			if (selectedTechnical == null) {
				Toast_Util.showToast(context, "您还没有选择技师");
				return;
			}
			CommonUtil.log("lv_has_services---skillWorkerID--------------------------> " + selectedTechnical.optString("skillWorkerID", ""));
			// Sent back as JSON text with result code 2002, the same form the other technician
			// screen uses.
			resultIntent.putExtra("selectedTechnicalObject", selectedTechnical.toString());
			this.setResult(2002, resultIntent);
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 加载到店技师列表
	 * 
	 */
	final class StoreTechnicianHandler extends Handler {

		/**
		 * Message -99999 shows the not-connected dialog, 100 fills the list and 101 reports the
		 * failure; any other code is ignored.
		 */
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				// This task's rows come from getSkillList; clear followed by add replaces the rows
				// instead of appending to them.
				technicians = technicianRequest.getSkillList();
				technicianAdapter.clear();
				technicianAdapter.add(technicians);
				break;
			case 101:
				dismissProgressDialog();
				String error = technicianRequest.getMessage();
				int code = technicianRequest.getResultCode();
				CommonUtil.log("获取到店技师列表返回的错误code：" + code);
				// Codes 600 to 1000 inclusive show the generic download-failed message, so 1000
				// gives that text, while 1001 shows the task's own getMessage().
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					break;
				}
				Toast_Util.showToast(context, error);
				break;
			default:
				break;
			}
		}

	}

}
