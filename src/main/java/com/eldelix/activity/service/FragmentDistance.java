/*
 * Shows technicians grouped with their service projects in an ExpandableListView that keeps every
 * group open. Data comes from the "project_GetServicesGroupSkillList" call made through
 * BaseNetFragment.netCall. The response list is cached in the static FragmentFull.ServerArry, and
 * later resumes draw from that cache instead of fetching again. netCallBack fills the list, builds
 * the project-category and skill-grade filter arrays (each headed by an "all" entry) into
 * ServiceList statics, and signals the host ServiceList activity. getServiceList sends a filtered
 * request only after this class's own static ServerArry has been set.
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
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.eldelix.R;
import com.eldelix.activity.service.detail.ServiceDetail;
import com.eldelix.fragment.BaseNetFragment;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDistance extends BaseNetFragment
{

	protected Context mContext;
	protected View rootLayout;
	protected ExpandableListView expandableListView;
	protected ExpandableListViewAdapter fragmentExpandableListViewAdapter;
	protected boolean isLoading;
	protected Handler mHandler;
	private String TAG = "FragmentDistance";
	private Handler handler;
	/**
	 * Static, so it outlives this fragment. The first setData stores it, and getServiceList
	 * requires it before building a filtered request.
	 */
	public static JSONArray ServerArry = null;

	public String[] item;
	public String[] level;
	public JSONObject inJson1;
	public JSONObject inJson2;
	public JSONObject inJson3;
	public JSONObject inJson4;
	public JSONObject inJson5;
	public JSONObject inJson6;
	public JSONObject inJson7;
	
	public boolean isLoad = false;
	public static String name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootLayout = inflater.inflate(R.layout.fragment_full, container, false);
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
		mContext = getActivity();
		initWidget();
		bindListener();
		// On a first creation ServerArry is still null, so this sends nothing.
		getServiceList(0, 0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume either reuses FragmentFull.ServerArry or asks the server again when that
		// cache is empty.
		netCall(null);
	}

	protected void initWidget()
	{
		expandableListView = (ExpandableListView) rootLayout.findViewById(R.id.full_expandableListView);
		fragmentExpandableListViewAdapter = new ExpandableListViewAdapter(mContext, mHandler);
		expandableListView.setAdapter(fragmentExpandableListViewAdapter);
		// The adapter is new and empty here, so count is 0. Groups are expanded in setData once
		// data arrives.
		int count = expandableListView.getCount();
		for (int i = 0; i < count; i++)
		{
			expandableListView.expandGroup(i);
		}
	}

	protected void bindListener()
	{

		expandableListView.setOnGroupClickListener(new OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick(ExpandableListView v, View view, int groupPosition, long id)
			{

				// Consuming group clicks keeps groups from collapsing.
				return true;
			}
		});

		expandableListView.setOnChildClickListener(new OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView v, View view, int groupPosition, int childPosition, long id)
			{
				try
				{
					JSONObject jsonObjectParent = (JSONObject) fragmentExpandableListViewAdapter.getGroup(groupPosition);
					JSONObject jsonObjectChild = (JSONObject) fragmentExpandableListViewAdapter.getChild(groupPosition, childPosition);
					// Copies the technician's fields into the project object held by the adapter,
					// so ServiceDetail receives both in one JSON string.
					jsonObjectChild.put("headIconUrl", jsonObjectParent.optString("headIconUrl", ""));
					jsonObjectChild.put("identityCard", jsonObjectParent.optString("identityCard", ""));
					jsonObjectChild.put("identityCardVerify", jsonObjectParent.optString("identityCardVerify", ""));
					jsonObjectChild.put("certificate", jsonObjectParent.optString("certificate", ""));
					jsonObjectChild.put("certificateVerify", jsonObjectParent.optString("certificateVerify", ""));
					jsonObjectChild.put("intro", jsonObjectParent.optString("intro", ""));
					jsonObjectChild.put("workExperience", jsonObjectParent.optString("workExperience", ""));
					jsonObjectChild.put("skillGrade", jsonObjectParent.optString("skillGrade", ""));
					Intent intent = new Intent();
					intent.setClass(mContext, ServiceDetail.class);
					intent.putExtra("serviceDetailJsonObject", jsonObjectChild.toString());
					startActivity(intent);
				}
				catch (Exception e)
				{
					// Any exception, including from a null child, is printed, and the click is
					// still reported as handled.
					e.printStackTrace();
				}
				return true;
			}
		});

	}

	/**
	 * Static and shared by every instance. Once set, later responses without the keys reuse them.
	 */
	public static JSONArray project_list = null;
	public static JSONArray level_list = null;

	protected void getServiceList(int index, int distateType)
	{
		// Requests go out only when a first list is cached and ServiceList.projectCategory is
		// null. distateType 0 sends distanceType "1", and 1 sends "0".
		if (ServerArry != null) {
			if (ServiceList.projectCategory == null) {
			if(distateType==0){
			inJson1 = new JSONObject();
			try
			{
				inJson1.put("city", ServiceList.cityName);
				inJson1.put("projectCategory", FragmentFull.name);
				inJson1.put("returnGroup", "");
				// Category and grade filters come from the statics FragmentFull.name and
				// FragmentLevel.grade.
				inJson1.put("skillGrade", FragmentLevel.grade);
				inJson1.put("returnGroup", "");
				inJson1.put("servicesType", "");
				inJson1.put("sitType", "");
				inJson1.put("pageNum", 1);
				inJson1.put("pageSize", 100);
				inJson1.put("distanceType", "1");
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			super.netCall(inJson1, "project_GetServicesGroupSkillList");
			}else if(distateType==1){
				// Same filters as the distanceType "1" request plus an empty priceRange, with
				// distanceType "0".
				inJson2 = new JSONObject();
				try
				{
					inJson2.put("city", ServiceList.cityName);
					inJson2.put("projectCategory", FragmentFull.name);
					inJson2.put("priceRange", "");
					inJson2.put("skillGrade", FragmentLevel.grade);
					inJson2.put("returnGroup", "");
					inJson2.put("servicesType", "");
					inJson2.put("sitType", "");
					inJson2.put("pageNum", 1);
					inJson2.put("pageSize", 100);
					inJson2.put("distanceType", "0");
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				super.netCall(inJson2, "project_GetServicesGroupSkillList");
				
			}
		}
	}

	}

	public void onRefresh(int i, int j)
	{
		getServiceList(i, j);
	}

	public void setData(JSONArray data)
	{

		// Only the first array is kept here. Later calls still redraw with their own data.
		if (ServerArry == null) {
			ServerArry = data;
		}
			ArrayList<JSONObject> serviceList = JsonUtil.jsonArray2List(data);
			
			// Replaces all groups, then expands each one so the children are always visible.
			fragmentExpandableListViewAdapter.clear();
			fragmentExpandableListViewAdapter.add(serviceList);
			fragmentExpandableListViewAdapter.notifyDataSetChanged();
			int count = fragmentExpandableListViewAdapter.getGroupCount();
			for (int i = 0; i < count; i++)
			{
				expandableListView.expandGroup(i);
			}
		
	}

	public void netCall(JSONObject mInJson)
	{
		// When a list is already cached, it is redrawn without a network call.
		if (FragmentFull.ServerArry == null) {
		if (mInJson == null)
		{
			mInJson = new JSONObject();
			// With no input given, a new object is built, and projectCategory is added only when
			// ServiceList has one.
			if (ServiceList.projectCategory != null)
			{

				try
				{
					mInJson.put("projectCategory", ServiceList.projectCategory);
					mInJson.put("city", ServiceList.cityName);
				}
				catch (JSONException e)
				{
				}

			}
		}
		try
		{
			// City is set on every request, overwriting any city in a caller's object.
			mInJson.put("city", ServiceList.cityName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		super.netCall(mInJson, "project_GetServicesGroupSkillList");
	}else{
		setData(FragmentFull.ServerArry);
	}
	}

	@Override
	public void netCallBack(Message msg)
	{
		super.netCallBack(msg);
		if (outJson != null)
		{
			// Caches the response list for netCall on later resumes and draws it.
			FragmentFull.ServerArry = outJson.optJSONArray("skillWorkerGroupList");
			setData(FragmentFull.ServerArry);
			// A missing key keeps the earlier list, or skips parsing when there is none yet.
			if (item == null && (project_list != null
					|| outJson.optJSONArray("groupProjectCategory") != null))
			{
				try
				{
					project_list = outJson.getJSONArray("groupProjectCategory");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// The array has one slot more than the categories, with the "all" label first. For
				// example, ["A","B"] becomes ["全部服务","A","B"].
				item = new String[project_list.length() + 1];
				item[0] = "全部服务";
				for (int i = 0; i < project_list.length(); i++)
				{
					try
					{
						item[i + 1] = project_list.getString(i);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				ServiceList.item = item;
				
			}

			if (level == null && (level_list != null
					|| outJson.optJSONArray("groupSkillGrade") != null))
			{

				try
				{
					level_list = outJson.getJSONArray("groupSkillGrade");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Built the same way as item, headed by "全部等级". Three grades give a length of 4.
				level = new String[level_list.length() + 1];
				level[0] = "全部等级";
				for (int j = 0; j < level_list.length(); j++)
				{
					try
					{
						level[j + 1] = level_list.getString(j);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				ServiceList.level = level;
			}
		
				// The host activity must be a ServiceList, and its handler receives message 100
				// after every non-null response.
				handler = ((ServiceList) getActivity()).handler;
				handler.sendEmptyMessage(100);
			
		}
	}

}
