/*
 * Books an in-store service appointment and submits it as an order. The TYPE extra selects the
 * entry path. From a service detail, the grade grid is shown and a technician may be picked. From
 * a technician, that technician is fixed and the grade grid is hidden. The user sets a count of 1
 * to 4, fetches and picks a time, and may add a technician, a coupon or a bed. Each network task
 * runs on its own thread and reports to one of three handlers on the UI thread. The fields
 * unitPrice, count, serviceFee, couponPrice, bedFeeAmount and serviceTime are shared state.
 * updateServiceFee must run before updateTotalFee, because the total reads serviceFee.
 */
package com.eldelix.activity.go_to_store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.SkillGradeList_Gridview_Adapter;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.order.Appoint_selectCunpon_Activity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity_Store;
import com.eldelix.activity.service.detail.ServiceDetail2;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_SelectTechnian_DialogInterface;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.custom_listview.CustomGridView;
import com.eldelix.dialog.widget.ActionSheetDialog;
import com.eldelix.fragment.DaoDianOrderDetailActivity;
import com.eldelix.net.request.CouponListTask;
import com.eldelix.net.request.ServiceTimeRequest;
import com.eldelix.net.request.StoreOrderTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.HandleServiceTimeUtil;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.SaveNumPointCountsUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在店预约
 */
