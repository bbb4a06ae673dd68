/*
 * Personal-center tab that switches between a logged-in header and a login entry according to
 * MyApplication's login flag. showUser runs on every resume and every time the tab is unhidden.
 * When logged in, it fills the header from the stored user JSON at once and starts a UserInfoTask
 * on a background thread. PersonalCenterHandler receives that reply on the main thread, strips
 * code and message, stores the user back in MyApplication and redraws the header. The click
 * listener opens the screens, clears the flag on log-out, and shows a toast instead of opening
 * order, address or consumption-code screens when logged out.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.serviceCenter.ServiceContentActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.UserInfoTask;
import com.eldelix.util.Toast_Util;

import org.json.JSONObject;

/**
 * 我的：logged in, a header with the user (from MyApplication's user, then refreshed by
 * user/userInfo) and a log-out button; logged out, a login entry. The entries open the personal
 * screens; orders, addresses and consumption codes need a login. FragmentMyEldeLix is its older
 * version.
 */
public class FragmentPersonalCenter extends BaseFragment {
	private View rootLayout;
	private Context mContext;
	/**
	 * Created in onCreateView on the main thread, so UserInfoTask replies are handled there.
	 */
	private Handler mHandler;
	/**
	 * Replaced by every showUser call; the handler always reads the newest task.
	 */
	private UserInfoTask userInfoTask;

	private RelativeLayout rl_userInfo;
	private RelativeLayout rl_login;
	private TextView tv_babyNickname;
	private TextView tv_registerTime;
	private TextView tv_servicesCount;
	private TextView tv_zhuxiao;
	private LinearLayout ll_WoDeDingDan;
	private LinearLayout ll_dizhi;
	private LinearLayout ll_ChangJianWenTi;
	private LinearLayout ll_XiaoFeiMa;
	private LinearLayout ll_GuanYuEldeLix;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.fragment_personal_center, container, false);
		// The host activity, used for intents, toasts and the request task.
		mContext = getActivity();
		mHandler = new PersonalCenterHandler();
		// Views must be found before listeners are bound and before onResume calls showUser.
		initWidget();
		bindListener();
		return rootLayout;
	}

	/** Runs on every resume, so returning from the login screen shows the new login state. */
	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	/** HomeActivity hides and shows its tabs, which does not resume them. */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showUser();
		}
	}

	private void initWidget() {
		rl_userInfo = (RelativeLayout) rootLayout.findViewById(R.id.rl_userInfo);
		rl_login = (RelativeLayout) rootLayout.findViewById(R.id.rl_login);
		tv_babyNickname = (TextView) rootLayout.findViewById(R.id.tv_babyNickname);
		tv_registerTime = (TextView) rootLayout.findViewById(R.id.tv_registerTime);
		tv_servicesCount = (TextView) rootLayout.findViewById(R.id.tv_servicesCount);
		tv_zhuxiao = (TextView) rootLayout.findViewById(R.id.tv_zhuxiao);
		ll_WoDeDingDan = (LinearLayout) rootLayout.findViewById(R.id.ll_WoDeDingDan);
		ll_dizhi = (LinearLayout) rootLayout.findViewById(R.id.ll_dizhi);
		ll_ChangJianWenTi = (LinearLayout) rootLayout.findViewById(R.id.ll_ChangJianWenTi);
		ll_XiaoFeiMa = (LinearLayout) rootLayout.findViewById(R.id.ll_XiaoFeiMa);
		ll_GuanYuEldeLix = (LinearLayout) rootLayout.findViewById(R.id.ll_GuanYuEldeLix);
	}

	private void bindListener() {
		PersonalCenterClickListener listener = new PersonalCenterClickListener();
		rl_login.setOnClickListener(listener);
		tv_zhuxiao.setOnClickListener(listener);
		ll_WoDeDingDan.setOnClickListener(listener);
		ll_dizhi.setOnClickListener(listener);
		ll_ChangJianWenTi.setOnClickListener(listener);
		ll_XiaoFeiMa.setOnClickListener(listener);
		ll_GuanYuEldeLix.setOnClickListener(listener);
	}

	/** Shows the stored user at once, then asks user/userInfo for the current one. */
	private void showUser() {
		// Both branches set all three views, so the screen matches the flag whichever way it last
		// changed.
		if (MyApplication.getLoginFlag()) {
			rl_userInfo.setVisibility(View.VISIBLE);
			tv_zhuxiao.setVisibility(View.VISIBLE);
			rl_login.setVisibility(View.GONE);
			showUserInfo(MyApplication.getUserJSON());
			// Each call starts a new request, so every resume or unhide sends another
			// user/userInfo call.
			userInfoTask = new UserInfoTask(mContext, mHandler);
			new Thread(userInfoTask).start();
		} else {
			rl_userInfo.setVisibility(View.GONE);
			tv_zhuxiao.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
		}
	}

	private void showUserInfo(JSONObject user) {
		String mobile = user.optString("mobile", "");
		// 隐藏手机号中间四位
		if (mobile.length() >= 7) {
			// Example: "13812345678" becomes "138****5678". A 7-digit "1234567" becomes "123****"
			// because substring(7) is empty, and anything shorter is shown unmasked.
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
		// The masked mobile appears only when the user JSON has no nickName key.
		tv_babyNickname.setText(user.optString("nickName", mobile));
		tv_registerTime.setText("注册时间：" + user.optString("registerTime", ""));
		tv_servicesCount.setText("服务次数：" + user.optString("servicesCount", "0"));
	}

	final class PersonalCenterHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// A reply that arrives after logging out is dropped.
			if (msg.what == 100 && MyApplication.getLoginFlag()) {
				JSONObject user = userInfoTask.getUserInfo();
				// The newest request has not answered yet; its own reply will follow.
				if (user == null) {
					return;
				}
				// Dropping code and message leaves only user fields in what MyApplication stores.
				user.remove("code");
				user.remove("message");
				MyApplication.setUserJSON(user);
				showUserInfo(user);
			}
		}
	}

	final class PersonalCenterClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_login:
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_zhuxiao:
				// Log-out only clears the flag here; showUser then switches to the login entry and
				// starts no request.
				MyApplication.setLoginFlag(false);
				showUser();
				break;
			case R.id.ll_WoDeDingDan:
				openIfLoggedIn(intent, MyOrderListActivity.class);
				break;
			case R.id.ll_dizhi:
				openIfLoggedIn(intent, AddressListActivity.class);
				break;
			case R.id.ll_XiaoFeiMa:
				openIfLoggedIn(intent, XiaoFeiMaActivity.class);
				break;
			case R.id.ll_ChangJianWenTi:
				intent.setClass(mContext, ServiceContentActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_GuanYuEldeLix:
				intent.setClass(mContext, AboutEldelixActivity.class);
				startActivity(intent);
				break;
			}
		}

		/**
		 * Shared gate for the entries that need a login; the intent is started only while the flag
		 * is set.
		 */
		private void openIfLoggedIn(Intent intent, Class<?> cls) {
			if (MyApplication.getLoginFlag()) {
				intent.setClass(mContext, cls);
				startActivity(intent);
			} else {
				Toast_Util.showToast(mContext, "你尚未登录,请登录!");
			}
		}
	}
}
