/*
 * Builds the comments screen for user 1 and checks that its loaded list holds one evaluation,
 * whose row shows the service item, the comment text and the order ID.
 */
package com.eldelix.activity.personal;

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

/** My comments (user_EvaluateList), the evaluations of the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class MineCommentActivityTest extends StubServer {

	@Test
	public void evaluationsOfMyOrders() throws Exception {
		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"1\"}"));
		MineCommentActivity a = Robolectric.buildActivity(MineCommentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The adapter is only filled after the reply arrives, so the row is inflated once the
		// count reaches 1. getView with a null convertView builds a fresh row to read.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("足底反射疗法", ((TextView) row.findViewById(R.id.tv_serviceItem)).getText().toString());
		assertEquals("手法专业，足底很放松", ((TextView) row.findViewById(R.id.tv_commentContent)).getText().toString());
		assertEquals("2016052810003", ((TextView) row.findViewById(R.id.tv_orderId)).getText().toString());
	}
}
