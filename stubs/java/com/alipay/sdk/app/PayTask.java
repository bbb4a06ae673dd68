package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipay), which cannot be had here. Billing:
 * no payment is ever made; pay() answers as if the user cancelled (resultStatus 6001), so the
 * order stays unpaid.
 */
public class PayTask {

	/**
	 * Ignores the activity, from which the SDK's PayTask opens its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** Blocks like the real call would, and answers "cancelled". */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
