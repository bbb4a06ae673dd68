/*
 * Opens the search screen with a keyWords extra and checks the three store results and the summary
 * line. It then retypes the search box to look up technicians, once with the technician button and
 * once with the keyboard's send action. A name with no match is expected to show the
 * empty-technician layout.
 */
package com.eldelix.activity.seach;

import static com.eldelix.activity.go_to_store.StoreRows.field;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.go_to_store.StoreRows;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find stores and store technicians by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchAtyTest extends StubServer {

	@Before
	public void city() {
		StoreRows.beijing();
	}

	@Test
	public void findsStoresThenTechniciansByName() throws Exception {
		SearchAty a = Robolectric.buildActivity(SearchAty.class, new Intent().putExtra("keyWords", "华夏")).setup().get();
		int shops = R.id.expandableListView_searchShop;
		// Stores and technicians have separate expandable lists, so rows are counted by list id.
		waitFor(() -> StoreRows.rows(a, shops).getCount() == 3);
		assertEquals(Arrays.asList("501", "504", "502"), field(a, shops, "storeID"));
		assertEquals("共搜索到 3 家店铺", ((TextView) a.findViewById(R.id.tv_searchResult)).getText().toString());

		EditText box = (EditText) a.findViewById(R.id.edt_store_search);
		box.setText("李");
		a.findViewById(R.id.tv_searchjishi).performClick();
		int techs = R.id.expandableListView_searchJishi;
		waitFor(() -> StoreRows.rows(a, techs).getCount() == 1);
		assertEquals(Arrays.asList("李娜"), field(a, techs, "skillWorkerName"));

		box.setText("没有这个人");
		// IME_ACTION_SEND submits the new text from the keyboard, without the technician button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> a.findViewById(R.id.layout_null_tech_bg).getVisibility() == View.VISIBLE);
	}
}
