/*
 * Shows one technician's profile and service list, and lets a logged-in user pick a service and go
 * on to booking. onCreate parses the technician JSON from the intent extra, starts a
 * SkillDetailTask on a background thread with the MessageHandler, and binds the views. When the
 * task posts what 100, the handler copies the detail fields into strings, calls initViews again to
 * render them, and fills the service adapter from servList. A list click records the chosen
 * service, which the appointment button packs into a SendTechnicalObject for ApponitmentActivity.
 * The score row opens the comment list, and the dropdown toggles between the experience and intro
 * texts.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.order.ApponitmentActivity;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.SendTechnicalObject;
import com.eldelix.custom_listview.CustomListView;
import com.eldelix.net.request.SkillDetailTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechnicianDetail2 extends BaseActivity {

	private LinearLayout backButtonLayout;
	private RelativeLayout scoreLayout,dropdownLayout;
	/**
	 * Created in onCreate on the main thread, so results the task posts are handled on that
	 * thread.
	 */
	public Handler handler;
	public Context context;
	/**
	 * Static reference to the instance most recently created, set in onCreate.
	 */
	public static TechnicianDetail2 instance;
	
	
	//标题
	private TextView titleView ;
	//头像
	private ImageView avatarView;
	//等级
	private ImageView gradeView;
	//评论列表箭头
	private ImageView appraiseNextArrow;
	//下拉箭头
	private ImageView dropdownArrow;
	private ImageView genderView;
	
	//个人描述
	private TextView workExperienceView;
	//介绍
	private TextView introView;
	//评分
	private TextView scoreView;
	//评论数
	private TextView evaluateCountView;
	//技师名字
	private TextView nameView;
	//订单数
	private TextView orderCountView;
	//下拉
	private int  dropdownState = 0;
	//距离
	private TextView distanceView;
	
	//预约按钮
	private Button appointmentButton;
	/**
	 * Replaced on every initViews call. The adapter from the last call is the one the servList
	 * loop fills and the item click reads.
	 */
	private ServiceItemListAdapter2 serviceAdapter;
	//个人技师详情数据
	private JSONObject technicianObject;
	//技师详情接口对象
	private SkillDetailTask detailTask;
	//技师id
	private String skillWorkerId = "";
	
	/**
	 * These hold fields from the detail response and are assigned in the handler on what 100.
	 * Until then they are null, so the first initViews pass renders before any of them has data.
	 */
	private String distance ;
	private String workExperience;
	private String skillGrade;
	private String sex;
	private JSONObject technicianJson;
	private String workerName;
	private String intro;
	private String score;
	private String evaluateNum;
	private String orderNum;
	/**
	 * Rebuilt on each appointment tap from the selected service and the stored technician fields.
	 */
	private SendTechnicalObject sendObject = null;
	
	/**
	 * Set by the list's item click. It stays null until a row is tapped, and the appointment
	 * button treats null as no choice made.
	 */
	private JSONObject selectedService = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	MyApplication.getInstance().addActivity(TechnicianDetail2.this);
    	setContentView(R.layout.activity_technician_detail2);
    	context = this;
    	instance = this;
    	handler = new MessageHandler();
    	
    	try {
			
			// A missing extra leaves technicianObject null, and a parse exception is caught with
			// nothing done.
			String technicianStr = getIntent().getStringExtra("skillWorker");			
			if(technicianStr != null){
				technicianObject = new JSONObject(technicianStr);
			}
		} catch (Exception e) {
		}
    	
    	// The id read here is the one sent to the detail task and later put into the booking
    	// object.
    	skillWorkerId = technicianObject.optString("skillWorkerID", "");
    	
    	String skillWorkerId2 = skillWorkerId;
    	
    	// The handler dismisses this dialog on what 100 or 101.
    	showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
    	// The task runs on its own thread and reports back through handler with a what code.
    	detailTask = new SkillDetailTask(context, handler, skillWorkerId2);
    	new Thread(detailTask).start();

    	//初始化界面
        initViews();
        
    	//设置点击事件
        NavClickListener navClickListener = new NavClickListener();
        // One listener serves all three views and dispatches on the view id.
        scoreLayout.setOnClickListener(navClickListener);
        backButtonLayout.setOnClickListener(navClickListener);
        dropdownLayout.setOnClickListener(navClickListener);
    }
    
    /**
     * Looks up every view, creates a new service adapter, installs the button and list listeners,
     * and fills the profile texts from the fields. It runs once in onCreate and again after the
     * detail arrives, and each run replaces the adapter and the listeners.
     */
    private void initViews(){
    	scoreLayout = (RelativeLayout) findViewById(R.id.rl_pingfen1);
    	backButtonLayout = (LinearLayout) findViewById(R.id.ll_back1);
    	titleView = (TextView) findViewById(R.id.tv_headTiele);
    	workExperienceView = (TextView) findViewById(R.id.tv_geren1);
    	introView = (TextView) findViewById(R.id.tv_geren2);
    	scoreView = (TextView) findViewById(R.id.tv_pingfen);
    	evaluateCountView = (TextView) findViewById(R.id.tv_pinglunshu);
    	appraiseNextArrow = (ImageView) findViewById(R.id.iv_visit_tech_appraise_next);
    	genderView = (ImageView) findViewById(R.id.iv_xingbie);
    	nameView = (TextView) findViewById(R.id.tv_technicianName);
    	orderCountView = (TextView) findViewById(R.id.tv_orderNumber);
    	distanceView = (TextView) findViewById(R.id.tv_distance);
    	avatarView = (ImageView) findViewById(R.id.iv_icon);
    	dropdownArrow = (ImageView) findViewById(R.id.iv_xialakuang);
    	dropdownLayout = (RelativeLayout) findViewById(R.id.layout_xialakuang);
    	gradeView = (ImageView) findViewById(R.id.iv_dengji);
    	
    	appointmentButton = (Button) findViewById(R.id.bt_yuyue);
    	
    	// Starts with the experience shown and the intro hidden, which is the layout dropdownState
    	// 0 describes.
    	workExperienceView.setVisibility(View.VISIBLE);
    	introView.setVisibility(View.GONE);
    	// The distance row is shown only when MyApplication has a non-empty latitude.
    	if (!TextUtils.isEmpty(MyApplication.latitude)) {
			distanceView.setVisibility(View.VISIBLE);
		} else {
			distanceView.setVisibility(View.GONE);
		}
    	
     	//技师项目列表
     	CustomListView lv = (CustomListView) findViewById(R.id.lv_jishifuwu);
    	serviceAdapter = new ServiceItemListAdapter2(this);
    	lv.setAdapter(serviceAdapter);
    	
    	appointmentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				// If the user is not logged in, a toast is shown and the login screen opens
				// instead of booking.
				if(!MyApplication.getLoginFlag()){
					DialogUtils.showToastMsg(context,"你尚未登录,请登录!", Toast.LENGTH_SHORT);
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}else{
					// Booking goes ahead only after a service row has been tapped; otherwise a
					// toast asks the user to choose one.
					if(selectedService != null){
						sendObject = new SendTechnicalObject();
						sendObject.skillWorkerID = skillWorkerId;
						sendObject.skillWorkerName = workerName;
						sendObject.servImg = selectedService.optString("servImg", "");
						sendObject.servID = selectedService.optString("servID", "");
						sendObject.servName = selectedService.optString("servName", "");
						sendObject.servTime = selectedService.optString("servTime", "");
						sendObject.limitNu = selectedService.optString("limitNu", "");
						sendObject.sitType = selectedService.optString("sitType", "");
						sendObject.sex = sex;
						sendObject.skillGrade = skillGrade;
						
						// For 特级 and 高级 both prices are copied; only the order of the two copies
						// differs. Any other grade, or a null grade, leaves both price fields
						// unset.
						if(skillGrade != null&& skillGrade.equals("特级")){
							sendObject.servPriceSepcial = selectedService.optString("servPriceSepcial", "");
							sendObject.servPriceHigh = selectedService.optString("servPriceHigh", "");
						}else if(skillGrade != null&& skillGrade.equals("高级")){
							sendObject.servPriceHigh = selectedService.optString("servPriceHigh", "");
							sendObject.servPriceSepcial = selectedService.optString("servPriceSepcial", "");
						}
						
						CommonUtil.log("sendTechnicalObject.skillWorkerID:"+sendObject.skillWorkerID);
						CommonUtil.log("sendTechnicalObject.skillWorkerName:"+sendObject.skillWorkerName);
						CommonUtil.log("sendTechnicalObject.servName:"+sendObject.servName);
						CommonUtil.log("sendTechnicalObject.servID:"+sendObject.servID);
						CommonUtil.log("sendTechnicalObject.sex:"+sendObject.sex);
						CommonUtil.log("sendTechnicalObject.servTime:"+sendObject.servTime);
						CommonUtil.log("sendTechnicalObject.skillGrade:"+sendObject.skillGrade);
						CommonUtil.log("sendTechnicalObject.servPriceSepcial:"+sendObject.servPriceSepcial);
						CommonUtil.log("sendTechnicalObject.servPriceHigh:"+sendObject.servPriceHigh);
						
						intent.setClass(context, ApponitmentActivity.class);
						Bundle bundle = new Bundle();
						// The object travels as a Serializable extra under "sendTechnicalObject",
						// together with TYPE set to 1.
						bundle.putSerializable("sendTechnicalObject", sendObject);
						bundle.putInt("TYPE", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						
						Toast_Util.showToast(context, "请选择服务");
					}
				}
			}
		});
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// setSeclection moves the check mark. getItem returns the tapped row's JSONObject,
				// which is kept for the appointment button.
				serviceAdapter.setSeclection(position);
				selectedService = (JSONObject) parent.getAdapter().getItem(position);
				serviceAdapter.notifyDataSetChanged();
			}
		});
    	
    	//设置界面初始值
    	if(technicianObject != null){
    		// On the first pass the detail fields are still null. These views are set again when
    		// the handler calls initViews after the response.
    		ImageLoader.getInstance().displayImage(technicianObject.optString("headIconUrl", ""), avatarView);
    		titleView.setText(technicianObject.optString("skillWorkerName", ""));
    		nameView.setText(workerName);
    		distanceView.setText("距您"+distance+"km");
    		orderCountView.setText(orderNum);
    		workExperienceView.setText(workExperience);
    		introView.setText(intro);
    		
    		scoreView.setText(score+"分");
    		
			// An evaluateNum of "12" shows "(12)" with the arrow visible. "0" becomes "无" and
			// shows "(无)" with the arrow hidden, and an empty value also hides the arrow. The "无"
			// value later stops the score row from opening the comment list.
			if(!TextUtils.isEmpty(evaluateNum)){
				if(!"0".equals(evaluateNum)){					
					appraiseNextArrow.setVisibility(View.VISIBLE);
				}else{
					evaluateNum = "无";
					appraiseNextArrow.setVisibility(View.GONE);
				}
			}else{
				appraiseNextArrow.setVisibility(View.GONE);
			}
    		evaluateCountView.setText("("+evaluateNum+")");
    		
    		// Gender and grade are compared as exact strings; any other value sets no background.
    		if(sex != null&& sex.equals("男")){
				genderView.setBackgroundResource(R.drawable.icon_man_3x);
			}else if(sex != null&& sex.equals("女")){
				genderView.setBackgroundResource(R.drawable.icon_women_3x);
			}
    		if(skillGrade != null&& skillGrade.equals("特级")){
				gradeView.setBackgroundResource(R.drawable.icon_teji_3x);
			}else if(skillGrade != null&& skillGrade.equals("高级")){
				gradeView.setBackgroundResource(R.drawable.icon_gaoji_3x);
			}
    	}
    }
    
    private final class NavClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.rl_pingfen1:
				// Opens the comment list only when the count is non-empty and not 无. The full
				// detail JSON is passed as a string extra.
				if(!TextUtils.isEmpty(evaluateNum)&&!"无".equals(evaluateNum)){					
					Intent intent = new Intent();
					intent.setClass(context, TechnicianPingLun.class);
					intent.putExtra("technicianJsonObject", technicianJson.toString());
					startActivity(intent);
				}
				break;
			case R.id.ll_back1:
				finish();
				break;
			case R.id.layout_xialakuang:
				// dropdownState 0 means the experience text is shown and 1 means the intro is
				// shown. Each tap swaps the two views, switches the arrow image and flips the
				// state.
				if(dropdownState == 0){
					workExperienceView.setVisibility(View.GONE);
					introView.setVisibility(View.VISIBLE);
					dropdownArrow.setBackgroundResource(R.drawable.icon_xialakuangup_3x);
					dropdownState=1;
				}else if(dropdownState == 1){
					introView.setVisibility(View.GONE);
					workExperienceView.setVisibility(View.VISIBLE);
					dropdownArrow.setBackgroundResource(R.drawable.icon_xialakuang_3x);
					dropdownState=0;
				}
					break;
			default:
				break;
			}
		}
    }
    
	private final class MessageHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// The task's what codes are 100 for success, 101 for failure and -99999 for no
			// connection.
			case 100:	//获取技师详情数据成功
				dismissProgressDialog();

				// getDetail supplies the detail JSON that the task has posted success for. The
				// fields below are read from it.
				technicianJson = detailTask.getDetail();
				//获取技师基本信息
				distance = technicianJson.optString("distance", "");
				intro = technicianJson.optString("intro", "");
				// Strips HTML entities of up to nine letters, then tags, for example
				// "a&nbsp;<b>b</b>" becomes "ab".
				intro = intro.replaceAll("\\&[a-zA-Z]{0,9};", "").replaceAll("<[^>]*>", "");
				workExperience = technicianJson.optString("workExperience", "");
				sex = technicianJson.optString("sex", "");
    			skillGrade = technicianJson.optString("skillGrade", "");
    			score = technicianJson.optString("score", "");
    			evaluateNum = technicianJson.optString("evaluateNum", "");
				// The order count comes from the intent's JSON, not from the detail response.
				orderNum = technicianObject.optString("succeedOrderNum", "");
				workerName = technicianJson.optString("skillWorkerName", "");
				if (!TextUtils.isEmpty(workerName)) {
					workerName = workerName.trim();
				}
				
				// This second pass renders the now-filled fields and installs a fresh, empty
				// adapter, which the loop below fills.
				initViews();
    			
				//获取技师服务项目
				JSONArray serviceArray = technicianJson
						.optJSONArray("servList");
				
				// A missing servList adds no items. Each add redraws the list once per item.
				for (int i = 0; serviceArray != null && i < serviceArray.length(); i++) {
					JSONObject object = serviceArray.optJSONObject(i);
					serviceAdapter.add(object);
				}
				
				
				break;
			case 101:
				// A failed download closes the progress dialog and shows a short toast.
				dismissProgressDialog();
				DialogUtils.showToastMsg(context, getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			// With no connection, a message dialog is shown.
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			}
		}
	}
}
