/*
 * Runs the in-store appointment form: onCreateView binds the views, reads TYPE and a JSON extra
 * from the host activity's intent to seed the service or technician data, lets the serialized
 * "OBJECT" argument override those values, and then computes duration, fee and total. Taps on the
 * time or coupon rows start background requests whose results come back through the two Handler
 * subclasses, which open the time picker dialog or the coupon screen. Public static callback
 * fields are assigned here so that other screens can push back a belt count, grade price, coupon
 * or technician. Each callback updates this fragment's fields and labels, and the time, remark,
 * coupon and technician choices are also forwarded to the static callbacks on
 * S_Apponitment_InStoreAndVisitActivity. serviceFee, beltCount, servTime and couponPrice are
 * shared by countFee, countTotalTime and countTotalFee, so those methods must be rerun after any
 * of these values changes.
 */
package com.eldelix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreAndVisitActivity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity_Store2;
import com.eldelix.activity.order.Appoint_selectCunpon_Activity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_Instore_storeObject;
import com.eldelix.bean.Appoint_SelectCounpon_Interface;
import com.eldelix.bean.Appoint_SelectTechnian_DialogInterface;
import com.eldelix.bean.Appoint_belt_refresh_Interface;
import com.eldelix.bean.Appoint_skillGradePrice_refresh_Interface;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.dialog.widget.ActionSheetDialog;
import com.eldelix.net.request.ServiceTimeRequest;
import com.eldelix.net.request.CouponListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.HandleServiceTimeUtil;
import com.eldelix.util.SaveNumPointCountsUtil;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到店预约界面
 */
public class Appoint_FragmentStore extends BaseFragment implements View.OnClickListener {

	private Context mContext;
	private Activity mActivity;
	private View mView;
	private ActionSheetDialog actionSheetDialog;
	/**
	 * Set only when TYPE is 0 and the "jsonObject_serDetail" extra parses; otherwise it stays null
	 * and GetDataFromServiceObj is skipped.
	 */
	private JSONObject service_jsonObj;// 从服务界面传入的JSONObject
	private JSONObject service_tech_jsonObj;// 从技师信息传入
	/**
	 * 选择服务时间的Layout
	 */
	private RelativeLayout layout_serviceTime;
	/**
	 * 选择技师的Layout
	 */
	private RelativeLayout layout_selectJishi;
	/**
	 * 选择优惠券的Layout
	 */
	private RelativeLayout layout_selectDaijinquan;
	/**
	 * 选择技师的文本
	 */
	private TextView tv_xuanzejishi;
	/**
	 * 选择技师的Layout 后面的箭头
	 */
	private ImageView im_xuanzejishi_next;
	/**
	 * 服务时间的文本
	 */
	private TextView tv_serviceTime;
	private EditText et_appoint_remark;// 预约备注

	/**
	 * Each static callback is reassigned whenever its registering method runs, so a screen that
	 * invokes one reaches whichever fragment instance registered it last.
	 */
	public static Appoint_SelectCounpon_Interface appoint_SelectCounpon_Interface;// 选择优惠券后的回调
	public static Appoint_skillGradePrice_refresh_Interface appoint_skillGradePrice_refresh_Interface;// 刷新等级的价格
	public static Appoint_belt_refresh_Interface appoint_belt_refresh_Interface;// 选择批次后的回调
	public static Appoint_SelectTechnian_DialogInterface appoint_SelectTechnian_DialogInterface;// 刷新技师的名称

	private ServiceTimeRequest getServicesTimeListInfo;// 获取服务时间表

