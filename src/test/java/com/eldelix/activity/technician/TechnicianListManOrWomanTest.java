/*
 * Tests the visit technician list for one sex, with three sort tabs and paging. rows unwraps the
 * adapter that XListView wraps with its header, and names renders every row to read the shown
 * names. sort clicks a tab and waits on the first name. Tests that change the order further wait
 * on later names, because the first name can already match before the new reply arrives. pull and
 * scrollToEnd feed the touch and scroll callbacks by hand to start a refresh and the next page.
 */
package com.eldelix.activity.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.technician.detail.TechnicianDetail2;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Visit technicians of one sex in three sorts, paged; a row opens the technician. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianListManOrWomanTest extends StubServer {

	@Before
	public void city() {
		// Status 0 lets the list show; the coordinates are sent with each request and give the
		// distances shown in the rows.
		MyApplication.openStatus = "0";
		MyApplication.cityCode = "110100";
		MyApplication.longitude = "116.40";
		MyApplication.latitude = "39.90";
	}

	private static TechnicianListManOrWoman open(String sex) throws Exception {
		Intent i = new Intent().putExtra("sex", sex).putExtra("title", "技师");
		TechnicianListManOrWoman a = Robolectric.buildActivity(TechnicianListManOrWoman.class, i).setup().get();
		waitFor(() -> rows(a).getCount() > 0);
		return a;
	}

	private static ListAdapter rows(TechnicianListManOrWoman a) {
		// The list adapter is wrapped with the header views, so the technician rows come from the
		// wrapped adapter.
		return ((HeaderViewListAdapter) ((XListView) a.findViewById(R.id.lv_visit_jishi)).getAdapter()).getWrappedAdapter();
	}

	/** The names the rows show. */
	private static List<String> names(TechnicianListManOrWoman a) {
		List<String> names = new ArrayList<String>();
		ListAdapter rows = rows(a);
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built fresh with a null convertView, so the names reflect the current
			// data.
			View row = rows.getView(i, null, null);
			names.add(((TextView) row.findViewById(R.id.tv_technicianName)).getText().toString());
		}
		return names;
	}

	/** Clicks a sort tab and waits until the first row changes to the given name. */
	private static void sort(TechnicianListManOrWoman a, int tab, String first) throws Exception {
		a.findViewById(tab).performClick();
		waitFor(() -> names(a).get(0).equals(first));
	}

	@Test
	public void womenInThreeSortsAndARowOpensItsTechnician() throws Exception {
		TechnicianListManOrWoman a = open("2");
		assertEquals("[王芳, 陈静, 张丽, 孙梅]", names(a).toString());
		View row = rows(a).getView(1, null, null);
		assertEquals("1.4km", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		sort(a, R.id.ll_pingjiazuigao, "王芳");
		// 王芳 is already first, so the wait goes on until the second name shows the new order.
		waitFor(() -> names(a).get(1).equals("张丽"));
		assertEquals("[王芳, 张丽, 陈静, 孙梅]", names(a).toString());
		sort(a, R.id.ll_dingdanzuiduo, "王芳");
		waitFor(() -> names(a).get(1).equals("陈静"));
		assertEquals("[王芳, 陈静, 孙梅, 张丽]", names(a).toString());

		XListView lv = (XListView) a.findViewById(R.id.lv_visit_jishi);
		// Positions count the header views, so header count + 2 is row 2, 孙梅, whose ID is 207.
		int pos = lv.getHeaderViewsCount() + 2;
		lv.performItemClick(null, pos, pos);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TechnicianDetail2.class.getName(), next.getComponent().getClassName());
		assertEquals("207", new JSONObject(next.getStringExtra("skillWorker")).getString("skillWorkerID"));
	}

	@Test
	public void anEarlierTabsReplyDoesNotEmptyTheNewerTabsList() throws Exception {
		TechnicianListManOrWoman a = open("2");
		// The rating tab's reply arrives while the orders tab's request is held. The list must
		// keep its four rows and end in orders order.
		earlierReplyWhileNewerWaits(a.findViewById(R.id.ll_pingjiazuigao), a.findViewById(R.id.ll_dingdanzuiduo));
		assertEquals(4, rows(a).getCount());
		waitFor(() -> names(a).toString().equals("[王芳, 陈静, 孙梅, 张丽]"));
	}

	@Test
	public void menByOrders() throws Exception {
		TechnicianListManOrWoman a = open("1");
		sort(a, R.id.ll_dingdanzuiduo, "刘伟");
		assertEquals("[刘伟, 李强, 赵磊]", names(a).toString());
	}

	/** Pulls the list down past the refresh threshold and lets go. */
	static void pull(XListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The move of 2000 pixels goes far past the refresh threshold, so letting go reloads from
		// the first page.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	/** Scrolls the list to its last row. */
	static void scrollToEnd(XListView lv) {
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The visible range is reported as the whole list, so the last item counts as on screen
		// and the next page is asked for.
		lv.onScroll(lv, 0, lv.getCount(), lv.getCount());
	}

	@Test
	public void pullsAndPagesMoreThanOnce() throws Exception {
		TechnicianListManOrWoman a = open("");
		assertEquals(7, rows(a).getCount());
		// The page size is set to 3 through reflection on the private field, after the first load
		// of all 7.
		Field size = TechnicianListManOrWoman.class.getDeclaredField("pageSize");
		size.setAccessible(true);
		size.setInt(a, 3);
		XListView lv = (XListView) a.findViewById(R.id.lv_visit_jishi);
		pull(lv);
		waitFor(() -> rows(a).getCount() == 3);
		scrollToEnd(lv);
		// With pages of 3, the second page brings the count to 6 and the third adds the last one,
		// giving 7.
		waitFor(() -> rows(a).getCount() == 6);
		assertEquals("[王芳, 陈静, 张丽, 孙梅, 李强, 赵磊]", names(a).toString());
		scrollToEnd(lv);
		waitFor(() -> rows(a).getCount() == 7);
		lv.scrollListBy(-100000); // back to the top
		// After scrolling back up, the pull loads the first page again and drops back to 3 rows.
		pull(lv);
		waitFor(() -> rows(a).getCount() == 3);
	}

	@Test
	public void cityNotOpenShowsNoList() throws Exception {
		// Status 1 shows the not-open layout and hides the list, so no rows are waited for.
		MyApplication.openStatus = "1";
		TechnicianListManOrWoman a = Robolectric.buildActivity(TechnicianListManOrWoman.class,
				new Intent().putExtra("sex", "")).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_not_openVisit).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lv_visit_jishi).getVisibility());
	}
}
