package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: asks android.location.Geocoder (the one of the
 * stand-in LocationClient) on a background thread and answers the listener on the main thread,
 * as the SDK does. A point gives the city
 * (the address's locality, else its admin area); a city name gives its point and address.
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				try {
					List<Address> found = geocoder().getFromLocation(option.location.latitude,
							option.location.longitude, 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
						if (city != null) {
							result.addressDetail.city = city;
							result.error = SearchResult.ERRORNO.NO_ERROR;
						}
					}
				} catch (Exception e) {
					// RESULT_NOT_FOUND
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	public boolean geocode(final GeoCodeOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GeoCodeResult result = new GeoCodeResult();
				try {
					List<Address> found = geocoder().getFromLocationName(option.city, 1);
					if (found != null && !found.isEmpty() && found.get(0).hasLatitude()) {
						Address a = found.get(0);
						result.location = new LatLng(a.getLatitude(), a.getLongitude());
						result.address = a.getAddressLine(0) != null ? a.getAddressLine(0) : option.city;
						result.error = SearchResult.ERRORNO.NO_ERROR;
					}
				} catch (Exception e) {
					// RESULT_NOT_FOUND
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	private static Geocoder geocoder() {
		return LocationClient.geocoder(SDKInitializer.getContext());
	}
}
