/*
 * Shows the app's version name and closes when the back layout is tapped.
 */
package com.eldelix.activity.serviceCenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.util.Util;

/**
 * 关于页面Activity
 */
public class AboutActivity extends BaseActivity {
	
	private Context context;
	
	/*定义按钮*/
	private LinearLayout backLayout;//返回按钮
	private TextView versionText;//版本号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_center_about);
		
		context = this;

		/*定义按钮*/
		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		versionText = (TextView) findViewById(R.id.tv_versionName);
		
		/*更改版本号*/
		versionText.setText("v"+Util.getVersionName(context));
		
		// Runs after findViewById so that backLayout is set when the listener is attached.
		bindListener();
	}
	
	protected final void bindListener() {
		AboutBackListener aboutBackListener = new AboutBackListener();
		backLayout.setOnClickListener(aboutBackListener);
	}
	
	final class AboutBackListener implements View.OnClickListener {
		
		@Override
		public final void onClick(View view) {
			// Only the ll_back1 id finishes the activity; other ids fall through to default and do
			// nothing.
			switch (view.getId()) {
			
			case R.id.ll_back1:
				finish();
				break;

			default:
				break;
			}
		}
	}
	
}
