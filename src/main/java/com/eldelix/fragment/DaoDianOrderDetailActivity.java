/*
 * Shows the detail of one in-store order and lets the user pay, cancel, review it or call the
 * store. onCreate reads the order id from the launching intent and runs a StoreOrderDetailTask on
 * a background thread. DetailHandler receives its result on the main thread, copies the JSON
 * fields into the activity's string fields and only then calls initViews. initViews fills the
 * views, picks which sections show from the status code and attaches the click listeners. onClick
 * opens the payment or review screen with those fields, or confirms a cancellation and runs a
 * CancelOrderTask whose outcome CancelHandler reports, closing the activity on success.
 */
package com.eldelix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.DianPingStoreActivity;
import com.eldelix.activity.pay.Pay_Activity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.home.HomeActivity;
import com.eldelix.net.request.CancelOrderTask;
import com.eldelix.net.request.StoreOrderDetailTask;
import com.eldelix.util.CallUtil;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.SaveNumPointCountsUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers itself with the application and in the static instance field, and serves as the shared
 * click listener for the pay, cancel, review and dial views.
 */
public class DaoDianOrderDetailActivity extends BaseActivity implements  View.OnClickListener{
	Context context;
	
	
	private ImageView iconView,statusView;/***图标 状态**/
	private TextView serviceNameView,gradeView,
			orderNumView,orderTimeView,/***订单编号 提交订单时间**/
			exchangeCodeView,useDateView,useStatusView,/***兑换码  使用日期  使用状态*/
			reserveTimeView,reserveDurationView,reserveCountView,remarkView,/***预约时间  预约技师 预约钟数 用户备注**/
			unitPriceView,totalPriceView,beltCountView,durationView,couponView,totalView,singleDurationView,/***单钟价格  总价 时长 代金券 总价**/
			storeNameView,storeAddressView,dialView,priceView;/***店铺名称  店铺地址 联系店铺*/
	private Button cancelButton,payButton,reviewButton;/***取消订单  支付  去评论**/
	private RelativeLayout confirmLayout,commentLayout;/****确认订单  我要评论**/
	private LinearLayout exchangeLayout,backLayout,successTipLayout,refundTipLayout,refundTipEmptyLayout;/***兑换码   返回  成功提示  退款提示  退款提示空  **/
	/**
	 * Created in onCreate on the main thread, so the detail task's messages are handled on the UI
	 * thread where views may be touched.
	 */
	private Handler detailHandler;
	private StoreOrderDetailTask detailTask;
	
	/**
	 * Filled from the detail response's orderID, not from the intent; onCreate reads the intent
	 * into a local of the same name, so this stays null until the detail arrives.
	 */
	String orderId;/**订单编号**/
	/**
	 * DetailHandler fills every one of these strings from the detail JSON, using an empty string
	 * for any missing key; initViews and onClick then read them directly.
	 */
	private String storeId,storeTel,singleTimeLong,serviceFee,
			orderTime,exchangeCode,payment,singlePrice,gradeName,/**提交订单时间  兑换码 付款金额  单钟价格  等级
			**/
			useTime,beltCount,storeName,storeIcon,serviceId,
			couponPay,totalPrice,storeAddress,status,remark,timeLong,/**使用日期** 预约钟数  店铺名字 店铺logo 服务ID
			代金劵 总价 店铺地址  状态 用户备注 时长**/
			serviceName,serviceIcon,serviceTime,serviceEndTime,workerName,workerSex,workerGrade;
	
	private JSONObject orderJson;
	
	public int mode = -1;
	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static DaoDianOrderDetailActivity instance;
	
	private int  source2=-1;//跳转来源标记，传给支付页

	Handler cancelHandler;
	/**
	 * CancelHandler reads this task's message and result code on failure, so it must be the task
	 * that sent the message; each confirmation replaces it.
	 */
	CancelOrderTask cancelTask;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application's activity list right after super.onCreate, before
		// any layout or network work.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_daodian_order_detail);
		context = this;
		instance = this;
		
		
		detailHandler = new DetailHandler();
		this.cancelHandler = new CancelHandler();
		
		//传来的订单ID
		String orderId = this.getIntent().getStringExtra("orderID");
		// Defaults to 0 when the extra is absent, replacing the field's initial -1, and is passed
		// unchanged to the payment screen.
		source2=this.getIntent().getIntExtra("MYHUTUO", 0);
		
