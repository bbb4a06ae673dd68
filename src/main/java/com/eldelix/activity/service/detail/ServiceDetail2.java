/*
 * Shows one service's details. onCreate reads the service JSON from the launching intent, starts a
 * ServiceInfoTask on a background thread and shows a progress dialog. When the task reports code
 * 100, DataHandler fills the header, price texts, intro WebView and image carousel. Three text
 * tabs switch between WebViews holding the intro, booking tips and taboo HTML, and the booking
 * button passes the loaded detail JSON to the appointment screen, or opens login if the user is
 * not logged in. A single-thread scheduler ticks every 4 seconds and advances the carousel on the
 * UI thread through PageHandler, while MyOnPageChangeListener keeps the shared currentPage in step
 * with swipes.
 */
package com.eldelix.activity.service.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.ServiceDetailViewPagerAdapter;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.order.ApponitmentActivity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.ServiceInfoTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 服务详情
 */
public class ServiceDetail2 extends BaseActivity {

	private Context context;
	/** 基本信息 */
	// 返回
	private LinearLayout backLayout;
	// 切换三种tab图标的"选择框"
	private LinearLayout selectBarLayout;
	private ImageView icon;
	private TextView nameText;
	private TextView specialPriceText;// 特价
	private TextView highPriceText;// 高价
	private TextView limitText;// 起订
	private TextView timeText;
	private ImageView sitTypeIcon;// 坐或卧
	private ImageView consultIcon;
	private Button appointButton;// 预约
	// 标题Tabs
	private TextView introTab;// 服务介绍
	private TextView orderTipsTab;// 预约提示
	private TextView urgentNoticeTab;// 禁忌说明

	// 广告区轮播
	private ViewPager viewPager;
	private ServiceDetailViewPagerAdapter viewPagerAdapter;
	/**
	 * Null until a successful load; AutoScrollTask reads it from the scheduler thread, so the
	 * carousel only starts moving once DataHandler has set it.
	 */
	private ArrayList<JSONObject> introImageList = null;
	private Handler pageHandler;
	// 处理服务详情的加载结果
	private Handler dataHandler;

	// 内容区
	private WebView introWebView;
	private WebView orderTipsWebView;
	private WebView tabooWebView;

	/**
	 * Kept as a field so DataHandler can read getResult and getIntroImages from the same task that
	 * reported code 100.
	 */
	private ServiceInfoTask loader;
	// 服务详细信息
	private JSONObject detailJson;
	/**
	 * Static, so the value outlives an instance: when a new intent carries no parsable extra, the
	 * JSON parsed earlier is what supplies servID below.
	 */
	public static JSONObject serviceDetailJson;
	// 保存详情返回的数据
	private String servName;// 服务名字
	private String servImg;// 图片
	private String servIntro;// 服务描述
	private String servTime;// 服务时长
	private String servPriceHigh, servPriceSpecial;// 服务高价 特价
	private String servType;
	private String sitType;
	private String promotionId;// 促销id
	private String promotionName;// 促销名称
	private String promotionImg;// 促销图片
	private String limitNum;
	private String taboo;// 禁忌信息

	private String orderTips;// 预约提示
	private String depict;// 服务介绍

	private int tabIndex = 0;
	/**
	 * Static reference to the most recently created instance, set in onCreate so other classes can
	 * reach it.
	 */
	public static Activity activity;
	/**
	 * Incremented by AutoScrollTask on the scheduler thread and overwritten by
	 * MyOnPageChangeListener on the UI thread, so a manual swipe changes where the next tick
	 * continues from.
	 */
	private int currentPage = 0;
	private ScheduledExecutorService scheduledExecutorService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(ServiceDetail2.this);
		setContentView(R.layout.activity_service_detail2);
		context = ServiceDetail2.this;
		activity = ServiceDetail2.this;

		introWebView = (WebView) findViewById(R.id.serviceDetail_webview1);
		orderTipsWebView = (WebView) findViewById(R.id.serviceDetail_webview2);
		tabooWebView = (WebView) findViewById(R.id.serviceDetail_webview3);
		// SINGLE_COLUMN lays the loaded HTML out in one column as wide as the view.
		introWebView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		orderTipsWebView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		tabooWebView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		
		// Both handlers are built on the UI thread, so their messages run there even when sent
		// from the loader thread or the scheduler.
		dataHandler = new DataHandler();
		pageHandler = new PageHandler();

		// Any parse failure is swallowed, leaving serviceDetailJson as it was.
		try {
			// 获取传递过来的数据
			String serviceDetailStr = getIntent().getStringExtra(
					"serviceDetailJsonObject");
			if (serviceDetailStr != null) {
				serviceDetailJson = new JSONObject(serviceDetailStr);
			}
		} catch (Exception e) {
		}
		/**
		 * 获取服务详情,同时显示loading
		 */
		String serviceId = serviceDetailJson.optString("servID", "");
		CommonUtil.log("ServiceDetail2:serviceId:" + serviceId);
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		loader = new ServiceInfoTask(context, dataHandler, serviceId);
		// The task starts before the views below are looked up; dataHandler belongs to the UI
		// thread, so its handleMessage cannot run until onCreate has returned and every view is
		// bound.
		new Thread(loader).start();

		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		selectBarLayout = (LinearLayout) findViewById(R.id.ll_xuanze);
		icon = (ImageView) findViewById(R.id.iv_serviceDetail_icon);
		
