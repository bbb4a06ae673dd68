/*
 * Static helpers shared across the app: debug and error logging under one tag, a cached screen
 * width, dp-to-pixel rounding, checks that turn null or empty values into null, typed reads and
 * writes of one private preferences file, and hiding the soft keyboard. WIDTH_SCREEN stays 0 until
 * initScreen runs, so code that reads it must run after that call.
 */
package com.eldelix.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Logging, dp conversion, empty checks, shared preferences ("eldelix") and the soft keyboard.
 */
public class CommonUtil {
	private static final String TAG = "eldelix";
	private static final String PREFERENCES = "eldelix";
	public static int WIDTH_SCREEN;

	public static void log(String message) {
		// String.valueOf lets a null message log as the text "null".
		Log.d(TAG, String.valueOf(message));
	}

	public static void logE(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void initScreen(Context context) {
		WIDTH_SCREEN = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative results: 10
		// dp at density 1.5 gives 15.5 and is cast to 15, while 3 dp gives 4.5 + 0.5 = 5.0, which
		// is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The list itself, or null when it is null or empty. */
	public static Object emptyListToString2(List<?> list) {
		return emptyListToString3(list) ? null : list;
	}

	/** True when the list is null or empty. */
	public static boolean emptyListToString3(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** The text itself, or null when it is null, empty or "null". */
	public static String isEmptyString(String text) {
		// Only the exact lowercase "null" counts here, and whitespace-only text also maps to null.
		// Text that is not blank comes back untrimmed.
		return text == null || text.trim().length() == 0 || "null".equals(text) ? null : text;
	}

	public static void saveStringOfSharedPreferences(Context context, String key, String value) {
		// commit writes synchronously, so a read made right after this call sees the value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getStringOfSharedPreferences(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void saveBooleanOfSharedPreferences(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanOfSharedPreferences(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void hideKeyboard(Activity activity) {
		// Without a focused view there is no window token to hand over, so nothing is hidden.
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideKeyboard(activity, view);
		}
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard however it was opened.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
