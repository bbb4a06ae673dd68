package com.baidu.mapapi.map;

import android.view.View;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: an image given by resource id or by a view. */
public class BitmapDescriptor {
	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
