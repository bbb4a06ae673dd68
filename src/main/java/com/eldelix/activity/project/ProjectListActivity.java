/*
 * Shows a paged, pull-to-refresh list of services for one project category, read from the
 * positionID and positionName extras, and opens the in-store service detail for a tapped row.
 * loadList builds request parameters from the current category, sort order and page, then runs
 * ListRequestTask on a background thread. ListHandler receives that reply on the main thread and
 * fills or extends the adapter. Tapping the title fetches categories through ProjectSortListTask
 * and SortHandler, then shows a popup whose choice comes back through positionCallBack. Tapping
 * the filter shows a sort popup whose choice comes back through sortTypeCallBack, and both choices
 * reset paging to page 1 and reload.
 */
package com.eldelix.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.ProjectListViewAdapter;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.HandlePosition_Interface;
import com.eldelix.bean.HandleSortType_Interface;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XListView.IXListViewListener;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.net.task.ListRequestTask;
import com.eldelix.net.task.ProjectSortListTask;
import com.eldelix.util.AreaDistrictPopWindows;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.ProjectFilterPopWindows;
import com.eldelix.util.ProjectPopWindows;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 项目列表页面
 */

public class ProjectListActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {
	Context context;
	private ListRequestTask dataTask;
	private ProjectSortListTask sortTask;
	private ProjectListViewAdapter adapter;
	TextView projectNameView, filterView;
	private HandleSortType_Interface sortTypeCallBack;
	private HandlePosition_Interface positionCallBack;
	/**
	 * pageSize is sent with every request; totalPages and totalCount are taken from the last
	 * reply's page info and bound what onLoadMore may request.
	 */
	private int pageSize = 50, totalPages, totalCount;
	private ArrayList<JSONObject> listData, sortList;
	private boolean firstLoad = true, refreshing = true;
	private String tag = "ProjectListActivity";
	private String searchKeyword = "";
	private XListView listView;
	private String areaName = "";
	private String districtName = "";
	String orderType = "";
	/**
	 * sortIndex stays -1 and orderType stays empty until a sort is picked, so the first requests
	 * go out with an empty orderType.
	 */
	int sortIndex = -1;
	/**
	 * Current page, counting from 1; refresh, a category change and a sort change reset it to 1,
	 * and only onLoadMore raises it.
	 */
	int pageNum = 1;
	String positionID = "";
	private String positionName = "";
	private View dividerView;
	private Handler sortHandler, listHandler;
	private RelativeLayout notOpenStoreLayout;
	private LinearLayout backLayout, topLayout;

