/*
 * Binds to one ViewPager, takes over its single page-change listener slot and forwards every
 * callback to an optional extra listener. The page count is read from the pager's adapter whenever
 * it is needed. A selection updates currentPage and redraws, while a global layout listener
 * notices count changes and asks for a new measure. Sizes scale with density: radius 3dp, gap 6dp,
 * stroke 1dp, all in white.
 */
package com.eldelix.custom_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/** 圆点指示器：每页画一个圆，当前页实心，其余空心。 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float gap;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	/**
	 * Starts at -1, so the first layout check always sees a change.
	 */
	private int lastCount = -1;

	// r7的ViewPager不能注册数据观察者，布局变化时检查页数
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int count = getPageCount();
					// onMeasure stores the count it used into lastCount, so one changed count
					// causes one relayout rather than a loop.
					if (count != lastCount) {
						lastCount = count;
						requestLayout();
						invalidate();
					}
				}
			};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 6 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(Color.WHITE);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing; a different pager first clears the old pager's
		// listener slot, so the old one stops driving this indicator.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		if (view == null) {
			return;
		}
		view.setOnPageChangeListener(this);
		// Read from the pager, so a pager that is already scrolled shows the right dot before any
		// page change arrives.
		currentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private int getPageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed on detach, so the tree observer stops calling into a view that is off screen.
		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		lastCount = count;
		// One diameter per page plus a gap between pages, plus 1 px for rounding; e.g. 3 pages at
		// density 2 (radius 6, gap 12) give 36 + 24 + 1 = 61 px plus padding.
		int wantW = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * gap + 1);
		int wantH = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		// resolveSize honors EXACTLY and caps at AT_MOST, so the layout can force a size; onDraw
		// centers the dots in whatever size results.
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec),
				resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Clamped because currentPage can point past the last page after the adapter shrinks.
		int current = Math.min(Math.max(currentPage, 0), count - 1);
		float contentW = count * 2 * radius + (count - 1) * gap;
		int left = getPaddingLeft();
		int top = getPaddingTop();
		float availW = getWidth() - left - getPaddingRight();
		float availH = getHeight() - top - getPaddingBottom();
		// Centers the row in the padded area and starts at the first center; e.g. 100 px available
		// with 60 px of content puts the first center at left + 20 + radius.
		float startX = left + (availW - contentW) / 2 + radius;
		float cy = top + availH / 2;
		for (int i = 0; i < count; i++) {
			// Each next center sits one diameter plus one gap further along.
			float cx = startX + i * (2 * radius + gap);
			canvas.drawCircle(cx, cy, radius, i == current ? fillPaint : strokePaint);
		}
	}
}
