/*
 * Shows one technician's details, fetched in the background, and lets the user pick one of the
 * technician's services and book it. onCreate reads the "skillWorker" extra, starts
 * StoreSkillDetailTask on a worker thread with DetailHandler, then binds the views through
 * intilViews. On a success message the handler copies the detail JSON into the string fields,
 * strips HTML from two texts, calls intilViews again so the views show those values, and fills the
 * service adapter. Tapping a row stores selectedService. The book button needs a login and a
 * selection before it opens the in-store appointment screen with the service JSON plus worker id,
 * name and grade.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.ServiceItemListAdapter_storeServiceDatail;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.SendTechnicalObject;
import com.eldelix.custom_listview.CustomListView;
import com.eldelix.home.HomeActivity;
import com.eldelix.net.request.StoreSkillDetailTask;
import com.eldelix.util.CallUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianDetailStore extends BaseActivity {

	private String tag = TechnicianDetailStore.class.getSimpleName();

	/** 全局context */
	public Context context;

	/** 获取信息内容Tesk */
	private StoreSkillDetailTask requestTask;

	/** 用于实现选择服务项 */
	private ServiceItemListAdapter_storeServiceDatail serviceAdapter;

	/** 选择的服务项 */
	private JSONObject selectedService = null;

	/** 下拉框显示状态 0：显示一条内容；1:显示详情 */
	private int dropdownState = 0;

	public Handler handler;

	/**
	 * Set in onCreate, so it points at the most recently created instance of this screen.
	 */
	public static TechnicianDetailStore instance;

	private RelativeLayout scoreLayout;

	private LinearLayout backLayout;
	private TextView titleText;
	private TextView summaryText;
	private TextView detailText;
	private TextView nameText;
	private TextView orderText;
	private TextView distanceText;
	private TextView scoreText;
	private TextView evalCountText;
	private ImageView genderView;
	private TextView storeNameText;
	private TextView workTimeText;
	private TextView addressText;
	private TextView callText;
	private TextView gradeText;
	private Button bookButton;

	private ImageView iconView;

	private ImageView nextArrow;

	private ImageView dropdownArrow;

	private RelativeLayout dropdownLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_technician_detail_store);
		context = this;
		instance = this;
		// The handler is built on the main thread, so handleMessage runs there and may touch
		// views; it must exist before the task that receives it.
		handler = new DetailHandler();

		Intent dataIntent = getIntent();
		// getStringExtra gives null when the extra is absent, and that value goes to the task
		// unchanged.
		skillWorkerId = dataIntent.getStringExtra("skillWorker");
		// 获取技师详情
		showProgressDialog(context
				.getString(R.string.common_toast_net_prompt_submit));
		// The task runs on a plain thread and reports back only through handler messages (100, 101
		// or -99999).
		requestTask = new StoreSkillDetailTask(context, handler, skillWorkerId);
		new Thread(requestTask).start();

		// The data fields are still unset at this point; DetailHandler calls intilViews again once
		// it has filled them.
		intilViews();
		// 设置监听
		ClickHandler clickHandler = new ClickHandler();
		// These listeners are attached only once; the second intilViews call finds the same view
		// objects in the inflated layout, so the listeners stay in place.
		scoreLayout.setOnClickListener(clickHandler);
		backLayout.setOnClickListener(clickHandler);
		dropdownLayout.setOnClickListener(clickHandler);
		callText.setOnClickListener(clickHandler);

	}

	/**
	 * 初始化控件
	 */
	private void intilViews() {

		scoreLayout = (RelativeLayout) findViewById(R.id.rl_pingfen1);
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		titleText = (TextView) findViewById(R.id.tv_headTiele);
		summaryText = (TextView) findViewById(R.id.tv_geren1);
		detailText = (TextView) findViewById(R.id.tv_geren2);
		summaryText.setVisibility(View.VISIBLE);
		detailText.setVisibility(View.GONE);
		scoreText = (TextView) findViewById(R.id.tv_pingfen);
		evalCountText = (TextView) findViewById(R.id.tv_pinglunshu);
		genderView = (ImageView) findViewById(R.id.iv_xingbie);
		nameText = (TextView) findViewById(R.id.tv_technicianName);
		orderText = (TextView) findViewById(R.id.tv_orderNumber);
		distanceText = (TextView) findViewById(R.id.tv_distance);
		// The distance row is shown only when MyApplication.latitude holds a non-empty value.
		if (!TextUtils.isEmpty(MyApplication.latitude)) {
			distanceText.setVisibility(View.VISIBLE);
		} else {
			distanceText.setVisibility(View.GONE);
		}
		storeNameText = (TextView) findViewById(R.id.tv_suoshudianpu);
		workTimeText = (TextView) findViewById(R.id.tv_yingyeshijian);
		addressText = (TextView) findViewById(R.id.tv_fuwudizhi);
		callText = (TextView) findViewById(R.id.tv_dadianhua);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		nextArrow = (ImageView) findViewById(R.id.iv_store_tech_appraise_next);

		dropdownArrow = (ImageView) findViewById(R.id.iv_xialakuang);

		dropdownLayout = (RelativeLayout) this
				.findViewById(R.id.layout_store_xialakuang);

		gradeText = (TextView) findViewById(R.id.tv_dengji);
		bookButton = (Button) findViewById(R.id.bt_yuyue);

		CustomListView serviceListView = (CustomListView) findViewById(R.id.lv_jishifuwu);

		// 构造技师服务列表Adapter
		serviceAdapter = new ServiceItemListAdapter_storeServiceDatail(context);
		serviceListView.setAdapter(serviceAdapter);

		bookButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent customer = new Intent();

				// Without a login the user gets a toast and is sent to LoginActivity instead of
				// booking.
				if (MyApplication.getLoginFlag()) {
					// selectedService stays null until a list row is tapped, so booking needs an
					// explicit choice.
					if (selectedService != null) {
						// 向服务项中添加技师ID和技师等级以进行下一步的跳转
						JSONObject currentServiceIterm = selectedService;
						// addWorkerInfo writes the id, name and grade into the same JSONObject the
						// adapter holds, so the selected row itself gains these keys.
						JSONObject jsonObject = addWorkerInfo(
								currentServiceIterm, skillWorkerId, workerName,
								gradeName);
						customer.setClass(context,
								S_Apponitment_InStoreActivity.class);
						Bundle b = new Bundle();
						b.putString("sendTechnicalObject",
								jsonObject.toString());
						b.putInt("TYPE", 1);
						customer.putExtras(b);
						startActivity(customer);
					} else {
						Toast_Util.showToast(context, "请选择服务");
					}

				} else {
					DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					customer.setClass(context, LoginActivity.class);
					startActivity(customer);
				}

			}
		});

		// 设置服务项点击监听事件
		serviceListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				serviceAdapter
						.setSeclection(position);

				// Reads the row through the parent's adapter at the tapped position, assuming its
				// items are JSONObjects as added by DetailHandler.
				selectedService = (JSONObject) ((Adapter) parent
						.getAdapter()).getItem(position);

				serviceAdapter
						.setSeclection(position);
				serviceAdapter.notifyDataSetChanged();

			}
		});

		// 显示数据
		ImageLoader.getInstance().displayImage(logoImageUrl, iconView);
		// These values are meaningful only on the call made from DetailHandler, after the fields
		// are filled.
		titleText.setText(workerName);
		nameText.setText(workerName);
		distanceText.setText("距您" + distance + "km");
		orderText.setText(orderCount);
		summaryText.setText(experience + "\n" + introduction);
		detailText.setText(workerDetail);
		scoreText.setText(score + "分");
		if (!TextUtils.isEmpty(evalCount)) {
			// A count of "0" is rewritten to "无" and the arrow is hidden; ClickHandler checks for
			// "无" to refuse opening the comment list. Example: "12" shows "(12)" with the arrow,
			// while "0" shows "(无)" without it.
			if ("0".equals(evalCount)) {
				evalCount = "无";
				nextArrow.setVisibility(View.GONE);
			} else {
				nextArrow.setVisibility(View.VISIBLE);
			}
		} else {
			nextArrow.setVisibility(View.GONE);
		}
		evalCountText.setText("(" + evalCount + ")");
		storeNameText.setText(storeName);
		workTimeText.setText(workStartTime + " - " + workEndTime);
		addressText.setText(storeAddress);

		gradeText.setText(gradeName);
		// Only "男" or "女" sets a gender icon; any other value leaves the view's background as it
		// was.
		if (sex != null && sex.equals("男")) {
			genderView.setBackgroundResource(R.drawable.icon_man_3x);
		} else if (sex != null && sex.equals("女")) {
			genderView.setBackgroundResource(R.drawable.icon_women_3x);
		}

	}

	/**
	 * One listener serves the score row, back button, dropdown and call text, and dispatches on
	 * the view id.
	 */
	private class ClickHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_pingfen1:
				// Passes the whole detail JSON as a string; TechnicianPingLunStore parses it to
				// build its header and request parameters.
				if (!TextUtils.isEmpty(evalCount) && !"无".equals(evalCount)) {
					Intent intent = new Intent();
					intent.setClass(context, TechnicianPingLunStore.class);
					intent.putExtra("technicianJsonObject",
							technicianData.toString());
					startActivity(intent);
				}
				break;
			case R.id.ll_back1:
				finish();
				break;
			case R.id.layout_store_xialakuang:
				// Toggles between the one-line summary and the full detail, swapping the arrow
				// icon and flipping dropdownState between 0 and 1.
				if (dropdownState == 0) {
					summaryText.setVisibility(View.GONE);
					detailText.setVisibility(View.VISIBLE);
					dropdownArrow
							.setBackgroundResource(R.drawable.icon_xialakuangup_3x);
					dropdownState = 1;

				} else if (dropdownState == 1) {
					detailText.setVisibility(View.GONE);
					summaryText.setVisibility(View.VISIBLE);
					dropdownArrow
							.setBackgroundResource(R.drawable.icon_xialakuang_3x);
					dropdownState = 0;
				}
				break;
			case R.id.tv_dadianhua:
				// A PhoneType of 0 means the device cannot place calls; otherwise a call dialog
				// opens for the store number.
				if (HomeActivity.PhoneType == 0) {
					Toast.makeText(context, "抱歉，您的设备无法拨打电话。",
							Toast.LENGTH_SHORT).show();
				} else {
					CallUtil.showCallDialog(context, storeTel);
				}
				break;

			default:
				break;

			}
		}

	}

	/**
	 * 处理详认内容请求返回的数据
	 * 
	 */
	final class DetailHandler extends Handler {
		@Override
		public final void handleMessage(final Message msg) {

			// 100 is success, 101 a failed download, and -99999 no network connection, going by
			// the messages each case shows.
			switch (msg.what) {
			case 100:
				dismissProgressDialog();
				// The result is read from the task after it posts 100, so the task has finished
				// filling it.
				technicianData = requestTask.getDetail();

				logoImageUrl = technicianData.optString("skillLogoImg", "");
				distance = technicianData.optString("distance", "");
				workerDetail = technicianData.optString("skillWorkerDetail", "");
				// 移除所有的html代码
				workerDetail = workerDetail.replaceAll("\\&[a-zA-Z]{0,9};", "").replaceAll(
						"<[^>]*>", "");// 替换掉所有的html格式的代码
				introduction = technicianData.optString("into", "");
				sex = technicianData.optString("sex", "");
				gradeName = technicianData.optString("skillGradeName", "");
				workerName = technicianData.optString("skillWorkerName", "");
				introduction = introduction.replaceAll("\\&[a-zA-Z]{0,9};", "").replaceAll(
						"<[^>]*>", "");// 替换掉所有的html格式的代码
				// Counts default to "0" when the key is absent, so the evaluation-count check in
				// intilViews sees "0" rather than an empty string.
				score = technicianData.optString("skillScore", "0");
				evalCount = technicianData.optString("evalNum", "0");
				orderCount = technicianData.optString("skillOrderNum", "0");
				storeName = technicianData.optString("skillStroeName", "");
				workStartTime = technicianData.optString("workingTime_s", "");
				workEndTime = technicianData.optString("workingTime_e", "");
				storeAddress = technicianData.optString("storeAddress", "");
				storeTel = technicianData.optString("storeTel", "");
				experience = technicianData.optString("experience", "");
				if (!TextUtils.isEmpty(workerName)) {
					workerName = workerName.trim();
				}
				// Rebinds every view with the new values and creates the fresh adapter that the
				// loop below fills.
				intilViews();
				JSONArray serviceArry = technicianData
						.optJSONArray("skillServList");
				// optJSONArray returns null when "skillServList" is missing or not an array. In
				// that case, no items are added.
				for (int i = 0; serviceArry != null && i < serviceArry.length(); i++) {
					// optJSONObject gives null for an element that is not an object, and that null
					// is added to the adapter as it is.
					JSONObject jsonObject = serviceArry.optJSONObject(i);
					serviceAdapter.add(jsonObject);
				}
				serviceAdapter.notifyDataSetChanged();

				break;
			case 101:
				dismissProgressDialog();
				DialogUtils.showToastMsg(context,
						getString(R.string.common_toast_net_down_data_fail), 0);
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				break;
			}
		}
	}

	// --------数据字段-------------//

	private JSONObject technicianData;
	// 技师编号
	private String skillWorkerId = "";

	private String workerName;

	private String logoImageUrl;

	private String distance;

	private String workerDetail;

	private String introduction;

	private String sex;

	private String gradeName;

	private String score;

	private String evalCount;

	private String orderCount;

	private String storeName;

	private String workStartTime;

	private String workEndTime;

	private String storeAddress;

	private String storeTel;

	private String experience;

	private SendTechnicalObject sendObject = null;

	/**
	 * 构造发送对象，用于预约界面的显示
	 * 
	 * @param serviceJsonObject
	 * @return JSONObject
	 */
	private static JSONObject addWorkerInfo(JSONObject serviceJsonObject,
			String skillWorkerId, String workerName, String grandName) {
		try {
			serviceJsonObject.put("skillWorkerID", skillWorkerId);
			serviceJsonObject.put("skillWorkerName", workerName);
			serviceJsonObject.put("skillGradeName", grandName);
		} catch (JSONException e) {
			e.printStackTrace();
			serviceJsonObject = null;
		}
		return serviceJsonObject;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
