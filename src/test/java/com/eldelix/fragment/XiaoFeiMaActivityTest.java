/*
 * Checks the consumption-code list for a user who has codes and the empty view for a user who has
 * none, then the version label of the about screen. Each user id is put straight into
 * MyApplication's user JSON before its activity is built, since the list is requested for that
 * user.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consumption codes of the paid store orders (storeorder/storeExchangeCodeList); about. */
@RunWith(RobolectricTestRunner.class)
public class XiaoFeiMaActivityTest extends StubServer {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void codesOfPaidStoreOrders() throws Exception {
		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"1\"}"));
		XiaoFeiMaActivity a = Robolectric.buildActivity(XiaoFeiMaActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_xiaofeima);
		// Exactly three rows are expected. Row 1 is an unused code, and row 0 is used, with its
		// time after the status.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View unused = list.getAdapter().getView(1, null, null);
		assertEquals("消费码：83726154", text(unused, R.id.tv_xiaofeima_code));
		assertEquals("未使用", text(unused, R.id.tv_xiaofeima_status));
		assertEquals("已使用 2016-06-08 15:05:00", text(list.getAdapter().getView(0, null, null), R.id.tv_xiaofeima_status));

		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"2\"}"));
		XiaoFeiMaActivity none = Robolectric.buildActivity(XiaoFeiMaActivity.class).setup().get();
		// User 2 has no codes, so rl_wuxiaofeima must become visible in place of rows.
		waitFor(() -> none.findViewById(R.id.rl_wuxiaofeima).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutEldelixActivity a = Robolectric.buildActivity(AboutEldelixActivity.class).setup().get();
		assertEquals(" V1.0", text(a.getWindow().getDecorView(), R.id.tv_version));
	}
}
