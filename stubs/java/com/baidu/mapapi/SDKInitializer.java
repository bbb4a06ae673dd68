package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context, which the
 * stand-in GeoCoder asks android.location.Geocoder with (the SDK likewise needs this call first).
 */
public class SDKInitializer {
	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/** For the stand-ins: the context given to initialize. */
	public static Context getContext() {
		return context;
	}
}
