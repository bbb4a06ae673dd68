/*
 * Drives the login, register and forgot-password screens under Robolectric, checking toasts,
 * whether a screen finished, and the login state in MyApplication. Verification codes are never
 * hard-coded: requestCode taps the code button and reads the digits the server printed to its log.
 * Every click goes through click(), which records the screen so the @After hook can cancel any
 * countdown it started.
 */
package com.eldelix.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in, register and reset the password through the screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubServer {

	@Before
	public void loggedOut() {
		// Login state lives in static MyApplication fields that outlive a test, so it is reset
		// before each one.
		MyApplication.setLoginFlag(false);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The screens clicked, whose code button may have started a 60-second countdown. */
	private final List<Activity> clicked = new ArrayList<Activity>();

	/** A countdown left running would post its ticks into the tests that follow. */
	@After
	public void stopCountdowns() {
		for (Activity a : clicked) {
			// The timer is read by reflection under the name countdownTimer, so renaming that
			// field in the screens breaks this hook. Null means no countdown was started.
			Timer countdown = ReflectionHelpers.getField(a, "countdownTimer");
			if (countdown != null) {
				countdown.cancel();
			}
		}
	}

	private void click(Activity a, int id) {
		// Every clicked screen is recorded, because the hook cannot tell which click started a
		// timer. A screen recorded twice only gets cancel run twice, which Timer allows.
		clicked.add(a);
		a.findViewById(id).performClick();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks the screen for a code and returns the one the server printed. */
	private String requestCode(Activity a, int mobileId, int buttonId, String mobile) throws Exception {
		type(a, mobileId, mobile);
		click(a, buttonId);
		final Pattern p = Pattern.compile("SMS code for " + mobile + ": (\\d+)");
		// The wait's matcher is thrown away, so the log is matched again here. find() must succeed
		// before group(1), or group throws.
		waitFor(() -> p.matcher(serverLog()).find());
		Matcher m = p.matcher(serverLog());
		m.find();
		return m.group(1);
	}

	/** Logs in; true when the screen closed (209). */
	private boolean login(String mobile, String password) throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Toast history is cleared so the wait below ends on this login's toast, not an earlier
		// one.
		ShadowToast.reset();
		type(a, R.id.et_mobile, mobile);
		type(a, R.id.et_login_password, password);
		click(a, R.id.btn_login);
		// Success finishes the screen and failure leaves it open with a toast. Either one ends the
		// wait, and isFinishing tells which happened.
		waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return a.isFinishing();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode(a, R.id.et_mobile, R.id.tv_getIdentifyingCode, "13911112222");
		type(a, R.id.et_identifyingCode, code);
		type(a, R.id.et_password, "pw1");
		click(a, R.id.btn_register);
		waitFor(() -> a.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		assertTrue(login("13911112222", "pw1"));
		assertTrue(MyApplication.getLoginFlag());
		assertEquals("13911112222", MyApplication.getUserMobile());
		// The user ID comes only from the login reply, so a non-empty value shows the reply was
		// stored.
		assertFalse(MyApplication.getUserID().isEmpty());
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		final WangJiMiMaActivity a = Robolectric.buildActivity(WangJiMiMaActivity.class).setup().get();
		String code = requestCode(a, R.id.et_mobile_1, R.id.tv_getIdentifyingCode_1, "13800000000");
		type(a, R.id.et_identifyingCode_1, code);
		type(a, R.id.et_password_1, "new-pw");
		click(a, R.id.btn_querenxiugai);
		waitFor(() -> a.isFinishing());
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

		// After the reset the old password is refused, and the toast carries the server's reason.
		assertFalse(login("13800000000", "123456"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.getLoginFlag());
		assertTrue(login("13800000000", "new-pw"));
	}

	@Test
	public void loginChecksTheMobileAndCountsDown() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.btn_login);
		// No wait is needed for these three toasts: the screen refuses an empty or malformed
		// number itself, before any request.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_mobile, "23800000000");
		click(a, R.id.btn_login);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tv_getIdentifyingCode_2);
		assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());

		final TextView codeButton = (TextView) a.findViewById(R.id.tv_getIdentifyingCode_2);
		type(a, R.id.et_mobile, "13800000001");
		click(a, R.id.tv_getIdentifyingCode_2);
		// The button is disabled as soon as the countdown starts. The awaited text shows the first
		// tick arrived.
		assertFalse(codeButton.isEnabled());
		waitFor(() -> codeButton.getText().toString().equals("59重新获取"));
		assertFalse(login("13800000001", "x"));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerRefusesAWrongCodeOrMobile() throws Exception {
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(a, R.id.btn_register);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// 11 digits pass the screen's check; the server refuses the number.
		type(a, R.id.et_mobile, "23911112222");
		click(a, R.id.tv_getIdentifyingCode);
		// This refusal comes from the server, so its toast arrives later and is awaited.
		waitForToast("手机号码格式不正确");

		final RegisterActivity b = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		requestCode(b, R.id.et_mobile, R.id.tv_getIdentifyingCode, "13933334444");
		type(b, R.id.et_identifyingCode, "000");
		type(b, R.id.et_password, "pw");
		click(b, R.id.btn_register);
		waitForToast("验证码错误");
		assertFalse(b.isFinishing());
	}

	@Test
	public void loginWithoutServerSaysSo() throws Exception {
		// With the server stopped the request must fail. The finally block restarts it so later
		// tests still reach it.
		stopServer();
		try {
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(a, R.id.et_mobile, "13800000000");
			type(a, R.id.et_login_password, "123456");
			click(a, R.id.btn_login);
			waitFor(() -> {
				// The failure is shown in the loading dialog's message, not in a toast.
				TextView t = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message);
				return "网络连接失败，请检查网络".equals(t.getText().toString());
			});
			assertFalse(MyApplication.getLoginFlag());
		} finally {
			startServer();
		}
	}
}
