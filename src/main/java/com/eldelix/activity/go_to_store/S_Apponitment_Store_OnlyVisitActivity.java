/*
 * Builds a booking screen for an in-store service. It loads the user's default address and reads
 * either a service or a preselected technician from the launching intent. The user then sets a
 * session count from 1 to 4, a grade, a time, a technician and a coupon before submitting an
 * order. Each network call runs a task on a new Thread and reports back through one of four
 * Handler subclasses, which switch on msg.what: 100 for success, 101 for failure and -99999 for no
 * connection. The intent extras are parsed only inside AddressHandler after the address request
 * answers, so the service name and prices appear after that first response. The public static
 * callback fields hold implementations that write a chosen coupon, address or technician into
 * shared fields such as couponPrice, skillWorkerId and addressID_default.
 */
package com.eldelix.activity.go_to_store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.SkillGradeList_Gridview_Adapter;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity_Store2;
import com.eldelix.activity.order.Appoint_selectCunpon_Activity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_SelectCounpon_Interface;
import com.eldelix.bean.Appoint_SelectTechnian_DialogInterface;
import com.eldelix.bean.Appoint_getAddress_Interface;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.custom_listview.CustomGridView;
import com.eldelix.dialog.widget.ActionSheetDialog;
import com.eldelix.fragment.OrderDetailActivity;
import com.eldelix.net.request.UserAddressListTask;
import com.eldelix.net.request.StoreOrderTask;
import com.eldelix.net.request.CouponListTask;
import com.eldelix.net.request.ServiceTimeRequest;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomDialogProgressHandler;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.HandleServiceTimeUtil;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.SaveNumPointCountsUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole booking state in instance fields. The handlers, the click listener and the
 * callbacks all read and write these same fields, so each recalculation uses whatever the last
 * event left there.
 */
