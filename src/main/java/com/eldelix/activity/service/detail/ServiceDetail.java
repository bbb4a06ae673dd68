/*
 * Hosts a two-tab detail screen for one service item. The intent's JSON string is parsed into a
 * static object that this activity uses to fill its header views and that FragmentComment reads to
 * request evaluations. The description text and image URL are passed to
 * FragmentServiceRecommendMarkFisetVisible through its static fields. One listener handles the
 * back, order and other-service clicks: it finishes the screen, sends a logged-out user to login,
 * or opens TechnicianDetail2 with the same JSON.
 */
package com.eldelix.activity.service.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.indicator.IndicatorFragmentActivity;
import com.eldelix.fragment.indicator.TabInfo;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class ServiceDetail extends IndicatorFragmentActivity {
	
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	
	/**
	 * Shared with the tab fragments; because it is static it keeps the last parsed value until a
	 * later intent replaces it.
	 */
	public static JSONObject serviceDetailJsonObject;
	
	/*定义按钮*/
	private LinearLayout ll_back;
	private ImageView iv_icon;
	private TextView tv_serviceItem;
	private TextView tv_technicianName;
	private TextView tv_technicianLevel;
	private TextView tv_price;
	private TextView tv_serviceTime;
	private TextView tv_order;
	private ImageView iv_serviceItemExplain;
	private TextView tv_other_service;
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;

		try {
			Intent intent = getIntent();
			// If the extra is absent or fails to parse, the exception is swallowed and the static
			// object keeps its previous value, which may be null.
			String string = intent.getStringExtra("serviceDetailJsonObject");
			if(string!=null){
				serviceDetailJsonObject=new JSONObject(string);
			}
		} catch (Exception e) {
			
		}

		// Parsing must come first because initWidget reads the static object, and bindListener
		// must follow initWidget because it uses the views found there.
		initWidget();
		
		bindListener();
	}
	
	@Override
	protected int getMainViewResId() {
		return R.layout.activity_service_detail;
	}
	
	/**
	 * 整个Fragment\Indicator的布局样式，一般由两种可选，一种带标题Title，一种不带标题
	 * 
	 * @return
	 */
	@Override
	protected int getTabIndicatorLayoutStyle() {
		return 0;
	}
	
	private void initWidget(){
		ll_back=(LinearLayout) findViewById(R.id.ll_back1);
		iv_icon=(ImageView) findViewById(R.id.iv_icon);
		tv_serviceItem=(TextView) findViewById(R.id.tv_serviceItem);
		tv_technicianName=(TextView) findViewById(R.id.tv_technicianName);
		tv_technicianLevel=(TextView) findViewById(R.id.tv_technicianLevel);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_serviceTime=(TextView) findViewById(R.id.tv_serviceTime);
		tv_order=(TextView) findViewById(R.id.tv_order);
		iv_serviceItemExplain=(ImageView) findViewById(R.id.iv_serviceItemExplain);
		tv_other_service=(TextView) findViewById(R.id.tv_other_service);
		
		// Missing keys show as empty text; with no object at all the views keep their layout
		// defaults.
		if(serviceDetailJsonObject!=null){
			ImageLoader.getInstance().displayImage(serviceDetailJsonObject.optString("iconUrl",""), iv_icon);
			tv_serviceItem.setText(serviceDetailJsonObject.optString("projectName",""));
			tv_technicianName.setText(serviceDetailJsonObject.optString("skillWorkerName",""));
			tv_technicianLevel.setText(serviceDetailJsonObject.optString("skillGrade",""));
			tv_price.setText("￥"+serviceDetailJsonObject.optString("price",""));
			tv_serviceTime.setText(serviceDetailJsonObject.optString("timeLong",""));
			
			FragmentServiceRecommendMarkFisetVisible.html=serviceDetailJsonObject.optString("depict","");
			FragmentServiceRecommendMarkFisetVisible.imgurl=serviceDetailJsonObject.optString("introImage","");
			
			// Only two exact sitType values change the drawable, one to the sit image and one to
			// the lay image; any other value leaves the layout image.
			String sitType = serviceDetailJsonObject.optString("sitType", "");
			if(sitType.equals("坐")){
				iv_serviceItemExplain.setImageResource(R.drawable.img_service_item_sit);
			}else if(sitType.equals("卧")){
				iv_serviceItemExplain.setImageResource(R.drawable.img_service_item_lay);
			}
		}
	}
	
	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// Tab ids come from FRAGMENT_ONE and FRAGMENT_TWO, so the recommendation tab is 0 and the
		// comment tab is 1.
		tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.service_detail_service_recommend),FragmentServiceRecommendMarkFisetVisible.class, (byte) 0));
		tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.technician_detail_comment),FragmentComment.class, (byte) 0));
		return 0;
	}

	
	private void bindListener(){
		ServiceDetailClickListener myOnClickListener = new ServiceDetailClickListener();
		ll_back.setOnClickListener(myOnClickListener);
		tv_order.setOnClickListener(myOnClickListener);
		tv_other_service.setOnClickListener(myOnClickListener);
	}

	private final class ServiceDetailClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
			
			case R.id.ll_back1:
				finish();
				break;

			case R.id.tv_order:{
				//判断是否登录
				if (!MyApplication.getLoginFlag()) {
					showCustomCircleProgressDialog("请登录", "你尚未登录,请登录!");
					Toast_Util.showToast(mContext, "你尚未登录,请登录!");
					intent.setClass(mContext, LoginActivity.class);	
					startActivity(intent);
				}
			}break;

			case R.id.tv_other_service:try {
				intent.setClass(mContext, TechnicianDetail2.class);
				// If the static object is null, toString throws and the catch only prints the
				// trace, so no screen opens.
				intent.putExtra("skillWorker", serviceDetailJsonObject.toString());
				startActivity(intent);
				// When isSkillWorkPost is true this screen closes after the technician screen
				// starts.
				if(serviceDetailJsonObject.optBoolean("isSkillWorkPost",false)){
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
				
			default:
				break;
			}
		}
	}

}