	private JSONObject serviceTime_jsonObj = null;
	/**
	 * Stays -1 when the intent has no extras; for any value other than 0 or 1 the switch matches
	 * no case and no JSON is read.
	 */
	private int type = -1;// 传入到店服务界面的数据 0：服务项目 1：技师
	private Handler handler_serviceTime;
	private String sex;// 技师性别
	/**
	 * Set true only by a tap on the time row and cleared once the dialog is shown, so a time-table
	 * response opens the picker only once for each tap.
	 */
	private boolean isShowDialog = false;
	private String skillWorkerID = "";// 技师id
	private String skillWorkerName = "";// 技师姓名
	private String skillGradeName;// 技师等级
	private String servID = "";// 服务id
	private String servGradeID;// selectedGradeID
	/**
	 * Multiplies both the unit price in countFee and the per-belt duration in countTotalTime.
	 */
	private int beltCount = 1;// 批次
	private String dayCount = "4";// 当前查询天数
	/**
	 * The old-format time is the value checked before a technician can be chosen and is sent as
	 * "dateTime"; a belt change sets it to null, which TextUtils.isEmpty also treats as empty.
	 */
	private String serviceTime_old = "";// 当前选择的服务时间
	private String serviceTime_new = "";// 新格式的时间

	/**
	 * Passed to startActivityForResult when the technician list is opened.
	 */
	private final int REQUEST_CODE_SELECTTECH = 2000;// 选择技师的请求code
	private final int REQUEST_CODE_SELECT_DAIJINTQUAN = 3000;

	private ChooseServiceTime_Inteface chooseServiceTime_Inteface;// 选择服务时间

	private String servType = "1";// 服务类型
	private CouponListTask useableCouponList = null;// 获取可用优惠券的对象请求
	public ArrayList<JSONObject> cunponList = new ArrayList<JSONObject>();// 可用优惠券的数组
	private JSONObject cunponJsonObject = null;// 优惠券的数据源
	private String cunponJsonObject_str=null;
	private String couponID;
	/**
	 * Starts as "0" so countTotalFee can parse it before any coupon has been chosen.
	 */
	private String couponPrice = "0";// 优惠券的金额
	private String imgUrl = "";
	private String sitType = "";
	private String servName = "";
	private String defaultServPrice = "";
	private String minServPrice = "";
	private String maxServPrice = "";
	private String servPrice = "";
	/**
	 * Written, in order, by the intent JSON, then by the argument object's servUnitPrice, and
	 * later by the grade-price callback; the last writer decides the price used.
	 */
	private String serviceFee = "0";// 服务单价
	private String servTime = "";// 服务时长
	private double countFee;// 服务单价*批次=服务费用（预约界面）

	private double totalFee;// 总计
	private int totalTime;// 总计时间
	private TextView tv_serverFee;// 服务费用
	private TextView tv_serviceCountFee;// 服务费用*批次（预约界面）
	private TextView tv_clockNum;// 批次
	private TextView tv_countFee;
	private TextView tv_totalTime;// 总计时长
	private TextView tv_totalFee;// 总计费用

	private TextView tv_quanPrice;
	Appoint_Instore_storeObject appoint_Instore_storeObject;
	Appoint_Instore_storeObject appoint_Instore_visitObject;
	private final String TAG = "------到店预约Appoint_FragmentStore---界面:";
	private String selectedTechnicalObject_str = null;// 传入的数据
	private Handler handler_cunPonList;// 获取优惠券的返回

