/*
 * Home screen with a four-tab bottom bar that swaps fragments inside R.id.content. onCreate
 * registers the activity with MyApplication and wires the tab views. It reuses fragments the
 * fragment manager restored by tag, opens the tab named by the "tabIndex" extra, and stores the
 * device phone type in a static field. Each tab change resets all tab styles, hides every fragment
 * created so far, highlights the chosen tab, and adds or shows its fragment. Back opens a
 * confirmation dialog whose confirm button starts ExitActivity, and onDestroy stops location and
 * unbinds FirstFragment's static service connection.
 */
package com.eldelix.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.FirstFragment;
import com.eldelix.fragment.FragmentPersonalCenter;
import com.eldelix.fragment.FragmentQiYe;
import com.eldelix.fragment.FragmentServiceCenter;
import com.eldelix.fragment.FragmentVisit;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.LocationUtil;
import com.eldelix.util.Toast_Util;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends FragmentActivity implements OnClickListener {
	private FirstFragment firstFragment;
	private FragmentVisit fragmentVisit;
	private FragmentQiYe fragmentQiYe;
	private FragmentPersonalCenter fragmentPersonalCenter;
	private FragmentServiceCenter fragmentServiceCenter;
	private FragmentManager fragmentManager;
	private TextView tv_home_first, tv_home_visit, tv_qiye, tv_wode;
	/**
	 * Starts at 0 unless the launching intent supplies "tabIndex"; a value outside 0–3 matches no
	 * case in setTabSelection, so no fragment is added or shown.
	 */
	private int tabIndex;
	private LinearLayout ll_index, ll_order, ll_services, ll_personal;
	private static final int REQUEST_LOGIN_ACTIVITY = 123;
	/**
	 * Static, so other classes can read it; it stays 0 until the first onCreate assigns the
	 * TelephonyManager phone type.
	 */
	public static int PhoneType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		initWidget();
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// Fragments restored by the fragment manager are reused instead of adding new ones.
			firstFragment = (FirstFragment) fragmentManager.findFragmentByTag("firstFragment");
			fragmentVisit = (FragmentVisit) fragmentManager.findFragmentByTag("fragmentVisit");
			fragmentQiYe = (FragmentQiYe) fragmentManager.findFragmentByTag("fragmentQiYe");
			fragmentPersonalCenter = (FragmentPersonalCenter) fragmentManager.findFragmentByTag("fragmentPersonalCenter");
		}
		Intent intent = getIntent();
		if (intent != null){
			// The extra defaults to 0, so a plain launch opens the first tab.
			tabIndex = intent.getIntExtra("tabIndex", 0);
		}
		// Runs after the restore block so that restored fragments are shown again rather than
		// duplicated by a fresh add.
		setTabSelection(tabIndex);

		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneType = telephonyManager.getPhoneType();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can bracket the time this
		// activity is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void initWidget() {
		tv_home_first = (TextView) findViewById(R.id.tv_home_first);
		tv_home_visit = (TextView) findViewById(R.id.tv_home_visit);
		tv_qiye = (TextView) findViewById(R.id.tv_home_qiye);
		tv_wode = (TextView) findViewById(R.id.tv_home_wode);
		tv_home_first.setOnClickListener(this);
		tv_home_visit.setOnClickListener(this);
		tv_qiye.setOnClickListener(this);
		tv_wode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Maps each bottom-bar view to the tab index documented on setTabSelection.
		switch (v.getId()) {
			case R.id.tv_home_first:
				setTabSelection(0);
				break;
			case R.id.tv_home_visit:
				setTabSelection(1);
				break;
			case R.id.tv_home_qiye:
				setTabSelection(2);
				break;
			case R.id.tv_home_wode:
				setTabSelection(3);
				break;
			default:
				break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示上门，2表示企业，3表示我的。
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		// 开启一个Fragment事务
		FragmentTransaction transaction;
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		switch (index) {
			// Every branch follows the same order: reset all four tab styles, open one
			// transaction, hide every existing fragment, highlight this tab, then add or show its
			// fragment in that same transaction.
			case 0:
				clearSelection();
				transaction = fragmentManager.beginTransaction();
				hideFragments(transaction);
				tv_home_first.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_shouye2), null, null);
				tv_home_first.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text_s));
				if (firstFragment == null) {
					// 如果FirstFragment为空，则创建一个并添加到界面上
					firstFragment = new FirstFragment();
					// The tag must equal the string used by findFragmentByTag in onCreate, or a
					// recreated activity would add a second FirstFragment.
					transaction.add(R.id.content, firstFragment, "firstFragment");
				} else {
					// 如果FirstFragment不为空，则直接将它显示出来
					hideFragments(transaction);
					transaction.show(firstFragment);
				}
				// commitAllowingStateLoss does not throw when the activity state has already been
				// saved; the tab change may then be lost if the activity is restored.
				transaction.commitAllowingStateLoss();
				break;
			case 1:
				// Tab 1 opens only when MyApplication.openStatus is "2" or "0"; the null-safe
				// equals makes a null status count as closed.
				if ("2".equals(MyApplication.openStatus)|| "0".equals(MyApplication.openStatus)) {
					clearSelection();
					transaction = fragmentManager.beginTransaction();
					hideFragments(transaction);
					tv_home_visit.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_shangmen2), null, null);
					tv_home_visit.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text_s));
					if (fragmentVisit == null) {
						// 如果FragmentVisit为空，则创建一个并添加到界面上
						fragmentVisit = new FragmentVisit();
						transaction.add(R.id.content, fragmentVisit, "fragmentVisit");
					} else {
						// 如果FragmentVisit不为空，则直接将它显示出来
						hideFragments(transaction);
						transaction.show(fragmentVisit);
					}
					transaction.commitAllowingStateLoss();
				} else {
					// In this branch clearSelection is skipped, so the previous tab stays
					// highlighted and visible. For example, with status "1" and tab 0 shown, the
					// user sees only the toast.
					Toast_Util.showToast(this, getResources().getString(R.string.not_openVisit_tips));
				}
				break;
			case 2:
				clearSelection();
				transaction = fragmentManager.beginTransaction();
				hideFragments(transaction);
				tv_qiye.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_qiye2), null, null);
				tv_qiye.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text_s));
				if (fragmentQiYe == null) {
					// 如果FragmentQiYe为空，则创建一个并添加到界面上
					fragmentQiYe = new FragmentQiYe();
					transaction.add(R.id.content, fragmentQiYe, "fragmentQiYe");
				} else {
					// 如果FragmentQiYe不为空，则直接将它显示出来
					hideFragments(transaction);
					transaction.show(fragmentQiYe);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 3:
				clearSelection();
				transaction = fragmentManager.beginTransaction();
				hideFragments(transaction);
				tv_wode.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_wode2), null, null);
				tv_wode.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text_s));
				if (fragmentPersonalCenter == null) {
					// 如果FragmentPersonalCenter为空，则创建一个并添加到界面上
					fragmentPersonalCenter = new FragmentPersonalCenter();
					transaction.add(R.id.content, fragmentPersonalCenter,
							"fragmentPersonalCenter");
				} else {
					// 如果FragmentPersonalCenter不为空，则直接将它显示出来
					hideFragments(transaction);
					transaction.show(fragmentPersonalCenter);
				}
				transaction.commitAllowingStateLoss();
				break;

		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Selected tabs use the drawables ending in 2 and the _s colour; this resets all four tabs
		// to the drawables ending in 1 and the plain colour before one tab is re-highlighted.
		tv_home_first.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_shouye1), null, null);
		tv_home_visit.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_shangmen1), null, null);
		tv_qiye.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_qiye1), null, null);
		tv_wode.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_wode1), null, null);
		tv_home_first.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text));
		tv_home_visit.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text));
		tv_qiye.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text));
		tv_wode.setTextColor(getResources().getColorStateList(R.color.home_bottom_navigation_text));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments are created lazily on first selection, so any of them may still be null here
		// and must be skipped.
		if (firstFragment != null) {
			transaction.hide(firstFragment);
		}
		if (fragmentVisit != null) {
			transaction.hide(fragmentVisit);
		}
		if (fragmentQiYe != null) {
			transaction.hide(fragmentQiYe);
		}
		if (fragmentPersonalCenter != null) {
			transaction.hide(fragmentPersonalCenter);
		}
		if (fragmentServiceCenter != null) {
			transaction.hide(fragmentServiceCenter);
		}
	}

	/**
	 * 显示提示对话框
	 */
	private void showExitDialog() {
		// Reuses the cancel-order dialog layout and relabels its two buttons and message for
		// quitting.
		final Dialog dialog = new Dialog(HomeActivity.this, R.style.my_dialog);
		LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
		View v = inflater.inflate(R.layout.alertdialog_cancel_order, null);
		TextView pc_cancel = (TextView) v.findViewById(R.id.pc_cancel);
		TextView pc_confirm = (TextView) v.findViewById(R.id.pc_confirm);
		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		pc_confirm.setText(getString(R.string.common_confirm));
		pc_cancel.setText(getString(R.string.common_cancel));
		tv_message.setText(getString(R.string.common_quit_application_message));
		dialog.setContentView(v);

		pc_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		pc_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the activity finishes, so no dialog window is left
				// attached to a finishing activity.
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this.getApplicationContext(),ExitActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing ExitActivity in
				// the task before it runs its exit.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				HomeActivity.this.finish();

			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Location is closed before the service is unbound, and super.onDestroy runs last.
		CommonUtil.log("-----------------Home---onDestroy-停止服务------conn----------------"
				+ FirstFragment.conn);
		// ---停止后台的定位service---
		LocationUtil.getInstance().closeLocation(HomeActivity.this);
		// FirstFragment.conn is static. Unbinding only when it is set, and clearing it after, avoids
		// the IllegalArgumentException Android throws for a connection that is not bound (the
		// fragment's own onDestroy, which runs in super.onDestroy, unbinds it too).
		if (FirstFragment.conn != null) {
			CommonUtil.log("-----------Home----------停止服务----------------------");
			HomeActivity.this.unbindService(FirstFragment.conn); // 退出时断开连接
			FirstFragment.conn = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; leaving always goes through the confirmation
		// dialog.
		showExitDialog();
	}

}
