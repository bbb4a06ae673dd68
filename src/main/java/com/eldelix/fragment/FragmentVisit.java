/*
 * Runs a screen with a city label and two tabs, one listing services and one listing technicians,
 * each filled from a request task that runs on its own thread. Each task reports back through a
 * Handler by message code (100 success, 101 failure, -99999 no network), and the handler then
 * reads the parsed rows from the task object. Every new request gets a new handler, and that
 * handler replaces the shared field, so the technician and service handlers apply only the newest
 * response. The current city lives in MyApplication and in static fields shared with other code,
 * and the city picker's result is written back there before the visible tab reloads. Which tab is
 * showing is not stored in a flag: the code reads it from the visibility of ll_xuanfuwu.
 * Technician results are paged with pageNo and pageCount, while the service list is replaced whole
 * on each load.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.service.ServiceListViewAdapter;
import com.eldelix.activity.service.detail.ServiceDetail2;
import com.eldelix.activity.technician.TechnicianListViewAdapter;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.CirclePageIndicator;
import com.eldelix.custom_widget.PageIndicator;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.fragment.index.MyViewPagerAdapter;
import com.eldelix.fragment.index.SelectCityActivity;
import com.eldelix.net.request.TechnicianListTask;
import com.eldelix.net.request.HomePageDataTask;
import com.eldelix.net.request.ServiceListLoader;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * <pre>
 *   上门
 * </pre>
 */
