/*
 * Drives the technician list screen against the stub server and checks how it orders and filters
 * technicians. The setup fixes a city and coordinates and resets a static sort type. The test then
 * reads each tab's list through its fragment tag and compares the order of the rendered names. It
 * also switches tabs, applies a level filter, and checks that tapping a row starts the detail
 * screen with that technician's JSON. The MyApplication and FragmentOrder fields are static and
 * outlive a single test, so they are set before each one.
 */
package com.eldelix.activity.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TechnicianList shows the city's technicians by orders, by score and level, by distance; a row opens one. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianListTest extends StubServer {

	/**
	 * Runs before every test because these static fields keep whatever an earlier test or screen
	 * left in them; orderByType goes back to -1 so the first query is not shaped by a stale sort
	 * choice.
	 */
	@Before
	public void city() {
		MyApplication.cityCode = "110100";
		MyApplication.longitude = "116.40";
		MyApplication.latitude = "39.90";
		FragmentOrder.orderByType = -1;
	}

	/**
	 * Each row is inflated fresh with getView(i, null, null) instead of read from the ListView's
	 * children, so rows that were never laid out are still counted; an empty adapter gives an
	 * empty list.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, null).findViewById(R.id.tv_technicianName)).getText().toString());
		}
		return out;
	}

	/**
	 * The fragment's getView() is null until its transaction has run, so after a tab click the
	 * caller idles the main looper before calling this.
	 */
	private static ListView list(TechnicianList a, String tag) {
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	@Test
	public void sortsByOrdersThenScoreAndARowOpensTheTechnician() throws Exception {
		TechnicianList a = Robolectric.buildActivity(TechnicianList.class, new Intent()).setup().get();
		ListView byOrders = list(a, "fragmentOrder");
		// The adapter is filled from an asynchronous server reply, so the order is compared only
		// once at least one row has arrived.
		waitFor(() -> byOrders.getAdapter().getCount() > 0);
		assertEquals("[刘伟, 王芳, 李强, 陈静, 孙梅, 张丽, 赵磊]", names(byOrders).toString());

		a.findViewById(R.id.ll_level).performClick();
		// The tab click commits a fragment transaction that runs only when the main looper is
		// idled; without this the fragment for the level tag would not be found yet.
		shadowOf(Looper.getMainLooper()).idle();
		ListView byScore = list(a, "fragmentLevel");
		waitFor(() -> byScore.getAdapter().getCount() > 0);
		assertEquals("[王芳, 张丽, 刘伟, 李强, 陈静, 孙梅, 赵磊]", names(byScore).toString());
		// Switching tabs opens the choices; the levels come from the groups' grades in the first answer.
		ListView options = (ListView) a.findViewById(R.id.selectSortListView);
		assertEquals(View.VISIBLE, options.getVisibility());
		assertEquals("特级", options.getAdapter().getItem(0));
		assertEquals("高级", options.getAdapter().getItem(1));

		// Position 1 in score order is the second name in the list asserted above, which is the
		// name the detail intent must carry.
		byScore.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TechnicianDetail2.class.getName(), next.getComponent().getClassName());
		assertEquals("张丽", new org.json.JSONObject(next.getStringExtra("skillWorker")).getString("skillWorkerName"));

		// 高级 lists that level only; then 离我最近 lists the nearest of it first.
		options.performItemClick(null, 1, 1);
		// Picking a level sends a new query, so the test waits for the exact filtered list rather
		// than a non-empty one, which would already hold before the reply.
		waitFor(() -> names(byScore).toString().equals("[张丽, 李强, 孙梅, 赵磊]"));
		a.findViewById(R.id.ll_distance).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView byDistance = list(a, "fragmentDistance");
		// The distance tab keeps the level chosen on the score tab, so it shows the same four
		// technicians before the distance choice is applied.
		waitFor(() -> byDistance.getAdapter().getCount() == 4);
		options.performItemClick(null, 0, 0);
		waitFor(() -> names(byDistance).toString().equals("[张丽, 孙梅, 李强, 赵磊]"));

		// the next opening starts with no level chosen
		ListView again = list(Robolectric.buildActivity(TechnicianList.class, new Intent()).setup().get(), "fragmentOrder");
		waitFor(() -> again.getAdapter().getCount() > 0);
		// Seven is the unfiltered count seen first on the orders tab, so this shows that the level
		// chosen above did not stay with the new screen.
		assertEquals(7, again.getAdapter().getCount());
	}
}
