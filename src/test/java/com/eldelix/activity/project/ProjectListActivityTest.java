/*
 * Opens the project list with an empty positionID, then drives its two popups. The sort popup
 * reorders the rows and the position popup narrows them, each judged by the servID column read
 * through StoreRows.field. Finally the first data row is clicked and the started intent is checked
 * for its service and store IDs. StoreRows.beijing() runs before each test to set the city.
 */
package com.eldelix.activity.project;

import static com.eldelix.activity.go_to_store.StoreRows.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.activity.go_to_store.StoreRows;
import com.eldelix.util.ProjectFilterPopWindows;
import com.eldelix.util.ProjectPopWindows;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Store service items of the city by body position, sorted; a row opens the service. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest extends StubServer {
	private static final int LIST = R.id.lv_project;

	@Before
	public void city() {
		StoreRows.beijing();
	}

	@Test
	public void positionsAndSortsAndARowOpensTheService() throws Exception {
		Intent i = new Intent().putExtra("positionID", "").putExtra("positionName", "全部服务");
		ProjectListActivity a = Robolectric.buildActivity(ProjectListActivity.class, i).setup().get();
		// Seven rows are expected while no position is chosen.
		waitFor(() -> StoreRows.rows(a, LIST).getCount() == 7);

		a.findViewById(R.id.tv_filter).performClick();
		// The sort options live in the popup content held by the ProjectFilterPopWindows
		// singleton, not in the activity's own views, so they are looked up there.
		ListView sorts = (ListView) ProjectFilterPopWindows.getInstance().mPopupWindow.getContentView().findViewById(R.id.store_service_sortType_lv);
		sorts.performItemClick(null, 2, 2); // price low
		waitFor(() -> field(a, LIST, "servID").get(0).equals("607"));

		a.findViewById(R.id.tv_projectName).performClick();
		// The position popup is waited for before its list is read, because mPopupWindow can still
		// be null or hidden right after the click.
		waitFor(() -> ProjectPopWindows.getInstance().mPopupWindow != null && ProjectPopWindows.getInstance().mPopupWindow.isShowing());
		ListView positions = (ListView) ProjectPopWindows.getInstance().mPopupWindow.getContentView().findViewById(R.id.store_service_sortType_lv);
		assertEquals(4, positions.getAdapter().getCount());
		positions.performItemClick(null, 2, 2); // 足部
		waitFor(() -> field(a, LIST, "servID").equals(Arrays.asList("607", "605", "602")));
		assertEquals("足部", ((TextView) a.findViewById(R.id.tv_projectName)).getText().toString());

		ListView list = (ListView) a.findViewById(LIST);
		// Header rows come first in ListView positions, so getHeaderViewsCount() is the index of
		// the first data row. After the filter that row is 607.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(S_ServiceDetail_InStore.class.getName(), next.getComponent().getClassName());
		assertEquals("607", next.getStringExtra("servID"));
		assertEquals("504", next.getStringExtra("storeID"));
	}
}
