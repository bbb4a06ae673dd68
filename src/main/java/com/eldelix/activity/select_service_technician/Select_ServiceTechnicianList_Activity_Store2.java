/*
 * Shows a list of technicians for a booking and hands the one the user picks to a static callback.
 * onCreate reads the booking details from a JSON string in the intent extras and builds the
 * request parameters. It then runs StoreSkillListTask on a background thread. MessageHandler
 * receives the outcome: on what 100 it fills the adapter, on 101 it shows an error, and on -99999
 * it shows a no-network dialog. Tapping a row records the chosen item. The confirm button passes
 * that item's JSON text to the callback chosen by APPOINTMENT_VIEW (1002, 1003 or 1005) and
 * finishes.
 */
package com.eldelix.activity.select_service_technician;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_Store_OnlyVisitActivity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.Appoint_FragmentStore;
import com.eldelix.fragment.Appoint_FragmentVisit;
import com.eldelix.net.request.StoreSkillListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务技师列表
 */
public class Select_ServiceTechnicianList_Activity_Store2 extends BaseActivity implements
		OnClickListener {
	
	private Context context;
	
	private Button selectButton;
	
	
	/**
	 * 服务器返回数据的ListView列表
	 */
	private ListView technicianListView;
	public Handler handler;
	
	
	SelectTechnical_ListViewAdapter_store2 adapter;
	
	private StoreSkillListTask listRequest;
	
	/**
	 * 请求服务器数据，传递的参数
	 */
	private  HashMap<String, String> params = null;
	/**
	 * 选中技师
	 */
	JSONObject selectedTechnical = null;
	
	private ArrayList<JSONObject> technicians = null;
	
	
	private int pageIndex = 1;
	
	private Intent resultIntent = new Intent();
	
	/**
	 * Static and set to each new instance in onCreate, so it refers to the most recently created
	 * instance.
	 */
	public static Activity currentActivity;
	
	private String servId;
	private String beltCount;
	private String dateTime;
	private String servGradeId;
	private String servType;
	private String addressId;
	
	/** 确认预约页面的跳转方式 ：到店:1003; 上门：1002*/
	private int appointmentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_service_technicianlist_store);
		context = this;
		currentActivity = this;
		Bundle bd = getIntent().getExtras();
		// With no extras, appointmentView stays 0 and every booking field stays null, so null
		// values go into params later.
		if(bd!=null){
			String jsonObject = bd.getString("jsonObject");
			appointmentView = bd.getInt("APPOINTMENT_VIEW");
			// If the string is empty or fails to parse, the fields keep their null defaults.
			if(!TextUtils.isEmpty(jsonObject)){
				JSONObject job ;
				try {
					job = new JSONObject(jsonObject);
					servId =job.optString("servID", "");
					beltCount = job.optString("beltCount", "");
					dateTime = job.optString("dateTime", "");
					servGradeId = job.optString("servGradeID", "");
					servType = job.optString("servType", "");
					addressId = job.optString("addressID", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		}
		
		handler = new MessageHandler();
		
		technicianListView = (ListView)findViewById(R.id.lv_seystem_match);
		selectButton = (Button)findViewById(R.id.bt_appoint_select);
		selectButton.setOnClickListener(this);
		adapter = new SelectTechnical_ListViewAdapter_store2(context);
		technicianListView.setAdapter(adapter);
		
		technicianListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only moves the highlight in the adapter and redraws the list; the chosen item is
				// read separately below.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				
				// Stays null until the first tap, which is what the confirm button checks.
				selectedTechnical = (JSONObject) parent.getAdapter().getItem(position);
				
			}
		});
		
		initBackButton();
		params = new HashMap<String, String>();
		
		// 到店
		if(appointmentView == 1003){
			params.put("lng", MyApplication.longitude);
			params.put("lat", MyApplication.latitude);
		}
		
		params.put("servID", servId);
		params.put("beltCount", beltCount);
		params.put("serviceTime", dateTime);
		params.put("servType", servType);
		params.put("servGradeID", servGradeId);
		params.put("addressID", addressId);
		
		// The handler dismisses this dialog when the task reports 100 or 101.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		listRequest = new StoreSkillListTask(context, handler, params);
		// The task runs off the main thread and reports back through handler, which was created
		// here and so delivers on this thread.
		new Thread(listRequest).start();
		
	}
	/**
	 * Description:页面点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**确认按钮*/
		case R.id.bt_appoint_select:
			
			CommonUtil.log("选择的技师：selectedTechnicalObject:"+selectedTechnical);
			
			if(selectedTechnical == null){
				Toast_Util.showToast(context, "您还没有选择技师");
			}else{
				CommonUtil
						.log("lv_has_services---skillWorkerID--------------------------> "
								+ selectedTechnical.optString("skillWorkerID", ""));
				
				// The callbacks receive the item as JSON text rather than the object.
				String selectedTechnicalObject = selectedTechnical.toString();
				
				// Any other mode value does nothing and leaves this screen open.
				switch (appointmentView) {
				case 1002:
					/**
					 * 上门
					 */
					//回调
					if(Appoint_FragmentVisit.appoint_SelectTechnian_DialogInterface!=null){
						Appoint_FragmentVisit.appoint_SelectTechnian_DialogInterface.recallSelectedTechnican(selectedTechnicalObject);
					}
					finish();
					break;
				case 1003:
					/**
					 * 到店
					 */
					if(Appoint_FragmentStore.appoint_SelectTechnian_DialogInterface!=null){
						Appoint_FragmentStore.appoint_SelectTechnian_DialogInterface.recallSelectedTechnican(selectedTechnicalObject);
					}
					finish();
					break;
					
				case 1005:
					
					/**
					 * 只提供上门的机构  ---
					 */
					if(S_Apponitment_Store_OnlyVisitActivity.callBackSelectTechnician!=null){
						S_Apponitment_Store_OnlyVisitActivity.callBackSelectTechnician.recallSelectedTechnican(selectedTechnicalObject);
					}
					finish();
					
					break;
				
				default:
					break;
				}
				
				
			}
				
			break;
			
		default:
			break;
		}
	}


	/**
	 * An inner class, so it can read the task, adapter and appointmentView of the enclosing
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	final class MessageHandler extends Handler {

		@Override
		public final void handleMessage(Message m) {
			String errorMsg = null;
			switch (m.what) {
				
			case 100:
				
				dismissProgressDialog();
				
				// Read from the task only after it signals success.
				technicians = listRequest.getSkillList();
				
				// Clearing first means a repeated success replaces the list instead of appending
				// to it.
				adapter.clear();
				adapter.add(technicians,appointmentView);
				break;

			case 101:
				dismissProgressDialog();
				errorMsg = listRequest.getMessage();
				int errorCode = listRequest.getResultCode();
				CommonUtil.log("获取到店技师列表返回的错误code："+errorCode);
				// Codes from 600 to 1000 inclusive show a generic failure text instead of the
				// server message; for example, 700 shows the generic text and 400 shows errorMsg.
				if (errorCode >= 600 && errorCode <= 1000) {// 服务异常
					DialogUtils.showToastMsg(context,
							getString(R.string.common_toast_net_down_data_fail), 0);
				} else {
					Toast_Util.showToast(context, errorMsg);
				}
				break;

			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			}

		}
	}

}
