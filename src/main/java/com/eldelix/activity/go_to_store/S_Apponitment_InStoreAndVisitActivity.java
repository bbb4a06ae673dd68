/*
 * Drives a booking screen for one service that can be ordered either in store or as a home visit,
 * shown as two ViewPager pages. On creation it wires widgets and installs static callbacks, then
 * requests the user's default address on a background thread. Only when that request's handler
 * runs does it read the intent's service or technician JSON, fill the shared service fields and
 * build both pages from one snapshot object. The pages report the chosen time, technician, coupon,
 * remark and address back through public static callback fields, which write into separate
 * store-side and _visit fields. The submit button checks login and the fields the current tab
 * needs, then posts the order through StoreOrderTask, whose result handler opens the matching
 * order-detail screen.
 */
package com.eldelix.activity.go_to_store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.NewsFragmentPagerAdapter;
import com.eldelix.activity.adapter.SkillGradeList_Gridview_Adapter;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_Instore_storeObject;
import com.eldelix.bean.Appoint_SelectCounpon_Interface;
import com.eldelix.bean.Appoint_SelectTechnian_DialogInterface;
import com.eldelix.bean.Appoint_getAddress_Interface;
import com.eldelix.bean.Appoint_remark_Interface;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.bean.SelectTTechnicalObject;
import com.eldelix.custom_listview.CustomGridView;
import com.eldelix.dialog.widget.ActionSheetDialog;
import com.eldelix.fragment.Appoint_FragmentStore;
import com.eldelix.fragment.Appoint_FragmentVisit;
import com.eldelix.fragment.DaoDianOrderDetailActivity;
import com.eldelix.fragment.MyXScrollView;
import com.eldelix.fragment.OrderDetailActivity;
import com.eldelix.net.request.ServiceTimeRequest;
import com.eldelix.net.request.UserAddressListTask;
import com.eldelix.net.request.CouponListTask;
import com.eldelix.net.request.StoreOrderTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomDialogProgressHandler;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every clickable widget itself and receives MyXScrollView scroll events, which
 * onScroll uses to pin the floating tab bar.
 */
