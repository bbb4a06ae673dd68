/*
 * Shows technicians sorted by order count, loading them with a TechnicianListTask on a background
 * thread and applying the newest reply through a Handler. The sort direction lives in the public
 * static orderByType, which onRefresh updates and FragmentLevel also reads, so both tabs share one
 * direction. The level filter comes from FragmentLevel.level. After a successful load, the handler
 * also fills TechnicianList.levelItems once from the task's level items, so the level sort options
 * can be built from server data.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.fragment.BaseFragment;
import com.eldelix.net.request.TechnicianListTask;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用于处理综合、级别排序
 */
public class FragmentOrder extends BaseFragment {
	private Context mContext;
	/**
	 * Points at the handler of the latest request; older handlers compare against it and discard
	 * their replies.
	 */
	private Handler mHandler;
	private View rootLayout;
	private boolean isLoading;
	private ListView listView;
	private ListViewAdapter listViewAdapter;
	
	/**
	 * Newest task; its results are read by the handler, so it is swapped together with mHandler.
	 */
	private TechnicianListTask getTechnicianList;
	//保存当前选中的综合类型
	public static int orderByType = -1;
	
	/**
	 * Found by the id ll_back1 in the shared list layout.
	 */
	private LinearLayout ll_back;

	private String cityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// If no arguments are given, cityName remains null.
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
		
		// These must be set before initWidget and the first request, which use the context and
		// handler.
		mContext = getActivity();
		mHandler = new FragmentOrderHandler();
		
		initWidget();
		bindListener();
		
	    String cityNames = cityName;
	    String levels = FragmentLevel.level;
	    // The static direction keeps its last value across instances, so a new instance loads with
	    // the direction last chosen.
	    getTechnicianList(orderByType, cityNames, MyApplication.cityCode, levels);
		
	}

	private void initWidget() {
		listView = (ListView)rootLayout.findViewById(R.id.listView);
		listViewAdapter = new ListViewAdapter(mContext);
		listView.setAdapter(listViewAdapter);
		ll_back = (LinearLayout) rootLayout.findViewById(R.id.ll_back1);
		
	}

	private void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// Items are JSONObjects added by the handler; any exception here is caught and
					// the tap has no effect.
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
		
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		new FragmentOrderClickListener();
	}

	/**
	 * 刷新
	 */
	public void onRefresh(int celectType) {
		//将选中值赋值给全局变量
		switch (celectType) {
			// Selection 0 maps to -1 and 1 maps to 1; this is the reverse of the distance tab,
			// where 0 maps to 1. Other values keep the old direction.
			case 0:{
				orderByType = -1;
				break;
			}
			case 1:{
				orderByType = 1;
				break;
			}
		}
		int orderType = orderByType;
        String cityNames = cityName;
        String levels = FragmentLevel.level;
        getTechnicianList(orderType, cityNames, MyApplication.cityCode, levels);
	}
	
	private void getTechnicianList(int growJosnsort, String cityName, String growJsonscity,String growJosnslevel) {
		// The dialog is dismissed only when the handler receives 100 or 101.
		showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));
		// Sorted by orders (orderByKey 5), of the chosen level only once one is chosen.
		mHandler = new FragmentOrderHandler();
		// The task is built with the newest handler, so its reply passes the staleness check
		// unless another request starts first.
		getTechnicianList = new TechnicianListTask(mContext, mHandler, "", growJosnsort, "5", growJsonscity, "1", "100");
		getTechnicianList.setSkillGrade(growJosnslevel);
		new Thread(getTechnicianList).start();
	}
	
	/**
	 * 点击事件监听
	 */
	final class FragmentOrderClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {

			switch (v.getId()) {
			}
		}
	}
	
	final class FragmentOrderHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != mHandler) {
				// A reply for a replaced request is ignored entirely.
				return;
			}
			isLoading = false;
			
			switch (msg.what) {
				case 100:{
					
					// The list is cleared and refilled; only the add call triggers a redraw.
					closeCustomCircleProgressDialog();
					
					//获取返回的数据
					ArrayList<JSONObject> arrayList = getTechnicianList.getWorkers();
					//清空adapter
					listViewAdapter.clear();
					//将数据添加到adapter中
					listViewAdapter.add(arrayList);
					//当数组未赋值时赋值
					if(TechnicianList.levelItems.length == 0){
						//用于加载到级别排序选项中
						TechnicianList.levelItems = getTechnicianList.getLevelItems();
					} 
					// The length check means levelItems is filled by the first successful load
					// that finds it empty; later loads keep those items.
					break;
				}
				case 101:{
					closeCustomCircleProgressDialog();
					
					// After a failure the earlier rows remain in the list.
					Toast_Util.showToast(mContext, getString(R.string.common_toast_net_down_data_fail));
					break;
				}
				case -99999:{
					
					setCustomDialog(getString(R.string.common_toast_net_not_connect), true);
					break;
				}
			}
		}
	}
}
