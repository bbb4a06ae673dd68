/*
 * Lets the user pay an order through one of two channels, then hands the payment off to that
 * channel's SDK. onCreate fills the store name and amounts from a JSON string passed under
 * "PAYDATA". Tapping a channel row sets the request fields and currentPayType through
 * selectPayType, and the commit button posts those fields with OrderPayTask on a worker thread.
 * ResultHandler takes the task's outcome on the main thread and, depending on currentPayType,
 * either runs the Alipay PayTask on another thread or fills a PayReq and sends it through the
 * WeChat API. The Alipay result returns to payResultHandler, which turns its status code into a
 * toast.
 */
package com.eldelix.activity.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.home.HomeActivity;
import com.eldelix.net.request.OrderPayTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Activity_Qucik extends BaseActivity implements
		View.OnClickListener {
	private TextView realPayView, payFeeView,headerView;
	private RelativeLayout alipayLayout, wxPayLayout;
	private LinearLayout backLayout;
	private Button commitButton;
	private ImageView alipaySelectIcon, wxPaySelectIcon;

	private Context context;
	private JSONObject payData;

	/**
	 * INIT_SELECT marks a channel flag as chosen, and NONE_SELECTED marks it as not chosen.
	 */
	private final int INIT_SELECT = 1;
	private final int NONE_SELECTED = -1;

	/**
	 * 选定支付方式标示。（要求:只能有一项被选中）
	 * <p>
	 * (支付宝支付时 {@link #alipaySelected}被置为1。微信支付时 {@link #wxSelected}
	 * 被置为1．且{@link #alipaySelected} 复位。)
	 */
	private int alipaySelected = NONE_SELECTED; // 支付宝支付标示
	private int unsetFlag = NONE_SELECTED;
	private int wxSelected = NONE_SELECTED; // 微信支付标示

	private OrderPayTask payRequest;
	/**
	 * Sent unchanged as "orderType" in every pay request.
	 */
	private String orderType = "0";
	/**
	 * These stay null until selectPayType runs, and buildParams puts them into the request map as
	 * they are.
	 */
	private String orderId, payStatus, isAccount, payChannelCode;

	private int payType = -1;
	private Handler handler;
	private String logTag = "Pay_Activity_Qucik";
	/**
	 * zeroCode is the value sent as "payType" for both channels.
	 */
	private final String zeroCode = "1";
	private final String blankText = "";
	private final String oneCode = "0";
	private final String normalOrderType = "1";
	private PayReq payReq;
	private boolean wxInstalled;

	private String packageValue, appId, partnerId, prepayId, nonceStr,
			timeStamp, sign, signType;
	// 共通变量的定义
	/** 支付宝 */
	private final String alipayChannel = "alipay_sdk";
	/** 微信 */
	private final String tenpayChannel = "tenpay_app";
	private final String emptyChannel = "";
	private final int alipayPayType = 1;
	private final int tenpayPayType = 2;
	/**
	 * Stays -1 until a channel row is tapped. ResultHandler reads it when the response arrives,
	 * not when the request is sent, so changing the choice while a request is in flight changes
	 * which SDK gets the response.
	 */
	private int currentPayType = -1;
	/** 微信API */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	private JSONObject tenpayData;
	/** 支付返回的数据 */
	private String alipayData;

	/**
	 * They keep "" when "PAYDATA" is missing, empty or not valid JSON.
	 */
	private String allPrice = blankText, payment = blankText,
			storeName = blankText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_pay_new);

		context = this;
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");// 将该app注册到微信
		payReq = new PayReq();

		backLayout = (LinearLayout) findViewById(R.id.layour_zhifu_back);
		headerView = (TextView) findViewById(R.id.tv_qucik_pay_header);
		realPayView = (TextView) findViewById(R.id.tv_realPay);
		payFeeView = (TextView) findViewById(R.id.tv_payFee);

		alipayLayout = (RelativeLayout) findViewById(R.id.layout_alipay);
		wxPayLayout = (RelativeLayout) findViewById(R.id.layout_wxPay);

		alipaySelectIcon = (ImageView) findViewById(R.id.iv_alipay_select);
		wxPaySelectIcon = (ImageView) findViewById(R.id.iv_wxPay_select);

		commitButton = (Button) findViewById(R.id.bt_pay_commit);

		backLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		alipayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);

		// 获取页面传过来的数据
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getString with a default returns "" when the key is absent, so a missing key
			// skips parsing just like an empty string does.
			String data = extras.getString("PAYDATA", "");
			if (!TextUtils.isEmpty(data)) {

				try {
					payData = new JSONObject(data);
					if (payData != null) {
						storeName = payData.optString("storeName", "");
						orderId = payData.optString("orderID", "");
						// JSON keys are case-sensitive, and here the total is read from lowercase
						// "allprice".
						allPrice = payData.optString("allprice", "");
						payment = payData.optString("payment", "");

						CommonUtil.log("快闪支付：orderID："+orderId);
						// The total gets a 元 suffix, while the real payment is shown as the bare
						// string.
						payFeeView.setText(allPrice+"元");
						realPayView.setText(payment);
						headerView.setText(storeName);
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, so orderId stays null and the views keep
					// their layout text.
					e.printStackTrace();
				}
			}
		}

		handler = new ResultHandler();
	}

	/**
	 * Collects the fields set by selectPayType together with the user and order IDs. HashMap
	 * accepts null values, so before any channel is chosen those entries are null.
	 */
	private HashMap<String, String> buildParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userID", MyApplication.getUserID());
		map.put("orderID", orderId);
		 map.put("payType", payStatus);
		map.put("orderType", orderType);
		map.put("isAccount", isAccount);
		map.put("payChannelCode", payChannelCode);
		Log.e("FLAG_PAYTYPE", "FLAG_PAYTYPE------------------->" + currentPayType);
		return map;
	}

	/**
	 * 选择不同的支付方式
	 * <p>
	 * 支付宝支付：将{@link #currentPayType}设置为{@link #alipayPayType}
	 * <p>
	 * 微信支付：将{@link #currentPayType}设置为{@link #tenpayPayType}
	 */
	private void selectPayType(int type) {
		// Both channels send the same isAccount and payStatus; only the channel code, the flags
		// and the icon differ. Any other type leaves everything unchanged.
		switch (type) {
		case alipayPayType:// 支付宝方式
			this.isAccount = blankText;
			this.payStatus = zeroCode;
			payChannelCode = alipayChannel;
			// 标志置位
			currentPayType = alipayPayType;
			alipaySelected = INIT_SELECT;
			// Clearing the other flag keeps at most one channel marked as selected.
			wxSelected = NONE_SELECTED;
			updatePayIcons(alipayPayType);
			break;
		case tenpayPayType:
			this.isAccount = blankText;
			this.payStatus = zeroCode;
			payChannelCode = tenpayChannel;
			currentPayType = tenpayPayType;
			wxSelected = INIT_SELECT;
			alipaySelected = NONE_SELECTED;
			updatePayIcons(tenpayPayType);
		default:
			break;
		}
	}

	/**
	 * Both icons are reset first, so only the chosen one shows the tick. An unknown type leaves
	 * both unticked.
	 */
	private void updatePayIcons(int payType) {
		alipaySelectIcon.setImageResource(R.drawable.icon_baiyuan_3x);
		wxPaySelectIcon.setImageResource(R.drawable.icon_baiyuan_3x);

		switch (payType) {
		case alipayPayType:
			alipaySelectIcon.setImageResource(R.drawable.icon_duigou_3x);
			break;
		case tenpayPayType:
			wxPaySelectIcon.setImageResource(R.drawable.icon_duigou_3x);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回上一页面
		case R.id.layour_zhifu_back:
			// The back row goes through the same confirmation dialog as the system back key,
			// because onBackPressed is overridden below.
			onBackPressed();
			break;
			
		case R.id.layout_alipay://支付宝支付
			selectPayType(alipayPayType);
			break;

		case R.id.layout_wxPay://微信支付
			selectPayType(tenpayPayType);
			break;

		case R.id.bt_pay_commit://提交支付请求
			// Every tap builds a new task and thread, so repeated taps send repeated pay requests.
			HashMap<String, String> postData = buildParams();
			postData = buildParams();
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			payRequest = new OrderPayTask(context, handler, postData);
			new Thread(payRequest).start();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Cancel only closes the dialog. Confirm closes it and finishes this activity, with no
		// call made to the server.
		final Dialog dialog = new Dialog(Pay_Activity_Qucik.this,
				R.style.my_dialog);
		LayoutInflater inflater = LayoutInflater
				.from(Pay_Activity_Qucik.this);
		View v = inflater.inflate(R.layout.alertdialog_cancel_order, null);

		TextView cancel = (TextView) v.findViewById(R.id.pc_cancel);
		TextView confirm = (TextView) v.findViewById(R.id.pc_confirm);
		TextView msgtext = (TextView) v.findViewById(R.id.tv_message);
		msgtext.setText("您确定取消支付操作吗？");
		dialog.setContentView(v);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				Pay_Activity_Qucik.this.finish();
			}
		});

		dialog.show();
	}

	/**
	 * Code 100 starts the SDK payment for the channel held in currentPayType. Code 101 shows an
	 * error from the task, and -99999 shows the no-network dialog.
	 */
	final class ResultHandler extends Handler {
		@Override
		public final void handleMessage(final Message msg) {

			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				Log.e("FLAG_PAYTYPE", "FLAG_PAYTYPE10101010---------------------->" + currentPayType);

				CommonUtil.log("=========================支付界面：FLAG_PAYTYPE:"	+ currentPayType);
				// When currentPayType is still -1, a successful response only dismisses the
				// progress dialog.
				if (currentPayType == alipayPayType) {// 支付宝支付
						Toast_Util.showToast(Pay_Activity_Qucik.this, "支付宝支付");
						JSONObject alipayJsonObject = payRequest.getResult();
						Log.e("Pay_Activity_Qucik","alipay_jsonObject-------------->"+ alipayJsonObject);
						alipayData = alipayJsonObject.optString("alipayData", "");
						Log.e("Pay_Activity_Qucik", "alipayData-------------->"+ alipayData);

						// PayTask.pay waits until the Alipay flow ends, so it runs on its own
						// thread. Its raw result string is posted to payResultHandler with what =
						// 1.
						Runnable mPayRunnable = new Runnable() {
							public void run() {
								PayTask alipay = new PayTask(Pay_Activity_Qucik.this);
								String result = alipay.pay(alipayData);

								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								payResultHandler.sendMessage(msg);
							}
						};
						new Thread(mPayRunnable).start();

					} else if (currentPayType == tenpayPayType) {// 微信支付
						// The WeChat path is taken only when the client is installed and supports
						// the API; otherwise the user gets a toast asking them to install it.
						wxInstalled = wxApi.isWXAppInstalled()&& wxApi.isWXAppSupportAPI();
						if (!wxInstalled) {
							Log.e(logTag, "未安装微信客户端");
						}
						if (wxInstalled) {//如果安装了微信

							JSONObject jsonObject = payRequest.getResult();
							Log.e("Pay_Activity_Qucik","tenpay_jsonObject-------------->"+ jsonObject);
							tenpayData = jsonObject.optJSONObject("tenpayData");
							
							appId = tenpayData.optString("appId", "");
							CommonUtil.log("--------------------------------------appId:" + appId);
							CommonUtil.log("-------------------------------WX_APP_ID_PLACEHOLDER-------appId:");

							// The response keys are lowercase ("partnerid", "prepayid",
							// "noncestr") and must match exactly, or optString returns "".
							partnerId = tenpayData.optString("partnerid", "");
							prepayId = tenpayData.optString("prepayid", "");
							timeStamp = tenpayData.optString("timestamp", "");
							signType = tenpayData.optString("signType", "");
							nonceStr = tenpayData.optString("noncestr", "");
							sign = tenpayData.optString("sign", "");
							packageValue = tenpayData.optString("package", "");

							Log.e("Pay_Activity_Qucik","tenpayData-------------->"+ tenpayData);
							Log.e(logTag, "发送微信支付请求");

							// The request's appId is the same constant passed to registerApp, not
							// the appId read from the response.
							payReq.appId = "WX_APP_ID_PLACEHOLDER";
							payReq.partnerId = partnerId;
							payReq.prepayId = prepayId;
							payReq.packageValue = packageValue;
							payReq.nonceStr = nonceStr;
							payReq.timeStamp = timeStamp;
							payReq.sign = sign;

							wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
							wxApi.sendReq(payReq);
						} else {
							Toast_Util.showToast(Pay_Activity_Qucik.this,
									"请您安装微信客户端");
						}
					}
				break;
			case 101:
				dismissProgressDialog();
				String errorMsg= payRequest.getMessage();
				int errorCode =payRequest.getResultCode();
				CommonUtil.log("支付后返回的错误code："+errorCode);
				// Codes from 600 to 1000 inclusive get the generic download-failure text, and any
				// other code shows the task's own message. Example: 700 gives the generic text,
				// while 404 shows getMessage().
				if(600<=errorCode&&errorCode<=1000)
				{
					DialogUtils.showToastMsg(context,getString(R.string.common_toast_net_down_data_fail) , Toast.LENGTH_SHORT);
				}else{
					Toast_Util.showToast(context, errorMsg);
				}
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}
	
	
	 
	/** 处理支付宝支付结果 */
	private Handler payResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// 获取交易状态码，具体状态代码请参看文档
				PayResultParser payResult = new PayResultParser(
						(String) msg.obj);
				payResult.parse();
				String resultInfo = payResult.getResultStatus();
				String resultStatus = resultInfo;
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Pay_Activity_Qucik.this, "支付成功，请您到我订单里查看订单！",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Pay_Activity_Qucik.this,HomeActivity.class);
					intent.putExtra("tabIndex", 3);
					startActivity(intent);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(Pay_Activity_Qucik.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(Pay_Activity_Qucik.this, "订单支付失败",Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(Pay_Activity_Qucik.this, "用户中途取消",Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(Pay_Activity_Qucik.this, "网络连接出错",Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(Pay_Activity_Qucik.this, "未知错误",Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2: {
				Toast.makeText(Pay_Activity_Qucik.this, "检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
