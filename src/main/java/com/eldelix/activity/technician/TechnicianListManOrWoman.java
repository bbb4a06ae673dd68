/*
 * Shows a paged, sortable list of technicians filtered by the sex passed in the launching intent,
 * or a not-open panel when MyApplication.openStatus is neither "2" nor "0". Each of the three
 * tabs, pull-to-refresh and load-more sets the sort fields and page, then calls requestList, which
 * starts a TechnicianListTask on a new thread with a fresh ResponseHandler. The handler reads the
 * task's results on the UI thread. It replaces the adapter's rows for page 1 and appends them for
 * later pages. Paging depends on totalPages and totalCount, which only the success path updates.
 */
package com.eldelix.activity.technician;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Address_ChildAdapter;
import com.eldelix.activity.adapter.Address_GroupAdapter;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.net.request.TechnicianListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TechnicianListManOrWoman extends BaseActivity implements
		XListView.IXListViewListener {

	Context context;

	private String sex;

	public static int selectedTab = 0;

	public static int pendingTab = 0;

	private TextView titleView;
	private XListView listView;
	private String title;

	private LinearLayout topLayout, recentLayout, ratingLayout, ordersLayout;

	private RelativeLayout notOpenLayout;

	private TextView recentText, ratingText, ordersText;

	private View indicator1, indicator2, indicator3;

	private Handler handler;
	private String sortType;
	private int sortOrder;
	private String cityCode;

	/**
	 * One-based page number sent with each request; page 1 tells the handler to clear the list
	 * before adding rows.
	 */
	private int page = 1;

	/**
	 * Rows asked for per request; every tab resets it to 50.
	 */
	private int pageSize = 50;

	private TechnicianListViewAdapter adapter;

	/**
	 * Page count from the latest successful response; onLoadMore compares page against it, and it
	 * stays 0 until a response supplies it.
	 */
	private int totalPages;

	/**
	 * Record total from the latest successful response; onLoadMore hides the footer only when it
	 * is at least 50.
	 */
	private int totalCount;

	private boolean firstLoad = true;

	private boolean loadAllowed = true;

	/**
	 * Holds only the latest task; each request gets its own handler, so only the newest request's
	 * result is applied.
	 */
	private TechnicianListTask requestTask;

	private View view = null;
	private ListView groupListView = null;
	private ListView childListView = null;
	private Address_GroupAdapter groupAdapter = null;
	private Address_ChildAdapter childAdapter = null;
	PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_technician);
		context = this;
		title = getIntent().getStringExtra("title");
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (XListView) findViewById(R.id.lv_visit_jishi);
		topLayout = (LinearLayout) findViewById(R.id.layout_store_top);
		notOpenLayout = (RelativeLayout) findViewById(R.id.layout_not_openVisit);

		recentLayout = (LinearLayout) findViewById(R.id.ll_liwozuijin);
		ratingLayout = (LinearLayout) findViewById(R.id.ll_pingjiazuigao);
		ordersLayout = (LinearLayout) findViewById(R.id.ll_dingdanzuiduo);

		recentText = (TextView) findViewById(R.id.tv_liwozuijin);
		ratingText = (TextView) findViewById(R.id.tv_pingjiazuigao);
		ordersText = (TextView) findViewById(R.id.tv_dingdanzuiduo);

		indicator1 = findViewById(R.id.v_1);
		indicator2 = findViewById(R.id.v_2);
		indicator3 = findViewById(R.id.v_3);

		titleView.setText(title);

		// Starts with the first tab highlighted, matching the default sort fields set further
		// down.
		resetTabs();
		indicator1.setVisibility(View.VISIBLE);
		recentText.setTextColor(Color.parseColor("#c59358"));

		// Only open statuses "2" and "0" wire up the list; otherwise no listeners, back button or
		// request are set up and only the not-open panel shows.
		if (!("2".equals(MyApplication.openStatus) || "0"
				.equals(MyApplication.openStatus))) {
			notOpenLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);

		} else {
			notOpenLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);

			sex = getIntent().getStringExtra("sex");
			handler = new ResponseHandler();

			TabClickListener clickListener = new TabClickListener();
			recentLayout.setOnClickListener(clickListener);
			ratingLayout.setOnClickListener(clickListener);
			ordersLayout.setOnClickListener(clickListener);

			initBackButton();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int posi, long arg3) {
					try {
						Adapter adapter = parent.getAdapter();
						// Rows are the JSONObjects held by TechnicianListViewAdapter, passed on as
						// a JSON string under "skillWorker"; any failure here is only printed.
						JSONObject item = (JSONObject) adapter.getItem(posi);
						Intent intent = new Intent();
						intent.setClass(context, TechnicianDetail2.class);
						intent.putExtra("skillWorker", item.toString());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setFooterViewGONE();
			listView.setXListViewListener(this);

			listView.setRefreshTime(XlistViewUtil.getInstance().getTime());
			adapter = new TechnicianListViewAdapter(context);
			listView.setAdapter(adapter);

			// Same sort as the first tab, so the first request agrees with the highlighted tab.
			sortType = "4";
			sortOrder = 1;

			cityCode = MyApplication.cityCode;
			requestList();
		}

	}

	/**
	 * Sets all three tabs to the unselected colour and hides their indicators; callers then
	 * highlight one tab.
	 */
	private void resetTabs() {
		indicator1.setVisibility(View.INVISIBLE);
		indicator2.setVisibility(View.INVISIBLE);
		indicator3.setVisibility(View.INVISIBLE);
		recentText.setTextColor(Color.parseColor("#b4a68f"));
		ratingText.setTextColor(Color.parseColor("#b4a68f"));
		ordersText.setTextColor(Color.parseColor("#b4a68f"));
	}

	final class TabClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_liwozuijin:
				resetTabs();
				indicator1.setVisibility(View.VISIBLE);
				recentText.setTextColor(Color.parseColor("#c59358"));

				// Each tab resets paging to the first page of 50, so the response replaces the
				// rows instead of appending to the previous sort's rows.
				sortType = "4";
				sortOrder = 1;
				cityCode = MyApplication.cityCode;
				page = 1;

				pageSize = 50;
				loadAllowed = true;
				requestList();
				adapter.notifyDataSetChanged();
				break;
			case R.id.ll_pingjiazuigao:
				resetTabs();
				indicator2.setVisibility(View.VISIBLE);
				ratingText.setTextColor(Color.parseColor("#c59358"));

				sortType = "6";
				sortOrder = -1;
				cityCode = MyApplication.cityCode;
				page = 1;

				pageSize = 50;
				loadAllowed = true;
				requestList();
				adapter.notifyDataSetChanged();
				break;
			case R.id.ll_dingdanzuiduo:
				resetTabs();
				indicator3.setVisibility(View.VISIBLE);
				ordersText.setTextColor(Color.parseColor("#c59358"));

				sortType = "5";
				sortOrder = -1;
				cityCode = MyApplication.cityCode;
				page = 1;

				pageSize = 50;
				loadAllowed = true;
				requestList();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the thread that created it (the UI thread); the request thread posts 100
	 * for success, 101 for failure and -99999 for a network error.
	 */
	final class ResponseHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != handler) {
				return;
			}
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				// request success
				// 这里请求成功
				JSONObject result = requestTask.getSkillResult();
				// A missing key yields "0", so a response without totalPages stops load-more at
				// the current page.
				if (result != null) {
					String totalPages = result.optString("totalPages", "0");
					String totalCounts = result.optString("totalCount", "0");
					CommonUtil.log("上门技师总共页数：" + "totalPages：" + totalPages);
					CommonUtil.log("店铺评价列表总共页数：" + "totalCounts：" + totalCounts);
					if (!TextUtils.isEmpty(totalPages)) {
						TechnicianListManOrWoman.this.totalPages = Integer
								.parseInt(totalPages);
					}
					if (!TextUtils.isEmpty(totalCounts)) {
						TechnicianListManOrWoman.this.totalCount = Integer
								.parseInt(totalCounts);
					}
				}

				ArrayList<JSONObject> jArray = requestTask.getWorkers();
				// Tab changes and refresh set page to 1, so the old rows are dropped before the
				// new page is added; pages 2 and up append.
				if (page == 1) {
					adapter.clear();
				}
				adapter.add(jArray);
				XlistViewUtil.getInstance().measureListSize(context, listView,
						jArray);
				break;
			case 101:
				// request fail
				dismissProgressDialog();
				DialogUtils
						.showToastMsg(
								context,
								context.getResources()
										.getString(
												R.string.common_toast_net_down_data_fail),
								Toast.LENGTH_SHORT);
				break;
			case -99999:
				// net work error
				// 网络请求异常
				showMessageDialog(context.getResources().getString(
						R.string.common_toast_net_not_connect));
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新的操作
		loadAllowed = true;
		page = 1;
		requestList();
	}

	@Override
	public void onLoadMore() {
		// With totalPages 3, pages 1 and 2 each request the next page; at page 3 the list stops
		// its load and refresh indicators instead.
		if (page < totalPages) {
			page++;
			requestList();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
			if (totalCount >= 50) {
				listView.setFooterViewGONE();
			}
		}
	}

	/**
	 * 
	 * @Description: 做网络请求 . <br>
	 * @return void .
	 */
	private void requestList() {
		showProgressDialog(context.getResources().getString(
				R.string.common_toast_net_prompt_submit));
		loadAllowed = false;
		// A new handler per call makes any earlier request's handler stale, so its late response
		// is ignored by the check in handleMessage.
		handler = new ResponseHandler();
		// Page and page size go to the task as strings; the task is kept so the handler can read
		// its results.
		requestTask = new TechnicianListTask(context, handler, sex, sortOrder,
				sortType, cityCode, page + "", pageSize + "");
		new Thread(requestTask).start();
	}
}
