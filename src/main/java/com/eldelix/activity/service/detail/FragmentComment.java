/*
 * Shows the evaluations for the service opened in ServiceDetail, loading them the first time this
 * tab becomes visible. Loading reads the static ServiceDetail.serviceDetailJsonObject, so that
 * activity must set it before the tab is shown. The request goes out through the inherited
 * netCall, and netCallBack replaces the adapter's rows with the reply's evaluateList array.
 */
package com.eldelix.activity.service.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.activity.technician.detail.FragmentCommentListAdapter;
import com.eldelix.fragment.BaseNetFragment;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentComment extends BaseNetFragment {
	
	private View rootLayout;
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout=inflater.inflate(R.layout.activity_service_detail_fragment_comment, container,false);
		return rootLayout;
	}
	
	
	/**
	 * Starts false and becomes true only in onActivityCreated, so a visibility hint that arrives
	 * earlier does not start loading; after the first load it goes back to false, so later hints
	 * are ignored.
	 */
	private boolean isFirstVisible;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isFirstVisible=true;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser&&isFirstVisible){
			isFirstVisible=!isFirstVisible;
			
			// The context, list and adapter are set up here, not in onCreateView, so netCallBack
			// depends on this branch having run before any reply arrives.
			mContext=getActivity();
			
			initWidget();
			netCall(null);
		}
	}
	
	private JSONObject userInfo;
	
	private ListView listView;
	private FragmentCommentListAdapter fragmentCommentListAdapter;
	private void initWidget(){
		listView=(ListView) rootLayout.findViewById(R.id.listView);
		fragmentCommentListAdapter=new FragmentCommentListAdapter(mContext);
		listView.setAdapter(fragmentCommentListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}
	/*初始化ListView，调用接口接受并解析数据*/
	private void initListViewAdapter() {
		netCall(null);
		
	}
	
	private int pageNumber=0;
	private int currentItemIndex;
	private String currentShowId;
	private String currentTime;
	private boolean isLoading;
	private long currentViewId = -1;
	public void netCall(JSONObject paraPostJson) {
		// A null argument is allowed; an empty object is created to carry the ids.
		if(paraPostJson==null){
			paraPostJson=new JSONObject();
		}
		JSONObject serviceDetailJsonObject = ServiceDetail.serviceDetailJsonObject;
		// With no shared service object, no request is sent; skillWorkerID falls back to the
		// string -1 when the key is missing.
		if(serviceDetailJsonObject!=null){
			try {
				paraPostJson.put("skillWorkerID", serviceDetailJsonObject.optString("skillWorkerID","-1"));
				paraPostJson.put("isGetProject", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			super.netCall(paraPostJson, "project_GetEvaluate");
		}
		
	}
	
	@Override
	public void netCallBack(Message msg) {
		super.netCallBack(msg);
		if(outJson!=null){
		    ArrayList<JSONObject> nearTechinicianJSONObjectArrayList = JsonUtil.jsonArray2List(outJson.optJSONArray("evaluateList") );
			// Clearing first makes each reply replace the rows instead of adding to them.
			fragmentCommentListAdapter.clear();
			fragmentCommentListAdapter.add(nearTechinicianJSONObjectArrayList);
		}
	}

}
