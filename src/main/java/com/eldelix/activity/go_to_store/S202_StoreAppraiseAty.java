/*
 * Shows a store's evaluation list, with pull-to-refresh and load-more paging. onCreate reads the
 * "storeID" extra, binds the header views and the XListView, and calls loadData for page 1.
 * onRefresh sets pageNo back to 1, and onLoadMore moves it forward while it is below totalPages.
 * loadData runs a StoreEvaluateListTask on a new thread, and MessageHandler handles its reply by
 * message code: -99999 means no network, 100 success and 101 failure. On success the header texts
 * are filled and the page's items are added to the adapter, which is cleared first when pageNo is
 * 1.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.StoreAppraise_ListViewAdapter;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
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

/**门店评价页面**/

public class S202_StoreAppraiseAty extends BaseActivity implements XListView.IXListViewListener{
	
	public Context context;
	/**
	 * Public and replaced by each loadData call; MessageHandler compares itself with this field to
	 * drop replies from older requests.
	 */
	public Handler handler;
	
	private XListView listView;
	private TextView headTitle;
	private TextView storeName;
	private TextView orderCount;
	private TextView scoreText;
	private TextView evalCount;
	
	/**
	 * One-based page index, sent as "pageNum"; onRefresh resets it to 1 and onLoadMore increments
	 * it.
	 */
	private int pageNo = 1;
	private int pageSize = 50;
	/**
	 * Both counts stay 0 until the first successful reply, so a load-more before then takes the
	 * else branch in onLoadMore and sends no request.
	 */
	private int totalCount ; //总条数
	private int totalPages ;//总页数
	private boolean refreshing = true; //刷新 
	private boolean loadEnabled = true; //加载
	
	private String storeId;//storeID
	
	private ImageView storeIcon;
	private StoreEvaluateListTask request;
	private JSONObject response;
	private StoreAppraise_ListViewAdapter adapter;
	private ArrayList<JSONObject> evalList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.aty_store_pinglun);
		context = this;
		handler = new MessageHandler();
		// getStringExtra returns null when the extra is missing, and that value goes into the
		// request parameters as it is.
		storeId = getIntent().getStringExtra("storeID");
		CommonUtil.log("店铺评价页面storeID------------->"+storeId);
		
		storeIcon = (ImageView) findViewById(R.id.iv_storeicon);
		headTitle = (TextView) findViewById(R.id.tv_store_headTiele);
		storeName = (TextView) findViewById(R.id.tv_store_Name);
		orderCount = (TextView) findViewById(R.id.tv_store_orderNumber);
		scoreText = (TextView) findViewById(R.id.tv_store_pingfen);
		evalCount = (TextView) findViewById(R.id.tv_store_pinglunshu);
		listView = (XListView) findViewById(R.id.lv_store_pinglun);
		
		initBackButton();
		
		adapter = new StoreAppraise_ListViewAdapter(context);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true); // 设置自动加载
		listView.setFooterViewGONE();
		listView.setXListViewListener(this);
		// 设置刷新时间
		listView.setRefreshTime(XlistViewUtil.getInstance().getTime());
		
		// Loads page 1; later pages are loaded only through onLoadMore.
		loadData();
	}

	
	
	/** 下拉刷新数据 **/
	@Override
	public void onRefresh() {
		refreshing = true;
		pageNo = 1;
		loadData(); // 加载
	}
	/** 上拉加载 **/
	@Override
	public void onLoadMore() {
		CommonUtil.log("------------身边技师pageNo:"+pageNo+"-----------------");
		CommonUtil.log("-------------身边技师pageCount:"+totalPages+"-----------------");
		// Example: with totalPages 3 and pageNo 2, page 3 is requested; at pageNo 3 no request is
		// sent, and only the list's refresh and load indicators are stopped.
		if (pageNo < totalPages ) {
			pageNo = pageNo + 1;
			loadData();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
			// 控制底部按钮的显示和影藏
			if(totalCount>=50){
				listView.setFooterViewGONE();
			}
		}
	}
	
	private void loadData() {
		
		// The dialog is dismissed in the handler's 100 and 101 branches.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("skillWorkerID", "");
		params.put("storeID", storeId);
		params.put("pageNum", String.valueOf(pageNo));
		
		params.put("pageSize", "50");
		// request and its handler are replaced on each call, so only the latest request started is
		// applied.
		handler = new MessageHandler();
		// The handler is created here on the calling thread, so its handleMessage runs on that
		// thread's looper and not on the request thread.
		request = new StoreEvaluateListTask(context, handler, params);
		new Thread(request).start();
	}

	/** Handler内部类 **/
	final class MessageHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != handler) {
				return;
			}
			// The codes come from StoreEvaluateListTask: -99999 for no network, 100 for data
			// returned and 101 for a failed download.
			switch (msg.what) {
			/** 网络提示 **/
			case -99999: // not network
				listView.stopRefresh();
				listView.stopLoadMore();
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			/** return data Success */
			case 100:
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				// The request field and the handler are replaced together, so a handler that
				// passes the check reads the result of its own request.
				response = request.getResult();
				if (response != null) {
					// optString falls back to "0" only when the key is absent; a key present with
					// an empty value is skipped by the isEmpty checks below, and the previous
					// count is kept.
					String pages = response.optString("totalPages", "0");
					String totalCounts = response.optString("totalCount", "0");
					CommonUtil.log("店铺评价列表总共页数：totalPages："+pages);
					CommonUtil.log("店铺评价列表总共页数：totalCounts："+totalCounts);
					if (!TextUtils.isEmpty(pages)) {
						totalPages = Integer.parseInt(pages);
					}
					if (!TextUtils.isEmpty(totalCounts)) {
						totalCount = Integer.parseInt(totalCounts);
					}
					
					String storeNames = response.optString("storeName", "");
					String storeLogoImg = response.optString("storeLogoImg", "");
					String evalNum = response.optString("evalNum", "");
					String storeOrderNum = response.optString("storeOrderNum", "");
					String storeScore = response.optString("storeScore", "");
					ImageLoader.getInstance().displayImage(storeLogoImg, storeIcon);
					storeName.setText(storeNames);
					// Example: storeOrderNum "12" gives "已成交12单".
					orderCount.setText("已成交"+storeOrderNum+"单");
					scoreText.setText("好评 "+storeScore+"分");
					evalCount.setText("("+evalNum+")");
					
					//取其中的JSONArray
					try {
						// getJSONArray throws JSONException when "evalList" is missing or is not
						// an array; the catch below then leaves the adapter as it was, although
						// the header texts above are already updated.
						evalList = JsonUtil.jsonArray2List(response.getJSONArray("evalList"));
						// Items are added only when CommonUtil.emptyListToString2 returns non-null
						// for this page's list.
						if ((List<JSONObject>) CommonUtil.emptyListToString2(evalList) != null) {
							// A refresh resets pageNo to 1, so its result replaces the shown list,
							// while later pages are appended.
							if(pageNo == 1){ // 如果是第一页，清空列表
								adapter.clear();
							}
							adapter.add(evalList);
							
							// 设置单个列表的高度
							XlistViewUtil.getInstance().measureListSize(context, listView, evalList);
						}
						CommonUtil.log("店铺评价列表appraise_list："+evalList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;
			/** 数据返回失败 */
			case 101:
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				DialogUtils.showToastMsg(context,getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}


}
