/*
 * Shows the grouped skill-worker list returned by project_GetServicesGroupSkillList in an
 * ExpandableListView whose groups stay expanded, and lets it be filtered by service category.
 * onActivityCreated sets up the list and its listeners. onResume either requests data or shows the
 * cached static ServerArry again. netCallBack stores the response, refills the adapter, builds the
 * category and level label arrays and notifies the hosting ServiceList through its handler. The
 * category chosen through onRefresh is kept in the static name, which FragmentLevel sends as
 * projectCategory, while requests here send FragmentLevel.grade as skillGrade, so each fragment's
 * filter narrows the other's results.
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
import com.eldelix.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFull extends BaseNetFragment {

	protected boolean isLoading;
	protected View rootLayout;
	protected Context mContext;
	protected Handler mHandler;

	protected ExpandableListView expandableListView;
	protected ExpandableListViewAdapter fragmentExpandableListViewAdapter;
	
	public boolean isLoad = false;
	/**
	 * Static, so the arrays parsed from an earlier response outlive this instance and are reused
	 * by the next one; FragmentLevel declares its own separate copies.
	 */
	public static JSONArray project_list = null;
	public static JSONArray level_list = null;
	/**
	 * Per-instance label arrays: index 0 holds the "all" label and index k holds entry k-1 of
	 * level_list or project_list, so a menu position k maps straight to index k here.
	 */
	public String[] level;
	public String[] item;
	public JSONObject inJson1, inJson2, inJson3, inJson4, inJson5, inJson6,
			inJson7;
	/**
	 * Category label last chosen in getServiceList, set to an empty string for position 0;
	 * FragmentLevel reads it as the projectCategory of its own requests.
	 */
	public static String name;

	private Handler handler;
	/**
	 * Latest skillWorkerGroupList for this class, shared by all instances; while it is non-null,
	 * netCall shows it instead of asking the server, and getServiceList is allowed to send
	 * filtered requests.
	 */
	public static JSONArray ServerArry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootLayout = inflater.inflate(R.layout.fragment_full, container, false);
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
		CommonUtil.log("FragmentFull onActivityCreated");
		// Context and widgets are prepared here, before onResume runs, because setData needs the
		// adapter that initWidget creates.
		mContext = getActivity();
		initWidget();
		bindListener();
		// On a first launch ServerArry is still null, so this sends nothing and the first request
		// comes from onResume.
		getServiceList(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null argument lets netCall build a request from ServiceList.projectCategory and the
		// city, or show the cached ServerArry when one exists.
		netCall(null);
	}

	protected void initWidget() {
		// 初始化控件
		expandableListView = (ExpandableListView) rootLayout
				.findViewById(R.id.full_expandableListView);
		fragmentExpandableListViewAdapter = new ExpandableListViewAdapter(
				mContext, mHandler);
		expandableListView.setAdapter(fragmentExpandableListViewAdapter);
		// setData repeats this expansion after each refill, since groups are only added once a
		// response arrives.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}

	}

	protected void bindListener() {
		// 绑定监听函数
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return true;
			}
		});
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView listView, View view,
					int groupPosition, int childPosition, long id) {

				// Copies the worker profile fields from the group entry onto the tapped child,
				// with an empty string for any field the group lacks, so ServiceDetail receives
				// one self-contained JSON string.
				try {
					JSONObject parent = (JSONObject) fragmentExpandableListViewAdapter
							.getGroup(groupPosition);
					JSONObject child = (JSONObject) fragmentExpandableListViewAdapter
							.getChild(groupPosition, childPosition);
					child.put("headIconUrl",
							parent.optString("headIconUrl", ""));
					child.put("identityCard",
							parent.optString("identityCard", ""));
					child.put("identityCardVerify",
							parent.optString("identityCardVerify", ""));
					child.put("certificate",
							parent.optString("certificate", ""));
					child.put("certificateVerify",
							parent.optString("certificateVerify", ""));
					child.put("intro", parent.optString("intro", ""));
					child.put("workExperience",
							parent.optString("workExperience", ""));
					child.put("skillGrade", parent.optString("skillGrade", ""));
					Intent intent = new Intent();
					intent.setClass(mContext, ServiceDetail.class);
					intent.putExtra("serviceDetailJsonObject",
							child.toString());
					startActivity(intent);
				} catch (Exception e) {
					// Any failure while building the detail is printed, and the click is still
					// reported as handled.
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	/**
	 * Sends a filtered request for menu position child. Position 0 clears the category: name
	 * becomes "" and projectCategory is empty. Positions 1 to 6 set name to item[k] and send
	 * project_list entry k-1, the same label; for example, child 3 sends project_list.get(2),
	 * which equals item[3]. Every branch also sends the current FragmentLevel.grade as skillGrade.
	 * Nothing is sent before ServerArry is filled, while ServiceList.projectCategory is set, or
	 * for a position above 6.
	 */
	protected void getServiceList(int parent, int child) {

		if (ServerArry != null) {
			if (ServiceList.projectCategory == null) {
				if (child == 0) {
					name = "";
					inJson1 = new JSONObject();
					try {
						inJson1.put("city", ServiceList.cityName);
						inJson1.put("priceRange", "");
						inJson1.put("projectCategory", "");
						inJson1.put("returnGroup", "1");
						inJson1.put("skillGrade", FragmentLevel.grade);
						inJson1.put("servicesType", "");
						inJson1.put("sitType", "");
						inJson1.put("pageNum", 1);
						inJson1.put("pageSize", 100);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.netCall(inJson1,
							"project_GetServicesGroupSkillList");
				} else if (child == 1) {

					// Requires this instance's item array, built in netCallBack, to have at least
					// k+1 entries and project_list at least k; otherwise this throws before any
					// request goes out.
					name = item[1];
					inJson2 = new JSONObject();
					try {
						inJson2.put("city", ServiceList.cityName);
						inJson2.put("projectCategory", project_list.get(0));
						inJson2.put("priceRange", "");
						inJson2.put("skillGrade", FragmentLevel.grade);
						inJson2.put("returnGroup", "1");
						inJson2.put("servicesType", "");
						inJson2.put("sitType", "");
						inJson2.put("pageNum", 1);
						inJson2.put("pageSize", 100);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.netCall(inJson2,
							"project_GetServicesGroupSkillList");
				} else if (child == 2) {

					name = item[2];
					inJson3 = new JSONObject();
					try {
						inJson3.put("city", ServiceList.cityName);
						inJson3.put("projectCategory", project_list.get(1));
						inJson3.put("priceRange", "");
						inJson3.put("skillGrade", FragmentLevel.grade);
						inJson3.put("returnGroup", "1");
						inJson3.put("servicesType", "");
						inJson3.put("sitType", "");
						inJson3.put("pageNum", 1);
						inJson3.put("pageSize", 100);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.netCall(inJson3,
							"project_GetServicesGroupSkillList");
				} else if (child == 3) {

					name = item[3];
					inJson4 = new JSONObject();
					try {
						inJson4.put("city", ServiceList.cityName);
						inJson4.put("projectCategory", project_list.get(2));
						inJson4.put("priceRange", "");
						inJson4.put("skillGrade", FragmentLevel.grade);
						inJson4.put("returnGroup", "1");
						inJson4.put("servicesType", "");
						inJson4.put("sitType", "");
						inJson4.put("pageNum", 1);
						inJson4.put("pageSize", 100);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.netCall(inJson4,
							"project_GetServicesGroupSkillList");
				} else if (child == 4) {

					name = item[4];
					inJson5 = new JSONObject();
					try {
						inJson5.put("city", ServiceList.cityName);
						inJson5.put("projectCategory", project_list.get(3));
						inJson5.put("priceRange", "");
						inJson5.put("skillGrade", FragmentLevel.grade);
						inJson5.put("returnGroup", "1");
						inJson5.put("servicesType", "");
						inJson5.put("sitType", "");
						inJson5.put("pageNum", 1);
						inJson5.put("pageSize", 100);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.netCall(inJson5,
							"project_GetServicesGroupSkillList");
				} else if (child == 5) {

					name = item[5];
					inJson6 = new JSONObject();
					try {
						inJson6.put("city", ServiceList.cityName);
						inJson6.put("projectCategory", project_list.get(4));
						inJson6.put("priceRange", "");
						inJson6.put("skillGrade", FragmentLevel.grade);
						inJson6.put("returnGroup", "1");
						inJson6.put("servicesType", "");
						inJson6.put("sitType", "");
						inJson6.put("pageNum", 1);
						inJson6.put("pageSize", 100);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.netCall(inJson6,
							"project_GetServicesGroupSkillList");
				} else if (child == 6) {

					name = item[6];
					inJson7 = new JSONObject();
					try {
						inJson7.put("city", ServiceList.cityName);
						inJson7.put("projectCategory", project_list.get(5));
						inJson7.put("priceRange", "");
						inJson7.put("skillGrade", FragmentLevel.grade);
						inJson7.put("returnGroup", "1");
						inJson7.put("servicesType", "");
						inJson7.put("sitType", "");
						inJson7.put("pageNum", 1);
						inJson7.put("pageSize", 100);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.netCall(inJson7,
							"project_GetServicesGroupSkillList");
				}
			}
		}

	}

	/**
	 * Forwards the chosen menu position to getServiceList; the result arrives later through
	 * netCallBack.
	 */
	public void onRefresh(int parent, int child) {

		getServiceList(parent, child);
	}

	/**
	 * Only the first array is cached into ServerArry here; netCallBack replaces it directly. The
	 * adapter is cleared before adding, so groups from an earlier response never mix with new
	 * ones. Every group is then expanded, because the group click listener gives no way to open
	 * them.
	 */
	public void setData(JSONArray jsonArray) {

		if (ServerArry == null) {
			ServerArry = jsonArray;
		}

		ArrayList<JSONObject> data = JsonUtil.jsonArray2List(jsonArray);
		fragmentExpandableListViewAdapter.clear();
		fragmentExpandableListViewAdapter.add(data);
		fragmentExpandableListViewAdapter.notifyDataSetChanged();
		int groupCount = fragmentExpandableListViewAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * Without a cached ServerArry, this sends project_GetServicesGroupSkillList with at least the
	 * city. A null inJson becomes a new object that also carries ServiceList.projectCategory when
	 * that is set. With a cached array, no request is made and the cached groups are shown again.
	 */
	public void netCall(JSONObject inJson) {
		System.out.println("FragmentFull.ServerArry...................."
				+ ServerArry);
		if (ServerArry == null) {
			if (null == inJson) {
				inJson = new JSONObject();
				if (null != ServiceList.projectCategory) {
					try {
						inJson.put("projectCategory",
								ServiceList.projectCategory);
						inJson.put("city", ServiceList.cityName);
					} catch (JSONException e) {
					}
				}
			}
			try {
				inJson.put("city", ServiceList.cityName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.netCall(inJson, "project_GetServicesGroupSkillList");
		} else {
			setData(ServerArry);
		}
	}

	@Override
	public void netCallBack(Message msg) {
		super.netCallBack(msg);

		// outJson is the response left by the inherited netCallBack; when it is null, nothing
		// below runs and the host gets no message.
		if ((null != outJson)) {
			// Overwrites the cache with the newest list, so a later onResume shows the latest
			// filtered result rather than the first one.
			ServerArry = outJson.optJSONArray("skillWorkerGroupList");
			System.out.println("netCallBack********************" + ServerArry);
			setData(ServerArry);
			// Each instance parses the categories from its own first response; a missing key
			// keeps the earlier list, or skips parsing when there is none yet.
			if (null == item && (null != project_list
					|| null != outJson.optJSONArray("groupProjectCategory"))) {
				try {
					project_list = outJson.getJSONArray("groupProjectCategory");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Labels are shifted by one; for example, three categories give item a length of
				// 4, with the all-services label at 0 and the categories at 1 to 3.
				item = new String[project_list.length() + 1];
				item[0] = "全部服务";
				for (int i = 0; i < project_list.length(); i++) {
					try {
						item[i + 1] = project_list.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Published on ServiceList so the host's menu uses the same positions that
				// getServiceList expects.
				ServiceList.item = item;
			}
			if (null == level && (null != level_list
					|| null != outJson.optJSONArray("groupSkillGrade"))) {
				try {
					level_list = outJson.getJSONArray("groupSkillGrade");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Built the same way as item: two grades from the server give level a length of 3,
				// with the all-levels label at index 0.
				level = new String[level_list.length() + 1];
				level[0] = "全部等级";

				for (int i = 0; i < level_list.length(); i++) {
					try {
						level[i + 1] = level_list.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ServiceList.level = level;
			}
			
			// Requires the hosting activity to be a ServiceList; message 100 goes out after every
			// non-null response, once the list and the labels are in place.
			handler = ((ServiceList)getActivity()).handler;
			handler.sendEmptyMessage(100);
		}

	}
}
