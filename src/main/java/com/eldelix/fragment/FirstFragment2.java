/*
 * Drives the home screen: a city label, an auto-playing banner carousel, a project-category grid
 * and four tabbed lists (stores, brands, services, technicians) inside one scroll view with a
 * filter bar that pins to the top. On creation it reads the saved city from SharedPreferences. If
 * none is saved it opens the city picker; otherwise it starts a chain in which the banner handler
 * requests project categories and the category handler requests the store list. Every request runs
 * a task on a new Thread and reports back through a Handler, reading city and coordinates from
 * static fields of MyApplication. Tab requests create a fresh handler per call so that only the
 * newest reply is applied.
 */
package com.eldelix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Banner_firstFragment_ViewPagerAdapter;
import com.eldelix.activity.adapter.BrandShop_ListView_Adapter;
import com.eldelix.activity.adapter.ProjectListViewAdapter;
import com.eldelix.activity.adapter.ProjectSort_girview_Adapter;
import com.eldelix.activity.adapter.Shop_Group_GoToStoreAdapter_Test;
import com.eldelix.activity.adapter.Technician_Group_GoToStoreAdapter_Test;
import com.eldelix.activity.go_to_store.S1_BrandShopList_Aty;
import com.eldelix.activity.go_to_store.S1_Search_BrandShopList_Aty;
import com.eldelix.activity.go_to_store.S2_StoreList_Aty;
import com.eldelix.activity.go_to_store.S4_NearTechnican_Aty;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.activity.project.ProjectListActivity;
import com.eldelix.activity.seach.SearchAty;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Interface;
import com.eldelix.custom_listview.CustomGridView;
import com.eldelix.custom_listview.CustomListView;
import com.eldelix.custom_widget.CirclePageIndicator;
import com.eldelix.custom_widget.PageIndicator;
import com.eldelix.fragment.index.SelectCityActivity;
import com.eldelix.home.HomeActivity;
import com.eldelix.net.task.ListRequestTask;
import com.eldelix.net.task.StoreListTask;
import com.eldelix.net.task.BannerListTask;
import com.eldelix.net.task.BrandShopListTask;
import com.eldelix.net.task.CityListTask;
import com.eldelix.net.task.ProjectSortListTask;
import com.eldelix.net.task.StoreNearTechListTask;
import com.eldelix.util.CallUtil;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomEdittext_fist;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;
import com.eldelix.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fragment that owns every view, adapter, handler and request task of the home screen; it also
 * receives list clicks and scroll-view scroll callbacks through the two interfaces it implements.
 */
public class FirstFragment2 extends BaseFragment implements View.OnClickListener,MyXScrollView.OnScrollListener {

	private View v;
	private String TAG = "FirstFragment2";

	private Context mContext;

	/**
	 * Static and shared by every instance; it receives BannerListTask results, and its handler
	 * continues the startup chain.
	 */
	private static Handler handler_viewpager;

	public Handler mHandler2;
	public Handler mHandler3;
	public Interface mInterface;
	private MyXScrollView scrollView;//自定义MyXScrollView
	private final int REQUEST_SELECT_CITY = 100;

	private BrandShop_ListView_Adapter adapter_brand;

	private ArrayList<JSONObject> brandlist;

	private Technician_Group_GoToStoreAdapter_Test technician_Group_GoToStoreAdapter;

	private ImageView iv_scan;

	private CustomEdittext_fist custom_edtext_serach;
	/**
	 * Static, so the city label is reachable from other classes and is replaced by each new
	 * instance in findViewById.
	 */
	public static TextView tv_first_city_select;

	private ArrayList<JSONObject> storelist;

	private TextView tv_shop, tv_brand, tv_project, tv_technician;
	private PageIndicator mIndicator;
	private LinearLayout top_filter_layout;
	private LinearLayout ll_filter;
	private RelativeLayout ll_more;

	/**
	 * Selected tab: 1 store, 2 brand, 3 project, 4 technician. onClick sets it and reads it on a
	 * "more" click to choose the full-list screen.
	 */
	private int tag = 1;

	private Handler brandshop_handler;
	private Handler nearTechList_Handler;
	private Handler serviceListByPosition_Handler;
	private Handler getProjectSortList_Handler;
	private BrandShopListTask getBrandShopList;
	private StoreNearTechListTask getStoreNearTechList;
	private ListRequestTask getServiceListByPosition;
	private ProjectSortListTask getProjectSortList;

	private String selected_city; // 用户选定的城市
	private String selected_cityCode;
	private String selected_city_openStatus; // 用户选定的城市的开通的状态
	private String selected_city_lat;// 当前经纬度
	private String selected_city_lng;
	public static String areaCode1;
	public static String cityCode1;
	public static String districtCode1;
	public static String proCode1;

