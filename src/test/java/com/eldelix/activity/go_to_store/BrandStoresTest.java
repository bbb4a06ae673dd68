/*
 * Walks the brand flow against the stub server: the brand grid opens one brand's store list, three
 * sort tabs reorder that brand's three stores, and a search from the list screen opens the
 * search-result screen with the typed keyword. Each screen is built by Robolectric from the Intent
 * the previous screen started, so the steps must run in this order.
 */
package com.eldelix.activity.go_to_store;

import static com.eldelix.activity.go_to_store.StoreRows.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Brands of the city -> a brand's stores in four sorts -> search by store name. */
@RunWith(RobolectricTestRunner.class)
public class BrandStoresTest extends StubServer {

	@Before
	public void city() {
		// Seeds the city before each test; the counts below (two brands, three stores, one search
		// hit) rest on this data.
		StoreRows.beijing();
	}

	@Test
	public void brandOpensItsStoresInFourSortsAndSearchFindsByName() throws Exception {
		S1_BrandShopList_Aty brands = Robolectric.buildActivity(S1_BrandShopList_Aty.class).setup().get();
		GridView grid = (GridView) brands.findViewById(R.id.gridView_shop_list);
		// The grid fills asynchronously, so clicking before both brands arrive would hit an empty
		// adapter.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(brands).getNextStartedActivity();
		assertEquals(S1_Search_BrandShopList_Aty.class.getName(), next.getComponent().getClassName());
		// The first brand passes its ID, 41, to the store-list screen as a String extra.
		assertEquals("41", next.getStringExtra("brandID"));

		S1_Search_BrandShopList_Aty stores = Robolectric.buildActivity(S1_Search_BrandShopList_Aty.class, next).setup().get();
		int list = R.id.lv_brand_shop_hotSell;
		// Waiting for the first load keeps each later wait about a reorder, not about the initial
		// fetch.
		waitFor(() -> StoreRows.rows(stores, list).getCount() == 3);
		stores.findViewById(R.id.tv_brand_near).performClick();
		// Each tab shows the same three stores in a different order: nearest gives 501, 504, 502;
		// best reviewed gives 501, 502, 504; best selling gives 502, 501, 504.
		waitFor(() -> field(stores, list, "storeID").equals(Arrays.asList("501", "504", "502")));
		stores.findViewById(R.id.tv_brand_goodAppraise).performClick();
		waitFor(() -> field(stores, list, "storeID").equals(Arrays.asList("501", "502", "504")));
		stores.findViewById(R.id.tv_brand_hotSell).performClick();
		waitFor(() -> field(stores, list, "storeID").equals(Arrays.asList("502", "501", "504")));

		EditText box = (EditText) stores.findViewById(R.id.edt_shop_brand_serach);
		box.setText("五道口");
		// The IME search action starts a new screen and does not filter this list in place.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowOf(stores).getNextStartedActivity();
		assertEquals("五道口", search.getStringExtra("keyWords"));
		S101_SearchResult_list_hAty result = Robolectric.buildActivity(S101_SearchResult_list_hAty.class, search).setup().get();
		waitFor(() -> StoreRows.rows(result, R.id.expandableListView__s101_searchShop).getCount() == 1);
		// The header reports the single matching store.
		assertEquals("共搜索到1家店铺", ((TextView) result.findViewById(R.id.tv_searchResult)).getText().toString());
	}
}
