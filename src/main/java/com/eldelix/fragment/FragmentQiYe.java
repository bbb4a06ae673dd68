/*
 * Enterprise tab whose only behavior is the customer-service button. When HomeActivity.PhoneType
 * is 0 it shows a toast saying the device cannot call. Otherwise it asks CallUtil to show the call
 * dialog for the hotline number.
 */
package com.eldelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.home.HomeActivity;
import com.eldelix.util.CallUtil;

/**
 * 企业：the enterprise-service picture and a customer-service button that offers the hotline
 * call, as the home tab's call button does.
 */
public class FragmentQiYe extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_qiye, container, false);
		rootView.findViewById(R.id.iv_kefu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PhoneType is a static field read at click time, so it reflects whatever
				// HomeActivity last stored.
				if (HomeActivity.PhoneType == 0) {
					Toast.makeText(getActivity(), "抱歉，您的设备无法拨打电话。", Toast.LENGTH_SHORT).show();
				} else {
					CallUtil.showCallDialog(getActivity(), "4000000000");
				}
			}
		});
		return rootView;
	}
}
