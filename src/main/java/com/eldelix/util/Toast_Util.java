/*
 * Static toast helpers: short and long toasts at the default position, and a short toast placed at
 * the bottom. Each call builds a new Toast, so rapid calls queue up one after another.
 */
package com.eldelix.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short, long and bottom toasts. */
public class Toast_Util {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastOfLONG(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showToastAtBottom(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// Zero offsets put the toast right at the bottom edge set by the gravity.
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
}
