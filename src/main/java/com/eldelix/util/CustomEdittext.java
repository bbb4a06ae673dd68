/*
 * An EditText subclass with no behaviour of its own. Its three constructors pass straight to
 * EditText, so it can be built in code or inflated from XML, with or without a style.
 */
package com.eldelix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 搜索框使用的输入框。 */
public class CustomEdittext extends EditText {

	public CustomEdittext(Context context) {
		super(context);
	}

	public CustomEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