public class S_Apponitment_InStoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created in onCreate on the main thread, so the no-argument Handler constructor binds each
	 * handler to the main looper. Their handleMessage bodies can therefore touch views.
	 */
	private Handler serviceTimeHandler;
	private Handler couponHandler;
	private Handler orderHandler;
	private RelativeLayout couponLayout;
	private Button commitButton;
	private TextView countFeeLabelView;
	private View serviceLevelBottomLine;
	private LinearLayout serviceLevelLayout;
	private ServiceTimeRequest serviceTimeTask;
	private JSONObject resultJson;
	/**
	 * Empty until the time picker callback fills it, and set to null whenever the count changes.
	 * isServiceTimeMissing checks it before technician selection and before submit.
	 */
	String serviceTime = "";
	private ArrayList<JSONObject> skillGradeList;
	private String couponId;
	private String skillGradePrice;
	private String skillGradeId;
	/**
	 * unitPrice times count, recomputed by updateServiceFee. updateTotalFee only reads it, so the
	 * two must be called in that order.
	 */
	private double serviceFee;
	private double totalFee;
	private String emptyText = "";
	/**
	 * Matched together with result code 2002 in onActivityResult before a technician selection is
	 * applied.
	 */
	private final int technicianRequestCode = 2000;
	/**
	 * Matched together with result code 3003 in onActivityResult before a coupon is applied.
	 */
	private final int couponRequestCode = 3000;
	private ChooseServiceTime_Inteface timeChooseListener;
	private JSONObject couponListJson = null;
	private String selectedCouponJson = null;
	private String couponPrice = "0";
	/**
	 * Sent as servType only to the technician list. The order submit puts a literal "1" instead.
	 */
	private String serviceType = "1";
	private String selectedTechnicianJson = null;
	private RelativeLayout selectTechnicianLayout;
	private CouponListTask couponTask = null;
	private StoreOrderTask orderTask = null;
	private Button plusButton;
	private Button minusButton;
	private TextView countView;
	private RelativeLayout serviceTimeLayout;
	private RelativeLayout bedLayout;
	private TextView selectTechnicianView;
	private TextView couponPriceView;
	private ImageButton backButton;
	private ImageView iconView;
	private ImageView sitTypeView;
	private TextView serviceNameView;
	private TextView durationView;

	private CustomGridView levelGridView;
	private TextView priceView;
	private ImageView specialIconView;
	private EditText remarkEdit;
	private Intent intent = null;

	private String serviceDetailString;
	private JSONObject serviceDetailJson;
	private JSONObject technicianJson;

	/**
	 * Empty means no technician is chosen. It is cleared when a grade is tapped, and it is sent to
	 * both the time request and the order.
	 */
	private String skillWorkerId = "";

	private String skillWorkerName = "";
	private String skillGradeName;
	private String serviceId = "";
	/**
	 * Mirrors bookCount after each stepper change. The fee, the duration and the request
	 * parameters read this copy.
	 */
	private int count = 1;
	private String dayCount = "4";
	private String serviceImageUrl = "";
	private String sitType = "";
	private String serviceName = "";
	private String defaultPrice = "";
	private String minServicePrice = "";
	private String maxServicePrice = "";
	private String servicePrice = "";
	/**
	 * Per-session price as a string, parsed in updateServiceFee. It comes from defaultServPrice,
	 * the default or tapped grade's skillGradePrice, or the technician's servPrice.
	 */
	private String unitPrice = "0";

	/**
	 * Static reference set in onCreate. It is used as the Context for tasks, toasts, dialogs and
	 * the grade adapter.
	 */
	public static Activity currentActivity;

	private String serviceTimeLong = "";
	private String limitNumber = "";
	CheckBox bedCheckBox;
	TextView bedFeeView;
	/**
	 * Static, 0 or 20, reset to 0 in onCreate. It is added into the total by updateTotalFee.
	 */
	static int bedFeeAmount = 0;
	/**
	 * Stays "" until the checkbox first changes, then holds "0" or "1". It is submitted as isBed.
	 */
	String bedSelected = "";
	/**
	 * Stepper value kept between 1 and 4 by the plus and minus branches of onClick.
	 */
	private int bookCount = 1;
	private String sex;
	private String placeholderText = "";
	/**
	 * Stays -1 when there are no extras. Case 0 is the service entry and case 1 the technician
	 * entry; any other value leaves the fields at their defaults.
	 */
	private int entryType = -1;
	/**
	 * Replaced each time the technician list is opened. Its callback ignores an empty string and
	 * otherwise parses the JSON and passes it to applySelectedTechnician.
	 */
	public static Appoint_SelectTechnian_DialogInterface technicianSelectListener;
	private ActionSheetDialog timePickerDialog;
	/**
	 * Set only by a tap on the time row. Count changes also call requestServiceTimes but leave
	 * this false, so the picker opens only after a tap, and the handler resets it once shown.
	 */
	private boolean showTimeDialog = false;
	TextView serviceTimeView;
	private TextView serviceFeeView;
	private TextView clockView;
	private TextView countFeeView;
	private TextView clockLengthView;
	/**
	 * count times serviceTimeLong in minutes, e.g. 2 × 60 = 120.
	 */
	private int serviceDuration;
	private TextView totalView;
	public ArrayList<JSONObject> couponList = new ArrayList<JSONObject>();
	private JSONObject couponArray;
	/**
	 * Text shown in the time row for the picked slot, cleared together with serviceTime.
	 */
	String serviceTimeLabel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds the views and click listeners, creates the handlers, then fills the screen from
		// the extras for the entry type.
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_appointment_instore);
		currentActivity = this;
		backButton = (ImageButton) findViewById(R.id.ibt_yuyue_back);
		iconView = (ImageView) this.findViewById(R.id.iv_yuyue_icon);
		sitTypeView = (ImageView) this.findViewById(R.id.iv_appoint_sitType);
		serviceNameView = (TextView) this.findViewById(R.id.tv_serverName);
		durationView = (TextView) this.findViewById(R.id.tv_shijian);
		priceView = (TextView) this.findViewById(R.id.tv_tejijiage);
		specialIconView = (ImageView) this.findViewById(R.id.iv_teji);
		levelGridView = (CustomGridView) findViewById(R.id.radioGroup_level);
		serviceLevelBottomLine=findViewById(R.id.layout_store_serviceLevel_bottomLine);
		serviceLevelLayout=(LinearLayout) findViewById(R.id.layout_store_serviceLevel);
		plusButton = (Button) findViewById(R.id.btn_jiahao);
		minusButton = (Button) findViewById(R.id.btn_jianhao);
		countView = (TextView) findViewById(R.id.tv_zhongshu);
		serviceTimeView = (TextView) findViewById(R.id.tv_serviceTime);
		serviceTimeLayout = (RelativeLayout) findViewById(R.id.layout_serviceTime);
		selectTechnicianLayout = (RelativeLayout) findViewById(R.id.layout_selectJishi);
		selectTechnicianView = (TextView) findViewById(R.id.tv_xuanzejishi);
		bedLayout = (RelativeLayout) findViewById(R.id.layout_isbed);
		bedCheckBox = (CheckBox) findViewById(R.id.iv_selectBed);
		nextArrowView = (ImageView) findViewById(R.id.im_xuanzejishi_next);
		serviceFeeView = (TextView) findViewById(R.id.tv_serviceFee);
		clockView = (TextView) findViewById(R.id.tv_clock);
		countFeeView = (TextView) findViewById(R.id.tv_countFee);
		bedFeeView = (TextView) findViewById(R.id.tv_bottom_bedFee);
		clockLengthView = (TextView) findViewById(R.id.tv_clockLength);
		totalView = (TextView) findViewById(R.id.tv_total);
		countFeeLabelView = (TextView) findViewById(R.id.tv_countFee);
		couponLayout = (RelativeLayout) findViewById(R.id.layout_selectDaijinquan);
		couponPriceView = (TextView) findViewById(R.id.tv_quanPrice);
		remarkEdit = (EditText) findViewById(R.id.et_appoint_remark);
		commitButton = (Button) findViewById(R.id.bt_appoint_commit);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		serviceTimeLayout.setOnClickListener(this);
		selectTechnicianLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// The bed choice updates its label, the bed fee in the total and bedSelected, which is
		// submitted as isBed. Each booking starts with no bed fee.
		bedFeeAmount = 0;
		// Each toggle swaps the icon, label, fee and flag, then recomputes only the total, since
		// the service fee does not depend on the bed.
		bedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0,boolean flag) {
				if (!flag) {
					bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
					bedCheckBox.setBackgroundResource(R.drawable.icon_baiyuan_3x);
					bedFeeView.setText("带床上门0元");
					bedFeeAmount=0;
					bedSelected="0";
				} else {
					bedCheckBox.setBackgroundResource(R.drawable.icon_duigou_3x);
					bedCheckBox.setBackgroundResource(R.drawable.icon_duigou_3x);
					bedFeeView.setText("带床上门20元");
					bedFeeAmount=20;
					bedSelected="1";
				}
				updateTotalFee();
			}
		});
		// The handlers must exist before any request starts, because each task is constructed with
		// one of them.
		serviceTimeHandler = new ServiceTimeHandler();
		couponHandler = new CouponHandler();
		orderHandler = new OrderSubmitHandler();

		Bundle bundle = getIntent().getExtras();

		CommonUtil.log("到店预约界面：bundle:"+bundle);
		
		// With no extras nothing is filled in, so the views keep their layout text and the fees
		// stay at zero.
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, so extras without TYPE take the service
			// entry path.
			entryType = getIntent().getExtras().getInt("TYPE");
			
			CommonUtil.log("到店预约界面：type"+entryType);
			
			switch (entryType) {
			case 0:// 服务项目-到店预约

				// Makes the technician row clickable and shows its arrow, so a technician can be
				// picked for this service.
				setTimeSelectable(true);
				serviceDetailString = getIntent().getExtras().getString("jsonObject_serDetail");
				// An empty or unparseable string leaves serviceDetailJson null, and the whole
				// block below is skipped.
				if (!TextUtils.isEmpty(serviceDetailString)) {
					try {
						serviceDetailJson = new JSONObject(serviceDetailString);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				if (serviceDetailJson != null) {
					serviceImageUrl = serviceDetailJson.optString("servIcon", "");
					CommonUtil.log("==============================================服务：imgUrl:" + serviceImageUrl);
					serviceId = serviceDetailJson.optString("servID", "");
					sitType = serviceDetailJson.optString("sitType", "");
					CommonUtil.log("-----------------------服务项目：sitType：" + sitType);
					serviceName = serviceDetailJson.optString("serviceName", "");
					limitNumber = serviceDetailJson.optString("limitNu", "");
					serviceTimeLong = serviceDetailJson.optString("serviceTimeLong", "");
					minServicePrice = serviceDetailJson.optString("minServPrice", "");
					maxServicePrice = serviceDetailJson.optString("maxServPrice", "");
					defaultPrice = serviceDetailJson.optString("defaultServPrice", "");
					// The default price is applied first. setupSkillGradeList may then replace
					// unitPrice with the default grade's price.
					priceView.setText(defaultPrice + "元");
					unitPrice = defaultPrice;
					updateServiceFee();
					updateTotalFee();
					try {
						// getJSONArray throws when skillGradeList is absent. The catch then leaves
						// the grade section's visibility as the layout set it.
						skillGradeList = JsonUtil.jsonArray2List(serviceDetailJson.getJSONArray("skillGradeList"));
						CommonUtil.log("预约界面：技师等级skillGradeList" + skillGradeList);
						setupSkillGradeList();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:// 技师-到店预约

				// The technician entry fixes the technician: the row is not clickable, the grade
				// grid is hidden, and the price comes from servPrice.
				setTimeSelectable(false);

				String service_tech_jsonObj_str=getIntent().getExtras().getString("sendTechnicalObject");
				
				CommonUtil.log("获取技师的服务项目：service_tech_jsonObj_str："+service_tech_jsonObj_str);
				
				if (!TextUtils.isEmpty(service_tech_jsonObj_str)) {
					try {
						technicianJson = new JSONObject(service_tech_jsonObj_str);
						if (technicianJson != null) {
							skillWorkerId = technicianJson.optString("skillWorkerID", "");
							skillWorkerName=technicianJson.optString("skillWorkerName","");
							skillGradeName=technicianJson.optString("skillGradeName","");
							CommonUtil.log("到店预约界面：根据技师：skillWorkerID："+skillWorkerId);
							CommonUtil.log("到店预约界面：根据技师：skillWorkerName："+skillWorkerName);
							CommonUtil.log("到店预约界面：根据技师：skillGradeName："+skillGradeName);
							serviceImageUrl = technicianJson.optString("servLogoImg", "");
							CommonUtil.log("==============================================技师：imgUrl:" + serviceImageUrl);
							serviceId = technicianJson.optString("servID", "");
							sitType = technicianJson.optString("sitType", "");
							serviceName = technicianJson.optString("serviceName", "");
							limitNumber = technicianJson.optString("limitNu", "");
							serviceTimeLong = technicianJson.optString("serviceTimeLong", "");
							servicePrice = technicianJson.optString("servPrice", "");
							minServicePrice = technicianJson.optString("minServPrice", "");
							maxServicePrice = technicianJson.optString("maxServPrice", "");
							defaultPrice = technicianJson.optString("defaultServPrice", "");
						
							setServiceLevelVisible(false);
							// The label joins name and grade with a space, e.g. "Li Senior".
							// skillGradeId stays null on this path.
							selectTechnicianView.setText(skillWorkerName+" "+skillGradeName);
							priceView.setText(servicePrice + "元");
							unitPrice = servicePrice;
							updateServiceFee();
							updateTotalFee();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			CommonUtil.log("-----------------sitType:" + sitType);
			// Runs for both entry types once serviceTimeLong is known. count is still 1 here, so
			// the duration equals one session.
			ImageLoader.getInstance().displayImage(serviceImageUrl, iconView);
			serviceNameView.setText(serviceName);
			durationView.setText(serviceTimeLong + "分钟");
			updateServiceDuration();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code first and checks the request code inside. Other codes,
		// such as a cancelled pick, change nothing.
		switch (resultCode) {

		case 2002:// 选择技师
			if (requestCode == technicianRequestCode) {
				// A string that fails to parse is still stored here, but the catch leaves the
				// technician fields unchanged.
				selectedTechnicianJson = data.getStringExtra("selectedTechnicalObject");
				try {
					JSONObject technicianObject = new JSONObject(selectedTechnicianJson);
					applySelectedTechnician(technicianObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3003:// 选择优惠券
			if (requestCode == couponRequestCode) {
				// Applies the coupon's ID and price, shows the deduction and recomputes the total.
				// The service fee is unchanged.
				selectedCouponJson = data.getStringExtra("cunponJsonObject");
				try {
					JSONObject couponObject = new JSONObject(selectedCouponJson);
					couponId = couponObject.optString("couponID", "");
					// A coupon without "couponPrice" sets it to "0".
					couponPrice = couponObject.optString("couponPrice", "0");
					CommonUtil.log("处理服务券couponID:" + couponId);
					CommonUtil.log("处理服务券couponPrice:" + couponPrice);
					Toast_Util.showToast(currentActivity, "总价减免" + couponPrice + "元");
					couponPriceView.setText("-" + couponPrice + "元");
					updateTotalFee();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		}

	}

	private void setupSkillGradeList() {
		// A null result from CommonUtil.emptyListToString2 hides the grade section, and no default
		// grade is applied.
		List<JSONObject> gradeList = (List<JSONObject>) CommonUtil.emptyListToString2(skillGradeList);
		if (gradeList != null) {
			setServiceLevelVisible(true);;
			// Takes the first grade whose isDefault is "1" as the price. If none matches,
			// skillGradeId stays null and unitPrice keeps the default service price.
			for (int i = 0; i < skillGradeList.size(); i++) {
				JSONObject checkedItem = skillGradeList.get(i);
				if ("1".equals(checkedItem.optString("isDefault", ""))) {
					skillGradeId = checkedItem.optString("skillGradeID", "");
					skillGradePrice = checkedItem.optString("skillGradePrice", "");
					unitPrice = skillGradePrice;
					updateServiceFee();
					updateTotalFee();
					break;
				}
			}
			CommonUtil.log("选中的等级ID:" + skillGradeId);
			final SkillGradeList_Gridview_Adapter skillGradeList_Gridview_Adapter = new SkillGradeList_Gridview_Adapter(
					currentActivity);
			levelGridView.setAdapter(skillGradeList_Gridview_Adapter);
			// The grid is filled after the adapter is attached. Taps index into the adapter's
			// items, not into skillGradeList.
			skillGradeList_Gridview_Adapter.add(skillGradeList);
			levelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Tapping a grade sets its price and ID and clears any chosen technician. For
					// example, a grade at "128" with count 2 gives a service fee of 256.00.
					skillGradeList_Gridview_Adapter.setSeclection(position);
					JSONObject skillGrade = (JSONObject) skillGradeList_Gridview_Adapter.getItem(position);
					skillGradePrice = skillGrade.optString("skillGradePrice", "");
					skillGradeId = skillGrade.optString("skillGradeID", "");
					CommonUtil.log("选中的等级ID:" + skillGradeId);
					priceView.setText(skillGradePrice + "元");
					unitPrice = skillGradePrice;
					skillWorkerId = "";// 手动选择了等级，意味着取消之前指定的技师
					selectTechnicianView.setText("请选择技师");// 取消选择指定的技师
					updateServiceFee();
					updateTotalFee();
				}
			});
		} else {
			setServiceLevelVisible(false);
		}
	}

	/**
	 * Toggles only the technician row's clickability and its arrow; the time row is not touched.
	 */
	private void setTimeSelectable(boolean enable) {
		if (enable) {
			selectTechnicianLayout.setClickable(true);
			nextArrowView.setVisibility(View.VISIBLE);
		} else {
			selectTechnicianLayout.setClickable(false);
			nextArrowView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 请求服务时间
	 * */
	private void requestServiceTimes() {
		// Sends the technician ID (possibly empty), service ID, count as beltCount and dayCount.
		// The reply arrives in ServiceTimeHandler, which dismisses the progress dialog on codes
		// 100 and 101.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("skillWorkerID", skillWorkerId);
		params.put("servID", serviceId);
		params.put("beltCount", count + "");
		params.put("dayCount", dayCount);
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		CommonUtil.log("请求服务时间列表参数------------handler_serviceTime：" + serviceTimeHandler);
		serviceTimeTask = new ServiceTimeRequest(currentActivity, serviceTimeHandler, params);
		new Thread(serviceTimeTask).start();
	}
	//显示/隐藏服务等级
	private void setServiceLevelVisible(boolean visiable) {
		if (visiable) {
			serviceLevelBottomLine.setVisibility(View.VISIBLE);
			serviceLevelLayout.setVisibility(View.VISIBLE);
		} else {
			serviceLevelBottomLine.setVisibility(View.GONE);
			serviceLevelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes only sex, skillWorkerId and the label. Price, grade and time stay as they were.
	 */
	private void applySelectedTechnician(JSONObject technicianObject) {

		sex = technicianObject.optString("sex", "");

		skillWorkerId = technicianObject.optString("skillWorkerID", "");
		String skillGrade = technicianObject.optString("skillGrade", "");
		selectTechnicianView.setText(technicianObject.optString("skillWorkerName", "") + " " + skillGrade);
		CommonUtil.log("到店预约界面：选择的技师：skillWorkerID：" + skillWorkerId);
		CommonUtil.log("到店预约界面：选择的技师：skillWorkerName：" + skillWorkerName);
		CommonUtil.log("到店预约界面：选择的技师：skillGradeName：" + skillGradeName);
	}

	private void updateServiceFee() {
		// Parses unitPrice only when CommonUtil.isEmptyString returns non-null, otherwise the fee
		// is 0. For example, "98" × count 2 gives "196.00元 " in both labels.
		if (CommonUtil.isEmptyString(unitPrice) != null) {
			serviceFee = Double.parseDouble(unitPrice) * count;
		} else {
			serviceFee = 0;
		}
		serviceFeeView.setText(SaveNumPointCountsUtil.saveTwoPointOfDouble(serviceFee) + "元 ");
		countFeeLabelView.setText("="+SaveNumPointCountsUtil.saveTwoPointOfDouble(serviceFee) + "元 ");
	}

	private void updateServiceDuration() {
		// For example, serviceTimeLong "60" and count 3 give "时长:180分钟". If the value is empty,
		// the label keeps its previous text.
		if (CommonUtil.isEmptyString(serviceTimeLong) != null) {
			serviceDuration = count * Integer.parseInt(serviceTimeLong);
			clockLengthView.setText("时长:" + serviceDuration + "分钟");
		}
	}

	/**
	 * Total is the service fee plus the bed fee minus the coupon price, floored at 0, e.g. 196
	 * minus a 20 coupon gives "总计:176.00元", and ticking the bed makes it 196. A 300 coupon gives 0.
	 */
	final void updateTotalFee() {
		CommonUtil.log("current_trafficFee:" + HandleServiceTimeUtil.current_trafficFee);
		CommonUtil.log("couponPrice:" + couponPrice);
		// A zero service fee shows the zero label even with a bed fee or coupon set, and leaves
		// totalFee unchanged.
		if (serviceFee > 0) {
			// couponPrice must hold a number. It starts as "0" and is reset to "0" when no coupon
			// exists. A coupon without "couponPrice" sets it to "0".
			totalFee = serviceFee + bedFeeAmount - Double.parseDouble(couponPrice.trim());
			if (totalFee < 0) {
				totalFee = 0;
			}
			totalView.setText("总计:" + SaveNumPointCountsUtil.saveTwoPointOfDouble(totalFee) + "元");
		} else {
			totalView.setText("总计:0.0元");
		}
	}

	private boolean isServiceTimeMissing() {
		CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old:" + serviceTime);
		// Shows a prompt and returns true when CommonUtil.isEmptyString yields null for
		// serviceTime. That includes the null set after a count change.
		if (CommonUtil.isEmptyString(serviceTime) == null) {
			Toast_Util.showToast(currentActivity, "请选择服务时间");
			return true;
		}
		return false;
	}

	/**
	 * Clickability and icon change together, so a greyed plus cannot be tapped.
	 */
	private void setPlusEnabled(boolean enabled) {
		if (enabled) {
			plusButton.setClickable(true);
			plusButton.setBackgroundResource(R.drawable.icon_jiaju_3x);
		} else {
			plusButton.setClickable(false);
			plusButton.setBackgroundResource(R.drawable.icon_jiahui_3x);
		}
	}

	private void setMinusEnabled(boolean enabled) {
		if (enabled) {
			minusButton.setClickable(true);
			minusButton.setBackgroundResource(R.drawable.icon_jianju_3x);
		} else {
			minusButton.setClickable(false);
			minusButton.setBackgroundResource(R.drawable.icon_jianhui_3x);
		}
	}

	@Override
	public void onClick(View clickSource) {
		// The plus and minus branches keep bookCount within 1..4, refresh the fees and discard the
		// chosen time. The time row fetches slots and opens the picker. The technician row and the
		// submit button both require a time first.
		switch (clickSource.getId()) {
		case R.id.ibt_yuyue_back:
			onBackPressed();
			break;

		case R.id.btn_jianhao:
			// For example, 3 becomes 2: minus stays enabled and plus is re-enabled. At 1, minus is
			// disabled.
			if (bookCount > 1) {
				bookCount--;
				countView.setText(bookCount + "");
				count=bookCount;
				clockView.setText("x"+count);
				if (bookCount == 1) {// 到达最小订单量，禁用“-”
						setMinusEnabled(false);
				} else {
					setMinusEnabled(true);
				}
				if (bookCount < 4&&bookCount>0) {// 未到最大订单量，启用“+”
					setPlusEnabled(true);
				}
				updateServiceDuration();
				updateServiceFee();
				updateTotalFee();
				// The chosen slot is dropped because the slot list depends on beltCount. Times are
				// then re-fetched without opening the picker.
				serviceTime=null;
				serviceTimeLabel=null;
				serviceTimeView.setText("请选择服务时间");
				serviceTimeView.setTextColor(Color.parseColor("#7b7f84"));
				requestServiceTimes();
			}
			break;
		case R.id.btn_jiahao:
			// For example, 3 becomes 4: plus is disabled and minus is enabled. Values above 4 are
			// never reached.
			if (bookCount < 4) {
				bookCount++;
				countView.setText(bookCount + "");
				count=bookCount;
				clockView.setText("x"+count);
				updateServiceDuration();
				updateServiceFee();
				updateTotalFee();
				if (bookCount == 4) {// 到达最大订单量，禁用“+”
					setPlusEnabled(false);
				} else {
					setPlusEnabled(true);
				}
				if (bookCount > 1) {// 超过最小订单量，启用“-”
					setMinusEnabled(true);
				}
				serviceTime=null;
				serviceTimeLabel=null;
				serviceTimeView.setText("请选择服务时间");
				serviceTimeView.setTextColor(Color.parseColor("#7b7f84"));
				requestServiceTimes();
			}
			break;
		case R.id.layout_serviceTime:
			// Set before the request so that ServiceTimeHandler opens the picker when the slots
			// arrive.
			showTimeDialog = true;
			requestServiceTimes();
			break;
		case R.id.layout_selectJishi:// 选择技师
			// A time is required first because it is sent as dateTime to the technician list.
			if (!isServiceTimeMissing()) {
				technicianSelectListener = new Appoint_SelectTechnian_DialogInterface() {

					@Override
					public final void recallSelectedTechnican(String selectedTechnician) {
						if (CommonUtil.isEmptyString(selectedTechnician) != null) {
							try {
								JSONObject technicianObject = new JSONObject(selectedTechnician);
								applySelectedTechnician(technicianObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				};
				if (intent == null) {
					intent = new Intent();
				}
				// The technician list receives service, count, time, grade and servType as one
				// JSON string under "jsonObject".
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("servID", serviceId);
					jsonObject.put("beltCount", count + "");
					jsonObject.put("dateTime", serviceTime + "");
					jsonObject.put("servGradeID", skillGradeId);
					jsonObject.put("servType", serviceType);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				intent.setClass(S_Apponitment_InStoreActivity.this, Select_ServiceTechnicianList_Activity_Store.class);
				Bundle bundle = new Bundle();
				bundle.putString("jsonObject", jsonObject.toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, technicianRequestCode);
			}
			break;
		case R.id.layout_selectDaijinquan:// 选择代金券，请求服务
			// Asks for the user's coupons with status "0". The reply goes to CouponHandler, which
			// opens the picker or resets the coupon.
			HashMap<String, String> params_cuponTask = new HashMap<String, String>();
			params_cuponTask.put("userID", MyApplication.getUserID());
			params_cuponTask.put("status", "0");
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			couponTask = new CouponListTask(currentActivity, couponHandler, params_cuponTask);
			new Thread(couponTask).start();
			break;
		case R.id.bt_appoint_commit:// 预约
			if (intent == null) {
				intent = new Intent();
			}
			// A user who is not logged in is sent to the login screen and no order is sent.
			if (!MyApplication.getLoginFlag()) {
				DialogUtils.showToastMsg(currentActivity, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
				intent.setClass(currentActivity, LoginActivity.class);
				startActivity(intent);
			} else {
				if (!isServiceTimeMissing()) {
					// couponId stays null until a coupon is chosen or an empty coupon list resets
					// it to "". skillGradeId is null on the technician entry.
					HashMap<String, String> params_commit = new HashMap<String, String>();
					params_commit.put("skillWorkerID", skillWorkerId);
					params_commit.put("servGradeID", skillGradeId);
					params_commit.put("servID", serviceId);
					params_commit.put("servType", "1");
					params_commit.put("beltCount", count + "");
					params_commit.put("serviceTime", serviceTime);
					params_commit.put("userID", MyApplication.getUserID());
					params_commit.put("couponID", couponId);
					params_commit.put("isBed", bedSelected);
					params_commit.put("remark",remarkEdit.getText().toString() );
					params_commit.put("client", "android");
					showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					orderTask = new StoreOrderTask(currentActivity, orderHandler, params_commit);
					new Thread(orderTask).start();
				}
			}
			break;
		}
	}

	/**
	 * Code 100 is success and 101 a server error, and both read their results from couponTask.
	 * Code -99999 shows the no-connection dialog.
	 */
	final class CouponHandler extends Handler {

		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				couponList = couponTask.getCoupons();
				couponListJson = couponTask.getCouponData();
				CommonUtil.log("可用优惠券：CouponList" + couponList);
				List<JSONObject> coupons = (List<JSONObject>) CommonUtil.emptyListToString2(couponList);
				// A non-null list opens the coupon picker with the full response JSON. Otherwise
				// the coupon fields are reset to zero and empty.
				if (coupons != null) {
					if (intent == null) {
						intent = new Intent();
					}
					intent.setClass(S_Apponitment_InStoreActivity.this, Appoint_selectCunpon_Activity.class);
					intent.putExtra("cunponList", couponListJson.toString());
					startActivityForResult(intent, couponRequestCode);
				} else {
					couponPrice = "0";
					couponId = "";
					couponPriceView.setText("0元");
					Toast_Util.showToast(currentActivity, "您没有任何可使用的优惠券");
				}

				break;
			case 101:
				dismissProgressDialog();
				final String msgStr = couponTask.getMessage();
				int resultCode = couponTask.getResultCode();
				CommonUtil.log("获取可用优惠券返回的错误code：" + resultCode);
				// Codes from 600 to 1000 get the generic download-failure text. Any other code
				// shows the server's message.
				if ((resultCode >= 600) && (resultCode <= 1000)) {
					DialogUtils.showToastMsg(currentActivity,
							getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(currentActivity, msgStr);
				}
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;

			}
		}
	};

	final class ServiceTimeHandler extends Handler {

		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				// The response is passed to HandleServiceTimeUtil.getDayArray before the picker is
				// built.
				resultJson = serviceTimeTask.getResponse();
				HandleServiceTimeUtil.getDayArray(resultJson);
				// The picker calls this with the slot value to submit and the label to show, and
				// the row text turns to the picked-time colour.
				timeChooseListener = new ChooseServiceTime_Inteface() {

					@Override
					public final void refreshDataOfAppointView(String appointmentTime, String timeLabel) {
						serviceTime = appointmentTime;
						serviceTimeLabel = timeLabel;
						serviceTimeView.setText(serviceTimeLabel);
						serviceTimeView.setTextColor(Color.parseColor("#c59358"));
					}
				};
				if (showTimeDialog) {
					if (S_Apponitment_InStoreActivity.this != null && !isFinishing()) {
						timePickerDialog = new ActionSheetDialog(S_Apponitment_InStoreActivity.this, timeChooseListener).builder();
						timePickerDialog.show();
						showTimeDialog = false;
					}
				}
				break;
			case 101:
				dismissProgressDialog();
				final String msgStr = serviceTimeTask.getMessage();
				int code = serviceTimeTask.getCode();
				CommonUtil.log("获取时间表返回的错误code：" + code);
				// Codes from 600 to 1000 get the generic failure text; other codes show the task's
				// message.
				if ((code >= 600) && (code <= 1000)) {
					DialogUtils.showToastMsg(currentActivity,
							getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(currentActivity, msgStr);
				}
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;

			}
		}
	};

	/**
	 * On success it saves the ISSTORE flag and opens the order detail with the returned orderID.
	 * It also finishes the service and technician detail screens when their static references are
	 * set, and closes this screen.
	 */
	final class OrderSubmitHandler extends Handler {

		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				CommonUtil.saveBooleanOfSharedPreferences(currentActivity, "ISSTORE", true);
				dismissProgressDialog();
				resultJson = orderTask.getResponse();
				Toast_Util.showToast(currentActivity, "提交订单成功");
				Intent mIntent = new Intent(currentActivity, DaoDianOrderDetailActivity.class);
				mIntent.putExtra("orderID", resultJson.optString("orderID", ""));
				startActivity(mIntent);
				if(ServiceDetail2.activity!=null){
					ServiceDetail2.activity.finish();
				}
				if(TechnicianDetail2.instance!=null){
					TechnicianDetail2.instance.finish();
				}
				S_Apponitment_InStoreActivity.this.finish();// 关闭该界面
				break;
			case 101:
				dismissProgressDialog();
				final String msgStr = orderTask.getMessage();
				int code = orderTask.getCode();
				CommonUtil.log("提交订单后返回的错误code：" + code);
				// The same 600–1000 rule applies: those codes get the generic failure text and
				// others show the server's message.
				if ((code >= 600) && (code <= 1000)) {
					DialogUtils.showToastMsg(currentActivity,
							getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(currentActivity, msgStr);
				}
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			
			}
		}
	};
	/**
	 * Bound in onCreate and shown or hidden by setTimeSelectable together with the technician row.
	 */
	private ImageView nextArrowView;

}
