/*
 * Drives the quick-pay screen from a PAYDATA JSON extra. It sets the user and login state on
 * MyApplication, checks the header and amount, then selects each payment row in turn and commits.
 * Each attempt is judged by the latest toast and by the order's status, read through
 * Pay_ActivityTest.status.
 */
package com.eldelix.activity.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quick pay: Alipay SDK stand-in answers "cancelled", WeChat reports not installed; the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class Pay_Activity_QucikTest extends StubServer {

	@Test
	public void alipayCancelsAndWeChatIsNotInstalled() throws Exception {
		// The user JSON and login flag are static application state. They are set before the
		// activity is built so they are already in place when setup() runs its creation.
		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"1\",\"mobile\":\"13800000000\"}"));
		MyApplication.setLoginFlag(true);
		Intent i = new Intent().putExtra("PAYDATA",
				"{\"orderID\":\"2016060320001\",\"storeName\":\"艾德丽斯国贸店\",\"allprice\":\"158\",\"payment\":\"158\"}");
		Pay_Activity_Qucik a = Robolectric.buildActivity(Pay_Activity_Qucik.class, i).setup().get();
		assertEquals("艾德丽斯国贸店", ((TextView) a.findViewById(R.id.tv_qucik_pay_header)).getText().toString());
		assertEquals("158", ((TextView) a.findViewById(R.id.tv_realPay)).getText().toString());

		// A payment row is clicked before the commit button so the commit goes through that
		// channel. The same order ID is reused for the second attempt, and its status must still
		// read "1" after each one.
		a.findViewById(R.id.layout_alipay).performClick();
		a.findViewById(R.id.bt_pay_commit).performClick();
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Pay_ActivityTest.status("2016060320001"));

		a.findViewById(R.id.layout_wxPay).performClick();
		a.findViewById(R.id.bt_pay_commit).performClick();
		waitFor(() -> "请您安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Pay_ActivityTest.status("2016060320001"));
	}
}
