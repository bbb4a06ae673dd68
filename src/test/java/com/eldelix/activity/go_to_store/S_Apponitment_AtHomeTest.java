/*
 * Books a store service at home from two screens: the home tab of the store-or-home pager and the
 * home-only screen. The static helpers run the pickers in a fixed order: address, time,
 * technician, coupon. Each picker is built from the Intent that the booking screen started, and
 * each pick must show on the page that opened it before the next one begins. submit then reads the
 * order back from the stub server and checks it. PickRoutingTest reuses these helpers.
 */
package com.eldelix.activity.go_to_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.order.Appoint_selectCunpon_Activity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity_Store2;
import com.eldelix.fragment.OrderDetailActivity;
import com.eldelix.wheel.widgets.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A store service booked at home from the store-or-home screen (its 上门 tab) and from the
 * home-only screen; address, coupon and technician picks come back through the APPOINTMENT_VIEW
 * callbacks (1002, 1005).
 */
@RunWith(RobolectricTestRunner.class)
public class S_Apponitment_AtHomeTest extends StubServer {

	/**
	 * Logs in and fetches the service detail, then passes it as a JSON string with TYPE 0, the
	 * same extras the service-detail screen sends when booking.
	 */
	static <T extends Activity> T open(Class<T> screen, String servID) throws Exception {
		DianPingStoreActivityTest.login();
		JSONObject service = post("store/storeServiceDetail", "servID", servID);
		Intent in = new Intent().putExtra("TYPE", 0).putExtra("jsonObject_serDetail", service.toString());
		return Robolectric.buildActivity(screen, in).setup().get();
	}

	/** The page of the store-or-home screen's pager at the given position (0 store, 1 home). */
	static View page(FragmentActivity a, int position) {
		// FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>", and the
		// lookup finds nothing until the pager has created that page, so callers wait for a
		// non-null result.
		android.support.v4.app.Fragment f = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.appoint_store_viewPager + ":" + position);
		return f == null ? null : f.getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}


	/**
	 * Matches rows on the String value of key; optString gives "" for a missing key, so such rows
	 * never match. Only the first match is clicked, and every adapter item must be a JSONObject.
	 */
	static void clickRow(ListView rows, String key, String value) throws Exception {
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (value.equals(((JSONObject) rows.getAdapter().getItem(i)).optString(key))) {
				rows.performItemClick(null, i, i);
				return;
			}
		}
		// Raises AssertionError rather than returning, so a missing row fails the test at the pick
		// that needed it.
		throw new AssertionError("no row " + key + "=" + value);
	}

	/** On the rows under root: the second address, tomorrow 09:00, the technician, the coupon. */
	static void pick(Activity a, View root, String technician, String coupon) throws Exception {
		root.findViewById(R.id.layout_serviceAddress).performClick();
		// The address list is built from the Intent this screen just started, which carries the
		// request back when the result returns.
		AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, startedActivity(a, AddressListActivity.class)).setup().get();
		clickRow((ListView) addresses.findViewById(R.id.listView), "addressID", "2");
		// Picking a row finishes the list at once, and the booking page then shows address 2.
		assertTrue(addresses.isFinishing());
		assertEquals("北京市朝阳区建国路88号", text(root, R.id.tv_serviceAddress));

		root.findViewById(R.id.layout_serviceTime).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_day) != null);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_day)).setCurrentItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();

		root.findViewById(R.id.layout_selectJishi).performClick();
		Select_ServiceTechnicianList_Activity_Store2 techs = Robolectric
				.buildActivity(Select_ServiceTechnicianList_Activity_Store2.class, startedActivity(a, Select_ServiceTechnicianList_Activity_Store2.class)).setup().get();
		clickRow((ListView) techs.findViewById(R.id.lv_seystem_match), "skillWorkerID", technician);
		// The technician pick is returned only on confirm, not on the row click.
		techs.findViewById(R.id.bt_appoint_select).performClick();

		root.findViewById(R.id.layout_selectDaijinquan).performClick();
		Appoint_selectCunpon_Activity coupons = Robolectric.buildActivity(Appoint_selectCunpon_Activity.class, startedActivity(a, Appoint_selectCunpon_Activity.class))
				.setup().get();
		clickRow((ListView) coupons.findViewById(R.id.lv_duihuanquan), "couponID", coupon);
		// 3003 is the result code the coupon screen sets for a picked coupon.
		assertEquals(3003, shadowOf(coupons).getResultCode());
	}

	/** Submits and returns the home order the server then holds. */
	static JSONObject submit(Activity a) throws Exception {
		a.findViewById(R.id.bt_appoint_commit).performClick();
		// Committing starts the order detail screen with the new order's ID, which the server is
		// then asked about.
		Intent detail = startedActivity(a, OrderDetailActivity.class);
		return post("order/orderDetail", "userID", "1", "orderID", detail.getStringExtra("orderID"));
	}

	@Test
	public void bookAtHomeFromTheStoreOrHomeScreen() throws Exception {
		S_Apponitment_InStoreAndVisitActivity a = open(S_Apponitment_InStoreAndVisitActivity.class, "603");
		// The pager creates its pages lazily, so the home page may not exist right after setup.
		waitFor(() -> page(a, 1) != null);
		View home = page(a, 1);
		// Before any pick, the page shows the user's default address.
		assertEquals("北京市东城区东长安街1号", text(home, R.id.tv_serviceAddress));
		// Switches the pager to the home tab before picking, so the picks land on the home page.
		a.findViewById(R.id.tv_appoint_visit).performClick();
		pick(a, home, "702", "701");
		assertEquals("张伟 高级技师", text(home, R.id.tv_xuanzejishi));
		// the default grade 168 less the 30 coupon
		assertEquals("总计:138.00元", text(home, R.id.tv_total));

		JSONObject order = submit(a);
		// The server stores the payment as a whole number, "138", while the page shows 138.00.
		assertEquals("138", order.getString("payment"));
		assertEquals("702", order.getString("skillWorkerID"));
		assertEquals("北京市朝阳区建国路88号", order.getString("address"));
	}

	@Test
	public void bookAtHomeFromTheHomeOnlyScreen() throws Exception {
		S_Apponitment_Store_OnlyVisitActivity a = open(S_Apponitment_Store_OnlyVisitActivity.class, "608");
		View root = a.getWindow().getDecorView();
		// The total reads 总计 only once the service has loaded, which is when the page is ready for
		// picks.
		waitFor(() -> text(root, R.id.tv_total).startsWith("总计"));
		assertEquals("北京市东城区东长安街1号", text(root, R.id.tv_serviceAddress));
		pick(a, root, "707", "702");
		// the default grade 188 less the 50 coupon
		assertEquals("总计:138.00元", text(root, R.id.tv_total));
		((EditText) root.findViewById(R.id.et_appoint_remark)).setText("请带精油");

		JSONObject order = submit(a);
		assertEquals("138", order.getString("payment"));
		assertEquals("707", order.getString("skillWorkerID"));
		assertEquals("请带精油", order.getString("remark"));
		assertEquals("北京市朝阳区建国路88号", order.getString("address"));
	}
}
