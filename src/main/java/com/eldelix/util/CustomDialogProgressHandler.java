/*
 * A singleton that holds at most one progress dialog. showCustomCircleProgressDialog closes any
 * open dialog before creating one, setCustomDialog reuses the open dialog or creates one, and
 * closeCustomCircleProgressDialog cancels the dialog and forgets it.
 */
package com.eldelix.util;

import android.content.Context;

import com.eldelix.custom_widget.CustomProgressDialog;

/** One progress dialog for screens and adapters that do not extend BaseActivity. */
public class CustomDialogProgressHandler {
	private static final CustomDialogProgressHandler INSTANCE = new CustomDialogProgressHandler();
	private CustomProgressDialog dialog;

	public static CustomDialogProgressHandler getInstance() {
		return INSTANCE;
	}

	public void showCustomCircleProgressDialog(Context context, String title, String message) {
		// Closing first keeps an earlier dialog from staying on screen with no reference left to
		// cancel it.
		closeCustomCircleProgressDialog();
		dialog = CustomProgressDialog.createDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** Shows a message in the open dialog, or in a new one, and lets the user cancel it. */
	public void setCustomDialog(Context context, String message, boolean cancelable) {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(context);
			dialog.show();
		}
		dialog.setImageView();
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
	}

	public void closeCustomCircleProgressDialog() {
		if (dialog != null) {
			try {
				dialog.cancel();
			} catch (Exception e) {
			}
			// The reference is cleared even when cancel throws, so the next call starts a new
			// dialog.
			dialog = null;
		}
	}
}