	/**
	 * The order matters: views must be bound before getDataFromActivity writes labels and toggles
	 * the technician row, and the handlers must exist before any click can start a request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.appointment_instore_fragment, container, false);
		findViewById();
		// Handlers built with no Looper argument bind to the calling thread, which here is the
		// main thread, so their handleMessage code may touch views.
		initHandler();
		getDataFromActivity();
		refreshBeltCount();
		getSelectedSkillGradePrice();
		return mView;
	}

	private void initHandler() {
		handler_serviceTime = new ServiceTimeHandler();
		handler_cunPonList = new CouponListHandler();
	}

	/**
	 * Also attaches the click and text listeners through initOnClickListener, so it must run after
	 * the layout is inflated.
	 */
	private void findViewById() {
		tv_serviceTime = (TextView) mView.findViewById(R.id.tv_serviceTime);// 服务时间
		layout_serviceTime = (RelativeLayout) mView.findViewById(R.id.layout_serviceTime);
		layout_selectJishi = (RelativeLayout) mView.findViewById(R.id.layout_selectJishi);
		tv_xuanzejishi = (TextView) mView.findViewById(R.id.tv_xuanzejishi);
		layout_selectDaijinquan = (RelativeLayout) mView.findViewById(R.id.layout_selectDaijinquan);
		tv_quanPrice = (TextView) mView.findViewById(R.id.tv_quanPrice);

		tv_totalFee = (TextView) mView.findViewById(R.id.tv_total);
		tv_serverFee = (TextView) mView.findViewById(R.id.tv_serviceFee);
		tv_clockNum = (TextView) mView.findViewById(R.id.tv_clock);
		tv_serviceCountFee = (TextView) mView.findViewById(R.id.tv_countFee);
		tv_countFee = (TextView) mView.findViewById(R.id.tv_countFee);
		tv_totalTime = (TextView) mView.findViewById(R.id.tv_clockLength);
		tv_totalFee = (TextView) mView.findViewById(R.id.tv_total);
		tv_xuanzejishi = (TextView) mView.findViewById(R.id.tv_xuanzejishi);
		im_xuanzejishi_next = (ImageView) mView.findViewById(R.id.im_xuanzejishi_next);
		tv_quanPrice = (TextView) mView.findViewById(R.id.tv_quanPrice);

		et_appoint_remark = (EditText) mView.findViewById(R.id.et_appoint_remark);

		initOnClickListener();
	}

	private void initOnClickListener() {
		layout_serviceTime.setOnClickListener(this);
		layout_selectJishi.setOnClickListener(this);
		layout_selectDaijinquan.setOnClickListener(this);
		addTextChangedListener();
	}

