/*
 * Shows the user's orders in two tabs, shangmen and daodian, and each tab has its own
 * pull-to-refresh list, adapter, task and handler. switchTab, onRefresh and onLoadMore set pageNo
 * and call a load method. The load method shows a progress dialog and runs a network task on a new
 * thread, and the task posts a message code back to that tab's handler. Code 100 replaces the rows
 * on page 1 or appends later pages, 101 shows an error, and -99999 reports no network. isStore
 * records the visible tab, so onResume reloads that tab's first page; tapping a row opens the
 * matching detail screen with the row's orderID.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.fragment.order.OrderListViewAdapter;
import com.eldelix.net.request.ShangmenOrderListTask;
import com.eldelix.net.request.StoreOrderListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout backLayout;
	private RelativeLayout emptyLayout;

	private XListView shangmenListView;
	private XListView daodianListView;

	private TextView shangmenTab;
	private TextView daodianTab;

	private View shangmenIndicator;
	private View daodianIndicator;

	private OrderListViewAdapter shangmenAdapter;
	private StoreOrderListViewAdapter daodianAdapter;

	private int sentinelTab = -100;

	/**
	 * 当前标签：0 上门，1 到店
	 */
	public int isStore = 0;

	private Context context;

	private Handler shangmenHandler;
	private Handler daodianHandler;

	private ShangmenOrderListTask shangmenTask;
	private StoreOrderListTask daodianTask;

	private ArrayList<JSONObject> shangmenOrders;
	private ArrayList<JSONObject> daodianOrders;

	/**
	 * Page requested by the next load. switchTab and onRefresh reset it to 1 and onLoadMore raises
	 * it; the handlers read it to choose between clearing and appending.
	 */
	private int pageNo = 1;
	/**
	 * Passed as a string along with pageNo to each task's constructor, e.g. "1" and "50".
	 */
	private int pageSize = 50;
	private boolean isFirstLoad = true;
	/**
	 * Shared by both tabs: the latest successful reply from either tab overwrites it, and
	 * onLoadMore compares pageNo against it.
	 */
	private int totalPages;
	/**
	 * Only the shangmen handler sets this; onLoadMore reads it to decide whether to hide the
	 * footers.
	 */
	private int totalCount;
	private boolean readyToLoad = true;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.fragment_order2);
		context = this;
		shangmenHandler = new ShangmenHandler();
		daodianHandler = new DaodianHandler();
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_wudingdan);
		shangmenListView = (XListView) findViewById(R.id.lv_order_shangmen);
		daodianListView = (XListView) findViewById(R.id.lv_order_daodian);
		shangmenTab = (TextView) findViewById(R.id.tv_shangmen);
		daodianTab = (TextView) findViewById(R.id.tv_daodian);
		shangmenIndicator = findViewById(R.id.v_shangmen);
		daodianIndicator = findViewById(R.id.v_daodian);
		shangmenAdapter = new OrderListViewAdapter(context);
		shangmenListView.setAdapter(shangmenAdapter);
		daodianAdapter = new StoreOrderListViewAdapter(context);
		daodianListView.setAdapter(daodianAdapter);
		// Both lists share one empty view, which starts hidden; each load method sets it GONE
		// before requesting.
		shangmenListView.setEmptyView(emptyLayout);
		daodianListView.setEmptyView(emptyLayout);
		emptyLayout.setVisibility(View.INVISIBLE);
		shangmenIndicator.setVisibility(View.VISIBLE);
		daodianIndicator.setVisibility(View.INVISIBLE);
		shangmenTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isStore is set first because onRefresh, onLoadMore and onResume dispatch on it.
				isStore = 0;
				shangmenListView.setAdapter(shangmenAdapter);
				switchTab(0);
			}
		});
		daodianTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStore = 1;
				daodianListView.setAdapter(daodianAdapter);
				switchTab(1);
			}
		});
		shangmenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				JSONObject jObject = (JSONObject) parent.getAdapter().getItem(position);
				// A row without orderID sends an empty string as the extra.
				String orderID = jObject.optString("orderID", "");
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderID", orderID);
				intent.putExtra("MYHUTUO", 1);
				startActivity(intent);
			}
		});
		daodianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jObject = (JSONObject) parent.getAdapter().getItem(position);
				String orderID = jObject.optString("orderID", "");
				// Daodian rows open a different detail screen from shangmen rows, with the same
				// two extras.
				Intent intent = new Intent(context, DaoDianOrderDetailActivity.class);
				intent.putExtra("orderID", orderID);
				intent.putExtra("MYHUTUO", 1);
				startActivity(intent);
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Pull-to-load is enabled but the footer starts hidden; the header shows the time supplied
		// by XlistViewUtil.
		shangmenListView.setPullRefreshEnable(true);
		shangmenListView.setPullLoadEnable(true);
		shangmenListView.setFooterViewGONE();
		shangmenListView.setXListViewListener(this);
		shangmenListView.setRefreshTime(XlistViewUtil.getInstance().getTime());

		daodianListView.setPullRefreshEnable(true);
		daodianListView.setPullLoadEnable(true);
		daodianListView.setFooterViewGONE();
		daodianListView.setXListViewListener(this);
		daodianListView.setRefreshTime(XlistViewUtil.getInstance().getTime());

		// The saved ISSTORE preference picks the start tab; isStore keeps it for onResume.
		boolean isVisibleStore = CommonUtil.getBooleanOfSharedPreferences(context, "ISSTORE", false);

		// When the preference is false, isStore keeps its default of 0.
		if (!isVisibleStore) {
			switchTab(0);
		} else {
			isStore = 1;
			switchTab(1);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the start tab's first page is requested
		// again here. The reply to the earlier request is ignored because its handler has already
		// been replaced.
		switchTab(isStore);
	}

	/**
	 * 切换tab
	 */
	private void switchTab(int position) {
		// Every tab switch restarts at page 1, so the reply handler clears that tab's adapter
		// before adding rows.
		pageNo = 1;
		readyToLoad = true;
		// Positions other than 0 and 1 reset paging but neither restyle the tabs nor load.
		switch (position) {
		case 0:
			updateTabStyle(0);
			loadShangmenOrders();
			break;
		case 1:
			updateTabStyle(1);
			loadDaodianOrders();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换标签时候更新Style
	 */
	private void updateTabStyle(int position) {
		// All indicators, lists and labels are reset first, so only the chosen tab ends up visible
		// and highlighted; any other position leaves everything hidden and grey.
		shangmenIndicator.setVisibility(View.INVISIBLE);
		daodianIndicator.setVisibility(View.INVISIBLE);
		shangmenListView.setVisibility(View.INVISIBLE);
		daodianListView.setVisibility(View.INVISIBLE);
		shangmenTab.setTextColor(Color.parseColor("#7b7f84"));
		daodianTab.setTextColor(Color.parseColor("#7b7f84"));
		switch (position) {
		case 0:
			shangmenIndicator.setVisibility(View.VISIBLE);
			shangmenListView.setVisibility(View.VISIBLE);
			shangmenTab.setTextColor(Color.parseColor("#b4a68f"));
			break;
		case 1:
			daodianIndicator.setVisibility(View.VISIBLE);
			daodianListView.setVisibility(View.VISIBLE);
			daodianTab.setTextColor(Color.parseColor("#b4a68f"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Each case also resets pageNo and readyToLoad; an isStore outside 0 and 1 only resets
		// pageNo.
		pageNo = 1;
		CommonUtil.log("--------------------isStore:" + isStore);
		switch (isStore) {
		case 0:
			pageNo = 1;
			readyToLoad = true;
			loadShangmenOrders();
			break;
		case 1:
			pageNo = 1;
			readyToLoad = true;
			loadDaodianOrders();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Until a reply sets totalPages it is 0, so load-more goes straight to the else branch.
		// With totalPages 3, calls at pageNo 1 and 2 load pages 2 and 3, and a call at pageNo 3
		// stops both lists' spinners.
		if (pageNo < totalPages) {
			pageNo++;
			switch (isStore) {
			case 0:
				loadShangmenOrders();
				break;
			case 1:
				loadDaodianOrders();
				break;
			default:
				break;
			}
		} else {
			shangmenListView.stopLoadMore();
			daodianListView.stopLoadMore();
			shangmenListView.stopRefresh();
			daodianListView.stopRefresh();
			// Footers are hidden only when totalCount is 50 or more, which equals the page size
			// used here.
			if (totalCount >= 50) {
				shangmenListView.setFooterViewGONE();
				daodianListView.setFooterViewGONE();
			}
		}
	}

	final class ShangmenHandler extends Handler {
		public void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != shangmenHandler) {
				return;
			}
			JSONObject result;
			String messageStr;
			int code;
			switch (msg.what) {
			// -99999 shows the no-network dialog but does not dismiss the progress dialog shown by
			// the load call; it stops the list's refresh and load-more.
			case -99999:
				shangmenListView.stopRefresh();
				shangmenListView.stopLoadMore();
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				shangmenListView.stopRefresh();
				shangmenListView.stopLoadMore();
				// shangmenTask was replaced together with this handler, so these reads return the
				// reply for the request this handler belongs to.
				shangmenOrders = shangmenTask.getOrders();
				result = shangmenTask.getResult();
				if (result != null) {
					// Missing fields default to "0". The isEmpty checks skip only an explicitly
					// empty string: "4" sets 4, while "" leaves the previous value.
					String totalPages1 = result.optString("totalPages", "0");
					String totalCount1 = result.optString("totalCount", "0");

					CommonUtil.log("我的订单列表总共页数：totalPages：" + totalPages1);
					CommonUtil.log("我的订单列表总共页数：totalCounts：" + totalCount1);

					if (!TextUtils.isEmpty(totalPages1)) {
						totalPages = Integer.parseInt(totalPages1);
					}
					if (!TextUtils.isEmpty(totalCount1)) {
						totalCount = Integer.parseInt(totalCount1);
					}
				}
				CommonUtil.log("//获取到店s身边技师pageNo:" + pageNo);
				// Page 1 comes from a tab switch, a refresh or onResume and replaces the rows;
				// later pages come from onLoadMore and are appended.
				if (pageNo == 1) {
					// 清空原有列表
					shangmenAdapter.clear();
				}
				shangmenAdapter.add(shangmenOrders);
				XlistViewUtil.getInstance().measureListSize(context, shangmenListView, shangmenOrders);
				break;
			case 101:
				dismissProgressDialog();
				messageStr = shangmenTask.getMessage();
				code = shangmenTask.getCode();
				CommonUtil.log("获取订单列表返回的错误code：" + code);
				// Codes 600 through 1000 show a generic download-failure toast, and any other code
				// shows the task's own message. For example, 700 gets the generic text and 500
				// gets the server text.
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(context, messageStr);
				}
				break;
			}
		}
	}

	final class DaodianHandler extends Handler {
		public void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != daodianHandler) {
				return;
			}
			JSONObject result;
			String messageStr;
			int code;
			switch (msg.what) {
			// This mirrors the shangmen case: spinners stop and the no-network dialog appears, and
			// dismissProgressDialog is not called here.
			case -99999:
				daodianListView.stopRefresh();
				daodianListView.stopLoadMore();
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				daodianListView.stopRefresh();
				daodianListView.stopLoadMore();
				daodianOrders = daodianTask.getOrders();
				result = daodianTask.getResult();
				// Only totalPages is read here, so totalCount keeps whatever value the shangmen
				// tab last set.
				if (result != null) {
					String totalPages1 = result.optString("totalPages", "0");

					CommonUtil.log("身邊技师总共页数：totalPages：" + totalPages1);

					if (!TextUtils.isEmpty(totalPages1)) {
						totalPages = Integer.parseInt(totalPages1);
					}

				}

				CommonUtil.log("//获取到店s身边技师pageNo:" + pageNo);
				if (pageNo == 1) {
					// 清空原有列表
					daodianAdapter.clear();
				}
				daodianAdapter.add(daodianOrders);
				XlistViewUtil.getInstance().measureListSize(context, daodianListView, daodianOrders);
				break;
			case 101:
				dismissProgressDialog();
				messageStr = daodianTask.getMessage();
				code = daodianTask.getCode();
				CommonUtil.log("获取订单列表返回的错误code：" + code);
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(context, messageStr);
				}
				break;
			}
		}
	}

	/**
	 * 上门订单列表
	 */
	private void loadShangmenOrders() {
		// Hides the shared empty view and shows only this tab's list before the request goes out.
		emptyLayout.setVisibility(View.GONE);
		shangmenListView.setVisibility(View.VISIBLE);
		daodianListView.setVisibility(View.INVISIBLE);
		showProgressDialog(context.getResources().getString(R.string.common_toast_net_prompt_submit));
		readyToLoad = false;
		// Handler and task are replaced together, so the handler's reads of shangmenTask refer to
		// the request it was created for.
		shangmenHandler = new ShangmenHandler();
		shangmenTask = new ShangmenOrderListTask(context, shangmenHandler, pageNo + "", pageSize + "");
		// The task runs off the main thread. Its reply returns through the handler above, which
		// was created on the main thread and so delivers there.
		new Thread(shangmenTask).start();
	}

	/**
	 * 到店订单列表
	 */
	private void loadDaodianOrders() {
		// Mirrors the shangmen load: hides the empty view, shows only the daodian list and opens
		// the progress dialog.
		emptyLayout.setVisibility(View.GONE);
		daodianListView.setVisibility(View.VISIBLE);
		shangmenListView.setVisibility(View.INVISIBLE);
		showProgressDialog(context.getResources().getString(R.string.common_toast_net_prompt_submit));
		readyToLoad = false;
		// Each call starts a fresh thread, and nothing prevents overlapping requests because
		// readyToLoad is set but never checked; only the newest one's reply is applied.
		daodianHandler = new DaodianHandler();
		daodianTask = new StoreOrderListTask(context, daodianHandler, pageNo + "", pageSize + "");
		new Thread(daodianTask).start();
	}

}
