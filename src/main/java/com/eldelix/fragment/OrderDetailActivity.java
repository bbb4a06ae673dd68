/*
 * Screen for one visit order. onCreate binds the views, records itself in the static instance, and
 * starts ServiceInfoTask2 on a background thread for the orderID extra. DetailHandler receives the
 * reply on the main thread, stores the order JSON and calls showOrder. showOrder fills the texts
 * and shows the pay, add-time and review buttons according to status. Until that reply arrives
 * order stays null and onClick ignores taps. The MYHUTUO source value is carried on to the pay and
 * add-time screens.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.order.AddTime_Activity;
import com.eldelix.activity.pay.Pay_Activity;
import com.eldelix.activity.technician.detail.DianPingActivity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.ServiceInfoTask2;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上门订单详情: the visit order given by the extra orderID, with pay (unpaid), add time (before the
 * service ends, once per order) and review (served) where its status allows.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/** The open detail screen, finished by Pay_Activity once the order is paid. */
	public static OrderDetailActivity instance;

	private Context context;
	private ImageView iconView;
	private TextView statusView, serviceNameView, orderNumView, orderTimeView, serviceTimeView, technicianView,
			countView, addressView, remarkView, priceView, bedFeeView, trafficFeeView, couponView, totalView;
	private Button payButton, addTimeButton, reviewButton;

	/**
	 * Null when the intent has no orderID extra; it is passed to the request as it is.
	 */
	private String orderId;
	/** 跳转来源标记 (MYHUTUO, 1: my orders), passed on to the pay page */
	private int source;
	private JSONObject order;
	private ServiceInfoTask2 detailTask;
	private Handler detailHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_detail);
		context = this;
		// Set before the request starts, so the static points at this screen for its whole life.
		instance = this;
		orderId = getIntent().getStringExtra("orderID");
		// Defaults to 0 when the caller gave no MYHUTUO extra.
		source = getIntent().getIntExtra("MYHUTUO", 0);

		iconView = (ImageView) findViewById(R.id.iv_icon);
		statusView = (TextView) findViewById(R.id.tv_zhuangtai);
		serviceNameView = (TextView) findViewById(R.id.tv_fuwuName);
		orderNumView = (TextView) findViewById(R.id.tv_orderNum);
		orderTimeView = (TextView) findViewById(R.id.tv_orderTime);
		serviceTimeView = (TextView) findViewById(R.id.tv_yuyueTime);
		technicianView = (TextView) findViewById(R.id.tv_yuyueJishi);
		countView = (TextView) findViewById(R.id.tv_yuyueZhongshu);
		addressView = (TextView) findViewById(R.id.tv_userAddress);
		remarkView = (TextView) findViewById(R.id.tv_userBeizhu);
		priceView = (TextView) findViewById(R.id.tv_danjia);
		bedFeeView = (TextView) findViewById(R.id.tv_bedFee);
		trafficFeeView = (TextView) findViewById(R.id.tv_trafficFee);
		couponView = (TextView) findViewById(R.id.tv_daijinquan);
		totalView = (TextView) findViewById(R.id.tv_zongji);
		payButton = (Button) findViewById(R.id.bt_zhifu);
		addTimeButton = (Button) findViewById(R.id.bt_woyaojiazhong);
		reviewButton = (Button) findViewById(R.id.bt_woyaopinglun);
		payButton.setOnClickListener(this);
		addTimeButton.setOnClickListener(this);
		reviewButton.setOnClickListener(this);
		initBackButton();

		detailHandler = new DetailHandler();
		// The progress dialog is dismissed by DetailHandler on code 100 or 101.
		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		detailTask = new ServiceInfoTask2(context, detailHandler, orderId);
		new Thread(detailTask).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points at this screen, so a newer detail screen opened in the
		// meantime keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}

	/** 订单状态：1未支付、2未出发、3已出发、4服务中、5待评论、6已完成、-1取消、-2关闭、-3退款 */
	private static String statusText(String status) {
		// showOrder always passes a non-null value (optString with an empty fallback), so a
		// missing or unknown status gives an empty label.
		switch (status) {
		case "1": return "待付款";
		case "2": return "待出发";
		case "3": return "已出发";
		case "4": return "服务中";
		case "5": return "待评论";
		case "6": return "已完成";
		case "-1": return "已取消";
		case "-2": return "已关闭";
		case "-3": return "已退款";
		default: return "";
		}
	}

	/** Add time needs two or more rows of addBeltInfo, as in the order list. */
	private static boolean canAddTime(JSONObject order) {
		// Example: with two addBeltInfo entries, status "3" and isAddBell "0", the result is true.
		// With one entry, with isAddBell "1", or with status "5", it is false.
		HashMap<String, HashMap<String, String>> beltInfo = JsonUtil.JSon2Map_TwoLayerMap(order.optString("addBeltInfo", ""));
		String status = order.optString("status", "");
		return beltInfo != null && beltInfo.size() > 1 && !"1".equals(order.optString("isAddBell", ""))
				&& ("2".equals(status) || "3".equals(status) || "4".equals(status));
	}

	private void showOrder() {
		String status = order.optString("status", "");
		// ImageLoader loads servIcon asynchronously into iconView.
		ImageLoader.getInstance().displayImage(order.optString("servIcon", ""), iconView);
		statusView.setText(statusText(status));
		serviceNameView.setText(order.optString("servName", ""));
		orderNumView.setText("订单编号：" + order.optString("orderID", ""));
		orderTimeView.setText("下单时间：" + order.optString("orderTime", ""));
		serviceTimeView.setText("服务时间：" + order.optString("serviceTime", ""));
		technicianView.setText("服务技师：" + order.optString("skillWorkerName", "") + "  " + order.optString("skillGrade", ""));
		countView.setText("数量：" + order.optString("goodsNum", "") + "  时长：" + order.optString("timeLong", "") + "分钟");
		addressView.setText("服务地址：" + order.optString("contactName", "") + "  " + order.optString("contactMobile", "")
				+ "  " + order.optString("address", ""));
		String remark = order.optString("remark", "");
		// An empty or missing remark displays 无.
		remarkView.setText("备注：" + (TextUtils.isEmpty(remark) ? "无" : remark));
		priceView.setText("单价：" + order.optString("price", "") + "元 x" + order.optString("goodsNum", ""));
		bedFeeView.setText("床位费：" + order.optString("bedFee", "0") + "元");
		trafficFeeView.setText("交通费：" + order.optString("trafficFee", "0") + "元");
		couponView.setText("代金券：-" + order.optString("couponpay", "0") + "元");
		totalView.setText("总计：" + order.optString("payment", "") + "元");
		// Pay shows only at status "1" and review only at "5"; add time follows canAddTime.
		payButton.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
		addTimeButton.setVisibility(canAddTime(order) ? View.VISIBLE : View.GONE);
		reviewButton.setVisibility("5".equals(status) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Taps before the detail reply arrives do nothing.
		if (order == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_zhifu:
			// The pay extras travel in one Bundle, with payment passed as the server's string.
			intent.setClass(context, Pay_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderID", order.optString("orderID", ""));
			bundle.putString("servName", order.optString("servName", ""));
			bundle.putString("payment", order.optString("payment", ""));
			bundle.putInt("MYHUTUO", source);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.bt_woyaojiazhong:
			intent.setClass(context, AddTime_Activity.class);
			// The whole order JSON goes to the add-time screen as a string for it to parse.
			intent.putExtra("ADDTIME_JSOJSONOBJECT", order.toString());
			intent.putExtra("MYHUTUO", source);
			startActivity(intent);
			break;
		case R.id.bt_woyaopinglun:
			intent.setClass(context, DianPingActivity.class);
			intent.putExtra("orderID", order.optString("orderID", ""));
			intent.putExtra("skillWorkerID", order.optString("skillWorkerID", ""));
			startActivity(intent);
			// This screen closes as the review screen starts, so back from the review screen does
			// not return here.
			finish();
			break;
		default:
			break;
		}
	}

	final class DetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				order = detailTask.getOrderInfo();
				showOrder();
				break;
			case 101:
				dismissProgressDialog();
				int code = detailTask.getCode();
				// Codes 600 to 1000 inclusive get the generic download-failed toast; any other
				// code shows the task's message. For example, 700 gives the generic text and 201
				// gives detailTask.getMessage().
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(context, detailTask.getMessage());
				}
				break;
			case -99999:
				// -99999 shows the not-connected text in a message dialog.
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}
}