	/**
	 * Shown until showCity or onActivityResult copies a real city name over it; static, so the
	 * last chosen name outlives this instance.
	 */
	public static String city = "城市";// 要显示的城市
	public static ArrayList<JSONObject> distictList;
	public static ServiceConnection conn;// 定义一个conn实现ServiceConnection接口，并实现其方法
	private String loaction_city;

	/**
	 * Static handler that posts the carousel auto-play runnable; it is created in initHandler and
	 * must exist before initRunnable runs.
	 */
	private static Handler handler;
	private ArrayList<JSONObject> cityList;

	private CityListTask getCityList;

	public Handler handler_cityList;
	/**
	 * Delay in milliseconds between automatic carousel page changes.
	 */
	private static final int TIME = 2000;
	private CustomListView lv_brand;
	private CustomListView lv_project;
	private CustomListView lv_technician;
	private ArrayList<JSONObject> servicelist;
	private ArrayList<JSONObject> techList;
	private ArrayList<JSONObject> projectSortList;
	private ArrayList<JSONObject> techList_store;

	public Handler mHandler1;

	private BannerListTask getBannerhList;

	private ViewPager viewPager;
	private Banner_firstFragment_ViewPagerAdapter myViewPagerAdapter;
	private Runnable viewpagerRunnable;
	private CustomGridView gv_projectSort;//自定义GridView
	private String pageNum = "";
	private String pageSize = "";
	private int firstCounter = 0;
	private int secondCounter = 0;
	private int thirdCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The order is required: views must be found before handlers and the pager use them, and
		// initHandler must come before initViewPager because initRunnable posts on the static
		// handler. Handler replies are handled on the main looper only after this method returns,
		// so the adapters created later in initListview exist by the time results arrive.
		v = inflater.inflate(R.layout.first_fragment2, container, false);
		mContext = getActivity();
		findViewById();
		initHandler();
		initViewPager();
		isLoacation();
		initListview();
		// The store tab starts highlighted and visible, which matches the initial tag value of 1.
		tv_shop.setTextColor(Color.parseColor("#c59358"));
		lv_store.setVisibility(View.VISIBLE);
		return v;
	}

	/**
	 * 初始化listView
	 */
	private void initListview() {
		// Creates one adapter per list and binds it. Handlers later clear and refill these same
		// instances instead of replacing them.
		adapter_projectSort = new ProjectSort_girview_Adapter(mContext);
		gv_projectSort.setAdapter(adapter_projectSort);
		adapter_store = new Shop_Group_GoToStoreAdapter_Test(mContext);
		lv_store.setAdapter(adapter_store);
		adapter_brand = new BrandShop_ListView_Adapter(getActivity());
		lv_brand.setAdapter(adapter_brand);
		adapter_service = new ProjectListViewAdapter(mContext);
		lv_project.setAdapter(adapter_service);
		technician_Group_GoToStoreAdapter = new Technician_Group_GoToStoreAdapter_Test(
				mContext);
		lv_technician.setAdapter(technician_Group_GoToStoreAdapter);

	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		CommonUtil.log("首页：onHiddenChanged："
				+ "MyApplication.city:" + MyApplication.city);
		CommonUtil.log("首页：onHiddenChanged：" + "city:"
				+ city);
		// Re-reads MyApplication.city on every show or hide, so a city changed while this fragment
		// was hidden appears on the label.
		showCity();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the city picker is handled; other request codes and
		// cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_CITY) {
			String selected_city_name = data.getStringExtra("cityName");
			String selected_city_cityCode = data.getStringExtra("cityCode");
			String selected_city_openStatus = data.getStringExtra("openStatus");
			String lng = data.getStringExtra("lng");// 经度值
			String lat = data.getStringExtra("lat");// 纬度值

			city = selected_city_name;
			tv_first_city_select.setText(selected_city_name);

			CommonUtil.log("选中的城市cityCode:" + selected_city_cityCode);
			CommonUtil.log("选中的城市city:" + selected_city_name);
			CommonUtil.log("选中的城市openStatus:" + selected_city_openStatus);
			CommonUtil.log("选中的城市lng:" + lng);
			CommonUtil.log("选中的城市lat:" + lat);

			MyApplication.city = selected_city_name;
			MyApplication.cityCode = selected_city_cityCode;
			MyApplication.openStatus = selected_city_openStatus;
			// The coordinates are replaced only when both are non-empty; otherwise the previous
			// latitude and longitude stay in MyApplication and are sent with later requests.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
				MyApplication.latitude = lat;
				MyApplication.longitude = lng;
			}

			// An empty open status becomes "0", which the search gate in setListener accepts, so a
			// picked city with no status still allows search.
			if (TextUtils.isEmpty(selected_city_openStatus)){
				MyApplication.openStatus="0";
			}

			// Restarts the startup chain (banner, then project categories, then stores) for the
			// new city, then resets the tabs to the store tab.
			getBannerList();
			initFilter();
			tv_shop.setTextColor(Color.parseColor("#c59358"));
			lv_store.setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Every handler is created here on the calling thread, which is the main thread inside
		// onCreateView. The tab handlers created here are replaced by a new instance on each
		// request.
		handler = new Handler();
		handler_viewpager = new BannerHandler();
		handler_cityList = new CityListHandler();
		getProjectSortList_Handler = new ProjectSortHandler();
		searchShop_Handler = new StoreListHandler();
		brandshop_handler = new BrandShopHandler();
		nearTechList_Handler = new NearTechListHandler();
		serviceListByPosition_Handler = new ServiceListHandler();
	}



	private void findViewById() {

		// Views are looked up from the inflated root. setListener runs last because it needs every
		// one of them to be non-null.
		scrollView = (MyXScrollView)v.findViewById(R.id.scrollView);//初始化MyXScrollView
		gv_projectSort = (CustomGridView) v.findViewById(R.id.gv_projectSort);//初始化GridView
		ll_filter = (LinearLayout) v.findViewById(R.id.filter_layout);
		top_filter_layout = (LinearLayout) v.findViewById(R.id.top_filter_layout);
		iv_scan = (ImageView) v.findViewById(R.id.iv_scan);
		custom_edtext_serach = (CustomEdittext_fist) v
				.findViewById(R.id.edt_first_serach);
		tv_first_city_select = (TextView) v.findViewById(R.id.tv_first_city_select);

		/** 初始化 标题过滤条控件 **/
		tv_shop = (TextView) top_filter_layout.findViewById(R.id.tv_store);
		tv_brand = (TextView) top_filter_layout.findViewById(R.id.tv_brand);
		tv_project = (TextView) top_filter_layout.findViewById(R.id.tv_project);
		tv_technician = (TextView) top_filter_layout.findViewById(R.id.tv_technician);

		lv_store = (CustomListView) v.findViewById(R.id.lv_store);
		lv_brand = (CustomListView) v.findViewById(R.id.lv_brand);
		lv_project = (CustomListView) v.findViewById(R.id.lv_project);
		lv_technician = (CustomListView) v.findViewById(R.id.lv_technician);

		ll_more = (RelativeLayout) v.findViewById(R.id.ll_more);
		// The "more" button stays hidden until a list handler sees a totalCount above 10.
		ll_more.setVisibility(View.GONE);


		setListener();

	}

	private void setListener() {

		iv_scan.setOnClickListener(this);
		tv_first_city_select.setOnClickListener(this);

		tv_shop.setOnClickListener(this);
		tv_brand.setOnClickListener(this);
		tv_project.setOnClickListener(this);
		tv_technician.setOnClickListener(this);

		ll_more.setOnClickListener(this);

		custom_edtext_serach
			.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView v, int actionId,
											  KeyEvent event) {
					// Reacts only to the keyboard's search action. Any other action returns false
					// so the default handling still runs.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						CommonUtil.log("actionId:" + actionId);
						CommonUtil.hideKeyboard(getActivity(),
							custom_edtext_serach);

						// Search is allowed only for open status "1" or "0". "-1", set by
						// unOpenThisCity, or any other value shows the not-open toast instead.
						if ("1".equals(MyApplication.openStatus)
							|| "0".equals(MyApplication.openStatus)) {

							Intent intent2 = new Intent();
							intent2.setClass(mContext, SearchAty.class);
							intent2.putExtra("keyWords",
								custom_edtext_serach.getText().toString());
							startActivity(intent2);
						} else {
							Toast_Util.showToast(mContext, mContext
								.getResources().getString(
									R.string.not_openStore_tips));
						}

						// Returning true consumes the search action, whichever branch ran.
						return true;
					}
					return false;
				}
			});
		// 注册ScrollView的滚动监听器
		scrollView.setOnScrollListener(this);
		// 布局变化时刷新顶部过滤条的位置
		ViewTreeObserver observer = v.findViewById(R.id.parent_layout).getViewTreeObserver();
		// A layout pass places top_filter_layout back at its position in the layout, so the bar is
		// re-pinned at the current scroll offset after every pass.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				onScroll(scrollView.getScrollY());//刷新显示顶部过滤条
			}
		});

		gv_projectSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The click position indexes projectSortList directly. This relies on the grid
				// adapter being filled from that same list in ProjectSortHandler, so positions
				// line up; missing keys become empty extras.
				String positionID = projectSortList.get(i).optString("positionID", "");
				String positionName = projectSortList.get(i).optString("positionName", "");

				Intent intent = new Intent();
				intent.setClass(mContext, ProjectListActivity.class);
				intent.putExtra("positionID", positionID);
				intent.putExtra("positionName", positionName);
				startActivity(intent);

			}
		});

		lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// The clicked item is read from the brand adapter, which BrandShopHandler fills
				// with brandlist.
				JSONObject itemAtPosition = (JSONObject) adapter_brand.getItem(i);
				String brandID = itemAtPosition.optString("brandID", "");
				String brandName = itemAtPosition.optString("brandName", "");
				CommonUtil.log("点击的品牌商家brandID:" + brandID);
				// With no brandID the shop list cannot be opened, so only a toast is shown.
				if (TextUtils.isEmpty(brandID)) {
					Toast_Util.showToast(mContext, "商家信息不全");
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, S1_Search_BrandShopList_Aty.class);
					intent.putExtra("brandID", brandID);
					intent.putExtra("brandName", brandName);
					startActivity(intent);
				}
			}
		});
		lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				JSONObject json = (JSONObject) adapterView.getAdapter().getItem(i);
				if (json != null) {
					String servID = json.optString("servID", "");
					// storeID defaults to null rather than "", so the extra is null when the
					// service has no store.
					String storeID = json.optString("storeID", null);

					Intent intent = new Intent();
					intent.setClass(mContext, S_ServiceDetail_InStore.class);
					intent.putExtra("servID", servID);
					intent.putExtra("storeID", storeID);
					startActivity(intent);

				}
			}
		});

	}

	/** 重置过滤条颜色并隐藏所有列表 **/
	private void initFilter() {

		// Resets all four tabs to black and hides all four lists. Each caller then highlights and
		// shows exactly one tab.
		tv_shop.setTextColor(Color.BLACK);
		tv_brand.setTextColor(Color.BLACK);
		tv_project.setTextColor(Color.BLACK);
		tv_technician.setTextColor(Color.BLACK);


		lv_store.setVisibility(View.GONE);
		lv_brand.setVisibility(View.GONE);
		lv_project.setVisibility(View.GONE);
		lv_technician.setVisibility(View.GONE);
	}

	/**
	 * 开启定位服务连接
	 */
	private void initLocationService() {


		CommonUtil.log("-------------------开启定位服务-----------------");

		initServiceConnection();

	}

	private void initServiceConnection() {
		// Both callbacks are empty. The connection is kept in the static conn field, which
		// onDestroy logs.
		conn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
	}

	private void isLoacation() {

		// Loads the saved city, copies it into MyApplication and shows it, in that order, because
		// showCity reads MyApplication.city.
		getSelectedCity(); // 获取用户选定的城市
		initMyApplicationCityInfo(); // MyApplication赋值
		showCity(); // 顶部放置城市显示

		// An empty saved city means none was ever chosen, so the picker opens and the startup
		// chain waits for onActivityResult.
		if (TextUtils.isEmpty(selected_city)) {
			Toast_Util.showToastOfLONG(mContext, "请选择城市");
			Intent intent = new Intent();
			intent.setClass(mContext, SelectCityActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_CITY);
		} else {
			getBannerList();// 如果有选定城市，直接获取轮播图
		}

	}



	private void initMyApplicationCityInfo() {
		// Overwrites all three shared values even when the saved ones are empty strings, which
		// clears any earlier city information.
		MyApplication.city = selected_city;
		MyApplication.cityCode = selected_cityCode;
		MyApplication.openStatus = selected_city_openStatus;
	}



	private void getLoacationCity() {
		// Stores the located city name, defaulting to "" so the equals call in
		// getCityCodeByLocationCity has a non-null receiver.
		loaction_city = CommonUtil.getStringOfSharedPreferences(mContext,
			"LOCATION_CITY", "");
		CommonUtil.log("--------------------首页面：loaction_city：" + loaction_city);
	}



	private void getSelectedCity() {

		// Each value defaults to "" when its preference key is absent, so selected_city is never
		// null for the emptiness check in isLoacation.
		selected_city = CommonUtil.getStringOfSharedPreferences(mContext,
			"SELECTED_CITY", "");
		selected_cityCode = CommonUtil.getStringOfSharedPreferences(mContext,
			"SELECTED_CITYCODE", "");
		selected_city_openStatus = CommonUtil.getStringOfSharedPreferences(
			mContext, "OPENSTATUS", "");
		CommonUtil.log("------------------首页面：selected_city："
			+ selected_city);
		CommonUtil.log("------------------首页面：selected_cityCode："
			+ selected_cityCode);
		CommonUtil.log("------------------首页面：selected_city_openStatus："
			+ selected_city_openStatus);

	}



	private void showCity() {
		CommonUtil
			.log("---------------------------showCity:MyApplication.city:"
				+ MyApplication.city);
		// The static city field and the label are both kept equal to MyApplication.city.
		city = MyApplication.city;
		tv_first_city_select.setText(city);
	}

	/**
	 * 获取城市列表
	 */
	private void getCityList() {

		showCustomCircleProgressDialog(null, mContext.getResources()
			.getString(R.string.common_toast_net_prompt_submit));

		// Runs the city list task on a new thread; CityListHandler handles the reply.
		getCityList = new CityListTask(
			mContext, handler_cityList);
		new Thread(getCityList).start();

	}



	/**
	 ***************************************************************************
	 * 根据定位到的城市获取该城市的cityCode和openStatus，并同步到MyApplication
	 ***************************************************************************
	 */
	private boolean getCityCodeByLocationCity() {
		// Searches cityList for the first entry whose cityName exactly equals loaction_city. It
		// copies that entry's cityCode and openStatus into MyApplication and returns true. It
		// returns false when nothing matches or when the emptiness helper rejects the list. For
		// example, with loaction_city "A" and entries named "B" then "A", the second entry's codes
		// are used.
		boolean flag = false;
		String locationCity, loc_cityCode, loc_openStatus, loc_lat, loc_lng;
		if (!CommonUtil.emptyListToString3(cityList)) {

			for (int i = 0; i < cityList.size(); i++) {
				locationCity = cityList.get(i).optString("cityName", "");
				// loaction_city must be set first (getLoacationCity does this), because it is the
				// receiver of equals.
				if (loaction_city.equals(locationCity)) {

					loc_cityCode = cityList.get(i).optString("cityCode", "");
					loc_openStatus = cityList.get(i).optString("openStatus", "");
					loc_lat = cityList.get(i).optString("lat", "");
					loc_lng = cityList.get(i).optString("lng", "");

					MyApplication.cityCode = loc_cityCode;
					MyApplication.openStatus = loc_openStatus;
					flag = true;

					break;
				}
			}
		}

		return flag;
	}



	/** 城市未开通时清空城市信息并提示 */
	private void unOpenThisCity(boolean flag) {
		// When no match was found, the city code is cleared and the open status is set to "-1".
		// That value makes the search gate show the not-open toast.
		if (!flag) {
			MyApplication.cityCode = "";
			MyApplication.openStatus = "-1";
			Toast_Util.showToastOfLONG(mContext, "您所在的城市--" + city
				+ "还未上线，敬请期待");
		}
	}



	/** 获取轮播图列表 */
	private void getBannerList() {

		HashMap<String, String> param = new HashMap<String, String>();
		// The banner request is scoped by MyApplication.cityCode, so the city must be set in
		// MyApplication before this call.
		param.put("cityCode", MyApplication.cityCode);
		param.put("client", "android");
		showCustomCircleProgressDialog(null, mContext.getResources()
			.getString(R.string.common_toast_net_prompt_submit));
		getBannerhList = new BannerListTask(mContext,
			handler_viewpager, param);
		// The progress dialog opened above is not closed by BannerHandler's success branch; it
		// stays up while the chain continues.
		new Thread(getBannerhList).start();
	}



	@SuppressWarnings("deprecation")
	private void initViewPager() {

		viewPager = (ViewPager) v.findViewById(R.id.first_viewPager);

		// 设置adapter
		myViewPagerAdapter = new Banner_firstFragment_ViewPagerAdapter(mContext);
		// The adapter starts empty and BannerHandler fills it later.
		viewPager.setAdapter(myViewPagerAdapter);
		// 设置默认view为第一项
		viewPager.setCurrentItem(0);

		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);

		// 设置滑动监听
		mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		// Auto-play starts at once, even before any banners have arrived.
		initRunnable();
	}



	private void initListener() {
		// Wrap-around on manual swipes. ViewPager reports state 1 while dragging, 2 while settling
		// to a page and 0 when idle. isScrolled records whether a settle happened after the drag.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			boolean isScrolled = false;

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int arg0) {

			}

			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
					case 1:// 手势滑动中
						isScrolled = false;
						break;
					case 2:// 界面切换中
						isScrolled = true;
						break;
					// Idle without a settle means the drag did not change page. With 4 pages, a
					// failed drag past page 3 jumps to 0, and a failed drag before page 0 jumps to
					// page 3.
					case 0:// 滑动结束
						// 当前为最后一项，且为手动滑动状态（拖拽）
						if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
							viewPager.setCurrentItem(0);
						} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
							viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
						}
						break;
					default:
						break;
				}

			}
		});
	}



	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {
			public final void run() {
				// Moves to the next page and wraps to 0 at the end. For example, with 3 pages,
				// current item 2 gives 3 >= 3, so page 0 is shown. With an empty adapter, 1 >= 0
				// also selects 0.
				int currentItem = viewPager.getCurrentItem();
				if ((currentItem + 1) >= viewPager.getAdapter().getCount()) {
					viewPager.setCurrentItem(0);
				} else {
					currentItem++;
					viewPager.setCurrentItem(currentItem);
				}
				// The runnable reposts itself, so paging repeats every TIME ms until onDestroy
				// removes it.
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	private void call() {
		// A PhoneType of 0 means calls cannot be made, so only a toast is shown; otherwise the
		// call dialog opens with the fixed number.
		if (HomeActivity.PhoneType == 0) {
			Toast.makeText(mContext, "抱歉，您的设备无法拨打电话。", Toast.LENGTH_SHORT).show();
		} else {
			CallUtil.showCallDialog(getActivity(), "4000000000");
		}
	}


	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
			// The v parameter shadows the inflated-root field, so getId refers to the clicked
			// view.
			case R.id.tv_first_city_select:
				intent.setClass(mContext, SelectCityActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_CITY);
				break;

			case R.id.tv_store:

				initFilter();
				tv_shop.setTextColor(Color.parseColor("#c59358"));
				lv_store.setVisibility(View.VISIBLE);
				// true skips opening the progress dialog inside getShopList; the brand, project
				// and technician requests always open one.
				getShopList(true);
				tag = 1;
				break;
			case R.id.tv_brand:
				initFilter();
				tv_brand.setTextColor(Color.parseColor("#c59358"));
				lv_brand.setVisibility(View.VISIBLE);
				getBrandShopList(1 + "", "10");
				tag = 2;
				break;
			case R.id.tv_project:
				initFilter();
				tv_project.setTextColor(Color.parseColor("#c59358"));
				lv_project.setVisibility(View.VISIBLE);
				getServiceListByPosition();
				tag = 3;
				break;
			case R.id.tv_technician:
				initFilter();
				tv_technician.setTextColor(Color.parseColor("#c59358"));
				lv_technician.setVisibility(View.VISIBLE);
				getTechnicianList();
				tag = 4;
				break;
			case R.id.iv_scan:
				intent.setClass(getActivity(), CaptureActivity.class);
				startActivity(intent);
				break;

			case R.id.ll_more:
				Intent intent2 = new Intent();
				// Opens the full list for the tab last chosen through tag. Any other tag value
				// does nothing.
				switch (tag) {
					case 1:

						intent2.setClass(mContext, S2_StoreList_Aty.class);
						startActivity(intent2);
						break;
					case 2:
						intent2.setClass(mContext, S1_BrandShopList_Aty.class);
						startActivity(intent2);
						break;
					case 3:
						intent2.setClass(mContext, ProjectListActivity.class);
						intent2.putExtra("positionName", "全部项目");
						startActivity(intent2);
						break;

					case 4:
						intent2.setClass(mContext, S4_NearTechnican_Aty.class);
						startActivity(intent2);
						break;
				}

				break;
			default:
				break;
		}

	}



	@Override
	public void onDestroy() {

		CommonUtil.log("--------------------onDestroy-停止服务------conn----------------" + conn);
		// handler is static, so the auto-play runnable must be removed here or it would keep
		// reposting after the fragment is gone.
		if (handler != null) {
			handler.removeCallbacks(viewpagerRunnable);
		}

		super.onDestroy();
	}
	// 监听上下滚动事件，刷新顶部过滤条
	@Override
	public void onScroll(int scrollY) {

		// Pins the filter bar. While the in-layout filter row is still below the top of the view,
		// the bar is drawn at that row; after scrolling past it, the bar follows the scroll
		// offset. For example, with ll_filter top 600: scrollY 200 places it at 600, and scrollY
		// 800 places it at 800.
		scrollY = Math.max(scrollY, ll_filter.getTop());
		// 相对于scrollView左上角
		top_filter_layout.layout(0, scrollY, top_filter_layout.getWidth(),
			scrollY + top_filter_layout.getHeight());


	}
	private Handler searchShop_Handler;

	private StoreListTask getStoreList;

	private CustomListView lv_store;

	private Shop_Group_GoToStoreAdapter_Test adapter_store;

	private ProjectSort_girview_Adapter adapter_projectSort;

	private ProjectListViewAdapter adapter_service;


	private void getShopList(boolean bool) {

		// The dialog is opened only when bool is false, which is the startup chain's call from
		// ProjectSortHandler.
		if (!bool){
			showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("storeName", "");
		// Values are turned into text by string concatenation, so a null coordinate is sent as the
		// text "null". The request always asks for page 1 with 10 items and empty filters.
		param.put("lng", MyApplication.longitude + "");
		param.put("lat", MyApplication.latitude + "");
		param.put("userID", MyApplication.getUserID());
		param.put("sortType", "");
		param.put("proCode", "");
		param.put("cityCode", MyApplication.cityCode);
		param.put("areaCode", "");
		param.put("districtCode", "");
		param.put("pageNum", "1");
		param.put("pageSize", "10");
		Log.e("111111", MyApplication.longitude + "**********"
			+ MyApplication.latitude);
		// A new handler per request makes replies from earlier store requests fail the identity
		// check in StoreListHandler.
		searchShop_Handler = new StoreListHandler();
		getStoreList = new StoreListTask(
			mContext, searchShop_Handler, param);
		new Thread(getStoreList).start();

	}


	/** 获取品牌商家列表 */
	private void getBrandShopList(String pageNum, String pageSize) {


		showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));

		// Replacing the field makes any reply still pending from an earlier brand request be
		// ignored.
		brandshop_handler = new BrandShopHandler();
		getBrandShopList = new BrandShopListTask(
			mContext, brandshop_handler, pageNum, pageSize);
		new Thread(getBrandShopList).start();
	}



	/** 品牌商家列表handler */
	final class BrandShopHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != brandshop_handler) {
				return;
			}
			switch (msg.what) {
				case -99999:
					setCustomDialog(
						mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
					break;
				case 100:

					closeCustomCircleProgressDialog();
					JSONObject pageInfo = getBrandShopList.getPageInfo();
					// On success the adapter's contents are fully replaced by the task's list, and
					// the "more" button is then adjusted.
					brandlist = getBrandShopList.getList();

					adapter_brand.clear();
					adapter_brand.add(brandlist);
					adapter_brand.notifyDataSetChanged();

					if (pageInfo != null) {
						// totalCount is parsed as a decimal integer, and a missing value counts as
						// 0. The page holds 10 items, so "more" appears only above that; for
						// example, 25 shows it and 10 hides it.
						int totalCount = Integer.parseInt(pageInfo.optString("totalCount", "0"));
						if (totalCount <= 10) {
							ll_more.setVisibility(View.GONE);
						} else {
							ll_more.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 101:
					closeCustomCircleProgressDialog();
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					break;
			}

		}
	}

	/** 获取附近技师列表 */
	private void getTechnicianList() {

		showCustomCircleProgressDialog(null, getString(R.string.common_toast_net_prompt_submit));

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("storeID", "");
		param.put("cityCode", MyApplication.cityCode);
		param.put("lng", MyApplication.longitude + "");
		param.put("lat", MyApplication.latitude + "");
		param.put("userID", MyApplication.getUserID() + " ");
		param.put("sex", "");
		param.put("pageNum", "1");
		param.put("pageSize", "10");

		nearTechList_Handler = new NearTechListHandler();
		getStoreNearTechList = new StoreNearTechListTask(
			mContext, nearTechList_Handler, param);
		new Thread(getStoreNearTechList).start();
	}


	/** 获取 去门店 的 技师 数据 */
	private void handleTechListByStore() {
		// Rebuilds techList_store from techList on each call, keeping only technicians whose
		// skillType is "2". For example, skill types "1", "2" and "" keep only the second entry.
		techList_store = new ArrayList<JSONObject>();
		JSONObject tech;
		String skillType;
		for (int i = 0; i < techList.size(); i++) {
			tech = techList.get(i);
			skillType = tech.optString("skillType", "");
			if (!TextUtils.isEmpty(skillType) && skillType.equals("2")) {
				techList_store.add(tech);
			}
		}
	}

	/** 技师列表handler */
	final class NearTechListHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != nearTechList_Handler) {
				return;
			}
			switch (msg.what) {
				case -99999:
					setCustomDialog(
						mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
					break;
				case 100:

					closeCustomCircleProgressDialog();
					JSONObject pageInfo = getStoreNearTechList.getPageInfo();
					techList = getStoreNearTechList.getList();

					handleTechListByStore(); // 获取 去门店 的 技师 数据

					technician_Group_GoToStoreAdapter.clear();
					technician_Group_GoToStoreAdapter.add(techList_store);
					technician_Group_GoToStoreAdapter.notifyDataSetChanged();
					// Visibility uses the server's totalCount for the whole unfiltered technician
					// list, not the size of techList_store.
					if (pageInfo != null) {
						int totalCount = Integer.parseInt(pageInfo.optString("totalCount", "0"));
						if (totalCount <= 10) {
							ll_more.setVisibility(View.GONE);
						} else {
							ll_more.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 101:
					closeCustomCircleProgressDialog();
					DialogUtils.showToastMsg(mContext,
						mContext.getResources().getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
					break;
			}

		}
	}

	/** 获取服务列表 */
	private void getServiceListByPosition() {

		showCustomCircleProgressDialog(null, mContext.getResources()
			.getString(R.string.common_toast_net_prompt_submit));

		HashMap<String, String> param = new HashMap<String, String>();
		// The request is the first page of 10 services with no position or ordering filter, scoped
		// by city and coordinates.
		param.put("positionID", "");
		param.put("lng", MyApplication.longitude + "");
		param.put("lat", MyApplication.latitude + "");
		param.put("userID", MyApplication.getUserID() + " ");
		param.put("cityCode", MyApplication.cityCode);
		param.put("orderType", "");
		param.put("pageNum", "1");
		param.put("pageSize", "10");
		Log.e("111111", MyApplication.longitude + "**********"
			+ MyApplication.latitude);
		serviceListByPosition_Handler = new ServiceListHandler();
		getServiceListByPosition = new ListRequestTask(
			mContext, serviceListByPosition_Handler, param);
		new Thread(getServiceListByPosition).start();

	}

	/** 服务列表handler */
	final class ServiceListHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != serviceListByPosition_Handler) {
				return;
			}
			switch (msg.what) {
				case -99999:
					setCustomDialog(mContext.getResources().getString(
						R.string.common_toast_net_not_connect), true);
					break;
				case 100:
					closeCustomCircleProgressDialog();
					JSONObject pageInfo = getServiceListByPosition.getPageInfo();
					servicelist = getServiceListByPosition.getList();
					adapter_service.clear();
					adapter_service.add(servicelist);
					adapter_service.notifyDataSetChanged();
					if (pageInfo != null) {
						int totalCount = Integer.parseInt(pageInfo.optString("totalCount", "0"));
						if (totalCount <= 10) {
							ll_more.setVisibility(View.GONE);
						} else {
							ll_more.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 101:
					closeCustomCircleProgressDialog();
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(
						R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					break;
			}
		}
	}

	/** 获取项目分类列表 */
	private void getProjectSortList() {

		// No progress dialog is opened here. The reply goes to the single handler built in
		// initHandler, which has no stale-reply check.
		getProjectSortList = new ProjectSortListTask(
			mContext, getProjectSortList_Handler);
		new Thread(getProjectSortList).start();
	}

	/***************************************************************************
	 * 城市列表handler
	 ***************************************************************************
	 */
	final class CityListHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case -99999:
					setCustomDialog(
						mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
					break;
				case 100:

					closeCustomCircleProgressDialog();

					// The city list is matched against the located city. unOpenThisCity handles a
					// miss, and the label is refreshed either way.
					cityList = getCityList.getList();

					boolean flag = getCityCodeByLocationCity();
					unOpenThisCity(flag);// 判断是城市是否开通

					showCity();
					// Banners are requested only for a matched city, and that request continues
					// the startup chain.
					if (flag) {
						getBannerList();// 获取数据
					}
					break;
				case 101:
					closeCustomCircleProgressDialog();
					break;
			}
		}
	}

	/** 商家列表handler */
	final class StoreListHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != searchShop_Handler) {
				return;
			}
			switch (msg.what) {
				case -99999:
					setCustomDialog(
						mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
					break;
				case 100:
					closeCustomCircleProgressDialog();
					JSONObject pageInfo = getStoreList.getPageInfo();
					storelist = getStoreList.getList();
					adapter_store.clear();
					adapter_store.add(storelist);
					adapter_store.notifyDataSetChanged();
					if (pageInfo != null) {
						int totalCount = Integer.parseInt(pageInfo.optString("totalCount", "0"));
						if (totalCount <= 10) {
							ll_more.setVisibility(View.GONE);
						} else {
							ll_more.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 101:
					closeCustomCircleProgressDialog();
					DialogUtils.showToastMsg(mContext,
						mContext.getResources().getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
					break;
			}

		}
	}

	/** 轮播图handler */
	final class BannerHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case -99999:
					setCustomDialog(
						mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
					break;
				case 100:
					// The adapter is refilled without closing the progress dialog; the dialog is
					// left for later steps of the chain.
					ArrayList<JSONObject> bannerList = getBannerhList.getList();
					myViewPagerAdapter.clear();
					myViewPagerAdapter.add(bannerList);
					break;
				case 101:
					closeCustomCircleProgressDialog();
					DialogUtils.showToastMsg(mContext,
						mContext.getResources().getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
					break;
			}
			// Runs after any message code, including failures, so a failed banner load still leads
			// to the category and store requests.
			getProjectSortList();

		}
	}

	/** 项目分类列表handler */
	final class ProjectSortHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case -99999:
					setCustomDialog(
						mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
					break;
				case 100:
					// The grid's click listener indexes this same list, so the adapter must be
					// filled from it.
					projectSortList = getProjectSortList.getList();
					Log.e(TAG, "projectSortList---------->" + projectSortList);
					adapter_projectSort.clear();
					adapter_projectSort.add(projectSortList);
					adapter_projectSort.notifyDataSetChanged();

					break;
				case 101:
					closeCustomCircleProgressDialog();
					break;
			}
			// Always continues the chain with the store list and opens a progress dialog, whatever
			// the category result was.
			getShopList(false);
		}
	}
	/**
	 * All three callbacks are empty. An instance is passed to the page indicator in initViewPager.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