		nameText = (TextView) findViewById(R.id.tv_fuwuName);
		specialPriceText = (TextView) findViewById(R.id.tv_tejijiage);
		highPriceText = (TextView) findViewById(R.id.tv_gaojijiage);
		limitText = (TextView) findViewById(R.id.tv_qiding);
		timeText = (TextView) findViewById(R.id.tv_shijian);
		
		introTab = (TextView) findViewById(R.id.tv_fuwujieshao);
		orderTipsTab = (TextView) findViewById(R.id.tv_yuyuetishi);
		urgentNoticeTab = (TextView) findViewById(R.id.tv_jinjishuoming);
		
		sitTypeIcon = (ImageView) findViewById(R.id.iv_sitType);
		consultIcon = (ImageView) findViewById(R.id.iv_liaojie);
		appointButton = (Button) findViewById(R.id.bt_appoint);
		
		// 设置监听器
		TabClickListener listener = new TabClickListener();
		backLayout.setOnClickListener(listener);
		introTab.setOnClickListener(listener);
		orderTipsTab.setOnClickListener(listener);
		urgentNoticeTab.setOnClickListener(listener);
		consultIcon.setOnClickListener(listener);
		appointButton.setOnClickListener(listener);
		
		viewPager = (ViewPager) findViewById(R.id.serviceDetail_viewPager);
		viewPagerAdapter = new ServiceDetailViewPagerAdapter(context);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The first tick comes after 4 seconds, then one every 4 seconds; each tick does nothing
		// until at least two intro images are loaded.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 每隔4秒,滚动一次图片
		scheduledExecutorService.scheduleAtFixedRate(new AutoScrollTask(), 4,
				4, TimeUnit.SECONDS);
		
	}

	@Override
	protected void onDestroy() {
		// shutdownNow stops further ticks, and removing pending messages afterwards keeps an
		// already queued page change from reaching the ViewPager after destroy.
		scheduledExecutorService.shutdownNow();
		pageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 显示指定选项卡对应的WebView: 1：显示《服务介绍》webView;
	 * 2：显示《预约提示》webView；3：显示《禁忌说明》webView；其他：全部隐藏
	 */
	private void showWebView(int type) {
		// All three are hidden first, so one is visible for types 1 to 3 and none for any other
		// value; showWebView(2), for example, leaves only orderTipsWebView visible.
		tabooWebView.setVisibility(View.GONE);
		orderTipsWebView.setVisibility(View.GONE);
		introWebView.setVisibility(View.GONE);
		switch (type) {
		case 1:
			introWebView.setVisibility(View.VISIBLE);
			break;
		case 2:
			orderTipsWebView.setVisibility(View.VISIBLE);
			break;
		case 3:
			tabooWebView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Greys all three tabs; each tab click calls this first and then turns its own tab white, so
	 * only the selected tab stands out.
	 */
	public final void resetTabColors() {
		introTab.setTextColor(getResources().getColor(
				R.color.serviceDetail_tabColor_unChecked));
		orderTipsTab.setTextColor(getResources().getColor(
				R.color.serviceDetail_tabColor_unChecked));
		urgentNoticeTab.setTextColor(getResources().getColor(
				R.color.serviceDetail_tabColor_unChecked));
	}
	
	// 处理：展示当前的焦点图
	final class PageHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// msg.what carries the target page index, which AutoScrollTask takes from currentPage.
			viewPager.setCurrentItem(msg.what);
		}
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Keeps currentPage equal to the visible page, whether it changed by a swipe or by
			// PageHandler.
			currentPage = arg0;
		}
	}
	
	
	final class DataHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求数据异常
			case -99999:
				// Network failure code; reported with a message dialog instead of a toast.
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			// 加载数据失败
			case 101:
				dismissProgressDialog();
				DialogUtils.showToastMsg(context,
						getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
				break;
			// 加载数据成功
			case 100:
				dismissProgressDialog();

				// detailJson stays null until this success branch runs, and the booking button
				// checks that before opening the appointment screen.
				detailJson = loader.getResult();
				
				// Every field defaults to an empty string, so a missing key shows only the unit
				// suffix; an absent price, for example, renders as 元.
				servName = detailJson.optString("servName", "");
				servImg = detailJson.optString("servImg", "");
				servIntro = detailJson.optString("servIntro", "");
				servTime = detailJson.optString("servTime", "");
				servPriceHigh = detailJson.optString("servPriceHigh", "");
				servPriceSpecial = detailJson.optString("servPriceSepcial", "");
				servType = detailJson.optString("servType", "");
				sitType = detailJson.optString("sitType", "");
				promotionId = detailJson.optString("promotionID", "");
				promotionName = detailJson.optString("promotionName", "");
				promotionId = detailJson.optString("promotionID", "");
				promotionImg = detailJson.optString("promotionImg", "");
				servTime = detailJson.optString("servTime", "");
				limitNum = detailJson.optString("limitNu", "");
				taboo = detailJson.optString("taboo", "");
				orderTips = detailJson.optString("orderTips", "");
				depict = detailJson.optString("depict", "");
				
				ImageLoader.getInstance().displayImage(servImg, icon);
				nameText.setText(servName);
				specialPriceText.setText(servPriceSpecial + "元");
				highPriceText.setText(servPriceHigh + "元");
				timeText.setText(servTime + "分钟");
				// For example, limitNum "2" displays as (2人起订).
				limitText.setText("(" + limitNum + "人起订)");
				
				// 默认组件数据
				showWebView(1);
				introWebView.loadDataWithBaseURL(null, depict, "text/html",
						"utf-8", null);
				
				introImageList = (ArrayList<JSONObject>) loader.getIntroImages();
				CommonUtil.log("---------introImageList是否为空："+introImageList);
				// The list goes to the adapter only when CommonUtil.emptyListToString2 returns
				// non-null; AutoScrollTask applies the same test and also needs more than one
				// image.
				List<JSONObject> jsonNodeList = (List<JSONObject>) CommonUtil.emptyListToString2(introImageList);
				if (jsonNodeList != null) {
					viewPagerAdapter.add(introImageList);
				}
				
				CommonUtil.log("---------sitType是否为空："+sitType);
				// Any sitType other than 坐 or 卧 leaves sitTypeIcon showing its layout image.
				if ("坐".equals(sitType)) {
					sitTypeIcon.setImageResource(R.drawable.img_service_item_sit);
				} else if ("卧".equals(sitType)) {
					sitTypeIcon.setImageResource(R.drawable.img_service_item_lay);
				}
				break;
			}
		}
	}
	
	/** 自动轮播条：自动滚动线程 */
	private final class AutoScrollTask implements Runnable {
		public final void run() {
			// currentPage is incremented with no bound here; starting from page 0, successive
			// ticks send 1, then 2, and so on.
			if ((List<JSONObject>) CommonUtil.emptyListToString2(introImageList) != null && introImageList.size() > 1) {
				currentPage++;
				pageHandler.sendEmptyMessage(currentPage);
			}
		}
	}
	
	
	/**
	 * 点击事件：返回、切换选项卡、预约
	 */
	private final class TabClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ll_back1:
				ServiceDetail2.this.finish();
				break;
			// 服务介绍
			case R.id.tv_fuwujieshao:
				// 初始化TAB选中状况（则以外的未选中）
				resetTabColors();
				introTab.setTextColor(Color.WHITE);
				// 切换按钮背景
				selectBarLayout.setBackgroundResource(R.drawable.icon_he_zuo_3x);
				// 显示WebView
				showWebView(1);
				// The HTML is reloaded on every click, so the tab shows whatever depict holds at
				// that moment.
				introWebView.loadDataWithBaseURL(null, depict, "text/html", "utf-8", null);
				break;
			// 预约提示
			case R.id.tv_yuyuetishi:
				resetTabColors();
				orderTipsTab.setTextColor(Color.WHITE);
				selectBarLayout.setBackgroundResource(R.drawable.icon_he_zhong_3x);
				showWebView(2);
				orderTipsWebView.loadDataWithBaseURL(null, orderTips, "text/html", "utf-8", null);
				break;
			// 禁忌
			case R.id.tv_jinjishuoming:
				resetTabColors();
				urgentNoticeTab.setTextColor(Color.WHITE);
				selectBarLayout.setBackgroundResource(R.drawable.icon_he_you_3x);
				// Also hands the taboo HTML to the static html field of
				// FragmentServiceRecommendMarkFisetVisible before loading it here.
				FragmentServiceRecommendMarkFisetVisible.html = taboo;
				showWebView(3);
				tabooWebView.loadDataWithBaseURL(null, taboo, "text/html", "utf-8", null);
				break;
			case R.id.bt_appoint:
				
				// Logged-out users get a toast and the login screen; finish is not called, so this
				// screen stays beneath it.
				if (!MyApplication.getLoginFlag()) {
					DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				} else {
					// 已登录
					if (detailJson != null && !"".equals(detailJson)) {
						intent.setClass(context, ApponitmentActivity.class);
						Bundle bundle = new Bundle();
						// 将服务信息的JSON流保存到下个页面
						bundle.putString("jsonObject_serDetail",
								detailJson.toString());
						// ApponitmentActivity receives the full detail JSON as a string under
						// jsonObject_serDetail, together with TYPE 0.
						bundle.putInt("TYPE", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				
				break;
			}
		}
	}	
}
