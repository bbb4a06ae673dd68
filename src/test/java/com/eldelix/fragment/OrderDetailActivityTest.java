/*
 * Opens OrderDetailActivity for an order and checks which action button it offers and what that
 * button launches. open() logs in user 1, passes the order id with MYHUTUO set to 1, and returns
 * once the status label has text, taken as the detail having loaded. The unpaid case first creates
 * a fresh order, so its status is known. The add-time case uses an order id that already exists.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.order.AddTime_Activity;
import com.eldelix.activity.order.BookVisitTest;
import com.eldelix.activity.pay.Pay_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A visit order's detail, with pay where unpaid and add time where the order allows it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends StubServer {

	private static OrderDetailActivity open(String orderId) throws Exception {
		BookVisitTest.login("1");
		Intent i = new Intent().putExtra("orderID", orderId).putExtra("MYHUTUO", 1);
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_zhuangtai)).getText().length() > 0);
		return a;
	}

	@Test
	public void anUnpaidOrderGoesToPay() throws Exception {
		// A new order with technician 201, service 102 and beltCount 2, set for 15:00 tomorrow so
		// the service time is still ahead.
		String orderId = post("order/genServiceOrder", "skillWorkerID", "201", "servID", "102",
				"beltCount", "2", "serviceTime", BookVisitTest.tomorrow() + " 15:00", "addressID", "1", "userID", "1")
				.getString("orderID");
		OrderDetailActivity a = open(orderId);
		// The activity stores itself in the static instance field when it is created, and that
		// field must point at this one.
		assertEquals(a, OrderDetailActivity.instance);
		assertEquals("待付款", ((TextView) a.findViewById(R.id.tv_zhuangtai)).getText().toString());
		assertEquals("总计：316元", ((TextView) a.findViewById(R.id.tv_zongji)).getText().toString()); // 特级 158 x 2
		assertEquals(View.GONE, a.findViewById(R.id.bt_woyaojiazhong).getVisibility());
		a.findViewById(R.id.bt_zhifu).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(Pay_Activity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the total as the bare number 316, without the label text around it.
		assertEquals("316", pay.getStringExtra("payment"));
		assertEquals(orderId, pay.getStringExtra("orderID"));
	}

	@Test
	public void anOrderBeforeItsServiceOffersAddTime() throws Exception {
		OrderDetailActivity a = open("2016060210002");
		// This order has no pay button, so only the add-time button is left to try.
		assertEquals(View.GONE, a.findViewById(R.id.bt_zhifu).getVisibility());
		a.findViewById(R.id.bt_woyaojiazhong).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddTime_Activity.class.getName(), add.getComponent().getClassName());
		// The whole order travels as JSON text in the ADDTIME_JSOJSONOBJECT extra. Parsing it back
		// must give the same orderID.
		assertEquals("2016060210002", new org.json.JSONObject(add.getStringExtra("ADDTIME_JSOJSONOBJECT")).getString("orderID"));
	}
}
