/*
 * Lists the city's stores nearest first and opens a store from a row. The sort popup and the
 * area-and-district popup, both shared instances, requery the list, and the header labels follow
 * the last pick. The second test runs one sort and then two area filters on the same screen, and
 * the filters' expected orders assume the review sort stays active.
 */
package com.eldelix.activity.go_to_store;

import static com.eldelix.activity.go_to_store.StoreRows.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.adapter.Shop_Group_GoToStoreAdapter_Test;
import com.eldelix.util.AreaDistrictPopWindows;
import com.eldelix.util.StorePopWindows;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city's stores, nearest first, with the sort and area/district filters; a row opens its store. */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest extends StubServer {
	/**
	 * The list view id that every wait and field read in this test uses.
	 */
	private static final int LIST = R.id.ListView_goToShop;

	@Before
	public void city() {
		StoreRows.beijing();
	}

	private static S2_StoreList_Aty open() throws Exception {
		// Type 0 opens the full list of the city's stores.
		S2_StoreList_Aty a = Robolectric.buildActivity(S2_StoreList_Aty.class, new Intent().putExtra("type", 0)).setup().get();
		// Waits for all four of the city's stores before any check.
		waitFor(() -> StoreRows.rows(a, LIST).getCount() == 4);
		return a;
	}

	@Test
	public void nearestFirstAndARowOpensTheStore() throws Exception {
		S2_StoreList_Aty a = open();
		// Nearest first: 503, 501, 504, 502.
		assertEquals(Arrays.asList("503", "501", "504", "502"), field(a, LIST, "storeID"));
		Shop_Group_GoToStoreAdapter_Test rows = (Shop_Group_GoToStoreAdapter_Test) StoreRows.rows(a, LIST);
		// Builds the first row in a throwaway ListView parent, because the click target is a
		// layout inside the row, not the list item.
		View row = rows.getView(0, null, new ListView(a));
		assertEquals("悦榕轩国贸店", ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());
		row.findViewById(R.id.layout_shop).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(S201_StoreDetail_Aty.class.getName(), next.getComponent().getClassName());
		assertEquals("503", next.getStringExtra("storeID"));
	}

	@Test
	public void sortByReviewsThenFilterByArea() throws Exception {
		S2_StoreList_Aty a = open();
		a.findViewById(R.id.tv_appraiseHigh).performClick();
		ListView sorts = (ListView) StorePopWindows.getInstance().mPopupWindow.getContentView().findViewById(R.id.store_service_sortType_lv);
		// Position 2 of the sort popup is the review sort.
		sorts.performItemClick(null, 2, 2);
		// Best reviewed gives 503, 501, 502, 504.
		waitFor(() -> field(a, LIST, "storeID").equals(Arrays.asList("503", "501", "502", "504")));
		// The sort header takes the chosen sort's label.
		assertEquals(a.getString(R.string.appraise_high), ((TextView) a.findViewById(R.id.tv_appraiseHigh)).getText().toString());

		a.findViewById(R.id.tv_nearStore).performClick();
		waitFor(() -> AreaDistrictPopWindows.getInstance().mPopupWindow != null && AreaDistrictPopWindows.getInstance().mPopupWindow.isShowing());
		// The popup's content view is kept and reused on the second opening below.
		View pop = AreaDistrictPopWindows.getInstance().mPopupWindow.getContentView();
		((ListView) pop.findViewById(R.id.listView_group)).performItemClick(null, 1, 1); // 海淀区
		ListView districts = (ListView) pop.findViewById(R.id.listView_child);
		assertEquals(3, districts.getAdapter().getCount()); // 全部, 中关村, 五道口
		// Position 0 takes the whole district: its two stores, 502 and 504.
		districts.performItemClick(null, 0, 0);
		waitFor(() -> field(a, LIST, "storeID").equals(Arrays.asList("502", "504")));
		// The area header shows the district's name.
		assertEquals("海淀区", ((TextView) a.findViewById(R.id.tv_nearStore)).getText().toString());

		a.findViewById(R.id.tv_nearStore).performClick();
		waitFor(() -> AreaDistrictPopWindows.getInstance().mPopupWindow.isShowing());
		((ListView) pop.findViewById(R.id.listView_group)).performItemClick(null, 1, 1);
		districts.performItemClick(null, 2, 2); // 五道口
		// Narrowing to one area of the district leaves store 504, and the header then shows that
		// area.
		waitFor(() -> field(a, LIST, "storeID").equals(Arrays.asList("504")));
		assertTrue(((TextView) a.findViewById(R.id.tv_nearStore)).getText().toString().equals("五道口"));
	}
}
