/*
 * Builds the detail screen from a JSON service object and checks its header fields. It then
 * selects the second indicator tab and reads the review list from that tab's fragment. Each review
 * row's tv_mobile text is collected so the whole order can be compared as one string.
 */
package com.eldelix.activity.service.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.fragment.indicator.TitleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ServiceDetail (IndicatorFragmentActivity) shows the service and, on its second tab, the technician's reviews. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest extends StubServer {

	@Test
	public void showsTheServiceAndTheReviewsTab() throws Exception {
		JSONObject service = new JSONObject().put("projectName", "肩颈调理").put("skillWorkerID", "201")
				.put("skillWorkerName", "王芳").put("skillGrade", "特级").put("price", "128").put("timeLong", "45分钟");
		Intent i = new Intent().putExtra("serviceDetailJsonObject", service.toString());
		ServiceDetail a = Robolectric.buildActivity(ServiceDetail.class, i).setup().get();
		assertEquals("肩颈调理", ((TextView) a.findViewById(R.id.tv_serviceItem)).getText().toString());
		assertEquals("￥128", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());

		TitleIndicator tabs = (TitleIndicator) a.findViewById(R.id.pagerindicator);
		assertEquals(2, tabs.getTabCount());
		// The tab title is compared with the string resource, so the check follows the resource
		// text instead of a literal.
		TextView reviewsTab = (TextView) tabs.getChildAt(1).findViewById(R.id.tab_title);
		assertEquals(a.getString(R.string.technician_detail_comment), reviewsTab.getText().toString());
		tabs.getChildAt(1).performClick();
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this tag
		// finds the page at position 1, the reviews.
		ListView list = (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
				.getView().findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int n = 0; n < adapter.getCount(); n++) {
			rows.add(((TextView) adapter.getView(n, null, null).findViewById(R.id.tv_mobile)).getText().toString());
		}
		assertEquals("[陈小姐, 王女士, 李先生, 小艾]", rows.toString());
	}
}
