/*
 * Gets one device location fix, stores the coordinates in shared preferences and app-wide static
 * fields, and reports success or failure through Interface.callBack. getMyLocation first prepares
 * a GeoCoder for reverse lookup, then starts a LocationClient whose listener copies the fix into
 * the longitude and latitude fields. If the fix carries no city, SearchResult reverse-geocodes
 * those same fields, and the GeoCoder listener saves the city and reports the outcome. The
 * singleton keeps mContext, mSearch and the coordinates between calls, so the listeners read
 * whatever the latest call stored. closeLocation stops the client and can also destroy a MapView.
 */
package com.eldelix.util;

import android.content.Context;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldelix.base.MyApplication;
import com.eldelix.bean.Interface;

/**
 * <p>
 * Title:LocationUtil.java
 * </p>
 * <p>
 * Description:定位
 * </p>
 */
public class LocationUtil {

	private static LocationUtil instance;

	// 百度定位
	private LocationClient mLocClient;

	private ServiceConnection serviceConnection;
	private Context mContext;

	private double longitude;
	private double latitude;

	/**
	 * Creates the shared instance lazily; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static LocationUtil getInstance() {
		if (instance == null) {
			synchronized (LocationUtil.class) {
				if (instance == null) {
					instance = new LocationUtil();
				}
			}
		}
		return instance;
	}

	// 定位,得到经纬度和城市
	public void getMyLocation(Context context, final Interface mInterface) {
		// The context is kept because both listeners write shared preferences through it. The map
		// SDK is initialized before the geocoder below is created.
		mContext = context;
		SDKInitializer.initialize(mContext);
		// 反向编码
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					CommonUtil.log("onGetReverseGeoCodeResult到的City:"
							+ result.getAddressDetail().city);
					if(!result.getAddressDetail().city.equals("")){
						// Drops the last character of the city name. A three-character name is
						// saved as two characters, while a one-character name becomes empty and
						// falls to callBack(false).
						String mCity = result.getAddressDetail().city.substring(0,result.getAddressDetail().city.length()-1);
						if (!TextUtils.isEmpty(mCity)) {
							CommonUtil.log("首页面定位存储的city："+mCity);
							CommonUtil.saveStringOfSharedPreferences(mContext, "LOCATION_CITY",mCity);
							// The coordinates come from the fields set in onReceiveLocation, not
							// from the reverse result.
							MyApplication.longitude = longitude + "";
							MyApplication.latitude = latitude + "";
							mInterface.callBack(true);
						} else {
							mInterface.callBack(false);
						}
					}else{
						mInterface.callBack(false);
					}
				} else {
					mInterface.callBack(false);
				}

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null
						&& result.error != SearchResult.ERRORNO.NO_ERROR) {
				}
			}
		});
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix reports failure at once.
				if (null == location) {
					mInterface.callBack(false);
				} else {
					// Stored in fields so SearchResult can build its query from them.
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					String mCity = location.getCity();

					CommonUtil.log("定位到的AddrStr:" + location.getAddrStr());
					CommonUtil.log("定位到的City:" + location.getCity());
					CommonUtil.log("定位到的getLatitude:" + location.getLatitude());
					CommonUtil.log("定位到的Longitude:" + location.getLongitude());
					CommonUtil.log("定位到的Street:" + location.getStreet());
					if (!TextUtils.isEmpty(longitude + "") && !TextUtils.isEmpty(latitude + "")) {
						// The coordinates are saved under LAT and LNG before the city check, so
						// they persist even when the city has to come from reverse geocoding.
						CommonUtil.saveStringOfSharedPreferences(mContext, "LAT",latitude+"");
						CommonUtil.saveStringOfSharedPreferences(mContext, "LNG",longitude+"");
						// MyApplication.city is set only on this direct path. The reverse path
						// saves the city to preferences instead.
						if (!TextUtils.isEmpty(mCity)) {
							MyApplication.longitude = longitude + "";
							MyApplication.latitude = latitude + "";

							MyApplication.city = mCity;
							CommonUtil.log("-------------------------------定位成功-------------------------");
							mInterface.callBack(true);
						} else {
							CommonUtil.log("-------------------------------定位城市失败，反编译经纬度获取城市-------------------------");
							// The answer arrives later in onGetReverseGeoCodeResult, which makes
							// the callBack call for this fix.
							SearchResult();
						}
					}
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {

			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The scan span of 0 asks for a single fix rather than periodic updates.
		option.setCoorType("bd09ll");
		option.setScanSpan(0);

		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Set by getMyLocation and getLatLongByCity, and read by SearchResult.
	 */
	GeoCoder mSearch = null;

	private void SearchResult() {
		// The coordinates are narrowed to float, so the query point carries only float precision.
		LatLng ptCenter = new LatLng(Float.valueOf((float)latitude),Float
					.valueOf((float) longitude));
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
	}

	// 根据城市名得到城市经纬度
	private void getLatLongByCity(Context context, final Interface mInterface) {
		mContext = context;
		SDKInitializer.initialize(mContext);
		// 编码
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null
						&& result.error != SearchResult.ERRORNO.NO_ERROR) {
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					// These locals shadow the instance fields, so this path writes only the
					// app-wide strings.
					double latitude = result.getLocation().latitude;
					double longitude = result.getLocation().longitude;
					MyApplication.latitude = latitude + "";
					MyApplication.longitude = longitude + "";
					CommonUtil.log("编码地理位置：得到的getLatitude:" + latitude);
					CommonUtil.log("编码地理位置：得到的Longitude:" + longitude);

				}
			}
		});

		// Queries a fixed city literal, and the answer comes back in onGetGeoCodeResult above.
		mSearch.geocode(new GeoCodeOption().city("北京"));
	}

	public void closeLocation(Context context) {
		mContext = context;
		if (mLocClient != null)
			 {
				mLocClient.stop();

			}

	}
	/**
	 * Both arguments are null-checked, so either step can be skipped.
	 */
	public void closeLocation(Context context,MapView mapView) {
		mContext = context;
		if (mLocClient != null)
		 {
			mLocClient.stop();
			
		}
		if(mapView != null){
			mapView.onDestroy();
		}

	}

}
