/*
 * Exercises the payment screen with user 1 logged in at a balance of 500. A balance payment
 * succeeds once and appears in the account detail. An order larger than the balance is refused
 * unless Alipay is chosen, and then a web page opens without anything being paid. balance() and
 * status() read the server's own records, so the checks cover stored state as well as the screen.
 */
package com.eldelix.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.AccountDetailActivity;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pay from the balance (pay/orderPay) or through the Alipay stand-in page; the balance detail. */
@RunWith(RobolectricTestRunner.class)
public class Pay_ActivityTest extends StubServer {

	@Before
	public void logIn() throws Exception {
		// The local balance of 500 matches the balance the server starts from, which the asserts
		// read back as 302 after a payment of 198.
		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"1\",\"mobile\":\"13800000000\",\"accountBalance\":500}"));
		MyApplication.setLoginFlag(true);
	}

	public static String balance() {
		return post("user/userInfo", "userID", "1").optString("accountBalance");
	}

	/** The status the server holds for a visit or store order. */
	public static String status(String orderID) {
		// Visit orders and store orders are listed by different endpoints, so both are searched.
		// Null means the ID is not among the first 50 of either list.
		for (String path : new String[] { "order/getOrderList", "storeorder/storeOrderList" }) {
			JSONArray list = post(path, "userID", "1", "pageSize", "50").optJSONArray("orderList");
			for (int i = 0; i < list.length(); i++) {
				if (orderID.equals(list.optJSONObject(i).optString("orderID"))) {
					return list.optJSONObject(i).optString("status");
				}
			}
		}
		return null;
	}

	private static Pay_Activity open(String orderID, String payment) throws Exception {
		Intent i = new Intent().putExtra("orderID", orderID).putExtra("servName", "服务").putExtra("payment", payment)
				.putExtra("MYHUTUO", 1);
		Pay_Activity a = Robolectric.buildActivity(Pay_Activity.class, i).setup().get();
		// The payment options show once the screen's request has answered, so tests wait for them
		// before clicking.
		waitFor(() -> a.findViewById(R.id.pay_select).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void balancePaysOnceAndShowsInTheAccountDetail() throws Exception {
		Pay_Activity a = open("2016060110001", "198");
		assertEquals("500", ((TextView) a.findViewById(R.id.tv_accountBalance)).getText().toString());
		a.findViewById(R.id.bt_pay_commit).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// 500 - 198 = 302, read from the server's user info.
		assertEquals("302", balance());
		// After the balance payment the order's status is 2, while the unpaid order in the other
		// test stays at 1.
		assertEquals("2", status("2016060110001"));

		AccountDetailActivity d = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
		ListView list = (ListView) d.findViewById(R.id.lv_mingxi);
		// The detail lists two rows, and the new payment is the first, shown as a negative change.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("302", ((TextView) d.findViewById(R.id.tv_yue)).getText().toString());
		View row = list.getAdapter().getView(0, null, null);
		assertEquals("订单支付", ((TextView) row.findViewById(R.id.tv_xiangqing)).getText().toString());
		assertEquals("-198", ((TextView) row.findViewById(R.id.tv_biandongjine)).getText().toString());
		assertEquals("订单2016060110001", ((TextView) row.findViewById(R.id.tv_dingdanhao)).getText().toString());

		// paying twice is refused and takes nothing
		Pay_Activity again = open("2016060110001", "198");
		again.findViewById(R.id.bt_pay_commit).performClick();
		waitFor(() -> "该订单已支付，请勿重复支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("302", balance());
	}

	@Test
	public void shortBalanceIsRefusedAndAlipayLeavesTheOrderUnpaid() throws Exception {
		String before = balance();
		Pay_Activity a = open("2016060520004", "632");
		// 632 exceeds the 500 balance, so the screen shows the still-to-pay row.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_stillPay).getVisibility());
		// without Alipay the screen refuses; the server refuses a balance-only payment too
		a.findViewById(R.id.cx_aliPay).performClick();
		a.findViewById(R.id.bt_pay_commit).performClick();
		assertEquals("您的账户余额不足，请选择支付方式", ShadowToast.getTextOfLatestToast());
		// The server is asked directly, with isAccount 1 and an empty channel code. It answers
		// 1206 and takes nothing.
		assertEquals(1206, post("pay/orderPay", "userID", "1", "orderID", "2016060520004", "payType", "1", "orderType", "0",
				"isAccount", "1", "payChannelCode", "").optInt("code"));
		assertEquals(before, balance());
		assertEquals("1", status("2016060520004"));

		// with Alipay: the stand-in page opens in the web screen and nothing is paid
		a.findViewById(R.id.cx_aliPay).performClick();
		a.findViewById(R.id.bt_pay_commit).performClick();
		waitFor(() -> a.isFinishing());
		Intent web = shadowOf(a).getNextStartedActivity();
		String url = web.getStringExtra("ALIPAY_URL");
		// The URL is passed as the assertion message, so a failure shows what was started.
		assertTrue(url, url.startsWith("http://127.0.0.1:8089/pay/alipayPage?orderID=2016060520004"));
		AliPay_WebView_Activity w = Robolectric.buildActivity(AliPay_WebView_Activity.class, web).setup().get();
		// The web screen loads exactly the URL it was started with.
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.alipay_webView)).getLastLoadedUrl());
		assertEquals("1", status("2016060520004"));
		assertEquals(before, balance());
	}
}
