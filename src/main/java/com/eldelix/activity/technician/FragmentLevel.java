/*
 * Shows technicians filtered by the selected skill level and sorted by score. Like the other tabs,
 * it posts a TechnicianListTask on a new thread and applies only the newest reply through its
 * Handler. The chosen level is kept in the public static field level, so the distance and order
 * tabs read the same filter. The sort direction is read from the static FragmentOrder.orderByType,
 * so a change made on the order tab carries over here. onActivityCreated starts the first load and
 * onRefresh reloads after a level is picked.
 */
package com.eldelix.activity.technician;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.fragment.BaseFragment;
import com.eldelix.net.request.TechnicianListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 级别排序
 */
public class FragmentLevel extends BaseFragment {
	private Context mContext;
	/**
	 * Replaced by every request; the handler checks itself against this field so that only the
	 * newest reply is applied.
	 */
	private Handler mHandler;
	private View rootLayout;
	private boolean isLoading;
	private ListView listView;
	private ListViewAdapter listViewAdapter;
	//保存当前选中的级别
	public static String level=null;
	/**
	 * Copied from the fragment arguments; stays null if there are none.
	 */
	private String cityName;
	
	/**
	 * Holds the newest task, whose worker list the handler reads on message 100.
	 */
	private TechnicianListTask getTechnicianList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle !=null){
			cityName = bundle.getString("cityName");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		rootLayout = inflater.inflate(R.layout.activity_technician_list_fragment, container,false);
		
		return rootLayout;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		CommonUtil.log("FragmentLevel onActivityCreated");
		
		// Context and handler are set before initWidget and the first load, both of which depend
		// on them.
		mContext = getActivity();
		mHandler = new FragmentLevelHandler();

		initWidget();
		bindListener();
        // The first load uses the direction last stored by FragmentOrder, -1 unless it has been
        // changed, and the current shared level.
        int orderType = FragmentOrder.orderByType;
        String cityNames = cityName;
        String levels = level;
        getTechnicianList(orderType, cityNames, MyApplication.cityCode, levels);
	}

	private void initWidget() {
        listView = (ListView)rootLayout.findViewById(R.id.listView);
		listViewAdapter = new ListViewAdapter(mContext);
		listView.setAdapter(listViewAdapter);
	}

	private void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// The cast relies on the adapter holding JSONObjects; a failure is caught and
					// the tap is ignored.
					JSONObject jsonObject = (JSONObject)listViewAdapter.getItem(position);
					Intent intent = new Intent();
					intent.setClass(mContext, TechnicianDetail2.class);
					intent.putExtra("skillWorker", jsonObject.toString());
					startActivity(intent);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		new FragmentLevelClickListener();
	}
	
	/**
	 * 刷新
	 */
	public void onRefresh(int celectType) {
		// Selection 0 stores "特级" and 1 stores "高级"; any other value keeps the previous level, and
		// the reload still runs.
		switch (celectType) {
			case 0:{
				// These strings are the grade values that ListViewAdapter compares against
				// skillGrade to pick a level icon.
				level="特级";
				break;
			}
			case 1:{
				level="高级";
				break;
			}
		}
		int orderType = FragmentOrder.orderByType;
        String cityNames = cityName;
        String levels = level;
        getTechnicianList(orderType, cityNames, MyApplication.cityCode, levels);
	}

	private void getTechnicianList(int growJosnsort, String cityName, String growJsonscity,String growJosnslevel) {
		// The progress dialog is closed by the handler on message 100 or 101.
		showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));
		// Sorted by score (orderByKey 6), of the chosen level only once one is chosen.
		mHandler = new FragmentLevelHandler();
		// The level filter is set on the task after construction but before the thread starts, so
		// the request always includes it.
		getTechnicianList = new TechnicianListTask(mContext, mHandler, "", growJosnsort, "6", growJsonscity, "1", "100");
		getTechnicianList.setSkillGrade(growJosnslevel);
		new Thread(getTechnicianList).start();
	}
	
	/**
	 * 点击事件监听
	 */
	final class FragmentLevelClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {

			switch (v.getId()) {
			}
		}
	}
	
	final class FragmentLevelHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != mHandler) {
				// Stale replies are dropped without touching the dialog or the list.
				return;
			}
			isLoading = false;
			
			switch (msg.what) {
				case 100:{
					
					// Old rows are cleared before the new list is added, and only the add notifies
					// the ListView.
					closeCustomCircleProgressDialog();
					
					//返回获取的数据
					ArrayList<JSONObject> arrayList = getTechnicianList.getWorkers();
					//清空内容
					listViewAdapter.clear();
					//将获取的数据添加到数据中
					listViewAdapter.add(arrayList);
					break;
				}
				case 101:{
					closeCustomCircleProgressDialog();
					
					// The previous rows stay visible after a failed load.
					Toast_Util.showToast(mContext, getString(R.string.common_toast_net_down_data_fail));
					break;
				}
				// -99999 signals no connection and leaves the progress dialog as it is.
				case -99999:{
					
					setCustomDialog(getString(R.string.common_toast_net_not_connect), true);
					break;
				}
			}
		}
	}
}
