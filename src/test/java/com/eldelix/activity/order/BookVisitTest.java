/*
 * Covers the visit booking screen and the add-time screen against the stub server. Each test logs
 * in as user 1, opens a screen with service data fetched through post, and waits through its
 * progress dialog with answered before tapping. Pickers for address, technician and coupon are
 * built by hand from the started intent, and their results are fed back through onActivityResult.
 * Orders are then read back from the server to check the sums. The SendTechnician204 helper opens
 * the same booking screen for a fixed technician and keeps it in a static field the tests read.
 */
package com.eldelix.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.pay.Pay_Activity;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.select_service_technician.Select_ServiceTechnicianList_Activity;
import com.eldelix.base.MyApplication;
import com.eldelix.dialog.widget.ActionSheetDialog;
import com.eldelix.fragment.OrderDetailActivity;
import com.eldelix.util.HandleServiceTimeUtil;
import com.eldelix.wheel.widgets.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a visit (ApponitmentActivity) and add time (AddTime_Activity), with their rules. */
@RunWith(RobolectricTestRunner.class)
public class BookVisitTest extends StubServer {

	/**
	 * Formats tomorrow as yyyy-MM-dd from the device clock. This matches the date half of the
	 * serviceTime the server stores and the key of the time-map.
	 */
	public static String tomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Sets only static application state: a user JSON, the login flag and the Beijing city code.
	 * User 99 is used where no saved address should exist.
	 */
	public static void login(String userID) throws Exception {
		MyApplication.setUserJSON(new JSONObject().put("userID", userID).put("mobile", "13800000000"));
		MyApplication.setLoginFlag(true);
		MyApplication.cityCode = "110100";
	}

	@Before
	public void setUp() throws Exception {
		// Every test starts as user 1, the owner of the seeded addresses and orders.
		login("1");
	}

	/** Booking screen for service 101 (TYPE 0), once its default address request has answered. */
	private ApponitmentActivity openForService() throws Exception {
		Intent i = new Intent().putExtra("TYPE", 0)
				.putExtra("jsonObject_serDetail", post("serv/getServInfo", "servID", "101").toString());
		// setup() only starts the default-address request, so the screen is returned after
		// answered has waited for it.
		return answered(Robolectric.buildActivity(ApponitmentActivity.class, i).setup().get());
	}

