/*
 * Base activity that reports resume and pause to Umeng analytics and manages one progress dialog
 * per activity. showProgressDialog always cancels any existing dialog before creating a new one,
 * dismissProgressDialog cancels and forgets it, and showMessageDialog turns the current dialog, or
 * a new one, into a cancelable message.
 */
package com.eldelix.base;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.eldelix.R;
import com.eldelix.custom_widget.CustomProgressDialog;
import com.eldelix.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	/**
	 * At most one dialog is tracked; null means none is showing.
	 */
	private CustomProgressDialog progressDialog;
	private int dialogCount = 0;

	protected void initBackButton() {
		((LinearLayout) findViewById(R.id.ll_back1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// These onResume and onPause calls come as a pair for Umeng session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Cancelling first keeps repeated calls from stacking dialogs; a failed show is swallowed, and
	 * the dialog is still returned.
	 */
	public final CustomProgressDialog showProgressDialog(String message) {
		if (progressDialog != null) {
			try {
				progressDialog.cancel();
				progressDialog = null;
			} catch (Exception e) {

			}
		}
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage(message);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	public final void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.cancel();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reuses any open progress dialog so a request's spinner becomes the message, and makes it
	 * cancelable so the user can close it.
	 */
	public final void showMessageDialog(String string) {
		CommonUtil.log("customDialog:" + progressDialog);
		if (progressDialog == null || "".equals(progressDialog)) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.show();
		}
		progressDialog.setImageView();
		progressDialog.setMessage(string);
		progressDialog.setCancelable(true);

	}

}
