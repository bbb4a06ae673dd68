/*
 * Checks the recharge screen for a logged-in user with a balance of 500, along with its card list
 * and the contact form that some cards need. It shows that a large card is refused without contact
 * details, and that those details can come from the address picker's result. A smaller card is
 * then paid through the Alipay web page, and the balance stays unchanged because that payment
 * never completes.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.pay.AliPay_WebView_Activity;
import com.eldelix.activity.pay.Pay_ActivityTest;
import com.eldelix.base.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recharge: cards (goods/getGoodsList), a recharge order (order/genRechargeCardOrder) paid through Alipay web (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ChongZhiActivityTest extends StubServer {

	@Test
	public void balanceCardsAndRechargeThroughAlipay() throws Exception {
		// The balance in the user JSON is what the screen shows, and it must still read 500 at the
		// end because the web payment is never finished.
		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"1\",\"mobile\":\"13800000000\",\"accountBalance\":500}"));
		MyApplication.setLoginFlag(true);
		ChongZhiActivity a = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
		assertEquals("500", ((TextView) a.findViewById(R.id.tv_zhanghujine)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.lv_goodsCard);
		waitFor(() -> list.getAdapter().getCount() == 7); // six cards and the contact form

		// a card above 5000 needs the contact details
		list.performItemClick(null, 4, 0);
		list.performItemClick(null, 6, 0); // the contact form's row picks no card
		// With the large card picked and the contact form empty, paying only shows the toast.
		a.findViewById(R.id.ll_zhifu).performClick();
		assertEquals("请填写联系信息，方便按摩床送达", ShadowToast.getTextOfLatestToast());
		// the contact details can come from a picked address
		a.findViewById(R.id.iv_jia).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The address picker is started with APPOINTMENT_VIEW set to 1001, and its result comes
		// back to this screen.
		assertEquals(1001, pick.getIntExtra("APPOINTMENT_VIEW", 0));
		// receiveResult delivers a picked address as if the picker had finished, and its address
		// field fills the contact form.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("addressJsonObject",
				"{\"userName\":\"小艾\",\"mobile\":\"13800000000\",\"address\":\"东长安街1号\"}"));
		assertEquals("东长安街1号", ((TextView) a.findViewById(R.id.et_goodscard_dizhi)).getText().toString());

		list.performItemClick(null, 2, 0);
		a.findViewById(R.id.ll_zhifu).performClick();
		Intent web = startedActivity(a, AliPay_WebView_Activity.class);
		// The card at position 2 creates a recharge order, and the page URL carries that order's
		// ID and an amount of 1000.
		assertTrue(web.getStringExtra("ALIPAY_URL").contains("/pay/alipayPage?orderID="));
		assertTrue(web.getStringExtra("ALIPAY_URL").endsWith("amount=1000"));
		// The balance is still 500 because only the payment page was opened, so no money was
		// credited.
		assertEquals("500", Pay_ActivityTest.balance());
	}
}
