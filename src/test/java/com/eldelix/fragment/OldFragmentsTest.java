/*
 * Logs in before each test, then hosts each older fragment in a bare FragmentActivity and checks
 * what its lists, labels and clicks show. login() stores the user JSON and the login flag in
 * MyApplication before the host activity is built, so fragments that read the user when they are
 * created find one. show() commits a fragment and drains the main looper so its views exist before
 * the test reads them. texts() renders every adapter row to read one label per row.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;
import com.eldelix.net.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older fragments nothing starts (FragmentIndex2, FragmentOrder, FragmentMyEldeLix) and ScanResult_Aty. */
@RunWith(RobolectricTestRunner.class)
public class OldFragmentsTest extends StubServer {

	/**
	 * The activity every fragment is added to. login() rebuilds it for each test, so nothing
	 * carries over between tests.
	 */
	private FragmentActivity host;

	@Before
	public void login() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", "13800000000");
		p.put("password", "123456");
		// The login request is executed directly and its JSON is stored, so the fragments see a
		// logged-in user without the login screen. This must run before the host is built.
		MyApplication.setUserJSON(new HttpRequest("user/login", p, RuntimeEnvironment.getApplication()).execute().getJson());
		MyApplication.setLoginFlag(true);
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	private <F extends Fragment> F show(F fragment) {
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() only schedules the transaction. Idling the main looper runs it, so getView() is
		// not null when show() returns.
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private static List<String> texts(ListAdapter a, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is inflated fresh with no convertView or parent, so this reads what the
			// adapter would draw, not the views on screen. A row with no view of that id throws a
			// NullPointerException here.
			out.add(((TextView) a.getView(i, null, null).findViewById(id)).getText().toString());
		}
		return out;
	}

	@Test
	public void index2ShowsTheCitysServicesAndATechnicianRowOpensItsTechnician() throws Exception {
		View index = show(new FragmentIndex2()).getView();
		ListView services = (ListView) index.findViewById(R.id.lv_fuwu);
		// The condition waits only for a non-empty list, so the exact list below assumes all four
		// rows arrive together.
		waitFor(() -> services.getAdapter().getCount() > 0);
		assertEquals("[全身经络推拿, 肩颈调理, 足底反射疗法, 精油SPA]", texts(services.getAdapter(), R.id.tv_fuwuName).toString());

		ListView techs = (ListView) index.findViewById(R.id.lv_jishi);
		index.findViewById(R.id.tv_xuanjishi).performClick();
		// Waiting for more than two rows rather than one leaves room for header and footer rows
		// the adapter may count.
		waitFor(() -> techs.getAdapter().getCount() > 2);
		int first = techs.getHeaderViewsCount();
		// first is the first data row after the headers. Passing it as both position and id clicks
		// that technician.
		techs.performItemClick(null, first, first);
		// The technician is handed to the next activity as the toString() of the clicked item, in
		// the skillWorker extra.
		assertEquals(techs.getAdapter().getItem(first).toString(),
				shadowOf(host).getNextStartedActivity().getStringExtra("skillWorker"));
	}

	@Test
	public void orderTabsListTheUsersOrders() throws Exception {
		FragmentOrder orders = show(new FragmentOrder());
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<index>, so page 0, the
		// all-orders tab, is found by that tag.
		ListView all = (ListView) host.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.listView);
		waitFor(() -> all.getAdapter().getCount() > 2);
		// XListView wraps the rows between its header and footer.
		assertEquals(4, all.getAdapter().getCount() - 2);
		orders.getIndicator().getChildAt(1).performClick();
		ListView unpaid = (ListView) host.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.listView);
		// A count of three is one order plus the header and footer, by the same wrapping as above.
		waitFor(() -> unpaid.getAdapter().getCount() == 3);
	}

	@Test
	public void myEldeLixShowsTheLoggedInUser() throws Exception {
		FragmentMyEldeLix mine = show(new FragmentMyEldeLix());
		// The login number is shown masked: the first three and last four digits stay, and the
		// middle four become stars.
		assertEquals("138****0000", ((TextView) mine.getView().findViewById(R.id.tvUserName)).getText().toString());
		assertEquals("500", ((TextView) mine.getView().findViewById(R.id.tvYuE)).getText().toString());
	}

	@Test
	public void scanResultOpensTheUrl() {
		String url = "http://127.0.0.1:8089/img/scan.png";
		// The URL reaches the activity only through the URL extra. setup() runs onCreate, which
		// must load the URL into webView1 for the shadow to record it.
		ScanResult_Aty a = Robolectric.buildActivity(ScanResult_Aty.class, new Intent().putExtra("URL", url)).setup().get();
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
