/*
 * Reports whether GPS or network location is enabled. When both are off it also shows a short
 * toast asking the user to turn location on, and still returns false.
 */
package com.eldelix.util;

import android.content.Context;
import android.location.LocationManager;

/** Tells whether a location provider is on, and suggests turning GPS on when none is. */
public class GPSHandleUtil {
	private static final GPSHandleUtil INSTANCE = new GPSHandleUtil();

	public static GPSHandleUtil getInstance() {
		return INSTANCE;
	}

	public boolean isOpenGps(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider being on is enough.
		boolean open = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!open) {
			Toast_Util.showToast(context, "请打开定位服务");
		}
		return open;
	}
}
