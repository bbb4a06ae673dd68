/*
 * Builds and submits an appointment order for one service. It fills the screen from the launching
 * Intent, loads the user's default address, and lets the user pick a clock count, a service time,
 * a technician, an optional bed and a coupon while it keeps a running total. Every network call
 * runs a request object on a new Thread and reports to one of four Handler subclasses, which reads
 * the result back from that same request field on the main thread, so each field is assigned
 * before its thread starts. Prices flow one way: serviceFeeText feeds updateServiceFee, whose
 * serviceFee feeds updateTotal together with bedFee, couponPrice and the traffic fee held in
 * HandleServiceTimeUtil. Picking a technician needs a time and an address first, and changing the
 * clock count clears the chosen time, so the user must pick again in that order before submitting.
 */
package com.eldelix.activity.visit_appoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_SelectTechnian_DialogInterface;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.bean.SelectTTechnicalObject;
import com.eldelix.bean.SendTechnicalObject;
import com.eldelix.dialog.widget.ActionSheetDialog;
import com.eldelix.fragment.FragmentIndex2;
import com.eldelix.fragment.OrderDetailActivity;
import com.eldelix.net.request.AddressListRequest;
import com.eldelix.net.request.CouponListRequest;
import com.eldelix.net.request.ServiceTimeRequest;
import com.eldelix.net.request.SubmitOrderRequest;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.HandleServiceTimeUtil;
import com.eldelix.util.SaveNumPointCountsUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Behaviour depends on the extra "TYPE". With 0 the user chooses a technician later. With 1 the
 * technician arrives already fixed through a SendTechnicalObject extra. Any other value leaves all
 * service fields at their empty defaults.
 */
