/*
 * Checks the personal tab of the home screen before and after login. Logged out, the user header
 * is hidden, the orders entry shows a toast and starts nothing, and the login row opens the login
 * screen. The test then sets the same static login state that a login would leave and switches
 * tabs to redraw. It checks the header and the server-filled details, and finally logs out and
 * checks that the logged-out layout returns.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;
import com.eldelix.home.HomeActivity;
import com.eldelix.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal tab before and after login, and log out. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalCenterTest extends StubServer {

	@Test
	public void personalTabBeforeAndAfterLogin() throws Exception {
		// A saved city code is stored before the home screen is built so its first tab has a city
		// to work with.
		CommonUtil.saveStringOfSharedPreferences(RuntimeEnvironment.getApplication(), "SELECTED_CITYCODE", "110100");
		// This static field is cleared so that nothing left by an earlier test reaches this home
		// screen.
		FirstFragment.conn = null;
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_home_wode).performClick();
		// The tab click commits a fragment change that runs only when the main looper is idled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.rl_userInfo).getVisibility());
		home.findViewById(R.id.ll_WoDeDingDan).performClick();
		assertEquals("你尚未登录,请登录!", ShadowToast.getTextOfLatestToast());
		// While logged out, the orders entry shows a toast and starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.rl_login).performClick();
		assertEquals("com.eldelix.activity.login.LoginActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Logged in (as LoginTask leaves it): the header, then the server's user with its order count.
		MyApplication.setUserJSON(new JSONObject().put("userID", "1").put("mobile", "13800000000").put("nickName", "小艾"));
		MyApplication.setLoginFlag(true);
		// The user switches to another tab and back so the personal tab is shown again and reads
		// the login state that has just been set.
		home.findViewById(R.id.tv_home_first).performClick();
		home.findViewById(R.id.tv_home_wode).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_userInfo).getVisibility());
		assertEquals("小艾", ((TextView) home.findViewById(R.id.tv_babyNickname)).getText().toString());
		// The registration time comes from a server request for the user, so the test waits for it
		// while the nickname above is read locally.
		waitFor(() -> ((TextView) home.findViewById(R.id.tv_registerTime)).getText().toString().contains("2016-01-01"));
		home.findViewById(R.id.ll_dizhi).performClick();
		assertEquals("com.eldelix.activity.personal.address.AddressListActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Logging out clears the static flag and switches the tab back to the logged-out layout
		// without leaving it.
		home.findViewById(R.id.tv_zhuxiao).performClick();
		assertFalse(MyApplication.getLoginFlag());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_userInfo).getVisibility());
	}
}
