/*
 * Drives the home screen. It settles on a current city, either from a location callback or from a
 * city choice stored in shared preferences, and writes it into MyApplication's static fields. It
 * then fetches banners for that city's code and rotates them in a ViewPager. onCreateView runs its
 * steps in a fixed order: views and listeners, then handlers, then the pager and its rotation,
 * then the location callback mInterface, and last isLoacation, which may hand mInterface to the
 * location request. Network tasks run on plain threads and report back through two Handler
 * subclasses keyed on what values 100, 101 and -99999.
 */
package com.eldelix.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Banner_firstFragment_ViewPagerAdapter;
import com.eldelix.activity.go_to_store.S1_BrandShopList_Aty;
import com.eldelix.activity.go_to_store.S2_StoreList_Aty;
import com.eldelix.activity.go_to_store.S4_NearTechnican_Aty;
import com.eldelix.activity.seach.SearchAty;
import com.eldelix.activity.service.ServiceList_Visit;
import com.eldelix.activity.technician.TechnicianListManOrWoman;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Interface;
import com.eldelix.custom_widget.CirclePageIndicator;
import com.eldelix.custom_widget.PageIndicator;
import com.eldelix.fragment.index.SelectCityActivity;
import com.eldelix.home.HomeActivity;
import com.eldelix.locationService.LocationService;
import com.eldelix.net.request.BannerListTask;
import com.eldelix.net.request.CityListTask;
import com.eldelix.util.CallUtil;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomEdittext;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.GPSHandleUtil;
import com.eldelix.util.LocationUtil;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 首页
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener {
	private Context mContext;
	private View v;// 根视图
	
	/**
	 * Delay in milliseconds before the first rotation step and between each later step.
	 */
	private static final int TIME = 2000;// 轮播延时 毫秒
	/**
	 * Static and created in initHandler, so a newly created instance replaces it for every
	 * instance; onDestroy removes the rotation runnable from whichever handler is current.
	 */
	private static Handler handler;
	private Runnable viewpagerRunnable;
	/**
	 * Receives the messages posted by BannerListTask; see ViewPagerHandler.
	 */
	private static Handler handler_viewpager;
	private Banner_firstFragment_ViewPagerAdapter myViewPagerAdapter;
	
	private ViewPager viewPager;
	private PageIndicator mIndicator;
	
	private BannerListTask getBannerhList;
	
	private RelativeLayout layout_goToStore,  layout_visit;
	
	private ImageView im_first_call;
	private CustomEdittext edt_first_serach;
	
	/**
	 * Static, so showCity and onActivityResult update whichever label the most recent onCreateView
	 * found.
	 */
	public static TextView tv_first_city_select;
	/**
	 * Placeholder label text, shown until showCity or onActivityResult copies a real city name in.
	 */
	public static String city ="城市";
	
	private TextView tv_first_clickLook,tv_first_visit_clickLook;
	
	private TextView tv_first_brandShop,tv_first_bestWordsShop,tv_first_hightPopularShop,tv_first_nearTechcinian;
	// 上门 附近技师
	private TextView tv_first_visit_near,tv_first_visit_manTech,tv_first_visit_womanTech;
	
	public static String areaCode1;
	public static String cityCode1;
	public static String districtCode1;
	public static String proCode1;
	public static ArrayList<JSONObject> distictList;
	public Handler mHandler1;
	public Handler mHandler2;
	public Handler mHandler3;
	private String pageNum = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		v = inflater.inflate(R.layout.first_fragment, group, false);
		mContext = getActivity();
		// This must run first: it also registers the click listeners, and later steps such as
		// showCity write into the views it looks up.
		findViewById();
		initHandler() ;
		initViewPager();
		// This only assigns mInterface. It must come before isLoacation, which passes mInterface
		// to LocationUtil.getMyLocation.
		getDataIfGetLoacation();
		isLoacation();
		
		return v;
	}
	
	// onHiddenChanged 是从显示到隐藏或者 隐藏到显示时调用，即每次显示或者隐藏时被调用。
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		CommonUtil.log("首页：onHiddenChanged：MyApplication.city:"+MyApplication.city);
		CommonUtil.log("首页：onHiddenChanged：city:"+city);
		// Re-reads MyApplication.city, so a city set while the fragment was hidden shows up on the
		// label once it is shown again.
		showCity();
	}
	
	/**
	 * Shared by the city label click and the forced pick in isLoacation; onActivityResult reacts
	 * only to this code.
	 */
	private final int REQUEST_SELECT_CITY=100;
	// 启动城市列表 返回后调用此方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // A cancelled pick, or any other request code, leaves the city and banners unchanged.
	   if(resultCode == Activity.RESULT_OK && requestCode ==REQUEST_SELECT_CITY ){
		 String selected_cityName=data.getStringExtra("cityName");
		 String selected_cityCode=data.getStringExtra("cityCode");
		 String selected_openStatus=data.getStringExtra("openStatus");
		 String selected_lng=data.getStringExtra("lng");
		 String selected_lat=data.getStringExtra("lat");
		     city=selected_cityName;
	    	 tv_first_city_select.setText(city);
	    	 CommonUtil.log("选中的城市cityCode:"+selected_cityCode);
	    	 CommonUtil.log("选中的城市city:"+selected_cityName);
	    	 CommonUtil.log("选中的城市openStatus:"+selected_openStatus);
	    	 CommonUtil.log("选中的城市lng:"+selected_lng);
	    	 CommonUtil.log("选中的城市lat:"+selected_lat);
	    	 
	    	 MyApplication.city=selected_cityName;
	    	 MyApplication.cityCode=selected_cityCode;
	    	 MyApplication.openStatus=selected_openStatus;
	    	 // Coordinates are overwritten only when both are present, so a picker result without
	    	 // them keeps the previous position.
	    	 if(!TextUtils.isEmpty(selected_lat) && !TextUtils.isEmpty(selected_lng) ){
	    	   MyApplication.latitude=selected_lat;
	    	   MyApplication.longitude=selected_lng;
	    	 }
	    	 // An empty status becomes "0", which the search box and every onClick entry accept as
	    	 // open for both store and visit screens.
	    	 if(TextUtils.isEmpty(selected_openStatus)){
	    	    MyApplication.openStatus="0";
	    	 }
	    
	    	 // Reloads the banners for the cityCode just stored in MyApplication.
	    	 getBannerList();
	
	   }
	}
    
	// Handler
	private void initHandler() {
		// All three handlers are created here on the main thread, so their handleMessage runs on
		// it and may touch views.
		handler = new Handler();
		handler_viewpager = new ViewPagerHandler() ;
		// Must exist before getCityList, which passes it to CityListTask.
		handler_cityList = new CityListHandler() ;
	}
	
	private void findViewById() {
		layout_goToStore = (RelativeLayout) v.findViewById(R.id.layout_goToStore);
		layout_visit = (RelativeLayout) v.findViewById(R.id.layout_visit);
		
		im_first_call= (ImageView) v.findViewById(R.id.im_first_call);
		edt_first_serach = (CustomEdittext) v.findViewById(R.id.edt_first_serach);
		tv_first_city_select = (TextView) v.findViewById(R.id.tv_first_city_select);
		
		tv_first_clickLook = (TextView) v.findViewById(R.id.tv_first_clickLook);
		tv_first_visit_clickLook = (TextView) v.findViewById(R.id.tv_first_visit_clickLook);
		
		tv_first_brandShop = (TextView) v.findViewById(R.id.tv_first_brandShop);
		tv_first_bestWordsShop = (TextView) v.findViewById(R.id.tv_first_bestWordsShop);
		tv_first_hightPopularShop = (TextView) v.findViewById(R.id.tv_first_hightPopularShop);
		tv_first_nearTechcinian = (TextView) v.findViewById(R.id.tv_first_nearTechcinian);
		
		tv_first_visit_near = (TextView) v.findViewById(R.id.tv_first_visit_near);
		tv_first_visit_manTech = (TextView) v.findViewById(R.id.tv_first_visit_manTech);
		tv_first_visit_womanTech = (TextView) v.findViewById(R.id.tv_first_visit_womanTech);
		
		setListener();
	}
	
	private void setListener() {
		im_first_call.setOnClickListener(this);
		tv_first_city_select.setOnClickListener(this);
		
		layout_goToStore.setOnClickListener(this);
		layout_visit.setOnClickListener(this);
		tv_first_brandShop.setOnClickListener(this);
		tv_first_bestWordsShop.setOnClickListener(this);
		tv_first_hightPopularShop.setOnClickListener(this);
		tv_first_nearTechcinian.setOnClickListener(this);
		
		tv_first_visit_near.setOnClickListener(this);
		tv_first_visit_manTech.setOnClickListener(this);
		tv_first_visit_womanTech.setOnClickListener(this);
		
		edt_first_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Fires on the keyboard's search action or on a hardware search key; event can
					// be null for keyboard actions, hence the null check.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {// 搜索btn
						CommonUtil.hideKeyboard(getActivity(), edt_first_serach) ;// 隐藏软键盘
						
						// Search follows the store rule, open when status is "1" or "0". Comparing
						// from the literal keeps a null openStatus on the toast branch.
						if("1".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
							Intent i=new Intent();
							i.setClass(mContext, SearchAty.class);
							i.putExtra("keyWords", edt_first_serach.getText().toString());
							startActivity(i);
						 }else {
							  Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openStore_tips));
						  } 
						
						// Both branches consume the search; any other editor action returns false
						// and keeps its default handling.
						return true;
					}
					
					return false;
				}
		});
	}
	
	
	/**
	 * Handles BannerListTask results on the main thread: 100 loads banners, 101 shows a
	 * download-failure toast, -99999 shows the not-connected dialog.
	 */
	final class ViewPagerHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				closeCustomCircleProgressDialog();
				ArrayList<JSONObject> banners=getBannerhList.getBanners();
				// Clearing before adding makes each successful load replace the pages instead of
				// appending to them.
				myViewPagerAdapter.clear();
				myViewPagerAdapter.add(banners);
				break;

			case 101:
				closeCustomCircleProgressDialog();
				DialogUtils.showToastMsg(mContext, mContext.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;	
			case -99999:
				setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
				break;
			}
		}

	}

	/**
	 * Reassigned on every getCityList call; CityListHandler reads the cities from it.
	 */
	private CityListTask getCityList;
	public Handler handler_cityList;
	private ArrayList<JSONObject> cityList;//城市列表
	/**
	 * City name stored under LOCATION_CITY; getCityCodeByLocationCity matches it against the
	 * downloaded list.
	 */
	private String loaction_city;
	/**
	 * Filled by getSelectedCity from shared preferences; empty strings mean nothing has been
	 * chosen yet.
	 */
	private String selected_city;
	private String selected_cityCode,selected_city_openStatus,selected_city_lat,selected_city_lng;
	
	// 0-定位服务是否已开启 判断是否自动定位
	private void isLoacation() {
		// Defaults to false when ISLOCATION was never stored, which takes the branch without
		// location.
		boolean isLocation=CommonUtil.getBooleanOfSharedPreferences(mContext, "ISLOCATION",false);
		CommonUtil.log("不是第一次打开app:是否开启定位：isLocation："+isLocation);
		// Location branch: the progress dialog opened here stays up until mInterface.callBack
		// closes it.
		if(isLocation){
			// 检查gps是否开启
			GPSHandleUtil.getInstance().isOpenGps(getActivity());
			// 进度框
			showCustomCircleProgressDialog(null,mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
			 LocationUtil.getInstance().getMyLocation(getActivity().getApplicationContext(), mInterface);
			 initLocationService();
		}else{
			// Branch without location: the stored selection becomes the global city and is shown
			// before anything is fetched.
			getSelectedCity();
			initMyApplicationCityInfo();
			showCity();
			CommonUtil.log("----------不定位获取banner--------");
			// With no stored city code, the service is bound and the picker is opened; banners
			// then load from onActivityResult.
			if(TextUtils.isEmpty(MyApplication.cityCode)){
				 initLocationService();// 开启定位服务
				 Toast_Util.showToastOfLONG(mContext, "请选择城市");
			     Intent i=new Intent();
			     i.setClass(mContext, SelectCityActivity.class);
			     startActivityForResult(i, REQUEST_SELECT_CITY);// 启动城市列表 返回后调用此方法onActivityResult
			 }else{
		         // A stored code exists, so banners load at once for it.
		         getBannerList();
			}
			
		}
	}
	
	// 1-用已选城市信息设置全局城市信息
	private void initMyApplicationCityInfo(){
		// Copies whatever getSelectedCity last read, empty strings included, so it must run after
		// getSelectedCity.
		MyApplication.city=selected_city;
    	MyApplication.cityCode=selected_cityCode;
    	MyApplication.openStatus=selected_city_openStatus;
	}
	
	// 获取数据
	private void getDataIfGetLoacation() {
		// 定位回调
				mInterface = new Interface() {
					@Override
					public final void callBack(boolean result) {
						// 进度框
						closeCustomCircleProgressDialog();
						if(!result){
							 Toast_Util.showToast(mContext, "获取当前所在位置失败，请检查网络");
							  getSelectedCity();
							  initMyApplicationCityInfo();
							  showCity();
							  // On failure, banners load only if the stored selection has a code;
							  // otherwise the label shows the stored name, possibly empty.
							  if(!TextUtils.isEmpty(MyApplication.cityCode)){
								     getBannerList();
							  }
						}else {
							getLoacationCity();
							getSelectedCity();
							CommonUtil.log("--------------------首页面：loaction_city："+loaction_city+"与selected_city："+selected_city+"比较");
							// A stored selection always wins over the located city. Only when
							// nothing is stored (selected_city "") and a location exists, say "X",
							// does MyApplication.city become "X", with its code resolved through
							// getCityList.
							if(TextUtils.isEmpty(selected_city) && !TextUtils.isEmpty(loaction_city)){
								MyApplication.city=loaction_city;
								getCityList();
							} else {
								initMyApplicationCityInfo();
								showCity();
								getBannerList();
							}
						}

					}
					
				};
					
	}

	private void getLoacationCity() {
		// Returns "" when nothing is stored, so loaction_city is never null for the equals call in
		// getCityCodeByLocationCity.
		loaction_city=CommonUtil.getStringOfSharedPreferences(mContext,"LOCATION_CITY","");
		CommonUtil.log("--------------------首页面：loaction_city："+loaction_city);
	}
	
	private void getSelectedCity() {
		selected_city=CommonUtil.getStringOfSharedPreferences(mContext,"SELECTED_CITY","");
		selected_cityCode=CommonUtil.getStringOfSharedPreferences(mContext,"SELECTED_CITYCODE","");
		// The status is kept under the key OPENSTATUS, not under a SELECTED_ name.
		selected_city_openStatus=CommonUtil.getStringOfSharedPreferences(mContext,"OPENSTATUS","");
		CommonUtil.log("------------------首页面：selected_city："+selected_city);
		CommonUtil.log("------------------首页面：selected_cityCode："+selected_cityCode);
		CommonUtil.log("------------------首页面：selected_city_openStatus："+selected_city_openStatus);
	}
	
	private void showCity() {
		CommonUtil.log("---------------------------showCity:MyApplication.city:"+MyApplication.city);
		// Keeps the static city in step with MyApplication.city before the label is updated.
		city=MyApplication.city;
		tv_first_city_select.setText(city);
	}
	
	// 3-定位获取city信息
	public Interface mInterface;

	// 获取城市列表 定位回调getLoacationCity 后
	private void getCityList() {
		// This progress dialog is closed by CityListHandler on a 100 or 101 message.
		showCustomCircleProgressDialog(null,mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		getCityList=new CityListTask(mContext, handler_cityList);
		// The task runs off the main thread and reports back through handler_cityList.
		new Thread(getCityList).start();
	}
	
    final class CityListHandler extends Handler{

		@Override
		public final void handleMessage(Message msg) {			
			switch (msg.what){
			// Order matters: resolve the code, reset it if nothing matched, update the label, then
			// load banners only when a code was found.
			case 100:
				closeCustomCircleProgressDialog();
				cityList=getCityList.getCities();
				// true only when the located city name appears in the downloaded list.
				boolean isOpen=getCityCodeByLocationCity();
				unOpenThisCity(isOpen);
				showCity();
				if(isOpen){
					getBannerList();
				 }
				break;

			case 101:
				closeCustomCircleProgressDialog();
				break;	
			case -99999:
				setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
				break;
			}			
		}
		
	}
    
	/**
	 * Scans the downloaded cities in order and stops at the first cityName equal to loaction_city,
	 * copying its cityCode and openStatus into MyApplication. Example: list [{cityName "A",
	 * cityCode "a1", openStatus "1"}] and loaction_city "A" give cityCode "a1", openStatus "1" and
	 * true; no match, or a list that CommonUtil.emptyListToString3 rejects, gives false and
	 * changes nothing.
	 */
	private boolean getCityCodeByLocationCity() {
		boolean isOpen=false;
		if(!CommonUtil.emptyListToString3(cityList)){
		for (int i = 0; i < cityList.size(); i++) {
			String cityName=cityList.get(i).optString("cityName","");
			if(loaction_city.equals(cityName)){
				String cityCode=cityList.get(i).optString("cityCode","");
				String openStatus=cityList.get(i).optString("openStatus","");
				String lat=cityList.get(i).optString("lat","");
				String lng=cityList.get(i).optString("lng","");
				MyApplication.cityCode=cityCode;
				MyApplication.openStatus=openStatus;
				isOpen=true;
				return isOpen;
			}
		}
		}
		return isOpen;
	}

	
	
	
	/**
	 * When no city matched, the code is cleared and openStatus becomes "-1", which none of the
	 * "0", "1" or "2" checks accept, so every store and visit entry shows its not-open toast.
	 */
	private void unOpenThisCity(boolean isOpen) {
		if(!isOpen){
			MyApplication.cityCode="";
			MyApplication.openStatus="-1";
			Toast_Util.showToastOfLONG(mContext, "您所在的城市--"+city+"还未上线，敬请期待");
		}
	}
	
	// 4-获取banner数据
	private void getBannerList() {
		// The request carries the current global cityCode and a fixed client value "android".
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("cityCode", MyApplication.cityCode);
		map.put("client", "android");
		 // 进度框
		showCustomCircleProgressDialog(null,mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		// A new task and thread are used on every call; results arrive through handler_viewpager.
		getBannerhList=new BannerListTask(mContext, handler_viewpager, map);
		new Thread(getBannerhList).start();
	}
	
	// 5-viewpager 
	private void initViewPager() {
		viewPager = (ViewPager) v.findViewById(R.id.first_viewPager);
		myViewPagerAdapter = new Banner_firstFragment_ViewPagerAdapter(mContext);
		viewPager.setAdapter(myViewPagerAdapter);//为viewpager设置内容适配器
        viewPager.setCurrentItem(0);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        // The indicator follows the pager, and page-change events are registered on the indicator.
        mIndicator.setViewPager(viewPager);
        mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		initRunnable();
	}
	
	class MyOnPageChangeListener  implements ViewPager.OnPageChangeListener {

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
	
	private void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean isScrolled = false;
			@Override
			public void onPageScrollStateChanged(int state) {
			
				switch (state) {
				case 0:// 表示手指离开
					if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount()- 1 && !isScrolled) {
						// 如果是最后一页，回到第一页
						viewPager.setCurrentItem(0);
					} else if(viewPager.getCurrentItem() == 0 && !isScrolled) {
						// 当是第1页时，转到最后一页
						viewPager.setCurrentItem(viewPager.getAdapter().getCount()- 1);
					}
				break;
				case 1:// 手指滑动
					isScrolled = false;
					break;
				case 2:// 自动滑行
					isScrolled = true;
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
	
	// 6-viewPager轮播
	protected void initRunnable() {
		// Moves one page forward and wraps to page 0 at the end, then reposts itself, so it keeps
		// running until onDestroy removes it. Example with 3 pages: 0→1→2→0. With 0 pages, 0+1>=0
		// also selects page 0.
		viewpagerRunnable = new Runnable() {
			@Override
			public final void run() {
				int currentItem = viewPager.getCurrentItem();
				if(currentItem+1>=viewPager.getAdapter().getCount()){
					viewPager.setCurrentItem(0);
				}else {
					viewPager.setCurrentItem(currentItem+1);
				}
				
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		// The first step comes one TIME interval after the pager is set up.
		handler.postDelayed(viewpagerRunnable, TIME);
	}
	
	private void call() {
		// A PhoneType of 0 shows a toast in place of the call dialog.
		if (HomeActivity.PhoneType == 0) {
			Toast.makeText(mContext, "抱歉，您的设备无法拨打电话。", Toast.LENGTH_SHORT).show();
		} else {
			CallUtil.showCallDialog(getActivity(), "4000000000");
		}
	}
	
	@Override
	public void onClick(View v) {
		// One Intent per click; only the branches that start an activity fill it in.
		Intent i=new Intent();
		switch (v.getId()) {
		case R.id.im_first_call:
			 call();
			 break;
		case R.id.tv_first_city_select:
			 i.setClass(mContext, SelectCityActivity.class);
			 startActivityForResult(i, REQUEST_SELECT_CITY);// 启动城市列表 返回后调用此方法
			 break;
		case R.id.layout_goToStore:
			// Store entries require openStatus "1" or "0", visit entries "2" or "0". So "0"
			// enables both, "1" or "2" enable one, and "-1" or null enable neither.
			if("1".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, S2_StoreList_Aty.class);
			// The type extra (0 here, 2 and 3 below) selects which list S2_StoreList_Aty shows.
			i.putExtra("type", 0);
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openStore_tips));
			}
			break;	
		case R.id.layout_visit:
			if("2".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, ServiceList_Visit.class);
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openVisit_tips));
			}
			break;
			
		case R.id.tv_first_brandShop:
			if("1".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, S1_BrandShopList_Aty.class);
			i.putExtra("type", 0);
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openStore_tips));
			}
			break;	
			
		case R.id.tv_first_bestWordsShop:
			if("1".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, S2_StoreList_Aty.class);
			i.putExtra("type", 2);
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openStore_tips));
			}
			break;	
			
		case R.id.tv_first_hightPopularShop:
			if("1".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, S2_StoreList_Aty.class);
			i.putExtra("type", 3);
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openStore_tips));
			}
			break;	
			
		case R.id.tv_first_nearTechcinian:
			if("1".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, S4_NearTechnican_Aty.class);
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openStore_tips));
			}
			break;	
			
		case R.id.tv_first_visit_near:
			if("2".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, TechnicianListManOrWoman.class);
			i.putExtra("title", mContext.getResources().getString(R.string.service_visit));
			// An empty sex value together with the generic visit title; the two cases below pass
			// "1" and "2" with their own titles.
			i.putExtra("sex", "");
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openVisit_tips));
			}
			break;	
			
		case R.id.tv_first_visit_manTech:
			if("2".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, TechnicianListManOrWoman.class);
			i.putExtra("title", mContext.getResources().getString(R.string.man_tech));
			i.putExtra("sex", "1");
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openVisit_tips));
			}
			break;	
			
		case R.id.tv_first_visit_womanTech:
			if("2".equals(MyApplication.openStatus) || "0".equals(MyApplication.openStatus)){
			i.setClass(mContext, TechnicianListManOrWoman.class);
			i.putExtra("title", mContext.getResources().getString(R.string.woman_tech));
			i.putExtra("sex", "2");
			startActivity(i);
			}else {
				Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.not_openVisit_tips));
			}
			break;	
		default:
			break;
		}
		
	}
	
	// 定位服务
	public static ServiceConnection conn;
	
	/**
	 * BIND_AUTO_CREATE creates LocationService if it is not running. conn is replaced on every
	 * call, and it is static, so it holds the most recent binding.
	 */
	private void initLocationService() {
		CommonUtil.log("-------------------开启定位服务-----------------");
		initServiceConnection() ;// 创建定位服务连接
		 Intent intent = new Intent(mContext, LocationService.class);
	     mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);// 启动定位服务 控制台信息：绑定服务
	}
	
	private void initServiceConnection() {
        // Both callbacks are empty; the binding only keeps the service running, and no binder is
        // used.
        conn = new ServiceConnection() {
            @Override
            public final void onServiceDisconnected(ComponentName name) {}
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {}
        };
    }
	
    @Override
	public void onDestroy() {
    	 CommonUtil.log("--------------------onDestroy-停止服务------conn----------------"+conn);
		 // 停止轮播
		 if (handler != null) {
			 handler.removeCallbacks(viewpagerRunnable);
		 }
		 // 停止定位
		 LocationUtil.getInstance().closeLocation(mContext);
		 // 停止定位服务
		 if (conn != null){
			 CommonUtil.log("---------------------停止服务----------------------");
		     mContext.unbindService(conn);
		 }
		super.onDestroy();
	}
}
