/*
 * Listener told the new and old scroll offsets of a CustomHorizontalScrollView.
 */
package com.eldelix.bean;

import com.eldelix.custom_widget.CustomHorizontalScrollView;

public interface ScrollListenerInterface{

	public void onScrollChanged(CustomHorizontalScrollView comScrollView, int x, int y, int oldx, int oldy);

}
