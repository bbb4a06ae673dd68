/*
 * Thin static wrappers over Toast and AlertDialog.Builder, plus a helper that widens the window of
 * an existing dialog.
 */
package com.eldelix.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

/** Toasts, a two-button alert and dialog sizing. */
public class DialogUtils {

	public static void showToastMsg(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void showAlertMsg(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener listener, String negative) {
		// The negative button has a null listener, so pressing it only dismisses the dialog. The
		// builder's show creates and displays the dialog in one step.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, listener).setNegativeButton(negative, null).show();
	}

	/** Makes a shown dialog nine tenths of the screen wide. */
	public static void adjustDialogSize(Context context, Dialog dialog) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The width is a share of the screen width in pixels: 1080 pixels gives 972, cut to an
		// int.
		params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
		dialog.getWindow().setAttributes(params);
	}
}
