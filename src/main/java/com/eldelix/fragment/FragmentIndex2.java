/*
 * Builds a home screen that shows either a service list or a technician list for the chosen city,
 * above an auto-advancing image carousel. onCreateView wires the views, picks a city code and
 * starts three background loaders (home-page ads, services, technicians), each on its own thread.
 * Each loader reports back through its own Handler subclass, which reads the results from the
 * loader field and fills the adapters on the UI thread. Technician and service responses are
 * matched to the newest request by comparing the handler to mHandler2 or mHandler3, so older
 * responses are dropped. Picking a city in SelectCityActivity refreshes both lists with the new
 * code.
 */
package com.eldelix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.service.ServiceListViewAdapter;
import com.eldelix.activity.service.detail.ServiceDetail2;
import com.eldelix.activity.technician.TechnicianListViewAdapter;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.custom_widget.CirclePageIndicator;
import com.eldelix.custom_widget.PageIndicator;
import com.eldelix.fragment.index.MyViewPagerAdapter;
import com.eldelix.fragment.index.SelectCityActivity;
import com.eldelix.net.request.TechnicianListTask;
import com.eldelix.net.request.HomePageDataTask;
import com.eldelix.net.request.ServiceListLoader;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields written in onCreateView are read later by click listeners and by the three handlers, so
 * onCreateView must run before any of them fires.
 */
public class FragmentIndex2 extends BaseFragment {
	private View rootView;
	private Context mContext;
	private ViewPager viewPager;
	private TechnicianListViewAdapter listViewAdapter;
	private ServiceListViewAdapter serviceListViewAdapter;
	private MyViewPagerAdapter myViewPagerAdapter;
	private PageIndicator mIndicator;
	private Runnable viewpagerRunnable;
	/**
	 * Delay in milliseconds, used both for the first carousel post and for each repost, so slides
	 * change every 2000 ms.
	 */
	private static final int TIME = 2000; // 跳转时间
	/**
	 * Static and replaced with a new Handler on each onCreateView; onDestroyView removes the
	 * carousel runnable from it so the loop stops with the view.
	 */
	private static Handler handler;
	/**
	 * onActivityResult acts only when the returned request code equals this value.
	 */
	private final int REQUEST_SELECT_CITY = 100; // 请求码
	private TechnicianListTask getTechnicianList;
	private ServiceListLoader getServiceList;
	private HomePageDataTask getHomePageData;

	private TextView tv_cityName;
	private LinearLayout ll_order, ll_distance, ll_level, ll_selectCity,
			ll_xuanfuwu, ll_xuanjishi, ll_biaoqian;
	private TextView tv_order, tv_distance, tv_level, tv_xuanfuwu, tv_xuanjishi;

	private ListView lv_jishi, lv_fuwu;
	public String cityName;
	/**
	 * Static, so the last city and code outlive this fragment's view; getCityCode returns the
	 * code.
	 */
	public static String city;
	public static String cityCode;
	/**
	 * Stays null here and is passed as the page number to most technician requests.
	 */
	private String pageNum=null;
	/**
	 * Each handler field names the current receiver for one loader; the technician and service
	 * fields are replaced on every request.
	 */
	public Handler mHandler1;
	public Handler mHandler2;
	public Handler mHandler3;
	// 各排序按钮的升降序状态
	private int orderSortState = 0;
	private int distanceSortState = 0;
	private int levelSortState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Both may be null if the view was never fully created; removing the callback stops the
		// self-reposting carousel loop.
		if (handler != null && viewpagerRunnable != null) {
			handler.removeCallbacks(viewpagerRunnable);
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_index2, container, false);

		mContext = getActivity();
		// 各个模块数据加载
		mHandler1 = new HomePageHandler();
		mHandler2 = new TechnicianHandler();
		mHandler3 = new ServiceHandler();
		// Created on the UI thread during onCreateView, so posted runnables run on that thread's
		// looper.
		handler = new Handler();
		
		//初始化控件
		ll_order = (LinearLayout) rootView.findViewById(R.id.ll_order);
		tv_order = (TextView) rootView.findViewById(R.id.tv_order);
		ll_distance = (LinearLayout) rootView.findViewById(R.id.ll_distance);
		tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
		ll_level = (LinearLayout) rootView.findViewById(R.id.ll_level);
		tv_level = (TextView) rootView.findViewById(R.id.tv_level);
		tv_xuanfuwu = (TextView) rootView.findViewById(R.id.tv_xuanfuwu);
		tv_xuanjishi = (TextView) rootView.findViewById(R.id.tv_xuanjishi);
		tv_cityName = (TextView) rootView.findViewById(R.id.tv_cityName);
		ll_selectCity = (LinearLayout) rootView
				.findViewById(R.id.ll_selectCity);
		ll_xuanfuwu = (LinearLayout) rootView.findViewById(R.id.ll_xuanfuwu);
		ll_xuanjishi = (LinearLayout) rootView.findViewById(R.id.ll_xuanjishi);
		ll_biaoqian = (LinearLayout) rootView.findViewById(R.id.ll_biaoqian);

