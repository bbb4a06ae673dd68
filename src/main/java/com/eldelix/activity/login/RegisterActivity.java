/*
 * Runs the sign-up screen. It checks the number, code and password fields, then starts an SMS code
 * request or a register task on its own thread. One handler takes the results of both tasks and
 * also a 60-second resend countdown. The Timer posts ticks to that handler from its own thread;
 * the handler, created on the main thread in onCreate, updates the get-code label and ends the
 * countdown. Views must be found before initBackButton attaches the shared click listener.
 */
package com.eldelix.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.RegisterTask;
import com.eldelix.net.request.SendCodeTask;
import com.eldelix.util.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册用户登录时页面
 */
public class RegisterActivity extends BaseActivity {
	// 发送验证码
	private SendCodeTask sendCodeTask;

	// 定时任务，计时器
	private Timer countdownTimer = null;
	// 倒计时消息基数，大于此值的消息表示剩余秒数
	private final int maxCountdown = 99999;

	// 上下文对象
	private Context context;

	// 返回按钮
	private LinearLayout backLayout;
	// 登录
	private TextView loginLink;

	// 手机号输入框
	private EditText mobileInput;
	// 密码输入框
	private EditText passwordInput;
	// 验证码输入框
	private EditText identifyingCodeInput;
	// 获取验证码
	private TextView getCodeButton;
	// 注册
	private Button registerButton;

	// 注册、倒计时等消息处理
	private Handler registerHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		// 视图
		setContentView(R.layout.activity_register);

		// 上下文对象
		context = this;

		// 注册消息处理
		registerHandler = new RegisterHandler();

		// 返回
		backLayout = (LinearLayout) this.findViewById(R.id.ll_back1);
		// 登录
		loginLink = (TextView) this.findViewById(R.id.tv_login);
		// 手机号
		mobileInput = (EditText) this.findViewById(R.id.et_mobile);
		// 密码
		passwordInput = (EditText) this.findViewById(R.id.et_password);
		// 验证码
		identifyingCodeInput = (EditText) this
				.findViewById(R.id.et_identifyingCode);
		// 获取验证码
		getCodeButton = (TextView) this.findViewById(R.id.tv_getIdentifyingCode);
		// 注册按钮
		registerButton = (Button) this.findViewById(R.id.btn_register);

		// 初始化按钮监听
		initBackButton();
	}

	/**
	 * All four clickable views share one listener, which switches on the view id.
	 */
	@Override
	protected final void initBackButton() {
		// 页面按钮监听
		RegisterClickListener registerClickListener = new RegisterClickListener();
		backLayout.setOnClickListener(registerClickListener); // 返回
		loginLink.setOnClickListener(registerClickListener); // 登录
		getCodeButton.setOnClickListener(registerClickListener);// 获取验证码
		registerButton.setOnClickListener(registerClickListener);// 注册
	}

	/**
	 * 页面按钮监听
	 */
	final class RegisterClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.ll_back1:
				RegisterActivity.this.finish();
				break;

			case R.id.tv_login: // 登录
				// 转到登录页面
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				RegisterActivity.this.finish();
				break;
			case R.id.tv_getIdentifyingCode:
				// The code request checks only for 11 characters, with no leading-digit rule. Its
				// results go to the same handler used for registration.
				if (!TextUtils.isEmpty(mobileInput.getText())
						&& mobileInput.getText().toString().length() == 11) {
					String mobile = mobileInput.getText().toString();
					showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					sendCodeTask = new SendCodeTask(registerHandler, context,
							mobile);
					new Thread(sendCodeTask).start();
					// The button stays disabled until the handler's 99999 tick, so repeated clicks
					// cannot start a second timer.
					getCodeButton.setEnabled(false);
					countdownTimer = new Timer();
					countdownTimer.schedule(new RegisterCountdownTask(), 0,
							1000);
				} else {
					DialogUtils.showToastMsg(context,
							getString(R.string.tel_mistake), 0);
				}
				break;
			case R.id.btn_register:
				String msg = null;
				// Fields are checked in the order number, code, password, and the first empty one
				// picks the message. Length is not checked here, so any non-empty number reaches
				// the task.
				if (TextUtils.isEmpty(mobileInput.getText())) {
					msg = getString(R.string.register_mobile_is_null);
				} else if (TextUtils.isEmpty(identifyingCodeInput.getText())) {
					msg = getString(R.string.et_import_code);
				} else if (TextUtils.isEmpty(passwordInput.getText())) {
					msg = getString(R.string.register_password_is_null);
				}
				if (!TextUtils.isEmpty(msg)) {
					DialogUtils.showToastMsg(context, msg, Toast.LENGTH_SHORT);
				} else {
					String m = mobileInput.getText().toString();
					String autoCode = identifyingCodeInput.getText().toString();
					String password = passwordInput.getText().toString();

					showProgressDialog(getString(R.string.common_toast_net_prompt_submit));

					// Results come back to registerHandler as 207 (a message, then the screen
					// closes) or 208 (a failure message).
					RegisterTask registerTask = new RegisterTask(
							registerHandler, context, m, autoCode, password);
					new Thread(registerTask).start();
				}
				break;
			}
		}
	}

	/**
	 * 倒计时提示、错误提示
	 */
	final class RegisterHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// 验证码发送中
			if (msg.what > maxCountdown) {
				getCodeButton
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
				// sendCodeTask is assigned before its thread starts, so it is set by the time its
				// failure code arrives.
				DialogUtils.showToastMsg(context,
						sendCodeTask.getErrorMessage(), 0);

				break;
			// The tick equal to maxCountdown ends the countdown: it resets the label, cancels the
			// timer and enables the button. Unlike the login screen, the text color is left
			// unchanged.
			case 99999:// maxCountdown
				getCodeButton
						.setText(getString(R.string.register_get_identifyingCode));
				countdownTimer.cancel();
				getCodeButton.setEnabled(true);
				break;
			case 207:
				dismissProgressDialog();
				// 提示信息
				String msg207 = (String) msg.obj;
				DialogUtils.showToastMsg(context, msg207, Toast.LENGTH_SHORT);

				RegisterActivity.this.finish();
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
	private final class RegisterCountdownTask extends TimerTask {
		/**
		 * Starts 60 above maxCountdown and sends one value per second, decrementing after each
		 * send.
		 */
		int n = maxCountdown + 60;
		@Override
		public final void run() {
			Message message = new Message();
			message.what = n--;
			registerHandler.sendMessage(message);
		}
	}

}
