/*
 * Bound-and-started service that runs a Baidu LocationClient with GPS enabled and a 60-second
 * request interval. Each fix writes latitude and longitude into MyApplication statics and starts a
 * reverse geocode, whose result saves a trimmed city name to shared preferences under
 * "LOCATION_CITY". onCreate and onStartCommand both call startLocation, which returns early once a
 * client exists, so repeated starts create only one client and geocoder. LocationHandler handles
 * message 100 by matching MyApplication.city against a city list to set the city code, and shows a
 * toast when there is no match.
 */
package com.eldelix.locationService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.CityListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class LocationService extends Service {
    /**
     * A non-null client doubles as the "already started" flag checked by startLocation and
     * onDestroy.
     */
    private LocationClient locationClient;
    private double longitude, latitude;
    private CityListTask cityListSource;
    private ArrayList<JSONObject> cityList;
    /**
     * LocationBinder declares no methods, so binding clients get no API from it; binding only
     * keeps the service alive.
     */
    private final IBinder binder = new LocationBinder();
    /**
     * Created in onCreate, so it handles messages on the main thread's looper.
     */
    public Handler handler;
    GeoCoder geoCoder = null;
    /**
     * Both fields stay "" until a geocode result or a handler match assigns them.
     */
    public String cityCode = "";
    public String city = "";


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // The map SDK is initialised before startLocation because startLocation creates the
        // GeoCoder.
        SDKInitializer.initialize(getApplicationContext());
        CommonUtil.logE("定位服务服务创建");
        handler = new LocationHandler();
        startLocation();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        CommonUtil.logE("服务关闭");
        if (locationClient != null) {
            locationClient.stop();
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CommonUtil.log("---------------------onUnbind停止服务----------------------");
        // Returning the default false means onRebind is not called when clients bind again.
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommonUtil.logE("定位服务开始");
        startLocation();
        // START_STICKY asks the system to recreate the service after it is killed, and
        // startLocation runs again.
        return START_STICKY;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        if (locationClient != null) {
            return;
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null
                        && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    CommonUtil.log("后台服务定位到到的City:"
                            + result.getAddressDetail().city);

                    // The trim drops the last character, so a three-character name keeps its first
                    // two characters. A one-character name becomes "", and the isEmpty check then
                    // skips the save.
                    if (!result.getAddressDetail().city.equals("")) {
                        city = result.getAddressDetail().city.substring(0, result
                                .getAddressDetail().city.length() - 1);
                        if (!TextUtils.isEmpty(city)) {
                            CommonUtil.saveStringOfSharedPreferences(getApplicationContext(), "LOCATION_CITY", city);
                            CommonUtil.log("获取后台定位到的city：" + city);
                        }
                    }
                }
            }

            // Forward geocoding is never requested here, so both branches are left empty.
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                } else {
                }
            }
        });
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    // Stored as strings by concatenation; for example, latitude 39.9 becomes
                    // "39.9".
                    MyApplication.latitude = latitude + "";
                    MyApplication.longitude = longitude + "";
                    CommonUtil.log("定位到的AddrStr:" + location.getAddrStr());
                    CommonUtil.log("定位到的City:" + location.getCity());
                    CommonUtil.log("定位到的gLatitude:" + location.getLatitude());
                    CommonUtil.log("定位到的Longitude:" + location.getLongitude());
                    CommonUtil.log("定位到的Street:" + location.getStreet());
                    CommonUtil.logE("定位到的经纬度:MyApplication.longitude=" + MyApplication.longitude + "-----MyApplication.latitude=" + MyApplication.latitude);
                    // The double-to-float casts keep only about seven significant digits, so a
                    // longitude such as 116.404269 reaches the geocoder rounded near 116.40427.
                    LatLng pt = new LatLng(Float.valueOf((float) latitude).floatValue(),
                            Float.valueOf((float) longitude).floatValue());
                    // 逆地理编码
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(pt));
                }
            }

            @Override
            public void onReceivePoi(BDLocation location) {

            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll requests coordinates in Baidu's own latitude/longitude system.
        option.setCoorType("bd09ll");
        /**
         * 设置发起定位请求的间隔时间为60000ms
         */
        option.setScanSpan(1000 * 60);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public final class LocationBinder extends Binder {
    }

    final class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 100 does anything; every other code is ignored.
            switch (msg.what) {
                case 100:
                    cityList = cityListSource.getCities();
                    boolean isMatch = false;
                    // The search runs only when CommonUtil.emptyListToString3 returns false for
                    // the list; the first city whose "cityName" equals MyApplication.city supplies
                    // the code.
                    if (!CommonUtil.emptyListToString3(cityList)) {
                        for (int i = 0; i < cityList.size(); i++) {
                            String cn = cityList.get(i).optString("cityName", "");
                            if (MyApplication.city.equals(cn)) {
                                cityCode = cityList.get(i).optString("cityCode", "");
                                MyApplication.cityCode = cityCode;
                                isMatch = true;
                                break;
                            }
                        }
                    }
                    // The toast names this service's geocoded city field, while the match above
                    // compares MyApplication.city.
                    if (!isMatch) {
                        Toast_Util.showToastOfLONG(
                                getApplicationContext(),
                                "您所在的城市--" + city + "还未上线，敬请期待");
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
