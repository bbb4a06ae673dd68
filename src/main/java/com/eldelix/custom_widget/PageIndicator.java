package com.eldelix.custom_widget;

import android.support.v4.view.ViewPager;

/** 与ViewPager联动的页卡指示器。 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/** 绑定ViewPager，指示器会成为它的页面切换监听 */
	void setViewPager(ViewPager view);

	/** 页面切换时额外通知的监听（ViewPager本身只能有一个监听） */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
