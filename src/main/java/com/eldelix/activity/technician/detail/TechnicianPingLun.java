/*
 * Shows one technician's header details and a pull-to-refresh, page-by-page list of their
 * evaluations. The technician arrives as a JSON string extra; init fills the header from it, and
 * initView wires up the list and starts the first load. Each loadEvaluations call creates a fresh
 * TechnicianResultHandler and a SkillEvaluateListTask run on a new thread. The handler reads
 * results back from the request field, so handler and request are replaced together. pageNo,
 * totalPages and totalCount are shared between the list callbacks and the handler.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.net.request.SkillEvaluateListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the XListView listener so that pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class TechnicianPingLun extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Holds the handler of the newest request; TechnicianResultHandler compares itself with this
	 * field to tell current results from stale ones.
	 */
	public Handler handler;
	public Context context;
	private ImageView iconView;
	private ImageView levelView;
	private ImageView sexView;
	private LinearLayout backLayout;
	private TextView titleText;
	private TextView nameText;
	private TextView orderNumberText;
	private TextView scoreText;
	private TextView reviewCountText;
	private XListView listView;
	private SkillEvaluateListViewAdapter adapter;
	/**
	 * The task whose getResult and getEvaluations the current handler reads, so it must belong to
	 * the same loadEvaluations call as handler.
	 */
	private SkillEvaluateListTask request;
	private JSONObject technicianJson;
	private String workerId;
	/**
	 * One-based page index; refresh resets it to 1, and page 1 makes the handler clear the adapter
	 * before adding rows.
	 */
	private int pageNo = 1;
	private int pageSize = 50;
	/**
	 * Both totals come from the last successful response and stay 0 before it, so onLoadMore
	 * before the first result only stops the spinners (1 < 0 is false).
	 */
	private int totalCount;
	private int totalPages;
	private boolean refreshable = true;
	private boolean loading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(TechnicianPingLun.this);
		setContentView(R.layout.activity_technician_pinglun_visit);
		context = this;
		// loadEvaluations replaces the handler with a new one for each request task, which posts
		// the result back through it.
		handler = new TechnicianResultHandler();
		// 获取跳转过来的技师Json对象数据
		try {
			// If the extra is absent, technicianJson stays null; a parse failure is caught and
			// ignored the same way.
			String technicianJsonStr = getIntent().getStringExtra("technicianJsonObject");
			if (technicianJsonStr != null) {
				technicianJson = new JSONObject(technicianJsonStr);
			}

		} catch (Exception e) {

		}
		init();
		initView();
	}

	private void init() {

		iconView = (ImageView) this.findViewById(R.id.iv_icon);
		levelView = (ImageView) this.findViewById(R.id.iv_dengji);
		sexView = (ImageView) this.findViewById(R.id.iv_xingbie);
		backLayout = (LinearLayout) this.findViewById(R.id.ll_back1);
		titleText = (TextView) this.findViewById(R.id.tv_headTiele);
		nameText = (TextView) this.findViewById(R.id.tv_technicianName);
		orderNumberText = (TextView) this.findViewById(R.id.tv_orderNumber);
		scoreText = (TextView) this.findViewById(R.id.tv_pingfen);
		reviewCountText = (TextView) this.findViewById(R.id.tv_pinglunshu);
		listView = (XListView) this.findViewById(R.id.lv_pinglun);
		// 给以上控件赋值
		ImageLoader.getInstance().displayImage(technicianJson.optString("headIconUrl", ""), iconView);
		titleText.setText(technicianJson.optString("skillWorkerName", ""));
		nameText.setText(technicianJson.optString("skillWorkerName", ""));
		orderNumberText.setText("已成交" + technicianJson.optString("succeedOrderNum", "0") + "单");
		scoreText.setText("好评" + technicianJson.optString("score", "0") + "分");
		reviewCountText.setText("（" + technicianJson.optString("evaluateNum", "0") + "）");
		String sex = technicianJson.optString("sex", "");
		String level = technicianJson.optString("skillGrade", "");
		// Only these two exact strings set a drawable; any other sex value leaves sexView's
		// background unchanged.
		if ((sex != null) && sex.equals("男")) {
			sexView.setBackgroundResource(R.drawable.icon_man_3x);
		} else if ((sex != null) && sex.equals("女")) {
			sexView.setBackgroundResource(R.drawable.icon_women_3x);
		}
		// The adapter starts empty and is filled only from the handler's success branch.
		adapter = new SkillEvaluateListViewAdapter(context);
		listView.setAdapter(adapter);
	}

	private void initView() {

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Load-more is enabled but its footer starts hidden.
		listView.setFooterViewGONE();
		listView.setXListViewListener(this);
		listView.setRefreshTime(XlistViewUtil.getInstance().getTime());
		// Read before the first load because every task is built with this id; a missing key sends
		// an empty string.
		workerId = technicianJson.optString("skillWorkerID", "");
		loadEvaluations();

	}

	@Override
	public void onRefresh() {
		loading = true;
		// Back to page 1 so the next result replaces the list instead of appending.
		pageNo = 1;
		loadEvaluations();

	}

	@Override
	public void onLoadMore() {

		CommonUtil.log("------------身边技师pageNo:" + pageNo + "-----------------");
		CommonUtil.log("-------------身边技师pageCount:" + totalPages + "-----------------");
		// With totalPages 3: on pageNo 2 it advances to 3 and loads; on pageNo 3 it stops the load
		// and refresh indicators instead.
		if (pageNo < totalPages) {
			pageNo++;
			loadEvaluations();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
			// The footer is hidden only once totalCount reaches 50; smaller totals leave it as it
			// is.
			if (totalCount >= 50) {
				listView.setFooterViewGONE();
			}
		}

	}

	/**
	 * 请求技师评价列表
	 */
	private void loadEvaluations() {
		// The dialog is dismissed by the handler on codes 100 and 101; on -99999 it is turned into
		// a message instead.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		loading = false;
		// A new handler is created before the task so the task posts to it and any earlier
		// handler's late messages are ignored.
		handler = new TechnicianResultHandler();
		request = new SkillEvaluateListTask(context, handler, workerId, pageNo + "", pageSize + "");
		new Thread(request).start();
	}

	/**
	 * Messages are handled on the thread that created this handler (the main thread), so the views
	 * can be updated here.
	 */
	final class TechnicianResultHandler extends Handler {
		@Override
		public final void handleMessage(final Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != handler) {
				return;
			}
			switch (msg.what) {
			// No connection: the open progress dialog is reused to show the message rather than
			// dismissed.
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			case 100: {
				dismissProgressDialog();
				JSONObject result = request.getResult();
				if (result != null) {
					// Defaults of "0" and the isEmpty checks keep parseInt away from missing or
					// empty values; e.g. "3" sets totalPages to 3.
					String totalPs = result.optString("totalPages", "0");
					String totalCounts = result.optString("totalCount", "0");
					CommonUtil.log("身邊技师评价列表总共页数：totalPages：" + totalPs);
					CommonUtil.log("身邊技师评价列表总共页数：totalCounts：" + totalCounts);
					if (!TextUtils.isEmpty(totalPs)) {
						totalPages = Integer.parseInt(totalPs);
					}
					if (!TextUtils.isEmpty(totalCounts)) {
						totalCount = Integer.parseInt(totalCounts);
					}
				}
				ArrayList<JSONObject> list = request.getEvaluations();
				if ((List<?>) CommonUtil.emptyListToString2(list) != null) {
					// Page 1 replaces the adapter contents; later pages append to them.
					if (pageNo == 1) {
						adapter.clear();
					}
					adapter.add(list);
					XlistViewUtil.getInstance().measureListSize(context, listView, list);
				}
			}
				break;
			case 101:
				dismissProgressDialog();
				// On failure pageNo is not rolled back, so the page count stays where onLoadMore
				// left it.
				DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}

}
