/*
 * Shows a service-center screen whose rows open web pages or offer to dial a hotline. The layout
 * is inflated in onCreateView, then onActivityCreated looks up the rows, attaches one shared click
 * listener, and creates a handler for network-result messages. The listener routes each row by
 * view id: information rows launch ShowHtmlActivity with a page URL, while the hotline and call
 * rows ask for confirmation before opening the dialer with the number shown on screen. The handler
 * clears the loading flag and reports connection or download failures through the base fragment's
 * dialog helpers.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.fragment.index.ShowHtmlActivity;
import com.eldelix.home.HomeActivity;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;

public class FragmentServiceCenter extends BaseFragment {

	private Context mContext;
	/**
	 * Set to false by MessageHandler whenever any message arrives.
	 */
	private boolean isLoading;
	private Handler mHandler;// 消息处理类

	private View rootLayout;
	private LinearLayout ll_services_content;//服务内容
	private LinearLayout ll_services_scope;//服务范围
	private LinearLayout ll_services_dispute;//服务纠纷订单处理
	private LinearLayout ll_services_about;//联系合同
	private RelativeLayout ll_services_hotline;//热线电话
	private LinearLayout ll_call;//拨打电话
	private TextView tv_phoneNumber;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false for attachToRoot leaves attaching the view to the fragment framework; the
		// stored view is what initWidget searches later.
		rootLayout = inflater.inflate(R.layout.fragment_service_center,
				container, false);

		return rootLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

 
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CommonUtil.log("FragmentServiceCenter onActivityCreated");
		mContext = getActivity();
		mHandler = new MessageHandler();
		// initWidget must run before bindListener, because bindListener calls setOnClickListener
		// on the fields initWidget fills; reversing them would throw a NullPointerException.
		initWidget();
		bindListener();

	}
	

	private void initWidget() {
		ll_services_content=(LinearLayout) rootLayout.findViewById(R.id.ll_services_content);
		ll_services_scope=(LinearLayout) rootLayout.findViewById(R.id.ll_services_scope);
		ll_services_dispute=(LinearLayout) rootLayout.findViewById(R.id.ll_services_dispute);
		ll_services_about=(LinearLayout) rootLayout.findViewById(R.id.ll_services_about);
		ll_services_hotline=(RelativeLayout) rootLayout.findViewById(R.id.ll_services_hotline);
		ll_call=(LinearLayout) rootLayout.findViewById(R.id.ll_call);
		tv_phoneNumber=(TextView) rootLayout.findViewById(R.id.tv_phoneNumber);
	}
 
    /**
	 * 监听事件
	 */
	private void bindListener() {

		// One listener instance serves all six rows and tells them apart by view id in onClick.
		ItemClickListener listener = new ItemClickListener();
		ll_services_content.setOnClickListener(listener);
		ll_services_scope.setOnClickListener(listener);
		ll_services_dispute.setOnClickListener(listener);
		ll_services_about.setOnClickListener(listener);
		ll_services_hotline.setOnClickListener(listener);
		ll_call.setOnClickListener(listener);
	}

	final class ItemClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View arg0) {
			Intent intent  = null;
			switch (arg0.getId()) {
			
			// The four information rows each open ShowHtmlActivity with a different page passed in
			// the "linkUrl" extra, on the server that payBaseUrl names.
			case R.id.ll_services_content://服务内容
				 intent = new Intent();
				 intent.setClass(mContext, ShowHtmlActivity.class);
				 // The path is appended with no separator, so payBaseUrl must end in a slash; a
				 // base ending in "/" gives ".../payzfb/appserverhtml/appserverexp.jsp".
				 intent.putExtra("linkUrl",getString(R.string.payBaseUrl) + "payzfb/appserverhtml/appserverexp.jsp");
				 startActivity(intent);
				 break;
			case R.id.ll_services_scope://服务范围
				 intent = new Intent();
				 intent.setClass(mContext, ShowHtmlActivity.class);
				 intent.putExtra("linkUrl",getString(R.string.payBaseUrl) + "payzfb/appserverhtml/fufw.jsp");
				 startActivity(intent);
				 break;
			case R.id.ll_services_dispute://服务纠纷订单处理
				 intent = new Intent();
				 intent.setClass(mContext, ShowHtmlActivity.class);
				 intent.putExtra("linkUrl",getString(R.string.payBaseUrl) + "payzfb/appserverhtml/fujf.jsp");
				 startActivity(intent);
				 break;
			case R.id.ll_services_about://联系合同
				 intent = new Intent();
				 intent.setClass(mContext, ShowHtmlActivity.class);
				 intent.putExtra("linkUrl",getString(R.string.payBaseUrl) + "payzfb/appserverhtml/lxht.jsp");
				 startActivity(intent);
				 break;
			
			 case R.id.ll_services_hotline:
			 case R.id.ll_call:
				 // A PhoneType of 0 means the device cannot place calls, so the toast is shown and
				 // no dialog opens.
				 if (HomeActivity.PhoneType == 0) {
						Toast.makeText(mContext, "抱歉，您的设备无法拨打电话。",
						Toast.LENGTH_SHORT).show();
						return;
					}
					DialogUtils.showAlertMsg(mContext,
									"提示","确定拨打电话",
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											// The number is read when the user confirms, so it is
											// whatever tv_phoneNumber shows at that moment.
											String phoneNumber=tv_phoneNumber.getText().toString();
											Intent intent = new Intent();
											// ACTION_DIAL opens the dialer with the number filled
											// in; the user still has to press call.
											intent.setAction(Intent.ACTION_DIAL);
											intent.setData(Uri
													.parse("tel:"+ phoneNumber));
											startActivity(intent);
										}
									}, "取消");
                 break;
			default:
				break;
			}
		}
	}

	final class MessageHandler extends Handler { 
		 @Override
		public final void handleMessage(Message msg) {
			// The flag is cleared for every message, including codes that no case handles.
			isLoading = false;// 设置为非加载状态
			switch (msg.what) {
			// -99999 signals no network connection and shows the custom dialog with the
			// not-connected text.
			case  -99999:
				setCustomDialog(
						getString(R.string.common_toast_net_not_connect),true);
			    break;
			case 101:// 数据获取失败
				// Closing the progress dialog first keeps it from staying on screen behind the
				// failure toast.
				closeCustomCircleProgressDialog();
				DialogUtils.showToastMsg(mContext,
						getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
				break; 
			default:
				break;
			}
		}
	}

	
}
