/*
 * Adds extra clock units to an existing service order: it loads the order's details on a
 * background thread, lets the user step the added count between 1 and a maximum taken from the
 * order's add-on price table, optionally applies a coupon, and submits the add-on order before
 * handing off to payment. Each of ServiceInfoTask2, CouponListTask and AddBeltOrderTask runs on
 * its own Thread and reports to a Handler subclass, which then reads the result back from the task
 * object held in a field. The price fields allPrice, serPrice, tranficFee, couponID and
 * couponPrice are shared by the price loader, the coupon result and the submit handler, so the
 * amount sent to payment is whatever allPrice holds when the submit succeeds. The count buttons
 * change nothing until the service info arrives, because maxCount stays 0 until then.
 */
package com.eldelix.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.pay.Pay_Activity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.AddBeltOrderTask;
import com.eldelix.net.request.CouponListTask;
import com.eldelix.net.request.ServiceInfoTask2;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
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
 * 追加钟数订单
 */
public class AddTime_Activity extends BaseActivity implements
		View.OnClickListener {

	/** 技师id */
	private String skillWorkerID;
	
	/** 订单服务信息请求 */
	private ServiceInfoTask2 serviceInfoTask;
	private String headIconUrl;
	private String skillWorkerName;
	private String skillGrade;
	private String serviceTime;
	private String status;
	private String skillWorkerSex;
	private String orderTime;
	/** 单钟价格 */
	private String price;
	/** 份数 */
	private String goodsNum;
	/** 一次服务代表的分钟数 */
	private String timeLong;
	/** 床位费 */
	private String bedFee;
	/** 加钟信息 */
	private String addBeltInfo;
	private JSONObject orderInfo;
	private Context context;
	private ImageView headImgView;
	private TextView techNameView;
	private TextView serNameView;
	/** 价格 */
	private TextView serFeeView;
	private TextView serTimeView;
	private ImageView sexView;
	private ImageView gradeView;
	/** 数量 */
	private TextView countView;
	/** 当前钟数 */
	private int currentCount = 1;
	
	/** 选择的数量 */
	private int selectedCount = 1;
	/** 最大可加钟数 */
	private int maxCount = 0;
	/** 数量增加或减少按钮 */
	private ImageButton cutButton;
	private ImageButton addButton;
	/** 次数 */
	private EditText timeEdit;
	/** 可用优惠券 */
	private TextView usableCouponView;
	/** 当次的单价 */
	private TextView unitPriceView;
	/** 床位费*/
	private TextView bedFeeView;
	/** 交通费*/
	private TextView trafficFeeView;
	private TextView durationView;
	/** 优惠券金额 */
	private TextView couponAmountView;
	/** 服务费总价 */
	private TextView totalPriceView;
	/** 合计 */
	private TextView totalView;
	private RelativeLayout couponLayout;
	private Button payButton;

	private final static int requestCode = 6000;// 选择优惠券的requestCode
	
	/**
	 * Add-on price table keyed by count as text, "1.0", "2.0" and so on; each row is read for
	 * "allprice", "serviceFee" and "trafficFee", so loadPriceInfo and onActivityResult need the
	 * row for the current count to exist.
	 */
	private HashMap<String, HashMap<String, String>> beltInfoMap;
	/** 订单信息Json结构 */
	private JSONObject orderInfo2;
	/** 可用的优惠券 */
	private JSONObject couponJson = null;
	private String couponJsonStr = null;
	private String couponID;
	/**
	 * Amount of the chosen coupon as text. It starts as "0" and is reset to "0" when the coupon
	 * list comes back empty. Being static, the value is shared by every instance of this screen.
	 */
	private static String couponPrice = "0";
	private String serID;
	private String serviceName;
	/**
	 * Passed to Pay_Activity as "payment" once the add-on order is created, so every price update
	 * must keep it current.
	 */
	private String allPrice = "0";// 订单的总价
	private String serPrice = "0";// 服务的总价
	private String tranficFee = "0";// 交通费总价
	/** 进入此订单页面来自我的华拓 */
	private int fromMyEldelix = -1;

	public ArrayList<JSONObject> couponList = new ArrayList<JSONObject>();
	private CouponListTask couponTask = null;

	private Handler serviceInfoHandler;
	private Handler couponHandler;
	private Handler submitOrderHandler;
	private AddBeltOrderTask submitOrderTask;

	/** 服务订单详情中的orderID */
	private String orderID2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_addtime_order);

		context = this;
		serviceInfoHandler = new ServiceInfoHandler();
		couponHandler = new CouponHandler();
		submitOrderHandler = new SubmitOrderHandler();

		headImgView = (ImageView) findViewById(R.id.iv_addtime_headImg);
		techNameView = (TextView) findViewById(R.id.tv_addtime_techName);
		serNameView = (TextView) findViewById(R.id.tv_addtime_serName);
		serFeeView = (TextView) findViewById(R.id.tv_addtime_serFee);
		serTimeView = (TextView) findViewById(R.id.tv_addtime_serTime);
		sexView = (ImageView) findViewById(R.id.iv_addtime_sex);
		gradeView = (ImageView) findViewById(R.id.iv_addtime_jibie);
		addButton = (ImageButton) findViewById(R.id.ibt_addtime_add);
		cutButton = (ImageButton) findViewById(R.id.ibt_addtime_cut);
		timeEdit = (EditText) findViewById(R.id.et_addtime_time);
		usableCouponView = (TextView) findViewById(R.id.tv_addtime_usabe_cunpon);
		unitPriceView = (TextView) findViewById(R.id.tv_addtime_danjia);
		countView = (TextView) findViewById(R.id.tv_addtime_zhongshu);
		totalPriceView = (TextView) findViewById(R.id.tv_addtime_zongjia);
		bedFeeView = (TextView) findViewById(R.id.tv_addtime_chuangfei);
		trafficFeeView = (TextView) findViewById(R.id.tv_addtime_chefei);
		durationView = (TextView) findViewById(R.id.tv_addtime_shichang);
		couponAmountView = (TextView) findViewById(R.id.tv_addtime_daijinquan);
		totalView = (TextView) findViewById(R.id.tv_addtime_zongji);
		couponLayout = (RelativeLayout) findViewById(R.id.layout_addtime_cunpon);
		payButton = (Button) findViewById(R.id.bt_addTime_comfirmPay);
		// ---------------------------back button_start-------------------------------
		initBackButton();
		// ---------------------------back button_end-------------------------------
		addButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		
		try {
			String orderInfoJsonStr = getIntent().getStringExtra(
					"ADDTIME_JSOJSONOBJECT");
			fromMyEldelix = getIntent().getIntExtra("MYHUTUO", 0);
			if (orderInfoJsonStr != null) {
				orderInfo2 = new JSONObject(orderInfoJsonStr);
				orderID2 = orderInfo2.optString("orderID",
						"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String orderID = orderID2;
		// ServiceInfoHandler dismisses this dialog when it receives what 100 or 101.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		serviceInfoTask = new ServiceInfoTask2(
				context, serviceInfoHandler, orderID);
		new Thread(serviceInfoTask).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 3003:
			if (requestCode == AddTime_Activity.requestCode) {
				// 选择优惠券后返回
				couponJsonStr = data.getStringExtra("cunponJsonObject");
				try {
					JSONObject cunponJsonObject = new JSONObject(couponJsonStr);
					couponID = cunponJsonObject.optString("couponID", "");
					// A coupon without couponPrice counts as "0".
					couponPrice = cunponJsonObject.optString("couponPrice", "0");

					CommonUtil.log("处理服务券couponID:" + couponID);
					CommonUtil.log("处理服务券couponPrice:" + couponPrice);
					Toast_Util.showToast(context, "总价减免" + couponPrice + "元");
					usableCouponView.setText("-" + couponPrice + "元");
					
					CommonUtil.log("allPrice1:" + allPrice);
					// The count's row exists only when maxCount is at least 1.
					if (maxCount < 1) {
						break;
					}
					// The coupon is subtracted from the count's total, as loadPriceInfo does, so a
					// second coupon replaces the first. A result below zero is clamped to "0",
					// e.g. 30 - 50 gives "0".
					Double totalPrice = Double.parseDouble(beltInfoMap.get(selectedCount + ".0").get("allprice"))
							- Double.parseDouble(couponPrice);
					if (totalPrice < 0) {
						allPrice = "0";
					} else {
						// 保留两位小数:
						allPrice = SaveNumPointCountsUtil.saveTwoPointOfDouble(totalPrice) + "";
					}
					couponAmountView.setText("优惠券:-" + couponPrice + "元");
					totalView.setText("总计：" + allPrice + "元 ");
					

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 总时长=timeLong/goodsNum*选择的钟数
	 */
	private void refreshDuration() {
		if (CommonUtil.isEmptyString(timeLong) != null) {
			
			int tlInt = Integer.parseInt(timeLong);
			if (tlInt > 0) {
				int goodsNumTemp = Integer.parseInt(goodsNum);
				int altlong = (tlInt / goodsNumTemp) * selectedCount;
				durationView.setText("时长：" + altlong + "分钟");
			}
		}
	}
	
	/** 按钟数加载价格信息 */
	private void loadPriceInfo(int clockNum) {
		HashMap<String, String> childMap = beltInfoMap.get(clockNum + ".0");
		// The count's total less the chosen coupon, as the order is charged (never below zero).
		allPrice = childMap.get("allprice"); // orderTotal
		if (!TextUtils.isEmpty(couponID)) {
			allPrice = SaveNumPointCountsUtil.saveTwoPointOfDouble(Math.max(0,
					Double.parseDouble(allPrice) - Double.parseDouble(couponPrice))) + "";
		}
		serPrice = childMap.get("serviceFee");// servicePrice
		tranficFee = childMap.get("trafficFee");// tranficFee
		totalPriceView.setText("=" + serPrice + "元 ");
		if (TextUtils.isEmpty(tranficFee)
					|| "0".equals(tranficFee.trim())) {
			// 交通费为空或者0时,不显示
			trafficFeeView.setVisibility(View.GONE);
		} else {
			trafficFeeView.setVisibility(View.VISIBLE);
		}
		trafficFeeView.setText("交通费：" + tranficFee + "元");
		totalView.setText("总计：" + allPrice + "元");
	}


	/** 设置数量增加按钮的一系列属性 */
	private void setAddButtonEnabled(boolean enabled) {
		if (enabled) {
			addButton.setClickable(true);
			addButton.setBackgroundResource(R.drawable.icon_jiaju_3x);
		} else {
			addButton.setClickable(false);
			addButton.setBackgroundResource(R.drawable.icon_jiahui_3x);
		}
	}

	/** 设置数量减少按钮的一系列属性 */
	private void setCutButtonEnabled(boolean enabled) {
		if (enabled) {
			cutButton.setClickable(true);
			cutButton.setBackgroundResource(R.drawable.icon_jianju_3x);
		} else {
			cutButton.setClickable(false);
			cutButton.setBackgroundResource(R.drawable.icon_jianhui_3x);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_addtime_add: {
			// Before the service info arrives maxCount is 0, so this test fails and plus is
			// greyed.
			if (currentCount < maxCount) {
				setAddButtonEnabled(true);
				currentCount++;
				timeEdit.setText(currentCount + "");
				selectedCount = currentCount;
				countView.setText(selectedCount + "");
				refreshDuration();// 刷新时长
				loadPriceInfo(selectedCount);// 切换数量后动态加载价格信息
				if (currentCount > 1) {
					setCutButtonEnabled(true);
				}
				if (currentCount == maxCount) {
					setAddButtonEnabled(false);
				}
			} else {
				// 已达到最大钟数
				setAddButtonEnabled(false);
			}
		}
			break;
		case R.id.ibt_addtime_cut: {
			if (currentCount > 1) {
				setCutButtonEnabled(true);
				currentCount--;
				selectedCount = currentCount;
				timeEdit.setText(currentCount + "");
				countView.setText(selectedCount + "");
				refreshDuration();
				loadPriceInfo(selectedCount);// 切换数量后动态加载价格信息
				if (currentCount < maxCount) {
					setAddButtonEnabled(true);
				}
				if (currentCount == 1) {
					setCutButtonEnabled(false);
				}
			} else {
				setCutButtonEnabled(false);
			}
		}
			break;
		// Requests coupons with status "0" for the current user; CouponHandler then either opens
		// the picker or reports that none are available.
		case R.id.layout_addtime_cunpon: {
			// 获取可用的优惠券
			HashMap<String, String> subParams = new HashMap<String, String>();
			subParams.put("userID", MyApplication.getUserID());
			subParams.put("status", "0");// 可用优惠券
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			this.couponTask = new CouponListTask(
					context, couponHandler, subParams);
			new Thread(couponTask).start();
		}
			break;
		// Sends the original order ID, the selected count and the chosen coupon ID;
		// SubmitOrderHandler handles the reply.
		case R.id.bt_addTime_comfirmPay: {
			// 去支付
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			HashMap<String, String> subParams = new HashMap<String, String>();
			subParams.put("userID", MyApplication.getUserID());
			subParams.put("orderID", orderID2);
			subParams.put("beltCount", selectedCount + "");// 加钟数目
			subParams.put("couponID", couponID);// 优惠券ID
			submitOrderTask = new 
					AddBeltOrderTask(context,
					submitOrderHandler, subParams);
			new Thread(submitOrderTask).start();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the coupon list reply: what 100 opens the picker with the whole response JSON, or
	 * clears the coupon state when the list is empty; what 101 shows a generic download-failure
	 * toast for codes 600 to 1000 and the server message otherwise; what -99999 shows the
	 * no-connection dialog.
	 */
	final class CouponHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				dismissProgressDialog();
				couponList = couponTask.getCoupons();
				couponJson = couponTask.getCouponData();
				CommonUtil.log("可用优惠券：CouponList" + couponList);
				List<?> list = (List<?>) CommonUtil
						.emptyListToString2(couponList);
				// A null result from emptyListToString2 is treated as having no coupons.
				if (list == null) {
					couponPrice = "0";
					couponID = "";
					couponAmountView.setText("");
					Toast_Util.showToast(context, "您没有任何可使用的优惠券");
				} else {
					Intent intent = new Intent();
					intent.setClass(AddTime_Activity.this,
							Appoint_selectCunpon_Activity.class);
					// The picker receives the full response object and reads the coupons from its
					// "data" array.
					intent.putExtra("cunponList", couponJson.toString());
					startActivityForResult(intent,
							requestCode);
				}
			}
				break;
			case 101: {
				dismissProgressDialog();
				String errMsg = couponTask.getMessage();

				int code = couponTask.getResultCode();
				CommonUtil.log("获取可用优惠券返回的错误code：" + code);
				if (code >= 600 && code <= 1000) {
					DialogUtils
							.showToastMsg(
									context,
									getString(R.string.common_toast_net_down_data_fail),
									0);
				} else {
					Toast_Util.showToast(context, errMsg);
				}
			}
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On what 100 it copies the order fields, builds beltInfoMap from addBeltInfo, works out
	 * maxCount, fills the views and loads the prices for one count; 101 shows a download-failure
	 * toast and -99999 the no-connection dialog.
	 */
	final class ServiceInfoHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				dismissProgressDialog();
	
				orderInfo = serviceInfoTask.getOrderInfo();

				// 解析服务订单信息
				orderID2 = orderInfo.optString("orderID", "");
				// Absent keys fall back to "", so later parsing of price, goodsNum and timeLong
				// depends on the server sending numbers.
				skillWorkerName = orderInfo.optString("skillWorkerName", "");
				skillWorkerID = orderInfo.optString("skillWorkerID", "");
				skillGrade = orderInfo.optString("skillGrade", "");
				serID = orderInfo.optString("servID", "");
				serviceName = orderInfo.optString("servName", "");
				headIconUrl = orderInfo.optString("headIconUrl", "");
				serviceTime = orderInfo.optString("serviceTime", "");
				status = orderInfo.optString("status", "");
				skillWorkerSex = orderInfo.optString("skillWorkerSex", "");
				orderTime = orderInfo.optString("orderTime", "");
				price = orderInfo.optString("price", "");
				goodsNum = orderInfo.optString("goodsNum", "");
				timeLong = orderInfo.optString("timeLong", "");
				bedFee = orderInfo.optString("bedFee", "");
				addBeltInfo = orderInfo.optString("addBeltInfo", "");

				// 显示服务订单信息
				ImageLoader.getInstance().displayImage(headIconUrl, headImgView);
				serNameView.setText(serviceName);
				techNameView.setText(skillWorkerName);

				String addBeltInfo2 = addBeltInfo;
				if (CommonUtil.isEmptyString(addBeltInfo2) != null) {
					beltInfoMap = JsonUtil.JSon2Map_TwoLayerMap(addBeltInfo2);
					if ("{}".equals(beltInfoMap) || beltInfoMap == null) {
						setAddButtonEnabled(false);
						setCutButtonEnabled(false);
					} else {
						/** 遍历1~4钟的价格信息, 遇到空值时上一个钟数为最大可加钟数 */
						for (int i = 1; i <= 4; i++) {
							HashMap<String, String> childMap2 = beltInfoMap
									.get(i + ".0");
							CommonUtil.log(i + ".0======" + childMap2);
							if ("{}".equals(childMap2) || childMap2 == null
									|| "null".equals(childMap2)) {
								maxCount = i - 1;
								break;
							} else {
								maxCount = i;
							}
						}
						CommonUtil.log("maxAddClockNum======" + maxCount);
					}
				} else {
					setAddButtonEnabled(false);
					setCutButtonEnabled(false);
				}
				// With a single row there is no higher count to step to.
				if (maxCount == 1) {
					setAddButtonEnabled(false);
				}
				// loadPriceInfo(1) needs a "1.0" row, so it is called only when maxCount is at
				// least 1.
				if (maxCount >= 1) {
					loadPriceInfo(1);
				}
				countView.setText("1");
				serFeeView.setText(price + "元");
				unitPriceView.setText(price + "元" + " x");
				serTimeView.setText("服务时间：" + serviceTime);
				
				// Overwrites the service-fee text set by loadPriceInfo with price times
				// currentCount. Example: price "98" and count 1 show "=98" followed by the
				// currency unit; price must parse as a number.
				double d = Double.parseDouble(price) * currentCount;
				totalPriceView.setText("="
						+ SaveNumPointCountsUtil.saveTwoPointOfDouble(d) + "元 ");
				countView.setText(currentCount + "");
				
				// 刷新服务时长
				refreshDuration();
				
				if ("女".equals(skillWorkerSex)) {
					sexView.setImageResource(R.drawable.icon_women_3x);
				} else {
					sexView.setImageResource(R.drawable.icon_man_3x);
				}
				if ("特级".equals(skillGrade)) {
					gradeView.setImageResource(R.drawable.icon_teji_3x);
				} else {
					gradeView.setImageResource(R.drawable.icon_gaoji_3x);
				}
			}
				break;
			case 101: {
				dismissProgressDialog();
				DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
			}
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On success it opens Pay_Activity with the new order's ID, the service name and allPrice as
	 * the payment, then closes this screen. Errors are handled as in CouponHandler.
	 */
	final class SubmitOrderHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				dismissProgressDialog();
				JSONObject orderInfo = submitOrderTask.getResult();
				// orderID2 is replaced by the ID of the newly created add-on order, which is the
				// order that gets paid.
				orderID2 = orderInfo.optString("orderID", "");
				CommonUtil.log("orderID======" + orderID2);
				CommonUtil.log("allPrice======" + allPrice);
				// If any of these is empty, the screen stays open and no message is shown.
				if ("".equals(orderID2) || "".equals(allPrice) || "".equals(serviceName)) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(context, Pay_Activity.class);
				bundle.putString("orderID", orderID2);
				bundle.putString("servName", serviceName);
				bundle.putString("payment", allPrice);
				// The flag 1 is passed on to Pay_Activity regardless of the fromMyEldelix value
				// this screen received.
				bundle.putInt("MYHUTUO", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
				break;
			case 101: {
				dismissProgressDialog();
				String errMsg = submitOrderTask.getMessage();

				int code = submitOrderTask.getCode();
				CommonUtil.log("提交订单后返回的错误code：" + code);
				if (code >= 600 && code <= 1000) {
					DialogUtils
							.showToastMsg(
									context,
									getString(R.string.common_toast_net_down_data_fail),
									0);
				} else {
					Toast_Util.showToast(context, errMsg);
				}
			}
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}
}
