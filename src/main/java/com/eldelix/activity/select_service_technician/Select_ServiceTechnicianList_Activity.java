/*
 * Lets the user pick a technician from two tabs: system-matched technicians and technicians who
 * have served the user before. onCreate reads the booking details from a serializable extra, wires
 * both lists to their own adapters and starts the system-match request. Each load rebuilds the
 * shared requestParams with a different isService flag and runs SkillListByServTask on a new
 * thread. That task reports back through a Handler created on the UI thread. A row tap stores the
 * chosen JSON object, and the appoint button returns it as a string with result code 2002.
 */
package com.eldelix.activity.select_service_technician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.SelectTTechnicalObject;
import com.eldelix.net.request.SkillListByServTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Select_ServiceTechnicianList_Activity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private LinearLayout systemMatchLayout, hasServiceLayout, technicianTagLayout;// 系统匹配,服务过的,技师标签布局
	private TextView systemMatchTab, hasServiceTab;
	private Button appointButton;
	private ListView systemMatchList, hasServiceList;

	SelectTechnical_ListViewAdapter2 systemMatchAdapter, hasServiceAdapter;
	public Handler systemMatchHandler, hasServiceHandler;
	private HashMap<String, String> requestParams = null;

	private SkillListByServTask systemMatchRequest;// 系统匹配的请求
	private SkillListByServTask hasServiceRequest;// 服务过的匹配的请求
	private ArrayList<JSONObject> hasServiceTechnicians = null, systemMatchTechnicians = null;
	/**
	 * 1 means the system-match tab is active and -1 the served-before tab; onClick uses this to
	 * ignore taps on the tab that is already active.
	 */
	private int currentTab = 1;// 当前选中tab；跟随匹配
	JSONObject selectedTechnical = null;// 选中的技师
	private Intent resultIntent = new Intent();
	/**
	 * Public static field set to the most recently created instance in onCreate.
	 */
	public static Activity activity;
	private String serviceId;
	private String cityId;
	private String address;
	private String serviceDateTime;
	private String rooms;
	private String addrId;
	private String sex;
	private SelectTTechnicalObject selectTTechnicalObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_service_technicianlist);
		this.context = this;
		this.activity = this;
		// If the extras or the object are missing, these fields stay null and buildParams puts
		// null values into the request.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectTTechnicalObject = (SelectTTechnicalObject) bundle.getSerializable("SelectTTechnicalObject");
			if (selectTTechnicalObject != null) {
				serviceId = selectTTechnicalObject.servID;
				// cityId is stored, but buildParams takes the city from MyApplication.cityCode
				// instead.
				cityId = selectTTechnicalObject.city;
				address = selectTTechnicalObject.address;
				serviceDateTime = selectTTechnicalObject.dateTime;
				rooms = selectTTechnicalObject.beltCount;
				addrId = selectTTechnicalObject.addressID;
				sex = selectTTechnicalObject.sex;
			}
		}

		// These handlers are replaced again before each request, so the instances made here only
		// matter until the first load.
		this.systemMatchHandler = new SystemMatchHandler();
		this.hasServiceHandler = new HasServiceHandler();
		// 初始化UI
		technicianTagLayout = (LinearLayout) this.findViewById(R.id.ll_select_jishi_biaoqian);
		systemMatchTab = (TextView) this.findViewById(R.id.tv_system_match);
		hasServiceTab = (TextView) this.findViewById(R.id.tv_has_service);

		systemMatchLayout = (LinearLayout) this.findViewById(R.id.ll_seystem_match);
		hasServiceLayout = (LinearLayout) this.findViewById(R.id.ll_has_service);

		systemMatchList = (ListView) this.findViewById(R.id.lv_seystem_match);
		hasServiceList = (ListView) this.findViewById(R.id.lv_has_services);

		appointButton = (Button) this.findViewById(R.id.bt_appoint_select);

		systemMatchTab.setOnClickListener(this);
		hasServiceTab.setOnClickListener(this);
		appointButton.setOnClickListener(this);

		// 初始化数据
		systemMatchAdapter = new SelectTechnical_ListViewAdapter2(context);
		systemMatchList.setAdapter(systemMatchAdapter);

		hasServiceAdapter = new SelectTechnical_ListViewAdapter2(context);
		hasServiceList.setAdapter(hasServiceAdapter);

		// INVISIBLE hides the served-before list but keeps its layout space, unlike GONE.
		systemMatchLayout.setVisibility(View.VISIBLE);
		hasServiceLayout.setVisibility(View.INVISIBLE);

		// 设置选中状态
		systemMatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter marks the tapped row, and the result is read back from the same
				// adapter position, so the tick and the stored object match.
				systemMatchAdapter.setSeclection(position);
				systemMatchAdapter.notifyDataSetChanged();
				selectedTechnical = (JSONObject) parent.getAdapter().getItem(position);
			}
		});

		hasServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hasServiceAdapter.setSeclection(position);
				hasServiceAdapter.notifyDataSetChanged();
				selectedTechnical = (JSONObject) parent.getAdapter().getItem(position);
			}

		});
		loadSystemMatch();
	}

	/**
	 * Builds a new map on every call and reads isService, so callers must set isService first:
	 * loadSystemMatch sets "1" and the served-before tab sets "2".
	 */
	private void buildParams() {
		requestParams = new HashMap<String, String>();
		requestParams.put("servID", serviceId);// 服务类型编码
		requestParams.put("city", MyApplication.cityCode);// 城市编码
		requestParams.put("isService", isService);// 是否跟随系统
		requestParams.put("address", address);// 服务地址
		requestParams.put("sex", sex);// 性别
		requestParams.put("dateTime", serviceDateTime);// 服务时间
		requestParams.put("beltCount", rooms);// 服务房间数
		requestParams.put("userID", MyApplication.getUserID());// 用户编号
		requestParams.put("addressID", addrId);// 地址编号
	}

	private String isService;

	/**
	 * 加载跟随系统的数据
	 */
	private void loadSystemMatch() {
		isService = "1";
		buildParams();
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		// Replacing the field makes any older SystemMatchHandler fail its identity check, so a
		// late reply from an earlier request is dropped.
		systemMatchHandler = new SystemMatchHandler();
		systemMatchRequest = new SkillListByServTask(context, systemMatchHandler, requestParams);
		// The network call runs off the UI thread; its outcome arrives as a message whose what is
		// 100, 101 or -99999.
		new Thread(systemMatchRequest).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_system_match:// 系统匹配
			// Acts only when switching from the other tab, so tapping the active tab sends no
			// duplicate request.
			if (currentTab == -1) {
				currentTab = 1;
				// A tab change drops the pick and both ticks, so the tick and the result agree.
				selectedTechnical = null;
				systemMatchAdapter.setSeclection(-1);
				hasServiceAdapter.setSeclection(-1);
				// The system-match list is fetched again on every switch back rather than reused
				// from the last load.
				loadSystemMatch();
				systemMatchLayout.setVisibility(View.VISIBLE);
				hasServiceLayout.setVisibility(View.INVISIBLE);

				hasServiceTab.setTextColor(Color.WHITE);
				systemMatchTab.setTextColor(Color.parseColor("#b4a68f"));
				technicianTagLayout.setBackgroundResource(R.drawable.icon_xitongpipei_3x);
			}
			break;
		case R.id.tv_has_service:// 服务过的
			if (currentTab == 1) {
				currentTab = -1;
				selectedTechnical = null;
				systemMatchAdapter.setSeclection(-1);
				hasServiceAdapter.setSeclection(-1);
				isService = "2";
				// Uses the same params as the system-match load except isService, which is "2"
				// here.
				buildParams();
				showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
				hasServiceHandler = new HasServiceHandler();
				hasServiceRequest = new SkillListByServTask(context, hasServiceHandler, requestParams);
				new Thread(hasServiceRequest).start();

				systemMatchLayout.setVisibility(View.INVISIBLE);
				hasServiceLayout.setVisibility(View.VISIBLE);

				systemMatchTab.setTextColor(Color.WHITE);
				hasServiceTab.setTextColor(Color.parseColor("#b4a68f"));
				technicianTagLayout.setBackgroundResource(R.drawable.icon_fuwuguode_3x);
			}
			break;
		case R.id.bt_appoint_select:
			CommonUtil.log("选择的技师：selectedTechnicalObject:" + selectedTechnical);
			// Without a selection, a toast is shown and the screen stays open with no result set.
			if (selectedTechnical == null) {
				Toast_Util.showToast(context, "您还没有选择技师");
				return;
			}
			CommonUtil.log("lv_has_services---skillWorkerID--------------------------> " + selectedTechnical.optString("skillWorkerID", ""));
			// The technician is passed as its JSON text, so the caller must parse it; 2002 is the
			// result code it receives.
			resultIntent.putExtra("selectedTechnicalObject", selectedTechnical.toString());
			this.setResult(2002, resultIntent);
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 加载服务过的技师
	 * 
	 */
	final class HasServiceHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != hasServiceHandler) {
				return;
			}
			// 100 means success, 101 means the server returned an error, and -99999 means no
			// connection.
			switch (msg.what) {
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				hasServiceTechnicians = hasServiceRequest.getSkillWorkers();
				CommonUtil.log("hasService_technicianList:" + hasServiceTechnicians);
				// Clear then add replaces the list contents instead of appending to the previous
				// results.
				hasServiceAdapter.clear();
				hasServiceAdapter.add(hasServiceTechnicians);
				break;
			case 101:
				dismissProgressDialog();
				String error = hasServiceRequest.getMessage();
				int code = hasServiceRequest.getResultCode();
				CommonUtil.log("获取服务过的匹配返回的错误code：" + code);
				// Codes from 600 to 1000 inclusive show a generic download-failure toast, for
				// example 700; any other code, for example 500, shows the server's own message.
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

	/**
	 * 加载跟随系统的数据
	 * 
	 */
	final class SystemMatchHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != systemMatchHandler) {
				return;
			}
			switch (msg.what) {
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				// The task object's getters are read only after message 100 arrives, once the
				// request thread has filled them.
				systemMatchTechnicians = systemMatchRequest.getSkillWorkers();
				systemMatchAdapter.clear();
				systemMatchAdapter.add(systemMatchTechnicians);
				break;
			case 101:
				dismissProgressDialog();
				String error = systemMatchRequest.getMessage();
				int code = systemMatchRequest.getResultCode();
				CommonUtil.log("获取系统匹配返回的错误code：" + code);
				// Same rule as the served-before handler: 600 to 1000 inclusive gives the generic
				// toast, any other code shows the server message.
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
