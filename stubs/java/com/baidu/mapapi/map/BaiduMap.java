package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView (centre, zoom, the user's
 * position, markers, the info window). Markers and the info window are shown as children of the
 * MapView; clicking one calls the marker or info window listener.
 */
public class BaiduMap {
	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private View infoView;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng center;
	private float zoom;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng position);

		boolean onMapPoiClick(MapPoi poi);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocationData = data;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
	}

	/** No animation on the plain view: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** Adds a marker; it shows as its icon and answers clicks through the marker listener. */
	public Marker addOverlay(MarkerOptions options) {
		final Marker marker = new Marker(options.position);
		markers.add(marker);
		ImageView icon = new ImageView(view.getContext());
		if (options.icon != null && options.icon.resourceId != 0) {
			icon.setImageResource(options.icon.resourceId);
		}
		icon.setTag(marker);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		view.addView(icon);
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoView = null;
		view.removeAllViews();
	}

	public void showInfoWindow(final InfoWindow infoWindow) {
		hideInfoWindow();
		infoView = infoWindow.bitmap.view;
		if (infoView == null) {
			return;
		}
		if (infoView.getParent() != null) {
			((ViewGroup) infoView.getParent()).removeView(infoView);
		}
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindow.listener != null) {
					infoWindow.listener.onInfoWindowClick();
				}
			}
		});
		// The window is added to the MapView as a plain child, not placed at a map position as the
		// SDK draws it.
		view.addView(infoView);
	}

	public void hideInfoWindow() {
		if (infoView != null) {
			view.removeView(infoView);
			infoView = null;
		}
	}

	void mapClicked() {
		if (mapClickListener != null) {
			// The listener gets the map centre, not the tapped point as in the SDK, and
			// onMapPoiClick is never called.
			mapClickListener.onMapClick(center);
		}
	}
}