public class S_Apponitment_Store_OnlyVisitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate and used as the Context for dialogs, toasts, intents and the network
	 * tasks; it is null before onCreate runs.
	 */
	public Activity activity;

	/**
	 * One Intent is created lazily and reused for the address, technician, coupon and login
	 * screens. Each use calls setClass again, and extras put on it by an earlier use stay on it.
	 */
	private Intent navIntent = null;
	/**
	 * Holds the last parsed response. ServiceTimeHandler stores the time-table response here, and
	 * OrderSubmitHandler later stores the order response, from which it reads orderID.
	 */
	private JSONObject order_obj = null;
	/** 页面布局 */
	private LinearLayout back_layout;
	private ImageView yuyue_icon_iv, fuwu_name_store_iv, fuwu_name_visit_iv, sitType_img, specail_icon_img,
			servicetech_next_iv;
	private TextView servName_tv, servTime_tv, servTejiJiage_tv, servOldTejiJiage_tv, technician_service_fee_tv,
			clockCount_tv, clockLength_tv, countFee_tv, bedFee_tv, serviceTime_tv, totalCount_tv,
			countFee_bottom_feeType_tv, selectDaijinquan_price_tv, technician_text;
	private CustomGridView serviceLevel_gv;
	private View serviceLevel_line, serviceAddress_bottom_line, contactName_bottom_line;
	private LinearLayout serviceLevel_layout;
	/** 加减号和中数 */
	private Button jia_btn, jian_btn;
	private TextView zhongshu_tv;
	/** 编辑服务地址布局 以及其它信息修改(联系人手机和地址详情) */
	private RelativeLayout ServiceAddress_rl, contactName_rl, contactPhone_rl;
	private TextView serviceAddress_tv, contactName_tv, contactPhone_tv;
	/** 选择时间 */
	private RelativeLayout ServiceTime_rl;
	private RelativeLayout selectJishi_rl;
	/** 优惠券 */
	private RelativeLayout selectDaijinquan_rl;
	private EditText appoint_remark;
	private Button appoint_commit_bt;
	// 网络handler
	private AddressHandler addressHandler;
	private ServiceTimeHandler serviceTimeHandler;
	private CouponHandler couponHandler;
	private OrderSubmitHandler orderHandler;
	/** 地址列表 */
	private ArrayList<JSONObject> addressList;
	// 上个页面传来的服务详情
	private String serviceDetail_jsonObj_str;
	/**
	 * Parsed service detail when the screen is opened with TYPE 0. It supplies the service id,
	 * duration, default price and the skillGradeList array.
	 */
	private JSONObject serviceDetail_jsonObj;
	/**
	 * Parsed technician-and-service object when the screen is opened with TYPE 1. It supplies a
	 * fixed technician and a servPrice in place of a grade list.
	 */
	private JSONObject sendTechnicalObject;

	/** 选择技师 */
	public static Appoint_SelectTechnian_DialogInterface callBackSelectTechnician;
	/** 选择优惠券的回调 */
	public static Appoint_SelectCounpon_Interface callBackCounpon;
	/** 选择地址的回调 */
	public static Appoint_getAddress_Interface callBackAddress;

	private ActionSheetDialog dialog;
	/**
	 * Starts as an implementation that only stores the two time strings. ServiceTimeHandler
	 * replaces it on every successful time-table response with one that also shows
	 * serviceTime_new, and passes that one to the ActionSheetDialog.
	 */
	private ChooseServiceTime_Inteface ChooseServiceTime_Inteface;
	/**
	 * Grade options taken from the service detail's skillGradeList array. It is filled only for
	 * TYPE 0 and is read by selectDefaultData and by the grade grid.
	 */
	private ArrayList<JSONObject> skillGradeList;// 服务级别列表
	/**
	 * Sent as servGradeID with the technician query and with the order. It stays null if no grade
	 * entry has isDefault "1" and no grade is tapped.
	 */
	String skillGradeId;// 服务级别

	/** 服务icon */
	private String service_icon = "";
	/** 服务方式(goHome) */
	String serviceType = null;
	/**
	 * Sent as servID with the time-table request, the technician list and the order. It is filled
	 * from the intent extras inside AddressHandler, so it is empty until the address request has
	 * answered.
	 */
	private String serviceId = "";
	private String serviceTypeName = "";
	private String DefaultPrice = "";
	private String lastPrice = "";
	private String Note = "";
	/**
	 * Unit price of one session, held as a string. It starts as "0" and is then set from
	 * defaultServPrice, from the default or tapped grade's skillGradePrice, or from servPrice for
	 * TYPE 1. When not empty it must parse as a double.
	 */
	String currentPrice = "0";// 当前服务级别的服务价格
	private String servTime = "";
	private String servPrice = "";
	private String limitNu = "";
	// 返回选中的时间段 拼接的
	private String serviceTime_old = "";
	/**
	 * Display form of the chosen time, shown in serviceTime_tv; serviceTime_old is the form sent
	 * to the server. Both are set to null whenever the session count changes.
	 */
	private String serviceTime_new = "";
	private String servGradePrice = "";
	private String servMarketPrice = "";

	private String skillWorkerId = "";// 服务技师id
	private String skillWorkerSex; // 技师性别
	private String skillGradeName;// 技师等级
	private String addressID = "";// 地址id
	private String userArea = "";// 区域名称
	private String userName = ""; // 当前用户的姓名
	private String mobile = "";// 当前用户的手机号
	private String address = "";// 详细地址
	/**
	 * currentPrice multiplied by count, as recomputed by countServiceFee. countTotal shows a
	 * non-zero total only when this value is above 0.
	 */
	private double servicePrice_double;// 服务费用

	/**
	 * Fee minus coupon, floored at 0. The value persists between calls and is overwritten only
	 * when couponPrice is not empty.
	 */
	private double totalCount;

	/**
	 * count multiplied by servTime, in minutes; for example, 2 sessions of "60" give 120.
	 */
	private int total_minute;

	/**
	 * Number of sessions, sent as beltCount. The plus and minus handlers keep it between 1 and 4.
	 */
	private int count = 1;// 服务的钟点数
	/**
	 * Sent as dayCount with the time-table request.
	 */
	private String totalDays = "4";
	/** 选择优惠券后，优惠券的价钱 */
	String couponPrice = "0";
	/** 优惠券id */
	String couponID;
	private final int MIN = 2000;
	private final int MAX = 3000;
	private JSONObject couponList_obj = null;
	private String couponList_str = null;
	/** 传递到技师列表的服务类型，2到店；1上门 */
	private String servType = "2";
	/** 技师名字 */
	private String chooseTechnicianName = null;
	private JSONObject addressList_jsonObj = null;
	public ArrayList<JSONObject> couponList = new ArrayList<JSONObject>();
	private String startTime = "";
	/** 获取 到店和上门预约界面传过来的意图 */
	private int type = -1;
	/**
	 * Set when the time row is tapped and cleared once the time sheet is shown, so a time-table
	 * response opens the sheet only after a tap.
	 */
	private boolean isShowDialog = false;

	private String siteType = "";
	/** 服务地址详情 */
	private String address_detail = "";
	private String area_name = "";
	private String unused_area_name = "";
	/**
	 * Id of the address currently shown. isEmptyServiceAdress checks this field, and it is sent as
	 * addressID with the technician query and with the order.
	 */
	private String addressID_default = "";

	/**
	 * Registers the activity with the application, binds the views and creates the four handlers
	 * here, so they use the main thread's Looper. It then starts the default-address request; the
	 * response to that request is also where the intent extras get read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_appointment_store_only_visit);
		activity = this;
		InitViews();
		// 网络操作
		addressHandler = new AddressHandler();
		serviceTimeHandler = new ServiceTimeHandler();
		couponHandler = new CouponHandler();
		orderHandler = new OrderSubmitHandler();
		// isDefault "1" asks for the default address; AddressHandler shows the first entry of
		// whatever list comes back.
		HashMap<String, String> addressList_params = new HashMap<String, String>();
		addressList_params.put("userID", MyApplication.getUserID());
		addressList_params.put("isDefault", "1");
		// This progress dialog is closed by AddressHandler on message 100 or 101.
		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(activity, null,
				getString(R.string.common_toast_net_prompt_submit));
		// The task is kept in a field because AddressHandler reads the parsed list back from it
		// with getAddressList.
		addressList_request = new UserAddressListTask(activity, addressHandler, addressList_params);
		// Runs the request off the main thread; its result arrives as a Message on addressHandler.
		new Thread(addressList_request).start();

		// First callback, which only records the two time strings without touching the view. The
		// callback built in ServiceTimeHandler replaces it before any time sheet is created.
		ChooseServiceTime_Inteface = new ChooseServiceTime_Inteface() {
			@Override
			public void refreshDataOfAppointView(String serviceTime_old, String serviceTime_new) {
				/**
				 * 刷新服务时间和服务时长
				 */
				S_Apponitment_Store_OnlyVisitActivity.this.serviceTime_old = serviceTime_old;
				S_Apponitment_Store_OnlyVisitActivity.this.serviceTime_new = serviceTime_new;

				CommonUtil.log("S_Apponitment_OnlyVisitActivity---刷新服务时间和服务时长---serviceTime_old:" + serviceTime_old);
				CommonUtil
						.log("S_Apponitment_OnlyVisitActivity---刷新服务时间和服务时长---serviceTime_new:" + serviceTime_new);

			}
		};
		/**
		 * 选择技师的回调接口
		 */
		bindTechnicianCallbackMethod();

		/**
		 * 选择优惠券的回调接口
		 */
		callBackCounpon = new Appoint_SelectCounpon_Interface() {
			// Receives the chosen coupon as a JSON string. An empty string is ignored, and a
			// malformed one is only logged through printStackTrace.
			@Override
			public void recallSelectCounpon(String couponList_obj_str) {
				try {
					if (!TextUtils.isEmpty(couponList_obj_str)) {
						JSONObject couponList_selected_obj = new JSONObject(couponList_obj_str);
						// optString turns missing keys into "", so couponID or couponPrice can be
						// empty. An empty couponPrice makes countTotal skip the deduction.
						couponID = couponList_selected_obj.optString("couponID", "");
						// 处理优惠券的价格
						couponPrice = couponList_selected_obj.optString("couponPrice", "");
						CommonUtil.log("处理服务券couponID:" + couponID);
						CommonUtil.log("处理服务券couponPrice:" + couponPrice);
						Toast_Util.showToast(activity, "总价减免" + couponPrice + "元");
						selectDaijinquan_price_tv.setText("-" + couponPrice + "元");
						// Recomputes the total from the servicePrice_double left by the last
						// countServiceFee. For example, 197.0 minus coupon "20" gives a total of
						// 177.
						countTotal();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		/** 选择服务地址后的回调 */
		callBackAddress = new Appoint_getAddress_Interface() {
			// Applies a chosen address that arrives as a JSON string; empty strings are ignored.
			@Override
			public void recallAddress(String address_obj_str) {
				try {
					if (!TextUtils.isEmpty(address_obj_str)) {
						JSONObject JSONObjectToString = new JSONObject(address_obj_str);
						showAddress(JSONObjectToString);
						// Only a screen opened from the service list (TYPE 0) drops its technician
						// when the address changes, because the technician list query includes
						// addressID. A preset TYPE 1 technician is kept.
						if (type == 0) {
							skillWorkerId = "";
							technician_text.setText(activity.getResources().getString(R.string.select_tech));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/** 初始化视图 */
	private void InitViews() {
		// Looks up every view once. The handlers and callbacks rely on these fields being non-null
		// afterwards.
		back_layout = (LinearLayout) findViewById(R.id.ll_back1);
		yuyue_icon_iv = (ImageView) findViewById(R.id.iv_yuyue_icon);
		fuwu_name_store_iv = (ImageView) findViewById(R.id.iv_fuwuName_store);
		fuwu_name_visit_iv = (ImageView) findViewById(R.id.iv_fuwuName_visit);
		sitType_img = (ImageView) findViewById(R.id.iv_appoint_sitType);
		servName_tv = (TextView) findViewById(R.id.tv_serverName);
		servTime_tv = (TextView) findViewById(R.id.tv_shijian);
		servTejiJiage_tv = (TextView) findViewById(R.id.tv_tejijiage);
		servOldTejiJiage_tv = (TextView) findViewById(R.id.tv_Oldtejijiage);
		specail_icon_img = (ImageView) findViewById(R.id.iv_teji);
		serviceLevel_gv = (CustomGridView) findViewById(R.id.gridView_level);
		serviceLevel_line = findViewById(R.id.layout_store_serviceLevel_bottomLine);
		serviceLevel_layout = (LinearLayout) findViewById(R.id.layout_store_serviceLevel);
		jia_btn = (Button) findViewById(R.id.btn_jiahao);
		jian_btn = (Button) findViewById(R.id.btn_jianhao);
		zhongshu_tv = (TextView) findViewById(R.id.tv_zhongshu);
		ServiceAddress_rl = (RelativeLayout) findViewById(R.id.layout_serviceAddress);
		contactName_rl = (RelativeLayout) findViewById(R.id.layout_contact_name);
		contactName_bottom_line = findViewById(R.id.view_contact_name);
		serviceAddress_bottom_line = findViewById(R.id.line_serviceAddress);

		contactPhone_rl = (RelativeLayout) findViewById(R.id.layout_contact_phone);
		serviceAddress_tv = (TextView) findViewById(R.id.tv_serviceAddress);
		contactName_tv = (TextView) findViewById(R.id.tv_serviceAddress_contactName);
		contactPhone_tv = (TextView) findViewById(R.id.tv_serviceAddress_contactPhone);
		serviceTime_tv = (TextView) findViewById(R.id.tv_serviceTime);
		ServiceTime_rl = (RelativeLayout) findViewById(R.id.layout_serviceTime);
		selectJishi_rl = (RelativeLayout) findViewById(R.id.layout_selectJishi);
		technician_text = (TextView) findViewById(R.id.tv_xuanzejishi);
		servicetech_next_iv = (ImageView) findViewById(R.id.im_xuanzejishi_next);

		// 费用
		technician_service_fee_tv = (TextView) findViewById(R.id.tv_serviceFee);
		clockCount_tv = (TextView) findViewById(R.id.tv_clock);
		// countFee_tv and countFee_bottom_feeType_tv both look up R.id.tv_countFee, so they refer
		// to the same TextView.
		countFee_tv = (TextView) findViewById(R.id.tv_countFee);
		bedFee_tv = (TextView) findViewById(R.id.tv_bottom_bedFee);
		clockLength_tv = (TextView) findViewById(R.id.tv_clockLength);
		totalCount_tv = (TextView) findViewById(R.id.tv_total);
		countFee_bottom_feeType_tv = (TextView) findViewById(R.id.tv_countFee);
		// 优惠券
		selectDaijinquan_rl = (RelativeLayout) findViewById(R.id.layout_selectDaijinquan);
		selectDaijinquan_price_tv = (TextView) findViewById(R.id.tv_quanPrice);

		// 备注
		appoint_remark = (EditText) findViewById(R.id.et_appoint_remark);
		appoint_commit_bt = (Button) findViewById(R.id.bt_appoint_commit);

		// Only these eight views report to onClick. The grade grid uses its own item listener,
		// which is set in AddressHandler.
		back_layout.setOnClickListener(this);
		jia_btn.setOnClickListener(this);
		jian_btn.setOnClickListener(this);
		appoint_commit_bt.setOnClickListener(this);
		ServiceTime_rl.setOnClickListener(this);
		selectJishi_rl.setOnClickListener(this);
		selectDaijinquan_rl.setOnClickListener(this);
		ServiceAddress_rl.setOnClickListener(this);

	}

	/**
	 * Kept so that AddressHandler can read the list from the finished task.
	 */
	private UserAddressListTask addressList_request = null;
	/**
	 * First entry of the returned address list, which is passed to showAddress.
	 */
	private JSONObject addressDefault_obj = null;

	/** 显示地址 */
	private void showAddress(JSONObject Address_obj) {
		// Copies the address fields into the shared state, with missing keys becoming "". If the
		// object has no addressID, addressID_default is empty, which later blocks the technician
		// and submit steps.
		area_name = Address_obj.optString("userArea", "");
		address_detail = Address_obj.optString("address", "");
		addressID_default = Address_obj.optString("addressID", "");
		userName = Address_obj.optString("userName", "");
		mobile = Address_obj.optString("mobile", "");
		// 根据性别显示 先生/女士
		String sex = Address_obj.optString("sex", "");
		// "男" appends 先生 and "女" appends 女士. Any other value, empty or not, leaves the previous
		// contact text unchanged.
		if (!TextUtils.isEmpty(sex)) {
			if (sex.trim().equals("男")) {
				contactName_tv.setText(userName + " 先生");
			} else if (sex.trim().equals("女")) {
				contactName_tv.setText(userName + " 女士");
			}
		}
		contactPhone_tv.setText(mobile);
		serviceAddress_tv.setText(area_name + address_detail);
		CommonUtil.log("userName：" + userName);
		CommonUtil.log("mobile：" + mobile);
		CommonUtil.log("userArea + address：" + area_name + address_detail);
		// The contact name and phone rows and their divider lines are shown only when the detail
		// address is not empty. Area plus detail is shown either way.
		if (!TextUtils.isEmpty(address_detail)) {
			contactName_rl.setVisibility(View.VISIBLE);
			contactName_bottom_line.setVisibility(View.VISIBLE);
			serviceAddress_bottom_line.setVisibility(View.VISIBLE);
			contactPhone_rl.setVisibility(View.VISIBLE);
		} else {
			contactName_rl.setVisibility(View.GONE);
			contactName_bottom_line.setVisibility(View.GONE);
			serviceAddress_bottom_line.setVisibility(View.GONE);
			contactPhone_rl.setVisibility(View.GONE);
		}
	}

	/** 从服务级别列表中获取默认的等级id和等级价格 */
	private void selectDefaultData() {
		// Takes the first entry whose isDefault is "1" and stops. If no entry matches,
		// skillGradeId, servGradePrice and currentPrice keep their earlier values. skillGradeList
		// must be non-null here.
		for (int i = 0; i < skillGradeList.size(); i++) {
			JSONObject defaultChooseData = skillGradeList.get(i);
			String isChoose = defaultChooseData.optString("isDefault", "");
			if ("1".equals(isChoose)) {
				skillGradeId = defaultChooseData.optString("skillGradeID", "");
				servGradePrice = defaultChooseData.optString("skillGradePrice", "");
				currentPrice = servGradePrice;
				break;
			}

		}

	}

	/** 设置服务级别的显示/隐藏 */
	private void setServiceLevel(boolean isChange) {
		// true shows the grade row and its divider. false hides both, as for a TYPE 1 technician
		// or for a service whose grade list is empty.
		if (isChange) {
			serviceLevel_line.setVisibility(View.VISIBLE);
			serviceLevel_layout.setVisibility(View.VISIBLE);
		} else {
			serviceLevel_line.setVisibility(View.GONE);
			serviceLevel_layout.setVisibility(View.GONE);
		}
	}

	/** 判断服务时间是否为空 为空返回true */
	private boolean isEmptyServiceTime() {
		// Also shows a toast when it returns true. The check is on serviceTime_old, which
		// resetShowData sets to null; TextUtils.isEmpty treats null as empty.
		boolean isEmptyServiceTime = false;
		CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old:" + serviceTime_old);
		if (TextUtils.isEmpty(serviceTime_old)) {
			isEmptyServiceTime = true;
			Toast_Util.showToast(activity, "请选择服务时间");
		}
		return isEmptyServiceTime;

	}

	/** 判断服务地址是否为空 为空返回true */
	private boolean isEmptyServiceAdress() {
		boolean isEmptyAdress = false;
		// Same pattern as the time check: it shows a toast and returns true when no address id is
		// held.
		if (TextUtils.isEmpty(addressID_default)) {
			isEmptyAdress = true;
			Toast_Util.showToast(activity, "请选择服务地址");
		}
		return isEmptyAdress;

	}

	/** 设置加号按钮是否可点 */
	private void setAddButtonEnabled(boolean enabled) {
		// Disabling calls setClickable(false) and swaps in the grey drawable; it does not call
		// setEnabled.
		if (enabled) {
			jia_btn.setClickable(true);
			jia_btn.setBackgroundResource(R.drawable.icon_jiaju_3x);
		} else {
			jia_btn.setClickable(false);
			jia_btn.setBackgroundResource(R.drawable.icon_jiahui_3x);
		}
	}

	/** 设置减号按钮是否可点 */
	private void setReduceButtonEnabled(boolean enabled) {
		if (enabled) {
			jian_btn.setClickable(true);
			jian_btn.setBackgroundResource(R.drawable.icon_jianju_3x);
		} else {
			jian_btn.setClickable(false);
			jian_btn.setBackgroundResource(R.drawable.icon_jianhui_3x);
		}
	}

	/** 加 */
	private void addService() {
		// Caps count at 4. From 3, a tap gives 4 and greys the plus button; at 4, the tap does
		// nothing. Any count above 1 re-enables the minus button.
		if (count < 4) {
			count = count + 1;
			zhongshu_tv.setText(count + "");
			if (count == 4) {
				setAddButtonEnabled(false);
			} else {
				setAddButtonEnabled(true);
			}
			if (count > 1) {
				setReduceButtonEnabled(true);
			}
			resetShowData();
		}

	}

	/**
	 * 重新计算：服务时长 、服务费用、总计，并重置已选的服务时间
	 */
	private void resetShowData() {
		// Order matters here: countServiceFee sets servicePrice_double, which countTotal then
		// reads.
		countTotalTime(servTime);
		countServiceFee();
		countTotal();
		// 清空已选的服务时间
		serviceTime_old = null;
		// The time table is requested with beltCount, so clearing both strings forces the user to
		// fetch and pick a time for the new count. isEmptyServiceTime blocks the technician and
		// submit steps until then.
		serviceTime_new = null;
		// As with an address change, only a TYPE 0 screen drops its technician here.
		if (type == 0) {
			skillWorkerId = "";
			technician_text.setText(activity.getResources().getString(R.string.select_tech));
		}
		clockCount_tv.setText("x" + count);
		serviceTime_tv.setText(activity.getResources().getString(R.string.select_service_time));
		serviceTime_tv.setTextColor(Color.parseColor("#7b7f84"));
	}

	/** 设置选择技师后的回调：返回技师Id、技师名字 */
	private void bindTechnicianCallbackMethod() {
		// Overwrites the static field with a callback that writes into this instance. The
		// select-technician click calls this method again right before it opens the list.
		callBackSelectTechnician = new Appoint_SelectTechnian_DialogInterface() {
			@Override
			public void recallSelectedTechnican(String selectedTechnican_obj_str) {
				// Empty strings are ignored. A malformed JSON string is only logged, and the
				// previous technician stays.
				if (!TextUtils.isEmpty(selectedTechnican_obj_str)) {
					try {
						JSONObject selectedTechnican_obj = new JSONObject(selectedTechnican_obj_str);
						skillWorkerSex = selectedTechnican_obj.optString("sex", "");
						skillWorkerId = selectedTechnican_obj.optString("skillWorkerID", "");
						// The label shows skillWorkerName, then a space, then the skillGrade
						// value. The sex is stored but not shown.
						String skillWorkerName_technician = selectedTechnican_obj.optString("skillGrade", "");
						String skillWorkerName_technician_technicianText = selectedTechnican_obj.optString(
								"skillWorkerName", "");
						technician_text.setText(skillWorkerName_technician_technicianText + " "
								+ skillWorkerName_technician);
						CommonUtil.log("Appoint_FragmentVisit-----到店预约界面：选择的技师：skillWorkerID：" + skillWorkerId);
						CommonUtil.log("Appoint_FragmentVisit-----到店预约界面：选择的技师：skillWorkerName："
								+ skillWorkerName_technician_technicianText);
						CommonUtil.log("Appoint_FragmentVisit-----到店预约界面：选择的技师：skillGrade：" + skillWorkerName_technician);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/** 计算总时间 */
	private void countTotalTime(String servTime) {
		CommonUtil.log("countTotalTime-----------------servTime:" + servTime);
		if (!TextUtils.isEmpty(servTime)) {
			// Runs only when servTime is not empty, and servTime must then parse as an int. With
			// count 3 and servTime "45", the label reads 时长:135分钟. An empty servTime leaves both
			// the label and total_minute unchanged.
			total_minute = count * Integer.parseInt(servTime);
			clockLength_tv.setText("时长:" + total_minute + "分钟");
		}
	}

	/** 计算服务费用 */
	void countServiceFee() {
		if (!TextUtils.isEmpty(currentPrice)) {
			servicePrice_double = Double.parseDouble(currentPrice) * count;
		} else {
			servicePrice_double = 0;
		}
		technician_service_fee_tv.setText(currentPrice + "元 ");
		countFee_bottom_feeType_tv.setText("=" + SaveNumPointCountsUtil.saveTwoPointOfDouble(servicePrice_double) + "元 ");

	}

	/** 计算总计（减去优惠券） */
	void countTotal() {
		CommonUtil.log("current_trafficFee:" + HandleServiceTimeUtil.current_trafficFee);
		CommonUtil.log("couponPrice:" + couponPrice);

		// When the fee is 0 or less, the text is fixed at 总计:0.0元 and totalCount is not changed.
		if (servicePrice_double > 0) {
			// 减去优惠券得价钱
			if (!TextUtils.isEmpty(couponPrice)) {
				// couponPrice is trimmed and must parse as a double. With fee 197.0 and coupon
				// "200" the result is -3.0, which the next check raises to 0.
				totalCount = servicePrice_double - Double.parseDouble(couponPrice.trim());
			}
			if (totalCount < 0) {
				totalCount = 0;
			}
			totalCount_tv.setText("总计:"
					+ SaveNumPointCountsUtil.saveTwoPointOfDouble(totalCount)
					+ "元");
		} else {
			totalCount_tv.setText("总计:0.0元");
		}
	}

	/**
	 * One listener serves all eight clickable views and dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back1:
			// 取消输入框的一切操作，关闭输入法
			CommonUtil.hideKeyboard(activity, appoint_remark);
			finish();
			break;

		// Keeps count at 1 or more. From 2, a tap gives 1 and greys the minus button; at 1, the
		// tap does nothing. Any count now below 4 enables the plus button again.
		case R.id.btn_jianhao:
			if (count > 1) {
				count = count - 1;
				zhongshu_tv.setText(count + "");
				if (count == 1) {
					setReduceButtonEnabled(false);
				} else {
					setReduceButtonEnabled(true);
				}
				if (count < 4 && count > 0) {
					setAddButtonEnabled(true);
				}
				// Recomputes duration, fee and total, and clears the chosen time, just as
				// addService does.
				resetShowData();
			}
			break;
		case R.id.btn_jiahao:
			addService();
			break;

		// Requests the time table for the current technician (which may be empty), service and
		// count. ServiceTimeHandler opens the sheet once the response arrives.
		case R.id.layout_serviceTime:
			// 服务时间
			isShowDialog = true;
			// The flag set just above lets the response open the sheet. ServiceTimeHandler
			// dismisses this progress dialog on message 100 or 101.
			showProgressDialog(getResources().getString(R.string.common_toast_net_prompt_submit));
			HashMap<String, String> servTime_params = new HashMap<String, String>();
			servTime_params.put("skillWorkerID", skillWorkerId);
			servTime_params.put("servID", serviceId);
			servTime_params.put("beltCount", count + "");
			servTime_params.put("dayCount", totalDays);
			servTime_params.put("goHome", "1");
			// The task is kept in a field so that ServiceTimeHandler can read its response,
			// message and code.
			ServiceTimeRequest = new ServiceTimeRequest(activity, serviceTimeHandler, servTime_params);
			new Thread(ServiceTimeRequest).start();
			break;
		case R.id.layout_serviceAddress:
			// 服务地址 跳转服务地址列表页面
			if (navIntent == null) {
				navIntent = new Intent();
			}
			// AddressListActivity receives the extra APPOINTMENT_VIEW 1005; the technician and
			// coupon screens get the same value.
			navIntent.setClass(activity, AddressListActivity.class);
			navIntent.putExtra("APPOINTMENT_VIEW", 1005);
			startActivity(navIntent);
			break;
		case R.id.layout_selectJishi:

			// Both checks must pass. The time check runs first, so when neither is set only the
			// time toast appears.
			if (!isEmptyServiceTime() && !isEmptyServiceAdress()) {

				/**
				 * 选择技师的回调
				 */
				bindTechnicianCallbackMethod();
				if (navIntent == null) {
					navIntent = new Intent();
				}
				// The technician list receives one JSON string under the key jsonObject. It
				// carries the service, count, chosen time (serviceTime_old), grade, servType "2"
				// and address id.
				JSONObject selectTech_obj = new JSONObject();
				try {
					selectTech_obj.put("servID", serviceId);
					selectTech_obj.put("beltCount", count + "");
					selectTech_obj.put("dateTime", serviceTime_old + "");
					selectTech_obj.put("servGradeID", skillGradeId);
					selectTech_obj.put("servType", servType);
					selectTech_obj.put("addressID", addressID_default);

					navIntent.setClass(activity, Select_ServiceTechnicianList_Activity_Store2.class);
					Bundle bundle = new Bundle();
					bundle.putString("jsonObject", selectTech_obj.toString());
					bundle.putInt("APPOINTMENT_VIEW", 1005);
					navIntent.putExtras(bundle);
					startActivity(navIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		// Fetches the user's coupons with status "0". CouponHandler then either opens the chooser
		// or resets the coupon to none.
		case R.id.layout_selectDaijinquan:
			// 选择优惠券
			HashMap<String, String> coupon_params = new HashMap<String, String>();
			coupon_params.put("userID", MyApplication.getUserID());
			coupon_params.put("status", "0");
			showProgressDialog(getResources().getString(R.string.common_toast_net_prompt_submit));
			couponListRequest = new CouponListTask(activity, couponHandler, coupon_params);
			new Thread(couponListRequest).start();
			break;
		// Submitting needs a login. Without one, the login screen opens and nothing is sent.
		case R.id.bt_appoint_commit:
			if (navIntent == null) {
				navIntent = new Intent();
			}
			if (!MyApplication.getLoginFlag()) {
				DialogUtils.showToastMsg(activity, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
				navIntent.setClass(activity, LoginActivity.class);
				startActivity(navIntent);
			} else {
				// After login, the same time and address checks as the technician step apply. The
				// technician is not checked, so skillWorkerID may be empty.
				if (!S_Apponitment_Store_OnlyVisitActivity.this.isEmptyServiceTime()
						&& !S_Apponitment_Store_OnlyVisitActivity.this.isEmptyServiceAdress()) {
					HashMap<String, String> orderSubmit_params = new HashMap<String, String>();
					orderSubmit_params.put("skillWorkerID", skillWorkerId);
					orderSubmit_params.put("servGradeID", skillGradeId);
					orderSubmit_params.put("servID", serviceId);
					// 服务类型：1上门，2到店
					orderSubmit_params.put("servType", "2");
					orderSubmit_params.put("beltCount", count + "");
					// 服务时间
					orderSubmit_params.put("serviceTime", serviceTime_old);
					orderSubmit_params.put("userID", MyApplication.getUserID());
					// couponID stays null until the coupon callback or an empty coupon list sets
					// it.
					orderSubmit_params.put("couponID", couponID);
					orderSubmit_params.put("remark", appoint_remark.getText().toString());
					orderSubmit_params.put("addressID", addressID_default);
					orderSubmit_params.put("client",
							"android");
					CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(activity, null,
							getString(R.string.common_toast_net_prompt_submit));
					// The circle progress dialog is shown first, and OrderSubmitHandler closes it
					// on message 100 or 101.
					orderSubmitRequest = new StoreOrderTask(activity, orderHandler, orderSubmit_params);
					new Thread(orderSubmitRequest).start();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Task objects are kept so that the handlers can read results from the finished requests.
	 */
	private ServiceTimeRequest ServiceTimeRequest;
	private CouponListTask couponListRequest;
	private String remark = "";

	private StoreOrderTask orderSubmitRequest;

	/**
	 * Handles the default-address response. Afterwards, for every message it receives, it reads
	 * the intent extras and fills in the service, price, grade and totals.
	 */
	final class AddressHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No connection: passes the not-connected text to setCustomDialog. The intent extras
			// below are still read.
			case -99999:
				CustomDialogProgressHandler.getInstance().setCustomDialog(activity,
						getString(R.string.common_toast_net_not_connect), true);
				break;
			case 100:
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				// Reads the list from the finished task; its first entry is treated as the default
				// address.
				addressList = addressList_request.getAddressList();

				CommonUtil.log("S_Apponitment_OnlyVisitActivity-----从获取地址列表中获取默认地址address_list:" + addressList);
				// emptyListToString3 must report the list as non-empty, and the size must be above
				// 0, before the first entry is used. Otherwise showAddress is not called.
				if (!CommonUtil.emptyListToString3(addressList) && addressList.size() > 0) {
					addressDefault_obj = addressList.get(0);
					showAddress(addressDefault_obj);
				}
				break;
			// Failure: closes the progress dialog and shows a generic download error. The service
			// data below is still loaded.
			case 101:
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				DialogUtils.showToastMsg(activity, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			default:
				break;

			}

			/** 从服务项目列表或者技师服务列表获取数据：服务 */
			Bundle bundle = getIntent().getExtras();
			// Runs after the switch for every message, so the service data is shown even when the
			// address request failed.
			CommonUtil.log("到店预约界面：bundle:" + bundle);
			if (null != bundle) {
				// Bundle.getInt returns 0 when TYPE is missing, so extras without TYPE are read as
				// a TYPE 0 launch. type stays -1 only when there are no extras at all.
				type = getIntent().getExtras().getInt("TYPE");
				CommonUtil.log("店铺--- 到店和上门预约界面：type" + type);
				switch (type) {
				// TYPE 0: a service chosen from the service list, which comes with a grade list
				// and no technician yet.
				case 0:
					// 从服务项目列表获取到的数据：服务
					serviceDetail_jsonObj_str = bundle.getString("jsonObject_serDetail");
					if (!TextUtils.isEmpty(serviceDetail_jsonObj_str)) {
						try {
							serviceDetail_jsonObj = new JSONObject(serviceDetail_jsonObj_str);
							if (serviceDetail_jsonObj != null) {

								// Missing keys become "". An empty serviceTimeLong skips the
								// duration calculation, and an empty defaultServPrice gives a fee
								// of 0 until a grade is applied.
								service_icon = serviceDetail_jsonObj.optString("servIcon", "");
								serviceType = serviceDetail_jsonObj.optString("goHome", "");
								serviceId = serviceDetail_jsonObj.optString("servID", "");
								siteType = serviceDetail_jsonObj.optString("sitType", "");
								serviceTypeName = serviceDetail_jsonObj.optString("serviceName", "");
								limitNu = serviceDetail_jsonObj.optString("limitNu", "");
								servTime = serviceDetail_jsonObj.optString("serviceTimeLong", "");
								DefaultPrice = serviceDetail_jsonObj.optString("defaultServPrice", "");
								servMarketPrice = serviceDetail_jsonObj.optString("marketPrice", "");
								// 对服务级别进行处理
								currentPrice = DefaultPrice;
								// 此处获取服务级别列表skillGradeList-->skillGrade_Str--》转JSONArray--》转List<JSONObject>
								try {
									// getJSONArray throws when skillGradeList is missing or is not
									// an array. The catch then skips the grade setup and leaves
									// the row's visibility unchanged, while the prices below are
									// still shown.
									skillGradeList = JsonUtil.jsonArray2List(serviceDetail_jsonObj
											.getJSONArray("skillGradeList"));
									CommonUtil.log("店铺仅上门预约界面：技师等级skillGradeList" + skillGradeList);
									// Shows the grade row only when emptyListToString2 returns
									// non-null. The default grade's price then replaces
									// DefaultPrice as currentPrice.
									if (CommonUtil.emptyListToString2(skillGradeList) != null) {
										setServiceLevel(true);
										/** 获取默认级别信息，在顶部显示 */
										selectDefaultData();
										CommonUtil.log("从服务级别中获取默认的的等级ID:" + skillGradeId);
										// The adapter is final so that the item listener can move
										// its selection highlight.
										final SkillGradeList_Gridview_Adapter adapter = new SkillGradeList_Gridview_Adapter(
												activity);
										serviceLevel_gv.setAdapter(adapter);
										adapter.add(skillGradeList);
										serviceLevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position,
													long id) {
												// Tapping a grade replaces the grade id, the unit
												// price and the market price. It also clears any
												// chosen technician and recomputes fee and total,
												// while the chosen time and the duration are kept.
												adapter.setSeclection(position);
												JSONObject selected_skillGradeID_obj = (JSONObject) parent
														.getAdapter().getItem(
																position);
												servGradePrice = selected_skillGradeID_obj.optString(
														"skillGradePrice", "");
												servMarketPrice = selected_skillGradeID_obj.optString("marketPrice", "");
												skillGradeId = selected_skillGradeID_obj.optString("skillGradeID", "");
												CommonUtil.log("S_storeAndVist-----选中的等级skillGradePrice:"
														+ servGradePrice);
												CommonUtil.log("S_storeAndVist-----选中的等级marketPrice:"
														+ servMarketPrice);
												CommonUtil.log("S_storeAndVist-----选中的等级servGradeID:" + skillGradeId);
												servTejiJiage_tv.setText(servGradePrice + "元");
												servOldTejiJiage_tv.setText(servMarketPrice + "元");
												// 市场价加删除线
												servOldTejiJiage_tv.getPaint().setFlags(
														Paint.STRIKE_THRU_TEXT_FLAG);
												// 价格
												currentPrice = servGradePrice;
												// 清空技师选择
												skillWorkerId = "";
												technician_text.setText(activity.getResources().getString(
														R.string.select_tech));
												countServiceFee();
												countTotal();
											}
										});

									} else {
										setServiceLevel(false);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Shows currentPrice, which is the default grade's price when one
								// was found and DefaultPrice otherwise. The market price gets a
								// strike-through.
								servTejiJiage_tv.setText(currentPrice + "元");
								servOldTejiJiage_tv.setText(servMarketPrice + "元");
								servOldTejiJiage_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					break;
				// TYPE 1: a service chosen from a technician's service list. The technician is
				// fixed in advance, servPrice is the unit price, and the grade row is hidden.
				case 1:
					// 从技师服务列表页面获取到的数据：技师
					String service_tech_jsonObj_str = bundle.getString("sendTechnicalObject");
					CommonUtil.log("获取技师的服务项目字符串：service_tech_jsonObj_str：" + service_tech_jsonObj_str);
					if (!TextUtils.isEmpty(service_tech_jsonObj_str)) {
						try {
							sendTechnicalObject = new JSONObject(service_tech_jsonObj_str);
							if (sendTechnicalObject != null) {
								// Presets skillWorkerId, so the time-table request and the order
								// include this technician from the start.
								skillWorkerId = sendTechnicalObject.optString("skillWorkerID", "");
								chooseTechnicianName = sendTechnicalObject.optString("skillWorkerName", "");
								skillGradeName = sendTechnicalObject.optString("skillGradeName", "");
								CommonUtil.log("到店 仅上门预约界面：根据技师：skillWorkerID：" + skillWorkerId);
								CommonUtil.log("到店仅上门预约界面：根据技师：skillWorkerName：" + chooseTechnicianName);
								CommonUtil.log("到店仅上门预约界面：根据技师：skillGradeName：" + skillGradeName);
								service_icon = sendTechnicalObject.optString("servLogoImg", "");
								serviceType = sendTechnicalObject.optString("goHome", "");
								serviceId = sendTechnicalObject.optString("servID", "");
								siteType = sendTechnicalObject.optString("sitType", "");
								serviceTypeName = sendTechnicalObject.optString("serviceName", "");
								limitNu = sendTechnicalObject.optString("limitNu", "");
								servTime = sendTechnicalObject.optString("serviceTimeLong", "");
								servPrice = sendTechnicalObject.optString("servPrice", "");
								servMarketPrice = sendTechnicalObject.optString("marketPrice", "");
								CommonUtil.log("到店仅上门预约界面：servPrice" + servPrice);
								currentPrice = servPrice;
								servTejiJiage_tv.setText(currentPrice + "元");
								servOldTejiJiage_tv.setText(servMarketPrice + "元");
								// 市场价加删除线
								servOldTejiJiage_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								setServiceLevel(false);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
				CommonUtil.log("-----------------sitType:" + siteType);
				// After either case, the icon, name and duration are shown. For any other type
				// value, these use the fields' initial values.
				ImageLoader.getInstance().displayImage(service_icon, yuyue_icon_iv);
				servName_tv.setText(serviceTypeName);
				servTime_tv.setText(servTime + "分钟");

				// goHome values "0", "1" and "2" each put a different icon to the right of the
				// name, with 5dp padding. An empty value removes the icon, and any other value
				// leaves the drawables as they were.
				if (!TextUtils.isEmpty(serviceType)) {
					if ("0".equals(serviceType)) {
						servName_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								activity.getResources().getDrawable(R.drawable.icon_store), null);
						servName_tv.setCompoundDrawablePadding(CommonUtil.dip2px(activity, 5));
					} else if ("1".equals(serviceType)) {
						servName_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources()
								.getDrawable(R.drawable.icon_door), null);
						servName_tv.setCompoundDrawablePadding(CommonUtil.dip2px(activity, 5));
					} else if ("2".equals(serviceType)) {
						servName_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.icon_men_dian), null);
						servName_tv.setCompoundDrawablePadding(CommonUtil.dip2px(activity, 5));
					}
				} else {
					servName_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}

				// Computes the initial duration, fee and total using currentPrice from the branch
				// above. It uses count 1 the first time, or the current count if this runs again.
				countTotalTime(servTime);
				countServiceFee();
				countTotal();
			}
		}
	}

	/**
	 * Handles the time-table response for the time row. On success it stores the response and
	 * passes it to HandleServiceTimeUtil.getDayArray. It then shows the ActionSheetDialog with a
	 * callback that writes the chosen time back.
	 */
	final class ServiceTimeHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No connection: shows a message dialog with the not-connected text.
			case -99999:
				showMessageDialog(activity.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				order_obj = ServiceTimeRequest.getResponse();

				// getDayArray receives the whole response before the sheet is built; the sheet
				// itself is given only the callback.
				HandleServiceTimeUtil.getDayArray(order_obj);

				// Replaces the field's callback with one that shows serviceTime_new in the
				// highlight colour. serviceTime_old is the value that isEmptyServiceTime checks
				// and the order sends.
				ChooseServiceTime_Inteface = new ChooseServiceTime_Inteface() {
					@Override
					public void refreshDataOfAppointView(String serviceTime_old, String serviceTime_new) {
						/**
						 * 通过回调接口刷新服务时间
						 */
						S_Apponitment_Store_OnlyVisitActivity.this.serviceTime_old = serviceTime_old;
						S_Apponitment_Store_OnlyVisitActivity.this.serviceTime_new = serviceTime_new;
						serviceTime_tv.setText(S_Apponitment_Store_OnlyVisitActivity.this.serviceTime_new);
						serviceTime_tv.setTextColor(Color.parseColor("#c59358"));
					}

				};

				// Opens the sheet only if the time row was tapped and the activity is not
				// finishing. The flag is then reset, so a later response does not open a second
				// sheet.
				if (isShowDialog && !S_Apponitment_Store_OnlyVisitActivity.this.isFinishing()) {
					dialog = new ActionSheetDialog(S_Apponitment_Store_OnlyVisitActivity.this,
							ChooseServiceTime_Inteface).builder();
					dialog.show();
					isShowDialog = false;
				}

				break;
			case 101:
				dismissProgressDialog();
				String errorMsg = ServiceTimeRequest.getMessage();
				int code = ServiceTimeRequest.getCode();
				CommonUtil.log("获取时间表返回的错误code：" + code);
				// Codes from 600 to 1000 inclusive get the generic download-failure text; any
				// other code shows the server's message.
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(activity, activity.getResources().getString(
							R.string.common_toast_net_down_data_fail), 0);
				} else {
					Toast_Util.showToast(activity, errorMsg);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Handles the coupon list response. A non-empty list opens the coupon chooser, and an empty
	 * one resets the coupon to none.
	 */
	final class CouponHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case -99999:
				showMessageDialog(activity.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				// Reads both the parsed list and the raw coupon data; the raw object is what gets
				// passed on as a string.
				couponList = couponListRequest.getCoupons();
				couponList_obj = couponListRequest.getCouponData();
				CommonUtil.log("可用优惠券：CouponList" + couponList);
				// The chooser opens only when emptyListToString2 returns non-null. It receives the
				// whole coupon data as the cunponList extra, plus APPOINTMENT_VIEW 1005.
				if (CommonUtil.emptyListToString2(couponList) != null) {
					if (navIntent == null) {
						navIntent = new Intent();
					}
					navIntent.setClass(activity, Appoint_selectCunpon_Activity.class);
					navIntent.putExtra("cunponList", couponList_obj.toString());
					navIntent.putExtra("APPOINTMENT_VIEW", 1005);
					startActivity(navIntent);
				} else {
					// No coupons: couponPrice goes back to "0", couponID becomes "", and the price
					// label reads 0元.
					couponPrice = "0";
					couponID = "";
					selectDaijinquan_price_tv.setText("0元");
					Toast_Util.showToast(activity, "您没有任何可使用的优惠券");
				}
				break;
			case 101:
				dismissProgressDialog();
				String errorMsg = couponListRequest.getMessage();
				// Same error split as the time table, except that the code comes from
				// getResultCode.
				int code = couponListRequest.getResultCode();
				CommonUtil.log("获取可用优惠券返回的错误code：" + code);
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(activity, activity.getResources().getString(
							R.string.common_toast_net_down_data_fail), 0);
				} else {
					Toast_Util.showToast(activity, errorMsg);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Handles the order submission. Success opens the new order's detail screen and closes this
	 * one; failure shows an error.
	 */
	final class OrderSubmitHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// 标记从到店预约提交了订单
				CommonUtil.saveBooleanOfSharedPreferences(activity, "ISSTORE", true);
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				order_obj = orderSubmitRequest.getResponse();
				Toast_Util.showToast(activity, "提交订单成功");
				// The detail screen receives orderID from the response, or "" if it is missing.
				// finish then removes this screen from the back stack.
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				intent.putExtra("orderID", order_obj.optString("orderID", ""));
				startActivity(intent);
				finish();

				break;
			case 101:
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				String msg_error = orderSubmitRequest.getMessage();
				int errorCode = orderSubmitRequest.getCode();
				CommonUtil.log("提交订单后返回的错误code：" + errorCode);
				// Same error split as the other handlers: codes from 600 to 1000 inclusive give
				// the generic text, and other codes give the server message.
				if (errorCode >= 600 && errorCode <= 1000) {
					DialogUtils.showToastMsg(activity, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(activity, msg_error);
				}
				break;
			// Only 100 and 101 are handled; any other what value, including -99999, does nothing
			// here.
			default:
				break;
			}
		}
	}

}
