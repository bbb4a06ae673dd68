/*
 * Opens two quick-pay orders from the stub server and checks the fee lines and the review entry.
 * An order not yet reviewed shows the entry and passes its order and store IDs on to the review
 * screen; an already reviewed order hides the entry.
 */
package com.eldelix.activity.go_to_store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A quick-pay order's detail (storeorder/storeOrderDetail through StoreOrderDetailTask) and its review entry. */
@RunWith(RobolectricTestRunner.class)
public class QuickyPay_OrderDetailActivityTest extends StubServer {

	/**
	 * A view at id that is not a TextView makes this throw ClassCastException.
	 */
	private static String text(QuickyPay_OrderDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPaidAndSavedAndOpensTheReview() throws Exception {
		DianPingStoreActivityTest.login();
		QuickyPay_OrderDetailActivity a = Robolectric.buildActivity(QuickyPay_OrderDetailActivity.class,
				new Intent().putExtra("orderID", "2016060420002")).setup().get();
		// Details load asynchronously; a non-empty order ID means the screen has been filled.
		waitFor(() -> text(a, R.id.tv_orderId).length() > 0);
		assertEquals("￥316", text(a, R.id.tv_payFee));
		assertEquals("￥300", text(a, R.id.tv_realFee));
		// Saved amount is paid minus real, 316 − 300 = 16, shown with two decimals and no currency
		// sign, unlike the two lines above.
		assertEquals("16.00", text(a, R.id.tv_saveFee));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_go_to_appraise).getVisibility());

		a.findViewById(R.id.tv_go_to_appraise).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DianPingStoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2016060420002", next.getStringExtra("orderID"));
		assertEquals("501", next.getStringExtra("storeID"));

		QuickyPay_OrderDetailActivity done = Robolectric.buildActivity(QuickyPay_OrderDetailActivity.class,
				new Intent().putExtra("orderID", "2016052520003")).setup().get();
		waitFor(() -> text(done, R.id.tv_orderId).length() > 0);
		// INVISIBLE, not GONE, so the hidden row still keeps its space in the layout.
		assertEquals(View.INVISIBLE, done.findViewById(R.id.layout_go_to_appraise).getVisibility());
	}
}
