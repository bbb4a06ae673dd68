/*
 * Checks the visit and store order lists of a logged-in user, each read through the wrapped
 * adapter of its XListView. The visit test covers the label on each row's state button, the list's
 * height, paging by reflection and deleting a finished order. It also covers paying the unpaid
 * order and opening a row's detail. It then switches to the store tab, where a used order offers
 * its review. The second test shows that a saved ISSTORE preference opens the store tab first and
 * leaves the visit list unloaded.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.util.CommonUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, visit and store tabs (order/getOrderList, storeorder/storeOrderList), paging, delete, pay, detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest extends StubServer {

	/**
	 * Every test runs as user 1 with a balance, because the order lists are requested for the
	 * logged-in user.
	 */
	@Before
	public void logIn() throws Exception {
		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"1\",\"mobile\":\"13800000000\",\"accountBalance\":500}"));
		MyApplication.setLoginFlag(true);
	}

	/**
	 * The adapter is unwrapped so that counts and positions leave out the XListView's header and
	 * footer views.
	 */
	static ListAdapter rows(MyOrderListActivity a, int id) {
		return ((HeaderViewListAdapter) ((XListView) a.findViewById(id)).getAdapter()).getWrappedAdapter();
	}

	/**
	 * The bottom edge in window coordinates is the top y from getLocationInWindow plus the height,
	 * so views with different parents can be compared.
	 */
	private static int bottom(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1] + v.getHeight();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bothTabsPageDeleteAndOpen() throws Exception {
		MyOrderListActivity a = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		// The default page size returns all four visit orders at once.
		waitFor(() -> rows(a, R.id.lv_order_shangmen).getCount() == 4);
		ListAdapter visit = rows(a, R.id.lv_order_shangmen);
		// The label on a row's state button follows that order's status: review, add time, or
		// confirm payment.
		assertEquals("我要评论", text(visit.getView(0, null, null), R.id.btn_state));
		View second = visit.getView(1, null, null);
		assertEquals("肩颈调理", text(second, R.id.tv_serviceItem));
		assertEquals("我要加钟", text(second, R.id.btn_state));
		assertEquals(View.VISIBLE, second.findViewById(R.id.btn_state).getVisibility());
		second.findViewById(R.id.btn_state).performClick();
		assertEquals("com.eldelix.activity.order.AddTime_Activity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the shown list fills the space below the tabs, so its last row can be scrolled on screen
		assertEquals(bottom(a.findViewById(android.R.id.content)), bottom(a.findViewById(R.id.lv_order_shangmen)));
		assertEquals("确认支付", text(visit.getView(2, null, null), R.id.btn_state));

		// paging: two a page, the next page appends
		Field size = MyOrderListActivity.class.getDeclaredField("pageSize");
		size.setAccessible(true);
		// With a page size of 2, onRefresh leaves 2 rows and onLoadMore appends the next 2, giving
		// 4 again.
		size.setInt(a, 2);
		a.onRefresh();
		waitFor(() -> rows(a, R.id.lv_order_shangmen).getCount() == 2);
		a.onLoadMore();
		waitFor(() -> rows(a, R.id.lv_order_shangmen).getCount() == 4);

		// delete the finished order (last row): confirm in the dialog
		View done = visit.getView(3, null, null);
		// Only a finished order shows the delete link, and it sits in the last row.
		assertEquals(View.VISIBLE, done.findViewById(R.id.tv_order_visit_del).getVisibility());
		done.findViewById(R.id.tv_order_visit_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_confirm).performClick();
		// After the dialog is confirmed the row is removed, so the count drops from 4 to 3.
		waitFor(() -> rows(a, R.id.lv_order_shangmen).getCount() == 3);
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());

		// pay the unpaid one; open a row's detail
		visit.getView(2, null, null).findViewById(R.id.btn_state).performClick();
		// After the delete, adapter row 2 is still the unpaid order, and its state button opens
		// payment for that order's ID.
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals("com.eldelix.activity.pay.Pay_Activity", pay.getComponent().getClassName());
		assertEquals("2016060110001", pay.getStringExtra("orderID"));
		XListView list = (XListView) a.findViewById(R.id.lv_order_shangmen);
		// Positions passed to performItemClick count the XListView's header rows, so position 2 is
		// not adapter row 2, and the detail opens a different order from the one paid above.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("com.eldelix.fragment.OrderDetailActivity", detail.getComponent().getClassName());
		assertEquals("2016060210002", detail.getStringExtra("orderID"));

		// store tab
		size.setInt(a, 50);
		// The page size is raised first so the store tab's five orders arrive in a single page.
		a.findViewById(R.id.tv_daodian).performClick();
		waitFor(() -> rows(a, R.id.lv_order_daodian).getCount() == 5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_order_daodian).getVisibility());
		// the used store order offers its review
		View used = rows(a, R.id.lv_order_daodian).getView(0, null, null);
		assertEquals("北京市朝阳区三里屯路19号", text(used, R.id.tv_dianpuAddress));
		// The used store order's state button starts the store rating screen with that order's ID.
		used.findViewById(R.id.btn_state).performClick();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals("com.eldelix.activity.go_to_store.DianPingStoreActivity", review.getComponent().getClassName());
		assertEquals("2016060720005", review.getStringExtra("orderID"));
	}

	@Test
	public void savedStoreChoiceOpensAndKeepsTheStoreTab() throws Exception {
		// The saved preference makes the screen open on the store tab; isStore is 1, the visit
		// list is hidden and its adapter stays empty.
		CommonUtil.saveBooleanOfSharedPreferences(RuntimeEnvironment.getApplication(), "ISSTORE", true);
		MyOrderListActivity a = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		waitFor(() -> rows(a, R.id.lv_order_daodian).getCount() > 0);
		assertEquals(1, a.isStore);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_order_daodian).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lv_order_shangmen).getVisibility());
		assertTrue(rows(a, R.id.lv_order_shangmen).getCount() == 0);
	}
}
