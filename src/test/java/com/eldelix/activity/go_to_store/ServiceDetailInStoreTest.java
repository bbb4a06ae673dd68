/*
 * Shows a store service's detail, fetched by service and store ID, and checks its name, price,
 * store and image pager. Booking while logged out opens the login screen. After the static login
 * state is set by hand, the same button opens the store booking screen with the service detail as
 * a JSON extra.
 */
package com.eldelix.activity.go_to_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A store service's detail; booking asks for a login first, then opens the store booking. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailInStoreTest extends StubServer {

	@Before
	public void city() {
		StoreRows.beijing();
		// MyApplication's state is static and other tests leave it logged in, so each test clears
		// the flag first.
		MyApplication.setLoginFlag(false);
	}

	@Test
	public void showsTheServiceAndBooksAfterLogin() throws Exception {
		Intent i = new Intent().putExtra("servID", "603").putExtra("storeID", "501");
		S_ServiceDetail_InStore a = Robolectric.buildActivity(S_ServiceDetail_InStore.class, i).setup().get();
		TextView price = (TextView) a.findViewById(R.id.tv_tejijiage);
		// The price is filled asynchronously, and the checks below need the detail to have loaded.
		waitFor(() -> price.getText().length() > 0);
		assertEquals("全身推拿", ((TextView) a.findViewById(R.id.tv_fuwuName)).getText().toString());
		assertEquals("168元起", price.getText().toString());
		assertEquals("华夏良子三里屯店", ((TextView) a.findViewById(R.id.tv_in_store_name)).getText().toString());
		assertTrue(((ViewPager) a.findViewById(R.id.serviceDetail_viewPager)).getAdapter().getCount() > 3);

		a.findViewById(R.id.bt_appoint).performClick();
		// While logged out, the booking button opens login instead of booking.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Stands in for a finished login by setting the static state; the screen checks it again
		// on the next click.
		MyApplication.setUserJSON(new JSONObject().put("userID", "1"));
		MyApplication.setLoginFlag(true);
		a.findViewById(R.id.bt_appoint).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(S_Apponitment_InStoreActivity.class.getName(), book.getComponent().getClassName());
		// These are the same extras the booking tests build by hand: the full service JSON as a
		// string and TYPE 0.
		assertEquals("603", new JSONObject(book.getStringExtra("jsonObject_serDetail")).getString("servID"));
		assertEquals(0, book.getIntExtra("TYPE", -1));
	}
}
