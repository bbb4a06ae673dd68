/*
 * Opens the technician detail screen from the JSON extra a list row would pass, and checks the
 * fields that the detail request fills. The first test also checks the service list and the price,
 * and that booking is refused until a service is picked. It then checks the booking intent's
 * payload and the hand-off to the reviews screen. The second test checks that a technician with no
 * reviews shows a placeholder and that tapping the score area starts nothing.
 */
package com.eldelix.activity.technician.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.SendTechnicalObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A technician's detail and services (skill/getSkillDetailInfo), booking one, and the way to the reviews. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianDetail2Test extends StubServer {

	/**
	 * The extra holds only the ID and an order count; the name is filled later by the detail
	 * request, so the method returns only after that reply has been shown.
	 */
	private static TechnicianDetail2 open(String id) throws Exception {
		Intent i = new Intent().putExtra("skillWorker", "{\"skillWorkerID\":\"" + id + "\",\"succeedOrderNum\":\"9\"}");
		TechnicianDetail2 a = Robolectric.buildActivity(TechnicianDetail2.class, i).setup().get();
		waitFor(() -> text(a, R.id.tv_technicianName).length() > 0);
		return a;
	}

	private static String text(TechnicianDetail2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheTechnicianAndBooksAChosenService() throws Exception {
		// Booking here runs with the login flag set; the flag is static and shared with other
		// tests, so it is cleared again once booking has been checked.
		MyApplication.setLoginFlag(true);
		TechnicianDetail2 a = open("201");
		assertEquals("王芳", text(a, R.id.tv_technicianName));
		assertEquals("(4)", text(a, R.id.tv_pinglunshu));
		assertEquals("4.9分", text(a, R.id.tv_pingfen));
		ListView services = (ListView) a.findViewById(R.id.lv_jishifuwu);
		assertEquals(3, services.getAdapter().getCount());
		// Row 1 is built through the adapter with the ListView as parent, and the same view is
		// passed to the item click below.
		View row = services.getAdapter().getView(1, null, services);
		assertEquals("肩颈调理", ((TextView) row.findViewById(R.id.tv_fuwuName)).getText().toString());
		// a 特级 technician's price is the special one
		assertEquals("158元", ((TextView) row.findViewById(R.id.tv_jiage)).getText().toString());

		a.findViewById(R.id.bt_yuyue).performClick();
		// With no service picked, the booking button shows a toast and starts no screen.
		assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
		// Choosing row 1 makes it the booked service: its ID travels as servID and its shown price
		// of 158 as servPriceSepcial.
		services.performItemClick(row, 1, 1);
		a.findViewById(R.id.bt_yuyue).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals("com.eldelix.activity.order.ApponitmentActivity", book.getComponent().getClassName());
		// The booking screen is started with TYPE 1 in this flow.
		assertEquals(1, book.getIntExtra("TYPE", -1));
		SendTechnicalObject sent = (SendTechnicalObject) book.getSerializableExtra("sendTechnicalObject");
		assertEquals("102", sent.servID);
		assertEquals("201", sent.skillWorkerID);
		assertEquals("158", sent.servPriceSepcial);
		MyApplication.setLoginFlag(false);

		a.findViewById(R.id.rl_pingfen1).performClick();
		Intent reviews = shadowOf(a).getNextStartedActivity();
		assertEquals(TechnicianPingLun.class.getName(), reviews.getComponent().getClassName());
		assertEquals("201", new JSONObject(reviews.getStringExtra("technicianJsonObject")).getString("skillWorkerID"));
	}

	@Test
	public void technicianWithoutReviewsOffersNone() throws Exception {
		TechnicianDetail2 a = open("206");
		assertEquals("赵磊", text(a, R.id.tv_technicianName));
		assertEquals("(无)", text(a, R.id.tv_pinglunshu));
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_jishifuwu)).getAdapter().getCount());
		a.findViewById(R.id.rl_pingfen1).performClick();
		// With no reviews the score area starts nothing, so there is no next activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
