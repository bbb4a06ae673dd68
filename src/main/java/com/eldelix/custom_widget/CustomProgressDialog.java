/*
 * The my_dialog style is applied and the layout inflated in the constructor, so both setters can
 * find their views as soon as the dialog exists. createDialog simply calls the constructor.
 */
package com.eldelix.custom_widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelix.R;

/** A small dialog with a spinner and a message; setImageView() turns the spinner off. */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.my_dialog);
		setContentView(R.layout.custom_progress_dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.tv_loading_message)).setText(message);
	}

	public void setImageView() {
		// GONE rather than INVISIBLE, so the spinner also gives up its space to the message.
		findViewById(R.id.pb_loading).setVisibility(View.GONE);
	}
}
