/*
 * Drives the store detail screen against the stub server. Its service list filters by body-part
 * tab, and its technician list loads behind a checkbox and filters by sex tab. The store's profile
 * leads to a photo grid and a reviews list. Every test starts from open, which waits for the first
 * service rows, because they arrive from a background request answered on the main looper.
 */
package com.eldelix.activity.go_to_store;

import static com.eldelix.activity.go_to_store.StoreRows.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.util.ImagePopWindows;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A store's services by body part, technicians by sex, profile with photos, reviews. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest extends StubServer {

	@Before
	public void city() {
		// Each test runs with the city that StoreRows sets, before any screen is built.
		StoreRows.beijing();
	}

	private static S201_StoreDetail_Aty open(String storeID) throws Exception {
		S201_StoreDetail_Aty a = Robolectric.buildActivity(S201_StoreDetail_Aty.class, new Intent().putExtra("storeID", storeID)).setup().get();
		// The first rows only appear after a background reply, so tests that read them would
		// otherwise see an empty list.
		waitFor(() -> StoreRows.rows(a, R.id.lv_store_service).getCount() > 0);
		return a;
	}

	@Test
	public void servicesByBodyPartAndTechniciansBySex() throws Exception {
		S201_StoreDetail_Aty a = open("501");
		assertEquals("华夏良子三里屯店", ((TextView) a.findViewById(R.id.tv_StoreName)).getText().toString());
		assertEquals(3, StoreRows.rows(a, R.id.lv_store_service).getCount());
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rg_service_tab);
		assertEquals(4, tabs.getChildCount()); // 全部, 肩颈, 足部, 全身
		RadioButton foot = (RadioButton) tabs.getChildAt(2);
		assertEquals("足部", foot.getText().toString());
		// Checking the foot tab filters the three loaded services to one, locally and without a
		// new wait.
		foot.setChecked(true);
		assertEquals(Arrays.asList("足底按摩"), field(a, R.id.lv_store_service, "serviceName"));

		((CheckBox) a.findViewById(R.id.cx_store_tech)).setChecked(true);
		// Ticking the technician box starts a request, so the list is only read once its three
		// rows are in.
		waitFor(() -> StoreRows.rows(a, R.id.lv_store_tech).getCount() == 3);
		a.findViewById(R.id.layout_tech_tab_man).performClick();
		waitFor(() -> field(a, R.id.lv_store_tech, "skillWorkerName").equals(Arrays.asList("张伟")));
	}

	@Test
	public void anEarlierSexTabsReplyIsNotReadThroughTheNewerRequest() throws Exception {
		S201_StoreDetail_Aty a = open("501");
		((CheckBox) a.findViewById(R.id.cx_store_tech)).setChecked(true);
		waitFor(() -> StoreRows.rows(a, R.id.lv_store_tech).getCount() == 3);
		// The male tab's reply arrives while the female request is still held. The list must end
		// with the female rows only, so the earlier reply must not overwrite them.
		earlierReplyWhileNewerWaits(a.findViewById(R.id.layout_tech_tab_man), a.findViewById(R.id.layout_tech_tab_woman));
		waitFor(() -> field(a, R.id.lv_store_tech, "sex").equals(Arrays.asList("女", "女")));
	}

	@Test
	public void sexWithoutTechniciansEmptiesTheList() throws Exception {
		S201_StoreDetail_Aty a = open("503");
		((CheckBox) a.findViewById(R.id.cx_store_tech)).setChecked(true);
		// Store 503 has a single technician and no men, so the male tab must leave zero rows
		// rather than keep the old one.
		waitFor(() -> StoreRows.rows(a, R.id.lv_store_tech).getCount() == 1);
		a.findViewById(R.id.layout_tech_tab_man).performClick();
		waitFor(() -> StoreRows.rows(a, R.id.lv_store_tech).getCount() == 0);
	}

	@Test
	public void profilePhotosAndReviews() throws Exception {
		S201_StoreDetail_Aty a = open("501");
		a.findViewById(R.id.layout_store_info).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		S202_StoreInfo_Aty profile = Robolectric.buildActivity(S202_StoreInfo_Aty.class, info).setup().get();
		// The profile shows a photo count of 2, which the grid built from the environment row's
		// intent (type 0) must match.
		assertEquals("2张", ((TextView) profile.findViewById(R.id.tv_store_enviroment)).getText().toString());
		profile.findViewById(R.id.layout_store_enviroment).performClick();
		Intent photos = shadowOf(profile).getNextStartedActivity();
		assertEquals(0, photos.getIntExtra("type", -1));
		S203_Store_showImage_GridView_Aty grid = Robolectric.buildActivity(S203_Store_showImage_GridView_Aty.class, photos).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.gv_store_show_img);
		assertEquals(2, gv.getAdapter().getCount());
		gv.getAdapter().getView(1, null, gv).findViewById(R.id.iv_store_gridview_item).performClick();
		assertTrue(ImagePopWindows.getInstance().mPopupWindow.isShowing());
		// Leaves the grid so that the later taps go to the store screen a.
		grid.onBackPressed();

		a.findViewById(R.id.rl_pingfen1).performClick();
		Intent reviews = shadowOf(a).getNextStartedActivity();
		assertEquals(S202_StoreAppraiseAty.class.getName(), reviews.getComponent().getClassName());
		S202_StoreAppraiseAty r = Robolectric.buildActivity(S202_StoreAppraiseAty.class, reviews).setup().get();
		// The count label is checked only after all four reviews have loaded.
		waitFor(() -> StoreRows.rows(r, R.id.lv_store_pinglun).getCount() == 4);
		assertEquals("(4)", ((TextView) r.findViewById(R.id.tv_store_pinglunshu)).getText().toString());
		assertEquals("王先生", field(r, R.id.lv_store_pinglun, "nickname").get(0));
	}
}
