/*
 * Books a store service end to end and checks the server's fee rule directly. The UI test builds
 * the booking screen from a fetched service detail, changes grade, count, time, technician, coupon
 * and bed, and follows each choice into the shown total. It then commits and reads the stored
 * order back through post. The rule test skips the UI and posts the order twice with the same base
 * fields.
 */
package com.eldelix.activity.go_to_store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.order.Appoint_selectCunpon_Activity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity_Store;
import com.eldelix.custom_listview.CustomGridView;
import com.eldelix.fragment.DaoDianOrderDetailActivity;
import com.eldelix.wheel.widgets.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking a store service with a grade, count, time, technician and coupon; the server prices it. */
@RunWith(RobolectricTestRunner.class)
public class S_Apponitment_InStoreActivityTest extends StubServer {

	@Test
	public void bookWithGradeCountTimeTechnicianAndCoupon() throws Exception {
		DianPingStoreActivityTest.login();
		// The booking screen is started with the server's own detail JSON for service 601, so its
		// prices are the stub's and not values written here.
		JSONObject service = post("store/storeServiceDetail", "servID", "601");
		Intent in = new Intent().putExtra("TYPE", 0).putExtra("jsonObject_serDetail", service.toString());
		S_Apponitment_InStoreActivity a = Robolectric.buildActivity(S_Apponitment_InStoreActivity.class, in).setup().get();
		TextView total = (TextView) a.findViewById(R.id.tv_total);
		assertEquals("总计:128.00元", total.getText().toString());

		CustomGridView grades = (CustomGridView) a.findViewById(R.id.radioGroup_level);
		// Grade index 1 and a count of 2 give 158 x 2 = 316, the figure the stored order later
		// confirms as singlePrice 158 and beltCount 2.
		grades.performItemClick(null, 1, 1);
		a.findViewById(R.id.btn_jiahao).performClick();
		waitFor(() -> "总计:316.00元".equals(total.getText().toString()));
		// the count change refetches the times behind a progress dialog; the user waits for it
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.layout_serviceTime).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_day) != null);
		// tomorrow's first slot: bookable
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_day)).setCurrentItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();

		a.findViewById(R.id.layout_selectJishi).performClick();
		// The picker is built by hand from the started intent, and its result is handed back
		// through receiveResult with request code 2002.
		Intent pick = shadowOf(a).getNextStartedActivity();
		Select_ServiceTechnicianList_Activity_Store list = Robolectric
				.buildActivity(Select_ServiceTechnicianList_Activity_Store.class, pick).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_seystem_match);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		JSONObject first = (JSONObject) rows.getAdapter().getItem(0);
		// The first technician listed has skill grade 2, matching the grade picked above.
		assertEquals("2", first.getString("skillGradeID"));
		rows.performItemClick(null, 0, 0);
		list.findViewById(R.id.bt_appoint_select).performClick();
		shadowOf(a).receiveResult(pick, 2002, shadowOf(list).getResultIntent());
		assertEquals("李娜 特级技师", ((TextView) a.findViewById(R.id.tv_xuanzejishi)).getText().toString());

		a.findViewById(R.id.layout_selectDaijinquan).performClick();
		Intent coupons = startedActivity(a, Appoint_selectCunpon_Activity.class);
		// The coupon screen's result is faked here: a coupon of 30 gives 316 - 30 = 286.
		shadowOf(a).receiveResult(coupons, 3003, new Intent().putExtra("cunponJsonObject", "{\"couponID\":\"701\",\"couponPrice\":\"30\"}"));
		assertEquals("总计:286.00元", total.getText().toString());
		// the bed adds 20 to the total and to the charge
		((CheckBox) a.findViewById(R.id.iv_selectBed)).setChecked(true);
		assertEquals("总计:306.00元", total.getText().toString());

		// isFinishing only turns true once the commit request has answered, so the order detail
		// intent can be read after it.
		a.findViewById(R.id.bt_appoint_commit).performClick();
		waitFor(a::isFinishing);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DaoDianOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject order = post("storeorder/storeOrderDetail", "userID", "1", "orderID",
				detail.getStringExtra("orderID"));
		assertEquals("306", order.getString("payment"));
		assertEquals("158", order.getString("singlePrice"));
		assertEquals("2", order.getString("beltCount"));
		assertEquals("701", order.getString("skillWorkerID"));
		// Only the first 16 characters are compared, so the date and the 09:00 slot are checked
		// and any seconds the server adds are ignored.
		assertEquals(java.time.LocalDate.now().plusDays(1) + " 09:00", order.getString("serviceTime").substring(0, 16));
		// the next booking starts without the bed
		S_Apponitment_InStoreActivity next = Robolectric.buildActivity(S_Apponitment_InStoreActivity.class, in).setup().get();
		assertEquals("总计:128.00元", ((TextView) next.findViewById(R.id.tv_total)).getText().toString());
	}

	@Test
	public void feeRule_gradeTimesCountLessCouponOnce() throws Exception {
		// Each post builds a new array from this base with concat, so both orders share user,
		// service, type and time.
		String[] base = { "userID", "1", "servID", "601", "servType", "1", "serviceTime", "2030-01-02 10:00" };
		JSONObject r = post("storeorder/genStoreOrder", concat(base, "beltCount", "3", "servGradeID", "", "couponID", "702"));
		assertEquals(0, r.getInt("code"));
		// the default grade (128) x 3, less the 50 coupon
		assertEquals("334", r.getString("payment"));
		// The same coupon is refused with grade 2 and a count of 1; only the message is asserted,
		// not the code.
		r = post("storeorder/genStoreOrder", concat(base, "beltCount", "1", "servGradeID", "2", "couponID", "702"));
		assertEquals("优惠券不可用", r.getString("message"));
	}

	/**
	 * Copies a and then b into a new array, for example 8 + 6 = 14 entries, so neither input
	 * changes.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
