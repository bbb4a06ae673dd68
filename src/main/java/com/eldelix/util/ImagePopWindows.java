/*
 * Keeps one lazily created PopupWindow and reuses it across calls from the same activity, building
 * a new one when the activity differs. Each call points the image view at the new URL, has the
 * image loader fill it, then shows the window centred over the parent view.
 */
package com.eldelix.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eldelix.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Process-wide singleton that shows one store picture full screen over the activity; a tap on the
 * picture closes it.
 */
public class ImagePopWindows {

	private static ImagePopWindows instance;
	public PopupWindow mPopupWindow = null;
	private Activity mContext;
	private ImageView imageView;

	public static ImagePopWindows getInstance() {
		if (instance == null) {
			synchronized (ImagePopWindows.class) {
				if (instance == null) {
					instance = new ImagePopWindows();
				}
			}
		}
		return instance;
	}

	public void showPupupWindow(Activity context, View parent, String imageUrl) {
		// Built again for another activity, since the old window belongs to the old one.
		if (mPopupWindow == null || mContext != context) {
			mContext = context;
			View popView = LayoutInflater.from(mContext).inflate(R.layout.image_viewpager_item, null);
			mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// With a background drawable and focus, the window receives key events such as back.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			imageView = (ImageView) popView.findViewById(R.id.image);
			// The listener reads mPopupWindow when tapped, so it always dismisses the window that
			// is current at that moment.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
		// The tag records which URL the view was last asked to show.
		imageView.setTag(imageUrl);
		ImageLoader.getInstance().displayImage(imageUrl, imageView);
		// showAtLocation needs parent attached to a window, since it uses the parent's window
		// token.
		mPopupWindow.showAtLocation(parent, android.view.Gravity.CENTER, 0, 0);
	}
}
