/*
 * Shows technicians sorted by distance. A TechnicianListTask runs on a background thread and
 * reports back through a Handler that replaces the adapter's rows. onCreate reads the city name
 * from the arguments. onActivityCreated wires the list and starts the first load, and onRefresh
 * reloads with a new direction. The request takes its city from MyApplication.cityCode and its
 * level filter from the static FragmentLevel.level, which the level tab shares. Tapping a row
 * opens TechnicianDetail2 with that row's JSON.
 */
package com.eldelix.activity.technician;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
 * 距离排序
 */
public class FragmentDistance extends BaseFragment {
	private Context mContext;
	/**
	 * Always holds the handler of the newest request; each load replaces it, so replies to older
	 * requests find a mismatch and are ignored.
	 */
	private Handler mHandler;
	private View rootLayout;
	private boolean isLoading;
	private ListView listView;
	private ListViewAdapter listViewAdapter;
	
	/**
	 * Sort direction sent with each request; it is 0 until onRefresh sets 1 or -1, so the first
	 * load in onActivityCreated sends 0.
	 */
	private int orderByType;
	private String cityName;
	
	/**
	 * Task of the newest request; the handler reads its workers, so it must be replaced together
	 * with mHandler.
	 */
	private TechnicianListTask getTechnicianList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments cityName stays null.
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
		
		CommonUtil.log("FragmentDistance onActivityCreated");
		
		// Context and handler must exist before initWidget builds the adapter and before the first
		// request is posted.
		mContext = getActivity();
		mHandler = new FragmentDistanceHandler();
		
		initWidget();
		bindListener();
        String cityNames = cityName;
        // The first load uses the current level from FragmentLevel, which is null until a level
        // has been picked there.
        getTechnicianList(orderByType, cityNames, MyApplication.cityCode, FragmentLevel.level);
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
					// Rows are the JSONObjects the adapter received; a bad position or cast throws
					// and is caught below, so the tap does nothing.
					JSONObject groupJsonObject = (JSONObject)listViewAdapter.getItem(position);

					Log.e("", "groupJsonObject--------------------> "+groupJsonObject);
					//技师详情
					Intent intent = new Intent();
					intent.setClass(mContext, TechnicianDetail2.class);
					intent.putExtra("skillWorker", groupJsonObject.toString());
					startActivity(intent);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		new FragmentDistanceClickListener();
	}
	
	/**
	 * 刷新
	 */
	public void onRefresh(int celectType) {
		switch (celectType) {
			case 0:{
				// Select type 0 (nearest) maps to 1, ascending, and 1 (farthest) to -1; any other
				// value leaves the previous orderByType unchanged.
				orderByType = 1;
				break;
			}
			case 1:{
				orderByType = -1;
				break;
			}
		}
		// Level is read again at refresh time, so a level chosen on the level tab also filters
		// this list.
		int orderByTypes = orderByType;
        String cityNames = cityName;
        String levels = FragmentLevel.level;
        getTechnicianList(orderByTypes, cityNames, MyApplication.cityCode, levels);
	}

	private void getTechnicianList(int growJosnsort, String cityName, String growJsonscity,String growJosnslevel) {
		// The dialog stays open until the handler receives 100 or 101.
		showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));
		// Sorted by distance (orderByKey 4), of the chosen level only once one is chosen.
		mHandler = new FragmentDistanceHandler();
		getTechnicianList = new TechnicianListTask(mContext, mHandler, "", growJosnsort, "4", growJsonscity, "1", "100");
		getTechnicianList.setSkillGrade(growJosnslevel);
		// The Handler was created on the calling thread's looper, so the task's reply is handled
		// on that thread and not on the worker thread.
		new Thread(getTechnicianList).start();
	}
	
	/**
	 * 点击事件监听
	 */
	final class FragmentDistanceClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {

			switch (v.getId()) {
			}
		}
	}
	
	final class FragmentDistanceHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != mHandler) {
				// A reply from a superseded request changes nothing, not even the dialog.
				return;
			}
			isLoading = false;
			
			switch (msg.what) {
				case 100:{
					
					// clear does not notify the list; the add that follows does, so the list
					// redraws once with only the new rows.
					closeCustomCircleProgressDialog();
					
					//返回获取的数据
					ArrayList<JSONObject> arrayList = getTechnicianList.getWorkers();
					//清空数据
					listViewAdapter.clear();
					//将获取的数据添加到adapter中
					listViewAdapter.add(arrayList);
					break;
				}
				case 101:{
					closeCustomCircleProgressDialog();
					
					// On failure the list keeps the rows of the last successful load.
					Toast_Util.showToast(mContext, getString(R.string.common_toast_net_down_data_fail));
					break;
				}
				// -99999 means no network; the progress dialog is not closed in this case, unlike
				// 100 and 101.
				case -99999:{
					
					setCustomDialog(getString(R.string.common_toast_net_not_connect), true);
					break;
				}
			}
		}
	}
}
