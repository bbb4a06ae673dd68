/*
 * Runs the forgotten-password screen. Given a number, an SMS code and a new password, it starts a
 * reset task on its own thread; it can also request the SMS code, with a 60-second resend
 * countdown. One main-thread handler takes the code-request results, the reset results and the
 * Timer's once-a-second ticks. The get-code label stays disabled from the request until the tick
 * equal to maxCountdown cancels the timer.
 */
package com.eldelix.activity.login;

import android.content.Context;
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
import com.eldelix.net.request.ResetPasswordTask;
import com.eldelix.net.request.SendCodeTask;
import com.eldelix.util.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class WangJiMiMaActivity extends BaseActivity {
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

	// 手机号输入框
	private EditText mobileInput;
	// 密码输入框
	private EditText passwordInput;
	// 验证码输入框
	private EditText identifyingCodeInput;
	// 获取验证码
	private TextView getCodeButton;
	// 修改密码
	private Button confirmButton;

	// 修改密码、倒计时等消息处理
	private Handler resetHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// 视图
		setContentView(R.layout.activity_wangjimima);

		// 上下文对象
		context = this;

		// 修改密码消息处理
		resetHandler = new ResetPasswordHandler();

		// 返回
		backLayout = (LinearLayout) this.findViewById(R.id.ll_back_1);
		// 手机号
		mobileInput = (EditText) this.findViewById(R.id.et_mobile_1);
		// 密码
		passwordInput = (EditText) this.findViewById(R.id.et_password_1);
		// 验证码
		identifyingCodeInput = (EditText) this
				.findViewById(R.id.et_identifyingCode_1);
		// 获取验证码
		getCodeButton = (TextView) this
				.findViewById(R.id.tv_getIdentifyingCode_1);
		// 修改密码按钮
		confirmButton = (Button) this.findViewById(R.id.btn_querenxiugai);

		// 初始化按钮监听
		initBackButton();
	}

	/**
	 * One listener serves all three views and switches on the view id.
	 */
	@Override
	protected final void initBackButton() {
		// 页面按钮监听
		ResetPasswordClickListener ResetPasswordClickListener = new ResetPasswordClickListener();
		backLayout.setOnClickListener(ResetPasswordClickListener); // 返回
		getCodeButton.setOnClickListener(ResetPasswordClickListener);// 获取验证码
		confirmButton.setOnClickListener(ResetPasswordClickListener);// 修改密码
	}

	/**
	 * 页面按钮监听
	 */
	final class ResetPasswordClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.ll_back_1:
				WangJiMiMaActivity.this.finish();
				break;
			case R.id.tv_getIdentifyingCode_1:
				// The code is requested only for 11 characters beginning with 1. Otherwise a toast
				// with duration 0 (Toast.LENGTH_SHORT) is shown and nothing starts.
				if (!TextUtils.isEmpty(mobileInput.getText())
						&& mobileInput.getText().toString().length() == 11
						&& mobileInput.getText().toString().startsWith("1")) {
					String mobile = mobileInput.getText().toString();
					showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
					sendCodeTask = new SendCodeTask(resetHandler, context,
							mobile);
					new Thread(sendCodeTask).start();
					// The label is disabled so a second timer cannot start while this one is
					// counting.
					getCodeButton.setEnabled(false);
					countdownTimer = new Timer();
					// The first tick fires at once, then one follows every 1000 ms.
					countdownTimer.schedule(new ResetPasswordCountdownTask(), 0,
							1000);
				} else {
					DialogUtils.showToastMsg(context,
							getString(R.string.tel_mistake), 0);
				}
				break;
			case R.id.btn_querenxiugai:
				String msg = null;
				// Fields are checked as number, code, password, and the first empty one wins. The
				// number's format is not rechecked here.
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

					// The task posts 207 on success, which closes the screen after its toast, or
					// 208 with a failure message.
					ResetPasswordTask resetTask = new ResetPasswordTask(
							resetHandler, context, m, autoCode, password);
					new Thread(resetTask).start();
				}
				break;
			}
		}
	}

	/**
	 * 倒计时提示、错误提示
	 */
	final class ResetPasswordHandler extends Handler {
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
				// Uses the task stored by the last get-code click.
				DialogUtils.showToastMsg(context,
						sendCodeTask.getErrorMessage(), 0);

				break;
			// Reached about 60 seconds after the click, when the tick equals maxCountdown.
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

				WangJiMiMaActivity.this.finish();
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
	private final class ResetPasswordCountdownTask extends TimerTask {
		/**
		 * Each run posts n and then decrements. After 61 posts (100059 down to 99999) the handler
		 * cancels the timer.
		 */
		int n = maxCountdown + 60;

		@Override
		public final void run() {
			Message message = new Message();
			message.what = n--;
			resetHandler.sendMessage(message);
		}
	}

}
