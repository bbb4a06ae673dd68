/*
 * Helps lists that refresh by pulling: it gives a formatted current-time string, and it fixes the
 * height of a ListView nested in a ScrollView. measureListSize walks up the parent chain looking
 * for a ScrollView. It then measures each adapter row with unbounded height and adds up the
 * heights, dividers and padding. Finally it writes the total into the list's layout params, so the
 * list shows every row without scrolling itself. The lazily created singleton holds no state.
 */
package com.eldelix.custom_widget.xlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** XListView辅助：刷新时间文字，以及在ScrollView里按所有行的高度重设列表高度。 */
public class XlistViewUtil {

	private static XlistViewUtil instance;

	private XlistViewUtil() {
	}

	/**
	 * Synchronized so that threads racing on the first call all get the same instance.
	 */
	public static synchronized XlistViewUtil getInstance() {
		if (instance == null) {
			instance = new XlistViewUtil();
		}
		return instance;
	}

	/** 当前时间，如 2016-05-20 14:30 */
	public String getTime() {
		// A new SimpleDateFormat is built on every call because that class is not thread-safe to
		// share; it uses the default locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

	/**
	 * 列表在ScrollView里（自己不能滚动）时，把列表高度设为适配器中所有行（含头尾视图）的高度之和加分隔线；
	 * 自己滚动的列表保留布局给的高度。list为刚收到的数据，只用于判空；行数以适配器为准。
	 */
	public void measureListSize(Context context, ListView listView, List<?> list) {
		if (listView == null) {
			return;
		}
		ViewParent parent = listView.getParent();
		// Climbs the ancestors and stops at the first ScrollView, or at null past the root, in
		// which case the list keeps its layout height.
		while (parent != null && !(parent instanceof ScrollView)) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Example: a 720px list with 16px padding on each side measures its rows at exactly 688px.
		// Before the first layout getWidth is 0, so rows get an unspecified width instead.
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = width > 0
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// An unspecified height lets each row report its full wrap-content height.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = adapter.getCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			// List params, since the list later lays out these views (its header and footer too).
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: 5 rows with 2px dividers add 8px.
		if (count > 1) {
			total += listView.getDividerHeight() * (count - 1);
		}
		total += listView.getPaddingTop() + listView.getPaddingBottom();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// setLayoutParams requests a new layout with this fixed pixel height.
		params.height = total;
		listView.setLayoutParams(params);
	}
}
