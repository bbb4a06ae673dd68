/*
 * Rates a used store order on the review screen, then checks that the server's store reviews and
 * the user's own comment list both hold the new review. login() writes user 1 into MyApplication's
 * static state, and the other booking and order tests call it for the same reason. The test opens
 * one order three times: once to leave without sending, once to send, and once more to see the
 * server refuse a second review.
 */
package com.eldelix.activity.go_to_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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

/** Rating a used store order (DianPingStoreActivity, CommentTask); it joins the store's reviews and my comments. */
@RunWith(RobolectricTestRunner.class)
public class DianPingStoreActivityTest extends StubServer {

	/**
	 * Sets the user JSON before raising the login flag, so the user record is already present once
	 * the flag says logged in.
	 */
	public static void login() throws Exception {
		MyApplication.setUserJSON(new JSONObject("{\"userID\":\"1\",\"mobile\":\"13800000000\",\"accountBalance\":500}"));
		MyApplication.setLoginFlag(true);
	}

	/**
	 * Tag texts arrive from the server after setup, so open waits for tag 6 to show text before
	 * any tag can be clicked.
	 */
	private static DianPingStoreActivity open(String orderId) throws Exception {
		Intent i = new Intent().putExtra("orderID", orderId).putExtra("storeID", "501").putExtra("skillWorkerName", "李娜");
		DianPingStoreActivity a = Robolectric.buildActivity(DianPingStoreActivity.class, i).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_tag6)).getText().length() > 0);
		return a;
	}

	@Test
	public void reviewJoinsTheStoreReviewsOnce() throws Exception {
		login();
		// tags picked on a screen left unsent are not picked on the next one
		DianPingStoreActivity left = open("2016060720005");
		left.findViewById(R.id.tv_tag1).performClick();
		left.findViewById(R.id.tv_tag6).performClick();
		// Leaves the screen through back without sending, so the two tags picked above are never
		// submitted.
		left.findViewById(R.id.ll_back1).performClick();
		// On this fresh screen only tag 2 is picked, which is why remarkNames later holds exactly
		// one name.
		DianPingStoreActivity a = open("2016060720005");
		assertTrue(((TextView) a.findViewById(R.id.tv_storeName)).getText().toString().startsWith("华夏良子"));
		a.findViewById(R.id.tv_tag2).performClick();
		((EditText) a.findViewById(R.id.et_content)).setText("环境安静，推拿到位");
		a.findViewById(R.id.bt_pinglun).performClick();
		// Sending is asynchronous; the screen finishing marks that the server accepted the review.
		waitFor(a::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Index 0 is expected to be the review just sent, so the list must put the newest first.
		JSONObject first = post("store/storeEvaluateList", "storeID", "501").getJSONArray("evalList").getJSONObject(0);
		assertEquals("环境安静，推拿到位", first.getString("remark"));
		// No score control is touched, so 5 is the score the screen sends unchanged.
		assertEquals("5", first.getString("storeScore"));
		assertEquals("手法专业", first.getString("remarkNames"));
		com.eldelix.activity.personal.MineCommentActivity mine = Robolectric.buildActivity(
				com.eldelix.activity.personal.MineCommentActivity.class).setup().get();
		android.widget.ListView comments = (android.widget.ListView) mine.findViewById(R.id.listView);
		// Two comments: the new one and one the server already held for user 1.
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("2016060720005", ((TextView) comments.getAdapter().getView(0, null, comments)
				.findViewById(R.id.tv_orderId)).getText().toString());

		// the order is done now: a second review is refused with the server's reason
		DianPingStoreActivity b = open("2016060720005");
		b.findViewById(R.id.bt_pinglun).performClick();
		// String.valueOf turns a null toast text into "null", so the comparison is safe to run
		// before any toast appears.
		waitFor(() -> "该订单已评价".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
