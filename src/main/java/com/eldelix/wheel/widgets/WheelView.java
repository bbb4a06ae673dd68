/*
 * Draws visibleItems rows of adapter text with the current item in the middle row, skipping rows
 * that fall before the first item or after the last. Touch input turns into whole-item steps: each
 * move of one item height shifts the current item by one, and a release after little movement
 * counts as a tap on the row under the finger. Every change goes through setCurrentItem, which
 * clamps to the adapter's range and notifies the listeners.
 */
package com.eldelix.wheel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldelix.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows the current item in the middle with its neighbours above and
 * below; dragging or tapping a neighbour moves the current item, which tells the changing
 * listeners.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height in pixels, 36 dp. At density 2 with 5 visible rows, the view is 5 × 72 = 360
	 * pixels tall.
	 */
	private final int itemHeight;
	private float lastY;
	/**
	 * Total absolute movement since the last down, used to tell a tap from a drag.
	 */
	private float dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the items; the current item goes back to the first. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// currentItem is reset without telling the listeners.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (within the adapter's range) and tells the listeners when it changed. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamps to 0..count-1, so 7 with 5 items becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is taken as offered, while the height always fits exactly visibleItems rows,
		// whatever the height spec says.
		setMeasuredDimension(width, itemHeight * visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		// With 5 rows the middle is row 2, so row 0 shows currentItem - 2.
		int middle = visibleItems / 2;
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem - middle + row;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(row == middle ? Color.parseColor("#c59358") : Color.GRAY);
			// Shifting the baseline by half of ascent plus descent centres the text vertically
			// within its row.
			float y = row * itemHeight + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			dragged += Math.abs(dy);
			// The cast truncates, so a drag shorter than one item height moves nothing yet.
			// Dragging down gives a positive dy and moves to earlier items.
			int steps = (int) (dy / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				// lastY advances only by the whole steps taken, so the leftover distance carries
				// into the next move event.
				lastY += steps * itemHeight;
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Less than a quarter of an item height of total movement counts as a tap. With
			// itemHeight 72 and 5 rows, a tap at y 20 falls in row 0 and moves 2 items up.
			if (dragged < itemHeight / 4f) {
				// a tap on a neighbour row makes it the current item
				setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
