/*
 * Shows the details of one in-store service. onCreate reads the service and store ids from the
 * intent extras and runs StoreServiceDetailTask on a plain thread, passing the location and user
 * id. The task reports back to ResultHandler by message code. On success, ResultHandler copies the
 * JSON fields into the String fields, fills the views, and hands the carousel images to the pager
 * adapter. Tab clicks switch between three WebViews, and the appoint button forwards the whole
 * response once the user is logged in. A scheduler advances the shared currentPage counter every
 * four seconds and posts it to PageSwitchHandler, which moves the ViewPager.
 */
package com.eldelix.activity.go_to_store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.ServiceDetailViewPagerAdapter_store;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.home.HomeActivity;
import com.eldelix.net.request.StoreServiceDetailTask;
import com.eldelix.util.CallUtil;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * @name: S_ServiceDetail_InStore
 * @description: 到店首页--服务详情界面
 */
public class S_ServiceDetail_InStore extends BaseActivity {
	/**
	 * These fields are filled only in ResultHandler case 100, so until the success message arrives
	 * they stay null for every click handler that reads them.
	 */
	private String serviceName,serviceIconUrl, introduction, seatType, serviceDuration,
	limitNumber, positionId, positionName, minPrice, maxPrice, defaultPrice, tabooText,
	orderTipText,serviceId,storeName,storeAddress,workStartTime,workEndTime,distance,isBusy;
	/**
	 * storeId comes from the intent extras; storeTelephone comes from the detail response and is
	 * null until it loads.
	 */
	private String 	storeId,storeTelephone;
	/**
	 * Static, so it holds whichever instance was created most recently.
	 */
	public static Activity currentActivity; //当前Activity的引用
	private LinearLayout backLayout,selectLayout;
	private ImageView introIcon,seatTypeIcon,explainIcon;
	private TextView 	nameView, priceView, startPriceView, timeView,introTab,bookingTab,noticeTab;
	private ViewPager viewPager;
	private WebView introWebView,bookingWebView,noticeWebView;
	private Button appointButton;
	/**
	 * Carousel image list, null until the detail loads; AutoScrollTask reads it from the scheduler
	 * thread.
	 */
	private ArrayList<JSONObject> introImages=null;
	/**
	 * Shared counter for the page shown: the scheduler thread increments it, and the page-change
	 * listener overwrites it after a swipe.
	 */
	private int currentPage=0;
	private Context context;
	/**
	 * Full detail response; being non-null is what lets the appoint button open the booking
	 * screen.
	 */
	private JSONObject serviceJson;
	private ServiceDetailViewPagerAdapter_store pagerAdapter; //自定义自动轮询上面的Adapter
	private StoreServiceDetailTask serviceDetailLoader;
	/**
	 * Both handlers are created in onCreate on the main thread, so their messages run there even
	 * when sent from the loader or scheduler threads.
	 */
	private Handler resultHandler,switchHandler;
	private ScheduledExecutorService scheduledExecutorService;
	
