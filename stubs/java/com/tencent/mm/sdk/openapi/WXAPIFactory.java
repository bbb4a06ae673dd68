package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (libammsdk), which cannot be had here. Billing: the
 * API it makes reports WeChat as not installed and sends nothing, so no payment is ever made.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Every method here always returns false and sends nothing, unlike WeChat's SDK.
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean isWXAppSupportAPI() {
				return false;
			}

			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
