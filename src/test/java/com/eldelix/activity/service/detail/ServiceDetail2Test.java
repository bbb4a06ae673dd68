/*
 * Opens the service detail screen from a JSON extra that holds only servID, so the screen fetches
 * the rest itself, and open() waits until the name is filled. The test checks the loaded fields,
 * then clicks the booking button logged out and then logged in, reading which activity each click
 * started. Finally it opens a second service.
 */
package com.eldelix.activity.service.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A service's detail from serv/getServInfo; booking asks for login, then opens the booking screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetail2Test extends StubServer {

	private static ServiceDetail2 open(String servID) throws Exception {
		Intent i = new Intent().putExtra("serviceDetailJsonObject", "{\"servID\":\"" + servID + "\"}");
		ServiceDetail2 a = Robolectric.buildActivity(ServiceDetail2.class, i).setup().get();
		TextView name = (TextView) a.findViewById(R.id.tv_fuwuName);
		// An empty name means the reply has not arrived, so a non-empty name marks the screen as
		// loaded.
		waitFor(() -> name.getText().length() > 0);
		return a;
	}

	private static String text(ServiceDetail2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServiceAndBooksAfterLogin() throws Exception {
		MyApplication.setLoginFlag(false);
		ServiceDetail2 a = open("104");
		assertEquals("精油SPA", text(a, R.id.tv_fuwuName));
		assertEquals("328元", text(a, R.id.tv_tejijiage));
		assertEquals("288元", text(a, R.id.tv_gaojijiage));
		assertEquals("(2人起订)", text(a, R.id.tv_qiding));
		assertEquals("90分钟", text(a, R.id.tv_shijian));
		// two intro images: the carousel pages on without end
		assertTrue(((ViewPager) a.findViewById(R.id.serviceDetail_viewPager)).getAdapter().getCount() > 2);

		a.findViewById(R.id.bt_appoint).performClick();
		assertEquals("com.eldelix.activity.login.LoginActivity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The login flag is read at click time. The same screen now starts the booking activity
		// instead of login, with TYPE 0 and the service JSON.
		MyApplication.setLoginFlag(true);
		a.findViewById(R.id.bt_appoint).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.eldelix.activity.order.ApponitmentActivity", next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("TYPE", -1));
		assertEquals("104", new JSONObject(next.getStringExtra("jsonObject_serDetail")).getString("servID"));
		// The flag is reset so the next opening starts logged out.
		MyApplication.setLoginFlag(false);

		// another service
		ServiceDetail2 b = open("102");
		assertEquals("肩颈调理", text(b, R.id.tv_fuwuName));
		assertEquals("45分钟", text(b, R.id.tv_shijian));
	}
}