public class FragmentVisit extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * 上门轮播图的数据加载对象
     */
    private HomePageDataTask getHomePageData;

    /**
     * 服务列表的加载者
     */
    private ServiceListLoader getServiceList;

    private LinearLayout ll_selectCity;
    /**
     * Its visibility is the tab flag: anything but INVISIBLE means the service tab is showing, and
     * both onHiddenChanged and requestDataBySelectedTab branch on it.
     */
    public LinearLayout ll_xuanfuwu;
    private LinearLayout ll_xuanjishi;
    private LinearLayout ll_order;
    private LinearLayout ll_distance;
    private LinearLayout ll_level;
    private LinearLayout ll_biaoqian;
    private TextView tv_order;
    private TextView tv_distance;
    private TextView tv_level;
    private TextView tv_xuanfuwu;
    private TextView tv_xuanjishi;
    /**
     * Static, so it holds the view from whichever instance last ran findViewById; getCityInfo and
     * onActivityResult write the city name into it.
     */
    public static TextView tv_cityName;
    private ListView lv_fuwu;
    private XListView lv_jishi;
    private TechnicianListViewAdapter listViewAdapter;	// 技师adapter
    private ServiceListViewAdapter serviceListViewAdapter; // 服务adapter
    private ArrayList<JSONObject> techList;	// 技师集合
    private MyViewPagerAdapter myViewPagerAdapter;  // viewPager的adapter
    private Context mContext;

    /**
     * 左上角但前城市名称
     */
    public static String city;

    /**
     * 当前城市的cityCode
     */
    public String cityCode;

    /**
     * 选城市类的requestCode
     */
    private final int REQUEST_SELECT_CITY=100;

    /**
     * 处理轮播图片列表的请求结果
     */
    public Handler mHandler1;
    /**
     * 处理技师列表的请求结果
     */
    public Handler mHandler2;
    /**
     * 处理服务列表的请求结果
     */
    public Handler mHandler3;
    /**
     * Assigned only in initViewPager; the wrap-around listener and the auto-scroll runnable both
     * read it.
     */
    private ViewPager viewPager;

    public String cityName;

    /**
     * Pages start at 1. Every tab switch, sort tap, refresh and city reload sets it back to 1, and
     * only onLoadMore raises it, and only while it is below pageCount.
     */
    private int pageNo=1; // 当前页码
    /**
     * Sent to the technician task as the string "50"; the 50 in onLoadMore's footer check is the
     * same size.
     */
    private int pageSize=50;	// 每页数量
    /**
     * Taken from totalPages in the last technician response and 0 before any response arrives, so
     * an early load-more with pageNo 1 goes to the stop branch.
     */
    private int pageCount;	// 总共页数
    /**
     * Taken from totalCount in the last technician response; onLoadMore reads it to decide whether
     * to hide the footer.
     */
    private int totalCount;	// 总记录数量
    private boolean isBottom = true;	// 是否可以执行加载更多

    /**
     * 技师列表的加载者
     */
    private TechnicianListTask getTechnicianList;
    
    private boolean isShowLoading=true;
    
    /**
     * 上面的viewpager轮播
     */
    private PageIndicator mIndicator;
    
    /**
     * Inflated in onCreateView; every view lookup in this class goes through it, so it must be set
     * before allHandle runs.
     */
    private View rootView;

    /**
     * 切换排序方式的点击标记
     */
    private int orderToggleState = 0;
    /**
     * Works like orderToggleState, for the distance sort: 0 means the next tap sorts with type 1,
     * 1 means the next tap sorts with type -1.
     */
    private int distanceToggleState = 0;
    private int levelToggleState = 0;
    /**
     * Sort key sent to the technician task. Taps set it to "1", "2" or "3", and switching to the
     * technician tab or reloading sets it to "4".
     */
    private String orderByKey;
    /**
     * Sort direction sent with orderByKey, always 1 or -1 in the shown code.
     */
    private int orderByType;

    private String title;
    /**
     * Sent to the technician task. It starts null, and the technician-tab, order and distance taps
     * set it to an empty string; the level tap leaves it as it is.
     */
    private String sex;
    private int isOpenOfLocation=-1;

    /**
     * Static and replaced in each initHandler call; the auto-scroll runnable posts itself through
     * it every TIME milliseconds.
     */
    private static Handler handler;
    private static final int TIME = 2000; //轮播间隔时间(毫秒)
    private Runnable viewpagerRunnable;
    

    
    /**
     * 构造函数
     */
    public FragmentVisit() {
    	super();
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.fragment_index2, container, false);
        // Must run after rootView is assigned, because the view lookups inside allHandle read from
        // rootView.
        allHandle();
        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Logs the application-wide city next to this class's static copy; getCityInfo below makes
        // the two equal again.
        CommonUtil.log("上门：onHiddenChanged："+"MyApplication.city:"+ MyApplication.city);
        CommonUtil.log("上门：onHiddenChanged："+"city:"+city);

        isShowLoading=true;

        // Copies the city back from MyApplication, so a city chosen elsewhere shows here when the
        // fragment reappears.
        getCityInfo();

        CommonUtil.log("ll_xuanfuwu:"+ll_xuanfuwu);
        // The hidden argument is not checked, so a reload starts both when the fragment is hidden
        // and when it is shown again.
        if (ll_xuanfuwu.getVisibility() != View.INVISIBLE) {
            // 获得服务列表
            getServiceList("","",MyApplication.cityCode);
        }else{
            // Resets the technician query to its default of key "4", type 1 and the first page,
            // the same values the technician-tab tap uses.
            orderByKey = "4";
            orderByType = 1;
            pageNo = 1;
            // 获得技师列表
            getTechnicianList();
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // A cancelled picker (any result code other than RESULT_OK) leaves the city and the lists
        // as they were.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==REQUEST_SELECT_CITY){
                // Reads the extras that SelectCityActivity returns: cityName, cityCode,
                // openStatus, lng and lat.
                cityName =data.getStringExtra("cityName");
                tv_cityName.setText(cityName);
                cityCode =data.getStringExtra("cityCode");
                String openStatus=data.getStringExtra("openStatus");
                String lng=data.getStringExtra("lng");
                String lat=data.getStringExtra("lat");
                city= cityName;

                CommonUtil.log("上门选中的城市cityCode:"+cityCode);
                CommonUtil.log("上门选中的城市city:"+cityName);
                CommonUtil.log("上门选中的城市openStatus:"+openStatus);
                CommonUtil.log("上门选中的城市lng:"+lng);
                CommonUtil.log("上门选中的城市lat:"+lat);

                // The later requests read MyApplication.cityCode, not the field, so the choice
                // must be stored here before requestDataBySelectedTab runs.
                MyApplication.city= cityName;
                MyApplication.cityCode= cityCode;
                MyApplication.openStatus=openStatus;

                // Coordinates are replaced only when both arrive non-empty; otherwise the previous
                // location stays in MyApplication.
                if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)){
                    MyApplication.latitude=lat;
                    MyApplication.longitude=lng;
                }

                // Reloads only the tab currently showing, for the newly chosen city.
                requestDataBySelectedTab();
            }
        }
    }

    /**
     * 页面初始化操作
     */
    private void allHandle() 
    {
        // The order matters. mContext must be set before the adapters are built, findViewById must
        // run before getCityInfo writes into tv_cityName, and getCityInfo must run before the
        // first service request reads cityCode.
        mContext = getActivity();
        initHandler();
        findViewById();
        getCityInfo();
        // Passes the field just copied from MyApplication.cityCode, so the first load uses the
        // application's current city.
        getServiceList("","",cityCode);
        // Puts the service tab into its selected state, which matches the service request started
        // just above.
        initTab();
        setListener();
    }


    /**
     * 获取城市信息
     */
    private void getCityInfo()
    {
        city= MyApplication.city;
        cityCode= MyApplication.cityCode;

        tv_cityName.setText(city);
    }


    /**
     * Sets the service-tab look: service panel visible, technician panel INVISIBLE (not GONE),
     * highlighted service text and the matching label background.
     */
    private void initTab() {
        ll_xuanfuwu.setVisibility(View.VISIBLE);
        ll_xuanjishi.setVisibility(View.INVISIBLE);
        tv_xuanfuwu.setTextColor(Color.parseColor("#b4a68f"));
        tv_xuanjishi.setTextColor(Color.WHITE);
        ll_biaoqian.setBackgroundResource(R.drawable.icon_xitongpipei_3x);
    }

    private void initHandler() 
    {
        // mHandler2 and mHandler3 are replaced again on every request; these first instances are
        // only the starting values.
        mHandler1 = new PagerHandler();
        mHandler2 = new TechnicianHandler();
        mHandler3 = new ServiceHandler();

        // Created without a Looper argument, so it is bound to the thread that calls initHandler,
        // here the UI thread during onCreateView.
        handler = new Handler();
    }


    /**
     * 根据选项卡类型请求数据
     */
    private void requestDataBySelectedTab(){
        isShowLoading=true;

        // Same branch as in onHiddenChanged: a visible or GONE service panel means the service
        // tab, INVISIBLE means the technician tab.
        if (ll_xuanfuwu.getVisibility() != View.INVISIBLE) {
            // 获得服务列表
            getServiceList("","",MyApplication.cityCode);
        }else{
            orderByKey = "4";
            orderByType = 1;
            pageNo = 1;
            // 获得技师列表
            getTechnicianList();
        }
    }


    /**
     * 获得技师列表
     */
    public void getTechnicianList() 
    {
        // The progress dialog opens before the thread starts; the handler closes it on codes 100
        // and 101, while code -99999 calls setCustomDialog instead.
        showCustomCircleProgressDialog(null,
                mContext.getResources().getString(R.string.common_toast_net_prompt_submit));

        isShowLoading=false;

        // Replacing mHandler2 here makes TechnicianHandler's identity check ignore any response
        // still on its way from an earlier request.
        mHandler2 = new TechnicianHandler();
        // Reads the city from MyApplication and sends pageNo and pageSize as strings. Because
        // stale handlers return early, the handler that does run always reads from this same task
        // object.
        getTechnicianList = new TechnicianListTask(mContext, mHandler2,sex,orderByType,orderByKey,MyApplication.cityCode,pageNo+"",pageSize+"");
        // A plain thread runs the task, and its result reaches the UI thread only through the
        // handler passed in.
        new Thread(getTechnicianList).start();
    }


    /**
     * 获得服务列表
     * @param keyword
     * @param sortType
     * @param cityCode
     */
    public void getServiceList(String keyword,String sortType,String cityCode){
        showCustomCircleProgressDialog(null,
                mContext.getResources().getString(R.string.common_toast_net_prompt_submit));

        // Same newest-request-wins scheme as for technicians: ServiceHandler compares itself with
        // mHandler3 before touching the list.
        mHandler3 = new ServiceHandler();
        getServiceList=new ServiceListLoader(mContext,mHandler3,keyword,sortType,cityCode);
        new Thread(getServiceList).start();
    }



    /**
     * 初始化viewPage元素
     *
     */
    private void initViewPager() 
    {
    	// 视图元素
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        // viewPager请求适配器
        myViewPagerAdapter = new MyViewPagerAdapter(mContext);
        // The adapter starts empty; PagerHandler adds the advertisement rows when code 100
        // arrives.
        viewPager.setAdapter(myViewPagerAdapter);// 设置填充ViewPager页面的适配器
        viewPager.setCurrentItem(0);

        // 设置指示器
        mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        // The indicator follows the pager's pages; the listener set on it in the next step is
        // MyOnPageChangeListener, whose callbacks are empty.
        mIndicator.setViewPager(viewPager);
        mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 监听滚动让图循环滚动
     */
    private void initListener() 
    {
        // Wraps a manual swipe past either end: dragging beyond the last page goes to the first
        // page, and dragging before the first page goes to the last one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
            // Set to true when the pager starts settling after a drag, that is when the drag
            // actually changed the page.
            boolean isScrolled = false;

            @Override
            public void onPageScrollStateChanged(int state) 
            {
                // The cases 1, 2 and 0 are the ViewPager values for dragging, settling and idle.
                switch (state) {
                    case 1:// 手势滑动
                        isScrolled = false;
                        break;
                    case 2:// 界面切换
                        isScrolled = true;
                        break;
                    case 0:// 滑动结束
                        // Example with 3 pages: on page 2 the user drags further left, no settle
                        // follows, so the idle state comes with isScrolled false and the pager
                        // jumps to page 0.
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isScrolled) 
                        {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0 && !isScrolled) 
                        {
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) 
            {

            }

            @Override
            public void onPageSelected(int arg0) 
            {

            }
        });
    }

    /**
     * 轮播图自动滚动
     */
    protected void initRunnable() 
    {
        // Moves forward one page and then schedules itself again, so the pages cycle without end.
        // Example with 3 pages: 0, 1, 2, 0, and so on, one step every 2000 ms.
        viewpagerRunnable = new Runnable() {
            @Override
            public final void run() 
            {
                int oldItem = viewPager.getCurrentItem();
                int newItem = oldItem + 1;
                // Using >= also sends the pager to page 0 when the adapter has no pages.
                if (newItem >= viewPager.getAdapter().getCount()) 
                {
                    viewPager.setCurrentItem(0);
                } else 
                {
                    viewPager.setCurrentItem(newItem);
                }
                handler.postDelayed(viewpagerRunnable, TIME);

            }
        };
        // The first post starts the cycle; each later run posts the next one.
        handler.postDelayed(viewpagerRunnable, TIME);
    }

    /**
     * 获取视图元素
     *
     */
    private void findViewById() 
    {
        ll_order = (LinearLayout) rootView.findViewById(R.id.ll_order);
        tv_order = (TextView) rootView.findViewById(R.id.tv_order);
        ll_distance =(LinearLayout) rootView.findViewById(R.id.ll_distance);
        tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
        ll_level = (LinearLayout) rootView.findViewById(R.id.ll_level);
        tv_level = (TextView) rootView.findViewById(R.id.tv_level);
        tv_xuanfuwu = (TextView) rootView.findViewById(R.id.tv_xuanfuwu);
        tv_xuanjishi = (TextView) rootView.findViewById(R.id.tv_xuanjishi);
        tv_cityName = (TextView) rootView.findViewById(R.id.tv_cityName);
        ll_selectCity=(LinearLayout) rootView.findViewById(R.id.ll_selectCity);
        ll_xuanfuwu = (LinearLayout) rootView.findViewById(R.id.ll_xuanfuwu);
        ll_xuanjishi = (LinearLayout) rootView.findViewById(R.id.ll_xuanjishi);
        ll_biaoqian = (LinearLayout) rootView.findViewById(R.id.ll_biaoqian);

        // Both adapters are built once here; the tab taps attach these same instances again
        // instead of making new ones.
        lv_jishi = (XListView) rootView.findViewById(R.id.lv_jishi);
        lv_fuwu = (ListView) rootView.findViewById(R.id.lv_fuwu);
        listViewAdapter = new TechnicianListViewAdapter(mContext);
        lv_jishi.setAdapter(listViewAdapter);
        serviceListViewAdapter=new ServiceListViewAdapter(mContext);
        lv_fuwu.setAdapter(serviceListViewAdapter);
        
        // 初始化技师 XListview
        initTechListview();
    }

    /**
     * 初始化技师 XListview
     */
    private void initTechListview()
    {
        // 是否允许下拉，上加载
        lv_jishi.setPullRefreshEnable(true);
        // Pull-down refresh and pull-up loading both call back into this fragment through
        // setXListViewListener.
        lv_jishi.setPullLoadEnable(true);
        // The footer stays hidden until the list's own logic or a load shows it.
        lv_jishi.setFooterViewGONE();
        lv_jishi.setXListViewListener(this);
        lv_jishi.setRefreshTime(XlistViewUtil.getInstance().getTime());
    }

    /**
     * Reloads the first page and keeps the current sort key, direction and sex filter.
     */
    @Override
	public void onRefresh() 
    {
    	// 默认为第一页
        pageNo = 1;
        getTechnicianList();
    }

	@Override
	public void onLoadMore() 
	{
		CommonUtil.log("------------到店pageNo:" + pageNo+ "-----------------");
		CommonUtil.log("-------------到店pageCount:" + pageCount+ "-----------------");
		// Example with pageCount 3: pulls take pageNo from 1 to 2 to 3, and the next pull only
		// stops the loading animations.
		if (pageNo < pageCount) 
		{
			this.pageNo = pageNo + 1;
			getTechnicianList();
		} else 
		{
			lv_jishi.stopLoadMore();
			lv_jishi.stopRefresh();
			// Hides the footer only when the total reaches 50, the page size; with fewer rows the
			// footer is left as it is.
			if (totalCount >= 50)
			{
				lv_jishi.setFooterViewGONE();
			}
		}
	}


    /**
     * 设置事件监听、点击等属性
     */
    private void setListener()
    {
        ll_selectCity.setOnClickListener(this);
        tv_xuanfuwu.setOnClickListener(this);
        tv_xuanjishi.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        ll_level.setOnClickListener(this);

        // Opens the service detail screen and passes the tapped row as a JSON string in the
        // serviceDetailJsonObject extra; any exception, such as a failed cast or a null row, is
        // only printed.
        lv_fuwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject json= (JSONObject) serviceListViewAdapter.getItem(position);
                    Intent intent=new Intent();
                    intent.setClass(mContext, ServiceDetail2.class);
                    intent.putExtra("serviceDetailJsonObject",json.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lv_jishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the row through parent.getAdapter(), so the position is resolved by
                    // the adapter the list actually uses, which for a ListView with header views
                    // is a wrapper that takes the header rows into account.
                    JSONObject json= (JSONObject) ((Adapter)parent.getAdapter()).getItem(position);
                    Intent intent=new Intent();
                    intent.setClass(mContext, TechnicianDetail2.class);
                    intent.putExtra("skillWorker",json.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
        case R.id.ll_selectCity:{
            Intent intent=new Intent();
            intent.setClass(mContext, SelectCityActivity.class);
            // The result comes back in onActivityResult under REQUEST_SELECT_CITY.
            startActivityForResult(intent, REQUEST_SELECT_CITY);
            break;
        }
        case R.id.tv_xuanfuwu:{
            // The request starts before the visibility changes; this is harmless because the
            // response arrives later, on the UI thread.
            lv_fuwu.setAdapter(serviceListViewAdapter);
            getServiceList("","",MyApplication.cityCode);
            // These visibility changes are what requestDataBySelectedTab and onHiddenChanged later
            // read as the chosen tab.
            ll_xuanfuwu.setVisibility(View.VISIBLE);
            ll_xuanjishi.setVisibility(View.INVISIBLE);
            tv_xuanfuwu.setTextColor(Color.parseColor("#b4a68f"));
            tv_xuanjishi.setTextColor(Color.WHITE);
            ll_biaoqian.setBackgroundResource(R.drawable.icon_xitongpipei_3x);
            break;
        }
        case R.id.tv_xuanjishi:{
            // Switching to the technician tab resets the query to key "4", type 1, an empty sex
            // filter and page 1; the sort toggle states keep their values.
            orderByKey = "4";
            orderByType = 1;
            sex = "";
            pageNo = 1;
            isShowLoading=true;

            lv_jishi.setAdapter(listViewAdapter);
            getTechnicianList();
            ll_xuanjishi.setVisibility(View.VISIBLE);
            ll_xuanfuwu.setVisibility(View.INVISIBLE);
            tv_xuanfuwu.setTextColor(Color.WHITE);
            tv_xuanjishi.setTextColor(Color.parseColor("#b4a68f"));
            ll_biaoqian.setBackgroundResource(R.drawable.icon_fuwuguode_3x);
            break;
        }
        case R.id.ll_order:{
            orderByKey = "1";
            sex = "";
            pageNo = 1;
            isShowLoading=true;

            lv_jishi.setAdapter(listViewAdapter);
            // Each tap flips the direction. The first tap sorts by key "1" with type 1 and the up
            // icon, the next uses -1 with the down icon, and so on. Each tap restarts from page 1.
            if (orderToggleState == 0) {
                orderByType = 1;
                ll_order.setBackgroundResource(R.drawable.icon_shang_3x);
                listViewAdapter.notifyDataSetChanged();
                orderToggleState = 1;
                getTechnicianList();
            } else if (orderToggleState == 1){
                orderByType = -1;
                ll_order.setBackgroundResource(R.drawable.icon_xia_3x);
                listViewAdapter.notifyDataSetChanged();
                orderToggleState = 0;
                getTechnicianList();
            }
            break;
        }
        // Same two-step toggle as the order sort, with key "2". The request is sent before the
        // icon changes, which is fine because the response arrives later.
        case R.id.ll_distance: {
            orderByKey = "2";
            sex = "";
            pageNo = 1;
            isShowLoading=true;

            lv_jishi.setAdapter(listViewAdapter);
            if (distanceToggleState == 0) {
                orderByType = 1;
                getTechnicianList();
                ll_distance.setBackgroundResource(R.drawable.icon_shang_3x);
                listViewAdapter.notifyDataSetChanged();
                distanceToggleState = 1;
            } else if (distanceToggleState == 1) {
                orderByType = -1;
                getTechnicianList();
                ll_distance.setBackgroundResource(R.drawable.icon_xia_3x);
                listViewAdapter.notifyDataSetChanged();
                distanceToggleState = 0;
            }
            break;
        }
        // Key "3" toggles the other way round: the first tap uses -1 with one icon, the next uses
        // 1 with another. Unlike the other sorts it keeps the current sex filter.
        case R.id.ll_level: {
            orderByKey = "3";
            pageNo = 1;
            isShowLoading=true;

            lv_jishi.setAdapter(listViewAdapter);
            if (levelToggleState == 0) {
                orderByType = -1;
                getTechnicianList();
                ll_level.setBackgroundResource(R.drawable.icon_nan_3x);
                // Only redraws the rows already shown; the list is replaced when the page-1
                // response arrives.
                listViewAdapter.notifyDataSetChanged();
                levelToggleState = 1;
            } else if (levelToggleState == 1) {
                orderByType = 1;
                getTechnicianList();
                ll_level.setBackgroundResource(R.drawable.icon_nv_3x);
                listViewAdapter.notifyDataSetChanged();
                levelToggleState = 0;
            }
            break;
        }
        }
		
	}
	
	
    /**
     * <p>
     * <pre>
     *   轮播图片列表数据解析处理类
     * </pre>
     * </p>
     */
    final class PagerHandler extends Handler 
    {
        @Override
        public final void handleMessage(Message msg) {
            // Uses the same message codes as the other two handlers, but it has no newest-request
            // check.
            switch (msg.what) 
            {
            case 100:
                closeCustomCircleProgressDialog();
                
                // Reads the parsed advertisements from the task held in getHomePageData and adds
                // them to the pager adapter.
                ArrayList<JSONObject> list=getHomePageData.getAdvertisements();
                myViewPagerAdapter.add(list);
				break;

            // 网络异常（失败）
            case -99999:
            	setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect),true);
                break;
            case 101:
                closeCustomCircleProgressDialog();
                DialogUtils.showToastMsg(mContext,
                        mContext.getResources().getString(R.string.common_toast_net_down_data_fail), 0);
                break;
            }
        }
    }

    /**
     * <p>
     * <pre>
     * 技师列表数据解析处理类
     * </pre>
     * </p>
     *
     */
    final class TechnicianHandler extends Handler 
    {
        @Override
        public final void handleMessage(Message msg) 
        {
            // Each request gets its own handler, so only the newest request's result is applied.
            if (this != mHandler2) {
                return;
            }
            // The pull animations stop for every message code, including the failure codes.
            lv_jishi.stopRefresh();
            lv_jishi.stopLoadMore();
            switch (msg.what) 
            {
            case 100:
                closeCustomCircleProgressDialog();

                //服务器定义返回数据
                JSONObject resultJsonObject = getTechnicianList.getSkillResult();
                // With a null result, pageCount and totalCount keep their values from the previous
                // response.
                if(resultJsonObject!=null)
                {
                    // optString gives "0" when a key is missing; the isEmpty checks below guard
                    // against a key that is present but empty.
                    String totalPages=resultJsonObject.optString("totalPages",  "0");
                    String totalCounts=resultJsonObject.optString("totalCount", "0");
                    CommonUtil.log("上门技师总共页数：totalPages："+ totalPages);
                    CommonUtil.log("上门技师总共页数：totalCounts："+ totalCounts);
                    if(!TextUtils.isEmpty(totalPages))
                    {
                        pageCount = Integer.parseInt(totalPages);
                    }
                    if(!TextUtils.isEmpty(totalCounts))
                    {
                        totalCount= Integer.parseInt(totalCounts);
                    }
                }

                techList=getTechnicianList.getWorkers();
                if ((List)CommonUtil.emptyListToString2(techList)!= null) {
                    CommonUtil.log("//获取到店s身边技师pageNo:"+ pageNo);
                    // Page 1 replaces the rows and later pages are added to them. For example, a
                    // refresh clears the 50 old rows before the new first page goes in, while
                    // load-more for page 2 adds to what is already shown.
                    if (pageNo == 1) {
                       listViewAdapter.clear();
                    }
                    
                    listViewAdapter.add(techList);
                    XlistViewUtil.getInstance().measureListSize(mContext, lv_jishi, techList);
                }
                break;

                // 网络异常（失败）
            case -99999:
                setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
                break;
                case 101:
                closeCustomCircleProgressDialog();
                DialogUtils.showToastMsg(mContext,
                        mContext.getResources().getString(R.string.common_toast_net_down_data_fail), 0);
                break;
            }
        }
    }

    /**
     * Applies service-list responses; unlike the technician list, each success replaces all rows
     * because there is no paging.
     */
    final class ServiceHandler extends Handler{
        @Override
        public final void handleMessage(Message msg) {
            // As for technicians, only the newest request's result is applied.
            if (this != mHandler3) {
                return;
            }
            switch (msg.what){
                case 100:{
                    closeCustomCircleProgressDialog();

                    ArrayList<JSONObject> list=getServiceList.getServices();
                    // Cleared on every success, so the list always shows only the latest response
                    // for the current city.
                    serviceListViewAdapter.clear();

                    serviceListViewAdapter.add(list);
                    break;
                }
                case -99999:{
                    setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect),true);
                    break;
                }
                case 101:{
                    closeCustomCircleProgressDialog();
                    DialogUtils.showToastMsg(mContext,
                            mContext.getResources().getString(R.string.common_toast_net_down_data_fail), 0);
                    break;
                }
            }
        }
    }

    /**
     * 图片滑动监听类
     *
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener 
    {

        /**
         * All three callbacks are empty, so page events reported through the indicator cause
         * nothing here.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) 
        {

        }

        @Override
        public void onPageSelected(int arg0) 
        {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) 
        {

        }
    }

}
