/*
 * Lets the user pick a recharge card from a list loaded from the server and pay for it through
 * Alipay. Three background tasks run one after another, each on a new Thread and each reporting to
 * its own Handler. GoodsListTask fills the list on start, RechargeCardOrderTask creates an order
 * when the pay area is clicked, and on its success OrderPayTask is started with the returned order
 * ID, whose reply opens a WebView with the payment data. Each handler reads what=100 as success,
 * 101 as failure and -99999 as no connection. The chosen card's id and denomination are set by the
 * item click listener and read by onClick, and cards of 5000 or more require contact details from
 * a footer form that an address picker can fill.
 */
package com.eldelix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.GoodsCard_ListViewAdapter;
import com.eldelix.activity.pay.AliPay_WebView_Activity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.GoodsListTask;
import com.eldelix.net.request.OrderPayTask;
import com.eldelix.net.request.RechargeCardOrderTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class ChongZhiActivity extends BaseActivity implements View.OnClickListener{
	
	GoodsCard_ListViewAdapter goodsAdapter ;
	private TextView balanceText; // 账户余额
	private ListView goodsListView;// 充值列表
	
	private LinearLayout  payLayout;//支付布局
	private ImageButton backButton;//返回按钮
	private Context context;
	
	//充值处理接口
	
	private RechargeCardOrderTask rechargeRequest ;
	/**
	 * These handlers are created in onCreate on the main thread, so their handleMessage runs on
	 * the UI thread.
	 */
	private Handler rechargeHandler;
	
	//充值卡列表
	private GoodsListTask cardListRequest;
	private Handler cardListHandler;
	private ArrayList<JSONObject> goodsCards;
	
	
	private OrderPayTask payRequest;
	private Handler payHandler;

	JSONObject selectedGoods;
	
	/**
	 * Static, so the value is shared by every instance and outlives this activity. -100 marks no
	 * selection, and it is restored on back press and just before the Alipay page opens.
	 */
	public static int selectedPosition = -100;//记录上次选择位置
	
	private String alipayUrl;
	
	/**
	 * Null until a card is clicked. onClick treats a null or empty id as no selection and creates
	 * no order.
	 */
	String goodsId;
	//订单参数
	private String userName;
	private String address;
	private String mobile;
	private String orderId;
	private String payment;
	private String recharge;
	
	/**选中充值卡的面额**/
	double denomination;
	
	View userInfoView;
	private EditText nameEdit;
	private EditText addressEdit;
	private EditText phoneEdit;
	private ImageView addButton;
	
	//选择地址请求码
	private final int addressRequestCode = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_chongzhi);
		context = this;
		//处理支付接口
		payHandler = new PayHandler();
		//创建充值订单
		rechargeHandler = new RechargeHandler();
		//充值卡列表
		cardListHandler = new CardListHandler();

		// initView must run first, since initData attaches listeners and the footer to the views
		// it looks up.
		initView();
		initData();

	}
	
	private int retryCount = 0;

	protected void initView() {
		goodsListView = (ListView) findViewById(R.id.lv_goodsCard);
		balanceText = (TextView) findViewById(R.id.tv_zhanghujine);
		backButton = (ImageButton) findViewById(R.id.it_chongzhi_back);
		payLayout = (LinearLayout) findViewById(R.id.ll_zhifu);
		
	}

	protected void initData() {

		// 账户余额
		JSONObject userDataJsonObject;
		userDataJsonObject = MyApplication.getUserJSON();
		// Falls back to "0" when the cached user JSON has no accountBalance key.
		String balance = userDataJsonObject.optString("accountBalance", "0");
		balanceText.setText(balance);

		// 获得卡列表
		initBackButton();
		// The card list request reuses the order parameter builder. At this point no card is
		// chosen and no form text has been copied, so goodsID, name, address and mobileNo are
		// still null.
		HashMap<String, String> parameters = buildRechargeParams();
		this.showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		cardListRequest = new GoodsListTask(context, cardListHandler, parameters);
		Thread thread = new Thread(cardListRequest);
		thread.start();

		//添加Item底部usrinfo表单
		
		//底部表单
		LayoutInflater inflater = LayoutInflater.from(this);
		View bottomLayout = inflater.inflate(R.layout.activity_chongzhi_bottom_userinfo, null);
		userInfoView = bottomLayout.findViewById(R.id.chongzhi_bottom_userinfo);
		// Added before setAdapter, so the list wraps the adapter. The footer row follows the last
		// card and stays hidden until a large card is chosen.
		goodsListView.addFooterView(userInfoView);
		nameEdit = (EditText)userInfoView.findViewById(R.id.et_goodscard_xingming);
		addressEdit = (EditText)userInfoView.findViewById(R.id.et_goodscard_dizhi);
		phoneEdit = (EditText)userInfoView.findViewById(R.id.et_goodscard_dianhua);
		
		// Searched in the activity's own view hierarchy, not in userInfoView.
		addButton = (ImageView)findViewById(R.id.iv_jia);
		addButton.setOnClickListener(this);

		//默认不显示
		userInfoView.setVisibility(View.GONE);
		
		goodsAdapter = new GoodsCard_ListViewAdapter(context);
		goodsListView.setAdapter(goodsAdapter);
		
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int parentalPlace, long id) {
				// Positions come from the wrapping adapter, so a click on the footer row returns
				// the footer's data object. addFooterView(View) leaves that object null, so the
				// click is ignored.
				JSONObject item = (JSONObject)parent.getAdapter().getItem(parentalPlace);
				if(item == null){
					return;
				}
				selectedPosition = parentalPlace;
				selectedGoods = item;
				//刷新list状态作用
				goodsAdapter.notifyDataSetChanged();
				//获取id
				String tid = selectedGoods.optString("goodsID", "");
				// Trimmed before parsing, so " 5000 " gives 5000.0. A missing key yields "", and a
				// missing or non-numeric value makes parseDouble throw NumberFormatException.
				denomination = Double.parseDouble(selectedGoods.optString("denomination", "").trim());
				// The footer form appears from 5000 up, matching the submit check in onClick
				// that requires contact info from 5000 up.
				if(denomination >= 5000){
					userInfoView.setVisibility(View.VISIBLE);
				}else{
					userInfoView.setVisibility(View.GONE);
				}
				// goodsId is set last, after the footer visibility is decided. onClick uses it as
				// the sign that a card is chosen.
				goodsId = tid;
			}
		});

	}

	/**
	 * On success, takes alipayData from the pay response and opens the payment page; otherwise it
	 * reports the error. Its dismissProgressDialog closes the dialog shown when the order was
	 * submitted, because the success branch of RechargeHandler leaves that dialog open.
	 */
	class PayHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				alipayUrl = payRequest.getResult().optString("alipayData", "");
				if (CommonUtil.isEmptyString(alipayUrl) != null) {
					// 执行支付操作
					//重置标志位
					selectedPosition = -100;
					
					Intent intent = new Intent(context, AliPay_WebView_Activity.class);
					intent.putExtra("ALIPAY_URL", alipayUrl);
					startActivity(intent);

				} else {
					Toast_Util.showToast(context, "支付宝链接不存在！");
				}

				break;

			case 101:
				dismissProgressDialog();
				String errorString = payRequest.getMessage();
				int code = payRequest.getResultCode();
				CommonUtil.log("支付返回的错误code：" + code);
				// Codes 600 through 1000 show the generic download-failure text instead of the
				// server message. For example, code 700 shows the string resource, while code 1001
				// shows errorString. The other two handlers use the same range check.
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail),
							Toast.LENGTH_SHORT);
				} else {
					// 向用户显示，错误提示
					Toast_Util.showToast(context, errorString);
				}

				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Success here does not dismiss the progress dialog. It chains straight into the pay request,
	 * so one dialog covers both calls.
	 */
	class RechargeHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				//创建订单信息成功返回,继续支付
				JSONObject result = rechargeRequest.getResponse();
				//获取订单信息
				orderId = result.optString("orderID", "");
				payment = result.optString("payment", "");
				recharge = result.optString("recharge", "");
				//支付
				HashMap<String, String> parameters = new HashMap<String, String>();
				// payType, orderType and payChannelCode are fixed strings. Only userID and the
				// orderID from this response vary.
				parameters.put("userID", MyApplication.getUserID());
				parameters.put("orderID", orderId);
				parameters.put("payType", "1");
				parameters.put("orderType", "1");
				parameters.put("payChannelCode", "alipay_app");
				// payRequest is assigned before the thread starts because PayHandler reads the
				// result back through this field.
				payRequest = new OrderPayTask(context, payHandler,parameters);
				Thread thread = new Thread(payRequest);
				thread.start();

				break;
			case 101:
				dismissProgressDialog();
				String errorString = rechargeRequest.getMessage();
				int code = rechargeRequest.getCode();
				CommonUtil.log("处理充值卡返回的错误code：" + code);
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail),
							Toast.LENGTH_SHORT);
				} else {
					// 向用户显示，错误提示
					Toast_Util.showToast(context, errorString);
				}

				break;
				
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * On success the adapter is cleared before the new list is added, so a repeated load replaces
	 * the rows instead of appending to them.
	 */
	class CardListHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				goodsCards = cardListRequest.getGoods();
				
				goodsAdapter.clear();
				goodsAdapter.add(goodsCards);
				
				break;
			case 101:
				dismissProgressDialog();
				String errorString = cardListRequest.getMessage();
				int code = cardListRequest.getCode();
				CommonUtil.log("处理充值卡列表返回的错误code：" + code);
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail),
							Toast.LENGTH_SHORT);
				} else {
					// 向用户显示，错误提示
					Toast_Util.showToast(context, errorString);
				}

				break;
				
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void initBackButton() {
		// The pay area and the back button share this activity's onClick, which tells them apart
		// by view id.
		backButton.setOnClickListener(this);
		payLayout.setOnClickListener(this);
	}

	/**
	 * 创建网络请求参数
	 * 
	 * @return 用户ID、商品ID及联系信息
	 */
	private HashMap<String, String> buildRechargeParams() {
		// Values are read from the fields at call time, so onClick copies the form text into
		// userName, mobile and address before calling this.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("userID", MyApplication.getUserID());
		parameters.put("goodsID", goodsId);
		parameters.put("name", userName);
		parameters.put("address", address);
		parameters.put("mobileNo", mobile);
		return parameters;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it_chongzhi_back:
			// 点击了”返回“按钮
			this.onBackPressed();
			break;
			
		case R.id.ll_zhifu:
			// 点击了”确认支付/充值“按钮
			//现判断是否选择
			boolean isPass = false;	
			// With no card chosen, isPass stays false and the order request below is skipped.
			if (TextUtils.isEmpty(goodsId)) {
				Toast_Util.showToast(context, "请选择充值金额");
			}else {
				
				userName = nameEdit.getText().toString();
				mobile = phoneEdit.getText().toString();
				address = addressEdit.getText().toString();

				CommonUtil.log("充值----denomination1:" + denomination);
				
				if(denomination >= 5000){//金额较大时联系信息必填
					boolean user = !TextUtils.isEmpty(userName);
					boolean mo = !TextUtils.isEmpty(mobile);
					boolean ad = !TextUtils.isEmpty(address);
					
					// All three fields must be non-empty. Text made only of spaces counts as
					// filled, because TextUtils.isEmpty does not trim.
					if(user && mo && ad){
						//用户确认填写
						isPass = true;
					}else{
						Toast_Util.showToast(context, "请填写联系信息，方便按摩床送达");
					}
				}else{
					//金额低，不管确认与否，都不影响通过
					isPass = true;
				}
			}
				//通过才创建订单
				if(isPass){
					// 先请求服务器，创建一个订单
					HashMap<String, String> parameters = buildRechargeParams();
					// The dialog stays open until RechargeHandler reports a failure or PayHandler
					// handles its reply.
					this.showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					rechargeRequest = new RechargeCardOrderTask(context, rechargeHandler, parameters);
					Thread thread = new Thread(rechargeRequest);
					thread.start();
				}
			break;
		case R.id.iv_jia:
			Intent intent = new Intent();
			intent.setClass(context, AddressListActivity.class);
			// 1001 is passed to the address list under APPOINTMENT_VIEW. The reply comes back
			// through onActivityResult with addressRequestCode 200.
			intent.putExtra("APPOINTMENT_VIEW", 1001);
			startActivityForResult(intent, addressRequestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理地址选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both checks are needed: a cancelled pick or a different request code leaves the form
		// unchanged.
		if(resultCode == Activity.RESULT_OK && requestCode ==addressRequestCode){
			String addressJsonString = data.getStringExtra("addressJsonObject");
			try {
				//用户数据
				JSONObject json = new JSONObject(addressJsonString);
				// Missing keys become empty strings and clear any text typed earlier. Invalid JSON
				// is caught below and leaves all three fields unchanged.
				nameEdit.setText(json.optString("userName", ""));
				phoneEdit.setText(json.optString("mobile", ""));
				addressEdit.setText(json.optString("address", ""));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public void onBackPressed() {
		//返回的时候 重置标志位
		selectedPosition = -100;
		// The static selection is reset first, then finish ends the activity directly.
		this.finish();
	}
}
