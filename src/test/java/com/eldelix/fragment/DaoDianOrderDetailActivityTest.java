/*
 * Opens the detail screen for a store order by ID once the stub server's reply has filled the
 * order number. One test pays and then cancels an unpaid order, shows that the server refuses a
 * second cancel, and shows that the reopened order no longer offers payment. The other test shows
 * that a used order offers a review that opens the store rating screen.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.go_to_store.DianPingStoreActivityTest;
import com.eldelix.activity.pay.Pay_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A store order's detail (storeorder/storeOrderDetail): pay, cancel (once), review a used order. */
@RunWith(RobolectricTestRunner.class)
public class DaoDianOrderDetailActivityTest extends StubServer {

	/**
	 * The order number is filled from the detail reply, so a non-empty number means the rest of
	 * the screen has been filled too.
	 */
	private static DaoDianOrderDetailActivity open(String orderId) throws Exception {
		DaoDianOrderDetailActivity a = Robolectric.buildActivity(DaoDianOrderDetailActivity.class,
				new Intent().putExtra("orderID", orderId)).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_orderNum)).getText().length() > 0);
		return a;
	}

	@Test
	public void payThenCancelAnUnpaidOrderOnce() throws Exception {
		DianPingStoreActivityTest.login();
		DaoDianOrderDetailActivity a = open("2016060320001");
		assertEquals("总计：158元", ((TextView) a.findViewById(R.id.tv_zongji)).getText().toString());
		// The confirm-and-pay area is shown for an unpaid order, and it is gone once the order is
		// cancelled.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_querendingdan).getVisibility());

		a.findViewById(R.id.bt_zhifu).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(Pay_Activity.class.getName(), pay.getComponent().getClassName());
		// The payment extra is the order total shown above, without its label and unit.
		assertEquals("158", pay.getStringExtra("payment"));

		a.findViewById(R.id.bt_orderDetail_cancel).performClick();
		// Cancelling goes through a confirmation dialog; the request is sent only once its confirm
		// button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_confirm).performClick();
		waitFor(a::isFinishing);
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());

		// Calling the cancel endpoint again for the same order returns a refusal message instead
		// of cancelling twice.
		assertEquals("该订单已取消", post("order/cancelOrder", "userID", "1", "orderID",
				"2016060320001").getString("message"));
		DaoDianOrderDetailActivity again = open("2016060320001");
		assertEquals(View.GONE, again.findViewById(R.id.rl_querendingdan).getVisibility());
	}

	@Test
	public void aUsedOrderOffersItsReview() throws Exception {
		DianPingStoreActivityTest.login();
		DaoDianOrderDetailActivity a = open("2016060720005");
		// For a used order the review area is visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pinglun).getVisibility());
		a.findViewById(R.id.bt_woyaopinglun).performClick();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals("com.eldelix.activity.go_to_store.DianPingStoreActivity", review.getComponent().getClassName());
		assertEquals("2016060720005", review.getStringExtra("orderID"));
	}
}
