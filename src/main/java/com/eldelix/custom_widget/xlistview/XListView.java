/*
 * Extends ListView with a header, whose text grows with the downward drag, and a footer text that
 * doubles as the load-more button. Touch handling turns drag distance into header height, and a
 * release past the threshold starts refreshing and calls onRefresh. A footer tap, or scrolling to
 * the last row, calls onLoadMore. Either state ends through stopRefresh or stopLoadMore, or
 * automatically when the adapter reports a data change.
 */
package com.eldelix.custom_widget.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：顶部拉过阈值松手回调onRefresh，
 * 底部"点击加载更多"被点击或列表滚到底时回调onLoadMore。
 * 适配器数据变化（数据返回）时结束刷新和加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	/**
	 * Converted to pixels in init; it is also the height the header holds while refreshing.
	 */
	private static final int REFRESH_THRESHOLD_DP = 60;

	private LinearLayout headerLayout;
	private TextView headerText;
	private LinearLayout footerLayout;
	private TextView footerText;

	private IXListViewListener listener;
	private ListAdapter observedAdapter;
	/**
	 * Any notifyDataSetChanged on the adapter ends both states, so a screen that only reloads its
	 * data still collapses the header and resets the footer.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (refreshing) {
				stopRefresh();
			}
			stopLoadMore();
		}
	};
	private OnScrollListener userScrollListener;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * Set once a drag has moved the header during this gesture. It decides whether the release
	 * acts on the header.
	 */
	private boolean pulled = false;

	private String refreshTime = "";
	/**
	 * -1 means no reference position for the current gesture yet.
	 */
	private float lastY = -1;
	private int headerHeight = 0;
	private int threshold;
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounded to the nearest pixel; e.g. 60dp at density 3 is 180 px.
		threshold = (int) (REFRESH_THRESHOLD_DP * density + 0.5f);

		// 头部：外层容器高度随内容，内容高度由下拉距离决定
		headerLayout = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// The text starts at height 0, so the header is invisible until dragged; setHeaderHeight
		// changes this height.
		headerLayout.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header row unselectable, so it cannot be clicked as an item.
		addHeaderView(headerLayout, null, false);
		updateHeaderText();

		// 底部：点击加载更多
		footerLayout = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density + 0.5f);
		footerText.setPadding(0, pad, 0, pad);
		footerText.setText("点击加载更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true), matching the false default of pullLoadEnable.
		footerText.setVisibility(View.GONE);
		footerLayout.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerLayout, null, false);

		// Registered through super, because the overridden setOnScrollListener only stores the
		// caller's listener for forwarding.
		super.setOnScrollListener(this);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Disabling drops a refresh in progress and collapses the header at once.
		if (!enable) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 是否允许加载更多；允许时显示底部"点击加载更多" */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Re-enabling clears any leftover loading state, so the next tap or scroll to the
			// bottom loads again.
			loading = false;
			footerText.setText("点击加载更多");
			footerText.setVisibility(View.VISIBLE);
		} else {
			footerText.setVisibility(View.GONE);
		}
	}

	/** 隐藏底部视图（滚到底部仍会触发加载更多） */
	public void setFooterViewGONE() {
		footerText.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** 设置头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		refreshTime = time == null ? "" : time;
		updateHeaderText();
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
		}
		// Always collapses the header and resets its text, even when no refresh was running.
		setHeaderHeight(0);
		updateHeaderText();
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerText.setText("点击加载更多");
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer from the old adapter to the new one, so only the current adapter's
		// changes end the states. The observer sits on the caller's adapter, not on the wrapper
		// that ListView builds for the header and footer.
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The DOWN event may never reach this view, so the first event seen sets the reference
		// point.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only when refreshing is allowed and not already running, the list is at its
			// top, and the finger moves down or the header is already open, so dragging up can
			// shrink it.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || dy > 0)) {
				pulled = true;
				// The header grows by the drag divided by 1.8; e.g. a 108 px drag adds 60 px, so
				// at density 3 reaching 180 px takes a 324 px drag.
				setHeaderHeight((int) (headerHeight + dy / OFFSET_RADIO));
				// Keeps the header row pinned at the top while it grows, instead of letting the
				// list scroll away from it.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulled) {
				pulled = false;
				// A CANCEL, or a list no longer at its top, collapses the header instead of
				// refreshing.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& getFirstVisiblePosition() == 0 && headerHeight >= threshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				// 下拉手势不应触发条目点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		// The event still goes to ListView, possibly turned into CANCEL, so its own scrolling and
		// press state stay consistent.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (state == SCROLL_STATE_IDLE) {
			// Rechecked when scrolling stops, because onScroll skips the check while the list is
			// idle.
			checkLoadMore(getFirstVisiblePosition(), getChildCount(), getCount());
		}
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Checked only while scrolling, since onScroll also fires on layout passes and would
		// otherwise start loading whenever a short list fits the screen.
		if (scrollState != SCROLL_STATE_IDLE) {
			checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** 滚到最后一行（且有数据）时加载更多 */
	private void checkLoadMore(int first, int visible, int total) {
		// total includes the header and footer rows; e.g. 12 total with one of each leaves 10 data
		// rows, and with first 5 and 7 visible, 5 + 7 >= 12 starts loading.
		int dataCount = total - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount > 0 && visible > 0 && first + visible >= total) {
			startLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the header open at exactly the threshold height while refreshing.
		setHeaderHeight(threshold);
		updateHeaderText();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignored when disabled, already loading or refreshing, so repeated scroll callbacks and
		// taps call onLoadMore only once until stopLoadMore or a data change.
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// A drag upward past zero produces negative heights, which are clamped here.
		if (height < 0) {
			height = 0;
		}
		// True only when the new height falls on the other side of the threshold from the old one,
		// so the hint changes once per crossing rather than on every move.
		boolean crossed = (height >= threshold) != (headerHeight >= threshold);
		headerHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = height;
		headerText.setLayoutParams(lp);
		if (crossed) {
			updateHeaderText();
		}
	}

	private void updateHeaderText() {
		String hint;
		if (refreshing) {
			hint = "正在刷新...";
		} else if (headerHeight >= threshold) {
			hint = "松开刷新数据";
		} else {
			hint = "下拉刷新";
		}
		if (refreshTime.length() > 0) {
			hint = hint + "\n最近更新:" + refreshTime;
		}
		headerText.setText(hint);
	}

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
