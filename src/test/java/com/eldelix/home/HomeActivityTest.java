/*
 * Runs HomeActivity from the start, through its four tabs, to the exit. Tabs are fragments found
 * by tag, and the one left behind is hidden rather than removed, which the isHidden checks rely
 * on. chosenCity() writes the three preferences the city picker saves, so a test can start on a
 * known city. reset() clears MyApplication's static city fields and FirstFragment.conn, which
 * would otherwise carry over from the previous test. The last test sets no city, so its first
 * start goes to the picker.
 */
package com.eldelix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.service.detail.ServiceDetail2;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.FirstFragment;
import com.eldelix.fragment.FragmentPersonalCenter;
import com.eldelix.fragment.FragmentQiYe;
import com.eldelix.fragment.FragmentVisit;
import com.eldelix.fragment.index.SelectCityActivity;
import com.eldelix.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the four tabs, the visit tab of a closed city, back -> exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends StubServer {
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		MyApplication.city = MyApplication.cityCode = MyApplication.openStatus = "";
		FirstFragment.conn = null;
	}

	/** The city a user chose before (what the city picker saves). */
	static void chosenCity(Application app, String name, String code, String openStatus) {
		CommonUtil.saveStringOfSharedPreferences(app, "SELECTED_CITY", name);
		CommonUtil.saveStringOfSharedPreferences(app, "SELECTED_CITYCODE", code);
		CommonUtil.saveStringOfSharedPreferences(app, "OPENSTATUS", openStatus);
	}

	private static String name(ListView techs, int row) {
		// row counts data rows only. Adding the header count makes row 0 the first technician,
		// read as the skillWorkerName of its JSONObject item.
		return ((org.json.JSONObject) techs.getAdapter().getItem(techs.getHeaderViewsCount() + row)).optString("skillWorkerName");
	}

	private static Fragment tab(FragmentActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void startsOnTheHomeTabAndSwitchesTabs() throws Exception {
		chosenCity(app, "北京", "110100", "0");
		// The package's launch intent makes this a start as from the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.eldelix");
		final HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		final ViewPager banners = (ViewPager) home.findViewById(R.id.first_viewPager);
		waitFor(() -> banners.getAdapter().getCount() == 2);
		assertEquals("北京", ((TextView) home.findViewById(R.id.tv_first_city_select)).getText().toString());

		home.findViewById(R.id.tv_home_visit).performClick();
		waitFor(() -> tab(home, "fragmentVisit") instanceof FragmentVisit && ((ListView) tab(home, "fragmentVisit")
				.getView().findViewById(R.id.lv_fuwu)).getAdapter().getCount() == 4);
		assertTrue(tab(home, "firstFragment").isHidden());
		assertEquals("北京", ((TextView) tab(home, "fragmentVisit").getView().findViewById(R.id.tv_cityName)).getText().toString());
		shadowOf((ListView) home.findViewById(R.id.lv_fuwu)).performItemClick(0);
		assertEquals(ServiceDetail2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tv_xuanjishi).performClick();
		final ListView techs = (ListView) home.findViewById(R.id.lv_jishi);
		// The list is wrapped in a HeaderViewListAdapter, so the seven technicians are counted on
		// the inner adapter, without header or footer rows.
		waitFor(() -> ((HeaderViewListAdapter) techs.getAdapter()).getWrappedAdapter().getCount() == 7);
		// 订单最多 sorts by orders, fewest first on the first tap; 级别 puts the 特级 first.
		home.findViewById(R.id.ll_order).performClick();
		// There are seven rows, so index 6 is the last: 赵磊, with the fewest orders, comes first
		// and 刘伟 comes last.
		waitFor(() -> "赵磊".equals(name(techs, 0)) && "刘伟".equals(name(techs, 6)));
		home.findViewById(R.id.ll_level).performClick();
		waitFor(() -> "王芳".equals(name(techs, 0)) && "刘伟".equals(name(techs, 1)) && "陈静".equals(name(techs, 2)));

		home.findViewById(R.id.tv_home_qiye).performClick();
		// Tab switches commit fragment transactions. Idling the main looper runs them before the
		// tags are looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(tab(home, "fragmentQiYe") instanceof FragmentQiYe);
		assertTrue(tab(home, "fragmentVisit").isHidden());
		home.findViewById(R.id.iv_kefu).performClick();
		// The kefu icon first shows an AlertDialog. Only its positive button starts the activity
		// for tel:4000000000.
		android.app.AlertDialog call = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());

		home.findViewById(R.id.tv_home_wode).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(tab(home, "fragmentPersonalCenter") instanceof FragmentPersonalCenter);
		assertTrue(tab(home, "fragmentQiYe").isHidden());

		home.findViewById(R.id.tv_home_first).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(tab(home, "firstFragment").isHidden());
	}

	@Test
	public void aCityNotOpenForVisitsKeepsTheVisitTabShut() throws Exception {
		// With open status 1, tapping the visit tab only shows the not_openVisit_tips toast, and
		// no fragmentVisit is ever added.
		chosenCity(app, "深圳", "440300", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_home_visit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.not_openVisit_tips), ShadowToast.getTextOfLatestToast());
		assertNull(tab(home, "fragmentVisit"));
	}

	@Test
	public void aRecreatedHomeReusesItsRestoredTab() throws Exception {
		chosenCity(app, "北京", "110100", "0");
		// recreate() destroys the activity and rebuilds it from its saved state. A single child in
		// R.id.content shows the restored tab fragment was reused, not stacked beside a new one.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void backAsksThenExitActivityEndsTheApp() throws Exception {
		// First start: no city yet, so the home tab binds the location service and opens the picker.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertEquals(SelectCityActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Back does not leave at once. It shows the quit dialog with
		// common_quit_application_message.
		home.onBackPressed();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.common_quit_application_message),
				((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.pc_confirm).performClick();
		Intent exit = shadowOf(home).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(home.isFinishing());

		ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).create().get();
		// ExitActivity finishes itself during create().
		assertTrue(exitActivity.isFinishing());
		// HomeActivity and FirstFragment both unbind the location service connection: only once.
		android.content.ServiceConnection conn = FirstFragment.conn;
		// Destroying home runs its teardown. The unbound list must hold conn exactly once, so a
		// second unbind would show up as a duplicate entry.
		controller.pause().stop().destroy();
		assertEquals(java.util.Collections.singletonList(conn), shadowOf(app).getUnboundServiceConnections());
	}
}
