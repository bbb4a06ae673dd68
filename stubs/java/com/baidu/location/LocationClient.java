package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient: start() reports the newest last known fix
 * of Android's LocationManager (null when the device knows none) to the listeners on the main
 * thread, with the city and address from android.location.Geocoder when the option asks for the
 * address. With a scan span of 1000 ms or more it reports again every span until stop().
 * geocoder() is the one Geocoder the stand-ins ask (tests set its answers through ShadowGeocoder).
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private static Geocoder geocoder;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			final BDLocation location = locate();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!started) {
						return;
					}
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(location);
					}
					if (option.scanSpan >= 1000) {
						handler.postDelayed(report, option.scanSpan);
					}
				}
			});
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Thread(report).start();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** For the stand-ins: the Geocoder of the application the context belongs to. */
	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app, Locale.CHINA);
			geocoderContext = app;
		}
		return geocoder;
	}

	private static Context geocoderContext;

	private BDLocation locate() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only cached last known fixes are read and no new position is ever requested, unlike
			// the SDK's client, which fetches one itself.
			for (String provider : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = best.getLatitude();
		location.longitude = best.getLongitude();
		location.radius = best.getAccuracy();
		if (option.needAddress) {
			try {
				List<Address> found = geocoder(context).getFromLocation(location.latitude, location.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					location.city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					location.street = a.getThoroughfare();
					location.addrStr = a.getAddressLine(0);
				}
			} catch (Exception e) {
				// no address: the fix keeps its coordinates only
			}
		}
		return location;
	}
}
