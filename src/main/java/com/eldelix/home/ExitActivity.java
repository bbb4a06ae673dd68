/*
 * Registers with the application's activity list, then immediately calls its exit; HomeActivity
 * starts it to quit.
 */
package com.eldelix.home;

import android.app.Activity;
import android.os.Bundle;

import com.eldelix.base.MyApplication;

/**
 * 应用程序退出按钮的Activity
 */
public class ExitActivity extends Activity{

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		MyApplication.getInstance().addActivity(this);
		MyApplication.getInstance().exit();
	}
}
