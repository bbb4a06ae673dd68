/*
 * Walks the store-technician screens end to end under Robolectric: the nearby list, filtered to
 * women, then a row's detail, then the reviews. Robolectric records a started activity instead of
 * launching it, so each next screen is built from the intent the previous one started. Each list
 * fills asynchronously, so its row count is awaited through StoreRows before anything is read.
 */
package com.eldelix.activity.go_to_store;

import static com.eldelix.activity.go_to_store.StoreRows.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.adapter.Technician_Group_GoToStoreAdapter_Test;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Store technicians nearby by sex -> a technician's detail and services -> the technician's reviews. */
@RunWith(RobolectricTestRunner.class)
public class StoreTechnicianTest extends StubServer {

	@Before
	public void city() {
		// Every test starts from the same city and position, so the nearest-first order the
		// assertions expect holds.
		StoreRows.beijing();
	}

	@Test
	public void nearbyWomenThenDetailThenReviews() throws Exception {
		S4_NearTechnican_Aty near = Robolectric.buildActivity(S4_NearTechnican_Aty.class).setup().get();
		int list = R.id.ListView_goToShop_tech;
		// Six rows is the unfiltered count, before the sex filter is tapped.
		waitFor(() -> StoreRows.rows(near, list).getCount() == 6);
		assertEquals("706", field(near, list, "skillWorkerID").get(0)); // 国贸 store is nearest
		near.findViewById(R.id.ll_woman_tech).performClick();
		// The women filter leaves four of the six rows, and the nearest one still comes first.
		waitFor(() -> field(near, list, "skillWorkerID").equals(Arrays.asList("706", "701", "703", "704")));

		Technician_Group_GoToStoreAdapter_Test rows = (Technician_Group_GoToStoreAdapter_Test) StoreRows.rows(near, list);
		// getView with a null convertView inflates a fresh row. Its layout_tech click starts the
		// detail screen, so index 1, the second woman, yields worker 701.
		rows.getView(1, null, new ListView(near)).findViewById(R.id.layout_tech).performClick();
		Intent next = shadowOf(near).getNextStartedActivity();
		assertEquals("701", next.getStringExtra("skillWorker"));

		TechnicianDetailStore detail = Robolectric.buildActivity(TechnicianDetailStore.class, next).setup().get();
		waitFor(() -> StoreRows.rows(detail, R.id.lv_jishifuwu).getCount() == 3);
		assertEquals("李娜", ((TextView) detail.findViewById(R.id.tv_technicianName)).getText().toString());
		assertEquals("华夏良子三里屯店", ((TextView) detail.findViewById(R.id.tv_suoshudianpu)).getText().toString());
		// The technician's grade (特级) prices her services.
		assertEquals("158", field(detail, R.id.lv_jishifuwu, "servPrice").get(0));

		detail.findViewById(R.id.rl_pingfen1).performClick();
		Intent reviews = shadowOf(detail).getNextStartedActivity();
		TechnicianPingLunStore r = Robolectric.buildActivity(TechnicianPingLunStore.class, reviews).setup().get();
		waitFor(() -> StoreRows.rows(r, R.id.lv_pinglun).getCount() == 2);
		assertEquals(Arrays.asList("王先生", "赵小姐"), field(r, R.id.lv_pinglun, "nickname"));
	}
}
