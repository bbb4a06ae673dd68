/*
 * City, position, outObj and screen width are plain static fields shared by all screens and lost
 * with the process. Login state and the user JSON live in the "user" SharedPreferences and are
 * re-read on every getter call. onCreate must run first, because it sets the instance the
 * preference helpers use and initializes the ImageLoader that adapters reach through
 * getInstance().
 */
package com.eldelix.base;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds the app-wide state: the chosen city, the device position, the logged-in user (kept in
 * the "user" preferences so it survives a restart) and the open activities that exit() finishes.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public static String city = "";
	public static String cityCode = "";
	public static String openStatus = "";
	public static String latitude = "";
	public static String longitude = "";
	public static JSONObject outObj;
	public static int screenWidth;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every activity that was added, which ends the app. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after the loop, so a later exit() does not finish the same activities again.
		activities.clear();
	}

	/**
	 * Goes through the static instance, so a call made before onCreate fails with a
	 * NullPointerException.
	 */
	private static SharedPreferences user() {
		return instance.getSharedPreferences("user", MODE_PRIVATE);
	}

	public static boolean getLoginFlag() {
		return user().getBoolean("loginFlag", false);
	}

	/** Logging out also forgets the stored user. */
	public static void setLoginFlag(boolean loginFlag) {
		SharedPreferences.Editor editor = user().edit().putBoolean("loginFlag", loginFlag);
		if (!loginFlag) {
			editor.remove("userJSON");
		}
		// commit writes synchronously, so the flag and the user removal are both stored before
		// this returns.
		editor.commit();
	}

	public static void setUserJSON(JSONObject userJSON) {
		user().edit().putString("userJSON", userJSON.toString()).commit();
	}

	public static JSONObject getUserJSON() {
		try {
			// A missing entry reads as "{}" and unreadable text falls back to an empty object, so
			// callers always get an object. getUserID and getUserMobile then return "" when logged
			// out.
			return new JSONObject(user().getString("userJSON", "{}"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static String getUserID() {
		return getUserJSON().optString("userID", "");
	}

	public static String getUserMobile() {
		return getUserJSON().optString("mobile", "");
	}

	public static String getCurrentDate() {
		// A new formatter on each call, in the device's default time zone, with a 24-hour clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
