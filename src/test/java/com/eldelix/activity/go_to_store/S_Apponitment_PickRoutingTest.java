/*
 * Checks that a coupon picked from the store page returns to that page alone. The store page tags
 * its request with APPOINTMENT_VIEW 1003, the coupon screen returns the pick, and only the store
 * page's coupon and total change while the home page still shows the placeholder.
 */
package com.eldelix.activity.go_to_store;

import static com.eldelix.activity.go_to_store.S_Apponitment_AtHomeTest.clickRow;
import static com.eldelix.activity.go_to_store.S_Apponitment_AtHomeTest.page;
import static com.eldelix.activity.go_to_store.S_Apponitment_AtHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.order.Appoint_selectCunpon_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon screen hands a pick to the page that APPOINTMENT_VIEW names (1003 the store page). */
@RunWith(RobolectricTestRunner.class)
public class S_Apponitment_PickRoutingTest extends StubServer {

	@Test
	public void aCouponPickedOnTheStorePageReachesOnlyThatPage() throws Exception {
		S_Apponitment_InStoreAndVisitActivity a = S_Apponitment_AtHomeTest.open(S_Apponitment_InStoreAndVisitActivity.class, "603");
		// Waiting for page 1 ensures both pages exist, so the final check on the home page sees a
		// real, untouched page.
		waitFor(() -> page(a, 1) != null);
		View store = page(a, 0);
		store.findViewById(R.id.layout_selectDaijinquan).performClick();
		Intent in = startedActivity(a, Appoint_selectCunpon_Activity.class);
		assertEquals(1003, in.getIntExtra("APPOINTMENT_VIEW", 0));
		Appoint_selectCunpon_Activity coupons = Robolectric.buildActivity(Appoint_selectCunpon_Activity.class, in).setup().get();
		clickRow((ListView) coupons.findViewById(R.id.lv_duihuanquan), "couponID", "702");
		assertEquals(3003, shadowOf(coupons).getResultCode());
		// The 50 coupon shows as a minus amount on the store page.
		assertEquals("-50元", text(store, R.id.tv_quanPrice));
		// The store page's default grade 168 less the 50 coupon gives 118.
		assertEquals("总计:118.00元", text(store, R.id.tv_total));
		// The home page keeps its placeholder text, so the pick was not also applied there.
		assertEquals("选择代金券", text(page(a, 1), R.id.tv_quanPrice));
	}
}