	public ProjectListActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_project_list);
		positionID = getIntent().getStringExtra("positionID");
		positionName = getIntent().getStringExtra("positionName");
		sortHandler = new SortHandler();
		listHandler = new ListHandler();
		sortList = new ArrayList<JSONObject>();
		projectNameView = (TextView) findViewById(R.id.tv_projectName);
		filterView = (TextView) findViewById(R.id.tv_filter);
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		dividerView = (View) findViewById(R.id.v_fenge);
		topLayout = (LinearLayout) findViewById(R.id.layout_best_top);
		notOpenStoreLayout = (RelativeLayout) findViewById(R.id.layout_not_openStore);

		listView = (XListView) findViewById(R.id.lv_project);
		projectNameView.setText(positionName);
		projectNameView.setOnClickListener(this);
		filterView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		notOpenStoreLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(true);
		listView.setFooterViewGONE();
		listView.setXListViewListener(this);
		listView.setRefreshTime(XlistViewUtil.getInstance().getTime());
		adapter = new ProjectListViewAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The row is read back from the adapter as a JSONObject; a missing servID becomes
				// an empty string, while a missing storeID is passed on as null.
				JSONObject obj = (JSONObject) ((Adapter) parent.getAdapter())
						.getItem(position);
				if (obj != null) {
					String pid = obj.optString("servID", "");
					String storeID = obj.optString("storeID", null);
					Intent intent = new Intent();
					intent.setClass(context, S_ServiceDetail_InStore.class);
					intent.putExtra("servID", pid);
					intent.putExtra("storeID", storeID);
					startActivity(intent);
				}

			}
		});
		// This request is superseded by the loadList call at the end of onCreate, which installs a
		// new listHandler, so ListHandler drops this first reply.
		loadList();
		sortTypeCallBack = new HandleSortType_Interface() {
			@Override
			public final void callBack(int index, String sortType) {
				// Maps the popup row to the server's orderType code; for example, row 1 sends "0"
				// and row 3 sends "1". An index outside 0 to 3 keeps the previous orderType but
				// still records sortIndex and reloads.
				switch (index) {
				case 0:
					orderType = "3";
					break;
				case 1:
					orderType = "0";
					break;
				case 2:
					orderType = "2";
					break;
				case 3:
					orderType = "1";
					break;

				default:
					break;
				}
				sortIndex = index;
				filterView.setText(sortType);
				pageNum = 1;
				loadList();
			}

		};
		positionCallBack = new HandlePosition_Interface() {
			@Override
			public void callBack(String positionID, String positionName) {
				// Stores the chosen category for later requests; the synthetic first entry built
				// in SortHandler carries an empty positionID.
				ProjectListActivity.this.positionID = positionID;
				projectNameView.setText(positionName);
				pageNum = 1;
				loadList();
			}
		};
		loadList();
	}

	// 刷新
	public void onRefresh() {
		refreshing = true;
		pageNum = 1;
		loadList();
	}

	// 加载
	public void onLoadMore() {
		CommonUtil.log("------------到店pageNo:" + pageNum + "-----------------");
		CommonUtil.log("-------------到店pageCount:" + totalPages
				+ "-----------------");
		// Example: with totalPages 3, pages 1 and 2 each request the next page, while at page 3
		// only the loading indicators stop. totalPages is 0 before any reply arrives, so no
		// further page is requested then.
		if (pageNum < totalPages) {
			pageNum++;
			loadList();
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
			// The footer is hidden again only when the result set holds at least 50 items, one
			// full page at the default pageSize.
			if (totalCount >= 50) {
				listView.setFooterViewGONE();
			}
		}
	}

	/**
	 * 功能描述：控件点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back1:
			onBackPressed();
			break;
		case R.id.tv_projectName:
			showProgressDialog(context.getResources().getString(
					R.string.common_toast_net_prompt_submit));
			// A fresh SortHandler makes replies to any earlier category request stale, because
			// SortHandler ignores messages reaching an instance other than the current one.
			sortHandler = new SortHandler();
			sortTask = new ProjectSortListTask(context, sortHandler);
			new Thread(sortTask).start();
			break;
		case R.id.tv_filter:
			ProjectFilterPopWindows.getInstance().showPupupWindow(this,
					dividerView, filterView, sortTypeCallBack, sortIndex);
			break;
		}
	}

	public void onBackPressed() {
		// Clears the popup held by the AreaDistrictPopWindows singleton before the screen
		// finishes.
		AreaDistrictPopWindows.getInstance().mPopupWindow = null;
		finish();
	}

	/**
	 * Each call starts a new thread and replaces dataTask and listHandler; replies reaching an
	 * older handler are ignored.
	 */
	final void loadList() {
		showProgressDialog(context.getResources().getString(
				R.string.common_toast_net_prompt_submit));
		refreshing = false;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("positionID", positionID);
		params.put("lng", MyApplication.longitude + "");
		params.put("lat", MyApplication.latitude + "");
		params.put("userID", MyApplication.getUserID() + " ");
		params.put("cityCode", MyApplication.cityCode);
		params.put("orderType", orderType);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		listHandler = new ListHandler();
		dataTask = new ListRequestTask(context, listHandler,
				params);
		new Thread(dataTask).start();
	}

	final class ListHandler extends Handler {

		final public void handleMessage(Message msg) {
			if (this != listHandler) {
				return;
			}
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				// Page info comes from the task that owns the current handler. Empty values are
				// skipped, which leaves the previous totals in place.
				JSONObject pageObj = dataTask.getPageInfo();
				if (pageObj != null) {
					String count = pageObj.optString("totalCount", "0");
					String pages = pageObj.optString("totalPages", "0");
					CommonUtil.log("店铺列表总共页数：" + "totalPages：" + pages);
					CommonUtil.log("店铺列表总共页数：" + "totalCounts：" + count);
					if (!TextUtils.isEmpty(pages))
						totalPages = Integer.parseInt(pages);
					if (!TextUtils.isEmpty(count))
						totalCount = Integer.parseInt(count);
				}
				listData = dataTask.getListData();
				// Page 1 means a refresh, a new sort or a new category, so the old rows are
				// dropped; later pages are appended to them.
				if (pageNum == 1) {
					adapter.clear();
				}
				// When emptyListToString2 returns null, nothing is added, but the adapter is still
				// notified so a cleared page 1 shows as empty. The list height is remeasured in
				// both branches.
				if (CommonUtil.emptyListToString2(listData) != null) {
					adapter.add(listData);
					XlistViewUtil.getInstance().measureListSize(context,
							listView, listData);
				} else {
					adapter.notifyDataSetChanged();
					XlistViewUtil.getInstance().measureListSize(context,
							listView, listData);
				}
				break;
			case 101:
				dismissProgressDialog();
				DialogUtils.showToastMsg(context, context.getResources()
						.getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
				break;
			case -99999:
				showMessageDialog(context.getResources().getString(
						R.string.common_toast_net_not_connect));
				break;
			}
		}
	}

	final class SortHandler extends Handler {

		final public void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != sortHandler) {
				return;
			}
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				// The list is rebuilt on every reply, starting with a synthetic "全部服务" entry whose
				// positionID is empty.
				sortList.clear();
				JSONObject obj = new JSONObject();
				try {
					obj.put("positionID", "");
					obj.put("positionName", "全部服务");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				sortList.add(obj);
				JSONObject jsonObject = sortTask.getResult();
				JSONArray array = jsonObject.optJSONArray("projectSortList");
				// With no categories in the reply, the popup is not shown at all, even though the
				// synthetic entry was already added.
				if (array == null || array.length() == 0) {
					return;
				}
				// An entry that fails to parse as an object is skipped rather than aborting the
				// whole list.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj = null;
					try {
						jObj = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					sortList.add(jObj);
				}
				Log.e(tag, "projectSortList---------->" + sortList);
				// The popup receives sortIndex, the current sort choice, alongside the category
				// list; the picked category comes back through positionCallBack.
				ProjectPopWindows.getInstance().showPupupWindow(
						ProjectListActivity.this, sortList, dividerView,
						filterView, positionCallBack, sortIndex);
				break;
			case 101:
				dismissProgressDialog();
				break;
			case -99999:
				showMessageDialog(context.getResources().getString(
						R.string.common_toast_net_not_connect));
				break;
			}
		}
	}
}
