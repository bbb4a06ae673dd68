/*
 * Lets the user pick a technician from one of two tabs, a system-matched list and a
 * previously-served list, and returns the pick to the caller. onCreate reads the request fields
 * from a serialized SelectTTechnicalObject extra, sets up both lists, and fetches the system-match
 * list straight away. Each tab switch clears the selection, rebuilds the shared params map with
 * isService "1" or "2", and runs a NetRequest on a new thread. A fresh Handler is made for each
 * request, and it fills the matching adapter on the UI thread. Row taps record the chosen
 * JSONObject, and the appoint button sends it back as a JSON string with result code 2002.
 */
package com.eldelix.activity.select_serviceTechnician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.SelectTTechnicalObject;
import com.eldelix.fragment.FragmentIndex2;
import com.eldelix.net.request.NetRequest;
import com.eldelix.util.PromptUtil;
import com.eldelix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Select_ServiceTechnicianList_Activity extends BaseActivity implements OnClickListener {

	/**
	 * Static reference to the latest instance of this screen, assigned in onCreate.
	 */
	public static Activity activity;
	/**
	 * Static and shared by both lists; it is reset when the screen opens and when the tab changes.
	 * -1 means nothing is picked yet.
	 */
	public static int selectedPosition = -1;

	/**
	 * serviceType is sent as isService: "1" for the system-match request and "2" for the
	 * previously-served request. The other fields come from the extra and stay null when it is
	 * missing.
	 */
	private String serviceType;
	private String address;
	private String sex;
	private String dateTime;
	private String beltCount;
	private String addressID;

	/**
	 * Both handlers are created on the UI thread, so handleMessage runs there while NetRequest
	 * works on its own thread. Each field is replaced with a new instance before each request.
	 */
	public android.os.Handler systemMatchHandler;
	public android.os.Handler hasServiceHandler;

	private Context context;
	private Button appointButton;

	private TextView systemMatchTab;
	private TextView hasServiceTab;
	private ListView systemMatchList;
	private ListView hasServiceList;
	private LinearLayout tabLayout;
	private LinearLayout hasServiceLayout;
	private LinearLayout systemMatchLayout;

	SelectTechnical_ListViewAdapter2 systemMatchAdapter;
	SelectTechnical_ListViewAdapter2 hasServiceAdapter;
	private NetRequest systemMatchTask;
	private NetRequest hasServiceTask;
	private SelectTTechnicalObject technicalObject;
	private String servID;
	private String city;

	/**
	 * Rebuilt by buildParams before every request. The task started next is given the current map.
	 */
	private HashMap<String, String> params = null;
	/**
	 * Holds the JSON of the tapped row in the visible list. It is null until a tap and after every
	 * tab switch, and the appoint button checks it.
	 */
	JSONObject selectedTechnical = null;

	private ArrayList<JSONObject> hasServiceData = null;
	private ArrayList<JSONObject> systemMatchData = null;

	/**
	 * Holds 1 while the system-match tab is shown and -1 while the previously-served tab is shown.
	 * onClick only acts on a tab tap that changes this value, so tapping the active tab sends no
	 * request.
	 */
	private int tabState = 1;

	private Intent resultIntent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service_technicianlist);
		context = this;
		activity = this;
		// Reset here because the static value outlives earlier instances of this screen.
		selectedPosition = -1;
		// Without extras or the serialized object, the request fields stay null in the params map.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			technicalObject = (SelectTTechnicalObject) bundle.getSerializable("SelectTTechnicalObject");
			if (technicalObject != null) {
				servID = technicalObject.servID;
				city = technicalObject.city;
				address = technicalObject.address;
				dateTime = technicalObject.dateTime;
				beltCount = technicalObject.beltCount;
				addressID = technicalObject.addressID;
				sex = technicalObject.sex;
			}
		}

		systemMatchHandler = new SystemMatchHandler();
		hasServiceHandler = new HasServiceHandler();
		// initView has to run first: bindListener uses the ListViews it finds, and the request
		// results go into the adapters it creates.
		initView();
		bindListener();

		// The screen opens on the system-match tab, which matches the visibility set in initView.
		requestSystemMatch();
		
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tabLayout = (LinearLayout) findViewById(R.id.ll_select_jishi_biaoqian);
		systemMatchTab = (TextView) findViewById(R.id.tv_system_match);
		hasServiceTab = (TextView) findViewById(R.id.tv_has_service);
		systemMatchLayout = (LinearLayout) findViewById(R.id.ll_seystem_match);
		hasServiceLayout = (LinearLayout) findViewById(R.id.ll_has_service);
		systemMatchList = (ListView) findViewById(R.id.lv_seystem_match);
		hasServiceList = (ListView) findViewById(R.id.lv_has_services);

		appointButton = (Button) findViewById(R.id.bt_appoint_select);

		systemMatchTab.setOnClickListener(this);
		hasServiceTab.setOnClickListener(this);
		appointButton.setOnClickListener(this);

		systemMatchAdapter = new SelectTechnical_ListViewAdapter2(context);
		systemMatchList.setAdapter(systemMatchAdapter);
		hasServiceAdapter = new SelectTechnical_ListViewAdapter2(context);
		hasServiceList.setAdapter(hasServiceAdapter);
		systemMatchLayout.setVisibility(View.VISIBLE);
		hasServiceLayout.setVisibility(View.INVISIBLE);

	}

	/**
	 * 绑定监听器
	 */
	private void bindListener() {

		systemMatchList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 改变状态
				Select_ServiceTechnicianList_Activity.selectedPosition = position;
				// Redraws the list after the shared position changes. The cast below relies on the
				// adapter holding JSONObjects, since add only receives those.
				systemMatchAdapter.notifyDataSetChanged();
				// 把当前选中的技师信息传递进来
				selectedTechnical = (JSONObject) parent.getAdapter().getItem(position);
			}

		});

		hasServiceList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 改变状态
				Select_ServiceTechnicianList_Activity.selectedPosition = position;
				hasServiceAdapter.notifyDataSetChanged();
				// 把当前选中的技师信息传递进来
				selectedTechnical = (JSONObject) parent.getAdapter().getItem(position);
			}

		});

	}

	private void buildParams() {
		params = new HashMap<String, String>();
		params.put("servID", servID);
		// The city sent is read from FragmentIndex2 at request time, not from the city field taken
		// from the extras.
		params.put("city", FragmentIndex2.getCityCode());
		params.put("isService", serviceType);
		params.put("address", address);
		params.put("sex", sex);
		params.put("dateTime", dateTime);
		params.put("beltCount", beltCount);
		params.put("userID", MyApplication.getUserID());
		params.put("addressID", addressID);
	}

	private void requestSystemMatch() {
		// 发起网络请求
		serviceType = "1";
		buildParams();
		// The dialog is closed by the handler on message 100 or 101.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		// A new handler per request means any older handler fails the identity check when its late
		// messages arrive.
		systemMatchHandler = new SystemMatchHandler();
		systemMatchTask = new NetRequest(context, systemMatchHandler, params);
		new Thread(systemMatchTask).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_system_match:
			if (tabState == -1) {
				tabState = 1;
				// Positions belong to one list, so the shared selection is cleared on each switch.
				// Otherwise an index from the other tab would carry over, and the button could
				// return a technician from the hidden list.
				selectedPosition = -1;
				selectedTechnical = null;
				systemMatchAdapter.notifyDataSetChanged();
				// The list is fetched again on every return to this tab, and its contents are
				// replaced on success.
				requestSystemMatch();
				systemMatchLayout.setVisibility(View.VISIBLE);
				hasServiceLayout.setVisibility(View.INVISIBLE);
				hasServiceTab.setTextColor(Color.WHITE);
				systemMatchTab.setTextColor(Color.parseColor("#b4a68f"));
				tabLayout.setBackgroundResource(R.drawable.icon_xitongpipei_3x);
			}
			break;
		case R.id.tv_has_service:
			if (tabState == 1) {
				tabState = -1;
				selectedPosition = -1;
				selectedTechnical = null;
				hasServiceAdapter.notifyDataSetChanged();

				// Same steps as requestSystemMatch, with isService "2" and the previously-served
				// handler and task.
				serviceType = "2";
				buildParams();
				showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
				hasServiceHandler = new HasServiceHandler();
				hasServiceTask = new NetRequest(context, hasServiceHandler, params);
				new Thread(hasServiceTask).start();

				systemMatchLayout.setVisibility(View.INVISIBLE);
				hasServiceLayout.setVisibility(View.VISIBLE);
				systemMatchTab.setTextColor(Color.WHITE);
				hasServiceTab.setTextColor(Color.parseColor("#b4a68f"));
				tabLayout.setBackgroundResource(R.drawable.icon_fuwuguode_3x);
			}
			break;
		case R.id.bt_appoint_select:
			String technicalLog = "选择的技师：selectedTechnicalObject:" + selectedTechnical;
			// A row or avatar tap sets selectedTechnical, so the button asks the user to choose
			// one until then.
			if (selectedTechnical == null) {
				PromptUtil.show(context, "您还没有选择技师");
			}
			else {
				String skillWorkerID = "lv_has_services---skillWorkerID--------------------------> " + selectedTechnical.optString("skillWorkerID", "");
				// The choice goes back as a JSON string under this key, read by the caller
				// together with result code 2002.
				resultIntent.putExtra("selectedTechnicalObject", selectedTechnical.toString());
				setResult(2002, resultIntent);
				finish();
			}
			break;
		}
	}

	/* 获取系统匹配返回的数据 */
	final class SystemMatchHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != systemMatchHandler) {
				return;
			}
			// Codes handled: 100 for success, 101 for a reported error, and 9999 for no
			// connection.
			switch (msg.what) {
			case 100:
				closeProgressDialog();
				// Success
				systemMatchData = systemMatchTask.getResultList();

				// Clearing first means the new result replaces the list instead of being appended
				// to it.
				systemMatchAdapter.clear();
				systemMatchAdapter.add(systemMatchData);
				break;
			case 101:
				closeProgressDialog();
				String failStr = systemMatchTask.getErrorMessage();
				int errorCode = systemMatchTask.getErrorCode();
				String errorCodeStr = "获取系统匹配返回的错误code：" + errorCode;
				// Codes from 600 to 1000 get a generic download-failed toast. For example, 800
				// gives the toast, while 1200 shows the server's message from getErrorMessage.
				if (errorCode >= 600 && errorCode <= 1000) {
					ToastUtil.show(context, getString(R.string.common_toast_net_down_data_fail));
				}
				else {
					PromptUtil.show(context, failStr);
				}
				break;
			case 9999:
				// The list is left unchanged in this case.
				showNetErrorMessage(getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}

	/* 获取服务过的数据 */
	final class HasServiceHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != hasServiceHandler) {
				return;
			}
			// Same codes and error handling as SystemMatchHandler, applied to hasServiceTask and
			// the previously-served list.
			switch (msg.what) {
			case 100:
				closeProgressDialog();
				// Success
				hasServiceData = hasServiceTask.getResultList();
				String hasServiceLog = "hasService_technicianList:" + String.valueOf(hasServiceData);

				// Replaces the earlier previously-served rows with the new result.
				hasServiceAdapter.clear();
				hasServiceAdapter.add(hasServiceData);
				break;
			case 101:
				closeProgressDialog();
				String failStr = hasServiceTask.getErrorMessage();
				int errorCode = hasServiceTask.getErrorCode();
				String errorCodeStr = "获取服务过的匹配返回的错误code：" + errorCode;
				if (errorCode >= 600 && errorCode <= 1000) {
					ToastUtil.show(context, getString(R.string.common_toast_net_down_data_fail));
				}
				else {
					PromptUtil.show(context, failStr);
				}
				break;
			case 9999:
				showNetErrorMessage(getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}
}
