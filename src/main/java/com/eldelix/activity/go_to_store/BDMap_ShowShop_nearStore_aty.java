/*
 * Shows the device's position on a Baidu map and pins the nearby stores on it. onCreate sets up
 * the map, a geocoder and a location client. Each fix the LocationListener receives moves the
 * location dot, copies the position into MyApplication, asks for a reverse geocode and runs a
 * StoreListTask on a new thread. The task reports back through storeHandler, which takes its store
 * list and calls showStoreMarkers. Each marker carries its store's JSON, which MarkerClickListener
 * parses back to show an info window that opens the store detail screen; the map's lifecycle is
 * forwarded from onPause, onResume and onDestroy.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.StoreListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BDMap_ShowShop_nearStore_aty extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

    // 路线规划
    private RoutePlanSearch      routePlanSearch = null;
    private RouteLine            routeLine       = null;
    private OverlayManager       overlayManager  = null;
    /**
     * Stays true until the first fix arrives; only that fix moves the camera, and later fixes
     * update the location dot alone.
     */
    private boolean              firstLocate     = true;
    boolean                      mapReady        = false;
    GeoCoder                     geoCoder        = null;
    private MapView              mapView;
    private BaiduMap             baiduMap;
    private LocationClient       locationClient;
    private LocationListener     locationListener;
    private String               city;
    private double               longitude;
    private double               latitude;
    private LatLng               currentLatLng;
    private List<JSONObject>     stores          = null;
    /**
     * Set to this in onCreate, so the inner listeners can pass the activity as a Context where
     * this would name the inner class.
     */
    private Context              activity;
    /**
     * Replaced on every location fix; storeHandler reads its stores from whichever task was
     * created last.
     */
    private StoreListTask        storeTask;
    /**
     * Created without a Looper, so it is bound to the thread that constructs the activity;
     * handleMessage then runs there and can touch baiduMap while the task runs on its own thread.
     */
    private final Handler        storeHandler    = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 100 loads and pins the stores, -99999 shows the not-connected dialog, and
            // any other value is ignored.
            if (msg.what == 100) {
                stores = storeTask.getStores();
                // 私有方法展示地图标点
                showStoreMarkers();
            } else if (msg.what == -99999) {
                showMessageDialog(getString(R.string.common_toast_net_not_connect));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises the Baidu SDK before setContentView inflates the MapView from the layout.
        SDKInitializer.initialize(getApplicationContext());
        activity = this;
        setContentView(R.layout.aty_bdmap_nearshop);
        // Starts empty, so pinning before any result arrives adds no markers.
        stores = new ArrayList<JSONObject>();

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        mapView = (MapView) findViewById(R.id.map);
        // 获取地图管理者
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 根据maker设置监听事件监听地图标点
        baiduMap.setOnMarkerClickListener(new MarkerClickListener());
        // 设置默认显示地图缩放比例
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
        // 定位连接者
        locationClient = new LocationClient(getApplicationContext());
        // 设置定位初始化之后的监听
        locationListener = new LocationListener();
        // 注册监听
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        // 设置是否打开gps
        option.setOpenGps(true);
        // 设置坐标系（百度坐标系）
        option.setCoorType("bd09ll");
        // 设置每次定位的间隔，若小于1000ms则单次定位
        option.setScanSpan(0);
        // 设置是否获取地址
        option.setIsNeedAddress(true);
        // 注意要将配置设置进去
        locationClient.setLocOption(option);
        // Starts only after setLocOption, so the options above are in effect; fixes are delivered
        // to locationListener.
        locationClient.start();
        // 设置监听
        baiduMap.setOnMapClickListener(this);
        // 初始化路线规划
        routePlanSearch = RoutePlanSearch.newInstance();

        initBackButton();
    }

    /**
     * 展示地图标点方法
     */
    private void showStoreMarkers() {

        // 清除地图上的所有图层
        baiduMap.clear();
        // Ends up holding the last store's position; it stays null when stores is empty, and then
        // the camera is left where it is.
        LatLng point = null;
        // 设置marker自定义的图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_star_1_2x);
        for (JSONObject obj : stores) {
            // 创建经纬度对象
            point = new LatLng(obj.optDouble("lat", 0), obj.optDouble("lng", 0));
            // 构建MarkerOption,用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(10);
            // 在地图中添加Marker在地图中
            Marker marker = (Marker) baiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            // The whole store row is serialized into the marker, and MarkerClickListener parses it
            // back on click.
            bundle.putString("jsonObject", obj.toString());
            marker.setExtraInfo(bundle);
        }
        // 将地图显示在地图标点最后一个所到的坐标位置上
        if (point != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.setMapStatus(update);
        }

    }

    /**
     * A click anywhere on the map closes the window that a marker click opened.
     */
    @Override
    public void onMapClick(LatLng position) {
        // 隐藏弹出框
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    /**
     * 定位监听类
     * 须继承BDLocationlistener
     * 需要实现两个方法
     * 1.onReceiveLocation(BDLocation location)
     * 2.onReceivePoi(BDLocation location)
     */
    public final class LocationListener implements BDLocationListener {
        /**
         * 定位的初始回调函数
         */
        @Override
        public final void onReceiveLocation(BDLocation location) {

            // 如果获取的定位为空或者为得到当前mapView为空就直接返回
            if (location == null || mapView == null) {
                return;
            }
            // The heading is fixed at 100 rather than taken from the fix.
            MyLocationData date = new MyLocationData.Builder()
            // 获取定位到的经纬度精准程度
                    .accuracy(location.getRadius())
                    // 设置定位到的方向
                    .direction(100)
                    // 设置定位到纬度
                    .latitude(location.getLatitude())
                    // 设置定位到的经度
                    .longitude(location.getLongitude()).build();

            // 将获取到的当前位置信息传递给当前的百度地图
            baiduMap.setMyLocationData(date);
            if (firstLocate) {
                // 如果是第一次定位过来的就给否则需要拖动到坐标原点
                firstLocate = false;
                // 根据获取到的当前经纬度创建一个LatLng对象
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // 将地图显示在坐标当前点
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentLatLng);
                /**
                 * animateMapStatus和setMapStatus的区别在于
                 * animateMapStatus可以设置动画时间
                 */
                baiduMap.animateMapStatus(update);
            }

            // A fix that carries no address information may give a null city, and that null is
            // passed on to MyApplication.city.
            city = location.getCity();
            CommonUtil.log("定位到的AddrStr:" + location.getAddrStr());
            CommonUtil.log("定位到的City:" + location.getCity());
            CommonUtil.log("定位到的getLatitude:" + location.getLatitude());
            CommonUtil.log("定位到的Longitude:" + location.getLongitude());
            CommonUtil.log("定位到的Street:" + location.getStreet());

            longitude = location.getLongitude();
            latitude = location.getLatitude();

            // 将定位到的数据存储到全局变量中
            MyApplication.longitude = longitude + "";
            MyApplication.latitude = latitude + "";
            MyApplication.city = city;
            CommonUtil.log("latitude:" + latitude + "---longitude:" + longitude);

            // Narrowing to float keeps only about seven significant digits, so the reverse-geocode
            // point can differ in the last decimals from the doubles stored above and sent to the
            // store request.
            LatLng location1 = new LatLng(Float.valueOf((float) latitude), Float.valueOf((float) longitude));

            // 反向地理编码
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location1));

            // 按定位到的位置请求附近店铺，返回后展示地图标点
            HashMap<String, String> params = new HashMap<String, String>();
            // Coordinates are sent as decimal strings, so a longitude of 116.4 goes as "116.4";
            // the request asks for page 1 of 20 stores, and cityCode is read from MyApplication,
            // which this class never sets.
            params.put("lng", longitude + "");
            params.put("lat", latitude + "");
            params.put("cityCode", MyApplication.cityCode);
            params.put("pageNum", "1");
            params.put("pageSize", "20");
            // Each fix starts a new task and thread, and the result comes back through
            // storeHandler on the activity's thread.
            storeTask = new StoreListTask(activity, storeHandler, params);
            new Thread(storeTask).start();
        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }
    }

    /**
     * 重写onPause方法
     * 是地图生命周期与activity同步
     */
    @Override
    public void onPause() {
        // Forwarded before the super call to keep the MapView in step with the activity.
        mapView.onPause();
        super.onPause();
    }

    /**
     * 重写onResume方法
     * 是地图生命周期与activity同步
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * 重写onDestroy方法
     * 是地图生命周期与activity同步
     */
    @Override
    protected void onDestroy() {
        // Stopping the client ends location callbacks, so no further geocode or store requests
        // start once the map is being destroyed.
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 地图上标记点击监听方法
     */
    final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public final boolean onMarkerClick(Marker marker) {

            // Closes any window already shown, so at most one store window is open.
            baiduMap.hideInfoWindow();
            // 获取到详细信息
            Bundle b = marker.getExtraInfo();
            // 转换成json对象
            String josnString = b.getString("jsonObject");
            JSONObject obj = null;
            try {
                obj = new JSONObject(josnString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 构造信息窗口显示的文字
            TextView textView = new TextView(getApplicationContext());
            textView.setBackgroundResource(R.drawable.dialog_custom_button_bg);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(20, 20, 20, 20);
            textView.setTextColor(Color.parseColor("#000000"));
            // The store rows carry the name as "stroeName".
            textView.setText(obj.optString("stroeName", "") + "\n评分：" + obj.optString("storeScore", "") + "\n地址:" + obj.optString("storeAddress", ""));

            // Copied into a final local so the anonymous listener below can capture it; it is ""
            // when the row has no storeID.
            final String storeID = obj.optString("storeID", "");
            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

                @Override
                public final void onInfoWindowClick() {
                    Intent intent = new Intent();
                    intent.setClass(activity, S201_StoreDetail_Aty.class);
                    intent.putExtra("storeID", storeID);
                    startActivity(intent);
                }
            };

            // Centers the map on the clicked marker before its window is shown there.
            LatLng llvi = marker.getPosition();
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(llvi);
            baiduMap.setMapStatus(update);

            // The window's image is rendered from textView, and -47 is passed as its vertical
            // offset from the marker's point.
            InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), llvi, -47, listener);
            // 显示信息窗口
            baiduMap.showInfoWindow(infoWindow);

            // Returns true to report the click as handled.
            return true;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Forward-geocode results are only shown as a toast with their address.
        Toast_Util.showToast(getApplicationContext(), "onGetGeoCodeResult定位到的城市:" + result.getAddress());

    }

    /**
     * 实现反地理逆编码（经纬度转详细地址）
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // Null or failed results are dropped silently.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        } else {
            CommonUtil.logE("result.getAddressDetail():" + result.getAddressDetail());
            // An empty city is skipped, which also keeps substring from getting an end index of
            // -1; otherwise the last character is cut off, so a three-character city shows its
            // first two.
            if (!result.getAddressDetail().city.equals("")) {
                Toast_Util.showToast(getApplicationContext(), "定位到的城市:" + result.getAddressDetail().city.substring(0, result.getAddressDetail().city.length() - 1));

            }

        }
    }

}
