/*
 * Shows one store's detail page: the store ID from the launching intent drives a background
 * StoreDetailTask, whose result DetailHandler puts into the header views, the service list and a
 * row of position tabs built from the store's position list. Choosing a position tab feeds the
 * service adapter that position's services, grouped by name in servicesByPosition. Checking the
 * technician box loads technicians through StoreTechListRequest, filtered by the sex tabs and
 * paged by pull-to-refresh and load-more. Both requests run on plain threads and report back
 * through Handler subclasses created on the UI thread, so their handleMessage code runs there;
 * each technician request gets a fresh TechHandler so only the latest reply is applied.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Store_service_Adapter;
import com.eldelix.activity.adapter.Store_technician_Adapter;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.home.HomeActivity;
import com.eldelix.net.request.StoreDetailTask;
import com.eldelix.net.request.StoreTechListRequest;
import com.eldelix.util.CallUtil;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 */
public class S201_StoreDetail_Aty extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	Context context;
	// 标题
	private TextView headTitle;
	// 店铺logo
	private ImageView storeIcon;
	// 店铺名称
	private TextView storeName;
	// 店铺简介
	private TextView storeIntro;
	// orderCount
	private TextView orderCount;
	// 评论
	private TextView commentCount;
	// 评分
	private TextView score;
	// 电话
	private TextView callView;
	// 服务,技师
	private CheckBox serviceCheck, techCheck;
	// 店铺信息
	private RelativeLayout storeInfoLayout;
	// 店铺信息
	private TextView workTime, address, distance, areaName;
	// 服务Listview，技师Listview
	private XListView techListView;
	private ListView serviceListView;
	// 各部位
	private RadioGroup positionTabs;
	// 技师Tab
	private LinearLayout techTabLayout, serviceTabLayout;
	private RelativeLayout allTechTab, maleTechTab, femaleTechTab;
	// 查看全部评论
	private RelativeLayout appraiseLayout;
	// 查看评论图标
	private ImageView nextAppraiseIcon;
	private TextView allTechLabel, maleTechLabel, femaleTechLabel;
	private ImageView maleTechIcon, femaleTechIcon;

	/**
	 * Holds the service rows; it is given the full service list when details arrive and one
	 * position's services when a position tab is chosen.
	 */
	Store_service_Adapter serviceAdapter;
	private Store_technician_Adapter technicianAdapter;
	
	// 店铺详情
	private StoreDetailTask storeDetailRequest;
	/**
	 * Replaced on every technician request; TechHandler reads its result, so it must point at the
	 * same request the current techHandler was created for.
	 */
	private StoreTechListRequest techListRequest;
	/**
	 * Created in onCreate on the UI thread, so their messages are handled there; techHandler is
	 * also replaced per request and compared against inside TechHandler.
	 */
	private Handler detailHandler, techHandler;
	
	// 店铺ID,性别，电话，评论数,总数
	String storeId;
	/**
	 * sexFilter is sent as the sex parameter: "" for all, "男" or "女"; phone and evalNum come from
	 * the store detail reply and stay null until it arrives.
	 */
	private String sexFilter, phone, evalNum;
	/**
	 * Taken from the last technician page reply; onLoadMore hides the footer only when it is 50 or
	 * more.
	 */
	private int totalCount;
	// 服务列表
	private ArrayList<JSONObject> serviceList;
	// 部位列表
	private ArrayList<JSONObject> positionList;
	// 返回结果
	private JSONObject techData;
	// 店铺详情
	private JSONObject storeInfo;
	/**
	 * Maps positionID to positionName for every tab built, with "-1" for the 全部 tab.
	 */
	private Map<String, String> positionNames;

	// 店铺服务按部位分类
	private Map<String, List<JSONObject>> servicesByPosition;

	private String emptyText = "";
	private List<JSONObject> skillList = null;
	// 页数
	private int pageCount;
	/**
	 * 1-based page of technicians last requested; reset to 1 on refresh and advanced by onLoadMore
	 * only while below pageCount.
	 */
	private int pageNum = 1;
	/**
	 * Sent as pageSize with every technician request, so each page holds up to 50 rows.
	 */
	private int pageSize = 50;
	// 第一次加载
	private boolean firstLoad = true;
	private boolean canRequest = true;
	/**
	 * Cleared the first time the technician box is checked, so the initial all-sex load happens
	 * only once.
	 */
	private boolean techFirstOpen = true;
	// 索引
	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 加入Activity到程序中
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_store_detail);
		// 电话
		callView = (TextView) findViewById(R.id.tv_store_call);
		// 标题
		headTitle = (TextView) findViewById(R.id.tv_headTiele);

		// 1，店铺logo
		storeIcon = (ImageView) findViewById(R.id.iv_store_icon);
		// 2，店铺名称
		storeName = (TextView) findViewById(R.id.tv_StoreName);
		// 3，商店介绍
		storeIntro = (TextView) findViewById(R.id.tv_StoreInfo);
		// 4，OrderCount
		orderCount = (TextView) findViewById(R.id.tv_orderNumber);
		// 5，评论
		commentCount = (TextView) findViewById(R.id.tv_store_pinglunshu);
		// 6，评分
		score = (TextView) findViewById(R.id.tv_store_pingfen);
		// 7,服务
		serviceCheck = (CheckBox) findViewById(R.id.cx_store_service);
		// 8,技师
		techCheck = (CheckBox) findViewById(R.id.cx_store_tech);
		// 9,店铺信息
		storeInfoLayout = (RelativeLayout) findViewById(R.id.layout_store_info);
		// 10,店铺服务
		serviceListView = (ListView) findViewById(R.id.lv_store_service);
		// 11,店铺技师
		techListView = (XListView) findViewById(R.id.lv_store_tech);
		// 12,具体信息：区域
		areaName = (TextView) findViewById(R.id.tv_distance);
		// 13,具体信息：工作时间
		workTime = (TextView) findViewById(R.id.tv_store_workTime);
		// 14,具体信息：地址
		address = (TextView) findViewById(R.id.tv_store_address);
		// 15,具体信息：距离
		distance = (TextView) findViewById(R.id.tv_store_distance);
		// 16,店铺服务各部位tab
		positionTabs = (RadioGroup) findViewById(R.id.rg_service_tab);
		// 17,店铺全部性别Tab
		techTabLayout = (LinearLayout) findViewById(R.id.layout_tech_tab);
		// 18,店铺全部服务
		serviceTabLayout = (LinearLayout) findViewById(R.id.layout_service_tab);
		// The three sex-filter tabs; selectTechTab restyles them and onClick maps each one to a
		// sexFilter value.
		allTechTab = (RelativeLayout) findViewById(R.id.layout_tech_tab_all);
		maleTechTab = (RelativeLayout) findViewById(R.id.layout_tech_tab_man);
		femaleTechTab = (RelativeLayout) findViewById(R.id.layout_tech_tab_woman);
		// 在代码里设置Padding单位为px
		allTechTab.setPadding(CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 2),
				CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 2));
		femaleTechTab.setPadding(CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 2),
				CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 2));
		allTechTab.setPadding(CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 2),
				CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 2));

		allTechLabel = (TextView) findViewById(R.id.tv_tech_tab_all1);
		maleTechLabel = (TextView) findViewById(R.id.tv_tech_tab_man);
		femaleTechLabel = (TextView) findViewById(R.id.tv_tech_tab_woman);

		maleTechIcon = (ImageView) findViewById(R.id.im_tech_tab_man);
		femaleTechIcon = (ImageView) findViewById(R.id.im_tech_tab_woman);

		appraiseLayout = (RelativeLayout) findViewById(R.id.rl_pingfen1);
		nextAppraiseIcon = (ImageView) findViewById(R.id.imageView_next_appraise);

		appraiseLayout.setOnClickListener(this);

		// 电话监听
		callView.setOnClickListener(this);
		serviceCheck.setOnCheckedChangeListener(new MyCheckedChangeListener());
		techCheck.setOnCheckedChangeListener(new MyCheckedChangeListener());
		allTechTab.setOnClickListener(this);
		maleTechTab.setOnClickListener(this);
		femaleTechTab.setOnClickListener(this);

		storeInfoLayout.setOnClickListener(this);

		// 标题
		this.initBackButton();

		serviceAdapter = new Store_service_Adapter(context);
		serviceListView.setAdapter(serviceAdapter);
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 服务详情，传递服务ID和门店ID
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject serviceDetail = (JSONObject) serviceAdapter.getItem(position);
				String servID = serviceDetail.optString("servID", "");
				// Overwrites the activity's storeId with the row's storeID when the row has one,
				// otherwise keeps it; later technician requests and the appraise screen use this
				// value.
				storeId = serviceDetail.optString("storeID", storeId);
				Intent n = new Intent();
				n.setClass(context, S_ServiceDetail_InStore.class);
				n.putExtra("servID", servID);
				n.putExtra("storeID", storeId);
				startActivity(n);
			}
		});

		// Pull-to-refresh and load-more call onRefresh and onLoadMore through the listener
		// registered below; the footer starts hidden.
		techListView.setPullRefreshEnable(true);
		techListView.setPullLoadEnable(true);
		techListView.setFooterViewGONE();
		techListView.setXListViewListener(this);
		techListView.setRefreshTime(XlistViewUtil.getInstance().getTime());
		technicianAdapter = new Store_technician_Adapter(context);
		techListView.setAdapter(technicianAdapter);
		techListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonUtil.log("======================================position:" + position);
				// The item is looked up through the list's own adapter, the one the clicked
				// position belongs to, and only its skillWorkerID is passed on ("" if absent).
				JSONObject tech = (JSONObject) parent.getAdapter().getItem(position);
				String skillWorkerId = tech.optString("skillWorkerID", "");
				CommonUtil.log("店铺详情技师Id:" + skillWorkerId);
				Intent n = new Intent();
				n.setClass(context, TechnicianDetailStore.class);
				n.putExtra("skillWorker", skillWorkerId);
				startActivity(n);
			}
		});

		// 开辟handler
		detailHandler = new DetailHandler();
		techHandler = new TechHandler();

		// 获取传递的storeId
		Bundle extras = this.getIntent().getExtras();
		// Without extras nothing is requested and the page stays empty; with an empty storeID only
		// a toast is shown.
		if (extras != null) {
			storeId = extras.getString("storeID");
			if (TextUtils.isEmpty(storeId)) {
				Toast_Util.showToast(context, "店铺ID缺少");
			} else {

				// 先请求详情
				showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
				// The detail request runs on its own thread and posts its outcome to
				// detailHandler; technicians are not requested until the tech box is first
				// checked.
				storeDetailRequest = new StoreDetailTask(context, detailHandler, storeId);
				new Thread(storeDetailRequest).start();
			}
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, which makes TechHandler replace the list instead
		// of appending.
		canRequest = true;
		requestTechList(true);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {

		CommonUtil.log("------------身边技师pageNo:" + pageNum + "-----------------");
		CommonUtil.log("-------------身边技师pageCount:" + pageCount + "-----------------");

		// With pageCount 3, pageNum goes 1 to 2 to 3 over two load-more gestures; a third gesture
		// only stops the spinners without a request.
		if (pageNum < pageCount) {
			pageNum++;
			requestTechList(false);
		} else {
			techListView.stopLoadMore();
			techListView.stopRefresh();
			// The footer is hidden here only when totalCount is at least 50, the same as pageSize;
			// smaller totals leave it as it is.
			if (totalCount >= 50) {
				techListView.setFooterViewGONE();
			}
		}
	}

	// 查询门店技师
	private void requestTechList(boolean isRefresh) {

		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));

		canRequest = false;

		// Must run before pageNum is put into params, so a refresh sends pageNum 1.
		if (isRefresh) {
			pageNum = 1;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeID", storeId);
		params.put("cityCode", MyApplication.cityCode);
		params.put("lng", MyApplication.longitude + "");
		params.put("lat", MyApplication.latitude + "");
		params.put("userID", MyApplication.getUserID());
		// sexFilter is null until a sex tab or the first tech-box check sets it.
		params.put("sex", sexFilter);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		// A new handler per request makes older TechHandler instances fail the identity check in
		// handleMessage; since techListRequest is replaced right after, the handler that passes
		// reads the result of its own request.
		techHandler = new TechHandler();
		techListRequest = new StoreTechListRequest(context, techHandler, params);
		new Thread(techListRequest).start();
	}

	// 构建部位tab
	private void buildPositionTabs() {

		// Old tabs are dropped and rebuilt from the current positionList each time this runs.
		positionTabs.removeAllViews();
		positionNames = new HashMap<String, String>();
		// Tabs are built only when CommonUtil.emptyListToString2 gives a non-null value for
		// positionList; otherwise the group stays empty and no tab gets checked.
		List<JSONObject> position_list = (List<JSONObject>) CommonUtil.emptyListToString2(positionList);
		if (position_list != null) {
			// Starting at -1 adds the extra 全部 tab first; with 3 positions this creates 4 buttons,
			// the 全部 one at child 0.
			for (int i = -1; i < positionList.size(); i++) {

				LayoutInflater.from(context).inflate(R.layout.store_detail_tab, null);
				RadioButton tab = new RadioButton(this);
				tab.setBackgroundResource(R.drawable.store_tab_selected);
				tab.setPadding(CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 3), CommonUtil.dip2px(context, 10),
						CommonUtil.dip2px(context, 3));

				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, CommonUtil.dip2px(context, 5), 0);
				tab.setLayoutParams(params);
				tab.setGravity(Gravity.CENTER);
				// A transparent button drawable hides the radio circle, so only the text and
				// background show.
				tab.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
				tab.setTextColor(getResources().getColor(R.color.nearShop_select_color));
				if (i == -1) {
					tab.setText("全部");
					positionNames.put("-1", "全部");
				} else {
					String position_id = positionList.get(i).optString("positionID", "");
					String position_name = positionList.get(i).optString("positionName", "");
					// Tabs are labelled by name; the checked-change listener below uses this text
					// as the key into servicesByPosition.
					tab.setText(positionList.get(i).optString("positionName", ""));
					positionNames.put(position_id, position_name);
				}
				// 塞入
				positionTabs.addView(tab);
			}
		}
		// Child 0 is the "全部" tab; if no tabs were added this returns null and nothing is checked.
		RadioButton p_button = (RadioButton) positionTabs.getChildAt(0);
		if (p_button != null) {
			// On the first build this check runs before the listener below is attached, so it does
			// not add services again; DetailHandler has already added the full list.
			p_button.setChecked(true);
			this.highlightTab(true, p_button);
		}
		// RadioGroup gives each added button that has no id a generated one; checkedId is matched
		// against those ids to find the chosen tab.
		positionTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 这里要清一下服务
				serviceListView.setAdapter(serviceAdapter);
				// Walks every tab so the checked one gets white text and all others the normal
				// color.
				for (int i = 0; i < positionTabs.getChildCount(); i++) {
					int id = group.getChildAt(i).getId();
					RadioButton childTab = (RadioButton) group.getChildAt(i);
					CommonUtil.log("-----------------------" + i + ":" + childTab.isChecked()
							+ "--------------------");
					if (checkedId == id) {
						String p_name = childTab.getText().toString();
						CommonUtil.log("选中的部位Name:" + p_name);
						// 突出Tab
						highlightTab(true, childTab);
						// The lookup is by tab text, so a position named 全部 would show the full
						// list, and two positions with the same name share one map entry.
						if (!p_name.equals("全部")) {

							if (servicesByPosition != null && !"".equals(servicesByPosition)) {
								// If grouping never ran, servicesByPosition is null and nothing is
								// added; a position with no services adds an empty list.
								serviceAdapter.add(servicesByPosition.get(p_name));
							}
						} else {
							// 全部部位
							serviceAdapter.add(serviceList);
						}
					} else {
						highlightTab(false, childTab);
					}
				}
			}
		});
	}

	// 按部位分组显示
	private void groupServicesByPosition() {

		// If emptyListToString2 reports either list as empty, servicesByPosition is left
		// unchanged, which is null on the first load.
		if (CommonUtil.emptyListToString2(serviceList) == null) {
			return;
		}

		if (CommonUtil.emptyListToString2(positionList) == null) {
			return;
		}

		servicesByPosition = new HashMap<String, List<JSONObject>>();

		// For each position, scans all services and keeps those whose positionID matches after
		// trimming, so " 3" matches "3"; services matching no position appear only under 全部.
		for (int i = 0; i < positionList.size(); i++) {
			String positionId = positionList.get(i).optString("positionID", "");
			String positionName = positionList.get(i).optString("positionName", "");
			// 单一部位的服务
			List<JSONObject> serviceOnePosition = new ArrayList<JSONObject>();

			for (int j = 0; j < serviceList.size(); j++) {
				JSONObject singleService = serviceList.get(j);
				String servicePositionId = singleService.optString("positionID", "");
				String servicePositionName = singleService.optString("positionName", "");
				if (positionId.trim().equals(servicePositionId.trim())) {
					serviceOnePosition.add(singleService);
				}
			}
			// Keyed by positionName, not ID, because tabs look up by their text; a later position
			// with the same name replaces the earlier list.
			servicesByPosition.put(positionName, serviceOnePosition);
		}
		CommonUtil.log("按部位封装的数据：" + servicesByPosition);
	}

	/**
	 * Only the text color changes here: white when highlighted, the normal select color otherwise.
	 */
	private void highlightTab(boolean highlight, RadioButton tab) {

		if (highlight) {
			tab.setTextColor(getResources().getColor(R.color.white));
		} else {
			tab.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		}
	}

	// 选中Tab
	private void selectTechTab(int index) {

		// Resets all three tabs to the unselected look before styling the chosen one, so one tab
		// looks selected for index 0 to 2 and none for any other index.
		allTechTab.setBackgroundResource(R.drawable.shopdetail_tab_bg);
		maleTechTab.setBackgroundResource(R.drawable.shopdetail_tab_bg);
		femaleTechTab.setBackgroundResource(R.drawable.shopdetail_tab_bg);

		allTechLabel.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		maleTechLabel.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		femaleTechLabel.setTextColor(getResources().getColor(R.color.nearShop_select_color));

		maleTechIcon.setBackgroundResource(R.drawable.icon_nan_sel);
		femaleTechIcon.setBackgroundResource(R.drawable.icon_nv_sel);

		// 0 is all, 1 male, 2 female, matching the sexFilter values set in onClick.
		switch (index) {
			case 0:
				allTechTab.setBackgroundResource(R.drawable.shopdetail_tab_bg_sel);
				allTechLabel.setTextColor(getResources().getColor(R.color.white));
				break;
			case 1:
				maleTechTab.setBackgroundResource(R.drawable.shopdetail_tab_bg_sel);
				maleTechIcon.setBackgroundResource(R.drawable.icon_nan);
				maleTechLabel.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				femaleTechTab.setBackgroundResource(R.drawable.shopdetail_tab_bg_sel);
				femaleTechLabel.setTextColor(getResources().getColor(R.color.white));
				femaleTechIcon.setBackgroundResource(R.drawable.icon_nv);
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// 店铺信息
			case R.id.layout_store_info:
				// Does nothing until the detail reply has set storeInfo; the whole store JSON is
				// passed on as a string.
				if (storeInfo != null) {
					Intent intent = new Intent(context, S202_StoreInfo_Aty.class);
					intent.putExtra("storeInfo", storeInfo.toString());
					startActivity(intent);
				}
				break;
			// 评论
			case R.id.rl_pingfen1:
				// The appraise screen opens only when evalNum is non-empty and not "0"; otherwise
				// the count label is set to （无）.
				if (!TextUtils.isEmpty(evalNum) && !"0".equals(evalNum)) {
					commentCount.setText("（" + evalNum + "）");
					Intent n = new Intent();
					n.setClass(context, S202_StoreAppraiseAty.class);
					n.putExtra("storeID", storeId);
					startActivity(n);
				} else {
					commentCount.setText("（无）");
				}
				break;
			// 电话
			case R.id.tv_store_call:
				// A HomeActivity.PhoneType of 0 shows a toast instead; any other value opens the
				// call dialog with the phone from the detail reply.
				if (HomeActivity.PhoneType == 0) {
					Toast.makeText(context, "抱歉，您的设备无法拨打电话。", Toast.LENGTH_SHORT).show();
				} else {
					CallUtil.showCallDialog(context, phone);
				}
				break;
			// 全部性别：
			case R.id.layout_tech_tab_all:
				// Each sex tab reattaches the adapter, restyles the tabs, sets the filter and
				// restarts from page 1; the new page replaces the old list when its reply arrives.
				techListView.setAdapter(technicianAdapter);
				selectTechTab(0);
				sexFilter = "";
				canRequest = true;
				requestTechList(true);
				break;
			case R.id.layout_tech_tab_man:
				techListView.setAdapter(technicianAdapter);
				selectTechTab(1);
				sexFilter = "男";
				canRequest = true;
				requestTechList(true);
				break;
			case R.id.layout_tech_tab_woman:
				techListView.setAdapter(technicianAdapter);
				selectTechTab(2);
				sexFilter = "女";
				canRequest = true;
				requestTechList(true);
				break;

			default:
				break;
		}
	}

	// 服务或者技师
	class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
			// Each box clears the other first; the list shown depends only on which box fired,
			// since the service box always shows the service list and the tech box always the
			// technician list, while isChecked only decides which tab row is visible.
			switch (checkBox.getId()) {

				case R.id.cx_store_service:
					techCheck.setChecked(false);
					if (isChecked) {
						positionTabs.setVisibility(View.VISIBLE);
						techTabLayout.setVisibility(View.GONE);
					} else {

						{
							positionTabs.setVisibility(View.GONE);
							techTabLayout.setVisibility(View.GONE);
						}

					}
					serviceListView.setVisibility(View.VISIBLE);
					techListView.setVisibility(View.GONE);

					break;

				case R.id.cx_store_tech:
					serviceCheck.setChecked(false);
					if (isChecked) {
						positionTabs.setVisibility(View.GONE);
						techTabLayout.setVisibility(View.VISIBLE);
						// 第一次点开技师，默认选中第一个
						if (techFirstOpen) {

							// The flag is cleared before requesting, so later checks reuse the
							// loaded list instead of fetching again.
							techFirstOpen = false;
							selectTechTab(0);
							techListView.setAdapter(technicianAdapter);
							sexFilter = "";
							canRequest = true;
							requestTechList(true);
						}
					} else {
						positionTabs.setVisibility(View.GONE);
						techTabLayout.setVisibility(View.GONE);
					}

					serviceListView.setVisibility(View.GONE);
					techListView.setVisibility(View.VISIBLE);

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Receives the store detail request's outcome; only what 100 reads the result and fills the
	 * page.
	 */
	final class DetailHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// 101 only dismisses the progress dialog, and -99999 shows the not-connected message.
			switch (msg.what) {
				case 100:
					dismissProgressDialog();
					// 成功
					storeInfo = storeDetailRequest.getResult();
					// Missing keys become "" through optString, so the views show empty text
					// rather than failing.
					JSONObject store = storeInfo;
					String store_id = store.optString("storeID", "");

					// 1，店铺名称
					String store_name = store.optString("storeName", "");
					// 2，评分
					String store_score = store.optString("storeScore", "");
					// OrderCount
					String orderCounts = store.optString("orderNum", "");
					// 是否显示
					String is_show = store.optString("is_show", "");
					// 忙不忙
					String is_busy = store.optString("is_busy", "");
					// 7，地址
					String store_address = store.optString("storeAddress", "");
					// 8，开始营业
					String openingTime = store.optString("workingTime_s", "");
					// 9，结束营业
					String closingTime = store.optString("workingTime_e", "");
					// 10，距离
					String store_distance = store.optString("distance", "");
					// 17，店铺简介
					String store_intro = store.optString("storeInto", "");
					// 18，店铺描述
					String store_ycall = store.optString("storeDesc", "");
					// 19，店铺Logo
					String store_logo = store.optString("storeLogoImg", "");
					// 20，电话
					phone = store.optString("tel", "");
					evalNum = store.optString("evalNum", "");

					// 区域编码
					String areaCode = store.optString("areaBusinessCode", "");
					// 区域名称
					String areaBusinessName = store.optString("areaBusinessName", "");
					// 门面图
					String storeCoverImg = store.optString("storeCoverImg", "");
					// 服务图
					String servCoverImg = store.optString("servCoverImg", "");
					// 技师图
					String skillCoverImg = store.optString("skillCoverImg", "");
					// 环境图
					String envImgUrl = store.optString("envImgUrl", "");
					// 是否覆盖
					String isCover = store.optString("isCover", "");

					// 21，服务列表
					try {
						// If servList is absent, getJSONArray throws before positionList is read
						// and both lists keep their earlier values; the catch lets the rest of the
						// page render.
						serviceList = JsonUtil.jsonArray2List(store.getJSONArray("servList"));
						positionList = JsonUtil.jsonArray2List(store.getJSONArray("positionList"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 显示
					// 店铺logo
					ImageLoader.getInstance().displayImage(store_logo, storeIcon);
					// 其他店铺信息
					storeName.setText(store_name);
					storeIntro.setText(store_intro);
					orderCount.setText(orderCounts);
					// 显示评论
					if (!TextUtils.isEmpty(evalNum) && !"0".equals(evalNum)) {
						commentCount.setText("（" + evalNum + "）");
						nextAppraiseIcon.setVisibility(View.VISIBLE);
					} else {
						commentCount.setText("（无）");
						nextAppraiseIcon.setVisibility(View.INVISIBLE);
					}

					// Suffixes are appended to the raw strings: storeScore "4.5" shows 4.5分,
					// distance "1.2" shows 1.2km, and times 09:00 and 22:00 show 09:00-22:00.
					score.setText(store_score + "分");
					// 具体信息
					workTime.setText(openingTime + "-" + closingTime);
					address.setText(store_address);
					distance.setText(store_distance + "km");
					areaName.setText(areaBusinessName);
					// The area label shows only when MyApplication.latitude is non-empty.
					if (!TextUtils.isEmpty(MyApplication.latitude)) {
						// 定位
						areaName.setVisibility(View.VISIBLE);
					} else {
						// 未定位
						areaName.setVisibility(View.GONE);
					}

					// 服务列表
					CommonUtil.log("service_list_all:" + serviceList);
					// Services are added before the tabs are built, so the 全部 tab that gets
					// checked already matches the list.
					serviceAdapter.add(serviceList);
					// 部位列表
					CommonUtil.log("position_list:" + positionList);
					// Tabs are built before grouping; that order works because the tab listener
					// reads servicesByPosition only on a later user tap.
					buildPositionTabs();
					groupServicesByPosition();

					// 显示服务列表
					serviceListView.setVisibility(View.VISIBLE);
					techListView.setVisibility(View.GONE);

					break;

				case 101:
					dismissProgressDialog();
					break;
				case -99999:
					showMessageDialog(getString(R.string.common_toast_net_not_connect));
					break;
				default:
					break;
			}
		}
	}

	final class TechHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != techHandler) {
				return;
			}
			// 100 applies a page, 101 stops the spinners and dismisses the dialog, and -99999
			// stops the spinners and shows the not-connected message.
			switch (msg.what) {
				case 100:
					dismissProgressDialog();
					techListView.stopRefresh();
					techListView.stopLoadMore();
					// 技师列表

					techData = techListRequest.getResult();
					// totalPages and totalCount default to "0"; Integer.parseInt accepts plain
					// integer strings such as "3".
					if (techData != null) {
						// totalCount
						// pageCount
						String totalPage = techData.optString("totalPages", "0");
						String counts = techData.optString("totalCount", "0");
						CommonUtil.log("店铺详情技师总共页数：totalPages：" + totalPage);
						CommonUtil.log("店铺详情总共页数：totalCounts：" + counts);
						if (!TextUtils.isEmpty(totalPage)) {
							pageCount = Integer.parseInt(totalPage);
						}

						if (!TextUtils.isEmpty(counts)) {
							totalCount = Integer.parseInt(counts);
						}
					}

					try {
						skillList = JsonUtil.jsonArray2List(techData.getJSONArray("skillList"));
						CommonUtil.log("店铺详情的技师列表：tech_list" + skillList);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 显示
					serviceListView.setVisibility(View.GONE);
					techListView.setVisibility(View.VISIBLE);

					// An empty first page (e.g. after a sex filter change) empties the list.
					if (pageNum == 1 && CommonUtil.emptyListToString2(skillList) == null) {
						technicianAdapter.clear();
						technicianAdapter.notifyDataSetChanged();
					}
					// For a non-empty page, page 1 clears the adapter first so it replaces the
					// list, and later pages append; page 2 with 50 rows brings the adapter to 100
					// rows.
					if (CommonUtil.emptyListToString2(skillList) != null) {
						if (pageNum == 1) {
							// 先清除再添加
							technicianAdapter.clear();
						}
						technicianAdapter.add(skillList);
						XlistViewUtil.getInstance().measureListSize(context, techListView, skillList);
					}
					break;

				case 101:
					dismissProgressDialog();
					techListView.stopRefresh();
					techListView.stopLoadMore();
					break;
				case -99999:
					techListView.stopRefresh();
					techListView.stopLoadMore();
					showMessageDialog(getString(R.string.common_toast_net_not_connect));
					break;
				default:
					break;
			}
		}
	}

}