public class S_Apponitment_InStoreAndVisitActivity extends FragmentActivity implements View.OnClickListener,
		MyXScrollView.OnScrollListener {

	private ImageView iv_icon;
	private ImageView iv_fuwuName_store, iv_fuwuName_visit;
	private ImageView iv_appoint_sitType;
	private TextView tv_serverName;
	private TextView tv_shijian;
	private TextView tv_tejijiage;
	private TextView tv_teji_oldJiage;
	private ImageView iv_teji;
	private CustomGridView gridView_level;
	private LinearLayout layout_level_container;
	private View serviceLevel_bottomLine;
	private LinearLayout layout_store_serviceLevel;
	private RelativeLayout layout_isbed;
	private CheckBox iv_selectBed;
	private TextView tv_bootom_bedFee;
	private Button btn_jiahao;
	private Button btn_jianhao;
	private TextView tv_zhongshu;
	private ImageView im_xuanzejishi_next;
	private TextView tv_xuanzejishi;
	private TextView tv_clockNum;
	private EditText et_appoint_remark;
	private Button bt_appoint_commit;
	private TextView tv_quanPrice;
	private TextView tv_serverFee;
	private TextView tv_serviceCountFee;
	private TextView tv_totalTime;
	private TextView tv_countFee;
	private TextView tv_totalFee;
	private LinearLayout ll_back1;
	private String receive_jsonObject;
	private JSONObject service_jsonObj;
	private SelectTTechnicalObject selectTTechnicalObject;
	private RelativeLayout layout_appoint_tab_top;
	private MyXScrollView myScrollView;
	private RelativeLayout layout_appoint_tab;
	private ViewPager appoint_store_viewPager;
	private TextView tv_appoint_store;
	private TextView tv_appoint_visit;
	private ServiceTimeRequest getServicesTimeListInfo;
	private List<JSONObject> serviceTimeList;
	private double totalFee;
	private int totalTime;

	/**
	 * Set to the newest instance in onCreate and used as the Context for dialogs, toasts and
	 * tasks; being static, a later instance of this screen replaces it.
	 */
	public static Activity mContext;
	private Intent intent = null;
	private JSONObject serviceTime_jsonObj = null;
	private String servID = "";
	/**
	 * Service units (clocks) sent as beltCount; starts at 1 and is kept equal to colckCount by
	 * addClock and cutClock.
	 */
	private int beltCount = 1;
	/**
	 * Static, so the 0 or 20 written by countBedFee_Service is shared by every instance of this
	 * screen.
	 */
	private static int bedFee = 0;
	private String dayCount = "4";
	private String imgUrl = "";
	/**
	 * Null until service or technician JSON is parsed; initServiceInfo maps the values 0, 1 and 2
	 * to three different icons.
	 */
	String goHome = null;
	private String sitType = "";
	private String servName = "";
	private String defaultServPrice = "";
	private String minServPrice = "";
	private String maxServPrice = "";
	private double countFee;
	private String servPrice = "";
	/**
	 * Unit price handed to the pages as servUnitPrice; it holds defaultServPrice, servPrice or the
	 * chosen grade price, whichever was assigned last.
	 */
	private String serviceFee = "0";
	private String servTime = "";
	private String limitNu = ""; // 限购数量
	/**
	 * Displayed clock count, kept within 1 to 4 by addClock and cutClock.
	 */
	private int colckCount = 1;
	private final int REQUEST_CODE_SELECTTECH = 2000;
	private final int REQUEST_CODE_SELECT_DAIJINTQUAN = 3000;
	private JSONObject service_tech_jsonObj;
	private ActionSheetDialog actionSheetDialog;
	private JSONObject cunponJsonObject = null;
	private String cunponJsonObject_str = null;
	private String selectedTechnicalObject_str = null;
	private JSONObject selectedTechnicalObject = null;
	/**
	 * Entry mode read from the intent: 0 when opened from a service item, 1 from a technician's
	 * service, -1 before it is read. In mode 0, changing clocks or address clears technician
	 * picks.
	 */
	private int type = -1;
	private String skillGradeName;
	/**
	 * Shared by both submit paths, so a result handler reads the response of whichever
	 * StoreOrderTask was started last.
	 */
	private StoreOrderTask commitOrder_Thread = null;
	public ArrayList<JSONObject> cunponList = new ArrayList<JSONObject>();
	private String isBed = "";
	private boolean isShowDialog = false;
	private String skillGradePrice = "";
	private String servGradeID;
	private String marketPrice = "";
	private UserAddressListTask getUserAddressList = null;
	private ArrayList<JSONObject> address_list;
	private JSONObject moren_JsonObject = null;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Current page, 0 for in-store and 1 for home visit; written only by selectTab and used by
	 * onClick to choose the submit path.
	 */
	private int TAB = 0;

	private Handler handler_commitOrder;
	private Handler handler_morenAddress;
	private Handler handler_commitOrder_visit;

	private String skillWorkerID = "";

	private String skillGrade = "";

	private String skillWorkerName = "";

	private String sex;

	private CouponListTask useableCouponList = null;

	private String couponPrice = "0";

	private String couponID;

	/**
	 * Store-page time strings written by chooseServiceTime_Inteface; an empty or null
	 * serviceTime_old blocks store submission.
	 */
	private String serviceTime_old = "", serviceTime_new = "";

	private String userName = "";

	private String mobile = "";

	private String userArea = "";

	private String addressID = "";

	private String address = "";

	private String userID = "";

	private String remark = "";

	/**
	 * Public static so code outside this activity can call back into the latest instance; each one
	 * is replaced when hanleStoreFragmentInteface runs in onCreate.
	 */
	public static Appoint_SelectTechnian_DialogInterface appoint_SelectTechnian_DialogInterface;

	public static Appoint_SelectCounpon_Interface appoint_SelectCounpon_Interface;

	public static Appoint_remark_Interface appoint_remark_Interface;

	public static Appoint_getAddress_Interface appoint_getAddress_Interface;

	public static ChooseServiceTime_Inteface chooseServiceTime_Inteface;

	/**
	 * Visit-page counterparts of the callbacks above; they write only the _visit fields, so store
	 * and visit choices stay independent.
	 */
	public static Appoint_SelectTechnian_DialogInterface appoint_SelectTechnian_DialogInterface_visit;

	public static Appoint_SelectCounpon_Interface appoint_SelectCounpon_Interface_visit;

	public static Appoint_remark_Interface appoint_remark_Interface_visit;

	public static ChooseServiceTime_Inteface chooseServiceTime_Inteface_visit;

	private String serviceTime_old_visit = "", serviceTime_new_visit = "";

	private String couponPrice_visit = "0";

	private String sex_visit = "";

	private String skillGradePrice_visit = "";

	private String skillWorkerID_visit = "";

	private String skillGrade_visit = "";

	private String skillWorkerName_visit = "";
	private String couponID_visit;
	private String skillGradeName_visit;
	private String remark_visit = "";
	/**
	 * Snapshot built by combineFragmentDataByService and passed to both pages as the OBJECT
	 * argument; no code in this class assigns its fields again after it is built.
	 */
	Appoint_Instore_storeObject appoint_object_service;

	/**
	 * Same kind of snapshot for the technician entry mode, with the technician identity filled in
	 * by combineFragmentDataByTech.
	 */
	Appoint_Instore_storeObject appoint_object_tech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this screen in the application's activity list before any setup runs.
		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_appointment_instore_visit);
		// mContext must be set before the init calls below, because getAddressList passes it to
		// the progress dialog and to the task.
		mContext = this;

		initWidget();

		initOnClickListener();

		// Handlers must exist before getAddressList, which gives handler_morenAddress to the task
		// when it is constructed; calling it earlier would hand the task a null handler.
		initHandler();

		// Service data is not parsed here: UserAddressHandler calls getJsonObject_serDetail once
		// the address request answers, so the snapshot given to the pages already includes the
		// default address.
		getAddressList(); // 获取地址列表---->从地址列表中获取默认地址

		// Installs the static callbacks synchronously, so they are in place before the pages
		// exist, since pages are only created later from the address handler.
		hanleStoreFragmentInteface();

	}

	private void hanleStoreFragmentInteface() {
		// Each call installs a store and a visit callback pair; their order does not matter
		// because every callback writes only its own fields.
		getServiceTime();

		getSelectedTechnican(); // 获取选中的技师

		getSelectedCounpon();// 获取选中的服务券

		getRemark(); // 获取备注

		getAddressInfo(); // 获取设置的地址

	}

	/**
	 * 获取到店预约的服务项目或技师的服务项目详情
	 */
	private void getJsonObject_serDetail() {
		// Reads the entry mode and its JSON string from the intent; with no extras nothing is
		// parsed and neither the header nor the pages are built. Malformed JSON is only logged,
		// leaving the fields at their earlier values.
		Bundle extras = getIntent().getExtras();
		CommonUtil.log("到店预约界面：bundle:" + extras);
		if (extras != null) {
			// Bundle.getInt returns 0 when TYPE is absent, so a missing key is treated as the
			// service entry mode.
			type = getIntent().getExtras().getInt("TYPE");
			CommonUtil.log("店铺---" + " 到店和上门预约界面：type" + type);
			// A type other than 0 or 1 parses nothing, yet initServiceInfo below still runs with
			// the fields' initial values.
			switch (type) {
			case 0:
				receive_jsonObject = extras.getString("jsonObject_serDetail");
				if (!TextUtils.isEmpty(receive_jsonObject)) {
					try {
						service_jsonObj = new JSONObject(receive_jsonObject);
						if (service_jsonObj != null) {
							GetDataFromServiceObj();
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
				break;
			case 1:
				String service_tech_jsonObj_str = extras.getString("sendTechnicalObject");
				CommonUtil.log("获取技师的服务项目字符串：service_tech_jsonObj_str：" + service_tech_jsonObj_str);
				if (!TextUtils.isEmpty(service_tech_jsonObj_str)) {
					try {
						service_tech_jsonObj = new JSONObject(service_tech_jsonObj_str);
						if (service_tech_jsonObj != null) {
							GetDataFromTeDetailchcianObj();
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
				break;
			}

			// Fills the header only after parsing, so name, duration and icon reflect the JSON
			// just read.
			initServiceInfo();
		}
	}

	private void getAddressList() {
		// Requests the user's addresses with isDefault set to 1 on a new thread; the progress
		// dialog shown here is closed by UserAddressHandler on success or failure.
		HashMap<String, String> paramArr = new HashMap<String, String>();
		paramArr.put("userID", MyApplication.getUserID());
		paramArr.put("isDefault", "1");
		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(mContext, null,
				getString(R.string.common_toast_net_prompt_submit));
		getUserAddressList = new UserAddressListTask(mContext, handler_morenAddress, paramArr);
		new Thread(getUserAddressList).start();
	}

	private void getMorenAddress() {
		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity-----从获取地址列表中获取默认地址address_list:" + address_list);
		// Takes the first returned address as the default; an empty or absent list leaves the
		// address fields empty, which later stops visit submission in
		// judgeIsEmptyOfServiceAddress.
		if (!CommonUtil.emptyListToString3(address_list)) {
			if (address_list.size() > 0) {
				moren_JsonObject = address_list.get(0);
				initAddress(moren_JsonObject);
			}
		}
	}

	private void initAddress(JSONObject moren_JsonObject) {

		// Copies address fields with empty-string fallbacks; used both for the default address and
		// for the address callback. sex is also written by initTechnicalBySelected, so whichever
		// runs last wins.
		userArea = moren_JsonObject.optString("userArea", ""); // 地区
		address = moren_JsonObject.optString("address", "");
		addressID = moren_JsonObject.optString("addressID", ""); // 地址ID
		sex = moren_JsonObject.optString("sex", "");
		userName = moren_JsonObject.optString("userName", "");
		mobile = moren_JsonObject.optString("mobile", "");
		CommonUtil.log("---S_Apponitment_InStoreAndVisitActivity------------userArea:" + userArea + "--address:" + address);
		CommonUtil.log("---S_Apponitment_InStoreAndVisitActivity-------------addressID:" + addressID);
		CommonUtil.log("---S_Apponitment_InStoreAndVisitActivity-------------sex:" + sex);
		CommonUtil.log("---S_Apponitment_InStoreAndVisitActivity-------------userName:" + userName);
		CommonUtil.log("---S_Apponitment_InStoreAndVisitActivity-------------mobile:" + mobile);
	}

	private void initServiceInfo() {

		CommonUtil.log("-----------------sitType:" + sitType);

		// Loads the service icon, then shows the name and the duration as servTime followed by the
		// minutes unit, so 60 displays as 60分钟.
		ImageLoader.getInstance().displayImage(imgUrl, iv_icon);

		tv_serverName.setText(servName);
		tv_shijian.setText(servTime + "分钟");
		// goHome 0, 1 and 2 each put one drawable to the right of the name with 5dp padding; any
		// other non-empty value leaves the current drawables, and empty or null removes them.
		if (!TextUtils.isEmpty(goHome)) {
			if ("0".equals(goHome)) {
				tv_serverName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.icon_store),
						null);

				tv_serverName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));

			} else if ("1".equals(goHome)) {
				tv_serverName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.icon_door),
						null);
				tv_serverName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));

			} else if ("2".equals(goHome)) {

				tv_serverName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_men_dian), null);
				tv_serverName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));

			}
		} else {

			tv_serverName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		}

	}

	/**
	 * 初始化点击事件
	 */
	private void initOnClickListener() {
		// Every button and both tab labels route to onClick below; scroll events go to onScroll.
		ll_back1.setOnClickListener(this);

		// 加
		btn_jiahao.setOnClickListener(this);

		// 减
		btn_jianhao.setOnClickListener(this);

		tv_appoint_store.setOnClickListener(this);
		tv_appoint_visit.setOnClickListener(this);

		bt_appoint_commit.setOnClickListener(this);

		myScrollView.setOnScrollListener(this);

		// 布局完成后按当前滚动位置摆放悬浮的标签栏
		findViewById(R.id.appoint_parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A later layout pass can reset the position that onScroll sets through
						// layout(), so the floating bar is placed again with the current scroll
						// offset after each pass.
						onScroll(myScrollView.getScrollY());
					}
				});
	}

	private void initSkillGradeList_Gridview() {
		// Shows the grade grid only when CommonUtil.emptyListToString2 returns non-null for the
		// list; otherwise the whole grade section is hidden.
		if (CommonUtil.emptyListToString2(skillGradeList) != null) {
			isShowServiceLevel(true);

			// Runs before the adapter is built so servGradeID and serviceFee already hold the
			// default grade when combineFragmentDataByService reads them next.
			getDefaultFromSkillGradeList();

			CommonUtil.log("选中的等级ID:" + servGradeID);
			final SkillGradeList_Gridview_Adapter adapter = new SkillGradeList_Gridview_Adapter(mContext);
			gridView_level.setAdapter(adapter);
			adapter.add(skillGradeList);

			gridView_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Marks the tapped cell, then takes price, grade ID and market price from the
					// tapped JSON item, with empty strings for missing keys.
					adapter.setSeclection(position);

					JSONObject skillGradeItem = (JSONObject) parent.getAdapter().getItem(position);
					skillGradePrice = skillGradeItem.optString("skillGradePrice", "");
					servGradeID = skillGradeItem.optString("skillGradeID", "");
					CommonUtil.log("S_storeAndVist-----选中的等级ID:" + servGradeID);

					tv_tejijiage.setText(skillGradePrice + "元");

					marketPrice = skillGradeItem.optString("marketPrice", "");
					tv_teji_oldJiage.setText(marketPrice + "元");
					tv_teji_oldJiage.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

					// The tapped grade's price becomes the unit price later pushed to both pages.
					serviceFee = skillGradePrice;

					// 改变服务等以后需要重新选择技师
					skillWorkerID = "";

					// Only the technician IDs are cleared; worker names and sex keep their old
					// values.
					skillWorkerID_visit = "";
					// 改变服务等级以后刷新服务等级价格
					Appoint_FragmentStore.appoint_skillGradePrice_refresh_Interface.recallSelectedSkillGradePrice(serviceFee,
							servGradeID);
					// Pushes the new price and grade ID to both pages through their static refresh
					// callbacks, which are called directly, so both fields must be set by the time
					// a grade is tapped.
					Appoint_FragmentVisit.appoint_skillGradePrice_refresh_Interface.recallSelectedSkillGradePrice(serviceFee,
							servGradeID);

				}
			});
		} else {

			isShowServiceLevel(false);

		}

	}

	private void getDefaultFromSkillGradeList() {
		// Scans in order and keeps the first item whose isDefault is 1; flags 0, 1, 1 select the
		// second item. With no default, servGradeID and serviceFee keep their earlier values,
		// which in GetDataFromServiceObj means defaultServPrice.
		int length = skillGradeList.size();
		for (int i = 0; i < length; i++) {
			JSONObject item = skillGradeList.get(i);

			String isDefault = item.optString("isDefault", "");

			if ("1".equals(isDefault)) {

				servGradeID = item.optString("skillGradeID", "");

				skillGradePrice = item.optString("skillGradePrice", "");

				serviceFee = skillGradePrice;

				break;
			}

		}
	}

	private void canSelectTechcial(boolean flag) {
		// Only hides the arrow; passing true never makes it visible again.
		if (!flag) {
			im_xuanzejishi_next.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Filled from the service JSON's skillGradeList array; the technician entry path never sets
	 * it, so there it stays null.
	 */
	private ArrayList<JSONObject> skillGradeList;

	/**
	 * 解析从上个界面传过来的服务项目Json对象
	 */
	private void GetDataFromServiceObj() {
		// Every field is read with an empty-string fallback, so missing keys give empty text
		// instead of an exception.
		imgUrl = service_jsonObj.optString("servIcon", "");
		goHome = service_jsonObj.optString("goHome", "");
		servID = service_jsonObj.optString("servID", "");
		sitType = service_jsonObj.optString("sitType", ""); // 服务类型
		servName = service_jsonObj.optString("serviceName", "");
		limitNu = service_jsonObj.optString("limitNu", ""); // 最大提交数量

		servTime = service_jsonObj.optString("serviceTimeLong", "");

		minServPrice = service_jsonObj.optString("minServPrice", "");
		maxServPrice = service_jsonObj.optString("maxServPrice", "");
		defaultServPrice = service_jsonObj.optString("defaultServPrice", ""); // 默认服务价格
		tv_tejijiage.setText(defaultServPrice + "元");

		marketPrice = service_jsonObj.optString("marketPrice", "");
		tv_teji_oldJiage.setText(marketPrice + "元");
		tv_teji_oldJiage.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Provisional unit price; a default grade found inside initSkillGradeList_Gridview
		// overrides it.
		serviceFee = defaultServPrice;

		try {
			// getJSONArray throws when skillGradeList is missing or not an array; the exception is
			// only logged, the grid and its visibility stay untouched, and the pages are still
			// built below.
			JSONArray jsonArray = service_jsonObj.getJSONArray("skillGradeList");
			skillGradeList = JsonUtil.jsonArray2List(jsonArray);
			CommonUtil.log("预约界面：技师等级skillGradeList" + skillGradeList);
			initSkillGradeList_Gridview();// 根据服务项目信息初始化技师等级列表

		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonUtil.log("-----组装根据《服务项目》筛选的数据-------------");
		// The snapshot must be built after the grade defaults are applied, because it copies
		// servGradeID and serviceFee.
		combineFragmentDataByService();

		initFragmentByService(); // 根据从服务项目筛选的数据初始化fragment

	}

	/**
	 * 解析从上个界面传过来的技师服务项目Json对象
	 */
	private void GetDataFromTeDetailchcianObj() {

		// The technician identity goes into the store-side fields here; intitTechFromTech later
		// copies it to the _visit fields, so both pages start with this technician.
		skillWorkerID = service_tech_jsonObj.optString("skillWorkerID", "");
		skillWorkerName = service_tech_jsonObj.optString("skillWorkerName", "");
		skillGradeName = service_tech_jsonObj.optString("skillGradeName", "");
		CommonUtil.log("到店预约界面：根据技师：skillWorkerID：" + skillWorkerID);
		CommonUtil.log("到店预约界面：根据技师：skillWorkerName：" + skillWorkerName);
		CommonUtil.log("到店预约界面：根据技师：skillGradeName：" + skillGradeName);

		imgUrl = service_tech_jsonObj.optString("servLogoImg", "");
		goHome = service_tech_jsonObj.optString("goHome", "");
		servID = service_tech_jsonObj.optString("servID", "");
		sitType = service_tech_jsonObj.optString("sitType", ""); // 服务类型

		servName = service_tech_jsonObj.optString("serviceName", "");
		limitNu = service_tech_jsonObj.optString("limitNu", ""); // 最大提交数量

		servTime = service_tech_jsonObj.optString("serviceTimeLong", "");

		servPrice = service_tech_jsonObj.optString("servPrice", "");
		minServPrice = service_tech_jsonObj.optString("minServPrice", "");
		maxServPrice = service_tech_jsonObj.optString("maxServPrice", "");
		defaultServPrice = service_tech_jsonObj.optString("defaultServPrice", ""); // 默认服务价格

		// The unit price passed on is servPrice, while the price label shows defaultServPrice.
		serviceFee = servPrice;
		tv_tejijiage.setText(defaultServPrice + "元");

		marketPrice = service_tech_jsonObj.optString("marketPrice", "");
		tv_teji_oldJiage.setText(marketPrice + "元");
		tv_teji_oldJiage.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// No grade grid in this mode; servGradeID is not assigned on this path and keeps its
		// current value, null for a fresh instance.
		isShowServiceLevel(false);

		combineFragmentDataByTech();

		initFragmentByTech(); // 根据从技师的服务项目筛选的数据初始化fragment

	}

	private void combineFragmentDataByService() {

		// Copies current values into a new object. The address is area and street joined with no
		// separator, so X District and 5 Road give X District5 Road; both are empty if no default
		// address loaded.
		appoint_object_service = new Appoint_Instore_storeObject();
		// 服务项目数据
		appoint_object_service.servID = servID; // 服务信息项目ID
		appoint_object_service.servGradeID = servGradeID;
		appoint_object_service.servTime = servTime;
		appoint_object_service.servUnitPrice = serviceFee;
		appoint_object_service.beltCount = beltCount; // 服务提交数量（钟数）

		// 用户地址
		appoint_object_service.userName = userName;
		appoint_object_service.userSex = sex;
		appoint_object_service.address = userArea + address;
		appoint_object_service.addressID = addressID; // 地址ID
		appoint_object_service.mobile = mobile;
	}

	private void combineFragmentDataByTech() {

		// Same copy as combineFragmentDataByService, plus the technician fields taken from the
		// _visit copies.
		appoint_object_tech = new Appoint_Instore_storeObject();
		// 服务项目数据
		appoint_object_tech.servID = servID; // 服务信息项目ID
		appoint_object_tech.servGradeID = servGradeID;
		appoint_object_tech.servTime = servTime;
		appoint_object_tech.servUnitPrice = serviceFee;
		appoint_object_tech.beltCount = beltCount; // 服务提交数量（钟数）

		// 用户地址
		appoint_object_tech.userName = userName;
		appoint_object_tech.userSex = sex;
		appoint_object_tech.address = userArea + address;
		appoint_object_tech.addressID = addressID; // 地址ID
		appoint_object_tech.mobile = mobile;

		// Must run before the technician fields below are set, because they read the _visit fields
		// this call fills.
		intitTechFromTech();

		// 技师数据
		appoint_object_tech.skillWorkerID = skillWorkerID_visit;
		appoint_object_tech.skillWorkerName = skillWorkerName_visit;
		appoint_object_tech.skillGradeName = skillGradeName_visit;

	}

	private void intitTechFromTech() {
		// Copies the store-side technician ID, name and grade name to the visit side; sex is not
		// copied.
		skillWorkerID_visit = skillWorkerID;
		skillWorkerName_visit = skillWorkerName;
		skillGradeName_visit = skillGradeName;

	}

	private void initHandler() {
		// Created during onCreate on the main thread, so each no-argument Handler binds to the
		// main looper and its handleMessage can update views.
		handler_commitOrder = new CommitStoreOrderHandler();
		handler_commitOrder_visit = new CommitVisitOrderHandler();
		handler_morenAddress = new UserAddressHandler();
	}

	/**
	 * 是否显示技师等级的相关控件
	 * 
	 * @param flag
	 */
	private void isShowServiceLevel(boolean flag) {

		// Shows or hides the grade grid section together with its bottom divider.
		if (flag) {
			serviceLevel_bottomLine.setVisibility(View.VISIBLE);
			layout_store_serviceLevel.setVisibility(View.VISIBLE);

		} else {

			serviceLevel_bottomLine.setVisibility(View.GONE);
			layout_store_serviceLevel.setVisibility(View.GONE);

		}

	}

	/**
	 * 根据选中的技师信息更新技师数据
	 * 
	 * @param technical
	 */
	private void initTechnicalBySelected(JSONObject technical) {

		// Only sex and skillWorkerID change; the grade is read and logged but not stored, and
		// skillWorkerName keeps its previous value.
		sex = technical.optString("sex", "");
		skillWorkerID = technical.optString("skillWorkerID", "");
		String selectedGrade = technical.optString("skillGrade", "");
		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity到店预约界面：选择的技师：skillWorkerID：" + skillWorkerID);

		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity到店预约界面：选择的技师：skillWorkerName：" + technical.optString("skillWorkerName", ""));
		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity到店预约界面：选择的技师：skillGradeName：" + selectedGrade);

	}

	private void initTechnicalBySelected_visit(JSONObject technical) {

		// Stores sex, ID, name and the item's skillGrade value (into skillGradeName_visit) for the
		// visit page.
		sex_visit = technical.optString("sex", "");

		skillWorkerID_visit = technical.optString("skillWorkerID", "");
		skillWorkerName_visit = technical.optString("skillWorkerName", "");
		skillWorkerID_visit = technical.optString("skillWorkerID", "");
		skillGradeName_visit = technical.optString("skillGrade", "");
		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity到店预约界面：选择的技师：skillWorkerID_visit：" + skillWorkerID_visit);

		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity到店预约界面：选择的技师：skillWorkerName_visit：" + skillWorkerName_visit);
		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity到店预约界面：选择的技师：skillGradeName_visit：" + skillGradeName_visit);

	}

	/**
	 * 计算带床上门的费用
	 * 
	 * @param isZixunBed
	 */
	private void countBedFee_Service(boolean isZixunBed) {
		// Toggles the bed option: checked gives a fee of 20 and isBed 1, unchecked gives 0 and
		// isBed 0, each with its own drawable and label.
		if (isZixunBed) {
			iv_selectBed.setBackgroundResource(R.drawable.icon_duigou_3x);
			tv_bootom_bedFee.setText("带床上门20元");

			bedFee = 20;
			isBed = "1";

		} else {
			iv_selectBed.setBackgroundResource(R.drawable.icon_baiyuan_3x);
			tv_bootom_bedFee.setText("带床上门0元");
			bedFee = 0;

			isBed = "0";

		}
	}

	private void commitOrder() {
		// Builds the in-store order with servType 1 and the store-side technician, time, coupon
		// and remark, but no address. Unset values go in as null or empty; HashMap accepts nulls.
		// CommitStoreOrderHandler closes the progress dialog on message 100 or 101.
		HashMap<String, String> paramArr = new HashMap<String, String>();

		paramArr.put("skillWorkerID", skillWorkerID); // 技师ID
		paramArr.put("servGradeID", servGradeID); // 技师等级ID
		paramArr.put("servID", servID); // 服务项目ID
		paramArr.put("servType", "1"); // 服务类型，1：到店，2：上门
		paramArr.put("beltCount", beltCount + ""); // 钟数
		paramArr.put("serviceTime", serviceTime_old); // 服务时间
		paramArr.put("userID", MyApplication.getUserID()); // 用户ID
		paramArr.put("couponID", couponID); // 服务券的ID值
		paramArr.put("remark", remark); // 备注
		paramArr.put("client", "android");

		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(mContext, null,
				getString(R.string.common_toast_net_prompt_submit));
		// The task is kept in commitOrder_Thread so the handler can read its response, message and
		// code after it finishes.
		commitOrder_Thread = new StoreOrderTask(mContext, handler_commitOrder, paramArr);
		new Thread(commitOrder_Thread).start();

	}

	private void commitOrder_visit() {
		// Same as commitOrder but with servType 2, the _visit selections and the addressID from
		// the default or last picked address; results go to CommitVisitOrderHandler.
		HashMap<String, String> paramArr = new HashMap<String, String>();

		paramArr.put("skillWorkerID", skillWorkerID_visit); // 技师ID
		paramArr.put("servGradeID", servGradeID); // 技师等级ID
		paramArr.put("servID", servID); // 服务项目ID
		paramArr.put("servType", "2"); // 服务类型，1：到店，2：上门
		paramArr.put("beltCount", beltCount + ""); // 钟数
		paramArr.put("serviceTime", serviceTime_old_visit); // 服务时间
		paramArr.put("userID", MyApplication.getUserID()); // 用户ID
		paramArr.put("couponID", couponID_visit); // 服务券的ID值
		paramArr.put("remark", remark_visit); // 备注
		paramArr.put("addressID", addressID);
		paramArr.put("client", "android");

		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(mContext, null,
				getString(R.string.common_toast_net_prompt_submit));
		commitOrder_Thread = new StoreOrderTask(mContext, handler_commitOrder_visit, paramArr);
		new Thread(commitOrder_Thread).start();

	}

	private void jumpOrderDetailAtyOfVisit() {
		// Reads orderID from the stored response, opens the visit order detail and finishes this
		// screen, so Back does not lead to the submitted form.
		Intent intent = new Intent(mContext, OrderDetailActivity.class);
		intent.putExtra("orderID", serviceTime_jsonObj.optString("orderID", ""));
		startActivity(intent);
		finish();

	}

	private void jumpOrderDetailAtyOfStore() {

		// Store counterpart of jumpOrderDetailAtyOfVisit, opening DaoDianOrderDetailActivity with
		// the same orderID extra.
		Intent intent = new Intent(mContext, DaoDianOrderDetailActivity.class);
		intent.putExtra("orderID", serviceTime_jsonObj.optString("orderID", ""));
		startActivity(intent);
		finish();

	}

	/**
	 * 服务时间是否为空
	 */
	private boolean judgeIsEmptyOfServiceTime() {
		// Returns true and shows a toast when no store time is set; TextUtils.isEmpty treats null
		// and empty alike, so the null from cutClock also counts as unset.
		CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old:" + serviceTime_old);
		boolean isEmpty = false;
		if (TextUtils.isEmpty(serviceTime_old)) {
			isEmpty = true;
			Toast_Util.showToast(mContext, "请选择服务时间");
		}

		return isEmpty;
	}

	private boolean judgeIsEmptyOfServiceTime_visit() {
		// Same check for the visit-page time.
		CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old_visit:" + serviceTime_old_visit);
		boolean isEmpty = false;
		if (TextUtils.isEmpty(serviceTime_old_visit)) {
			isEmpty = true;
			Toast_Util.showToast(mContext, "请选择服务时间");
		}

		return isEmpty;
	}

	private boolean judgeIsEmptyOfServiceAddress() {
		// Checks the address ID filled by the default-address load or by the address callback.
		boolean isEmpty = false;
		if (TextUtils.isEmpty(addressID)) {
			isEmpty = true;
			Toast_Util.showToast(mContext, "请选择服务地址");
		}

		return isEmpty;
	}

	/**
	 * 是否为空技师
	 */
	private boolean judgeIsEmptyOfServiceTechnical_visit() {
		// Returns true with a toast when skillWorkerID_visit is empty.
		boolean isEmpty = false;
		if (TextUtils.isEmpty(skillWorkerID_visit)) {
			isEmpty = true;
			Toast_Util.showToast(mContext, "请选择服务技师");
		}

		return isEmpty;
	}

	private boolean judgeIsEmptyOfServiceTechnical() {
		// Returns true with a toast when the store-side skillWorkerID is empty.
		boolean isEmpty = false;
		if (TextUtils.isEmpty(skillWorkerID)) {
			isEmpty = true;
			Toast_Util.showToast(mContext, "请选择服务技师");
		}

		return isEmpty;
	}

	/**
	 * 改变增加按钮的样式
	 * 
	 * @param isEnable
	 */
	private void changeAddButtonStyle(boolean isEnable) {
		// setClickable(false) stops taps from reaching onClick, so the upper limit is held by the
		// button state as well as by the range check in addClock.
		if (isEnable) {
			btn_jiahao.setClickable(true);
			btn_jiahao.setBackgroundResource(R.drawable.icon_jiaju_3x);
		} else {
			btn_jiahao.setClickable(false);
			btn_jiahao.setBackgroundResource(R.drawable.icon_jiahui_3x);
		}
	}

	/**
	 * 改变减小按钮的 样式
	 * 
	 * @param isEnable
	 */
	private void changeCutButtonStyle(boolean isEnable) {
		// Same pattern for the minus button, holding the lower limit of 1.
		if (isEnable) {
			btn_jianhao.setClickable(true);
			btn_jianhao.setBackgroundResource(R.drawable.icon_jianju_3x);
		} else {
			btn_jianhao.setClickable(false);
			btn_jianhao.setBackgroundResource(R.drawable.icon_jianhui_3x);
		}
	}

	/***
	 * 减少钟数
	 */
	private void cutClock() {
		// Only acts above 1; 2 becomes 1, which greys the minus button, and since 1 is below 4 the
		// plus button is enabled again.
		if (colckCount > 1) {
			colckCount--;
			tv_zhongshu.setText(colckCount + "");
			beltCount = colckCount; // 服务提交数量（钟数）

			if (colckCount == 1) {
				changeCutButtonStyle(false);
			} else {
				changeCutButtonStyle(true);
			}

			if (colckCount < 4 && colckCount > 0) {
				changeAddButtonStyle(true);
			}

			// 增加减小钟数之后需要将上次选择的数据清空，待下次用户再次选择时更新服务时间列表
			serviceTime_old = null;
			// A new clock count invalidates the times chosen on both pages; the store time is
			// reset to null here but to an empty string in addClock, and judgeIsEmptyOfServiceTime
			// treats both as unset.
			serviceTime_new = null;

			serviceTime_old_visit = "";
			serviceTime_new_visit = "";
			// In service mode both technician IDs are cleared; in technician mode (type 1) the
			// chosen technician stays.
			if (type == 0) {
				skillWorkerID = "";
				skillWorkerID_visit = "";
			}

			// 改变服务钟数以后刷新钟数
			Appoint_FragmentStore.appoint_belt_refresh_Interface.recallBeltCount(beltCount);
			// Both pages receive the new count through their static callbacks, which must already
			// be set.
			Appoint_FragmentVisit.appoint_belt_refresh_Interface.recallBeltCount(beltCount);
		}

	}

	/***
	 * 增加钟数
	 */
	private void addClock() {
		// Only acts below 4; 3 becomes 4, which greys the plus button, and the minus button is
		// enabled because the count is above 1.
		if (colckCount < 4) {
			colckCount++;
			tv_zhongshu.setText(colckCount + "");
			beltCount = colckCount; // 服务提交数量（钟数）

			if (colckCount == 4) {
				changeAddButtonStyle(false);
			} else {
				changeAddButtonStyle(true);
			}

			if (colckCount > 1) {
				changeCutButtonStyle(true);
			}

			// 增加减小钟数之后需要将上次选择的数据清空，待下次用户再次选择时更新服务时间列表
			serviceTime_old = "";
			serviceTime_new = "";

			serviceTime_old_visit = "";
			serviceTime_new_visit = "";
			if (type == 0) {
				skillWorkerID = "";
				skillWorkerID_visit = "";
			}

			// 改变服务钟数以后刷新钟数
			Appoint_FragmentStore.appoint_belt_refresh_Interface.recallBeltCount(beltCount);
			Appoint_FragmentVisit.appoint_belt_refresh_Interface.recallBeltCount(beltCount);
		}

	}

	private void getSelectedTechnican() {
		// Parses the technician JSON and updates the store-side fields; an empty string is ignored
		// and malformed JSON is only logged.
		appoint_SelectTechnian_DialogInterface = new Appoint_SelectTechnian_DialogInterface() {

			@Override
			public void recallSelectedTechnican(String selectedTechnicalObject_str) {

				if (!TextUtils.isEmpty(selectedTechnicalObject_str)) {
					JSONObject selectedTechnicalObject;
					try {
						selectedTechnicalObject = new JSONObject(selectedTechnicalObject_str);
						initTechnicalBySelected(selectedTechnicalObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		};

		// Visit version, routing the parsed technician to initTechnicalBySelected_visit.
		appoint_SelectTechnian_DialogInterface_visit = new Appoint_SelectTechnian_DialogInterface() {

			@Override
			public void recallSelectedTechnican(String selectedTechnicalObject_str) {

				if (!TextUtils.isEmpty(selectedTechnicalObject_str)) {
					JSONObject selectedTechnicalObject;
					try {
						selectedTechnicalObject = new JSONObject(selectedTechnicalObject_str);
						initTechnicalBySelected_visit(selectedTechnicalObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		};

	}

	private void getServiceTime() {
		// Stores both time strings exactly as given; which callback a page calls decides which
		// order later carries the time.
		chooseServiceTime_Inteface = new ChooseServiceTime_Inteface() {

			@Override
			public void refreshDataOfAppointView(String serviceTime_old, String serviceTime_new) {
				S_Apponitment_InStoreAndVisitActivity.this.serviceTime_old = serviceTime_old;
				S_Apponitment_InStoreAndVisitActivity.this.serviceTime_new = serviceTime_new;
				CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---刷新服务时间和服务时长---serviceTime_old:" + serviceTime_old);
				CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---刷新服务时间和服务时长---serviceTime_new:" + serviceTime_new);
			}
		};

		// Visit version, writing only the _visit time fields that commitOrder_visit and its check
		// read.
		chooseServiceTime_Inteface_visit = new ChooseServiceTime_Inteface() {

			@Override
			public void refreshDataOfAppointView(String serviceTime_old, String serviceTime_new) {
				S_Apponitment_InStoreAndVisitActivity.this.serviceTime_old_visit = serviceTime_old;
				S_Apponitment_InStoreAndVisitActivity.this.serviceTime_new_visit = serviceTime_new;
				CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---刷新服务时间和服务时长---serviceTime_old_visit:" + serviceTime_old_visit);
				CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---刷新服务时间和服务时长---serviceTime_new_visit:" + serviceTime_new_visit);
			}
		};

	}

	private void getSelectedCounpon() {
		// Parses the coupon JSON for the store page; an empty string is ignored and malformed JSON
		// is only logged.
		appoint_SelectCounpon_Interface = new Appoint_SelectCounpon_Interface() {

			@Override
			public void recallSelectCounpon(String selectedCunponObject_str) {
				try {
					if (!TextUtils.isEmpty(selectedCunponObject_str)) {
						JSONObject jsonObject = new JSONObject(selectedCunponObject_str);
						initCunpon(jsonObject);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		};

		// Visit version, writing couponID_visit and couponPrice_visit.
		appoint_SelectCounpon_Interface_visit = new Appoint_SelectCounpon_Interface() {

			@Override
			public void recallSelectCounpon(String selectedCunponObject_str) {
				try {
					if (!TextUtils.isEmpty(selectedCunponObject_str)) {
						JSONObject jsonObject = new JSONObject(selectedCunponObject_str);
						initCunpon_visit(jsonObject);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		};

	}

	/**
	 * 处理服务券
	 * 
	 * @param jsonObject
	 */
	private void initCunpon(JSONObject jsonObject) {

		// couponPrice falls back to an empty string here rather than the field's initial 0; only
		// couponID is sent with the order.
		couponID = jsonObject.optString("couponID", "");
		couponPrice = jsonObject.optString("couponPrice", "");

		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---处理服务券couponID:" + couponID);
		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---处理服务券couponPrice:" + couponPrice);

	}

	private void initCunpon_visit(JSONObject jsonObject) {

		// Visit coupon fields; couponID_visit stays null until this runs, and the visit order then
		// sends null.
		couponID_visit = jsonObject.optString("couponID", "");
		couponPrice_visit = jsonObject.optString("couponPrice", "");

		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---处理服务券couponID_visit:" + couponID_visit);
		CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---处理服务券couponPrice_visit:" + couponPrice_visit);

	}

	private void getRemark() {
		// Stores the remark text exactly as given, including null, for the next store submission.
		appoint_remark_Interface = new Appoint_remark_Interface() {

			@Override
			public void recallRemark(String remark) {
				S_Apponitment_InStoreAndVisitActivity.this.remark = remark;
				CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---remark:" + remark);
			}
		};

		// Visit remark, sent by commitOrder_visit.
		appoint_remark_Interface_visit = new Appoint_remark_Interface() {

			@Override
			public void recallRemark(String remark) {
				S_Apponitment_InStoreAndVisitActivity.this.remark_visit = remark;
				CommonUtil.log("S_Apponitment_InStoreAndVisitActivity---remark_visit:" + remark);
			}
		};
	}

	private void getAddressInfo() {
		// Parses a picked address into the shared address fields; an empty string is ignored and
		// malformed JSON is only logged.
		appoint_getAddress_Interface = new Appoint_getAddress_Interface() {

			@Override
			public void recallAddress(String selectedAddress) {
				try {
					if (!TextUtils.isEmpty(selectedAddress)) {
						JSONObject jsonObject = new JSONObject(selectedAddress);
						initAddress(jsonObject);
						// In service mode a new address clears the visit technician, so a worker
						// picked before the change is dropped; store-side choices stay untouched.
						if (type == 0) {

							skillWorkerID_visit = "";
						}

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		};

	}

	private void initWidget() {
		myScrollView = (MyXScrollView) findViewById(R.id.scrollView1);
		// 标题的返回按钮
		ll_back1 = (LinearLayout) findViewById(R.id.ll_back1);

		iv_icon = (ImageView) findViewById(R.id.iv_yuyue_icon);
		/** 到店部分的服务项目名称后面的图标 */
		iv_fuwuName_store = (ImageView) findViewById(R.id.iv_fuwuName_store);

		/** 上门部分的服务项目名称后面的图标 */
		iv_fuwuName_visit = (ImageView) findViewById(R.id.iv_fuwuName_visit);

		iv_appoint_sitType = (ImageView) findViewById(R.id.iv_appoint_sitType);
		tv_serverName = (TextView) findViewById(R.id.tv_serverName); // 服务项目名称
		tv_shijian = (TextView) findViewById(R.id.tv_shijian);
		tv_tejijiage = (TextView) findViewById(R.id.tv_tejijiage); // 服务项目价格
		tv_teji_oldJiage = (TextView) findViewById(R.id.tv_Oldtejijiage); // 服务项目的原价格
		iv_teji = (ImageView) findViewById(R.id.iv_teji);
		gridView_level = (CustomGridView) findViewById(R.id.gridView_level);
		serviceLevel_bottomLine = (View) findViewById(R.id.layout_store_serviceLevel_bottomLine);
		layout_store_serviceLevel = (LinearLayout) findViewById(R.id.layout_store_serviceLevel);

		// 加
		btn_jiahao = (Button) findViewById(R.id.btn_jiahao);
		// 减
		btn_jianhao = (Button) findViewById(R.id.btn_jianhao);
		// 钟数
		tv_zhongshu = (TextView) findViewById(R.id.tv_zhongshu);
		// 预约按钮
		bt_appoint_commit = (Button) findViewById(R.id.bt_appoint_commit);

		layout_appoint_tab_top = (RelativeLayout) findViewById(R.id.layout_appoint_tab_top);

		layout_appoint_tab = (RelativeLayout) findViewById(R.id.layout_appoint_tab);
		// Both tab labels are looked up inside the floating bar layout_appoint_tab_top;
		// layout_appoint_tab supplies only its top edge to onScroll.
		tv_appoint_store = (TextView) layout_appoint_tab_top.findViewById(R.id.tv_appoint_store);
		tv_appoint_visit = (TextView) layout_appoint_tab_top.findViewById(R.id.tv_appoint_visit);
		appoint_store_viewPager = (ViewPager) findViewById(R.id.appoint_store_viewPager);

	}

	private void initFragmentByService() {
		// Rebuilds both pages from one shared snapshot; clearing the list first keeps exactly two
		// pages if this runs again.
		fragments.clear();
		Fragment mFragment1 = new Appoint_FragmentStore();
		Bundle args = new Bundle();

		CommonUtil.log("sssssss---Appoint---到店预约界面：appoint_Instore_storeObject---servID:" + appoint_object_service.servID);
		args.putSerializable("OBJECT", appoint_object_service);
		mFragment1.setArguments(args);
		fragments.add(mFragment1);

		Fragment mFragment2 = new Appoint_FragmentVisit();
		Bundle args_1 = new Bundle();
		// The visit page receives the same snapshot object as the store page.
		args_1.putSerializable("OBJECT", appoint_object_service);
		mFragment2.setArguments(args_1);
		fragments.add(mFragment2);

		// A new adapter replaces any earlier one; selectTab(0) sets TAB so the store submit path
		// is used until the user switches tabs.
		NewsFragmentPagerAdapter madpater = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		appoint_store_viewPager.setAdapter(madpater);
		appoint_store_viewPager.setOnPageChangeListener(pageListener);
		// 默认设置为第0项
		selectTab(0);
		appoint_store_viewPager.setCurrentItem(0);
	}

	private void initFragmentByTech() {
		// Same page setup as initFragmentByService but with the technician snapshot.
		fragments.clear();

		Fragment mFragment1 = new Appoint_FragmentStore();
		Bundle args = new Bundle();

		CommonUtil.log("sssssss---Appoint---到店预约界面：appoint_object_tech---servID:" + appoint_object_tech.servID);
		args.putSerializable("OBJECT", appoint_object_tech);
		mFragment1.setArguments(args);
		fragments.add(mFragment1);

		Fragment mFragment2 = new Appoint_FragmentVisit();
		Bundle args_1 = new Bundle();
		args_1.putSerializable("OBJECT", appoint_object_tech);
		mFragment2.setArguments(args_1);
		fragments.add(mFragment2);

		NewsFragmentPagerAdapter madpater = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		appoint_store_viewPager.setAdapter(madpater);
		appoint_store_viewPager.setOnPageChangeListener(pageListener);
		// 默认设置为第0项
		selectTab(0);
		appoint_store_viewPager.setCurrentItem(0);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps TAB and the label colors in step when the user swipes between pages.
			appoint_store_viewPager.setCurrentItem(arg0);
			selectTab(arg0);
		}
	};

	/**
	 * 初始化头标
	 * 
	 * @param tab_postion
	 */
	private void selectTab(int tab_postion) {
		// Resets both labels to black, then colors the chosen one with
		// serviceDetail_tabColor_unChecked and records it in TAB; a position other than 0 or 1
		// leaves TAB unchanged and both labels black.
		tv_appoint_store.setTextColor(getResources().getColor(R.color.black));
		tv_appoint_visit.setTextColor(getResources().getColor(R.color.black));

		switch (tab_postion) {
		case 0:
			TAB = 0;
			tv_appoint_store.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			break;
		case 1:
			TAB = 1;
			tv_appoint_visit.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.ll_back1:
				onBackPressed();
				break;
			case R.id.btn_jianhao:
				cutClock(); // 减小钟数
				break;
			case R.id.btn_jiahao:
				addClock(); // 增加钟数
				break;
			case R.id.tv_appoint_store:
				appoint_store_viewPager.setCurrentItem(0);
				selectTab(0);
				break;
			case R.id.tv_appoint_visit:
				appoint_store_viewPager.setCurrentItem(1);
				selectTab(1);
				break;
			case R.id.bt_appoint_commit:
				// One Intent is created on first use and reused for the login redirect.
				if (intent == null) {
					intent = new Intent();
				}
	
				// When not logged in, the user is sent to login without submitting; nothing
				// resumes the submission afterwards, so submit must be pressed again.
				if (!MyApplication.getLoginFlag()) {
					DialogUtils.showToastMsg(mContext, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// The store tab needs only a time; the visit tab needs a time and an address,
					// checked left to right so only the first missing item shows a toast.
					switch (TAB) {
					case 0:
						if (!judgeIsEmptyOfServiceTime()) {
							commitOrder();
						}
						break;
					case 1:
						if (!judgeIsEmptyOfServiceTime_visit() && !judgeIsEmptyOfServiceAddress()) {
							commitOrder_visit();
						}
						break;
					}
				}
	
				break;

		}

	}


	/**
	 * Runs on the main looper; what 100 means success and 101 failure, and other codes are not
	 * handled.
	 */
	final class CommitStoreOrderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					// Saves ISSTORE as true in shared preferences before leaving the screen.
					CommonUtil.saveBooleanOfSharedPreferences(mContext, "ISSTORE", true);
					CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
					// Keeps the response so jumpOrderDetailAtyOfStore can read its orderID.
					serviceTime_jsonObj = commitOrder_Thread.getResponse();
					Toast_Util.showToast(mContext, "提交订单成功");
	
					// 成功----跳转--orderDetail界面
					jumpOrderDetailAtyOfStore();
					break;
	
				case 101:
					CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
	
				String errorMsg = commitOrder_Thread.getMessage();
				int errorCode = commitOrder_Thread.getCode();
				CommonUtil.log("提交订单后返回的错误code：" + errorCode);
				// Codes 600 to 1000 inclusive, such as 700, show the generic download-failure
				// string; any other code, such as 500, shows the task's own message.
				if (errorCode >= 600 && errorCode <= 1000) {
					DialogUtils.showToastMsg(mContext, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
	
					Toast_Util.showToast(mContext, errorMsg);
				}
				break;
			}

		}

	}

	final class CommitVisitOrderHandler extends Handler {
		/**
		 * Same handling as CommitStoreOrderHandler, but success opens the visit order detail.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
	
					CommonUtil.saveBooleanOfSharedPreferences(mContext, "ISSTORE", true);
	
					CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
					serviceTime_jsonObj = commitOrder_Thread.getResponse();
	
				Toast_Util.showToast(mContext, "提交订单成功");
				// 成功----跳转--orderDetail界面
				jumpOrderDetailAtyOfVisit();
				break;
	
				case 101:
					CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
					String errorMsg = commitOrder_Thread.getMessage();
					int errorCode = commitOrder_Thread.getCode();
					CommonUtil.log("提交订单后返回的错误code：" + errorCode);
					// Same 600 to 1000 inclusive range as the store handler chooses between the
					// generic text and the task's message.
					if (errorCode >= 600 && errorCode <= 1000) {
						DialogUtils.showToastMsg(mContext, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					} else {

						Toast_Util.showToast(mContext, errorMsg);
					}
					break;
			}

		}

	}

	@Override
	public void onScroll(int scrollY) {
		// Pins the tab bar: it sits at the in-flow tab's top until the scroll passes it, then
		// follows the scroll offset. With that top at 600px, scrollY 200 places the bar at 600 and
		// scrollY 900 at 900.
		int scrollY_1 = Math.max(scrollY, layout_appoint_tab.getTop());
		// Keeps the bar's current width and height and moves only its vertical position.
		layout_appoint_tab_top.layout(0, scrollY_1, layout_appoint_tab_top.getWidth(), scrollY_1
				+ layout_appoint_tab_top.getHeight());

	}

	final class UserAddressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Handles the default-address result: 100 loads the list, 101 shows a failure toast,
			// and -99999 shows the not-connected dialog.
			switch (msg.what) {
				case 100:
					CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
	
					// The list is read from the task only on success; on failure address_list
					// stays null, so no default address is applied.
					address_list = getUserAddressList.getAddressList();
	
					getMorenAddress();
					break;
				case 101:
					CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
	
					DialogUtils.showToastMsg(mContext, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			case -99999:
	
				CustomDialogProgressHandler.getInstance().setCustomDialog(mContext, getString(R.string.common_toast_net_not_connect), true);
			break;
			}
			// Runs after every message, success or not, so the service data and both pages are
			// built as soon as the address request reports any result; a second message would
			// build them again.
			getJsonObject_serDetail();

		}
	}

}
