/*
 * Checks the visit-service list for two city codes, each set on MyApplication before its activity
 * is built. For each it checks the row count and one row's name, and for the first also the price,
 * duration and banner page count. A row click must start ServiceDetail2 with the row's servID in
 * its JSON extra.
 */
package com.eldelix.activity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.service.detail.ServiceDetail2;
import com.eldelix.base.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The visit services of the current city with their banner; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ServiceList_VisitTest extends StubServer {

	/**
	 * Inflates row i afresh with getView and returns its service name text.
	 */
	private static String name(ListView lv, int i) {
		View row = lv.getAdapter().getView(i, null, lv);
		return ((TextView) row.findViewById(R.id.tv_fuwuName)).getText().toString();
	}

	@Test
	public void listsTheCitysServicesWithBannerAndOpensARow() throws Exception {
		MyApplication.cityCode = "110100";
		ServiceList_Visit a = Robolectric.buildActivity(ServiceList_Visit.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_visit_service);
		// The wait only checks that data arrived. The exact count is asserted afterwards, so a
		// wrong count fails at once instead of timing out.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("肩颈调理", name(lv, 1));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("128元", ((TextView) row.findViewById(R.id.tv_gaoji_jiage)).getText().toString());
		assertEquals("45分钟", ((TextView) row.findViewById(R.id.tv_shijian)).getText().toString());
		// the banner holds the hot services' images
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());

		// The row view and position 1 both refer to the second service, so the extra must carry
		// servID 102.
		lv.performItemClick(row, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceDetail2.class.getName(), next.getComponent().getClassName());
		assertEquals("102", new JSONObject(next.getStringExtra("serviceDetailJsonObject")).getString("servID"));

		// another city offers another set
		MyApplication.cityCode = "310100";
		// The code is changed before the second build, which is what selects the other city's
		// list.
		ServiceList_Visit b = Robolectric.buildActivity(ServiceList_Visit.class).setup().get();
		ListView lv2 = (ListView) b.findViewById(R.id.lv_visit_service);
		waitFor(() -> lv2.getAdapter().getCount() > 0);
		assertEquals(5, lv2.getAdapter().getCount());
		assertEquals("小儿推拿", name(lv2, 4));
	}
}
