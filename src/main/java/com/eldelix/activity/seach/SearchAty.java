/*
 * Runs a keyword search screen with two tabs, stores and technicians, each shown in its own
 * XListView with its own adapter. A keyboard search, tab click, pull-to-refresh or load-more
 * builds a parameter map and starts StoreListTask or StoreTechListRequest on a new thread with a
 * fresh Handler. If that handler is still the current one, it reads the results from the request
 * field and fills the list or shows an empty layout. Both tabs share pageNum, totalPages and
 * totalCount, so paging follows whichever tab last received data. onCreate must bind views,
 * listeners and adapters before the first loadShops.
 */
package com.eldelix.activity.seach;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.eldelix.R;
import com.eldelix.activity.adapter.Shop_Group_GoToStoreAdapter_Test;
import com.eldelix.activity.adapter.Technician_Group_GoToStoreAdapter_Test;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XListView.IXListViewListener;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.net.request.StoreListTask;
import com.eldelix.net.request.StoreTechListRequest;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomEdittext;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchAty extends BaseActivity implements OnClickListener,
		IXListViewListener {

	/**
	 * Filled from the launching intent by initTask and copied into the search box; the requests
	 * read the box text, not this field.
	 */
	private String keyWords = "";
	private ImageButton backButton;// 返回上一页

	private TextView shopTab;// 搜索店铺
	private TextView technicianTab;// 搜索技师

	private TextView resultText;// 搜索结果
	private RelativeLayout resultTips;// 搜索结果提示
	private FrameLayout listContainer;// 列表容器
	/** 暂无店铺提示语 */
	private RelativeLayout nullStoreLayout;
	/** 暂无技师提示语 */
	private RelativeLayout nullTechnicianLayout;
	private Context context;

	private CustomEdittext searchEdit;// 搜索关键字输入框
	private XListView shopList;
	private XListView technicianList;

	/**
	 * Chooses which loader the keyboard search action calls, and is set only by switchTab; while
	 * it is -1, the search action starts nothing.
	 */
	int tabIndex = -1;// 默认-1,0-表示店铺,1-表示技师
	private Shop_Group_GoToStoreAdapter_Test shopAdapter;
	private Technician_Group_GoToStoreAdapter_Test technicianAdapter;
	private StoreListTask shopRequest;
	private StoreTechListRequest technicianRequest;
	/**
	 * Hold only the rows of the most recent response; earlier pages live on in the adapters.
	 */
	private ArrayList<JSONObject> shopResults, technicianResults;
	private Handler shopHandler, technicianHandler;
	/**
	 * Written by whichever handler last got message 100 and read by onLoadMore for both lists.
	 * Example: totalPages 3 lets onLoadMore move pageNum from 1 to 2 to 3, then stop.
	 */
	private int totalPages, totalCount;
	private LinearLayout tagLayout;

	/** 当前页码 */
	int pageNum = 1;
	private String proCode, areaCode, districtCode, sortType;
	/**
	 * Sent as the pageSize parameter of both requests; onLoadMore compares totalCount with the
	 * same figure, 50.
	 */
	private int pageSize = 50;
	private boolean autoRefresh = true;
	private boolean loadReady = true;// 防止反复刷新
	private String sex; // 性别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = SearchAty.this;
		MyApplication.getInstance().addActivity(SearchAty.this);
		setContentView(R.layout.aty_search);
		initViews();// 初始化控件
		initListener();// 初始化监听器
		// Selects the store tab before any request, so tabIndex is 0 and the store list is VISIBLE
		// for the first load.
		switchTab(0);
		initTask(keyWords);
		// Must run before loadShops, which takes the query from the search box at call time.
		searchEdit.setText(keyWords);// 设置文本
		// The handlers are created after switchTab and initTask; loadShops and loadTechnicians
		// replace them with new ones for each request.
		shopHandler = new ShopSearchHandler();
		technicianHandler = new TechnicianSearchHandler();

		// 可加载
		shopList.setPullRefreshEnable(true);
		shopList.setPullLoadEnable(true);
		shopList.setFooterViewGONE();
		shopList.setXListViewListener(SearchAty.this);
		// 刷新时间
		shopList.setRefreshTime(XlistViewUtil.getInstance().getTime());
		// 获取适配器
		shopAdapter = new Shop_Group_GoToStoreAdapter_Test(context);
		shopList.setAdapter(shopAdapter);

		// 可加载
		technicianList.setPullRefreshEnable(true);
		technicianList.setPullLoadEnable(true);
		technicianList.setFooterViewGONE();
		technicianList.setXListViewListener(SearchAty.this);
		// 刷新时间
		technicianList.setRefreshTime(XlistViewUtil.getInstance().getTime());
		// 获取适配器
		technicianAdapter = new Technician_Group_GoToStoreAdapter_Test(
				context);
		technicianList.setAdapter(technicianAdapter);

		// Runs last because its handler touches shopAdapter and the list set up above.
		loadShops();
	}

	@Override
	public void onRefresh() {

		loadReady = true;
		pageNum = 1;

		if (shopList.getVisibility() == View.VISIBLE) {
			loadShops();
		}

		if (technicianList.getVisibility() == View.VISIBLE) {
			loadTechnicians();
		}

	}

	/** 加载搜索的商家 */
	final void loadShops() {
		showProgressDialog(this
				.getString(R.string.common_toast_net_prompt_submit));
		loadReady = false;
		// The keyword is read from the search box now, pageNum picks the page, and location, user
		// and city come from MyApplication statics.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeName", searchEdit.getText().toString());
		params.put("lng", MyApplication.longitude + "");
		params.put("lat", MyApplication.latitude + "");
		params.put("userID", MyApplication.getUserID());
		params.put("sortType", sortType);
		params.put("proCode", proCode);
		params.put("cityCode", MyApplication.cityCode);
		params.put("areaCode", areaCode);
		params.put("districtCode", districtCode);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		// new Handler() binds to the looper of the thread that builds it, which here is the UI
		// thread of the callers, so the worker's messages are handled where views may be touched;
		// replacing the field makes older handlers drop their late results.
		shopHandler = new ShopSearchHandler();
		shopRequest = new StoreListTask(context, shopHandler, params);
		// The request runs on a plain thread, and its results come back only through the handler's
		// messages.
		new Thread(shopRequest).start();
	}

	/** 加载搜索的技师 */
	final void loadTechnicians() {
		showProgressDialog(this
				.getString(R.string.common_toast_net_prompt_submit));
		loadReady = false;
		// Mirrors loadShops but searches by worker name, with sex taken from the field at call
		// time.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeID", "");// 店铺ID
		params.put("skillWorkerName", searchEdit.getText().toString());
		params.put("cityCode", MyApplication.cityCode);
		params.put("lng", MyApplication.longitude + "");
		params.put("lat", MyApplication.latitude + "");
		params.put("userID", MyApplication.getUserID());
		params.put("sex", sex);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		technicianHandler = new TechnicianSearchHandler();
		technicianRequest = new StoreTechListRequest(context, technicianHandler,
				params);
		new Thread(technicianRequest).start();
	}

	/**
	 * Receives StoreListTask results: 100 carries data, 101 a failed download, -99999 no network.
	 * Results are read from the shopRequest field; a newer request gets a new handler, so this one
	 * then ignores its message.
	 */
	final class ShopSearchHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != shopHandler) {
				return;
			}
			switch (msg.what) {
			case 100:// 处理响应结果
				CommonUtil.log("处理店鋪");
				dismissProgressDialog();
				JSONObject result = shopRequest.getResult();
				if (result != null) {
					// 处理总页码数
					String totalCounts = result.optString("totalCount", "0");
					String pages = result.optString("totalPages", "0");
					CommonUtil.log("搜索店铺总共页数：totalPages：" + pages);
					CommonUtil.log("搜索店铺总共页数：totalCounts：" + totalCounts);
					if (!TextUtils.isEmpty(pages)) {
						totalPages = Integer.parseInt(pages);
					}
					if (!TextUtils.isEmpty(totalCounts)) {
						totalCount = Integer.parseInt(totalCounts);
					}
				}

				shopResults = shopRequest.getStores();
				List<JSONObject> list = (List<JSONObject>) CommonUtil
						.emptyListToString2(shopResults);
				// A non-null list shows the store list and result tips; a null one from
				// emptyListToString2 hides both lists and shows the no-store layout.
				if (list != null) {
					shopList.setVisibility(View.VISIBLE);
					technicianList.setVisibility(View.GONE);
					resultTips.setVisibility(View.VISIBLE);
					nullStoreLayout.setVisibility(View.GONE);
					nullTechnicianLayout.setVisibility(View.GONE);

					// Page 1 clears earlier rows and sets the count text, while later pages
					// append. Example: totalCount 12 gives 共搜索到 12 家店铺.
					if (pageNum == 1) {
						resultText.setText("共搜索到 " + totalCount + " 家店铺");
						shopAdapter.clear();
					}
					shopAdapter.add(shopResults, pageNum);
					XlistViewUtil.getInstance().measureListSize(context,
							shopList, shopResults);
				} else {// 当前数据为空
					shopList.setVisibility(View.GONE);
					technicianList.setVisibility(View.GONE);
					resultTips.setVisibility(View.GONE);
					nullStoreLayout.setVisibility(View.VISIBLE);
					nullTechnicianLayout.setVisibility(View.GONE);
				}
				break;

			case 101:// 处理响应错误
				dismissProgressDialog();

				DialogUtils.showToastMsg(context, context.getResources()
						.getString(R.string.common_toast_net_down_data_fail), 0);
				break;

			// The no-network code shows a message dialog rather than a toast.
			case -99999:
				showMessageDialog(context.getResources().getString(
						R.string.common_toast_net_not_connect));
				break;
			}

		}
	}

	/**
	 * Same flow as ShopSearchHandler, but reads technicianRequest and fills the technician list,
	 * using technicianHandler to drop stale results.
	 */
	final class TechnicianSearchHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != technicianHandler) {
				return;
			}
			switch (msg.what) {
			case 100:// 处理响应结果
				dismissProgressDialog();
				JSONObject result = technicianRequest.getResult();
				if (result != null) {
					// 处理总页码数
					String totalCounts = result.optString("totalCount", "0");
					String pages = result.optString("totalPages", "0");
					CommonUtil.log("搜索技师总共页数：totalPages：" + pages);
					CommonUtil.log("搜索技师总共页数：totalCounts：" + totalCounts);
					if (!TextUtils.isEmpty(pages)) {
						totalPages = Integer.parseInt(pages);
					}
					if (!TextUtils.isEmpty(totalCounts)) {
						totalCount = Integer.parseInt(totalCounts);
					}
				}

				technicianResults = technicianRequest.getTechs();

				List<JSONObject> technicianList1 = (List<JSONObject>) CommonUtil
						.emptyListToString2(technicianResults);
				if (technicianList1 != null) {
					shopList.setVisibility(View.GONE);
					technicianList.setVisibility(View.VISIBLE);
					resultTips.setVisibility(View.VISIBLE);
					nullStoreLayout.setVisibility(View.GONE);
					nullTechnicianLayout.setVisibility(View.GONE);

					// Page 1 replaces the technician rows, while later pages append; unlike the
					// store tab, the count text below is rewritten on every page.
					if (pageNum == 1) {
						technicianAdapter.clear();
					}
					technicianAdapter.add(technicianResults, pageNum);
					XlistViewUtil.getInstance().measureListSize(context,
							technicianList, technicianResults);
					resultText.setText("共搜索到 " + totalCount + " 个技师");
				} else {// 当前数据为空
					shopList.setVisibility(View.GONE);
					technicianList.setVisibility(View.GONE);
					resultTips.setVisibility(View.GONE);
					nullStoreLayout.setVisibility(View.GONE);
					nullTechnicianLayout.setVisibility(View.VISIBLE);
				}
				break;

			case 101:// 处理响应错误
				dismissProgressDialog();

				DialogUtils.showToastMsg(context, context.getResources()
						.getString(R.string.common_toast_net_down_data_fail), 0);
				break;

			case -99999:
				showMessageDialog(context.getResources().getString(
						R.string.common_toast_net_not_connect));
				break;
			}

		}
	}

	/** 读取传入的搜索关键字 */
	private void initTask(String keywords2) {
		// Reads the query from the launching intent's extras under key "keyWords"; onCreate then
		// copies it into the search box.
		keyWords = getIntent().getExtras().getString("keyWords");
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// 输入框
		searchEdit = (CustomEdittext) findViewById(R.id.edt_store_search);
		backButton = (ImageButton) findViewById(R.id.search_back);// 返回
		shopTab = (TextView) findViewById(R.id.tv_searchShop);// 搜索店铺
		technicianTab = (TextView) findViewById(R.id.tv_searchjishi);// 搜索技师
		resultText = (TextView) findViewById(R.id.tv_searchResult);
		resultTips = (RelativeLayout) findViewById(R.id.search_result_tips);
		listContainer = (FrameLayout) findViewById(R.id.search_lv);// 列表
		nullStoreLayout = (RelativeLayout) findViewById(R.id.layout_null_store_bg);
		nullTechnicianLayout = (RelativeLayout) findViewById(R.id.layout_null_tech_bg);
		tagLayout = (LinearLayout) findViewById(R.id.ll_serach_biaoqian);// 标签
		shopList = (XListView) findViewById(R.id.expandableListView_searchShop);
		technicianList = (XListView) findViewById(R.id.expandableListView_searchJishi);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		backButton.setOnClickListener(this);
		shopTab.setOnClickListener(this);
		technicianTab.setOnClickListener(this);
		// The listener is the only path from typing to a search; it dispatches on tabIndex to pick
		// the store or technician request.
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Key code 66 is KeyEvent.KEYCODE_ENTER, so an Enter key event also starts a
				// search; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == 66)) {
					// Each branch resets pageNum to 1 so the handler clears the adapter before
					// adding the new results.
					switch (tabIndex) {

					case 0:// 商家
						pageNum = 1; // 当前页码每次回复初始值
						// 隐藏键盘
						CommonUtil.hideKeyboard(SearchAty.this);
						loadShops();// 加载商家
						break;
					case 1:// 技师
						pageNum = 1; // 当前页码每次回复初始值
						// 隐藏键盘
						CommonUtil.hideKeyboard(SearchAty.this);
						loadTechnicians();// 加载技师

						break;

					default:
						break;
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPages 3, calls at pageNum 1 and 2 fetch pages 2 and 3; at pageNum 3
		// the else branch runs. With totalPages 0 it always runs.
		if (pageNum < totalPages) {
			pageNum++;

			// Only the VISIBLE list reloads, with the incremented page appended by its handler.
			if (shopList.getVisibility() == View.VISIBLE) {
				loadShops();
			}

			if (technicianList.getVisibility() == View.VISIBLE) {
				loadTechnicians();
			}

		} else {
			// Both lists are stopped whichever is showing, so neither keeps a spinner once the
			// last page is reached.
			shopList.stopLoadMore();
			shopList.stopRefresh();

			technicianList.stopLoadMore();
			technicianList.stopRefresh();

			// Footers are hidden only when totalCount reaches one full page of 50; with fewer
			// results this branch leaves them as they are.
			if (totalCount >= 50) {
				// 隐藏脚布局(“没有更多数据”)
				technicianList.setFooterViewGONE();
				shopList.setFooterViewGONE();
			}

		}
	}

	/**
	 * 切换搜索标签
	 * 
	 * @param tabTag
	 */
	private void switchTab(int tabTag) {
		// Shows a searching text until a handler writes the result count.
		resultText.setText("搜索中...");
		switch (tabTag) {
		case 0:
			tabIndex = 0;
			this.searchEdit.setHint(getResources().getString(
					R.string.edit_search_store_hint));
			// 搜索店铺
			shopTab.setTextColor(Color.parseColor("#b4a68f"));
			technicianTab.setTextColor(Color.WHITE);

			// 显示搜索到的店铺信息页面
			shopList.setVisibility(View.VISIBLE);
			// 隐藏搜索到的技师信息页面
			technicianList.setVisibility(View.INVISIBLE);
			// 匹配更换标签
			tagLayout.setBackgroundResource(R.drawable.icon_xitongpipei_3x);

			break;

		case 1:
			tabIndex = 1;
			this.searchEdit.setHint(getResources().getString(
					R.string.edit_search_tech_hint));
			// 搜索技师
			shopTab.setTextColor(Color.WHITE);
			technicianTab.setTextColor(Color.parseColor("#b4a68f"));

			// 隐藏搜索到的店铺信息页面
			shopList.setVisibility(View.INVISIBLE);
			// 显示搜索到的技师信息页面
			technicianList.setVisibility(View.VISIBLE);
			// 匹配更换标签
			tagLayout.setBackgroundResource(R.drawable.icon_fuwuguode_3x);

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:// 返回
			finish();
			break;

		case R.id.tv_searchShop:// 搜索商家
			// Resets paging and reattaches the adapter before loading. switchTab runs after
			// loadShops starts, but still before the handler's message, since both run on the UI
			// thread.
			pageNum = 1;
			loadReady = true;
			shopList.setAdapter(shopAdapter);
			loadShops();
			switchTab(0);
			break;

		case R.id.tv_searchjishi:// 搜索技师
			// Here the tab switches first, so tabIndex, hint and list visibility change before the
			// technician request starts.
			switchTab(1);
			pageNum = 1;
			loadReady = true;
			technicianList.setAdapter(technicianAdapter);
			loadTechnicians();
			break;

		}
	}
}
