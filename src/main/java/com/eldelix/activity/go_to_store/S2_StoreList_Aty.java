/*
 * Shows a paged list of stores near the user's stored location, which the user can sort and filter
 * by district. onCreate reads the launching "type" extra to pick the first sort, and loadStoreList
 * runs a StoreListTask on a background thread. A StoreListHandler then fills the adapter on the
 * main thread. The sort and district popups report back through sortCallback and areaCallback,
 * which update sortType or the area codes, reset pageNum to 1 and reload. Pull-to-refresh and
 * load-more use the same path, and totalPages from the latest reply decides whether another page
 * is fetched.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Shop_Group_GoToStoreAdapter_Test;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.HandleAreaDistric_Interface;
import com.eldelix.bean.HandleSortType_Interface;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XListView.IXListViewListener;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.net.request.AreaDistrictTask;
import com.eldelix.net.request.StoreListTask;
import com.eldelix.util.AreaDistrictPopWindows;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.HandleDistrictInfo_test;
import com.eldelix.util.StorePopWindows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 到店  界面列表 */

public class S2_StoreList_Aty extends BaseActivity implements
	OnClickListener, IXListViewListener {

	private Context context;
	private TextView headText;// 标题文字
	TextView nearStoreView;// 附近
	TextView appraiseHighView;// 评价最高
	private ImageButton backButton; // 返回按钮

	/**
	 * Holds only the newest page returned by storeTask; the adapter accumulates pages across
	 * requests.
	 */
	private java.util.ArrayList<JSONObject> storeList;// 店铺列表
	private java.util.ArrayList<JSONObject> areaList; // 行政区列表

	/**
	 * Both stay 0 until a successful reply arrives, so before that onLoadMore finds 1 < 0 false
	 * and only stops the indicators.
	 */
	private int totalPages;
	private int totalCount;

	private View divider;
	private LinearLayout topLayout;
	private RelativeLayout emptyLayout;

	private XListView listView;
	private Shop_Group_GoToStoreAdapter_Test adapter;

	/**
	 * Always points at the handler created by the latest loadStoreList call; handlers of older
	 * requests no longer match it.
	 */
	private Handler storeListHandler;
	private StoreListTask storeTask;

	private Handler areaHandler;
	private AreaDistrictTask areaTask;

	private HandleAreaDistric_Interface areaCallback;
	private HandleSortType_Interface sortCallback;
	private String storeKeyword = ""; // 店家搜索关键字
	// 区域信息
	private String areaName = "";
	private String districtName = "";
	
	//排序
	String sortType = ""; 
	// 省市
	private String proCode = "";
	private String cityName = "";
	
	// 区县 街道 乡镇

	String areaCode = "";
	String districtCode = "";

	/**
	 * type is -1 when the intent carries none, otherwise the chosen sort 0 to 3; it is handed back
	 * to the sort popup each time it opens.
	 */
	int type = -1;
	/**
	 * 1-based page sent with every request; every reload that replaces the list resets it to 1
	 * first.
	 */
	int pageNum = 1;
	/**
	 * The same 50 appears as the footer threshold in onLoadMore.
	 */
	private int pageSize = 50;
	private boolean refreshEnabled = true; 
	// 是否显示“正在加载中”选项框
	private boolean loading = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().addActivity(this);
		// The layout must be set before initViews, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.expandable_listview_layout_bestwords);
		storeListHandler = new StoreListHandler();
		areaHandler = new AreaHandler();
		initViews();
		getInputValues();
	}

	private void initViews() {
		headText = (TextView) findViewById(R.id.tv_goToStore_head);
		nearStoreView = (TextView) findViewById(R.id.tv_nearStore);
		appraiseHighView = (TextView) findViewById(R.id.tv_appraiseHigh);
		backButton = (ImageButton) findViewById(R.id.imt_goToStore_back);
		
		divider = (View) findViewById(R.id.v_fenge);
		topLayout = (LinearLayout) findViewById(R.id.layout_best_top);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_not_openStore);
		listView = (XListView) findViewById(R.id.ListView_goToShop);
		
		nearStoreView.setOnClickListener(this);
		appraiseHighView.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	public void getInputValues() {
		Bundle bundle = this.getIntent().getExtras();
		
		if (bundle != null) {
			// With no extra, type stays -1; no case below matches, so sortType stays "" and the
			// labels keep their layout text.
			type = bundle.getInt("type",  -1);
		}
		
		CommonUtil.log("到店：type：" + type);

		switch (type) {
		case 0:
			sortType = "";
			headText.setText(getResources().getString(R.string.go_to_store_service));
			appraiseHighView.setText(getResources().getString(R.string.tuijian));
			break;
			
		case 1:
			sortType = "";
			headText.setText(getResources().getString(R.string.go_to_store_service));
			appraiseHighView.setText(getResources().getString(R.string.near_fromMine));
			break;

		case 2:
			// Only types 2 and 3 send a numeric sortType, type minus 1: type 2 sends "1" and type
			// 3 sends "2". Types 0 and 1 both send an empty string.
			sortType = (type-1)+"";
			headText.setText(getResources().getString(R.string.go_to_store_service));
			appraiseHighView.setText(getResources().getString(R.string.appraise_high)); //评价最高
			break;

		case 3:
			sortType = (type-1)+""; //订单值
			headText.setText(getResources().getString(R.string.go_to_store_service));
			appraiseHighView.setText(getResources().getString(R.string.order_more));
			break;
		}
		
		emptyLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);

		listView.setPullLoadEnable(true);
		listView.setFooterViewGONE(); 
		listView.setXListViewListener(this); 
		listView.setRefreshTime(XlistViewUtil.getInstance().getTime());
		adapter = new Shop_Group_GoToStoreAdapter_Test(context);
		listView.setAdapter(adapter);

		// The first load starts before the two callbacks below are assigned; they are only read
		// from onClick, after this method has returned.
		loadStoreList();

		// 设置回调
		sortCallback = new HandleSortType_Interface() {

			@Override
			public void callBack(int type, String sortTypeText) {
				// Uses the same type-to-sortType mapping as getInputValues, so a popup choice
				// gives the same request as launching with that type.
				switch (type) {
				case 0:
					sortType = "";
					break;

				case 1:
					sortType = ""; //距离最近
					break;
					
				case 2:
					sortType = (type-1)+"";
					break;

				case 3:
					sortType = (type-1)+""; //订单值
					break;
				}
				
				S2_StoreList_Aty.this.type=type;
				
				appraiseHighView.setText(sortTypeText);
				pageNum=1;
				loadStoreList();
			}
		};

		areaCallback = new HandleAreaDistric_Interface() {
			@Override
			public void callBack(String cityCode, String areaName,String districtCode, String districtName) {
				S2_StoreList_Aty.this.areaCode = cityCode;
				S2_StoreList_Aty.this.districtCode= districtCode;

				// The areaName assigned here is the callback parameter, which shadows the field,
				// so the label shows districtName, or areaName when the district is 全部.
				if(!"全部".equals(districtName))
				{
					areaName = districtName;
				}
				nearStoreView.setText(areaName);
				pageNum=1;
				loadStoreList();
			}
		};
	}

	@Override
	public void onRefresh() {
		loading = true;
		pageNum=1;
		loadStoreList();
	}

	@Override
	public void onLoadMore() {

		CommonUtil.log("------------到店pageNo:" + pageNum + "-----------------");
		CommonUtil.log("-------------到店pageCount:" + totalPages+ "-----------------");

		// Example: with totalPages 3, load-more at pageNum 1 and 2 fetches pages 2 and 3; at 3 the
		// else branch only stops the indicators.
		if (pageNum < totalPages) {
			pageNum++;
			loadStoreList();
		}
		else
		{
			listView.stopRefresh();
			listView.stopLoadMore();
			if(totalCount >= 50){ listView.setFooterViewGONE();}
		}
	}

	/**
	 * 加载店铺列表
	 */
	final void loadStoreList()
	{
		// The dialog stays up until the handler receives 100 or 101.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));

		loading = false;
		HashMap<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("storeName", "");
		// Location, user and city are read from MyApplication at call time; storeName is always
		// empty and proCode stays "".
		paramsList.put("lng", MyApplication.longitude+"");
		paramsList.put("lat", MyApplication.latitude + "");
		paramsList.put("userID", MyApplication.getUserID());
		paramsList.put("sortType", sortType);
		paramsList.put("proCode", proCode);
		paramsList.put("cityCode", MyApplication.cityCode);
		paramsList.put("areaCode", areaCode);
		paramsList.put("districtCode", districtCode);
		paramsList.put("pageNum", pageNum + "");
		paramsList.put("pageSize", pageSize + "");
		// A new handler per request makes the handler check in StoreListHandler drop replies from
		// earlier requests.
		storeListHandler = new StoreListHandler();
		storeTask = new StoreListTask(context, storeListHandler, paramsList);
		// The network call runs off the main thread; the handler, created on the main thread,
		// brings the result back there.
		new Thread(storeTask).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imt_goToStore_back:
			onBackPressed();
			break;

		case R.id.tv_nearStore: // 附近
			// The district popup needs the area list for the current cityCode first; AreaHandler
			// opens it when the fetch reports 100.
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			areaHandler = new AreaHandler();
			areaTask = new AreaDistrictTask(context,areaHandler,MyApplication.cityCode);
			new Thread(areaTask).start();
			break;

		case R.id.tv_appraiseHigh: // 评价最高
			// The sort popup needs no network call and reports the choice through sortCallback.
			StorePopWindows.getInstance().showPupupWindow(S2_StoreList_Aty.this,divider,appraiseHighView,sortCallback,type);
			
			break;
		}
	}

	@Override
	public void onBackPressed() { 
		// Clears the popup singleton's stored window reference before the activity finishes.
		AreaDistrictPopWindows.getInstance().mPopupWindow = null;
		finish();
	}
 
	// 省市级区域
	final class AreaHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != areaHandler) {
				return;
			}
			switch (msg.what) {
			case 101:
				dismissProgressDialog();
				DialogUtils.showToastMsg(context,
						context.getResources().getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
				break;

			case 100:
				
				dismissProgressDialog();
				
				// The area list is read only after the task reports 100, and
				// HandleDistrictInfo_test.initData receives it before the popup is shown.
				areaList = areaTask.getAreas();
				HandleDistrictInfo_test.initData(areaList);
				AreaDistrictPopWindows.getInstance().showPupupWindow(S2_StoreList_Aty.this,divider,nearStoreView,areaCallback);
				break;

			case -99999: // 网络错误
				showMessageDialog(context.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}
	
	final class StoreListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != storeListHandler) {
				return;
			}
			switch (msg.what) {
			case 101:
				dismissProgressDialog();
				listView.stopRefresh();
				DialogUtils.showToastMsg(context,
						context.getResources().getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
				break;
				
			// The indicators are stopped before parsing, so pull and load-more both end on
			// success.
			case 100:
				dismissProgressDialog();
				// 停止刷新  
				listView.stopRefresh();
				listView.stopLoadMore();
				JSONObject mRequestObject = storeTask.getResult();
				if(null != mRequestObject)
				{
					// The totals arrive as strings and a missing key yields "0"; a non-numeric
					// value makes Integer.parseInt throw NumberFormatException.
					String totalCounts = mRequestObject.optString("totalCount","0");
					String totalPage = mRequestObject.optString("totalPages", "0");
					
					CommonUtil.log("店铺列表总共页数：totalPages：" + totalPage);
					CommonUtil.log("店铺列表总共页数：totalCounts：" + totalCounts);
					if(!TextUtils.isEmpty(totalPage)){
						totalPages = Integer.parseInt(totalPage);
					}
					if(!TextUtils.isEmpty(totalCounts)){
						totalCount = Integer.parseInt(totalCounts);
					}
				}
				
				storeList = storeTask.getStores();
				
				// Page 1 means a new query (first load, refresh, new sort or new district), so
				// accumulated rows are dropped before adding.
				if(pageNum==1)
				{
					adapter.clear();
				}
				
				// adapter.add runs only when CommonUtil.emptyListToString2 returns non-null;
				// otherwise the adapter is just redrawn, which after a page-1 clear shows an empty
				// list.
				List<JSONObject> list = (List<JSONObject>) CommonUtil.emptyListToString2(storeList);
				if(list!=null)
				{
					adapter.add(storeList,pageNum);
					// measureListSize receives the newest page in both branches.
					XlistViewUtil.getInstance().measureListSize(context, listView, storeList);
				}
				else
				{
					adapter.notifyDataSetChanged();
					XlistViewUtil.getInstance().measureListSize(context, listView, storeList);
				}
				
				break;
			case -99999: // 网络错误
				listView.stopRefresh();
				showMessageDialog(context.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			}
		}

	}
}