		lv_jishi = (ListView) rootView.findViewById(R.id.lv_jishi);
		lv_fuwu = (ListView) rootView.findViewById(R.id.lv_fuwu);
		listViewAdapter = new TechnicianListViewAdapter(mContext);
		lv_jishi.setAdapter(listViewAdapter);
		
		serviceListViewAdapter = new ServiceListViewAdapter(mContext);
		lv_fuwu.setAdapter(serviceListViewAdapter);

		// 轮播图自动切换
		initRunnable();
		// 根据当前城市名确定城市编码
		city = tv_cityName.getText().toString();
		if (city.equals("北京")) {
			cityCode = "110100";
		} else if (city.equals("上海")) {
			cityCode = "310100";
		} else if (city.equals("武汉")) {
			cityCode = "420100";
		}
		
		//默认选择服务
		getServiceList("", "", cityCode);
		
		ll_xuanfuwu.setVisibility(View.VISIBLE);
		ll_xuanjishi.setVisibility(View.INVISIBLE);
		tv_xuanfuwu.setTextColor(Color.parseColor("#b4a68f"));
		tv_xuanjishi.setTextColor(Color.WHITE);
		ll_biaoqian.setBackgroundResource(R.drawable.icon_xitongpipei_3x);
		// 轮播广告部分
		initViewPager();
		// The ad request and the service request run at once; whichever answers later applies its
		// carousel change last.
		getHomePageData();

