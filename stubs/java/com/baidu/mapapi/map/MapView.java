package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles. Its BaiduMap keeps the
 * markers (each shown as a clickable image child) and the info window (its view as a child);
 * a click on the view itself is a click on the map at its centre.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.mapClicked();
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * This body is empty, while Baidu's MapView resumes its map rendering here.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/** The map can no longer be used afterwards. */
	public void onDestroy() {
		map.clear();
	}
}
