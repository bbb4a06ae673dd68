/*
 * Signs in as user 1 and rates a visit order for one technician. A first screen instance gets a
 * tag tap and is abandoned, and the test then checks that the tap does not reach a second
 * instance. The second instance sends a tag, a star rating and text. The test then queries the
 * stub server directly through post to confirm the stored review and to show that the same order
 * cannot be rated a second time.
 */
package com.eldelix.activity.technician.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.order.BookVisitTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rating a served visit order; the evaluation then shows in the technician's reviews. */
@RunWith(RobolectricTestRunner.class)
public class DianPingActivityTest extends StubServer {

	@Test
	public void ratingJoinsTheTechnicianReviews() throws Exception {
		BookVisitTest.login("1");
		Intent i = new Intent().putExtra("orderID", "2016060510004").putExtra("skillWorkerID", "201");
		// a tag tapped on a visit of the screen left without sending is not carried over
		DianPingActivity left = Robolectric.buildActivity(DianPingActivity.class, i).setup().get();
		// The tag labels arrive from the server, so waiting until the last tag view has text means
		// every tag is filled before one is tapped.
		waitFor(() -> ((TextView) left.findViewById(R.id.tv_tag6)).getText().length() > 0);
		left.findViewById(R.id.tv_tag1).performClick();
		DianPingActivity a = Robolectric.buildActivity(DianPingActivity.class, i).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_tag6)).getText().length() > 0);
		assertEquals("王芳", ((TextView) a.findViewById(R.id.tv_technicianName)).getText().toString());
		a.findViewById(R.id.tv_tag2).performClick();
		((RatingBar) a.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) a.findViewById(R.id.et_content)).setText("很放松");
		a.findViewById(R.id.bt_pinglun).performClick();
		// The screen finishes only after the reply to the submit arrives, which is why the toast
		// is checked after this wait.
		waitFor(a::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		JSONObject first = post("skill/getSkillEvaluateList", "skillWorkerID", "201")
				.getJSONArray("evaluateList").getJSONObject(0);
		assertEquals("4", first.getString("skillScore"));
		// The stored remark is the typed text followed by the label of the tag tapped on the
		// second screen; the tag tapped on the abandoned screen does not appear.
		assertEquals("很放松 手法专业", first.getString("remark"));
		// A second evaluation of the same order is refused, even with a different star level.
		assertEquals("该订单暂不能评价", post("order/evaluateOrder", "userID", "1", "orderID",
				"2016060510004", "starLevel", "5").getString("message"));
	}
}
