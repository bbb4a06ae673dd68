/*
 * Drives the phone-and-password login screen. It checks the typed number and password, then runs
 * either a login task or an SMS code request on a new thread and reacts to the result codes those
 * tasks post back. Two handlers split this traffic: one takes login results, and the other takes
 * code-request results plus the once-a-second countdown ticks posted by a Timer. Text watchers
 * keep the clear icons and the login button color in step with the two input fields. onCreate must
 * find the views and set the stored texts before initBackButton attaches the listeners.
 */
package com.eldelix.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.LoginTask;
import com.eldelix.net.request.SendCodeTask;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {
	// 发送验证码
	private SendCodeTask sendCodeTask;

	// 定时任务，计时器
	private Timer countdownTimer = null;
	// 倒计时消息基数，大于此值的消息表示剩余秒数
	private final int maxCountdown = 99999;

	/**
	 * Both handlers are created in onCreate on the main thread, so messages posted from worker and
	 * Timer threads are handled on the UI thread.
	 */
	private Handler loginHandler;
	private Handler countdownHandler;

	// 上下文对象
	private Context context;

	// 返回按钮
	private LinearLayout backLayout;

	// 文本输入框
	private EditText mobileInput, passwordInput;

	// 手机号、密码
	private CharSequence mobileText, passwordText;

	// 获取短信验证码
	private TextView identifyingCodeView;

	// 清空输入框内容图标
	private ImageView clearMobileIcon, clearPasswordIcon;

	// 登录按钮
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		// 视图
		setContentView(R.layout.activity_login);

		// 上下文对象
		context = this;

		// 用户登录
		loginHandler = new LoginHandler();

		// 倒计时发送验证码
		countdownHandler = new LoginCountdownHandler();

		// 初始化输入框信息
		mobileText = "";
		// These must be non-null before any watcher fires, because afterTextChanged reads the
		// length of both. Editing one field leaves the other at its last stored text.
		passwordText = "";

		backLayout = (LinearLayout) this.findViewById(R.id.ll_back1);

		// 手机号输入框
		mobileInput = (EditText) this.findViewById(R.id.et_mobile);

		// 登录密码输入框
		passwordInput = (EditText) this.findViewById(R.id.et_login_password);

		// 登录按钮
		loginButton = (Button) this.findViewById(R.id.btn_login);
		// 获取短信验证码按钮
		identifyingCodeView = (TextView) this
				.findViewById(R.id.tv_getIdentifyingCode_2);
		clearMobileIcon = (ImageView) this.findViewById(R.id.qingkong);
		clearPasswordIcon = (ImageView) this
				.findViewById(R.id.verification_clear);
		// 初始化按钮监听
		initBackButton();
	}

	/**
	 * One shared click listener is attached to every button and icon, then the watchers are added.
	 * Type 1 routes edits to mobileText and type 2 to passwordText.
	 */
	@Override
	protected final void initBackButton() {
		// 页面按钮监听
		LoginClickListener loginClickListener = new LoginClickListener();
		backLayout.setOnClickListener(loginClickListener); // 返回
		loginButton.setOnClickListener(loginClickListener); // 登录
		identifyingCodeView.setOnClickListener(loginClickListener);// 获取验证码
		clearMobileIcon.setOnClickListener(loginClickListener);// 清空手机号按钮
		clearPasswordIcon.setOnClickListener(loginClickListener);// 清空密码按钮

		addTextWatchers(1, mobileInput, clearMobileIcon);
		addTextWatchers(2, passwordInput, clearPasswordIcon);
	}

	private void addTextWatchers(final int type, final EditText input,
			final ImageView clearIcon) {
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				switch (type) {
				case 1: // 手机号
					mobileText = s;
					break;
				case 2:// 密码
					passwordText = s;
					break;
				}
				// The clear icon uses the trimmed text, so a field holding only spaces hides it.
				// The button color below counts raw length instead, so spaces count as input
				// there.
				if (input.getText().toString().trim().length() <= 0)
					clearIcon.setVisibility(View.INVISIBLE);
				else
					clearIcon.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 手机号和密码都已输入时高亮登录按钮
				if (mobileText.length() > 0 && passwordText.length() > 0) {
					loginButton.setTextColor(0xffffffff);
				} else {
					loginButton.setTextColor(0xff888888);
				}
			}
		});
	}

	/**
	 * 页面按钮监听
	 */
	final class LoginClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.ll_back1:
				LoginActivity.this.finish();
				break;
			case R.id.btn_login:
				// msg stays null when every check passes, so the toast below is skipped and only
				// the login thread starts.
				String msg = null;
				// Checks run in order and the first failure picks the message: an empty number,
				// then a number that is not 11 characters beginning with 1 (a 10-digit entry fails
				// here), then an empty password.
				if (TextUtils.isEmpty(mobileInput.getText())) {
					msg = getString(R.string.register_mobile_is_null);
				} else if (mobileInput.getText().toString().length() != 11
						|| !mobileInput.getText().toString().startsWith("1")) {
					msg = getString(R.string.register_mobile_is_error);
				} else if (TextUtils.isEmpty(passwordInput.getText())) {
					msg = getString(R.string.register_password_is_null);
				} else {
					String mobile = mobileInput.getText().toString();
					String password = passwordInput.getText().toString();
					// LoginHandler dismisses this dialog when it receives 210 or 209.
					showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					// 登录操作
					LoginTask loginTask = new LoginTask(loginHandler, context,
							mobile, password);
					new Thread(loginTask).start();
				}
				if (!TextUtils.isEmpty(msg)) {
					Toast_Util.showToast(context, msg);
				}
				break;
			case R.id.qingkong:
				mobileInput.getText().clear();
				break;
			case R.id.verification_clear:
				passwordInput.getText().clear();
				break;
			case R.id.tv_getIdentifyingCode_2:
				// This uses the same number rule as login. A failing number only shows a toast and
				// starts nothing.
				if (!TextUtils.isEmpty(mobileInput.getText())
						&& mobileInput.getText().toString().length() == 11
						&& mobileInput.getText().toString().startsWith("1")) {
					String mobile = mobileInput.getText().toString();
					showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					sendCodeTask = new SendCodeTask(countdownHandler, context,
							mobile);
					new Thread(sendCodeTask).start();
					// Disabling the label stops a second click from starting another task and
					// timer while this countdown runs. The 99999 tick re-enables it.
					identifyingCodeView.setEnabled(false);
					countdownTimer = new Timer();
					// With delay 0 and period 1000 ms the first tick fires at once, so the label
					// shows 60 right after the click.
					countdownTimer.schedule(new LoginCountdownTask(), 0, 1000);
				} else {
					Toast_Util.showToast(context, getString(R.string.tel_mistake));
				}
				break;
			}
		}
	}

	/**
	 * 倒计时提示、错误提示
	 */
	final class LoginCountdownHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// 验证码发送中
			if (msg.what > maxCountdown) {
				identifyingCodeView.setTextColor(Color.parseColor("#bfc4ca"));
				identifyingCodeView
						.setText((msg.what - maxCountdown)
								+ getString(R.string.register_get_identifying_code_again));
				return;
			}

			// 未联网
			if (msg.what == -99999) {
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				return;
			}

			switch (msg.what) {
			case 201: // 获取短信验证码成功
				dismissProgressDialog();
				break;

			case 202: // 获取短信验证码失败
				dismissProgressDialog();
				// This reads the error text from the task that posted 202. The click handler
				// stored that task in sendCodeTask before starting its thread.
				DialogUtils.showToastMsg(context,
						sendCodeTask.getErrorMessage(), 0);
				break;
			// The tick after 100000 equals maxCountdown itself, so it passes the first check and
			// ends the countdown here, about 60 seconds after the click. Cancelling the timer
			// stops any further ticks.
			case 99999:// maxCountdown
				identifyingCodeView
						.setText(getString(R.string.register_get_identifyingCode));
				countdownTimer.cancel();
				identifyingCodeView.setEnabled(true);
				identifyingCodeView.setTextColor(Color.parseColor("#2cca76"));
				break;
			// Codes 207 and 208 carry a String in msg.obj to show. 207 also closes the screen,
			// while 208 keeps it open.
			case 207:
				dismissProgressDialog();
				// 提示信息
				String msg207 = (String) msg.obj;
				DialogUtils.showToastMsg(context, msg207, Toast.LENGTH_SHORT);

				LoginActivity.this.finish();
				break;

			case 208:
				dismissProgressDialog();
				// 提示信息
				String msg208 = (String) msg.obj;
				DialogUtils.showToastMsg(context, msg208, Toast.LENGTH_SHORT);

				break;
			}

		}
	}

	/**
	 * 短信验证码倒计时任务
	 */
	private final class LoginCountdownTask extends TimerTask {
		/**
		 * Starts at 100059. Each run sends the current value and then decrements, and the
		 * handler's 99999 case cancels the timer, so n goes no lower.
		 */
		int n = maxCountdown + 60;

		@Override
		public final void run() {
			Message message = new Message();
			message.what = n--;
			countdownHandler.sendMessage(message);
		}
	}

	/**
	 * 用户登录提示
	 */
	final class LoginHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// 未联网
			if (msg.what == -99999) {
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				return;
			}

			switch (msg.what) {
			// 210 shows the String in msg.obj and leaves the form open for another try. 209 closes
			// the screen.
			case 210:
				dismissProgressDialog();
				// 提示信息
				String msg210 = (String) msg.obj;
				DialogUtils.showToastMsg(context, msg210, Toast.LENGTH_SHORT);
				break;
			case 209:
				dismissProgressDialog();
				LoginActivity.this.finish();
				break;
			}
		}
	}

}