		//开启加载动画
		this.showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		
		//发请求获取订单详情
		detailTask = new StoreOrderDetailTask(context, detailHandler, orderId);
		// The task runs off the main thread and reports through detailHandler with what codes 100,
		// 101 or -99999; the progress dialog shown above is closed only on 100 or 101.
		new Thread(detailTask).start();
		
		
	}

	/**初始化界面**/
	public final void initViews() {
		
		// Called only from DetailHandler after the fields are filled, so the views are looked up
		// and the listeners attached only once detail data exists; until then the buttons have no
		// listeners.
		backLayout =(LinearLayout)findViewById(R.id.ll_back1);
		exchangeLayout=(LinearLayout)findViewById(R.id.ll_duihuanma);
		successTipLayout=(LinearLayout)findViewById(R.id.ll_chengsetishi);
		refundTipLayout=(LinearLayout)findViewById(R.id.ll_huisetishi);
		refundTipEmptyLayout=(LinearLayout)findViewById(R.id.ll_huisetishi_null);
		
		confirmLayout=(RelativeLayout)findViewById(R.id.rl_querendingdan);
		commentLayout=(RelativeLayout)findViewById(R.id.rl_pinglun);
		
		
		iconView = (ImageView)findViewById(R.id.iv_icon);
		statusView = (ImageView) findViewById(R.id.iv_zhuangtai);
		
		gradeView = (TextView) findViewById(R.id.tv_dengji);
		serviceNameView = (TextView) findViewById(R.id.tv_fuwuName);
		orderNumView = (TextView) findViewById(R.id.tv_orderNum);
		orderTimeView = (TextView) findViewById(R.id.tv_orderTime);
		priceView = (TextView) findViewById(R.id.tv_jiage);
		exchangeCodeView = (TextView) findViewById(R.id.tv_duihuanma);
		useDateView = (TextView) findViewById(R.id.tv_shiyongriqi);
		useStatusView = (TextView) findViewById(R.id.tv_shiyongzhuangtai);
		
		reserveTimeView = (TextView) findViewById(R.id.tv_yuyueTime);
		reserveDurationView = (TextView) findViewById(R.id.tv_yuyueJishi);
		reserveCountView = (TextView) findViewById(R.id.tv_yuyueZhongshu);
		remarkView = (TextView) findViewById(R.id.tv_userBeizhu);
		
		unitPriceView = (TextView) findViewById(R.id.tv_danjia);
		totalPriceView = (TextView) findViewById(R.id.tv_zongjia);
		beltCountView = (TextView) findViewById(R.id.tv_zhongshu);
		durationView=(TextView)findViewById(R.id.tv_shichang);
		couponView = (TextView) findViewById(R.id.tv_daijinquan);
		totalView = (TextView) findViewById(R.id.tv_zongji);
		singleDurationView = (TextView) findViewById(R.id.tv_danzhongshichang);
		
		
		storeNameView = (TextView) findViewById(R.id.tv_dianpuName);
		storeAddressView = (TextView) findViewById(R.id.tv_dianpuAddress);
		dialView = (TextView) findViewById(R.id.tv_dail);
		
		cancelButton=(Button)findViewById(R.id.bt_orderDetail_cancel);
		payButton=(Button)findViewById(R.id.bt_zhifu);
		reviewButton=(Button)findViewById(R.id.bt_woyaopinglun);
		
		/****成功提示  和退款提示gone***/
		successTipLayout.setVisibility(View.GONE);
		// Default tip state: both tips hidden and the empty spacer shown; the status branches
		// below override this for statuses 1, 2, 5 and 6.
		refundTipLayout.setVisibility(View.GONE);
		refundTipEmptyLayout.setVisibility(View.VISIBLE);
		/** 加载服务图标 **/
		ImageLoader.getInstance().displayImage(this.serviceIcon, iconView);
		//留言备注 兑换码  技师等为空时数据
		
		if (TextUtils.isEmpty(this.remark)) {
			// Empty remark, exchange code and worker name display as 无; the review click turns a 无
			// worker name back into an empty string before passing it on.
			this.remark = "无";
		}
		if (TextUtils.isEmpty(this.exchangeCode)) {
			
			this.exchangeCode = "无";
		}
		if (TextUtils.isEmpty(this.workerName)) {
			this.workerName = "无";
		}

		serviceNameView.setText(this.serviceName);
		orderNumView.setText(this.orderId);
		orderTimeView.setText(this.orderTime);
		exchangeCodeView.setText(exchangeCode);
		useDateView.setText(useTime);
		// The header price shows the server's allPrice, while the breakdown total below is
		// recomputed from single price and count, so the two can differ.
		priceView.setText(totalPrice + "元");
		
		reserveTimeView.setText(serviceTime);
	// An empty worker grade still leaves the two spaces after the name.
	reserveDurationView.setText(workerName+"  "+workerGrade);
		reserveCountView.setText(beltCount);
		remarkView.setText(remark);
			
		unitPriceView.setText(singlePrice + "元");
		singleDurationView.setText(singleTimeLong + "分钟");
		beltCountView.setText(beltCount);
		durationView.setText("时长："+timeLong+"分钟");
		
		// If singlePrice or beltCount does not parse as a number, the total is left blank. For
		// example, a single price of 128 and a count of 2 give
		// 256.0, which shows as 256.00元.
		try {
			Double totalAmount=(Double.parseDouble(singlePrice)*Double.parseDouble(beltCount));
			totalPriceView.setText(SaveNumPointCountsUtil.saveTwoPointOfDouble(totalAmount)+"元");
		} catch (NumberFormatException e) {
			totalPriceView.setText("");
		}
		/**  代金券为空或没有时不显示  **/
		if (!TextUtils.isEmpty(couponPay)&& !"0".equals(couponPay.trim())) {

			couponView.setVisibility(View.VISIBLE);
		}else {
			couponView.setVisibility(View.GONE);

		}
		// The coupon text is set even when the view is hidden; a value such as 0.00 is not equal
		// to "0", so it stays visible as -0.00元.
		couponView.setText("代金券：-" + couponPay + "元");
		totalView.setText("总计：" + payment + "元");

		storeNameView.setText(storeName);
		storeAddressView.setText(storeAddress);
		
		//等级为空时不显示
		if (TextUtils.isEmpty(gradeName)||"0".equals(gradeName.trim())) {
			
			// Hidden for an empty grade or the value "0", the same rule as the coupon.
			gradeView.setVisibility(View.GONE);
		}else {
			gradeView.setVisibility(View.VISIBLE);
			
		}
		gradeView.setText(gradeName);
		
		/**未付款**/
		if ("1".equals(status)) {
			//状态
			exchangeLayout.setVisibility(View.GONE);//兑换码隐藏
			// Only this branch makes confirmLayout visible and only status 5 makes commentLayout
			// visible; any status other than 1, 2, 5 or 6 keeps the default tips and leaves the
			// other sections as the layout defines them.
			successTipLayout.setVisibility(View.VISIBLE);//订单支付成功提示显示
			refundTipLayout.setVisibility(View.VISIBLE);//退款提示显示
			refundTipEmptyLayout.setVisibility(View.GONE);//隐藏
			confirmLayout.setVisibility(View.VISIBLE);//订单确认信息显示
			statusView.setImageResource(R.drawable.icon_daifukuan1);//未付款
		/**待服务**/
		} else if ("2".equals(status)) {
			// Statuses 2, 5 and 6 set the usage text; status 1 leaves it as the layout provides.
			useStatusView.setText("未使用");
			//状态
			exchangeLayout.setVisibility(View.VISIBLE);//兑换码展示
			successTipLayout.setVisibility(View.GONE);//订单支付成功提示隐藏
			refundTipLayout.setVisibility(View.VISIBLE);//退款提示显示
			refundTipEmptyLayout.setVisibility(View.GONE);
			statusView.setImageResource(R.drawable.icon_daifuwu1);

		}else if ("5".equals(status)) {//已使用
			useStatusView.setText("已使用");//使用状态显示
			//状态
			exchangeLayout.setVisibility(View.VISIBLE);//兑换码展示
			refundTipLayout.setVisibility(View.GONE);//退款提示隐藏
			refundTipEmptyLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);//评论显示
			statusView.setImageResource(R.drawable.icon_daipinglun1);		

		}else if ("6".equals(status)) {
			// Same display as status 5 but without the comment section.
			useStatusView.setText("已使用");
			refundTipLayout.setVisibility(View.GONE);//退款提示隐藏
			refundTipEmptyLayout.setVisibility(View.VISIBLE);
			statusView.setImageResource(R.drawable.icon_yiwancheng1);		
			exchangeLayout.setVisibility(View.VISIBLE);//兑换码展示
		}

		
		
		/**后退按钮处理**/
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the screen without any request.
				finish();
			}
		});
		
		/**为支付按钮添加监听器  去支付***/
		payButton.setOnClickListener(this);
		/**为取消订单按钮添加监听器  取消订单***/
		cancelButton.setOnClickListener(this);
		/***为评论按钮添加监听器  我要去评论**/
		reviewButton.setOnClickListener(this);
		
		/***门店的电话的点击事件***/
		dialView.setOnClickListener(this);
	}
	/*****点击事件处理******/
	@Override
	public void onClick(View v) {
		// A fresh intent and bundle are built on every click but used only by the pay and review
		// branches.
		Intent intent= new Intent();
		 Bundle b= new Bundle();
		switch (v.getId()) {
		//去支付
		case R.id.bt_zhifu://去支付
			// Hands the payment screen the order id, service name, payment amount and the source
			// flag from onCreate.
			intent.setClass(context,Pay_Activity.class);
			b.putString("orderID", orderId);
			b.putString("servName", serviceName);
			b.putString("payment", payment);
			b.putInt("MYHUTUO", source2);
			intent.putExtras(b);
			startActivity(intent);
			break;
			//打电话
		case R.id.tv_dail://门店点击事件:显示店铺电话
			// A PhoneType of 0 shows a toast instead of the call dialog with the store phone.
			if (HomeActivity.PhoneType == 0) {
				Toast.makeText(context,
						"抱歉，您的设备无法拨打电话。",
						Toast.LENGTH_SHORT).show();
			} else {
				// 显示联系门店联系人:调用对话框显示联系电话
				CallUtil.showCallDialog(context, storeTel);
			}
			break;
			//取消订单
		case R.id.bt_orderDetail_cancel://取消订单按钮
			// Builds a confirmation dialog; nothing is sent unless the confirm text is tapped.
			final Dialog dialog = new Dialog(this,R.style.my_dialog);//创建dialog  弹出效果
			View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_cancel_order, null);
			final TextView cancel = (TextView) view.findViewById(R.id.pc_cancel);
			final TextView confirm = (TextView) view.findViewById(R.id.pc_confirm);
			TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
			tvMessage.setText("您确定取消订单吗");
			dialog.setContentView(view);
			//取消键点击事件：关闭提示框
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog; the order is left unchanged.
					dialog.dismiss();
				}
			});
			//确定键点击事件
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is closed before the progress dialog appears, so the two never
					// stack.
					dialog.cancel();
					
					DaoDianOrderDetailActivity.this
					.showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					
					/**发送取消订单请求**/
					HashMap<String, String> params = new HashMap<String, String>();
					// Sends the order id taken from the detail response together with the
					// logged-in user's id.
					params.put("orderID", orderId);
					params.put("userID", MyApplication.getUserID());
					cancelTask = new CancelOrderTask(context, cancelHandler, params);
					// The request runs off the main thread and its outcome arrives through
					// cancelHandler.
					new Thread(cancelTask).start();

				}
			});
			
			dialog.show();
			break;
			
		case R.id.bt_woyaopinglun://我要去评论
			// Reverts the 无 placeholder from initViews so the review screen receives an empty name
			// rather than the display text.
			this.workerName = ("无".equals(this.workerName)) ? "" :workerName;
			intent.setClass(context,DianPingStoreActivity.class);
			intent.putExtra("skillWorkerName",this.workerName);//技师名
			intent.putExtra("orderID",this.orderId);//订单ID
			intent.putExtra("storeID",this.storeId);//门店ID
		
			intent.putExtra("storeIcon", this.storeIcon);//门店图标
			intent.putExtra("storeName", this.storeName);//门店名字
			context.startActivity(intent);
			// Closes this screen after launching the review screen, so returning does not land on
			// the old detail.
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Turns the detail task's result codes into screen updates on the main thread.
	 */
	final class DetailHandler extends Handler {
		/** 订单详情处理器  **/
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				//关闭动画
				dismissProgressDialog();
				/****获取订单详情数据****/
				orderJson = detailTask.getDetail();
				/**
				 * 获取订单详情成功
				 * **/
				//解析订单详情数据
				orderId = orderJson.optString("orderID", "");//订单号
				// optString with an empty default means missing keys leave empty strings, which
				// initViews then shows, replaces with 无 or uses to hide sections.
				workerName = orderJson.optString("skillWorkerName", "");
				storeId = orderJson.optString("storeID", "");
				gradeName = orderJson.optString("skillGradeName", "");
				serviceId = orderJson.optString("servID", "");//服务id
				serviceName = orderJson.optString("servName", "");//服务名称
				serviceIcon = orderJson.optString("servIcon", "");//服务图标
				totalPrice = orderJson.optString("allPrice", "");//服务总价
				serviceTime = orderJson.optString("serviceTime", "");//服务时间
				serviceEndTime = orderJson.optString("serviceEndTime", "");//服务结束时间
				status = orderJson.optString("status", "");//订单状态
				workerSex = orderJson.optString("skillWorkerSex", "");
				orderTime = orderJson.optString("orderTime", "");//下单时间
				remark = orderJson.optString("remark", "");//备注
				beltCount = orderJson.optString("beltCount", "");//服务单元==>预约钟数
				workerGrade = orderJson.optString("skillWorkerGrade", "");//技师等级
				gradeName = orderJson.optString("skillGradeName", "");
				
				CommonUtil.log("=============================================skillWorkerGrade:" + workerGrade);
				
				timeLong = orderJson.optString("timeLong", "");
				storeIcon = orderJson.optString("storeIcon", "");//店铺logo
				storeTel = orderJson.optString("storeTel", "");//店铺电话
				serviceFee = orderJson.optString("serviceFee", "");//服务费用
				storeAddress = orderJson.optString("storeAddress", "");//店铺地址
				storeName = orderJson.optString("storeName", "");//店铺名称
				singleTimeLong = orderJson.optString("singleTimeLong", "");//单个服务单元时长
				storeId = orderJson.optString("storeID", "");//店铺id
				couponPay = orderJson.optString("couponpay", "");//代金券抵扣
				payment = orderJson.optString("payment", "");//总计
				exchangeCode = orderJson.optString("exchangeCode", "");//兑换码（去销券）
				singlePrice = orderJson.optString("singlePrice", "");//单钟价格
				// useTime is the last field read before initViews, which must run after every
				// assignment here because it reads these fields directly.
				useTime = orderJson.optString("useTime", "");//使用日期
				
				/**订单所有数据展示  加载 **/
				initViews();
				
				
				break;
			// On failure the fields stay unset and initViews is never called, so the screen keeps
			// its layout defaults with no listeners.
			case 101:
				//失败  关闭动画  弹出提示框
				dismissProgressDialog();
				DialogUtils.showToastMsg(context,
						getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
				break;
			case -99999:
				// No connection: a message dialog is shown.
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}
	
	//取消订单
	final class CancelHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: closes the progress dialog, shows a toast and finishes, so the detail is
			// not shown again in its old state.
			case 100:
				dismissProgressDialog();
			Toast_Util.showToast(context, "取消订单成功");
			finish();
				break;
			case 101:
				dismissProgressDialog();

				/**弹出提示错误信息**/
				String desc = cancelTask.getMessage();
				// A code from 600 to 1000 inclusive, for example 700, shows the generic failure
				// text, while any other code, such as 401, shows the server's message instead.
				int resultCode = cancelTask.getResultCode();
				CommonUtil.log("取消订单返回的错误code："+resultCode);
				//错误code 提示               
				if (resultCode >=600 && resultCode<=1000) {
					//错误提示：
					DialogUtils.showToastMsg(context,
							getString(R.string.common_toast_net_down_data_fail),
							Toast.LENGTH_SHORT);
				}else {
					// Outside that range the message from the cancel task is shown as is.
					Toast_Util.showToast(context, desc);
				}
				break;
			case -99999:
				// Same connection handling as the detail handler.
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}
}
