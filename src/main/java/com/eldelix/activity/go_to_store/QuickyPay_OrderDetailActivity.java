/*
 * Shows the details of one quick-pay order and lets the user go on to rate the store. onCreate
 * takes the order ID from the launching intent, shows a progress dialog and runs
 * StoreOrderDetailTask on a new thread, handing it a DetailHandler. The task's outcome comes back
 * to that handler on the main thread as a message code. For code 100, the handler reads the JSON
 * detail from the task and fills the text views. It also stores the order and store IDs that the
 * rate button later forwards to DianPingStoreActivity.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.StoreOrderDetailTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.SaveNumPointCountsUtil;

import org.json.JSONObject;

/**
 * 闪付订单详情页面
 */
public class QuickyPay_OrderDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout appraiseLayout;
	private TextView saveFeeView, storeNameView, payFeeView, realFeeView, orderIdView,mobileView, payTimeView,appraiseView;

	private Handler handler;
	private StoreOrderDetailTask detailTask;
	/**
	 * Set only inside DetailHandler, from the task's result, so it stays null until a code 100
	 * message has been handled.
	 */
	private JSONObject orderDetail;
	
	/** 页面传过来的订单ID */
	private String orderId = "";
	/**
	 * Stays "" until a response arrives, so tapping the rate button before that sends an empty
	 * store ID.
	 */
	private String storeId = "";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		context = this;
		setContentView(R.layout.activity_quicky_pay_order_detail);

		saveFeeView = (TextView) findViewById(R.id.tv_saveFee);
		storeNameView = (TextView) findViewById(R.id.tv_storeName);
		payFeeView = (TextView) findViewById(R.id.tv_payFee);
		realFeeView = (TextView) findViewById(R.id.tv_realFee);
		orderIdView = (TextView) findViewById(R.id.tv_orderId);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		payTimeView = (TextView) findViewById(R.id.tv_payTime);
		appraiseLayout=(LinearLayout) findViewById(R.id.layout_go_to_appraise);
		appraiseView=(TextView) findViewById(R.id.tv_go_to_appraise);
		// Created on the main thread before the task is built, because the task needs it to post
		// its outcome; that is why handleMessage can touch views directly.
		handler=new DetailHandler();
		
		initBackButton();
		
		//给立即评价按钮添加监听
		appraiseView.setOnClickListener(this);
		
		Bundle bundle=getIntent().getExtras();
		// Without extras no request is made, orderId keeps "" and the views keep their layout
		// text.
		if(bundle!=null)
		{
			orderId=getIntent().getStringExtra("orderID");
			showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
			detailTask=new StoreOrderDetailTask(context, handler, orderId);
			new Thread(detailTask).start();
		}
		
	}
	
	/**
	 * Dispatches on msg.what. Code 100 reads the task's result, 101 reports a failed load and
	 * -99999 reports no network; any other code is ignored.
	 */
	final class DetailHandler extends Handler {
		@Override
		public final void handleMessage(final Message msg) {
			switch (msg.what) {
			case 100:
				dismissProgressDialog();

				// A null detail still dismisses the dialog but leaves every view unchanged.
				orderDetail = detailTask.getDetail();
				if (orderDetail != null) {

					 // Replaces the ID from the intent with the one in the response; onClick uses
					 // these values.
					 orderId = orderDetail.optString("orderID", "");
					 storeId = orderDetail.optString("storeID", "");
					String allPrice = orderDetail.optString("allPrice", "");
					String serviceTime = orderDetail.optString("serviceTime", "");
					String serviceEndTime = orderDetail.optString("serviceEndTime", "");
					String status = orderDetail.optString("status", "");
					String orderTime = orderDetail.optString("orderTime", "");
					String remark = orderDetail.optString("remark", "");
					String timeLong = orderDetail.optString("timeLong", "");
					String storeIcon = orderDetail.optString("storeIcon", "");
					String storeTel = orderDetail.optString("storeTel", "");
					String serviceFee = orderDetail.optString("serviceFee", "");
					String storeAddress = orderDetail.optString("storeAddress", "");
					String storeName = orderDetail.optString("storeName", "");
					String singleTimeLong = orderDetail.optString("singleTimeLong", "");
					String couponpay = orderDetail.optString("couponpay", "");
					String payment = orderDetail.optString("payment", "");
					String exchangeCode = orderDetail.optString("exchangeCode", "");
					String singlePrice = orderDetail.optString("singlePrice", "");
					String useTime = orderDetail.optString("useTime", "");
					
					// Empty amounts count as 0, and a non-numeric amount makes parseDouble throw
					// out of handleMessage. Example: allPrice "30" and payment "25.5" give saveFee
					// 4.5.
					double allPriceFee = TextUtils.isEmpty(allPrice) ? 0 : Double.parseDouble(allPrice);
					double realPayFee = TextUtils.isEmpty(payment) ? 0 : Double.parseDouble(payment);
					double saveFee = allPriceFee - realPayFee;
					
					saveFeeView.setText(SaveNumPointCountsUtil.saveTwoPointOfDouble(saveFee));
					storeNameView.setText(storeName);
					// The raw strings are shown, not the parsed numbers, so an empty amount shows
					// as "￥" alone.
					payFeeView.setText("￥" + allPrice);
					realFeeView.setText("￥" + payment);
					orderIdView.setText(orderId);
					payTimeView.setText(orderTime);
					// The phone number comes from the signed-in user held by MyApplication, not
					// from the order.
					mobileView.setText(MyApplication.getUserMobile());
					
					CommonUtil.log("快闪支付的评论按钮是否显示：status："+status);
					// Only status "6" hides the rate layout, and INVISIBLE keeps its space in the
					// layout. Every other value, "" included, shows it.
					if("6".equals(status))
					{
						appraiseLayout.setVisibility(View.INVISIBLE);
					}else{
						appraiseLayout.setVisibility(View.VISIBLE);
					}

				}

				break;
			case 101:
				dismissProgressDialog();
				DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		 // The rate view is the only view given this listener, so that is the only case handled.
		 switch (v.getId()) {
		 case R.id.tv_go_to_appraise://点击立即评价
			 	Intent intent=new Intent();
				intent.setClass(context, DianPingStoreActivity.class);
				intent.putExtra("orderID", orderId);
				intent.putExtra("MYHUTUO", -1);
				intent.putExtra("storeID", storeId);
				context.startActivity(intent);
				break;
		 }
		
	}

}
