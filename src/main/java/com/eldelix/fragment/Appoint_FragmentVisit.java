/*
 * Builds and prices a home-visit appointment form inside a host activity. On creation it reads the
 * host intent's extras, where TYPE 0 carries a service object and TYPE 1 carries a technician's
 * service object, and then the fragment's "OBJECT" argument, which can overwrite most of those
 * values. Fee, total and duration are recomputed from shared fields (serviceFee, beltCount,
 * couponPrice, servTime) whenever one changes. Taps on the time, address, technician and coupon
 * rows either start a request on a background thread, whose result returns through one of two
 * Handler subclasses, or open a picker activity. Picker results come back through public static
 * callback interfaces that this fragment assigns just before use; each callback updates local
 * state and forwards the same string to the matching static interface on
 * S_Apponitment_InStoreAndVisitActivity.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreAndVisitActivity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity_Store2;
import com.eldelix.activity.order.Appoint_selectCunpon_Activity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Appoint_Instore_storeObject;
import com.eldelix.bean.Appoint_SelectCounpon_Interface;
import com.eldelix.bean.Appoint_SelectTechnian_DialogInterface;
import com.eldelix.bean.Appoint_belt_refresh_Interface;
import com.eldelix.bean.Appoint_getAddress_Interface;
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

public class Appoint_FragmentVisit extends BaseFragment implements View.OnClickListener{

	private final String TAG = "------到店预约Appoint_FragmentVisit---界面:";
	private TextView tv_xuanzejishi;
	private TextView tv_serviceTime;
	private TextView tv_bedFee;
	private TextView tv_trafficFee;
	private TextView tv_clockNum;
	private TextView tv_countFee;
	private TextView tv_serverFee;
	private TextView tv_bootom_bedFee;
	private TextView tv_bootom_trafficFee;
	private TextView tv_totalFee;
	private TextView tv_serviceCountFee;
	private TextView tv_totalTime;
	private TextView tv_serviceAddress;
	private TextView tv_serviceAddress_contactPhone;
	private TextView tv_serviceAddress_contactName;
	private RelativeLayout layout_serviceAddress;
	private RelativeLayout layout_serviceTime;
	private RelativeLayout layout_selectJishi;
	private RelativeLayout layout_isbed;
	private RelativeLayout layout_trafficFee;//交通费用的布局
	private ImageView im_xuanzejishi_next;
	private Context mContext;
	private Activity mActivity;
	private CheckBox iv_selectBed;
	private Button bt_appoint_commit;
	private Intent intent = null;
	private String skillWorkerID = "";
	private String skillWorkerName = "";
	private String servID = "";
	/**
	 * Sent unchanged as "servType" to the technician list screen in chooseTechnican.
	 */
	private String servType = "2";
	/**
	 * Multiplier for both the fee (countFee) and the duration (countTotalTime); overwritten by the
	 * fragment argument and by the belt-count callback.
	 */
	private int beltCount = 1;
	/**
	 * Sent as the "dayCount" parameter of the service-time request.
	 */
	private String dayCount = "4";
	private String servGradeID;
	private ServiceTimeRequest getServicesTimeListInfo;
	private JSONObject service_tech_jsonObj;
	private JSONObject serviceTime_jsonObj = null;
	/**
	 * Set to true only by a tap on the time row and reset once the dialog is shown, so each
	 * successful time response opens at most one dialog per tap.
	 */
	private boolean isShowDialog = false;
	/**
	 * Set by the time dialog callback and read by judgeIsEmptyOfServiceTime and chooseTechnican;
	 * clearTechAndServiceTime resets it to null, which forces a new time choice.
	 */
	private String serviceTime_old = "";
	private String serviceTime_new = "";
	private double totalFee;
	private int totalTime;
	private ChooseServiceTime_Inteface chooseServiceTime_Inteface;
	/**
	 * Static, so it keeps referring to the most recently assigned callback, and through it to this
	 * fragment instance, until reassigned.
	 */
	public static Appoint_SelectCounpon_Interface appoint_SelectCounpon_Interface;
	private Handler handler_serviceTime;
	private JSONObject service_jsonObj;
	/**
	 * Read from the intent's "TYPE" extra; 0 makes the technician row clickable and lets belt,
	 * grade and address changes clear the chosen technician, while 1 disables that row.
	 */
	private int type = -1;
	//优惠券
	private CouponListTask useableCouponList = null;		//获取可用优惠券工具类
	public ArrayList<JSONObject> cunponList = new ArrayList<JSONObject>();
	private JSONObject cunponJsonObject = null;
	private String cunponJsonObject_str = null;
	/**
	 * Parsed with Double.parseDouble in countTotalFee whenever countFee is positive, so it must
	 * stay a numeric string.
	 */
	private String couponPrice = "0" ;//优惠券优惠金额
	private String couponID;

	private String imgUrl = "" ;
	private String sitType = "" ;
	private String skillGradeName ;

	private String servName = "" ;
	private String defaultServPrice = "" ;
	private String minServPrice = "" ;
	private String maxServPrice = "" ;
	private String servPrice = "" ;
	/**
	 * Unit price string; countFee treats null or empty as a fee of 0 and parses anything else as a
	 * double.
	 */
	private String serviceFee = "0" ;
	private String servTime = "" ;
	private String address = "" ;
	private String userArea = "" ;
	private String userID = "" ;
	private String addressID = "" ;
	private String userName = "" ;
	private String sex ;
	private String userSex = "" ;
	private String mobile = "" ;

	/**
	 * Holds serviceFee × beltCount; countTotalFee subtracts the coupon from it, so countFee must
	 * run first when either input changes.
	 */
	private double countFee;
	private Handler handler_cunPonList;




	private View view_isbed;
	private View view_trafficFee;
	private View mView;
	private RelativeLayout layout_contact_phone;
	private RelativeLayout layout_contact_name;
	private View line_serviceAddress;
	private View view_contact_name;
	private RelativeLayout layout_selectDaijinquan;
	private TextView tv_quanPrice;
	private EditText et_appoint_remark;


	Appoint_Instore_storeObject appoint_Instore_visitObject;
	public static Appoint_skillGradePrice_refresh_Interface appoint_skillGradePrice_refresh_Interface;
	public static Appoint_SelectTechnian_DialogInterface appoint_SelectTechnian_DialogInterface;
	public static Appoint_belt_refresh_Interface appoint_belt_refresh_Interface;
	public static Appoint_getAddress_Interface appoint_getAddress_Interface;
	private ActionSheetDialog actionSheetDialog;
	/**
	 * Order matters: views are bound (and click listeners attached) before any method writes to
	 * them, handlers exist before any request can start, and the two static callbacks for belt
	 * count and skill grade are installed last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.appointment_visit_fragment, container , false) ;
		findViewById();
		initHandler();
		getDataFromActivity();
		refreshBeltCount();
		getSelectedSkillGrade();
		return mView;
	}

	/**
	 * Both handlers are created on the thread running onCreateView, so messages posted by the
	 * request threads are handled on that thread, where the views can be updated.
	 */
	private void initHandler() {
		handler_serviceTime = new ServiceTimeHandler();
		handler_cunPonList = new CouponListHandler();
	}

	/**
	 * Reads the host activity's intent, not the fragment's arguments; getVisitArgument later reads
	 * the arguments and may overwrite what this sets.
	 */
	private void getDataFromActivity() {
		Bundle bundle = mActivity.getIntent().getExtras();
		CommonUtil.log(TAG+"bundle:"+bundle);
		if(bundle != null ){
			// Bundle.getInt returns 0 when the key is absent, so a bundle without "TYPE" follows
			// the TYPE 0 path.
			type = mActivity.getIntent().getExtras().getInt("TYPE");
			CommonUtil.log(TAG+"type"+type);
			switch (type) {
			case 0:
				canSelectTechcial(true);
				String service_jsonObj_str = mActivity.getIntent().getExtras().getString("jsonObject_serDetail"); 
				// An empty string or a JSON parse failure leaves service_jsonObj null, and the
				// block below then skips GetDataFromServiceObj entirely.
				if(!TextUtils.isEmpty(service_jsonObj_str)){
					try {
						service_jsonObj = new JSONObject(service_jsonObj_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(service_jsonObj != null){
					GetDataFromServiceObj();
				}
				break;

			case 1:
				canSelectTechcial(false);
				String service_tech_jsonObj_str = mActivity.getIntent().getExtras().getString("sendTechnicalObject"); 
				CommonUtil.log("获取技师的服务项目：service_tech_jsonObj_str："+service_tech_jsonObj_str);
				if(!TextUtils.isEmpty(service_tech_jsonObj_str)){
					try {
						service_tech_jsonObj = new JSONObject(service_tech_jsonObj_str);
						if(service_tech_jsonObj != null){
							GetDataFromTeDetailchcianObj();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
			// Runs for every TYPE, including unknown ones, but only when the intent has extras;
			// with no extras the total-time label is never set here.
			initServiceInfo();
		}
	}




	

	private void initServiceInfo() {
		countTotalTime();
    }

	/**
	 * TYPE 0 path: the default price becomes the unit price, then getVisitArgument may replace it
	 * with servUnitPrice before the fee is computed. For example unit price "88" with beltCount 2
	 * gives countFee 176, and a coupon of "20" gives a total of 156. servTime is not read from the
	 * service object, only from the argument.
	 */
	private void GetDataFromServiceObj() {
		// 获取服务项目
		CommonUtil.log("-----------------------服务项目：sitType："+sitType);
		servName = service_jsonObj.optString("serviceName", "") ;
		minServPrice = service_jsonObj.optString("minServPrice", "") ;
		maxServPrice = service_jsonObj.optString("maxServPrice", "") ;
		defaultServPrice = service_jsonObj.optString("defaultServPrice", "") ;
		serviceFee =  defaultServPrice;

		//获取传过来的上门预约需要的参数
		getVisitArgument();


		// 计算总费用
		countFee();
		countTotalFee();
	}


	private void GetDataFromTeDetailchcianObj() {

		skillWorkerID = service_tech_jsonObj.optString("skillWorkerID", "") ;
		skillWorkerName = service_tech_jsonObj.optString("skillWorkerName", "") ;
		skillGradeName = service_tech_jsonObj.optString("skillGradeName", "") ;
		CommonUtil.log("到店预约界面：根据技师：skillWorkerID："+skillWorkerID);
		CommonUtil.log("到店预约界面：根据技师：skillWorkerName："+skillWorkerName);
		CommonUtil.log("到店预约界面：根据技师：skillGradeName："+skillGradeName);

		// 获取服务项目
		imgUrl = service_tech_jsonObj.optString("servLogoImg","") ;
		CommonUtil.log("==============================================技师：imgUrl:"+imgUrl);
		servID = service_tech_jsonObj.optString("servID","") ;
		sitType = service_tech_jsonObj.optString("sitType", "") ;
		servName = service_tech_jsonObj.optString("serviceName", "") ;
		servTime = service_tech_jsonObj.optString("serviceTimeLong", "") ;
		servPrice = service_tech_jsonObj.optString("servPrice", "") ;
		minServPrice = service_tech_jsonObj.optString("minServPrice", "") ;
		maxServPrice = service_tech_jsonObj.optString("maxServPrice", "") ;
		defaultServPrice = service_tech_jsonObj.optString("defaultServPrice", "") ;

		// This computes the fee from servPrice before getVisitArgument runs. The fee is computed
		// again afterwards, so values it loads, such as servUnitPrice or beltCount, are shown.
		initTechnicalByService_tech_Detail();

		//获取传过来的上门预约需要的参数
		getVisitArgument();

		// 计算总费用
		countFee();
		countTotalFee();
	}


	/**
	 * Shows the technician's name and grade and uses their servPrice as the unit price; its fee
	 * results are overwritten by the second computation in GetDataFromTeDetailchcianObj.
	 */
	private void initTechnicalByService_tech_Detail() {
		tv_xuanzejishi.setText(skillWorkerName+" "+skillGradeName);
		serviceFee = servPrice;
		countFee();
		countTotalFee();
	}


	/**
	 * Called after initOnClickListener; because setOnClickListener marks a view clickable, this
	 * later call is what actually disables the row when isShow is false.
	 */
	private void canSelectTechcial(boolean isShow) {
		if(isShow){
			layout_selectJishi.setClickable(true);
			im_xuanzejishi_next.setVisibility(View.VISIBLE);
		}else{
			layout_selectJishi.setClickable(false);
			im_xuanzejishi_next.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Copies the serializable "OBJECT" argument over the current fields, including beltCount,
	 * servID, skillWorkerID, the unit price and servTime. With no arguments or no object, the
	 * values from the intent stay in place. A null servUnitPrice makes countFee treat the fee as
	 * 0.
	 */
	private void getVisitArgument() {
		Bundle bundle = getArguments();  
		CommonUtil.log(TAG+"getVisitArgument-----bundle:"+bundle);
		if(bundle != null  ){
			appoint_Instore_visitObject =  (Appoint_Instore_storeObject) bundle.getSerializable("OBJECT");
			CommonUtil.log(TAG+"到店预约界面：appoint_Instore_visitObject:"+appoint_Instore_visitObject);
			
			if(appoint_Instore_visitObject != null){
				beltCount = appoint_Instore_visitObject.beltCount;
				servID = appoint_Instore_visitObject.servID;
				skillWorkerID = appoint_Instore_visitObject.skillWorkerID;
				couponID = appoint_Instore_visitObject.couponID;
				servGradeID = appoint_Instore_visitObject.servGradeID;
				serviceFee = appoint_Instore_visitObject.servUnitPrice;
				servTime = appoint_Instore_visitObject.servTime;
				address = appoint_Instore_visitObject.address;
				mobile = appoint_Instore_visitObject.mobile;
				userName = appoint_Instore_visitObject.userName;
				skillGradeName = appoint_Instore_visitObject.skillGradeName;
				addressID = appoint_Instore_visitObject.addressID;

				sex = appoint_Instore_visitObject.userSex;
				CommonUtil.log("店铺上门服务---获取默认联系人信息：联系人性别："+sex);
				// The contact label and userSex change only for the two recognised values; any
				// other non-empty value leaves both as they were.
				if(!TextUtils.isEmpty(sex)){
					if(sex.trim().equals("男")){
						userSex = "1";
						tv_serviceAddress_contactName.setText(userName+" 先生");
					}else if(sex.trim().equals("女")){
						userSex = "2";
						tv_serviceAddress_contactName.setText(userName+" 女士");
					}
				}
				tv_serviceAddress_contactPhone.setText(mobile);
				tv_serviceAddress.setText(address);
				// Address text is set before this check so the contact rows show or hide according
				// to the newly loaded address.
				isShowUserInfo();
				
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：beltCount:"+beltCount);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：servTime:"+servTime);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：servID:"+servID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：skillWorkerID:"+skillWorkerID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：couponID:"+couponID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：servGradeID:"+servGradeID);
				CommonUtil.log("Appoint_FragmentStore---到店预约界面：serviceFee:"+serviceFee);
			}
		}
	}

	/**
	 * Runs the request on a new thread; the request object is kept in a field because
	 * ServiceTimeHandler reads its response, message and code when the result is posted back.
	 */
	private void getServiceTimeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("skillWorkerID", skillWorkerID);// 技师ID
		params.put("servID", servID);// 服务项目ID
		params.put("beltCount", beltCount+"");// 钟数
		params.put("dayCount", dayCount);// 天数
		params.put("goHome", "1");// 是否上门
		//加载进度条
		showCustomCircleProgressDialog(null,mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		getServicesTimeListInfo = new ServiceTimeRequest(mContext,handler_serviceTime,params);
		new Thread(getServicesTimeListInfo).start();
	}

	//弹出选择服务时间对话框
	private void IsShowChooseServiceTimeDialog(){
		refreshServiceTime();
		if(isShowDialog && mActivity!=null && !mActivity.isFinishing()){
			actionSheetDialog = new ActionSheetDialog(mActivity,chooseServiceTime_Inteface).builder();
			actionSheetDialog.show();
			isShowDialog = false;
		}
	}

	/**
	 * The selection callback is installed before the request starts, so it is in place by the time
	 * CouponListHandler opens the coupon screen.
	 */
	private void getUseableCunponList(){
		getSelectCounpon_Interface();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", MyApplication.getUserID());
		params.put("status", "0");
		showCustomCircleProgressDialog(null,mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		useableCouponList = new CouponListTask(mContext, handler_cunPonList, params);
		new Thread(useableCouponList).start();
	}	

	/**
	 * Requires cunponJsonObject to be non-null; CouponListHandler sets it from the response
	 * immediately before calling this. The shared intent field is reused and only its target class
	 * and extras are changed.
	 */
	private void chooseUsableCunpon(){
		if(intent == null){
			intent = new Intent();
		}
		intent.setClass(mContext, Appoint_selectCunpon_Activity.class);
		intent.putExtra("cunponList", cunponJsonObject.toString());		
		// The same "APPOINTMENT_VIEW" value 1002 is passed to the address and technician screens.
		intent.putExtra("APPOINTMENT_VIEW", 1002);
		startActivity(intent);
	}

	/**
	 * An empty result is ignored, and a JSON parse failure skips both the local update and the
	 * forward to the host activity.
	 */
	private void getSelectCounpon_Interface() {
		appoint_SelectCounpon_Interface = new Appoint_SelectCounpon_Interface() {
			
			@Override
			public void recallSelectCounpon(String selectCounpon_str) {
				try {
					if(!TextUtils.isEmpty(selectCounpon_str)){
						initCunpon(new JSONObject(selectCounpon_str));

						// Forwarded only after the local update has succeeded, so the host
						// activity and this fragment see the same coupon.
						S_Apponitment_InStoreAndVisitActivity.appoint_SelectCounpon_Interface_visit.recallSelectCounpon(selectCounpon_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * A missing "couponPrice" key becomes "0", so the total is unchanged. Only countTotalFee is
	 * rerun, because countFee does not depend on the coupon.
	 */
	private void initCunpon(JSONObject selectCunpon_jsonObject) {
		couponID = selectCunpon_jsonObject.optString("couponID", "");
		couponPrice = selectCunpon_jsonObject.optString("couponPrice", "0");


		CommonUtil.log("处理服务券couponID:"+couponID);
		CommonUtil.log("处理服务券couponPrice:"+couponPrice);


		Toast_Util.showToast(mContext, "总价减免"+couponPrice+"元");
		tv_quanPrice.setText("-"+couponPrice+"元");

		countTotalFee();
	}

	/**
	 * Both times are stored, but only the new one is displayed; the old one is what the validity
	 * check uses and what is sent as "dateTime" to the technician list.
	 */
	private void refreshServiceTime() {
		chooseServiceTime_Inteface = new ChooseServiceTime_Inteface() {

			@Override
			public void refreshDataOfAppointView(String oldTime,String newTime) {
				serviceTime_old = oldTime;
				serviceTime_new = newTime;
				tv_serviceTime.setText(serviceTime_new);
				tv_serviceTime.setTextColor(Color.parseColor("#c59358"));

				// Reads the traffic fee shared through HandleServiceTimeUtil at the moment the
				// callback fires.
				isShowTraffic(HandleServiceTimeUtil.current_trafficFee);

				S_Apponitment_InStoreAndVisitActivity.chooseServiceTime_Inteface_visit.refreshDataOfAppointView(oldTime, newTime);
			}
		};
	}

	/**
	 * A fee of "0" or "" hides the traffic row and its divider and clears the bottom text; any
	 * other value shows both labels with that amount.
	 */
	private void isShowTraffic(String current_trafficFee) {
		CommonUtil.log( "-----------------预约界面：服务交通费用："+current_trafficFee);
		if("0".equals(current_trafficFee) || "".equals(current_trafficFee)){
			layout_trafficFee.setVisibility(View.GONE);
			view_trafficFee.setVisibility(View.GONE);
			tv_bootom_trafficFee.setText("");
		}else{
			layout_trafficFee.setVisibility(View.VISIBLE);
			view_trafficFee.setVisibility(View.VISIBLE);
			tv_trafficFee.setText(current_trafficFee+"元");
			tv_bootom_trafficFee.setText(" 交通费" + current_trafficFee+"元");
		}
	}

	/**
	 * Example: serviceFee "45.5" and beltCount 3 give 136.5, shown to two decimals. A non-numeric
	 * serviceFee throws NumberFormatException here.
	 */
	private void countFee() {
		// 计算总费用：单价乘以钟数
		if(!TextUtils.isEmpty(serviceFee)){
			countFee = Double.parseDouble(serviceFee)*beltCount;
		}else{
			countFee = 0;
		}

		tv_serverFee.setText(serviceFee+"元 ");
		tv_countFee.setText("="+SaveNumPointCountsUtil.saveTwoPointOfDouble(countFee)+"元 ");
	}

	/**
	 * 计算总时间：
	 */
	private void countTotalTime() {
		CommonUtil.log("countTotalTime-----------------servTime:"+servTime);
		if(!TextUtils.isEmpty(servTime)){
			totalTime = beltCount* Integer.parseInt(servTime);
			tv_totalTime.setText("时长:"+totalTime+"分钟");
		}
	}
	
	
	
	/**
	 * The coupon is subtracted only when countFee is positive, and a negative result is clamped.
	 * Example: countFee 50 with couponPrice "80" gives -30, which is shown as 0.
	 */
	private void countTotalFee() {
		CommonUtil.log("current_trafficFee:"+HandleServiceTimeUtil.current_trafficFee);
		CommonUtil.log("couponPrice:"+couponPrice);
		if(countFee > 0){
			totalFee = countFee - Double.parseDouble(couponPrice.trim());
			//总计显示0
			if(totalFee < 0){
				totalFee = 0;
			}
			tv_totalFee.setText("总计:"+SaveNumPointCountsUtil.saveTwoPointOfDouble(totalFee)+"元");
		}else{
			tv_totalFee.setText("总计:0.0元");
		}
	}
	
	


	

	/**
	 * A newly chosen grade replaces the unit price and grade ID and clears the technician,
	 * whatever TYPE is, and then recomputes fee and total; the chosen service time is kept.
	 */
	private void getSelectedSkillGrade() {
		appoint_skillGradePrice_refresh_Interface = new Appoint_skillGradePrice_refresh_Interface() {
			
			@Override
			public void recallSelectedSkillGradePrice(String selectedSkillGradePrice,String selectedServGradeID) {
				CommonUtil.log(TAG+"getSelectedSkillGrade------选中的等级selectedSkillGradePrice:"+selectedSkillGradePrice); 
				CommonUtil.log(TAG+"getSelectedSkillGrade------选中的等级selectedServGradeID:"+selectedServGradeID); 
				serviceFee = selectedSkillGradePrice;
				servGradeID = selectedServGradeID;

				skillWorkerID = "";
				tv_xuanzejishi.setText("请选择技师");

				countFee();
				countTotalFee();
			}
		};
	}

	/**
	 * beltCount is updated before clearTechAndServiceTime so the recomputed time and fees use the
	 * new count.
	 */
	private void refreshBeltCount() {
		appoint_belt_refresh_Interface= new Appoint_belt_refresh_Interface() {
			
			@Override
			public void recallBeltCount(int count) {
				
				tv_clockNum.setText("x"+count);
				beltCount = count;
				
				clearTechAndServiceTime();
			}
		};
	}

	/**
	 * Nulling both times makes judgeIsEmptyOfServiceTime fail until a new time is picked. The
	 * technician is cleared only for TYPE 0, because under TYPE 1 the technician came from the
	 * intent and the row is disabled.
	 */
	private void clearTechAndServiceTime() {
		countTotalTime();
		// 计算总费用
		countFee();
		countTotalFee();

		serviceTime_old = null;
		serviceTime_new = null;
		//清除技师数据
		if(type == 0){
			skillWorkerID = "";
			tv_xuanzejishi.setText(mContext.getResources().getString(R.string.select_tech));
		}
		tv_serviceTime.setText(mContext.getResources().getString(R.string.select_service_time));
		tv_serviceTime.setTextColor(Color.parseColor("#7b7f84"));
	}

	/**
	 * The displayed address is userArea + address, but isShowUserInfo tests only the address part,
	 * so an area without an address still hides the contact rows.
	 */
	private void initAddress(JSONObject address_jsonObject) {
		userArea = address_jsonObject.optString("userArea", "");
		address = address_jsonObject.optString("address", "");
		addressID = address_jsonObject.optString("addressID", "");
		userName = address_jsonObject.optString("userName", "");
		mobile = address_jsonObject.optString("mobile", "");
		String serviceAddressSex = address_jsonObject.optString("sex", "");
		
		if(!TextUtils.isEmpty(serviceAddressSex)){
			if(serviceAddressSex.trim().equals("男")){
				userSex = "1";
				tv_serviceAddress_contactName.setText(userName+" 先生");
			}else if(serviceAddressSex.trim().equals("女")){
				userSex = "2";
				tv_serviceAddress_contactName.setText(userName+" 女士");
			}
		}
		
		tv_serviceAddress_contactPhone.setText(mobile);
		tv_serviceAddress.setText(userArea + address);
		
		CommonUtil.log(TAG+"userName："+userName);
		CommonUtil.log(TAG+"mobile："+mobile);
		CommonUtil.log(TAG+"userArea + address："+userArea + address);
		isShowUserInfo();
	}
	
	/**
	 * Contact name, phone and their dividers are shown or hidden together, based only on whether
	 * address is empty.
	 */
	private void isShowUserInfo(){
		if(!TextUtils.isEmpty(address)){
			layout_contact_name.setVisibility(View.VISIBLE);
			view_contact_name.setVisibility(View.VISIBLE);
			
			line_serviceAddress.setVisibility(View.VISIBLE);
			layout_contact_phone.setVisibility(View.VISIBLE);
			
		}else{
			layout_contact_name.setVisibility(View.GONE);
			view_contact_name.setVisibility(View.GONE);
			
			line_serviceAddress.setVisibility(View.GONE);
			layout_contact_phone.setVisibility(View.GONE);
		}
	}

	/**
	 * The result is applied locally, forwarded to the host activity, and then for TYPE 0 the
	 * technician is cleared.
	 */
	private void getAddress() {
		appoint_getAddress_Interface = new Appoint_getAddress_Interface() {
			
			@Override
			public void recallAddress(String address_jsonObject_str) {
				try {
					if(!TextUtils.isEmpty(address_jsonObject_str)){
						initAddress(new JSONObject(address_jsonObject_str));

						S_Apponitment_InStoreAndVisitActivity.appoint_getAddress_Interface.recallAddress(address_jsonObject_str);

						//清空技师
						if(type == 0){
							skillWorkerID = "";
							tv_xuanzejishi.setText(mContext.getResources().getString(R.string.select_tech));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * Every text change forwards the whole current remark to the host activity, which therefore
	 * always holds the latest text.
	 */
	private void addTextChangedListener() {
		et_appoint_remark.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				S_Apponitment_InStoreAndVisitActivity.appoint_remark_Interface_visit.recallRemark(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The address callback is installed before the picker starts so the picker's result reaches
	 * this fragment.
	 */
	private void choooseAddress() {
		getAddress();
		if(intent == null){
			intent = new Intent();
		}
		intent.setClass(mContext, AddressListActivity.class);	
		intent.putExtra("APPOINTMENT_VIEW", 1002);
		startActivity(intent);
	}

	/**
	 * Returns true and shows a toast when addressID is empty or null, so a caller only needs to
	 * stop on true.
	 */
	private boolean judgeIsEmptyOfServiceAddress() {
		boolean isEmpty;
		if("".equals(addressID) || addressID == null){
			isEmpty = true;
			Toast_Util.showToast(mContext, "请选择服务地址");
		}else{
			isEmpty = false;
		}
		return isEmpty;
	}

	/**
	 * Checks serviceTime_old, not the displayed time, so a cleared selection counts as empty even
	 * before the label is reset.
	 */
	private boolean judgeIsEmptyOfServiceTime() {
		boolean isEmpty;
		CommonUtil.log("判断服务时间是否为空 ActionSheetDialog.serviceTime_old:"+serviceTime_old);
		if(!TextUtils.isEmpty(serviceTime_old)){
			isEmpty = false;	
		}else{
			isEmpty = true;
			Toast_Util.showToast(mContext, "请选择服务时间");
		}
		return isEmpty;
	}

	/**
	 * Installs the selection callback and then sends the current service, belt count, time, grade,
	 * type and address to the technician list. A null servGradeID removes that key, because
	 * JSONObject.put with a null value removes the mapping.
	 */
	private void chooseTechnican() {
		getSelectedTechnican();

		if(intent == null){
			intent = new Intent();
		}

		/**
		 * 传递：servID, 钟数, 服务时间, 服务等级servGradeID, 服务类型, 地址ID
		 */
		JSONObject jsonObject_week = new JSONObject();
		try {
			jsonObject_week.put("servID", servID);
			jsonObject_week.put("beltCount", beltCount+"");
			jsonObject_week.put("dateTime", serviceTime_old+"");
			jsonObject_week.put("servGradeID", servGradeID);
			jsonObject_week.put("servType", servType);
			jsonObject_week.put("addressID", addressID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.setClass(mContext, Select_ServiceTechnicianList_Activity_Store2.class);
		Bundle bundle = new Bundle();
		bundle.putString("jsonObject",jsonObject_week.toString());
		bundle.putInt("APPOINTMENT_VIEW", 1002);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getSelectedTechnican() {

		appoint_SelectTechnian_DialogInterface = new Appoint_SelectTechnian_DialogInterface() {
			
			@Override
			public void recallSelectedTechnican(String technicalObject) {
				if (!TextUtils.isEmpty(technicalObject)) {
					try {
						initTechnicalBySelected(new JSONObject(technicalObject));

						S_Apponitment_InStoreAndVisitActivity.appoint_SelectTechnian_DialogInterface_visit.recallSelectedTechnican(technicalObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Shows the name and the "skillGrade" value but leaves serviceFee unchanged, so choosing a
	 * technician does not change the price. The local skillWorkerName shadows the field of the
	 * same name.
	 */
	private void initTechnicalBySelected(JSONObject jsonObject) {

		sex = jsonObject.optString("sex", "");

		skillWorkerID = jsonObject.optString("skillWorkerID", "");
		String newServFee = jsonObject.optString("skillGrade", "");


		String skillWorkerName = jsonObject.optString("skillWorkerName", "");
		tv_xuanzejishi.setText(skillWorkerName +" "+newServFee);

		CommonUtil.log("Appoint_FragmentVisit-----到店预约界面：选择的技师：skillWorkerID："+skillWorkerID);
		CommonUtil.log("Appoint_FragmentVisit-----到店预约界面：选择的技师：skillWorkerName："+jsonObject.optString("skillWorkerName", ""));
		CommonUtil.log("Appoint_FragmentVisit-----到店预约界面：选择的技师：skillGradeName："+newServFee);
	}

	

	/**
	 * The technician row requires a time first and then an address; because of the short-circuit,
	 * only the first missing value produces a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_serviceTime:
			isShowDialog = true;
			getServiceTimeList();
			break;

		case R.id.layout_serviceAddress:
			choooseAddress();
			break;
			
		case R.id.layout_selectJishi:
			if(judgeIsEmptyOfServiceTime() || judgeIsEmptyOfServiceAddress()){
				return;
			}else{
				chooseTechnican();
			}
			break;
			
			
		case R.id.layout_selectDaijinquan:
			getUseableCunponList();
			break;
		default:
			break;
		}

	}

	/**
	 * tv_serviceCountFee and tv_countFee are bound to the same view, R.id.tv_countFee, so writes
	 * through either one show in the same place.
	 */
	private void findViewById() {
		layout_serviceAddress = (RelativeLayout)  mView.findViewById(R.id.layout_serviceAddress);
		layout_contact_name = (RelativeLayout)  mView.findViewById(R.id.layout_contact_name);
		view_contact_name =  mView.findViewById(R.id.view_contact_name);
		line_serviceAddress =  mView.findViewById(R.id.line_serviceAddress);
		layout_contact_phone = (RelativeLayout)  mView.findViewById(R.id.layout_contact_phone);
		tv_serviceAddress = (TextView)  mView.findViewById(R.id.tv_serviceAddress);
		tv_serviceAddress_contactName = (TextView)mView.findViewById(R.id.tv_serviceAddress_contactName);
		tv_serviceAddress_contactPhone = (TextView)mView.findViewById(R.id.tv_serviceAddress_contactPhone);
		tv_serviceTime = (TextView) mView.findViewById(R.id.tv_serviceTime);
		layout_serviceTime = (RelativeLayout) mView.findViewById(R.id.layout_serviceTime);
		layout_selectJishi = (RelativeLayout) mView.findViewById(R.id.layout_selectJishi);
		tv_xuanzejishi = (TextView) mView.findViewById(R.id.tv_xuanzejishi);

		layout_isbed = (RelativeLayout) mView.findViewById(R.id.layout_isbed);
		layout_trafficFee = (RelativeLayout) mView.findViewById(R.id.layout_trafficFee);
		tv_bedFee = (TextView) mView.findViewById(R.id.tv_bedFee);
		tv_trafficFee = (TextView) mView.findViewById(R.id.tv_trafficFee);
		iv_selectBed = (CheckBox) mView.findViewById(R.id.iv_selectBed);
		im_xuanzejishi_next = (ImageView) mView.findViewById(R.id.im_xuanzejishi_next);

		tv_serverFee = (TextView) mView.findViewById(R.id.tv_serviceFee);
		tv_clockNum = (TextView) mView.findViewById(R.id.tv_clock);
		tv_serviceCountFee = (TextView) mView.findViewById(R.id.tv_countFee);

		tv_bootom_bedFee = (TextView) mView.findViewById(R.id.tv_bottom_bedFee);
		tv_bootom_trafficFee = (TextView) mView.findViewById(R.id.tv_bootom_trafficFee);
		tv_totalTime = (TextView) mView.findViewById(R.id.tv_clockLength);
		tv_totalFee = (TextView) mView.findViewById(R.id.tv_total);
		tv_countFee = (TextView) mView.findViewById(R.id.tv_countFee);

		view_isbed =  mView.findViewById(R.id.view_isbed);
		view_trafficFee =  mView.findViewById(R.id.view_trafficFee);
		layout_selectDaijinquan = (RelativeLayout)  mView.findViewById(R.id.layout_selectDaijinquan);

		tv_quanPrice = (TextView)  mView.findViewById(R.id.tv_quanPrice);

		et_appoint_remark = (EditText)mView.findViewById(R.id.et_appoint_remark);
		
		// Runs last, after every view it uses has been bound.
		initOnClickListener();
	}

	private void initOnClickListener(){
		layout_serviceTime.setOnClickListener(Appoint_FragmentVisit.this);
		layout_selectJishi.setOnClickListener(Appoint_FragmentVisit.this);
		layout_selectDaijinquan.setOnClickListener(Appoint_FragmentVisit.this);
		
		layout_serviceAddress.setOnClickListener(Appoint_FragmentVisit.this);
		addTextChangedListener();

	}
	
	/**
	 * Message 100 loads the response into HandleServiceTimeUtil and then shows the time dialog.
	 * Message 101 shows a generic failure for codes 600 to 1000 inclusive, and the server's
	 * message otherwise. Message -99999 opens the custom dialog.
	 */
	final class ServiceTimeHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what) {			
			case 100:
				closeCustomCircleProgressDialog();
				serviceTime_jsonObj = getServicesTimeListInfo.getResponse();
				
				HandleServiceTimeUtil.getDayArray(serviceTime_jsonObj);
				//弹出选择服务时间对话框
				IsShowChooseServiceTimeDialog();

				break;

			case 101:
				closeCustomCircleProgressDialog();
				String errorMsg = getServicesTimeListInfo.getMessage();
				int code = getServicesTimeListInfo.getCode();
				CommonUtil.log("获取时间表返回的错误code："+code);
				if(code >= 600 && code <= 1000){
					
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				}else{
					Toast_Util.showToast(mContext, errorMsg);
				}
				break;

			case -99999 :
				setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect),true);
				break;

			default:
				break;
			}
		};
	}		
	
	/**
	 * Message 100 stores the coupon list and raw data, then either resets the coupon to zero when
	 * the list is empty or opens the coupon screen. Message 101 and -99999 are handled the same
	 * way as in ServiceTimeHandler.
	 */
	final class CouponListHandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what) {			
			case 100:
				closeCustomCircleProgressDialog();
				cunponList = useableCouponList.getCoupons();
				cunponJsonObject = useableCouponList.getCouponData();

				CommonUtil.log("可用优惠券：CouponList"+cunponList);

				// The unchecked cast is why the method is annotated with SuppressWarnings; a null
				// result is the only case treated as having no usable coupons.
				List<JSONObject> emptyListToString2 = (List<JSONObject>) CommonUtil.emptyListToString2(cunponList);
				if(emptyListToString2 == null){
					couponPrice = "0";
					couponID = "";
					tv_quanPrice.setText("0"+"元");
					Toast_Util.showToast(mContext,"您没有任何可使用的优惠券");
				}else{
					chooseUsableCunpon();
				}
				break;

			case 101:
				closeCustomCircleProgressDialog();
				String errorMsg = useableCouponList.getMessage();
				int code = useableCouponList.getResultCode();
				CommonUtil.log("获取可用优惠券返回的错误code："+code);

				if(code >= 600 && code <= 1000){
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				}else{
					Toast_Util.showToast(mContext, errorMsg);
				}
				break;

			case -99999 :
				setCustomDialog(mContext.getResources().getString(R.string.common_toast_net_not_connect),true);
				break;

			default:
				break;
			}
		};
	}		
	
}
