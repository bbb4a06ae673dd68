/*
 * Collapses an expanded child area when its bottom collapse control is clicked: the listener hides
 * the container it was built with, unchecks the paired check box, and ignores clicks from any
 * other view id.
 */
package com.eldelix.activity.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;

final class CollapseClickListener implements View.OnClickListener {
	private int position;
	private LinearLayout container;
	private CheckBox checkBox;

	/**
	 * 构造函数
	 * 
	 * @param position
	 * @param container
	 * @param checkBox
	 */
	public CollapseClickListener(int position, LinearLayout container,
			CheckBox checkBox) {
		this.position = position;
		this.container = container;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.im_bottom_up:
			// 收起
			CommonUtil
					.log("layout_child_container-------------------------------------------");
			// Either view may be null, and each step runs only for the views supplied, so one can
			// be collapsed without the other.
			if (container != null) {// 展开布局
				container.setVisibility(View.GONE);
			}
			if (checkBox != null) {// 改为false
				checkBox.setChecked(false);
			}
			break;

		default:
			break;
		}
	}
}