	private TextView callView, storeNameView, workTimeView, addressView, distanceView;
	private String isShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_service_detail_instore);
		
		context=this;
		currentActivity = this;
		// Without extras, serviceId and storeId stay null and go into the request map as null
		// values.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
		serviceId = bundle.getString("servID");
		storeId = bundle.getString("storeID");
		
		CommonUtil.log("到店服务详情:serviceId:"+ serviceId);
		CommonUtil.log("到店服务详情:storeID:"+ storeId);
		}
		
		introWebView = (WebView)findViewById(R.id.serviceDetail_webview1);
		bookingWebView = (WebView)findViewById(R.id.serviceDetail_webview2);
		noticeWebView = (WebView)findViewById(R.id.serviceDetail_webview3);
		
		/* 设置WebView为单列布局 */
		introWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		bookingWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		noticeWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		backLayout = (LinearLayout)findViewById(R.id.ll_back1);
		selectLayout = (LinearLayout)findViewById(R.id.ll_xuanze);
		introIcon = (ImageView)findViewById(R.id.iv_serviceDetail_icon);
		
		nameView = (TextView)findViewById(R.id.tv_fuwuName);
		priceView = (TextView)findViewById(R.id.tv_tejijiage);
		startPriceView = (TextView)findViewById(R.id.tv_qiding);
		timeView = (TextView)findViewById(R.id.tv_shijian);
		
		introTab = (TextView)findViewById(R.id.tv_fuwujieshao);
		bookingTab = (TextView)findViewById(R.id.tv_yuyuetishi);
		noticeTab = (TextView)findViewById(R.id.tv_jinjishuoming);
		
		storeNameView = (TextView)findViewById(R.id.tv_in_store_name);
		workTimeView = (TextView)findViewById(R.id.tv_store_workTime);
		addressView = (TextView)findViewById(R.id.tv_store_address);
		distanceView = (TextView)findViewById(R.id.tv_store_distance);
		seatTypeIcon = (ImageView)findViewById(R.id.iv_sitType);
		explainIcon = (ImageView)findViewById(R.id.iv_liaojie);
		callView = (TextView)findViewById(R.id.tv_store_serviceDetail_call);
		appointButton = (Button)findViewById(R.id.bt_appoint);
		
		
		resultHandler = new ResultHandler();
		switchHandler=new PageSwitchHandler();
		
		// Local copy shadowing the field; it holds the same value.
		String serviceId = this.serviceId;
		// Cases 100 and 101 of ResultHandler dismiss this dialog; the timeout case -99999 shows a
		// message dialog without dismissing it.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		// 启动详情查询线程--添加userID信息
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("storeID", storeId);
		parameters.put("servID", serviceId);
		// Appending "" turns the stored coordinates into strings whatever their declared type.
		parameters.put("lng", MyApplication.longitude + "");
		parameters.put("lat", MyApplication.latitude + "");
		
		parameters.put("userID", MyApplication.getUserID());
		
		// The task keeps the handler and posts 100, 101 or -99999; case 100 then reads getResult
		// and getServiceImages back from this same object.
		serviceDetailLoader = new StoreServiceDetailTask(context, resultHandler, parameters);
		new Thread(serviceDetailLoader).start();

		
		/* 绑定事件监听器 */
		ButtonClickListener buttonListener = new ButtonClickListener();
		callView.setOnClickListener(buttonListener);
		backLayout.setOnClickListener(buttonListener);
		introTab.setOnClickListener(buttonListener);
		bookingTab.setOnClickListener(buttonListener);
		noticeTab.setOnClickListener(buttonListener);
		explainIcon.setOnClickListener(buttonListener);
		appointButton.setOnClickListener(buttonListener);
		
		//设置自动轮询
		viewPager = (ViewPager) findViewById(R.id.serviceDetail_viewPager);
		// The adapter starts empty; images are added only when the detail arrives.
		pagerAdapter = new ServiceDetailViewPagerAdapter_store(context);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The listener keeps currentPage equal to the page a swipe lands on, so auto-scrolling
		// resumes from there instead of jumping back.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		//自动切换任务
		scheduledExecutorService = Executors  
				                .newSingleThreadScheduledExecutor();
		
				        // 每间隔4秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new AutoScrollTask(), 4, 4, TimeUnit.SECONDS);
	        }
	
	@Override
	protected void onDestroy() {
		// Stops the repeating task first, then drops switch messages already queued, so
		// setCurrentItem is not called on a destroyed activity.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		switchHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Greys all three tabs; each click branch then whitens only the chosen one.
	 */
	public void resetTabColors() { 
		introTab.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
		bookingTab.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
		noticeTab.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
	}
	
	/**  
	 * @name: showWebView
	 * @description: 显示选择页面
	 */
	private void showWebView(int index){
		// Hides all three first; an index outside 1–3 leaves every WebView hidden.
		noticeWebView.setVisibility(View.GONE);
		bookingWebView.setVisibility(View.GONE);
		introWebView.setVisibility(View.GONE);
		switch (index) {
		case 1:
			introWebView.setVisibility(View.VISIBLE);
			break;
		case 2:
			bookingWebView.setVisibility(View.VISIBLE);
			break;
		case 3:
			noticeWebView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	//ViewPager页面切换监听器
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageScrollStateChanged(int state) {
			
		}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		public void onPageSelected(int position) {
			currentPage=position;
		}
	}
	
	/**  
	 * @name: ResultHandler
	 * @description: 服务详情处理类
	 */
	final class ResultHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// 处理线程传来的消息
			switch (msg.what) {
			
			// Timeout code; the progress dialog is not dismissed in this branch.
			case -99999: //连接超时
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			
			case 101:
				dismissProgressDialog();
				DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
				
			case 100:
				dismissProgressDialog();
				// 获得服务详情
				serviceJson = serviceDetailLoader.getResult();
				
				serviceName = serviceJson.optString("serviceName","");
				serviceIconUrl = serviceJson.optString("servIcon", "");
				CommonUtil.log("==============================================服务：" + "servImg:" + serviceIconUrl);
				// This value is overwritten below by "servIntro", so the intro HTML shown always
				// comes from that key.
				introduction = serviceJson.optString("intro", "");
				serviceDuration = serviceJson.optString("serviceTimeLong","");//服务时长
				limitNumber = serviceJson.optString("limitNu","");
				positionId = serviceJson.optString("positionID","");
				positionName = serviceJson.optString("positionName","");
				seatType = serviceJson.optString("sitType","");
				minPrice = serviceJson.optString("minServPrice", "");
				maxPrice = serviceJson.optString("maxServPrice", "");
				defaultPrice = serviceJson.optString("defaultServPrice", "");
				
				storeName = serviceJson.optString("storeName","");
				storeAddress = serviceJson.optString("storeAddress","");
				workStartTime = serviceJson.optString("workingTime_s","");
				workEndTime = serviceJson.optString("workingTime_e","");
				distance = serviceJson.optString("distance","");
				storeTelephone = serviceJson.optString("storeTel","");
				
				isShow = serviceJson.optString("is_show","");
				isBusy = serviceJson.optString("is_busy","");
				
				introduction = serviceJson.optString("servIntro","");
				tabooText = serviceJson.optString("taboo","");
				orderTipText = serviceJson.optString("orderTip","");
				
				ImageLoader.getInstance().displayImage(serviceIconUrl, introIcon); // 服务大图
				nameView.setText(serviceName);
				// If "skillGradeList" is missing, getJSONArray throws JSONException, which is
				// caught, so the list stays null.
				List<JSONObject> skillGradeList = null;
				try {
					skillGradeList = JsonUtil.jsonArray2List(serviceJson.getJSONArray("skillGradeList"));
					CommonUtil.log("店铺详情：技师等级skillGradeList"+skillGradeList);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The helper's result picks the suffix: minPrice "88" shows as "88元" in the first
				// branch and "88元起" in the second.
				if(CommonUtil.emptyListToString3(skillGradeList)){
					priceView.setText(minPrice+"元");
					
				}else{
					priceView.setText(minPrice+"元起");		
				}
				timeView.setText(serviceDuration+"分钟");
				
				storeNameView.setText(storeName);
				workTimeView.setText(workStartTime+"-"+workEndTime);
				addressView.setText(storeAddress);
				distanceView.setText(distance+"km");
				// TextUtils.isEmpty treats null as empty, so the distance is hidden whenever no
				// latitude is known.
				if(!TextUtils.isEmpty(MyApplication.latitude)){
				distanceView.setVisibility(View.VISIBLE);
				}else{
					distanceView.setVisibility(View.GONE);
				}
				// The intro tab is the one shown first after loading.
				showWebView(1);
				introWebView.loadDataWithBaseURL(null, introduction, "text/html", "utf-8", null);
				
				
				// The cast requires getServiceImages to return an ArrayList instance; any other
				// List type throws ClassCastException here.
				introImages = (ArrayList<JSONObject>) serviceDetailLoader.getServiceImages();//获取服务详情轮播图
				CommonUtil.log("---------introImageList是否为空："+ introImages);
				// The adapter is fed only when the helper returns non-null for the image list.
				List<?> straingList = (List<?>) CommonUtil.emptyListToString2(introImages);
				if(straingList!=null){
					pagerAdapter.add(introImages);
				}

				CommonUtil.log("---------sitType是否为空："+ seatType);
				// "0" shows the sitting icon and "1" the lying icon; any other value keeps the
				// layout's default image.
				if("0".equals(seatType)){
					seatTypeIcon.setImageResource(R.drawable.img_service_item_sit);
				}else if("1".equals(seatType)){
					seatTypeIcon.setImageResource(R.drawable.img_service_item_lay);
				}
				break;
		}
	}
}	
	
	/**
	 * One listener dispatches every clickable view by its id.
	 */
	private final class ButtonClickListener implements View.OnClickListener{
		@Override
		public final void onClick(View v) {
			// A new Intent is built per click; only the appoint branches use it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ll_back1://后退
				finish();
				break;
				
			case R.id.tv_fuwujieshao://服务介绍				
				resetTabColors();
				introTab.setTextColor(Color.WHITE);
				selectLayout.setBackgroundResource(R.drawable.icon_he_zuo_3x);
				showWebView(1);
				introWebView.loadDataWithBaseURL(null, introduction, "text/html", "utf-8", null);
				break;
			
			case R.id.tv_yuyuetishi://预约提示	
				resetTabColors();
				bookingTab.setTextColor(Color.WHITE);
				selectLayout.setBackgroundResource(R.drawable.icon_he_zhong_3x);
				showWebView(2);
				bookingWebView.loadDataWithBaseURL(null, orderTipText, "text/html", "utf-8", null);
				break;
			
			case R.id.tv_jinjishuoming://禁忌说明
				resetTabColors();
				noticeTab.setTextColor(Color.WHITE);
				selectLayout.setBackgroundResource(R.drawable.icon_he_you_3x); 
				showWebView(3);
				noticeWebView.loadDataWithBaseURL(null, tabooText, "text/html", "utf-8", null);
				break;
			
			case R.id.bt_appoint://预约
				// Not logged in: shows a toast and opens the login screen, without storing
				// anything to resume the booking afterwards.
				if(!MyApplication.getLoginFlag()){
					DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				} else {
					// serviceJson is set only by the success message, so a tap before the data
					// loads does nothing.
					if(serviceJson != null && !"".equals(serviceJson)) {
						intent.setClass(context, S_Apponitment_InStoreActivity.class);
						Bundle bundle = new Bundle();
						// The booking screen gets the whole response as a JSON string, plus TYPE
						// 0.
						bundle.putString("jsonObject_serDetail", serviceJson.toString());
						bundle.putInt("TYPE", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				break;
			
			case R.id.tv_store_serviceDetail_call:// 电话
				// 0：无法拨打电话
				if (HomeActivity.PhoneType == 0) {
					Toast.makeText(context, "抱歉，您的设备无法拨打电话。", Toast.LENGTH_SHORT).show();
				} else {
					// storeTelephone is still null if the detail has not loaded yet.
					CallUtil.showCallDialog(context, storeTelephone);
					}
				break;
				
			default:
				break;
			}
		}
	}
	
	/**  
	 * @name: AutoScrollTask
	 * @description: 自动轮询任务
	 */
	private final class AutoScrollTask implements Runnable { 
	    /**
	     * Runs on the scheduler thread and only bumps the counter when there are at least two
	     * images. For example, from page 2 it sends 3, leaving the adapter to decide what index 3
	     * shows.
	     */
	    public final void run() { 
	    	// size() is reached only when the helper returns non-null for the list.
	    	List<?> straingList = (List<?>) CommonUtil.emptyListToString2(introImages);
	    	if(straingList!=null && introImages.size()>1){
	        currentPage++;
	        switchHandler.sendEmptyMessage(currentPage);
	    	}
	    } 
	}
	
	/**  
	 * @name: PageSwitchHandler
	 * @description: Viewpager页面切换处理类
	 */
	final class PageSwitchHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// msg.what carries the target page index rather than a message type.
			viewPager.setCurrentItem(msg.what);
		}
	}
}
