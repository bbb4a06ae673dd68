/*
 * Opens a technician's reviews screen from a JSON extra and reads rows through the XListView's
 * wrapped adapter. The test shrinks the private page size by reflection to show that a refresh
 * loads one page and that loading more appends the next. A second technician's reviews are then
 * checked on their own.
 */
package com.eldelix.activity.technician.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.custom_widget.xlistview.XListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A technician's reviews (skill/getSkillEvaluateList), newest first, paged. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianPingLunTest extends StubServer {

	/**
	 * Returns only after the first page of reviews has arrived, so callers can count rows right
	 * away.
	 */
	private static TechnicianPingLun open(String id, String name) throws Exception {
		Intent i = new Intent().putExtra("technicianJsonObject",
				"{\"skillWorkerID\":\"" + id + "\",\"skillWorkerName\":\"" + name + "\",\"evaluateNum\":\"4\"}");
		TechnicianPingLun a = Robolectric.buildActivity(TechnicianPingLun.class, i).setup().get();
		waitFor(() -> rows(a).getCount() > 0);
		return a;
	}

	private static ListAdapter rows(TechnicianPingLun a) {
		// XListView wraps its adapter in a HeaderViewListAdapter; unwrapping it counts only review
		// rows, without header or footer views.
		return ((HeaderViewListAdapter) ((XListView) a.findViewById(R.id.lv_pinglun)).getAdapter()).getWrappedAdapter();
	}

	private static String remark(TechnicianPingLun a, int i) {
		View row = rows(a).getView(i, null, null);
		return ((TextView) row.findViewById(R.id.tv_nickname)).getText() + ":"
				+ ((TextView) row.findViewById(R.id.tv_remark)).getText();
	}

	@Test
	public void reviewsNewestFirstAndTheNextPageAppends() throws Exception {
		TechnicianPingLun a = open("201", "王芳");
		assertEquals("王芳", ((TextView) a.findViewById(R.id.tv_technicianName)).getText().toString());
		assertEquals(4, rows(a).getCount());
		assertEquals("陈小姐:会再约", remark(a, 0));

		// pageSize is private, so reflection sets it to 3: the four reviews then split into 3
		// after onRefresh and 3 + 1 = 4 after onLoadMore.
		Field size = TechnicianPingLun.class.getDeclaredField("pageSize");
		size.setAccessible(true);
		size.setInt(a, 3);
		a.onRefresh();
		waitFor(() -> rows(a).getCount() == 3);
		a.onLoadMore();
		waitFor(() -> rows(a).getCount() == 4);
		// Because the list is newest first, the appended fourth row (index 3) is the oldest
		// review.
		assertEquals("小艾:手法专业，很放松", remark(a, 3));

		TechnicianPingLun b = open("202", "李强");
		assertEquals(2, rows(b).getCount());
		assertEquals("孙女士:肩颈轻松多了", remark(b, 0));
	}
}
