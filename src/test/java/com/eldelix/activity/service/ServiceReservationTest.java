/*
 * Follows the reservation screen through an address pick. Clicking the address field starts
 * AddressListActivity for a result, and the test builds that activity from the same intent and
 * clicks its first row. The result is handed back with receiveResult, and the chosen address is
 * checked both on screen and in the static ServiceReservation.reservationData. Booking without a
 * time is expected to show an alert and start nothing.
 */
package com.eldelix.activity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.base.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** ServiceReservation picks an address from AddressListActivity and wants a time before going on. */
@RunWith(RobolectricTestRunner.class)
public class ServiceReservationTest extends StubServer {

	@Test
	public void picksAnAddressAndAsksForATime() throws Exception {
		MyApplication.setUserJSON(new JSONObject().put("userID", "1").put("mobileNo", "13800000000"));
		MyApplication.setLoginFlag(true);
		ServiceReservation a = Robolectric.buildActivity(ServiceReservation.class).setup().get();
		// The version label is compared with Util.getVersionName rather than a fixed string, so it
		// follows whatever version the build reports.
		assertEquals("v" + com.eldelix.util.Util.getVersionName(a), ((TextView) a.findViewById(R.id.tv_versionName)).getText().toString());

		a.findViewById(R.id.tv_selectAddress).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddressListActivity.class.getName(), pick.intent.getComponent().getClassName());
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		JSONObject address = (JSONObject) rows.getAdapter().getItem(0);
		assertEquals("小艾", address.getString("userName"));
		rows.performItemClick(null, 0, 0);
		// The row click sets RESULT_OK and a result intent. Robolectric does not carry results
		// between separately built activities, so the result is passed back by hand.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("小艾 , 东长安街1号 , 13800000000", ((TextView) a.findViewById(R.id.tv_selectAddress)).getText().toString());
		assertEquals("13800000000", ServiceReservation.reservationData.getString("mobileNo"));
		assertEquals(address.optString("addressID"), ServiceReservation.reservationData.getString("addressID"));

		// Earlier starts are cleared so the null check below sees only what the booking click
		// started.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.btn_service).performClick();
		assertEquals("请您选择预约时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
