/*
 * A ScrollView that forwards its vertical scroll offset to one optional listener after every
 * scroll change. The one- and two-argument constructors chain to the three-argument form with null
 * attributes and style 0. The listener receives only the new top offset t, and the horizontal and
 * old values are dropped.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyXScrollView extends ScrollView {

    public MyXScrollView(Context context) {
        this(context, null);
    }

    public MyXScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyXScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling still works because the superclass handles it first.
        if (onScrollListener != null)
            onScrollListener.onScroll(t);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

}
