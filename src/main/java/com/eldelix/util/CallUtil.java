/*
 * Shows a confirm dialog naming the number. Only its positive button starts the dialer with a tel:
 * URI; the negative button just closes the dialog.
 */
package com.eldelix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Asks before it opens the dialer with a number filled in. */
public class CallUtil {

	public static void showCallDialog(final Context context, final String phone) {
		DialogUtils.showAlertMsg(context, "提示", "确定拨打电话 " + phone, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer and leaves placing the call to the
						// user.
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}, "取消");
	}
}
