/*
 * Shows grouped service entries in an ExpandableListView whose groups stay expanded, filled either
 * from the static ServerArry cache or from a "project_GetServicesGroupSkillList" request.
 * onActivityCreated builds the adapter and listeners, and each onResume calls netCall, which
 * renders the cache if set or sends the request. netCallBack stores the response's
 * "skillWorkerGroupList" in the cache and renders it through setData. Tapping a child copies
 * profile fields from its group into the child's JSON and opens ServiceDetail with it.
 */
package com.eldelix.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.eldelix.R;
import com.eldelix.activity.service.detail.ServiceDetail;
import com.eldelix.fragment.BaseNetFragment;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentServerBase extends BaseNetFragment

{
	protected Handler mHandler;
	
	public  boolean isLoad = false;
	
	protected View rootLayout;
	protected Context mContext;
	protected ExpandableListView expandableListView;
	protected ExpandableListViewAdapter fragmentExpandableListViewAdapter;
	protected boolean isLoading;
	/**
	 * Static, so shared by every instance of this class. netCall skips the request while it is
	 * non-null, setData fills it only when empty, and netCallBack replaces it with each response's
	 * list.
	 */
	public static JSONArray ServerArry;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootLayout = inflater.inflate(
				R.layout.activity_service_list_fragment, container, false);
		return rootLayout;
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Must be set before initWidget, which passes it to the adapter.
		mContext = getActivity();

		initWidget();
		bindListener();
		this.getServiceList(0, 0);
	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		 this.netCall(null);
	}

	protected void initWidget()
	{
		
		expandableListView = (ExpandableListView) rootLayout.findViewById(R.id.expandableListView);
		
		fragmentExpandableListViewAdapter = new ExpandableListViewAdapter(mContext,mHandler);

		expandableListView.setAdapter(fragmentExpandableListViewAdapter);
		
		 // With no group expanded yet, the flat item count equals the group count.
		 int size = expandableListView.getCount();
		  
		 for (int i=0; i<size; i++) {   
			 expandableListView.expandGroup(i);   
		}
		 
		
	}


	protected void bindListener()
	{
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long childPosition)
			{
				
				// Returning true consumes the tap, so groups cannot be collapsed.
				return true;
			}
		});
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				
				try
				{
					// The child lacks its group's profile fields, so each is copied onto it with
					// "" as default; put changes the object getChild returned.
					JSONObject g=(JSONObject)fragmentExpandableListViewAdapter.getGroup(groupPosition);
					
					JSONObject json=(JSONObject)(fragmentExpandableListViewAdapter.getChild(groupPosition, childPosition));
					
					json.put("headIconUrl", g.optString("headIconUrl", ""));
					json.put("identityCard", g.optString("identityCard", ""));
					json.put("identityCardVerify", g.optString("identityCardVerify", ""));
					json.put("certificate", g.optString("certificate", ""));
					json.put("certificateVerify", g.optString("certificateVerify", ""));
					json.put("intro", g.optString("intro", ""));
					json.put("workExperience", g.optString("workExperience", ""));
					json.put("skillGrade", g.optString("skillGrade", ""));
					
					Intent detailIntent = new Intent();
					detailIntent.setClass(mContext, ServiceDetail.class);
					detailIntent.putExtra("serviceDetailJsonObject", json.toString());
					startActivity(detailIntent);
					
				} catch (Exception e){
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	
	protected void getServiceList(int sort, int sortType)
	{

	}
	
	public void onRefresh(int sort, int sortType)
	{
		this.getServiceList(sort,sortType);
	}
	
	/**
	 * Clears the adapter and refills it, then expands groups after the add so they exist; for
	 * three groups, expandGroup runs for 0, 1 and 2.
	 */
	public void setData(JSONArray array)
	{
		
		if(ServerArry==null){
			ServerArry=array;
			
		}
	
		ArrayList<JSONObject> list = JsonUtil.jsonArray2List(array);
		
		fragmentExpandableListViewAdapter.clear();
		fragmentExpandableListViewAdapter.add(list);

		
		int size = fragmentExpandableListViewAdapter.getGroupCount();   
		  
			for(int i = 0; i < size; i++) 
			{   
				expandableListView.expandGroup(i);   
			}
			
		fragmentExpandableListViewAdapter.notifyDataSetChanged();
	
	}

	
	
	public void netCall(JSONObject inJson)
	{
		
		if(ServerArry==null)
		{
			// A null request gets projectCategory and city only when ServiceList has a category;
			// otherwise it ends up with city alone.
			if (inJson == null)
			{
				inJson = new JSONObject();
				if (ServiceList.projectCategory != null)
				{
					try
					{
						inJson.put("projectCategory", ServiceList.projectCategory);
						inJson.put("city", ServiceList.cityName);
					}
					catch (JSONException e)
					{
					}
				}
			}
			
			try
			{
				// City is put on every request, including one passed in; with cityName null,
				// org.json's put removes the key instead.
				inJson.put("city", ServiceList.cityName);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			
			super.netCall(inJson, "project_GetServicesGroupSkillList");
			
		}else{
			
			this.setData(ServerArry);
			
		}
		
	}

	@Override
	public void netCallBack(Message msg)
	{
		super.netCallBack(msg);
		if (outJson != null)
		{
			

			// optJSONArray gives null when the key is missing or not an array, so the cache stays
			// empty and the next netCall requests again.
			ServerArry = outJson.optJSONArray("skillWorkerGroupList");

			this.setData(ServerArry);
		}
	}
	
	

	
	
}
