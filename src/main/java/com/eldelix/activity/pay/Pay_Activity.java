/*
 * Payment screen for one order: it shows the service name and amount from the extras and fetches
 * the account on a background thread. Once AccountInfoHandler has the balance, it decides whether
 * the balance covers the order or Alipay must be preselected. Taps on the Alipay option set
 * isAccount, payType, payChannelCode and payTypeFlag, and the commit button sends them through
 * OrderPayTask on another thread. PayResultHandler then either stores the new balance and leaves,
 * or opens AliPay_WebView_Activity with the returned alipayData. Both handlers are created on the
 * main thread, so their results reach the views there.
 */
package com.eldelix.activity.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.DaoDianOrderDetailActivity;
import com.eldelix.fragment.OrderDetailActivity;
import com.eldelix.home.HomeActivity;
import com.eldelix.net.request.OrderPayTask;
import com.eldelix.net.request.UserInfoTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.SaveNumPointCountsUtil;
import com.eldelix.util.Toast_Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class Pay_Activity extends BaseActivity implements View.OnClickListener{
	private ImageButton backButton;
	//服务名称
	private TextView serviceNameView;
	// 订单金额
	private TextView orderMoneyView;
	/**账户金额*/
	private TextView balanceView;
	/***还需支付**/
	private TextView stillPayView;
	/**还需支付layout**/
	private RelativeLayout stillPayLayout;
	/**选择支付方式**/
	private LinearLayout paySelectLayout;
	/**支付宝**/
	private TextView aliPayView;
	/**线下支付**/
	private TextView offlinePayView;
	/**提交按钮**/
	private Button commitButton;
	/**
	 * 支付方式
	 */
	private String payType;
	// 服务名称
	private String serviceName;
	// 总金额
	private String payment;
	// 订单号
	private String orderId;
	/**是否使用账户*/
	private String isAccount;
	/**支付渠道编码*/
	private String payChannelCode;
	// 上下文
	private Context context;
	// 处理器
	private Handler payHandler;
	/**
	 * Receives the account lookup results, while payHandler receives the payment results.
	 */
	private Handler netHandler;
	// 任务
	private OrderPayTask payTask;
	private UserInfoTask accountTask;
	// alipay链接
	private String alipayUrl;
	private JSONObject accountInfo;
	private Map<Integer, Boolean> payFlags =new HashMap<Integer, Boolean>();
	/**是否来自我的订单MYHUTUO 1:来自*/
	int fromOrderFlag =-1;
	/**
	 * Checked and unchecked states shared by alipayState, accountState and the argument of
	 * selectPayType.
	 */
	private final int checkedFlag =1;
	private final int uncheckedFlag =-1;
	/**支付宝的标记**/
	private int alipayState =uncheckedFlag;
	/**线下支付标记**/
	private int	accountState =uncheckedFlag;
	/**订单类型*/
	private String orderType ="0";
	/**默认支付方式*/
	private final String defaultPayType ="1";
	/**账户启动*/
	private final String isAccountOn ="1";
	/**支付方式为空字符串**/
	private final String emptyText ="";
	/**是否使用账户标记**/
	private final String isAccountFlag ="1";
	/***支付宝标记**/
	private final String alipayChannel ="alipay_app";
	/**支付渠道为空**/
	private final String emptyChannel ="";
	/**余额是否足够**/
	private boolean balanceEnough =true;
	//标记值
	//一般默认为-1
	private final int noneFlag =-1;
	private final int zeroFlag =0;
	/**
	 * In payTypeFlag, oneFlag routes the payment result to the Alipay branch, while noneFlag or
	 * zeroFlag route it to the account-paid branch.
	 */
	private final int oneFlag =1;
	/**支付类型标记**/
	private int payTypeFlag =noneFlag;
	/**
	 * The lookup thread starts before the extras are read. Its result still sees payment set,
	 * because handler messages run on the main thread only after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面添加到应用的Activity列表
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_pay);
		context = this;
		backButton = (ImageButton) findViewById(R.id.ibt_zhifu_back);
		serviceNameView = (TextView) findViewById(R.id.tv_pay_serviceName);
		orderMoneyView = (TextView) findViewById(R.id.tv_pay_orderMoney);
		stillPayView =(TextView)findViewById(R.id.tv_stillPay);
		balanceView =(TextView)findViewById(R.id.tv_accountBalance);
		stillPayLayout =(RelativeLayout) findViewById(R.id.layout_stillPay);
		paySelectLayout=(LinearLayout) findViewById(R.id.pay_select);
		aliPayView =(TextView) findViewById(R.id.cx_aliPay);
		offlinePayView =(TextView) findViewById(R.id.cx_offLinepay);
		// 加下划线
		stillPayView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		balanceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		commitButton =(Button) findViewById(R.id.bt_pay_commit);
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		aliPayView.setOnClickListener(this);
		offlinePayView.setOnClickListener(this);
		for (int i = 0; i <=0; i++) {
			payFlags.put(i, false);
		}
		payHandler = new PayResultHandler();
		netHandler =new AccountInfoHandler();//查余额并设置界面
		// This dialog is closed by AccountInfoHandler on result 100 or 101.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		//获取账户信息
		accountTask =new UserInfoTask(context, netHandler);
		new Thread(accountTask).start();
		Bundle data = getIntent().getExtras();//接收bundle
		if (data != null) {
			serviceName = data.getString("servName");
			orderId = data.getString("orderID");
			payment =data.getString("payment");
			// fromOrderFlag keeps -1 only when there are no extras; otherwise a missing MYHUTUO
			// key reads as 0. Any value but 1 sends the user home after paying or cancelling.
			fromOrderFlag = data.getInt("MYHUTUO");
		}
		serviceNameView.setText(serviceName);
		orderMoneyView.setText(payment);

	}
	/**
	 * Resets both options to the unselected icon, then for checkedFlag marks only the Alipay
	 * option; uncheckedFlag leaves both unmarked. In both cases accountState ends as
	 * uncheckedFlag.
	 */
	private void selectPayType(int stateFlag){
		aliPayView.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.icon_baiyuan_3x),null, null,null);
		offlinePayView.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.icon_baiyuan_3x),null,null,null);
		Drawable img;
		switch (stateFlag) {
		case uncheckedFlag:
			alipayState =uncheckedFlag;
			accountState =uncheckedFlag;
			break;
		case checkedFlag:
			img =getResources().getDrawable(R.drawable.icon_duigou_3x);
			alipayState =checkedFlag;
			accountState =uncheckedFlag;
			aliPayView.setCompoundDrawablesWithIntrinsicBounds(
					img,null, null,null);
			break;
		}
	}
	/**
	 * Except userID and the fixed orderType, every value comes from the current selection, so it
	 * reflects whatever onClick or AccountInfoHandler last set.
	 */
	private HashMap<String, String> buildOrderParams() {
		//添加个人所有信息
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", MyApplication.getUserID());
		params.put("orderID", orderId);
		params.put("orderID", orderId);
		params.put("payType", payType);
		params.put("orderType", orderType);
		params.put("isAccount", isAccount);
		params.put("payChannelCode", payChannelCode);
		return params;
	}

	private void submitOrder() {
		buildOrderParams();
		HashMap<String, String> params = buildOrderParams();
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		// The task runs on a new thread and reports back through payHandler.
		payTask = new OrderPayTask(context, payHandler, params);
		new Thread(payTask).start();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibt_zhifu_back:
			onBackPressed(); 
			break;
		case R.id.cx_aliPay:
			// With enough balance, unchecking Alipay falls back to the account alone (isAccount
			// "1", empty channel). Checking it sends an empty isAccount, so Alipay alone pays.
			if (balanceEnough) {
				if (alipayState ==uncheckedFlag) {
					selectPayType(checkedFlag);
					isAccount =emptyText;
					payType =defaultPayType;
					payChannelCode =alipayChannel;
					payTypeFlag =oneFlag;
				}else{
					selectPayType(uncheckedFlag);
					isAccount =isAccountFlag;
					payType =defaultPayType;
					payChannelCode =emptyChannel;
					payTypeFlag =noneFlag;
				}
			}else{
				// Unchecking here resets payTypeFlag to noneFlag, which the commit button then
				// refuses while the balance is short.
				if (alipayState ==uncheckedFlag) {
					selectPayType(checkedFlag);
					isAccount =isAccountOn;  //选定支付宝后 同时选定账户支付
					payType =defaultPayType;
					payChannelCode =alipayChannel;
					payTypeFlag =oneFlag;
				}else{
					selectPayType(uncheckedFlag);
					isAccount =isAccountFlag;
					payType =defaultPayType;
					payChannelCode =emptyChannel;
					payTypeFlag =noneFlag;
				}
			}
			
			break;
		case R.id.cx_offLinepay:
			break;
		case R.id.bt_pay_commit:
			// A sufficient balance submits whatever is selected, but a short balance needs a
			// chosen method. For example, payment 50 with balance 30 and Alipay unchecked shows a
			// toast and sends nothing.
			if(balanceEnough){
				submitOrder();
			}
			else
			if (payTypeFlag ==noneFlag) {
				Toast_Util.showToast(context, "您的账户余额不足，请选择支付方式");
				return;
			}
			else
			submitOrder();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Asks for confirmation instead of leaving at once; only the confirm action closes the
		// screen.
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		LayoutInflater inflater=LayoutInflater.from(this);
		View	dialogView =inflater.inflate(R.layout.alertdialog_cancel_order, null);
		TextView cancelView =(TextView)dialogView.findViewById(R.id.pc_cancel);
		TextView confirmView =(TextView)dialogView.findViewById(R.id.pc_confirm);
		TextView messageView =(TextView)dialogView.findViewById(R.id.tv_message);
		messageView.setText("您确定取消支付操作吗？");
		dialog.setContentView(dialogView);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				CommonUtil.log("=======================MYHUTUO_ORDER:"+fromOrderFlag);
				// Same exit rule as a successful payment: unless the screen was opened from the
				// order list, the home screen opens on tab index 3 first.
				if (fromOrderFlag != 1) {
					Intent intent2 = new Intent(Pay_Activity.this,
							HomeActivity.class);
					intent2.putExtra("tabIndex", 3);
					startActivity(intent2);// 回到首页第4个标签页

				}
				finish();
			}
		});
		dialog.show();
	}
	// 支付数据处理器
		final class PayResultHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				// Message 100 takes the success path, 101 shows the task's error, and -99999 shows
				// the not-connected message.
				switch (msg.what) {
				// 请求数据成功
				case 100:
					dismissProgressDialog();
					CommonUtil.log("=========================支付界面：FLAG_PAYTYPE:"+payTypeFlag);
					// noneFlag or zeroFlag means the account alone paid and the screen can close;
					// oneFlag means an Alipay page still has to be opened.
					if (payTypeFlag ==noneFlag || payTypeFlag ==zeroFlag) {
						Toast_Util.showToast(Pay_Activity.this, "支付成功");
						// The stored user keeps the balance the payment left, for the screens that show it.
						try {
							MyApplication.setUserJSON(MyApplication.getUserJSON().put("accountBalance",
									payTask.getResult().optString("accountBalance", "")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Closes the order detail screens through their static instances, so back
						// navigation does not return to them.
						if (OrderDetailActivity.instance != null) {
							OrderDetailActivity.instance.finish();
						}
						if (DaoDianOrderDetailActivity.instance != null) {
							DaoDianOrderDetailActivity.instance.finish();
						}
						CommonUtil.log("=======================MYHUTUO_ORDER:"+fromOrderFlag);
						if (fromOrderFlag != 1) {
							Intent intent2 = new Intent(Pay_Activity.this,
									HomeActivity.class);
							intent2.putExtra("tabIndex", 3);
							startActivity(intent2);// 回到首页第4个标签页
						}
						finish();
					} else if (payTypeFlag==oneFlag ){
						Toast_Util.showToast(Pay_Activity.this, "支付宝支付");
						// The alipayData field of the result is used as the page URL; a missing
						// field becomes "".
						alipayUrl = payTask.getResult().optString("alipayData", "");
						if (CommonUtil.isEmptyString(alipayUrl) != null) {
							Intent intent =new Intent(context, AliPay_WebView_Activity.class);
							intent.putExtra("ALIPAY_URL", alipayUrl);
							// Passes the origin flag on, so the web page screen applies the same
							// back rule.
							intent.putExtra("MYHUTUO", fromOrderFlag);
							startActivity(intent);
						}else{
							Toast_Util.showToast(context, "支付宝链接不存在！");
						}
						// This screen closes in both cases, so backing out of the web page does
						// not return here.
						finish();
					}
					break;
				case 101:
					dismissProgressDialog();
					String msgMessage = payTask.getMessage();
					int errorCode=payTask.getResultCode();
					CommonUtil.log("支付后返回的错误code："+errorCode);
					// Codes from 600 to 1000 inclusive show the generic download-failure text. Any
					// other code shows the task's own message; for example, 700 gets the generic
					// text and 404 gets the message.
					if (errorCode>=600&&errorCode<=1000) {
						DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
					}else{
						Toast_Util.showToast(context, msgMessage);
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
		// 账户金额数据处理器
		final class AccountInfoHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 请求数据成功
				case 100:
					dismissProgressDialog();
					accountInfo =accountTask.getUserInfo();
					if (accountInfo != null&& !"".equals(accountInfo)) {
						String accountBalance = accountInfo.optString(
								"accountBalance", "0");
						balanceView.setText(accountBalance);
						CommonUtil.log("账户金额：accountBalance" + accountBalance);
						// payment comes from the extras and must be a numeric string here, since
						// parseDouble throws on null or text. A missing accountBalance has already
						// been read as "0".
						double payment2 =Double.parseDouble(payment);
						double accountBalance2 = Double
								.parseDouble(accountBalance);
						double differ =payment2-accountBalance2;
						CommonUtil.log("订单金额：payment2：" +payment2);
						CommonUtil.log("账户金额：accountBalance2：" +accountBalance2);
						// For example, payment 20 with balance 30 marks the balance enough and
						// hides the still-to-pay row. Payment 50 with balance 30 gives a differ of
						// 20, preselects Alipay and shows 20 through saveTwoPointOfDouble.
						if (payment2 <= accountBalance2) {
							balanceEnough =true;
							isAccount =isAccountFlag;
							stillPayLayout.setVisibility(View.GONE);
							payType =defaultPayType;
						}else {
							if (payment2>accountBalance2&& !accountBalance.equals("0")) {
								balanceEnough =false;
								isAccount =isAccountFlag;  //余额不足，但账户仍有余额
							}
							else {
								balanceEnough =false;
								isAccount =emptyText;
							}
							// A short balance always preselects Alipay with payTypeFlag set to
							// oneFlag, so commit can submit without another tap.
							selectPayType(checkedFlag);
							alipayState =checkedFlag;
							isAccount =isAccountFlag;
							payType =defaultPayType;
							payChannelCode =alipayChannel;
							payTypeFlag =oneFlag;
							stillPayLayout.setVisibility(View.VISIBLE);
							stillPayView.setText(SaveNumPointCountsUtil.saveTwoPointOfDouble(differ));
						}
						// The payment options are made visible once a balance has been read,
						// whichever branch ran.
						paySelectLayout.setVisibility(View.VISIBLE);
					}
					
					break;
				case 101:
				{
					dismissProgressDialog();
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				}
					break;
				case -99999:
					showMessageDialog(getString(R.string.common_toast_net_not_connect));
					break;
				}
				}
			}
}
