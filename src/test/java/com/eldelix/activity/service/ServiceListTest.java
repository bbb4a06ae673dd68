/*
 * Exercises ServiceList's tabbed fragments, each holding its own expandable list of technicians
 * and their services. The tabs share selectSortListView, which shows a tab's options after a
 * second click on that tab. The first test reads the default order, switches to distance with the
 * farthest first and opens a detail. The second checks that each new opening loads its own city
 * and that level and category choices filter the lists. FragmentFull and FragmentLevel keep their
 * choices in static fields, which the tests reset or inspect directly.
 */
package com.eldelix.activity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.service.detail.ServiceDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ServiceList shows the city's technicians with their services, re-sorts by distance, opens ServiceDetail. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest extends StubServer {

	/**
	 * FragmentFull's lists are static and outlive an activity, so they are cleared before each
	 * test to keep one test's data out of the next.
	 */
	@Before
	public void reset() {
		FragmentFull.project_list = null;
		FragmentFull.level_list = null;
	}

	/** "name:first project" of each group in the visible tab's list. */
	private static List<String> groups(ExpandableListView list) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Only child 0 of each group is read, so each entry names a technician with their first
		// service, for example 王芳:全身经络推拿.
		for (int g = 0; g < a.getGroupCount(); g++) {
			View group = a.getGroupView(g, true, null, null);
			View child = a.getChildView(g, 0, false, null, null);
			out.add(((TextView) group.findViewById(R.id.tv_technicianName)).getText() + ":"
					+ ((TextView) child.findViewById(R.id.tv_serviceItem)).getText());
		}
		return out;
	}

	@Test
	public void groupsByTechnicianSortsByDistanceAndOpensADetail() throws Exception {
		Intent i = new Intent().putExtra("cityName", "北京");
		ServiceList a = Robolectric.buildActivity(ServiceList.class, i).setup().get();
		ExpandableListView full = (ExpandableListView) a.findViewById(R.id.full_expandableListView);
		// Seven technicians are expected for 北京 before any sort.
		waitFor(() -> full.getExpandableListAdapter().getGroupCount() == 7);
		assertEquals("[王芳:全身经络推拿, 李强:全身经络推拿, 张丽:肩颈调理, 刘伟:全身经络推拿, 陈静:精油SPA, "
				+ "赵磊:全身经络推拿, 孙梅:全身经络推拿]", groups(full).toString());
		View child = full.getExpandableListAdapter().getChildView(0, 0, false, null, null);
		assertEquals("￥168", ((TextView) child.findViewById(R.id.tv_price)).getText().toString());

		// Distance tab, then its options; "离我最远" asks the server for the farthest first.
		a.findViewById(R.id.ll_distance).performClick();
		// Idling the main looper lets the first click's tab switch settle. The second click on the
		// same tab then opens its option list.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.ll_distance).performClick();
		ListView options = (ListView) a.findViewById(R.id.selectSortListView);
		assertEquals(View.VISIBLE, options.getVisibility());
		assertEquals("离我最远", options.getAdapter().getItem(1));
		options.performItemClick(null, 1, 1);
		// The distance results live in the fragment tagged fragmentDistance, which reuses the
		// full_expandableListView id, so the view is looked up inside that fragment.
		ExpandableListView near = (ExpandableListView) a.getSupportFragmentManager()
				.findFragmentByTag("fragmentDistance").getView().findViewById(R.id.full_expandableListView);
		waitFor(() -> groups(near).get(0).startsWith("赵磊"));
		assertEquals("[赵磊:全身经络推拿, 刘伟:全身经络推拿, 孙梅:全身经络推拿, 张丽:肩颈调理, 李强:全身经络推拿, "
				+ "陈静:精油SPA, 王芳:全身经络推拿]", groups(near).toString());

		// A service row opens its detail, carrying the technician's fields.
		near.performItemClick(null, 1, 0);
		// The click at flat position 1 lands on 赵磊's first service, the row that the extra below
		// is expected to describe.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceDetail.class.getName(), next.getComponent().getClassName());
		JSONObject detail = new JSONObject(next.getStringExtra("serviceDetailJsonObject"));
		assertEquals("全身经络推拿", detail.getString("projectName"));
		assertEquals("赵磊", detail.getString("skillWorkerName"));
		assertEquals("从业2年", detail.getString("workExperience"));
	}

	/**
	 * Each tab is a fragment found by its tag, and the list id differs by fragment type, so both
	 * are passed in.
	 */
	private static ExpandableListView list(ServiceList a, String tag, int id) {
		return (ExpandableListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
	}

	@Test
	public void aSecondOpeningShowsItsCityAndPicksALevelAndACategory() throws Exception {
		ServiceList beijing = Robolectric.buildActivity(ServiceList.class, new Intent().putExtra("cityName", "北京")).setup().get();
		// The 北京 opening is fully loaded first, so the 上海 opening has to replace that data rather
		// than inherit it.
		waitFor(() -> list(beijing, "fragmentOrder", R.id.full_expandableListView).getExpandableListAdapter().getGroupCount() == 7);
		ServiceList a = Robolectric.buildActivity(ServiceList.class, new Intent().putExtra("cityName", "上海")).setup().get();
		waitFor(() -> groups(list(a, "fragmentOrder", R.id.full_expandableListView)).equals(java.util.Arrays.asList("周杰:全身经络推拿")));

		ListView options = (ListView) a.findViewById(R.id.selectSortListView);
		a.findViewById(R.id.ll_level).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> list(a, "fragmentLevel", R.id.level_expandableListView).getExpandableListAdapter().getGroupCount() == 1);
		a.findViewById(R.id.ll_level).performClick();
		assertEquals("特级", options.getAdapter().getItem(1));
		// The static array reference is kept so the wait below can tell a new filtered reply from
		// the unfiltered one by identity.
		Object unfiltered = FragmentLevel.ServerArry;
		options.performItemClick(null, 1, 1);
		// Its reply resets the tabs (message 100), so the next tab waits for it.
		waitFor(() -> "特级".equals(FragmentLevel.grade) && FragmentLevel.ServerArry != unfiltered
				&& list(a, "fragmentLevel", R.id.level_expandableListView).getExpandableListAdapter().getGroupCount() == 1);

		// The full tab is opened only after the level reply has landed, because that reply resets
		// the tabs.
		a.findViewById(R.id.ll_full).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("全身经络推拿", options.getAdapter().getItem(1));
		options.performItemClick(null, 1, 1);
		waitFor(() -> "全身经络推拿".equals(FragmentFull.name));

		// the next opening starts with no level: 足底反射疗法 lists every technician who offers it
		ServiceList again = Robolectric.buildActivity(ServiceList.class, new Intent().putExtra("cityName", "北京")).setup().get();
		// The list is taken from the fragmentOrder fragment, as in the first test, and must again
		// show all 7 technicians.
		ExpandableListView full = list(again, "fragmentOrder", R.id.full_expandableListView);
		waitFor(() -> full.getExpandableListAdapter().getGroupCount() == 7);
		again.findViewById(R.id.ll_full).performClick();
		ListView categories = (ListView) again.findViewById(R.id.selectSortListView);
		// The options are searched by text and the matching index is clicked.
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			if ("足底反射疗法".equals(categories.getAdapter().getItem(i))) {
				categories.performItemClick(null, i, i);
			}
		}
		waitFor(() -> groups(full).size() < 7);
		// The regex removes each ":service" suffix up to the next comma or bracket, so "[李强:x,
		// 张丽:y]" becomes "[李强, 张丽]".
		assertEquals("[李强, 张丽, 刘伟, 孙梅]", groups(full).toString().replaceAll(":[^,\\]]*", ""));
	}
}