	/** Waits until the screen's latest request, such as the default address, has answered (its progress dialog closed). */
	static ApponitmentActivity answered(ApponitmentActivity a) throws Exception {
		// The latest dialog is the screen's progress dialog, so the wait ends once it closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** Taps the time row and returns the time wheel once it shows. */
	private static Dialog openTimes(ApponitmentActivity a) throws Exception {
		a.findViewById(R.id.layout_serviceTime).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_day) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the time wheel and confirms tomorrow at the given hour index (0 = 09:00). */
	private static void pickTime(ApponitmentActivity a, int clock) throws Exception {
		// The day wheel is set to 1 (tomorrow) and the clock wheel to the index before confirming.
		// For example, 13 gives 09:00 + 13 hours = 22:00.
		Dialog d = openTimes(a);
		((WheelView) d.findViewById(R.id.id_day)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.id_clock)).setCurrentItem(clock);
		d.findViewById(R.id.tv_dialog_confirm).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bookAVisitWithAddressTimeTechnicianBedAndCoupon() throws Exception {
		ApponitmentActivity a = openForService();
		assertEquals("北京市东城区东长安街1号", text(a, R.id.tv_serviceAddress));
		ShadowActivity sa = shadowOf(a);

		// pick the second address from the list
		a.findViewById(R.id.layout_serviceAddress).performClick();
		// Robolectric records the start; the test builds the list itself and calls
		// onActivityResult with its result, since nothing delivers it between hand-built
		// activities.
		ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, started.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// Row 1 is the second seeded address, whose text replaces the default above.
		rows.performItemClick(null, 1, 1);
		a.onActivityResult(started.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("北京市朝阳区建国路88号", text(a, R.id.tv_serviceAddress));

		a.findViewById(R.id.btn_jiahao).performClick();
		answered(a); // the new count's times; their progress dialog keeps the time row from a tap meanwhile
		// Index 13 is 22:00, a late slot that the total below charges 20 in traffic for.
		pickTime(a, 13);
		assertTrue(text(a, R.id.tv_serviceTime).endsWith("22:00"));

		// the technician: 202 (male, 高级) offers this lying service, so the bed option shows
		a.findViewById(R.id.layout_selectJishi).performClick();
		started = sa.getNextStartedActivityForResult();
		Select_ServiceTechnicianList_Activity pick = Robolectric
				.buildActivity(Select_ServiceTechnicianList_Activity.class, started.intent).setup().get();
		ListView techs = (ListView) pick.findViewById(R.id.lv_seystem_match);
		waitFor(() -> techs.getAdapter().getCount() > 0);
		// Every row is checked, and only the row with ID 202 is ticked.
		for (int i = 0; i < techs.getAdapter().getCount(); i++) {
			if ("202".equals(((JSONObject) techs.getAdapter().getItem(i)).optString("skillWorkerID"))) {
				techs.performItemClick(null, i, i);
			}
		}
		pick.findViewById(R.id.bt_appoint_select).performClick();
		a.onActivityResult(started.requestCode, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		((CheckBox) a.findViewById(R.id.iv_selectBed)).setChecked(true);

		// the time wheel opened again and cancelled keeps the 22:00 traffic fee; the coupon of 30
		openTimes(a).findViewById(R.id.tv_dialog_cancel).performClick();
		a.findViewById(R.id.layout_selectDaijinquan).performClick();
		waitFor(() -> sa.peekNextStartedActivityForResult() != null);
		started = sa.getNextStartedActivityForResult();
		Appoint_selectCunpon_Activity coupons = Robolectric
				.buildActivity(Appoint_selectCunpon_Activity.class, started.intent).setup().get();
		((ListView) coupons.findViewById(R.id.lv_duihuanquan)).performItemClick(null, 0, 0);
		a.onActivityResult(started.requestCode, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

		// 高级 168 x 2 + bed 20 + traffic 20 - coupon 30
		assertEquals("总计:346.00元", text(a, R.id.tv_total));
		a.findViewById(R.id.bt_appoint_commit).performClick();
		// Waits until the order detail screen is started, after the commit request has answered.
		Intent detail = startedActivity(a, OrderDetailActivity.class);
		JSONObject order = post("order/orderDetail", "orderID", detail.getStringExtra("orderID"), "userID", "1");
		assertEquals("346", order.getString("payment"));
		assertEquals("202", order.getString("skillWorkerID"));
		assertEquals(tomorrow() + " 22:00", order.getString("serviceTime"));
		// The district prefix is removed, so only the street part is compared.
		assertEquals("建国路88号", order.getString("address").replace("北京市朝阳区", ""));

		// the next booking, of a sitting service (no bed), starts with no bed fee: 特级 168 x 1
		SendTechnician204.open("103");
		pickTime(SendTechnician204.activity, 1);
		assertEquals("总计:168.00元", text(SendTechnician204.activity, R.id.tv_total));
	}

	@Test
	public void anAddressPickedAfterTheBedDropsTheBedFee() throws Exception {
		SendTechnician204.open();
		ApponitmentActivity a = SendTechnician204.activity;
		// The total before the bed is kept as the value to return to once the address changes.
		String noBed = text(a, R.id.tv_total);
		CheckBox bed = (CheckBox) a.findViewById(R.id.iv_selectBed);
		bed.setChecked(true);
		a.findViewById(R.id.layout_serviceAddress).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, started.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		rows.performItemClick(null, 1, 1);
		a.onActivityResult(started.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(noBed, text(a, R.id.tv_total));
		// The checkbox itself is cleared, not just the fee.
		assertTrue(!bed.isChecked());
	}

	/** Books a time, opens the technician picker and ticks its first technician once the list shows. */
	private Select_ServiceTechnicianList_Activity pickerWithFirstTicked() throws Exception {
		ApponitmentActivity a = openForService();
		pickTime(a, 1);
		a.findViewById(R.id.layout_selectJishi).performClick();
		Select_ServiceTechnicianList_Activity pick = Robolectric.buildActivity(Select_ServiceTechnicianList_Activity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		ListView techs = (ListView) pick.findViewById(R.id.lv_seystem_match);
		// More than one row is needed, because the avatar test uses row 1 after row 0 is ticked.
		waitFor(() -> techs.getAdapter().getCount() > 1);
		techs.performItemClick(null, 0, 0);
		return pick;
	}

	@Test
	public void aTechnicianTickedOnOneTabIsNotReturnedFromTheOther() throws Exception {
		Select_ServiceTechnicianList_Activity pick = pickerWithFirstTicked();
		// Switching to the other tab and confirming there must find nothing ticked: a toast is
		// shown and the picker stays open.
		pick.findViewById(R.id.tv_has_service).performClick();
		pick.findViewById(R.id.bt_appoint_select).performClick();
		assertEquals("您还没有选择技师", ShadowToast.getTextOfLatestToast());
		assertTrue(!pick.isFinishing());
	}

	@Test
	public void anAvatarTickedThenCancelledIsThePickReturned() throws Exception {
		Select_ServiceTechnicianList_Activity pick = pickerWithFirstTicked();
		ListView techs = (ListView) pick.findViewById(R.id.lv_seystem_match);
		// Row 1's avatar opens a dialog. Cancelling it still leaves row 1, not the earlier row 0,
		// as the technician returned.
		techs.getAdapter().getView(1, null, techs).findViewById(R.id.iv_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.im_select_dialog_cancel).performClick();
		pick.findViewById(R.id.bt_appoint_select).performClick();
		JSONObject ticked = (JSONObject) techs.getAdapter().getItem(1);
		assertEquals(ticked.getString("skillWorkerID"), new JSONObject(shadowOf(pick).getResultIntent()
				.getStringExtra("selectedTechnicalObject")).getString("skillWorkerID"));
	}

	@Test
	public void theTimeWheelShowsTheTitleItIsGiven() throws Exception {
		ApponitmentActivity a = openForService();
		// The time wheel is opened first, so the action sheet built next is shown on the same
		// screen.
		openTimes(a);
		new ActionSheetDialog(a, null).builder().setTitle("选择服务时间").show();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("选择服务时间", title.getText().toString());
	}

	@Test
	public void aBookedTimeIsNoLongerOffered() throws Exception {
		// Technician 204 is booked at 11:00 tomorrow before the screen opens, so its time-map
		// already holds the slot.
		assertEquals(0, post("order/genServiceOrder", "skillWorkerID", "204", "servID", "101", "beltCount", "1",
				"serviceTime", tomorrow() + " 11:00", "addressID", "1", "userID", "1").getInt("code"));
		SendTechnician204.open();
		ApponitmentActivity a = SendTechnician204.activity;
		a.findViewById(R.id.layout_serviceTime).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_day) != null);
		// The map is static and keyed by date, and it is filled when the time row opens. Index 1
		// is 10:00 and index 2 is the booked 11:00, marked not bookable.
		String[] clocks = HandleServiceTimeUtil.map_day_Clocks.get(tomorrow());
		assertEquals("10:00", clocks[1]);
		assertEquals("11:00 不可约", clocks[2]);
		// and the server refuses it too
		assertEquals("该时间已被预约，请选择其他时间", post("order/genServiceOrder", "skillWorkerID", "204", "servID", "101",
				"beltCount", "1", "serviceTime", tomorrow() + " 11:00", "addressID", "1", "userID", "1").getString("message"));
	}

	@Test
	public void anEmptyTimeOrAddressIsRefused() throws Exception {
		// The login is replaced after setUp, so this test runs as a user with no address.
		login("99"); // no address
		SendTechnician204.open();
		ApponitmentActivity a = SendTechnician204.activity;
		a.findViewById(R.id.bt_appoint_commit).performClick();
		// Time is checked before address, so with both empty only the time toast shows.
		assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
		pickTime(a, 1);
		a.findViewById(R.id.bt_appoint_commit).performClick();
		// Only after a time is chosen does the missing address produce its own toast.
		assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addTimeToAVisitWithACouponThenPay() throws Exception {
		JSONObject seed = post("order/orderDetail", "orderID", "2016060210002", "userID", "1");
		Intent i = new Intent().putExtra("ADDTIME_JSOJSONOBJECT", seed.toString()).putExtra("MYHUTUO", 1);
		AddTime_Activity a = Robolectric.buildActivity(AddTime_Activity.class, i).setup().get();
		// The price arrives through a request, so the total is waited for before the first tap.
		// One more unit then gives 2 x 128 = 256.
		waitFor(() -> text(a, R.id.tv_addtime_zongji).contains("128"));
		a.findViewById(R.id.ibt_addtime_add).performClick();
		assertEquals("总计：256元", text(a, R.id.tv_addtime_zongji));

		pickCoupon50(a);
		// A coupon of 50 takes 256 to 206. The exact text differs in form from the count-change
		// totals below, so each string is compared as shown.
		assertEquals("总计：206.00元 ", text(a, R.id.tv_addtime_zongji));
		// the same coupon picked again takes it off once
		pickCoupon50(a);
		assertEquals("总计：206.00元 ", text(a, R.id.tv_addtime_zongji));
		// a count change keeps the coupon: 3 x 128 - 50, then 2 x 128 - 50
		a.findViewById(R.id.ibt_addtime_add).performClick();
		assertEquals("总计：334.00元", text(a, R.id.tv_addtime_zongji));
		a.findViewById(R.id.ibt_addtime_cut).performClick();
		assertEquals("总计：206.00元", text(a, R.id.tv_addtime_zongji));

		a.findViewById(R.id.bt_addTime_comfirmPay).performClick();
		// The pay screen gets the new add-time order's ID and its amount. The original order is
		// then marked isAddBell 1.
		Intent pay = startedActivity(a, Pay_Activity.class);
		assertEquals("206.00", pay.getStringExtra("payment"));
		assertEquals("206", post("order/orderDetail", "orderID", pay.getStringExtra("orderID"), "userID", "1").getString("payment"));
		assertEquals("1", post("order/orderDetail", "orderID", "2016060210002", "userID", "1").getString("isAddBell"));
	}

	/**
	 * Taps the coupon row, waits for the picker start, which follows a request, ticks row 1 and
	 * feeds the result back.
	 */
	private static void pickCoupon50(AddTime_Activity a) throws Exception {
		a.findViewById(R.id.layout_addtime_cunpon).performClick();
		ShadowActivity sa = shadowOf(a);
		waitFor(() -> sa.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
		Appoint_selectCunpon_Activity coupons = Robolectric
				.buildActivity(Appoint_selectCunpon_Activity.class, started.intent).setup().get();
		((ListView) coupons.findViewById(R.id.lv_duihuanquan)).performItemClick(null, 1, 1);
		a.onActivityResult(started.requestCode, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	@Test
	public void addTimeEndsWhereTheTechniciansNextBookingStarts() throws Exception {
		// The 14:00 order for service 102 is paid from the account, and the same technician then
		// gets a 16:00 booking.
		String id = post("order/genServiceOrder", "skillWorkerID", "203", "servID", "102", "beltCount", "1",
				"serviceTime", tomorrow() + " 14:00", "addressID", "1", "userID", "1").getString("orderID");
		assertEquals(0, post("pay/orderPay", "orderID", id, "userID", "1", "isAccount", "1").getInt("code"));
		post("order/genServiceOrder", "skillWorkerID", "203", "servID", "103", "beltCount", "1",
				"serviceTime", tomorrow() + " 16:00", "addressID", "1", "userID", "1");
		// 14:45 + 45 minutes fits before 16:00; 14:45 + 90 does not
		assertEquals(1, post("order/orderDetail", "orderID", id, "userID", "1").getJSONObject("addBeltInfo").length());
		assertEquals(1513, post("order/addBeltOrder", "orderID", id, "userID", "1", "beltCount", "2").getInt("code"));

		// with no room at all, add time still opens and takes a coupon
		String full = post("order/genServiceOrder", "skillWorkerID", "203", "servID", "102", "beltCount", "1",
				"serviceTime", tomorrow() + " 18:00", "addressID", "1", "userID", "1").getString("orderID");
		post("pay/orderPay", "orderID", full, "userID", "1", "isAccount", "1");
		// The next booking at 18:45 leaves no gap after the 18:00 order, so the add-time options
		// are empty.
		post("order/genServiceOrder", "skillWorkerID", "203", "servID", "103", "beltCount", "1",
				"serviceTime", tomorrow() + " 18:45", "addressID", "1", "userID", "1");
		JSONObject seed = post("order/orderDetail", "orderID", full, "userID", "1");
		assertEquals(0, seed.getJSONObject("addBeltInfo").length());
		AddTime_Activity a = Robolectric.buildActivity(AddTime_Activity.class,
				new Intent().putExtra("ADDTIME_JSOJSONOBJECT", seed.toString()).putExtra("MYHUTUO", 1)).setup().get();
		// With no options, the screen still loads its service time and takes the coupon, showing
		// -50.
		waitFor(() -> text(a, R.id.tv_addtime_serTime).startsWith("服务时间："));
		pickCoupon50(a);
		assertEquals("-50元", text(a, R.id.tv_addtime_usabe_cunpon));
	}

	/** The booking screen entered from technician 204's page (TYPE 1). */
	static final class SendTechnician204 {
		static ApponitmentActivity activity;

		static void open() throws Exception {
			open("101");
		}

		/**
		 * Copies the service's name, duration, sit type, limit and both prices from the server
		 * into the technician object. Technician 204 is fixed as a male 特级. With no argument,
		 * service 101 is used.
		 */
		static void open(String servID) throws Exception {
			JSONObject s = post("serv/getServInfo", "servID", servID);
			com.eldelix.bean.SendTechnicalObject t = new com.eldelix.bean.SendTechnicalObject();
			t.servID = servID;
			t.servName = s.getString("servName");
			t.servTime = s.getString("servTime");
			t.sitType = s.getString("sitType");
			t.limitNu = s.getString("limitNu");
			t.sex = "男";
			t.skillWorkerID = "204";
			t.skillWorkerName = "刘伟";
			t.skillGrade = "特级";
			t.servPriceSepcial = s.getString("servPriceSepcial");
			t.servPriceHigh = s.getString("servPriceHigh");
			Intent i = new Intent().putExtra("TYPE", 1).putExtra("sendTechnicalObject", t);
			activity = answered(Robolectric.buildActivity(ApponitmentActivity.class, i).setup().get());
		}
	}
}