		// 点击切换城市
		ll_selectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, SelectCityActivity.class);
				// The result comes back in onActivityResult with REQUEST_SELECT_CITY.
				startActivityForResult(intent, REQUEST_SELECT_CITY);
			}
		});

		// 控制技师和服务的选择,选服务
		tv_xuanfuwu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the service request is sent; the technician list keeps its old rows while
				// hidden.
				getServiceList("", "", cityCode);
				ll_xuanfuwu.setVisibility(View.VISIBLE);
				ll_xuanjishi.setVisibility(View.INVISIBLE);
				tv_xuanfuwu.setTextColor(Color.parseColor("#b4a68f"));
				tv_xuanjishi.setTextColor(Color.WHITE);
				ll_biaoqian.setBackgroundResource(R.drawable.icon_xitongpipei_3x);

			}
		});
		// 选技师
		tv_xuanjishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for up to 300 technicians for the current city; TechnicianHandler replaces
				// the list contents when the response arrives.
				getTechnicianList(1, "4", cityCode, pageNum, "300");
				ll_xuanjishi.setVisibility(View.VISIBLE);
				ll_xuanfuwu.setVisibility(View.INVISIBLE);
				tv_xuanfuwu.setTextColor(Color.WHITE);
				tv_xuanjishi.setTextColor(Color.parseColor("#b4a68f"));
				ll_biaoqian.setBackgroundResource(R.drawable.icon_fuwuguode_3x);

			}
		});

		// 按订单排序，切换升降序
		ll_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First click (state 0) sends orderType 1 and shows the up icon; the next sends -1
				// and shows the down icon, then the cycle repeats.
				if (orderSortState == 0) {
					getTechnicianList(1, "1", cityCode, pageNum, "300");
					ll_order.setBackgroundResource(R.drawable.icon_shang_3x);
					// This refresh runs before the response arrives; the new rows are applied
					// later by TechnicianHandler.
					listViewAdapter.notifyDataSetChanged();
					orderSortState = 1;
				} else if (orderSortState == 1) {
					getTechnicianList(-1, "1", cityCode, pageNum, "300");
					ll_order.setBackgroundResource(R.drawable.icon_xia_3x);
					listViewAdapter.notifyDataSetChanged();
					orderSortState = 0;
				}

			}

		});
		// 控制排序按照距离从近到远
		ll_distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 距离从近到远
				if (distanceSortState == 0) {
					getTechnicianList(1, "2", cityCode, pageNum, "300");
					ll_distance.setBackgroundResource(R.drawable.icon_shang_3x);
					listViewAdapter.notifyDataSetChanged();
					distanceSortState = 1;
				} else if (distanceSortState == 1) {
					getTechnicianList(-1, "2", cityCode, pageNum, "300");
					ll_distance.setBackgroundResource(R.drawable.icon_xia_3x);
					listViewAdapter.notifyDataSetChanged();
					distanceSortState = 0;
				}
			}
		});
		// 控制排序按照等级的排序，男到女
		ll_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 男到女
				if (levelSortState == 0) {
					// The level button starts with orderType -1, the reverse of the other two
					// buttons, and this branch sends page "1" instead of pageNum.
					getTechnicianList(-1, "3", cityCode, "1", "300");
					ll_level.setBackgroundResource(R.drawable.icon_nan_3x);
					listViewAdapter.notifyDataSetChanged();
					levelSortState = 1;
				} else if (levelSortState == 1) {
					getTechnicianList(1, "3", cityCode, pageNum, "300");
					ll_level.setBackgroundResource(R.drawable.icon_nv_3x);
					listViewAdapter.notifyDataSetChanged();
					levelSortState = 0;
				}
			}
		});

		lv_fuwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The service adapter's item is cast to JSONObject and passed on as a string;
					// any failure is only printed and no screen opens.
					JSONObject serviceDetailJsonObject = (JSONObject) serviceListViewAdapter
							.getItem(position);
					Intent intent = new Intent();
					intent.setClass(mContext, ServiceDetail2.class);
					intent.putExtra("serviceDetailJsonObject",
							serviceDetailJsonObject.toString());
					
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 首页技师信息点击
		lv_jishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Read through the list's own adapter, which counts its header row. The
					// technician JSON is passed as a string under "skillWorker".
					JSONObject jsonObject = (JSONObject) parent.getAdapter()
							.getItem(position);
					Intent intent = new Intent();
					intent.setClass(mContext, TechnicianDetail2.class);
					intent.putExtra("skillWorker", jsonObject.toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return rootView;
	}
	//查询技师
	private void getTechnicianList(int orderType, String orderBy, String cityCode, String pageNum, String pageSize){
		// The dialog opened here is closed by TechnicianHandler on a 100 or 101 message from the
		// newest request.
		showCustomCircleProgressDialog(
				null,
				mContext.getResources().getString(
						R.string.common_toast_net_prompt_submit));
		// Each call replaces the task field and the handler, so when requests overlap, only the
		// task started last is read.
		mHandler2 = new TechnicianHandler();
		getTechnicianList = new TechnicianListTask(mContext, mHandler2, "", orderType, orderBy, cityCode, pageNum, pageSize);
		new Thread(getTechnicianList).start();
	}
	//查询服务
	private void getServiceList(String keyWord, String isHot, String cityCode){
		// Like the technician request, the dialog is closed by the handler that matches mHandler3.
		showCustomCircleProgressDialog(
				null,
				mContext.getResources().getString(
						R.string.common_toast_net_prompt_submit));
		// Same pattern as the technician task: only the most recently created loader is read.
		mHandler3 = new ServiceHandler();
		getServiceList = new ServiceListLoader(mContext,mHandler3, keyWord, isHot, cityCode);
		new Thread(getServiceList).start();
	}
	//查询轮播图
	private void getHomePageData(){
		// No new handler is made here, so the one created in onCreateView receives every home-page
		// response.
		showCustomCircleProgressDialog(
				null,
				mContext.getResources().getString(
						R.string.common_toast_net_prompt_submit));
		// The results are handled by whichever handler mHandler1 names. HomePageHandler reads the
		// advertisements from this task field.
		getHomePageData = new HomePageDataTask(mContext,mHandler1);
		new Thread(getHomePageData).start();
	}

	/**
	 * Called after initRunnable, yet the view pager is set before the runnable's first run because
	 * that run is posted 2000 ms later.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		myViewPagerAdapter = new MyViewPagerAdapter(mContext);
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.setCurrentItem(0);
		mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		// The indicator takes the page-change listener, and MyOnPageChangeListener ignores every
		// event.
		mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 当Activity返回的时候，自动调用该方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection or another request code changes nothing.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_SELECT_CITY) {
			// data就是该Activity返回的数据
			cityName = data.getStringExtra("cityName");
			tv_cityName.setText(cityName);
			cityCode = data.getStringExtra("cityCode");
			city = cityName;
			
			//地址改变，刷新技师列表
			getTechnicianList(1, "1", cityCode, pageNum, "300");
			
			//地址改变，刷新服务列表
			getServiceList("", "", cityCode);
		}
	}

	public static String getCityCode() {
		return cityCode;
	}

	/**
	 * All three callbacks are empty.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * 监听页面滚动状态
	 */
	private void initListener() {
		// Makes the pager wrap by hand when a drag at either end stops without settling.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 滚动状态 1:正在滑动 2:滑动完毕 0:什么都没做。
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// A drag sets isScrolled false and a settle sets it true, so at idle the flag
				// shows whether the last gesture moved to another page.
				switch (arg0) {
				case 1:// 正在滑动

					isScrolled = false;
					break;
				case 2:// 滑动完

					isScrolled = true;
					break;
				case 0:// 什么都没做

					// 当视图在最后一个时，将页面号设置为图片的第一张。
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
						viewPager.setCurrentItem(0);
					}
					// 当视图在第一个时，将页面号设置为图片的最后一张。
					else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
						viewPager.setCurrentItem(viewPager.getAdapter()
								.getCount() - 1);
					}
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});
	}

	/**
	 * 执行轮播图切换任务
	 */
	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {
				// Advances one slide and wraps: with 3 ads and cur 2, 3 >= 3 sends it to 0. With
				// no ads, 1 >= 0 also selects 0.
				int cur = viewPager.getCurrentItem();
				if (cur + 1 >= viewPager.getAdapter().getCount()) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(cur + 1);
				}
				// Reposting itself keeps the loop going until onDestroyView removes the callback.
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		// The first run is delayed rather than immediate, so the adapter and pager exist before
		// they are used.
		handler.postDelayed(viewpagerRunnable, TIME);

	}

	/**
	 * 轮播图处理
	 * 
	 */
	final class HomePageHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			// 100 means the data is ready, 101 shows the download-failed toast, and -99999 shows
			// the not-connected dialog, which is left open.
			switch (msg.what) {
			case 100:
				closeCustomCircleProgressDialog();
				// 获取图片列表数据
				ArrayList<JSONObject> advertisementList = getHomePageData
						.getAdvertisements();
				// Appends without clearing, so these ads join whatever the carousel already holds.
				myViewPagerAdapter.add(advertisementList);
				break;

			case 101:
				closeCustomCircleProgressDialog();
				DialogUtils.showToastMsg(
						mContext,
						mContext.getResources().getString(
								R.string.common_toast_net_down_data_fail), 0);
				break;
			case -99999:
				FragmentIndex2.this.setCustomDialog(mContext
						.getResources().getString(
								R.string.common_toast_net_not_connect), true);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 点击选技师
	 *
	 */
	final class TechnicianHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != mHandler2) {
				// Returning here also skips closing the progress dialog; the newest handler's
				// message does that.
				return;
			}
			switch (msg.what) {
			case 100:
				closeCustomCircleProgressDialog();
				// 获取技师列表
				ArrayList<JSONObject> workersList = getTechnicianList
						.getWorkers();
				// 将技师列表组装到listView中
				listViewAdapter.clear();
				listViewAdapter.add(workersList);
				break;

			case 101:
				closeCustomCircleProgressDialog();
				DialogUtils.showToastMsg(
						mContext,
						mContext.getResources().getString(
								R.string.common_toast_net_down_data_fail), 0);
				break;
			case -99999:
				FragmentIndex2.this.setCustomDialog(mContext
						.getResources().getString(
								R.string.common_toast_net_not_connect), true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击选服务
	 * 
	 */
	final class ServiceHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != mHandler3) {
				return;
			}
			switch (msg.what) {
			case 100:
				closeCustomCircleProgressDialog();
				// 获取服务项目列表数据
				ArrayList<JSONObject> serviceList = getServiceList.getServices();
				ArrayList<JSONObject> advertisementList = getServiceList.getAdvertisements();
				ArrayList<JSONObject> list = new ArrayList<JSONObject>();
				// Each ad is reduced to a new object that holds only its topImage; an ad with no
				// topImage gets "".
				for (int i = 0; i < advertisementList.size(); i++) {
					String topImage = advertisementList.get(i).optString("topImage", "");
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("topImage", topImage);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.add(jsonObject);
				}
				// 服务点击轮播的图片
				myViewPagerAdapter.clear();
				myViewPagerAdapter.add(list);
				serviceListViewAdapter.clear();
				serviceListViewAdapter.add(serviceList);
				break;

			case 101:
				closeCustomCircleProgressDialog();
				DialogUtils.showToastMsg(
						mContext,
						mContext.getResources().getString(
								R.string.common_toast_net_down_data_fail), 0);
				break;
			case -99999:
				FragmentIndex2.this.setCustomDialog(mContext
						.getResources().getString(
								R.string.common_toast_net_not_connect), true);
				break;
			default:
				break;
			}
		}
	}


}