public class ApponitmentActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backButton;// 返回按钮
	/**
	 * 服务部分
	 */
	private ImageView arrowIcon, sitTypeImage, serviceImage, premiumIcon,
			specialIcon;// 右箭头、预约服务的图片
	private TextView serviceNameView, durationView, specialPriceView,
			premiumPriceView;// 服务名称、时长、特级、高级价格
	private Button plusButton, minusButton;// 加，减按钮
	private TextView countView;// 显示选择的钟数
	/**
	 * One Intent object is shared by the address, technician, coupon and login launches. Each use
	 * only changes its target with setClass, so extras put on it for an earlier launch stay
	 * attached for later ones.
	 */
	private Intent intent = null;
	/**
	 * 技师部分
	 */
	private JSONObject responseJson = null;// 同步数据接口响应的jsonobject
	/**
	 * Empty means no technician is chosen, and submit refuses to send while it is empty. Type 1
	 * fills it from the Intent and type 0 fills it in showTechnician. In type 0 a new address or a
	 * clock change clears it again.
	 */
	private String technicianId = "";// 服务技师ID
	/**
	 * Public static hook, set each time the technician picker is opened. Any caller of
	 * recallSelectedTechnican passes a JSON string, which is applied through showTechnician, the
	 * same as the 2002 activity result.
	 */
	public static Appoint_SelectTechnian_DialogInterface technicianCallback;// 选择技师回调
	/**
	 * 地址部分
	 */
	private TextView serviceAddressView, contactNameView, contactPhoneView, clockLengthView;// 服务地址、联系人、联系电话、时长控件
	private RelativeLayout serviceAddressLayout, contactNameLayout, contactPhoneLayout;// 服务地址Layout、联系地址Layout、联系电话Layout
	private View serviceAddressLine, contactNameLine;
	/**
	 * 技师部分
	 */
	private RelativeLayout technicianLayout;// 技师layout
	private TextView technicianView;// 选择技师
	/**
	 * 服务时间部分
	 */
	public static Activity activity;
	private RelativeLayout serviceTimeLayout;// 服务时间Layout
	TextView serviceTimeView;// 服务时间
	private String technicianName = "";
	/**
	 * 床位费
	 */
	private RelativeLayout bedLayout;// 请求床layout
	CheckBox bedCheckBox;// 选择请求床
	private TextView bedFeeView;// 床位费View
	/**
	 * Bed charge added in updateTotal: 20 after setBed(true), and 0 after clearBed or
	 * setBed(false).
	 */
	private static int bedFee = 0;// 床位费
	/**
	 * 交通费
	 */
	RelativeLayout trafficFeeLayout;
	TextView trafficFeeView;
	/**
	 * 优惠卷
	 */
	private RelativeLayout couponLayout;// 优惠券Layout
	private TextView couponPriceView;// 优惠券价格
	private String specialPrice = "";// 服务特级价格
	private String premiumPrice = "";// 服务高级价格
	/**
	 * Unit price of the grade currently applied, as a decimal string that updateServiceFee parses.
	 * applyGradeStyle sets it to specialPrice, premiumPrice or "0".
	 */
	private String serviceFeeText = "0";// 所选级别的服务单价
	private String serviceId = "";// 服务ID
	private String skillGrade = "";// 服务技师级别
	private String serviceImageUrl = "";// 服务图片地址
	private String sitType = "";// 卧坐
	private String serviceName = "";// 服务名称
	private String serviceMinutes = "";// 服务时间分钟
	private String limitNumber = "";// 限订人数
	private String technicianSex;// 技师性别
	/**
	 * Stays null until showAddress sees a contact sex of "男" or "女". It is passed as the sex field
	 * when the technician list is opened.
	 */
	private String sexCode;// 联系人性别：1男，2女
	private String address;// 选择地址---处理时间接口
	private String addressId;// 选择地址ID
	/**
	 * Value handed back by the time dialog and sent as dateTime and serviceTime. resetServiceTime
	 * sets it to null, and isServiceTimeEmpty treats null and empty alike.
	 */
	String serviceTime = "";// 服务时间
	String serviceTimeText = "";
	/**
	 * 设置服务钟数
	 */
	private int serviceCount = 1;// 服务钟钟数；
	/**
	 * Sent as dayCount with every service time request. Nothing on this screen changes it.
	 */
	private String dayCount = "4";// 提交服务天数
	/**
	 * Clock count shown in countView. The plus and minus buttons hold it between 1 and 4.
	 */
	private int count = 1;// 选择钟数
	private TextView serviceFeeView;// 特级或者高级服务费
	private TextView clockView;// 显示点钟数的TextView
	private TextView countFeeView;// 服务费
	private TextView countFeeSummaryView;// 服务费
	private int durationMinutes;// 服务时长分钟
	private static TextView totalView;// 总计
	/**
	 * 底部费用显示
	 */
	private TextView bottomBedFeeView;
	TextView bottomTrafficFeeView;// 显示交通费
	private String userName;
	private String userArea;
	/**
	 * Never set directly, only through updateServiceFee, so serviceFeeText and serviceCount must
	 * be current before it is recomputed.
	 */
	private double serviceFee;// 服务费
	private double totalFee;// 总计金额
	/**
	 * 提交按钮
	 */
	private Button commitButton;// 提交按钮
	/**
	 * 备注
	 */
	private EditText remarkEdit;

	private View bedLine;// 请求床分割线
	View trafficLine;// 交通费分割线

	/**
	 * Request codes for startActivityForResult. onActivityResult accepts address results only with
	 * RESULT_OK, technician results only with result code 2002, and coupon results only with 3003.
	 */
	private final int addressRequestCode = 1000;
	private final int reservedRequestCode = 4000;
	private final int technicianRequestCode = 2000;
	private final int couponRequestCode = 3000;

	private JSONObject serviceDetail;// 服务详情返回的json对象;
	private String serDetailJson;

	private JSONObject couponListJson = null;
	private String couponJsonText = null;
	/**
	 * couponPrice is subtracted in updateTotal through Double.parseDouble, so any value stored
	 * here must parse as a number. couponId stays null until a coupon is chosen and is then put
	 * into the submit parameters as null.
	 */
	private String couponId, couponPrice = "0";
	private String addressJsonText = null;
	private JSONObject defaultAddress = null;
	private String technicianJsonText = null;
	private JSONObject unusedJson = null;
	private String unusedText = null;

	private AddressListRequest addressRequest = null;
	private CouponListRequest couponRequest = null;
	private SubmitOrderRequest submitRequest = null;
	private ServiceTimeRequest serviceTimeRequest;
	/**
	 * These are created in onCreate on the main thread, so each one handles its messages there and
	 * may update views.
	 */
	private Handler technicianHandler, addressHandler, couponHandler, submitHandler;
	private ArrayList<JSONObject> addressList = new ArrayList<JSONObject>();
	public ArrayList<JSONObject> couponList = new ArrayList<JSONObject>();

	/**
	 * Sent as isBed: "1" with a bed and "0" without. It is empty only if neither setBed nor
	 * clearBed has run yet.
	 */
	private String bedFlag = "";
	private String unusedString = "";

	private int type = -1;// 为服务主页跳转--0，为搜索技师跳转--1
	private SendTechnicalObject sendTechnicalObject;
	private SelectTTechnicalObject selectTechnicalRequest;

	/**
	 * Wires the views and listeners, copies the service data (and for type 1 the technician data)
	 * out of the Intent, renders the header, then starts the default address request.
	 * getIntent().getExtras() must not be null, because "TYPE" is read from it without a check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_appointment);
		// Stored in the static field before any request is built, because every request, dialog
		// and toast below uses it as the context.
		activity = this;
		// 控件实例化
		backButton = (LinearLayout) findViewById(R.id.ll_back1);// 返回按钮
		serviceImage = (ImageView) findViewById(R.id.iv_yuyue_icon);// 服务图片
		sitTypeImage = (ImageView) findViewById(R.id.iv_appoint_sitType);// 服务图片
																			// 卧坐
		serviceNameView = (TextView) findViewById(R.id.tv_serverName);// 服务名称
		durationView = (TextView) findViewById(R.id.tv_shijian);// 时间
		specialPriceView = (TextView) findViewById(R.id.tv_tejijiage);// 特级服务价格
		premiumPriceView = (TextView) findViewById(R.id.tv_gaojijiage);// 高级服务费
		premiumIcon = (ImageView) findViewById(R.id.iv_gaoji);// 高级服务标
		specialIcon = (ImageView) findViewById(R.id.iv_teji);// 特级服务标
		plusButton = (Button) findViewById(R.id.btn_jiahao);// 加号
		minusButton = (Button) findViewById(R.id.btn_jianhao); // 减号
		countView = (TextView) findViewById(R.id.tv_zhongshu);// 显示的钟数

		/**
		 * 地址信息模块
		 */
		serviceAddressLayout = (RelativeLayout) findViewById(R.id.layout_serviceAddress);// 服务地址
		contactNameLayout = (RelativeLayout) findViewById(R.id.layout_contact_name);// 预约服务地址联系人layout
		contactNameLine = (View) findViewById(R.id.view_contact_name);
		serviceAddressLine = (View) findViewById(R.id.line_serviceAddress);
		contactPhoneLayout = (RelativeLayout) findViewById(R.id.layout_contact_phone);// 预约服务联系电话layout
		serviceAddressView = (TextView) findViewById(R.id.tv_serviceAddress);// 预约服务地址
		contactNameView = (TextView) findViewById(R.id.tv_serviceAddress_contactName);// 预约服务地址联系人
		contactPhoneView = (TextView) findViewById(R.id.tv_serviceAddress_contactPhone);// 预约服务联系电话

		/**
		 * 服务时间模块
		 */
		serviceTimeView = (TextView) findViewById(R.id.tv_serviceTime);
		serviceTimeLayout = (RelativeLayout) findViewById(R.id.layout_serviceTime);// 服务时间layout
		/**
		 * 技师选择模块
		 */
		technicianLayout = (RelativeLayout) findViewById(R.id.layout_selectJishi);// 技师选择区域
		technicianView = (TextView) findViewById(R.id.tv_xuanzejishi);// 选择的技师名称

		/**
		 * 床位费模块
		 */
		bedLayout = (RelativeLayout) findViewById(R.id.layout_isbed);// 请求床layout
		trafficFeeLayout = (RelativeLayout) findViewById(R.id.layout_trafficFee);
		bedFeeView = (TextView) findViewById(R.id.tv_bedFee);// 床位费View
		trafficFeeView = (TextView) findViewById(R.id.tv_trafficFee);
		bedCheckBox = (CheckBox) findViewById(R.id.iv_selectBed);// 选择床位费

		arrowIcon = (ImageView) findViewById(R.id.im_xuanzejishi_next);// 技师右箭头

		/**
		 * 服务费部分
		 */
		serviceFeeView = (TextView) findViewById(R.id.tv_serviceFee);// 服务费
		clockView = (TextView) findViewById(R.id.tv_clock);// 服务钟数
		countFeeView = (TextView) findViewById(R.id.tv_countFee);// 下方左侧显示服务费
		bottomBedFeeView = (TextView) findViewById(R.id.tv_bottom_bedFee);// 下方显示床位费
		bottomTrafficFeeView = (TextView) findViewById(R.id.tv_bootom_trafficFee);// 下方显示交通费
		clockLengthView = (TextView) findViewById(R.id.tv_clockLength); // 下方显示时长
		totalView = (TextView) findViewById(R.id.tv_total);// 下方显示总额

		countFeeSummaryView = (TextView) findViewById(R.id.tv_countFee);// 下方右方显示服务费

		/**
		 * 分割线
		 */
		bedLine = (View) findViewById(R.id.view_isbed);// 床位费分割线
		trafficLine = (View) findViewById(R.id.view_trafficFee);

		/**
		 * 优惠券部分
		 */
		couponLayout = (RelativeLayout) findViewById(R.id.layout_selectDaijinquan);// 优惠券layout
		couponPriceView = (TextView) findViewById(R.id.tv_quanPrice);// 优惠券价格

		/**
		 * 支付
		 */
		remarkEdit = (EditText) findViewById(R.id.et_appoint_remark);// 备注
		commitButton = (Button) findViewById(R.id.bt_appoint_commit);// 提交按钮

		/**
		 * 控件监听事件
		 */
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		serviceTimeLayout.setOnClickListener(this);
		serviceAddressLayout.setOnClickListener(this);
		technicianLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Checking the box runs setBed, which sets bedFee to 20, and updateTotal then makes the
		// total follow at once. Unchecking drops the charge back to 0.
		bedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked == false) {
					// 设置不选中时的样式
					bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
					setBed(false);
				} else {
					// 设置选中的样式
					bedCheckBox.setBackgroundResource(R.drawable.icon_duigou_3x);
					setBed(true);
				}
				updateTotal();
			}
		});

		// The handlers must exist before any request starts below, since each request is built
		// with its handler.
		technicianHandler = new TechnicianHandler();
		addressHandler = new AddressHandler();
		couponHandler = new CouponHandler();
		submitHandler = new SubmitOrderHandler();
		/**
		 * 从服务主页或者精确搜索传来的的数据
		 */
		type = getIntent().getExtras().getInt("TYPE");
		switch (type) {
		case 0:// 从服务主页跳转:此时可以选择技师
			setTechnicianEnabled(true);
			serDetailJson = getIntent().getExtras().getString("jsonObject_serDetail");// 服务数据和技师数据
			// A parse failure leaves serviceDetail null, so every service field keeps its empty
			// default and the header shows blank values.
			if (serDetailJson != null) {
				try {
					serviceDetail = new JSONObject(serDetailJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Type 0 carries no technician, so no grade is applied here. serviceFeeText stays "0"
			// and the total stays at 0 until a technician is picked.
			if (serviceDetail != null) {
				serviceImageUrl = serviceDetail.optString("servImg", "");
				serviceId = serviceDetail.optString("servID", "");
				sitType = serviceDetail.optString("sitType", "");
				serviceName = serviceDetail.optString("servName", "");
				limitNumber = serviceDetail.optString("limitNu", "");
				serviceMinutes = serviceDetail.optString("servTime", "");
				specialPrice = serviceDetail.optString("servPriceSepcial", "");
				premiumPrice = serviceDetail.optString("servPriceHigh", "");
			}
			break;
		case 1:
			// Type 1 fixes the technician, so its row is made unclickable. Its grade, name and
			// prices come straight from the Intent object.
			setTechnicianEnabled(false);
			sendTechnicalObject = (SendTechnicalObject) getIntent().getExtras().getSerializable("sendTechnicalObject");
			if (sendTechnicalObject != null) {
				serviceImageUrl = sendTechnicalObject.servImg;
				serviceId = sendTechnicalObject.servID;
				sitType = sendTechnicalObject.sitType;
				serviceName = sendTechnicalObject.servName;
				serviceMinutes = sendTechnicalObject.servTime;
				limitNumber = sendTechnicalObject.limitNu;
				technicianSex = sendTechnicalObject.sex;

				technicianId = sendTechnicalObject.skillWorkerID;
				skillGrade = sendTechnicalObject.skillGrade;
				technicianName = sendTechnicalObject.skillWorkerName;
				specialPrice = sendTechnicalObject.servPriceSepcial;
				premiumPrice = sendTechnicalObject.servPriceHigh;

				// The bed row is considered only for a "卧" service. A "男" technician shows it and
				// a "女" technician hides it; any other sex value leaves its visibility untouched.
				if (sitType != null && sitType.equals("卧")) {
					if (technicianSex != null && technicianSex.equals("男")) {
						bedLayout.setVisibility(View.VISIBLE);
						bedLine.setVisibility(View.VISIBLE);
						clearBed();
					} else if (technicianSex != null && technicianSex.equals("女")) {
						bedLayout.setVisibility(View.GONE);
						bedLine.setVisibility(View.GONE);
						clearBed();
					}
				}
				// Applying the grade sets serviceFeeText and runs the fee and total updates. A
				// grade other than "特级" or "高级" applies no price, so the fee stays 0.
				String skillGrade = sendTechnicalObject.skillGrade;
				if (skillGrade != null && skillGrade.equals("特级")) {
					specialPrice = sendTechnicalObject.servPriceSepcial;
					applyGradeStyle(1);
				} else if (skillGrade != null && skillGrade.equals("高级")) {
					premiumPrice = sendTechnicalObject.servPriceHigh;
					applyGradeStyle(2);
				}
				technicianView.setText(technicianName + " " + skillGrade + "技师");
			}
			break;
		default:
			break;
		}

		/**
		 * 数据处理显示
		 */
		CommonUtil.log("-----------------sitType:" + sitType);
		// Rendering happens after the switch so both entry types share it. A sitType other than
		// "坐" or "卧" leaves the image unchanged.
		ImageLoader.getInstance().displayImage(serviceImageUrl, serviceImage);
		if ("坐".equals(sitType)) {
			sitTypeImage.setImageResource(R.drawable.img_service_item_sit);
		} else if ("卧".equals(sitType)) {
			sitTypeImage.setImageResource(R.drawable.img_service_item_lay);
		}
		serviceNameView.setText(serviceName);
		durationView.setText(serviceMinutes + "分钟(" + limitNumber + "人起订)");
		specialPriceView.setText(specialPrice + "元");
		premiumPriceView.setText(premiumPrice + "元");

		// Computes the duration for one clock. For example, serviceMinutes "60" gives "时长:60分钟".
		updateDuration();
		/**
		 * 联网获取地址列表
		 */
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Asks only for the default address ("isDefault" = "1"). AddressHandler then shows the
		// first entry of the returned list.
		paramsMap.put("userID", MyApplication.getUserID());
		paramsMap.put("isDefault", "1");
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		addressRequest = new AddressListRequest(activity, addressHandler, paramsMap);
		// The request runs off the main thread and reports back through addressHandler. Its 100
		// and 101 branches close the progress dialog shown above.
		new Thread(addressRequest).start();
	}

	/**
	 * Dispatches first on resultCode, then on requestCode. Any pairing other than the three
	 * handled below is ignored. Each handled branch reads extras from data, so data must be
	 * non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case addressRequestCode:// 选择地址处理
				switch (type) {
				// The technician picker is opened with the address, so in type 0 a new address
				// drops the chosen technician and hides the bed row. Both grade prices are shown
				// again with a fee of 0.
				case 0:
					technicianId = "";
					bedLayout.setVisibility(View.GONE);
					bedLine.setVisibility(View.GONE);
					technicianView.setText("请选择服务技师");
					applyGradeStyle(3);
					setBed(false);
					break;
				// In type 1 the technician stays. Only the bed choice is reset, then the total is
				// recomputed, because clearBed does not update the total itself.
				case 1:
					clearBed();
					updateTotal();
					break;
				}
				// A malformed JSON string only logs the stack trace, and the previous address
				// stays shown.
				addressJsonText = data.getStringExtra("addressJsonObject");
				JSONObject addressJson;
				try {
					addressJson = new JSONObject(addressJsonText);
					showAddress(addressJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2002:
			switch (requestCode) {
			/**
			 * 选择技师处理
			 */
			case technicianRequestCode:
				// The returned JSON goes through showTechnician, which sets technicianId, the bed
				// row and the grade price.
				technicianJsonText = data.getStringExtra("selectedTechnicalObject");
				try {
					showTechnician(new JSONObject(technicianJsonText));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		case 3003:
			switch (requestCode) {
			/**
			 * 显示优惠券信息
			 */
			case couponRequestCode:
				// The extra is read under the key "cunponJsonObject", exactly as spelled.
				couponJsonText = data.getStringExtra("cunponJsonObject");
				try {
					JSONObject chooseCponJsonObject = new JSONObject(couponJsonText);
					couponId = chooseCponJsonObject.optString("couponID", "");
					// The price is shown negated, so "10" becomes "-10元", and updateTotal then
					// subtracts it from the total.
					couponPrice = chooseCponJsonObject.optString("couponPrice", "");
					CommonUtil.log("处理服务券couponID:" + couponId);
					CommonUtil.log("处理服务券couponPrice:" + couponPrice);

					Toast_Util.showToast(activity, "总价减免" + couponPrice + "元");
					couponPriceView.setText("-" + couponPrice + "元");
					// 服务费减免优惠券后 总计发生变化，所以重新统计
					updateTotal();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		}
	}

	/**
	 * true makes the technician row clickable and shows its arrow. false blocks clicks and hides
	 * the arrow with INVISIBLE, so the row keeps its layout space.
	 */
	private void setTechnicianEnabled(boolean data) {
		if (data == true) {
			technicianLayout.setClickable(true);
			arrowIcon.setVisibility(View.VISIBLE);
		} else {
			technicianLayout.setClickable(false);
			arrowIcon.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 显示地址信息
	 * 
	 * @param jsonAddress
	 */
	private void showAddress(JSONObject jsonAddress) {
		/**
		 * 显示地址信息并做相应的处理
		 */
		userArea = jsonAddress.optString("userArea", "");
		// address and addressId are kept for the technician picker and the submit call.
		// isAddressEmpty checks addressId.
		address = jsonAddress.optString("address", "");
		addressId = jsonAddress.optString("addressID", "");
		userName = jsonAddress.optString("userName", "");
		// The sex text is trimmed before it is compared. Any value other than "男" or "女" leaves
		// sexCode and the contact name text as they were.
		String sex = jsonAddress.optString("sex", "");
		if (!TextUtils.isEmpty(sex)) {
			if (sex.trim().equals("男")) {
				sexCode = "1";
				contactNameView.setText(userName + " 先生");
			} else if (sex.trim().equals("女")) {
				sexCode = "2";
				contactNameView.setText(userName + " 女士");
			}

		}

		// The shown address is userArea followed directly by address, with no separator.
		contactPhoneView.setText(jsonAddress.optString("mobile", ""));
		serviceAddressView.setText(userArea + address);
		// With no street address, the contact name and phone rows and their dividers are hidden.
		// Otherwise they are shown again.
		if ("".equals(address) || address == null) {
			contactNameLayout.setVisibility(View.GONE);// 预约服务地址联系人layout
			contactNameLine.setVisibility(View.GONE);
			contactPhoneLayout.setVisibility(View.GONE);// 预约服务联系电话layout
			serviceAddressLine.setVisibility(View.GONE);
		} else {
			contactNameLayout.setVisibility(View.VISIBLE);// 预约服务地址联系人layout
			contactNameLine.setVisibility(View.VISIBLE);
			contactPhoneLayout.setVisibility(View.VISIBLE);// 预约服务联系电话layout
			serviceAddressLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 处理技师信息的显示
	 * 
	 * @param technicianJson
	 */
	private void showTechnician(JSONObject technicianJson) {
		// technicianId is taken even when it is empty, so a JSON without "skillWorkerID" counts as
		// no technician at submit.
		String sex = technicianJson.optString("sex", "");
		technicianId = technicianJson.optString("skillWorkerID", "");
		// The bed row follows the same rule as type 1 in onCreate. clearBed runs in both known sex
		// cases, so a bed charge from an earlier technician is dropped.
		if (sitType != null && sitType.equals("卧")) {
			if (sex != null && sex.equals("男")) {
				bedLayout.setVisibility(View.VISIBLE);
				bedLine.setVisibility(View.VISIBLE);
				clearBed();
			} else if (sex != null && sex.equals("女")) {
				bedLayout.setVisibility(View.GONE);
				bedLine.setVisibility(View.GONE);
				clearBed();
			}
		}

		// The grade decides which unit price is charged. An unknown grade keeps the price applied
		// before.
		String skillGrade = technicianJson.optString("skillGrade", "");
		if (skillGrade != null && skillGrade.equals("特级")) {
			applyGradeStyle(1);
		} else if (skillGrade != null && skillGrade.equals("高级")) {
			applyGradeStyle(2);
		}
		technicianView.setText(technicianJson.optString("skillWorkerName", "") + " " + skillGrade + "技师");
	}

	/**
	 * 根据技师是特级或者高级显示特级高级价格
	 * 
	 * @param data
	 *            技师级别：1特级，2高级，3未选择
	 */
	private void applyGradeStyle(int data) {
		// Each case sets serviceFeeText, then calls updateServiceFee and then updateTotal. This
		// order matters because updateTotal reads the serviceFee that updateServiceFee has just
		// computed. Case 3 shows both prices and charges 0, so the total reads "总计:0.0元". Other
		// values change nothing.
		switch (data) {
		case 1:
			specialIcon.setVisibility(View.VISIBLE);
			specialPriceView.setVisibility(View.VISIBLE);
			premiumIcon.setVisibility(View.INVISIBLE);
			premiumPriceView.setVisibility(View.INVISIBLE);
			serviceFeeView.setText(specialPrice + "元");
			serviceFeeText = specialPrice;
			updateServiceFee();
			updateTotal();
			break;
		case 2:
			specialIcon.setVisibility(View.INVISIBLE);
			specialPriceView.setVisibility(View.INVISIBLE);
			premiumIcon.setVisibility(View.VISIBLE);
			premiumPriceView.setVisibility(View.VISIBLE);
			serviceFeeView.setText(premiumPrice + "元");
			serviceFeeText = premiumPrice;
			updateServiceFee();
			updateTotal();
			break;
		case 3:
			specialIcon.setVisibility(View.VISIBLE);
			specialPriceView.setVisibility(View.VISIBLE);
			premiumIcon.setVisibility(View.VISIBLE);
			premiumPriceView.setVisibility(View.VISIBLE);
			serviceFeeText = "0";
			serviceFeeView.setText("0元");
			updateServiceFee();
			updateTotal();
			break;
		}
	}

	/**
	 * 处理床位费
	 */
	private void clearBed() {
		// Resets bedFee, bedFlag, the drawable and the bottom text, but not the checkbox's checked
		// state, so the checkbox listener does not run. It does not recompute the total; callers
		// that need a new total run updateTotal afterwards.
		bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
		bottomBedFeeView.setText("");
		bedFee = 0;
		bedFlag = "0";
	}

	/**
	 * 选择床位后的处理
	 * 
	 * @param data
	 *            判断是否选择床位
	 */
	private void setBed(boolean data) {
		// The charge of 20 is written both to bedFee and into the displayed text, so changing one
		// means changing the other. Like clearBed, it leaves the total to the caller.
		if (data == true) {
			bedCheckBox.setBackgroundResource(R.drawable.icon_duigou_3x);
			bottomBedFeeView.setText("带床上门20元");
			bedFee = 20;
			bedFlag = "1";
		} else {
			bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
			bottomBedFeeView.setText("");
			bedFee = 0;
			bedFlag = "0";
		}
	}

	/**
	 * 每次购买一定后 重新计算服务金额
	 */
	private void updateServiceFee() {
		// An empty price counts as 0, and any other value must parse as a double. For example,
		// "128" with serviceCount 3 gives 384.0, formatted through saveTwoPointOfDouble.
		if (!TextUtils.isEmpty(serviceFeeText)) {
			serviceFee = Double.parseDouble(serviceFeeText) * serviceCount;
		} else {
			serviceFee = 0;
		}
		countFeeSummaryView.setText("=" + SaveNumPointCountsUtil.saveTwoPointOfDouble(serviceFee) + "元 ");
	}

	/**
	 * 每次购买商品后--重新计算服务时长
	 */
	private void updateDuration() {
		if (!TextUtils.isEmpty(serviceMinutes)) {
			// serviceMinutes must be a whole-number string for Integer.parseInt. For example, "45"
			// with serviceCount 2 gives 90 minutes. An empty value leaves durationMinutes and the
			// text unchanged.
			durationMinutes = serviceCount * Integer.parseInt(serviceMinutes);
			clockLengthView.setText("时长:" + durationMinutes + "分钟");
		}
	}

	/**
	 * 更新合计
	 */
	final void updateTotal() {
		// The total is computed only while serviceFee is above 0. Otherwise traffic, bed and
		// coupon amounts do not appear in it. Example: serviceFee 256, traffic "30", bedFee 20 and
		// couponPrice "50" give 256 + 30 + 20 - 50 = 256.
		CommonUtil.log("current_trafficFee:" + HandleServiceTimeUtil.current_trafficFee);
		CommonUtil.log("couponPrice:" + couponPrice);
		if (serviceFee > 0) {
			// The traffic fee is read from the shared HandleServiceTimeUtil field set by the time
			// dialog, not from this screen. An empty traffic fee counts as 0. couponPrice must
			// parse as a number, or parseDouble throws. This is why couponPrice starts as "0".
			double trafficFee = TextUtils.isEmpty(HandleServiceTimeUtil.current_trafficFee) ? 0 : Double.parseDouble(HandleServiceTimeUtil.current_trafficFee);
			totalFee = serviceFee + trafficFee + bedFee - Double.parseDouble(couponPrice.trim());
			// A coupon larger than the rest, such as "400" against 306, would give -94, so the
			// total is clamped to 0.
			if (totalFee < 0) {
				totalFee = 0;
			}
			totalView.setText("总计:" + SaveNumPointCountsUtil.saveTwoPointOfDouble(totalFee) + "元");
		} else {
			totalView.setText("总计:0.0元");
		}
	}

	/**
	 * 判断服务时间是否选择
	 * 
	 * @return
	 */
	private boolean isServiceTimeEmpty() {
		// The toast is shown here as a side effect, so callers chain these checks with && and only
		// the first missing item is reported.
		CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old:" + serviceTime);
		boolean isEmpty = false;
		if (TextUtils.isEmpty(serviceTime)) {
			Toast_Util.showToast(activity, "请选择服务时间");
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * 判断服务地址是否为空
	 * 
	 * @return
	 */
	private boolean isAddressEmpty() {
		boolean isEmpty = false;
		// Checks addressId rather than the address text, so an entry with an empty "addressID"
		// counts as not chosen.
		if ("".equals(addressId) || addressId == null) {
			Toast_Util.showToast(activity, "请选择服务地址");
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * 设置加号是否可用
	 * 
	 * @param data
	 */
	private void setPlusEnabled(boolean data) {
		// Disabling uses setClickable(false) plus a different drawable. onClick also checks the
		// bounds of count itself.
		if (data == true) {
			plusButton.setClickable(true);
			plusButton.setBackgroundResource(R.drawable.icon_jiaju_3x);
		} else {
			plusButton.setClickable(false);
			plusButton.setBackgroundResource(R.drawable.icon_jiahui_3x);
		}
	}

	/**
	 * 设置减号是否可用
	 * 
	 * @param data
	 */
	private void setMinusEnabled(boolean data) {
		// Mirror of setPlusEnabled, for the lower bound of 1.
		if (data == true) {
			minusButton.setClickable(true);
			minusButton.setBackgroundResource(R.drawable.icon_jianju_3x);
		} else {
			minusButton.setClickable(false);
			minusButton.setBackgroundResource(R.drawable.icon_jianhui_3x);
		}
	}

	/**
	 * 重置服务时间相关
	 */
	private void resetServiceTime() {
		// Runs after every clock count change. Duration, fee and total are recomputed for the new
		// count, then the chosen time is dropped, since the time list was requested with the
		// previous beltCount. In type 0 the technician is dropped too, while in type 1 the fixed
		// technician stays.
		updateDuration();
		updateServiceFee();
		updateTotal();
		// 重置服务时间选择
		serviceTime = null;
		serviceTimeText = null;
		if (type == 0) {
			technicianId = "";
			technicianView.setText(activity.getResources().getString(R.string.select_tech));
		}
		serviceTimeView.setText(activity.getResources().getString(R.string.select_service_time));
		// This colour marks the prompt state. The time callback sets a different colour once a
		// time is picked.
		serviceTimeView.setTextColor(Color.parseColor("#7b7f84"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back1:
			onBackPressed();
			break;
		case R.id.btn_jianhao:// 减号
			/**
			 * 服务钟数减去-每次减钟数重新计算服务费用并显示,重新计算总计
			 */
			if (count > 1) {
				// Example: at count 2, minus gives 1, which disables minus and re-enables plus.
				// resetServiceTime then recomputes the fee and clears the time.
				count--;
				countView.setText(count + "");// 显示点钟数
				serviceCount = count;
				clockView.setText("x" + serviceCount);
				if (count == 1) {
					setMinusEnabled(false);
				} else {
					setMinusEnabled(true);
				}
				if (count < 4 && count > 0) {
					setPlusEnabled(true);
				}
				resetServiceTime();
			}
			break;
		case R.id.btn_jiahao:// 加号
			/**
			 * 服务钟数加一--每次加钟数重新计算服务费用并显示,重新计算总计
			 */
			if (count < 4) {
				// Example: at count 3, plus gives 4, which disables plus, and minus is enabled
				// because count is above 1.
				count++;
				countView.setText(count + "");
				serviceCount = count;
				clockView.setText("x" + serviceCount);
				if (count == 4) {
					setPlusEnabled(false);
				} else {
					setPlusEnabled(true);
				}
				if (count > 1) {
					setMinusEnabled(true);
				}
				resetServiceTime();
			}
			break;
		case R.id.layout_serviceTime:// 选择服务时间
			/**
			 * 请求数据显示处理dialog--刷新数据后再显示
			 */
			timeRequested = true;
			// timeRequested, set just above, lets TechnicianHandler open the dialog for this
			// click. The parameters tie the time list to technicianId, which may still be empty in
			// type 0, to serviceId and to the current beltCount.
			final HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("skillWorkerID", technicianId);
			paramsMap.put("servID", serviceId);
			paramsMap.put("beltCount", serviceCount + "");
			paramsMap.put("dayCount", dayCount);
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			CommonUtil.log("请求服务时间列表参数------------handler_serviceTime：" + technicianHandler);
			// The field is replaced on each click, and TechnicianHandler reads its result and
			// errors from it, so it must be assigned before the thread starts.
			serviceTimeRequest = new ServiceTimeRequest(activity, technicianHandler, paramsMap);
			new Thread(serviceTimeRequest).start();
			break;
		case R.id.layout_serviceAddress:// 预约服务地址选择模块
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(this, AddressListActivity.class);
			// The address list is opened with "APPOINTMENT_VIEW" = 1001, and its answer comes back
			// through onActivityResult with addressRequestCode.
			intent.putExtra("APPOINTMENT_VIEW", 1001);
			startActivityForResult(intent, addressRequestCode);
			break;
		case R.id.layout_selectJishi:// 选择技师
			// A time and an address are required first, because both are passed to the technician
			// list below.
			if (!isServiceTimeEmpty() && !isAddressEmpty()) {
				// The callback is replaced each time the picker opens, and it parses the returned
				// string the same way as the activity result does.
				technicianCallback = new Appoint_SelectTechnian_DialogInterface() {
					@Override
					public void recallSelectedTechnican(String selectedTechnicalObject) {
						if (!TextUtils.isEmpty(selectedTechnicalObject))
							try {
								JSONObject selectedTechnical = new JSONObject(selectedTechnicalObject);
								showTechnician(selectedTechnical);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						;
					}
				};
				
				/**
				 * 跳转到选择技师界面
				 */
				if (intent == null) {
					intent = new Intent();
				}
				// The picker receives the service, the city from FragmentIndex2, the address, the
				// contact sex code, the chosen time and the clock count, as a Serializable under
				// "SelectTTechnicalObject".
				selectTechnicalRequest = new SelectTTechnicalObject();
				// 传递选择技师所需的参数
				selectTechnicalRequest.servID = serviceId;
				selectTechnicalRequest.city = FragmentIndex2.getCityCode();
				selectTechnicalRequest.address = address;
				selectTechnicalRequest.sex = sexCode;
				selectTechnicalRequest.dateTime = serviceTime;
				selectTechnicalRequest.beltCount = serviceCount + "";
				selectTechnicalRequest.addressID = addressId;

				intent.setClass(this, Select_ServiceTechnicianList_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SelectTTechnicalObject", selectTechnicalRequest);
				intent.putExtras(bundle);
				startActivityForResult(intent, technicianRequestCode);
			}
			break;
		case R.id.layout_selectDaijinquan:// 请求加载可用优惠券列表
			final HashMap<String, String> paramsMap2 = new HashMap<String, String>();
			paramsMap2.put("userID", MyApplication.getUserID());
			// Requests the user's coupons with "status" = "0". CouponHandler then decides whether
			// to open the coupon picker.
			paramsMap2.put("status", "0");
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			couponRequest = new CouponListRequest(activity, couponHandler, paramsMap2);
			new Thread(couponRequest).start();
			break;
		case R.id.bt_appoint_commit:// 提交按钮:提交数据验证
			// Login is checked before any field, so a logged-out user goes to LoginActivity
			// without seeing validation messages.
			if (!MyApplication.getLoginFlag()) {
				DialogUtils.showToastMsg(activity, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
				if (intent == null) {
					intent = new Intent();
				}
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			} else {
				// Checks run in the order time, address, technician and stop at the first missing
				// one. Only then is the order sent.
				if (!isServiceTimeEmpty() && !isAddressEmpty()) {
					// 判断技师是否为空
					boolean isTempty = false;
					if (TextUtils.isEmpty(technicianId)) {

						Toast_Util.showToast(activity, "请选择服务技师");
						isTempty = true;
					}
					if (!isTempty) {
						final HashMap<String, String> paramsMap3 = new HashMap<String, String>();
						paramsMap3.put("skillWorkerID", technicianId);
						paramsMap3.put("servID", serviceId);
						paramsMap3.put("beltCount", serviceCount + "");
						paramsMap3.put("serviceTime", serviceTime);
						paramsMap3.put("addressID", addressId);
						paramsMap3.put("userID", MyApplication.getUserID());
						// isBed carries bedFlag, the remark is read from the edit text at submit
						// time, and name is the contact userName from showAddress. No price is
						// among the parameters; the total exists only on this screen.
						paramsMap3.put("isBed", bedFlag);
						paramsMap3.put("couponID", couponId);
						paramsMap3.put("name", userName);
						paramsMap3.put("remark", remarkEdit.getText().toString());
						showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
						// SubmitOrderHandler reads the result and errors from this field, so it
						// must be set before the thread starts.
						submitRequest = new SubmitOrderRequest(activity, submitHandler, paramsMap3);
						new Thread(submitRequest).start();
					}
				}
			}
			break;
		}
	}

	/**
	 * 地址处理Handler
	 * 
	 */
	final class AddressHandler extends Handler {
		/**
		 * On 100 it takes the list from addressRequest and shows its first element. An empty list
		 * leaves the address unset, so submit will ask for one. On 101 a generic download failure
		 * toast is shown.
		 */
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				closeProgressDialog();
				addressList = addressRequest.getAddressList();
				CommonUtil.log("-----从获取地址列表中获取默认地址address_list:" + addressList);
				if (addressList.size() > 0) {
					defaultAddress = addressList.get(0);
					showAddress(defaultAddress);
				}
				break;
			case -99999:
				showNetErrorMessage(getString(R.string.common_toast_net_not_connect));
				break;
			case 101:
				closeProgressDialog();
				DialogUtils.showToastMsg(activity, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 服务时间相关：时间选择对话框、回调及请求标记
	 */
	private ActionSheetDialog timeDialog;
	private ChooseServiceTime_Inteface timeCallback;
	/**
	 * Set on each click of the time row and cleared when the dialog opens. TechnicianHandler opens
	 * a dialog only while it is set.
	 */
	private boolean timeRequested = false;

	/**
	 * 处理服务时间列表的handler
	 * 
	 */
	final class TechnicianHandler extends Handler {
		/**
		 * Handles the results of serviceTimeRequest. On 100 the response is handed to
		 * HandleServiceTimeUtil.getDayArray before the dialog is created, and the dialog receives
		 * timeCallback to report the picked time.
		 */
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				closeProgressDialog();
				responseJson = serviceTimeRequest.getResultJson();
				HandleServiceTimeUtil.getDayArray(responseJson);
				// 选择服务时间后的回调
				timeCallback = new ChooseServiceTime_Inteface() {
					@Override
					public void refreshDataOfAppointView(String serviceTime_old,
							String serviceTimeText_old) {
						// The picked time reaches this screen only through this callback. The
						// traffic fee is not passed in; it is read from
						// HandleServiceTimeUtil.current_trafficFee.
						serviceTime = serviceTime_old;
						serviceTimeText = serviceTimeText_old;
						serviceTimeView.setText(serviceTimeText);
						serviceTimeView.setTextColor(Color.parseColor("#c59358"));
						String trafficFee = HandleServiceTimeUtil.current_trafficFee;
						CommonUtil.log("-----------------预约界面：服务交通费用：" + trafficFee);
						// A fee of "0" or "" hides the traffic rows. Any other string is shown as
						// is and later parsed by updateTotal, so "15" adds 15 to the total.
						if ("0".equals(trafficFee) || "".equals(trafficFee)) {
							trafficFeeLayout.setVisibility(View.GONE);
							trafficLine.setVisibility(View.GONE);
							bottomTrafficFeeView.setText("");

						} else {
							trafficFeeLayout.setVisibility(View.VISIBLE);
							trafficLine.setVisibility(View.VISIBLE);
							trafficFeeView.setText(trafficFee + "元");
							bottomTrafficFeeView.setText(" 交通费" + trafficFee + "元");
						}

						updateTotal();
					}
				};
				// The dialog opens only if a click is pending and the activity is not finishing,
				// so no dialog is shown over a closing screen.
				if (timeRequested && ApponitmentActivity.this != null && !ApponitmentActivity.this.isFinishing()) {
					timeDialog = new ActionSheetDialog(ApponitmentActivity.this, timeCallback).builder();
					timeDialog.show();
					timeRequested = false;
				}

				break;
			case -99999:
				showNetErrorMessage(getString(R.string.common_toast_net_not_connect));
				break;
			case 101:
				closeProgressDialog();
				String submitMessage = serviceTimeRequest.getErrorMessage();
				int errorCode_submit = serviceTimeRequest.getErrorCode();
				CommonUtil.log("获取时间表返回的错误code：" + errorCode_submit);
				// Error codes from 600 to 1000 inclusive get the generic download failure text,
				// and any other code shows the server's message. The coupon and submit handlers
				// use the same split.
				if (errorCode_submit >= 600 && errorCode_submit <= 1000) {
					DialogUtils.showToastMsg(activity, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);

				} else {
					Toast_Util.showToast(activity, submitMessage);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 提交订单handler
	 * 
	 */
	final class SubmitOrderHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// On success the "ISSTORE" preference is set to false, the order detail screen
				// opens with the returned "orderID", and this screen finishes, so Back does not
				// return to the filled form.
				CommonUtil.saveBooleanOfSharedPreferences(activity, "ISSTORE", false);
				closeProgressDialog();
				responseJson = submitRequest.getResultJson();
				Toast_Util.showToast(activity, "提交订单成功");
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				intent.putExtra("orderID", responseJson.optString("orderID", ""));
				startActivity(intent);
				finish();
				break;
			case -99999:
				showNetErrorMessage(getString(R.string.common_toast_net_not_connect));
				break;
			case 101:
				closeProgressDialog();
				String submitMessage = submitRequest.getErrorMessage();
				int errorCode_submit = submitRequest.getErrorCode();
				CommonUtil.log("提交订单后返回的错误code：" + errorCode_submit);
				if (errorCode_submit >= 600 && errorCode_submit <= 1000) {
					DialogUtils.showToastMsg(activity, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);

				} else {
					Toast_Util.showToast(activity, submitMessage);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 优惠券handler
	 * 
	 */
	final class CouponHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				closeProgressDialog();
				// Both the list and its JSON form come from couponRequest, and the picker receives
				// the JSON string.
				couponList = couponRequest.getCouponList();
				couponListJson = couponRequest.getCouponJson();
				CommonUtil.log("可用优惠券：CouponList" + couponList);
				List<?> couponList2 = (List<?>) CommonUtil.emptyListToString2(couponList);
				// When CommonUtil.emptyListToString2 returns null, the coupon resets to none with
				// price "0", which keeps the parse in updateTotal valid, and no picker opens.
				if (couponList2 == null) {
					couponPrice = "0";
					couponId = "";
					couponPriceView.setText("0元");
					Toast_Util.showToast(activity, "您没有任何可使用的优惠券");
				} else {
					if (intent == null) {
						intent = new Intent();
					}
					// The picker answers through onActivityResult with result code 3003 and
					// couponRequestCode.
					intent.setClass(ApponitmentActivity.this, Appoint_selectCunpon_Activity.class);
					intent.putExtra("cunponList", couponListJson.toString());
					intent.putExtra("APPOINTMENT_VIEW", 1001);
					startActivityForResult(intent, couponRequestCode);
				}
				break;
			case -99999:
				showNetErrorMessage(getString(R.string.common_toast_net_not_connect));
				break;
			case 101:
				closeProgressDialog();
				String submitMessage = couponRequest.getErrorMessage();
				int errorCode_submit = couponRequest.getErrorCode();
				CommonUtil.log("获取可用优惠券返回的错误code：" + errorCode_submit);
				if (errorCode_submit >= 600 && errorCode_submit <= 1000) {
					DialogUtils.showToastMsg(activity, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);

				} else {
					Toast_Util.showToast(activity, submitMessage);
				}
				break;
			default:
				break;
			}
		}
	}

}