	/**
	 * 备注文本输入框
	 */
	private void addTextChangedListener() {
		// Every edit forwards the whole remark text to the activity's static remark callback, so
		// that callback must be set before the user types.
		et_appoint_remark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入预约备注
				S_Apponitment_InStoreAndVisitActivity.appoint_remark_Interface.recallRemark(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 默认技师是否可点击
	 */
	private void canSelectTechcial(boolean flag) {
		// When the technician came from the intent (TYPE 1), the row is made unclickable and its
		// arrow is hidden, but its layout space is kept.
		if (flag) {// 可以点击
			layout_selectJishi.setClickable(true);
			im_xuanzejishi_next.setVisibility(View.VISIBLE);
		} else {// 不能点击
			layout_selectJishi.setClickable(false);
			im_xuanzejishi_next.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 接收到店服务的相关参数
	 */
	private void getStoreArgument() {
		// Called only after the intent JSON has been read, so every field copied from the argument
		// object overwrites the value taken from the intent. For example, a serviceFee set from
		// defaultServPrice is replaced by servUnitPrice. Arguments are not read at all when the
		// JSON extra is missing or fails to parse.
		Bundle bundle = getArguments();
		if (bundle != null) {
			appoint_Instore_storeObject = (Appoint_Instore_storeObject) bundle.getSerializable("OBJECT");
			CommonUtil.log("Appoint_FragmentStore---到店预约界面：appoint_Instore_storeObject:" + appoint_Instore_storeObject);
			if (appoint_Instore_storeObject != null) {
				beltCount = appoint_Instore_storeObject.beltCount;// 批次
				servID = appoint_Instore_storeObject.servID;
				skillWorkerID = appoint_Instore_storeObject.skillWorkerID;
				couponID = appoint_Instore_storeObject.couponID;
				servGradeID = appoint_Instore_storeObject.servGradeID;
				serviceFee = appoint_Instore_storeObject.servUnitPrice;
				servTime = appoint_Instore_storeObject.servTime;
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：beltCount:" + beltCount);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：servTime:" + servTime);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：servID:" + servID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：skillWorkerID:" + skillWorkerID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：couponID:" + couponID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：servGradeID:" + servGradeID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：serviceFee:" + serviceFee);

			}
		}
	}

	private void getDataFromActivity() {
		if (mActivity.getIntent().getExtras() != null) {
			// Bundle.getInt returns 0 when "TYPE" is absent, so a missing key takes the
			// service-item path.
			type = mActivity.getIntent().getExtras().getInt("TYPE");
			switch (type) {
			case 0:// 点击服务项目条目进入预约界面(有技师)
				canSelectTechcial(true);
				String jsonObject = mActivity.getIntent().getExtras().getString("jsonObject_serDetail");
				if (!TextUtils.isEmpty(jsonObject)) {
					try {
						service_jsonObj = new JSONObject(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (service_jsonObj != null) {
					GetDataFromServiceObj();
				}
				break;
			case 1:// 点击技师条目进入预约界面(没有技师)
				canSelectTechcial(false);
				String service_tech_jsonObj_str = mActivity.getIntent().getExtras()
						.getString("sendTechnicalObject");
				CommonUtil.log("获取技师的服务项目：service_tech_jsonObj_str：" + service_tech_jsonObj_str);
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
			// Fee, duration and total are computed only when the intent carries extras; otherwise
			// the labels keep their layout text.
			initServiceInfo();
		}
	}

	/**
	 * 初始化服务金额和时长
	 */
	private void initServiceInfo() {
		// countFee must precede countTotalFee because the total reads the countFee field that
		// countFee sets.
		countTotalTime();
		countFee();
		countTotalFee();
	}

	/**
	 * 从服务明细获取数据
	 */
	private void GetDataFromServiceObj() {
		servName = service_jsonObj.optString("serviceName", "");// 服务名称
		minServPrice = service_jsonObj.optString("minServPrice", "");
		maxServPrice = service_jsonObj.optString("maxServPrice", "");
		defaultServPrice = service_jsonObj.optString("defaultServPrice", "");// 服务价格
		// The default price is only the starting unit price; getStoreArgument on the next line may
		// replace it with servUnitPrice.
		serviceFee = defaultServPrice;
		getStoreArgument();
	}

	/**
	 * 根据技师获取服务服务项目的数据源
	 */
	private void GetDataFromTeDetailchcianObj() {
		skillWorkerID = service_tech_jsonObj.optString("skillWorkerID", "");
		skillWorkerName = service_tech_jsonObj.optString("skillWorkerName", "");
		skillGradeName = service_tech_jsonObj.optString("skillGradeName", "");
		CommonUtil.log("到店预约界面：根据技师：skillWorkerID：" + skillWorkerID);
		CommonUtil.log("到店预约界面：根据技师：skillWorkerName：" + skillWorkerName);
		CommonUtil.log("到店预约界面：根据技师：skillGradeName：" + skillGradeName);

		imgUrl = service_tech_jsonObj.optString("servLogoImg", "");
		CommonUtil.log("==============================================技师：imgUrl:" + imgUrl);

		servID = service_tech_jsonObj.optString("servID", "");
		sitType = service_tech_jsonObj.optString("sitType", "");// 服务位置类型
		servName = service_tech_jsonObj.optString("serviceName", "");// 服务名称
		servTime = service_tech_jsonObj.optString("serviceTimeLong", "");// 服务限时时长单位（分钟）
		servPrice = service_tech_jsonObj.optString("servPrice", "");// 服务价格

		minServPrice = service_tech_jsonObj.optString("minServPrice", "");
		maxServPrice = service_tech_jsonObj.optString("maxServPrice", "");
		defaultServPrice = service_tech_jsonObj.optString("defaultServPrice", "");

		// Sets serviceFee from servPrice and fills the technician label before getStoreArgument
		// runs, so a servUnitPrice in the argument object still wins.
		initTechnicalByService_tech_Detail();
		getStoreArgument();
	}

	/**
	 * 根据技师初始化技师
	 */
	private void initTechnicalByService_tech_Detail() {
		tv_xuanzejishi.setText(skillWorkerName + " " + skillGradeName);
		serviceFee = servPrice;
	}

	/**
	 * 获取服务时间表
	 */
	private void getServiceTimeList() {
		// The request is built from the current technician, service, belt count and day count,
		// with "goHome" fixed to "0". It runs on a new thread and reports back through
		// handler_serviceTime.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("skillWorkerID", skillWorkerID);
		params.put("servID", servID);
		params.put("beltCount", beltCount + "");
		params.put("dayCount", dayCount);
		params.put("goHome", "0");
		showCustomCircleProgressDialog(null, mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		getServicesTimeListInfo = new ServiceTimeRequest(mContext, handler_serviceTime, params);
		new Thread(getServicesTimeListInfo).start();
	}

	/**
	 * 选择服务时间的dialog
	 */
	private void IsShowChooseServiceTimeDialog() {
		// The callback is created first because ActionSheetDialog receives it in its constructor.
		// The dialog is skipped when the activity is finishing, and the flag is reset so that a
		// later response cannot reopen it.
		refreshServiceTime();
		if (isShowDialog && mActivity != null && !mActivity.isFinishing()) {
			actionSheetDialog = new ActionSheetDialog(mActivity, chooseServiceTime_Inteface).builder();
			actionSheetDialog.show();
			isShowDialog = false;
		}
	}

	/**
	 * 选择服务时间之后，刷新服务时间
	 */
	private void refreshServiceTime() {
		// Keeps both time formats: the old one feeds the empty check and the technician request,
		// and the new one is what the row and the activity display.
		chooseServiceTime_Inteface = new ChooseServiceTime_Inteface() {

			@Override
			public void refreshDataOfAppointView(String oldTime, String newTime) {
				serviceTime_old = oldTime;
				serviceTime_new = newTime;
				/***
				 * 选择服务时间之后，改变样式
				 */
				tv_serviceTime.setText(serviceTime_new);
				tv_serviceTime.setTextColor(Color.parseColor("#c59358"));// c59358
				/**
				 * 选择服务时间之后，支付界面显示服务时间
				 */
				S_Apponitment_InStoreAndVisitActivity.chooseServiceTime_Inteface.refreshDataOfAppointView(
						oldTime, newTime);
			}

		};
	}

	/**
	 * 服务时间为空时提示，并返回true
	 */
	private boolean judgeIsEmptyOfServiceTime() {
		// Returns true and shows a toast when no time is chosen; onClick opens the technician list
		// only when this returns false.
		boolean result = false;
		CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old:" + serviceTime_old);
		if (TextUtils.isEmpty(serviceTime_old)) {
			Toast_Util.showToast(mContext, "请选择服务时间");
			result = true;
		}
		return result;
	}

	private Intent intent = null;

	/**
	 * 选择技师
	 */
	private void chooseTechnican() {
		// Registers the technician callback before launching the list, so the selection screen can
		// report back to this fragment.
		getSelectedTechnican();
		if (intent == null) {
			intent = new Intent();
		}
		JSONObject jsonObject = new JSONObject();
		// A failing put is only logged, and the request still starts with whatever keys were
		// added.
		try {
			jsonObject.put("servID", servID);
			jsonObject.put("beltCount", beltCount + "");
			jsonObject.put("dateTime", serviceTime_old + "");
			jsonObject.put("servGradeID", servGradeID);
			jsonObject.put("servType", servType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.setClass(mContext, Select_ServiceTechnicianList_Activity_Store2.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("jsonObject", jsonObject.toString());
		mBundle.putInt("APPOINTMENT_VIEW", 1003);
		intent.putExtras(mBundle);
		startActivityForResult(intent, REQUEST_CODE_SELECTTECH);
	}

	private void getSelectedSkillGradePrice() {
		// Replaces the unit price and grade, then clears the chosen technician, since one picked
		// for another grade no longer applies. Fee and total are recomputed, but the duration is
		// not, because beltCount is unchanged.
		appoint_skillGradePrice_refresh_Interface = new Appoint_skillGradePrice_refresh_Interface() {

			@Override
			public void recallSelectedSkillGradePrice(String skillGradePrice, String servGradeID) {
				CommonUtil.log(TAG + "getSelectedSkillGradePrice------选中的等级selectedSkillGradePrice:"
						+ skillGradePrice);
				serviceFee = skillGradePrice;
				Appoint_FragmentStore.this.servGradeID = servGradeID;
				skillWorkerID = "";
				tv_xuanzejishi.setText("请选择技师");
				countFee();
				countTotalFee();
			}
		};
	}

	/**
	 * 选择批次之后的时间表
	 */
	private void refreshBeltCount() {
		// Registers the belt-count callback that the belt selector calls after the user picks a
		// count.
		appoint_belt_refresh_Interface = new Appoint_belt_refresh_Interface() {

			@Override
			public void recallBeltCount(int beltCount) {
				// For example, a count of 3 shows "x3" and is stored before
				// clearTechAndServiceTime recomputes the figures with it.
				tv_clockNum.setText("x" + beltCount);
				Appoint_FragmentStore.this.beltCount = beltCount;
				clearTechAndServiceTime();
			}
		};
	}

	/**
	 * For example, with servTime "60", serviceFee "100" and 2 belts, the duration becomes 120
	 * minutes and the fee 200. The chosen time is always cleared, but the technician is cleared
	 * only for TYPE 0; a TYPE 1 technician came from the intent and cannot be reselected.
	 */
	private void clearTechAndServiceTime() {
		countTotalTime();
		countFee();
		countTotalFee();

		serviceTime_old = null;
		serviceTime_new = null;
		if (type == 0) {
			skillWorkerID = "";
			tv_xuanzejishi.setText(mContext.getResources().getString(R.string.select_tech));
		}
		tv_serviceTime.setText(mContext.getResources().getString(R.string.select_service_time));
		tv_serviceTime.setTextColor(Color.parseColor("#7b7f84"));
	}

	/**
	 * 选择优惠券的接口
	 */
	private void getSelectCounpon_Interface() {
		// An empty string is ignored. A string that does not parse applies nothing and is not
		// forwarded, because the exception is thrown before the forwarding call.
		appoint_SelectCounpon_Interface = new Appoint_SelectCounpon_Interface() {

			@Override
			public void recallSelectCounpon(String couponJsonObject_str) {
				try {
					if (!TextUtils.isEmpty(couponJsonObject_str)) {
						initCunpon(new JSONObject(couponJsonObject_str));
						S_Apponitment_InStoreAndVisitActivity.appoint_SelectCounpon_Interface
								.recallSelectCounpon(couponJsonObject_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 选择技师的接口
	 */
	private void getSelectedTechnican() {
		// The selection is applied here first and then forwarded unchanged to the activity; a
		// parse failure skips both steps.
		appoint_SelectTechnian_DialogInterface = new Appoint_SelectTechnian_DialogInterface() {

			@Override
			public void recallSelectedTechnican(String jsonObj_str) {
				if (!TextUtils.isEmpty(jsonObj_str)) {
					try {
						initTechnicalBySelected(new JSONObject(jsonObj_str));
						/**
						 * 选择了技师之后，支付界面显示技师
						 */
						S_Apponitment_InStoreAndVisitActivity.appoint_SelectTechnian_DialogInterface
								.recallSelectedTechnican(jsonObj_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * 根据选择项目选择技师
	 */
	private void initTechnicalBySelected(JSONObject jsonObject) {
		// Only the technician ID, sex and label change; serviceFee is left as it is, so choosing a
		// technician does not alter the price.
		sex = jsonObject.optString("sex", "");
		skillWorkerID = jsonObject.optString("skillWorkerID", "");// 技师id
		String skillGrade = jsonObject.optString("skillGrade", "");// 技师等级
		tv_xuanzejishi.setText(jsonObject.optString("skillWorkerName", "") + " " + skillGrade);
		CommonUtil.log("Appoint_FragmentStore-----到店预约界面：选择的技师：" + "skillWorkerID：" + skillWorkerID);
		CommonUtil.log("Appoint_FragmentStore-----到店预约界面：选择的技师：" + "skillWorkerName：" + jsonObject.optString("skillWorkerName", ""));
		CommonUtil.log("Appoint_FragmentStore-----到店预约界面：选择的技师：" + "skillGradeName：" + skillGrade);
	}

	/**
	 * 获取可用优惠券
	 */
	private void getUseableCunponList() {
		// Registers the coupon callback, then requests the current user's coupons with status "0"
		// on a new thread; the reply arrives in CouponListHandler.
		getSelectCounpon_Interface();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", MyApplication.getUserID());
		params.put("status", "0");
		showCustomCircleProgressDialog(null, mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		useableCouponList = new CouponListTask(mContext, handler_cunPonList, params);
		new Thread(useableCouponList).start();
	}

	/**
	 * 选择优惠券
	 */
	private void chooseUsableCunpon() {
		// Reached only from a successful coupon reply, and it sends the whole coupon data object
		// as a string extra.
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(mContext, Appoint_selectCunpon_Activity.class);
		intent.putExtra("cunponList", cunponJsonObject.toString());
		intent.putExtra("APPOINTMENT_VIEW", 1003);
		startActivity(intent);
	}

	/**
	 * 处理优惠券
	 */
	private void initCunpon(JSONObject jsonObj) {
		// A missing couponID becomes "" and a missing price becomes "0". The price is shown as a
		// deduction and then applied through countTotalFee.
		couponID = jsonObj.optString("couponID", "");
		couponPrice = jsonObj.optString("couponPrice", "0");// 优惠券金额
		CommonUtil.log("处理服务券couponID:" + couponID);
		CommonUtil.log("处理服务券couponPrice:" + couponPrice);
		Toast_Util.showToast(mContext, "总价减免" + couponPrice + "元");
		tv_quanPrice.setText("-" + couponPrice + "元");
		countTotalFee();
	}

	/**
	 * 计算服务费用：服务单价*批次
	 */
	private void countFee() {
		// For example, serviceFee "88.5" with 2 belts gives 177.0, which is shown through
		// saveTwoPointOfDouble; an empty price gives 0 and a total of zero.
		if (!TextUtils.isEmpty(serviceFee)) {
			countFee = Double.parseDouble(serviceFee) * beltCount;
		} else {
			countFee = 0;
		}

		tv_serverFee.setText(serviceFee + "元 ");
		tv_countFee.setText("=" + SaveNumPointCountsUtil.saveTwoPointOfDouble(countFee) + "元 ");
	}

	/**
	 * 计算预约时长
	 */
	private void countTotalTime() {
		CommonUtil.log("countTotalTime-----------------servTime:" + servTime);
		// For example, servTime "45" with 3 belts gives 135 minutes. When servTime is empty, both
		// totalTime and its label keep their previous values.
		if (!TextUtils.isEmpty(servTime)) {
			totalTime = beltCount * Integer.parseInt(servTime);
			tv_totalTime.setText("时长:" + totalTime + "分钟");
		}
	}

	/**
	 * 计算总价
	 */
	private void countTotalFee() {
		// Only countFee and couponPrice enter the total; current_trafficFee is logged here but
		// never added.
		CommonUtil.log("current_trafficFee:" + HandleServiceTimeUtil.current_trafficFee);
		CommonUtil.log("couponPrice:" + couponPrice);
		// When countFee is 0 or less the total is shown as zero without reading couponPrice.
		if (countFee > 0) {
			// couponPrice holds a number; initCunpon stores "0" when the coupon JSON lacks
			// "couponPrice". A coupon larger than the fee is clamped to 0, e.g. 50 - 80 gives 0.
			totalFee = countFee - Double.parseDouble(couponPrice.trim());
			if (totalFee < 0) {
				totalFee = 0f;
			}
			// The total is shown with two decimal places through saveTwoPointOfDouble.
			tv_totalFee.setText("总计:" + SaveNumPointCountsUtil.saveTwoPointOfDouble(totalFee) + "元");
		} else {
			tv_totalFee.setText("总计:0.0元");
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the time row arms the dialog flag before the request starts. A tap on the
		// technician row needs a chosen time first. A tap on the coupon row fetches the list again
		// each time.
		switch (v.getId()) {
		case R.id.layout_serviceTime:// 选择服务时间
			isShowDialog = true;
			getServiceTimeList();
			break;
		case R.id.layout_selectJishi:// 选择技师
			if (!judgeIsEmptyOfServiceTime()) {
				chooseTechnican();
			}
			break;
		case R.id.layout_selectDaijinquan:// 选择优惠券
			getUseableCunponList();
			break;
		}
	}

	/*************************************
	 * 获取服务时间表的返回
	 *****************************************/
	final class ServiceTimeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Case 100 is success, 101 is a failure whose code and message come from the request
			// object, and -99999 opens the not-connected dialog.
			switch (msg.what) {
			case 100:
				closeCustomCircleProgressDialog();
				serviceTime_jsonObj = getServicesTimeListInfo.getResponse();
				/**
				 * 获取服务时间表，处理dayArray,刷新客户端
				 */
				HandleServiceTimeUtil.getDayArray(serviceTime_jsonObj);
				IsShowChooseServiceTimeDialog();
				break;
			case 101:// 返回失败的结果码
				closeCustomCircleProgressDialog();
				String errorMsg = getServicesTimeListInfo.getMessage();
				int errorCode = getServicesTimeListInfo.getCode();
				CommonUtil.log("获取时间表返回的错误code：" + errorCode);
				// Error codes from 600 through 1000, inclusive, show the generic download-failure
				// text; any other code shows the server's own message.
				if (errorCode >= 600 && errorCode <= 1000) {
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(
							R.string.common_toast_net_down_data_fail), 0);
				} else {
					Toast_Util.showToast(mContext, errorMsg);
				}
				break;
			case -99999:
				setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
				break;
			}
		}

	}

	/********************************** 获取可用优惠券的返回 **************************/
	final class CouponListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				closeCustomCircleProgressDialog();
				cunponList = useableCouponList.getCoupons();
				cunponJsonObject = useableCouponList.getCouponData();
				CommonUtil.log("可用优惠券：CouponList" + cunponList);
				// emptyListToString2 yields null for the no-coupon case, which resets the coupon
				// ID, price and label and shows a toast; otherwise the coupon screen opens.
				List<JSONObject> couponList = (List<JSONObject>) CommonUtil
						.emptyListToString2(cunponList);
				if (couponList == null) {
					couponPrice = "0";
					couponID = "";
					tv_quanPrice.setText("0元");
					Toast_Util.showToast(mContext, "您没有任何可使用的优惠券");
				} else {
					// 跳转到优惠券界面
					chooseUsableCunpon();
				}
				break;
			case 101:// 返回失败的结果码
				closeCustomCircleProgressDialog();
				String errorMsg = useableCouponList.getMessage();
				int errorCode = useableCouponList.getResultCode();
				CommonUtil.log("获取可用优惠券返回的错误code：" + errorCode);
				// The same 600 to 1000 range as the time-table handler selects the generic failure
				// text over the returned message.
				if (errorCode >= 600 && errorCode <= 1000) {
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(
							R.string.common_toast_net_down_data_fail), 0);
				} else {
					Toast_Util.showToast(mContext, errorMsg);
				}
				break;
			case -99999:
				setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
				break;
			}
		}
	}

}
