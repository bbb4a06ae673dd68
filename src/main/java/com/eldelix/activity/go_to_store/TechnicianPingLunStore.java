/*
 * Shows a technician's header and a paged list of their evaluations. onCreate parses the
 * "technicianJsonObject" extra sent by the detail screen, fills the header, sets this activity as
 * the list's pull listener, reads the worker and store ids, and loads page 1. loadEvaluations
 * starts StoreEvaluateListTask on a thread with a new EvalResultHandler, and that handler applies
 * only the newest request's result. Pull-to-refresh goes back to page 1, load-more steps toward
 * totalPages, and a failed load steps pageNum back so the same page is requested again.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.adapter.SkillEvaluateListViewAdapter_storeTech;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XListView.IXListViewListener;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.net.request.StoreEvaluateListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianPingLunStore extends BaseActivity implements
		IXListViewListener {

	/** 全局context */
	public Context context;

	/** 返回按钮 */
	private LinearLayout backLayout;

	/** 标题字段，显示技师姓名 */
	private TextView titleText;

	/** 技师姓名, 成交单数量, 好评分, 评论数量 */
	private TextView nameText, orderText, scoreText, evalCountText;
	/** 技师等级 */
	private TextView gradeText;
	/** 技师头像, 性别 */
	private ImageView iconView, genderView;

	/** 评论列表 */
	private XListView evalListView;

	/** 装载评论内容的Adapter */
	private SkillEvaluateListViewAdapter_storeTech evalAdapter;

	/** 获取评论内容Task */
	private StoreEvaluateListTask requestTask;

	/** 评论数据 */
	private ArrayList<JSONObject> evaluations;

	/** 历史评论界面参数, 分页参数 */
	private int totalPages, totalCount;
	/**
	 * Pages are numbered from 1, and every request asks for up to 50 rows.
	 */
	private int pageNum = 1;
	private int pageSize = 50;

	/** 用于辅助加载判断的标记变量 */
	private boolean canLoadMore = true, isIdle = true;

	/** 请求结果值 */
	private JSONObject responseData;

	public Handler handler;

	private JSONObject technicianData;

	private String workerId, storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_pinglun);
		context = this;
		MyApplication.getInstance().addActivity(this);

		handler = new EvalResultHandler();

		// 取得固定参数
		try {
			final String jsonStr = getIntent().getStringExtra(
					"technicianJsonObject");
			if (jsonStr != null) {
				technicianData = new JSONObject(jsonStr);
			}
		} catch (Exception e) {

		}

		// 取得评论界面上所用控件ID
		iconView = (ImageView) findViewById(R.id.iv_icon);
		gradeText = (TextView) findViewById(R.id.tv_store_tech_appraise_dengji);
		genderView = (ImageView) findViewById(R.id.iv_xingbie);
		// 返回按钮布局
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		titleText = (TextView) findViewById(R.id.tv_headTiele);
		nameText = (TextView) findViewById(R.id.tv_technicianName);
		orderText = (TextView) findViewById(R.id.tv_orderNumber);
		scoreText = (TextView) findViewById(R.id.tv_pingfen);
		evalCountText = (TextView) findViewById(R.id.tv_pinglunshu);

		// 取得评论列表控件ID
		evalListView = (XListView) findViewById(R.id.lv_pinglun);

		// Header values fall back to defaults. Example: skillOrderNum "8" shows "已成交8单", and a
		// missing score shows "好评0分".
		ImageLoader.getInstance().displayImage(
				technicianData.optString("skillLogoImg", ""), iconView);
		titleText.setText(technicianData.optString("skillWorkerName", ""));
		nameText.setText(technicianData.optString("skillWorkerName", ""));
		orderText.setText("已成交"
				+ technicianData.optString("skillOrderNum", "0") + "单");
		scoreText.setText("好评"
				+ technicianData.optString("skillScore", "0") + "分");
		evalCountText.setText("（"
				+ technicianData.optString("evalNum", "0") + "）");
		String sex = technicianData.optString("sex", "");
		String skillGradeName = technicianData.optString("skillGradeName",
				"");
		if (sex != null && sex.equals("男")) {
			genderView.setBackgroundResource(R.drawable.icon_man_3x);
		} else if (sex != null && sex.equals("女")) {
			genderView.setBackgroundResource(R.drawable.icon_women_3x);
		}

		gradeText.setText(skillGradeName);

		// 设置评论列表控件的Adapter和触发参数, 并开始线程请求数据
		evalAdapter = new SkillEvaluateListViewAdapter_storeTech(context);
		evalListView.setAdapter(evalAdapter);
		// Pull loading is enabled, but the footer starts hidden.
		evalListView.setPullLoadEnable(true);
		evalListView.setFooterViewGONE();
		evalListView.setXListViewListener(this);
		evalListView.setRefreshTime(XlistViewUtil.getInstance().getTime());

		initBackButton();

		// optString without a default yields "" for a missing key, so the request may carry empty
		// ids.
		workerId = technicianData.optString("skillWorkerID");
		storeId = technicianData.optString("skillStoreID");

		loadEvaluations();
	}

	@Override
	public void onRefresh() {
		isIdle = true;
		// The result handler clears the adapter when pageNum is 1, so a refresh replaces the list
		// instead of appending to it.
		pageNum = 1;
		loadEvaluations();
	}

	@Override
	public void onLoadMore() {

		CommonUtil.log("------------身边技师pageNo:" + pageNum
				+ "-----------------");
		CommonUtil.log("-------------身边技师pageCount:" + totalPages
				+ "-----------------");

		// Example: with totalPages 3 and pageNum 2, this requests page 3; at page 3 it only stops
		// the spinners.
		if (pageNum < totalPages) {
			pageNum++;
			loadEvaluations();

		} else {
			evalListView.stopLoadMore();
			evalListView.stopRefresh();
			// 50 equals pageSize, so the footer is hidden once the total fills at least one page.
			if (totalCount >= 50) {
				evalListView.setFooterViewGONE();
			}
		}

	}

	/**
	 * 加载历史评论数据
	 */
	private void loadEvaluations() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("skillWorkerID", workerId);
		params.put("storeID", storeId);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		// 开启线程请求网络获得好的历史评论列表
		showProgressDialog(context
				.getString(R.string.common_toast_net_prompt_submit));

		isIdle = false;
		// A new handler per request makes any earlier handler stale, so its late result is
		// dropped.
		handler = new EvalResultHandler();
		requestTask = new StoreEvaluateListTask(context, handler, params);
		new Thread(requestTask).start();
	}

	/***
	 * 
	 * 历史评论列表的Handler
	 * 
	 */
	final class EvalResultHandler extends Handler {

		@Override
		public final void handleMessage(final Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != handler) {
				return;
			}
			switch (msg.what) {
			case 100:
				dismissProgressDialog();

				// Because stale handlers return early, requestTask here is the task that posted to
				// this handler.
				responseData = requestTask.getResult();
				if (responseData != null) {
					/** 分页参数 */
					String pageCountStr = responseData.optString("totalPages",
							"0");
					// Missing values default to "0"; a totalPages of 0 stops onLoadMore from going
					// past page 1.
					String totalCountStr = responseData.optString("totalCount",
							"0");

					CommonUtil.log("身邊技师评价列表总共页数：totalPages："
							+ pageCountStr);
					CommonUtil.log("身邊技师评价列表总共页数：totalCounts："
							+ totalCountStr);
					if (!TextUtils.isEmpty(pageCountStr)) {
						totalPages = Integer.parseInt(pageCountStr);
					}

					if (!TextUtils.isEmpty(totalCountStr)) {
						totalCount = Integer.parseInt(totalCountStr);
					}

					try {
						// If "evalList" is missing, evaluations keeps the previous page's list.
						evaluations = JsonUtil.jsonArray2List(responseData
								.getJSONArray("evalList"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					List<JSONObject> orderList = (List<JSONObject>) CommonUtil
							.emptyListToString2(evaluations);
					if (orderList != null) {
						// Page 1 replaces the adapter's contents, and later pages are appended.
						if (pageNum == 1) {
							evalAdapter.clear();
						}
						evalAdapter.add(evaluations);
						XlistViewUtil.getInstance().measureListSize(context,
								evalListView, evaluations);
					}

				}

				break;
			case 101:
				dismissProgressDialog();
				evalListView.stopLoadMore();
				// Rolls back the increment from onLoadMore. Example: if loading page 3 fails,
				// pageNum returns to 2 and the next load-more asks for page 3 again.
				if (pageNum > 1) {
					pageNum--;
				}
				DialogUtils.showToastMsg(TechnicianPingLunStore.this,
						getString(R.string.common_toast_net_down_data_fail), 0);
				break;
			case -99999:
				evalListView.stopLoadMore();
				// Same rollback as a failed download, so a retry after reconnecting asks for the
				// same page.
				if (pageNum > 1) {
					pageNum--;
				}
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}

}
