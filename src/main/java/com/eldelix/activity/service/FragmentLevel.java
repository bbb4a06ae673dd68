/*
 * Shows the same grouped skill-worker list as FragmentFull, but lets it be filtered by skill
 * grade. The lifecycle matches FragmentFull: onActivityCreated prepares the list, and onResume
 * requests data or shows this class's own static ServerArry. netCallBack refills the adapter,
 * rebuilds the category and level labels and sends message 100 to the ServiceList handler. A grade
 * picked through onRefresh is stored in the static grade, which FragmentFull sends as skillGrade,
 * while requests here carry FragmentFull.name as projectCategory, so each fragment's choice
 * filters the other's results.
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

public class FragmentLevel extends BaseNetFragment {
	protected boolean isLoading;
	protected View rootLayout;
	protected Context mContext;

	protected Handler mHandler;
	public boolean isLoad = false;

	/**
	 * Static per class, separate from FragmentFull's fields of the same name, so labels parsed
	 * from an earlier response survive into the next instance of this fragment.
	 */
	public static JSONArray project_list = null;
	public static JSONArray level_list = null;
	/**
	 * Per-instance labels, with the "all" entry at index 0 and server entry k-1 at index k;
	 * getServiceList indexes level directly with the menu position.
	 */
	public String[] level;
	public String[] item;
	public JSONObject inJson1, inJson2, inJson3, inJson4, inJson5, inJson6,
			inJson7;
	/**
	 * Grade label last chosen in getServiceList, set to an empty string for position 0;
	 * FragmentFull sends it as skillGrade in its own requests.
	 */
	public static String grade;
	/**
	 * Latest skillWorkerGroupList for this class; when it is non-null, netCall reuses it and
	 * getServiceList may send filtered requests.
	 */
	public static JSONArray ServerArry;

	protected ExpandableListView expandableListView;
	protected ExpandableListViewAdapter fragmentExpandableListViewAdapter;

	private Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootLayout = inflater.inflate(R.layout.fragment_level, container,
				false);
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
		// Widgets must exist before onResume, because setData fills the adapter created in
		// initWidget.
		mContext = getActivity();
		initWidget();
		bindListener();
		// On a first launch ServerArry is null, so this sends nothing and onResume makes the first
		// request.
		getServiceList(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests the list, or shows the cached groups when this class already holds a
		// ServerArry.
		netCall(null);
	}

	protected void initWidget() {
		expandableListView = (ExpandableListView) rootLayout
				.findViewById(R.id.level_expandableListView);
		fragmentExpandableListViewAdapter = new ExpandableListViewAdapter(
				mContext, mHandler);
		expandableListView.setAdapter(fragmentExpandableListViewAdapter);
		// Groups are expanded again in setData after every refill, since data only arrives later.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	protected void bindListener() {

		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			// Consuming the group click keeps every group expanded, as setData left it.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {

				return true;
			}
		});

		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView listView, View view,
					int groupPosition, int childPosition, long id) {

				// Adds the group's profile fields to the tapped child, using an empty string for
				// any absent field, and passes the result to ServiceDetail as one JSON string.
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
					// Any failure is only printed; the click still counts as handled.
					e.printStackTrace();
				}
				return true;
			}
		});

	}

	/**
	 * Position 0 clears the grade and sends an empty skillGrade. Positions 1 to 6 store and send
	 * level[k], which netCallBack filled from groupSkillGrade entry k-1; for example, child 2
	 * sends the second grade the server listed. Each branch also sends FragmentFull.name as
	 * projectCategory, plus the city. The method acts only after this class has a cached
	 * ServerArry and while ServiceList.projectCategory is null; positions above 6 send nothing.
	 */
	protected void getServiceList(int parent, int child) {
		if (ServerArry != null) {
			if (ServiceList.projectCategory == null) {
				if (child == 0) {

					grade = "";
					inJson1 = new JSONObject();
					try {
						inJson1.put("city", ServiceList.cityName);
						inJson1.put("projectCategory", FragmentFull.name);
						inJson1.put("returnGroup", "1");
						inJson1.put("skillGrade", "");
						inJson1.put("skillWorkerID", "");
						// A repeated put replaces the earlier returnGroup value with the same "1".
						inJson1.put("returnGroup", "1");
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

					// Requires level, built by this instance's netCallBack, to hold at least k+1
					// entries; otherwise indexing throws before any request is sent.
					grade = level[1];
					inJson2 = new JSONObject();
					try {
						inJson2.put("city", ServiceList.cityName);
						inJson2.put("projectCategory", FragmentFull.name);
						inJson2.put("priceRange", "");
						inJson2.put("skillGrade", level[1]);
						inJson2.put("skillWorkerID", "");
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

					grade = level[2];
					inJson3 = new JSONObject();
					try {
						inJson3.put("city", ServiceList.cityName);
						inJson3.put("projectCategory", FragmentFull.name);
						inJson3.put("priceRange", "");
						inJson3.put("skillGrade", level[2]);
						inJson3.put("skillWorkerID", "");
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

					grade = level[3];
					inJson4 = new JSONObject();
					try {
						inJson4.put("city", ServiceList.cityName);
						inJson4.put("projectCategory", FragmentFull.name);
						inJson4.put("priceRange", "");
						inJson4.put("skillGrade", level[3]);
						inJson4.put("skillWorkerID", "");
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

					grade = level[4];
					inJson5 = new JSONObject();
					try {
						inJson5.put("city", ServiceList.cityName);
						inJson5.put("projectCategory", FragmentFull.name);
						inJson5.put("priceRange", "");
						inJson5.put("skillGrade", level[4]);
						inJson5.put("skillWorkerID", "");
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

					grade = level[5];
					inJson6 = new JSONObject();
					try {
						inJson6.put("city", ServiceList.cityName);
						inJson6.put("projectCategory", FragmentFull.name);
						inJson6.put("priceRange", "");
						inJson6.put("skillGrade", level[5]);
						inJson6.put("skillWorkerID", "");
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

					grade = level[6];
					inJson7 = new JSONObject();
					try {
						inJson7.put("city", ServiceList.cityName);
						inJson7.put("projectCategory", FragmentFull.name);
						inJson7.put("priceRange", "");
						inJson7.put("skillGrade", level[6]);
						inJson7.put("skillWorkerID", "");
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
	 * Entry point for a grade chosen by the caller; the refreshed list comes back through
	 * netCallBack.
	 */
	public void onRefresh(int parent, int child) {

		getServiceList(parent, child);
	}

	/**
	 * The first array seen is kept as the cache; netCallBack later overwrites it directly.
	 * Clearing before adding keeps groups from an earlier response out of the new list, and
	 * expanding all groups makes the children visible, because group clicks are consumed.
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
	 * With no cache, sends a request carrying at least the city. A null inJson becomes a new
	 * object that also holds ServiceList.projectCategory when that is set. With a cache, no
	 * network call is made and the stored groups are shown.
	 */
	public void netCall(JSONObject inJson) {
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
		// outJson is the response stored by the inherited netCallBack; a null response skips
		// refilling, label parsing and the host message.
		if ((null != outJson)) {
			// Replaces the cache, so the next onResume shows this latest result.
			ServerArry = outJson.optJSONArray("skillWorkerGroupList");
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

				// Shifted by one: for example, four categories give a length of 5, with the
				// all-services label at index 0.
				item = new String[project_list.length() + 1];
				item[0] = "全部服务";
				for (int i = 0; i < project_list.length(); i++) {
					try {
						item[i + 1] = project_list.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Shared through ServiceList so the host menu matches the positions that
				// FragmentFull.getServiceList uses.
				ServiceList.item = item;

			}
			if (null == level && (null != level_list
					|| null != outJson.optJSONArray("groupSkillGrade"))) {
				try {
					level_list = outJson.getJSONArray("groupSkillGrade");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// For example, three grades from the server give a length of 4; the all-levels
				// label at index 0 matches position 0 in getServiceList.
				level = new String[level_list.length() + 1];
				level[0] = "全部等级";

				for (int i = 0; i < level_list.length(); i++) {
					try {
						level[i + 1] = level_list.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Shared through ServiceList so the host menu positions line up with the indexes
				// used in getServiceList.
				ServiceList.level = level;
			}
			
			// The host must be a ServiceList; message 100 is sent after each non-null response,
			// once the data and labels are set.
			handler = ((ServiceList)getActivity()).handler;
			handler.sendEmptyMessage(100);
		}

	}
}
