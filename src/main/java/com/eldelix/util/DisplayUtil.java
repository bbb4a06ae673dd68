/*
 * Forwards to CommonUtil.dip2px, so both round the same way.
 */
package com.eldelix.util;

import android.content.Context;

/** dp to pixels. */
public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		return CommonUtil.dip2px(context, dp);
	}
}
