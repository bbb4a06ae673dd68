/*
 * Shows the account tab, switching between a logged-in view (masked phone number and balance) and
 * a login/register panel based on MyApplication's login flag. onActivityCreated finds the views
 * and attaches one shared click listener, which dispatches on view id. The logged-in state is
 * redrawn in onResume and again whenever the fragment becomes visible to the user, so a login done
 * in another activity appears on return. The address, comment and share entries each check the
 * login flag at click time and show a toast instead of opening a screen when the user is not
 * logged in; logout clears the flag and hides the account views at once.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.login.RegisterActivity;
import com.eldelix.activity.personal.MineCommentActivity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.Toast_Util;

import org.json.JSONObject;

public class FragmentMyEldeLix extends BaseFragment {
	private View rootLayout;

	private Context mContext;

	private Handler mHandler;

	private FrameLayout fl_user;
	private ImageView ivUser;
	private TextView tvUserName;
	private TextView tvYuE;
	private TextView tvChongZhi;
	private TextView tvMingXi;
	private TextView tv_registerTime;
	private Button btTuiChu;

	private Button btn_register;
	private Button btn_login;
    private LinearLayout ll_login;
	private LinearLayout ll_JinE;
	private LinearLayout ll_DuiHuan;
	private LinearLayout ll_DiZhi;
	private LinearLayout ll_YiJian;
	private LinearLayout ll_FenXiang;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.fragment_myhuatuo, container,
				false);
		return rootLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is read on every resume, so returning from LoginActivity after a successful
		// login shows the account views without rebuilding the fragment.
		if (MyApplication.getLoginFlag()) {
			fl_user.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			JSONObject userJSON=MyApplication.getUserJSON();
			// If the JSON has no mobileNo, the six-character default is shorter than 7 and is
			// shown unmasked.
			String userName=userJSON.optString("mobileNo", "XXXXXX");
			// 隐藏手机号中间四位
			if (userName.length() >= 7) {
				userName = userName.substring(0, 3) + "****" + userName.substring(7);
			}
			tvUserName.setText(userName);
			tvUserName.setVisibility(View.VISIBLE);
			ll_JinE.setVisibility(View.VISIBLE);
			// A blank space is shown when the balance key is absent.
			tvYuE.setText(userJSON.optString("accountBalance", " "));
		} else {
			fl_user.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
			ll_JinE.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if (MyApplication.getLoginFlag()) {
				fl_user.setVisibility(View.VISIBLE);
				ll_login.setVisibility(View.GONE);
				JSONObject userJSON=MyApplication.getUserJSON();
				String userName=userJSON.optString("mobileNo", "XXXXXX");
				// 隐藏手机号中间四位
				if (userName.length() >= 7) {
					userName = userName.substring(0, 3) + "****" + userName.substring(7);
				}
				tvUserName.setText(userName);
				tvUserName.setVisibility(View.VISIBLE);
				ll_JinE.setVisibility(View.VISIBLE);
				tvYuE.setText(userJSON.optString("accountBalance", " "));
			} else {
				fl_user.setVisibility(View.GONE);
				tvUserName.setVisibility(View.GONE);
				ll_JinE.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mHandler = new MyEldeLixHandler();
		// initWidget must run first because bindListener attaches to the views it finds.
		initWidget();
		bindListener();
	}

    /**
     * initWidget:(初始化控件).
     *  
     */
	private void initWidget() {
		fl_user=(FrameLayout) rootLayout.findViewById(R.id.fl_user);
		ll_login=(LinearLayout) rootLayout.findViewById(R.id.ll_login);
		btn_register=(Button) rootLayout.findViewById(R.id.btn_register);
		btn_login=(Button) rootLayout.findViewById(R.id.btn_login);
		
		ll_JinE=(LinearLayout) rootLayout.findViewById(R.id.ll_JinE);
		ll_DuiHuan=(LinearLayout) rootLayout.findViewById(R.id.ll_DuiHuan);
		ll_DiZhi=(LinearLayout) rootLayout.findViewById(R.id.ll_DiZhi);
		ll_YiJian=(LinearLayout) rootLayout.findViewById(R.id.ll_YiJian);
		ll_FenXiang=(LinearLayout) rootLayout.findViewById(R.id.ll_FenXiang);
		btTuiChu=(Button) rootLayout.findViewById(R.id.btTuiChu);
		tvUserName=(TextView) rootLayout.findViewById(R.id.tvUserName);
		tvYuE=(TextView) rootLayout.findViewById(R.id.tvYuE);
		tvChongZhi=(TextView) rootLayout.findViewById(R.id.tvChongZhi);
		tvMingXi=(TextView) rootLayout.findViewById(R.id.tvMingXi);
		
	}
	/**
	 * bindListener:(绑定监听器).
	 *  
	 */
	private void bindListener() {
		// A single listener instance serves every clickable view here and tells them apart by id.
		MyEldeLixClickListener myEldeLixClickListener=new MyEldeLixClickListener();
		btn_register.setOnClickListener(myEldeLixClickListener);
		btn_login.setOnClickListener(myEldeLixClickListener);
		
		ll_JinE.setOnClickListener(myEldeLixClickListener);
		ll_DuiHuan.setOnClickListener(myEldeLixClickListener);
		ll_DiZhi.setOnClickListener(myEldeLixClickListener);
		ll_YiJian.setOnClickListener(myEldeLixClickListener);
		ll_FenXiang.setOnClickListener(myEldeLixClickListener);
		btTuiChu.setOnClickListener(myEldeLixClickListener);
		tvChongZhi.setOnClickListener(myEldeLixClickListener);
		tvMingXi.setOnClickListener(myEldeLixClickListener);
	}
	// ///////////////////////////////EldeLixHandler/////////////////////////////////////////
	final class MyEldeLixHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Only codes 9999 and 101 are handled; any other code is ignored.
			switch (msg.what) {
			case 9999:
				setCustomDialog(
						getString(R.string.common_toast_net_not_connect), true);// 网络未连接
				break;
			case 101:
				closeCustomCircleProgressDialog();// 关闭等待提示框
				Toast_Util.showToast(mContext,
						getString(R.string.common_toast_net_down_data_fail));
				break;
			}
		}

	}

	// //////////////////////////MyEldeLixClickListener///////////////////////////////////////////

	final class MyEldeLixClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register://注册
				Intent intent1 = new Intent();
				intent1.setClass(mContext, RegisterActivity.class);
				startActivity(intent1);
				break;
			case R.id.btn_login://登录
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.btTuiChu://退出
				// Clearing the flag and hiding the same views as the logged-out branch of onResume
				// updates the screen now, without waiting for the next resume.
				MyApplication.setLoginFlag(false);
				fl_user.setVisibility(View.GONE);
				tvUserName.setVisibility(View.GONE);
				ll_JinE.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_DuiHuan:
				// Checked at click time rather than at bind time, so logging in or out later
				// changes what the same click does.
				if(MyApplication.getLoginFlag()){
					Intent intent2 = new Intent();
					intent2.setClass(mContext, AddressListActivity.class);
					startActivity(intent2);
				}else{
					Toast_Util.showToast(mContext, "你尚未登录,请登录!");
				}
				break;
			case R.id.ll_DiZhi:
				if(MyApplication.getLoginFlag()){
					Intent intent3 = new Intent();
					intent3.setClass(mContext, AddressListActivity.class);
					startActivity(intent3);
				}else{
					Toast_Util.showToast(mContext, "你尚未登录,请登录!");
				}
				break;
			case R.id.ll_YiJian:
				if(MyApplication.getLoginFlag()){
					Intent intent4 = new Intent();
					intent4.setClass(mContext, MineCommentActivity.class);
					startActivity(intent4);
				}else{
					Toast_Util.showToast(mContext, "你尚未登录,请登录!");
				}
				break;
			case R.id.ll_FenXiang:
				if(MyApplication.getLoginFlag()){
					Intent intent5 = new Intent();
					intent5.setClass(mContext, AddressListActivity.class);
					startActivity(intent5);
				}else{
					Toast_Util.showToast(mContext, "你尚未登录,请登录!");
				}
				break;
			}
		}

	}

}
