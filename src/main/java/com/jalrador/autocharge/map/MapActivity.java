/*
 * Shows a charging station on a Baidu map, tracks the device's own position and heading, and hands
 * navigation off to an installed map app or to a web route. onCreate reads the station coordinates
 * and name from the launching intent. initOverlay then places the station marker and creates the
 * location icon before startLoc uses it, and the orientation listener starts last. The location
 * listener keeps the latest fix in locData, which the navigation button needs for any route that
 * starts at the current position; mXDirection supplies the heading for each new fix. The wake lock
 * is released in onDestroy, and the location client and orientation listener are stopped there
 * too.
 */
package com.jalrador.autocharge.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.jalrador.autocharge.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity {
    private static final String TAG = "MapActivity";

    private MapView mapView;
    private BaiduMap baiduMap;

    private Context context;

    private Bundle mBundle;

    /**
     * Latitude sits at index 0 and longitude at index 1, the order that refreshMap, the navigation
     * URIs and each LatLng built here rely on.
     */
    private double[] stationGeo;
    private String destinationStationName;

    // 定位相关
    private LocationClient locationClient;
    public MyLocationListenner myListener;
    private Button navigateBtn;

    private MyLocationConfiguration.LocationMode mLocationMode;

    boolean isFirstLoc = true; // 是否首次定位
    private MyLocationData locData;
    /**
     * Latest value from the orientation listener, truncated to a whole number; it is read only
     * when the next location fix is built.
     */
    float mXDirection;
    private BitmapDescriptor mMarker;
    private BitmapDescriptor mLocationIcon;
    private MyOrientationListener myOrientationListener;
    PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.map_layout);
        mapView = (MapView) findViewById(R.id.mapview_overlay);
        baiduMap = mapView.getMap();

        navigateBtn = (Button) findViewById(R.id.search_navigation_button);
        navigateBtn.setOnClickListener(btnListener);

        context = this;

        // 获取数据
        stationGeo = getIntent().getDoubleArrayExtra("stationGeo");

        mBundle = getIntent().getExtras();
        Log.d(TAG, "stationLatitude = " + mBundle.getDouble("stationLatitude"));

        // Falls back to separate stationLatitude and stationLongitude extras in the bundle;
        // Bundle.getDouble returns 0.0 for any key that is missing.
        if (stationGeo == null) {
            stationGeo = new double[]{mBundle.getDouble("stationLatitude"), mBundle.getDouble("stationLongitude")};
        }

        destinationStationName = mBundle.getString("stationName");

        // WakeLock keep screen on
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MAP LOC");

        // Places the station marker and centres the map on it; also makes mLocationIcon, which
        // startLoc puts in the location configuration.
        initOverlay();

        // 开启定位
        startLoc();
        // This starts after startLoc, so the earliest fixes carry heading 0 until the first
        // orientation event arrives.
        initOritationListener();
    }

    private void initOverlay() {
        refreshMap();
    }

    /**
     * Navi Button Listener
     */
    View.OnClickListener btnListener = new View.OnClickListener() {
        // Tries the Baidu Maps app first, then the second map package, then Baidu's web
        // navigation. The first and last branches need a fix in locData and show a wait toast when
        // there is none; the second routes to the station alone.
        public void onClick(View v) {

            if (isAvilible(getApplicationContext(), "com.baidu.BaiduMap")) {//传入指定应用包名
                if (locData == null) {
                    Toast.makeText(context, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuffer sbs = new StringBuffer();
                // Builds an intent: URI that asks Baidu Maps for a driving route from the current
                // fix to the station. The station name is URI-encoded.
                sbs.append("intent://map/direction?")
                        .append("origin=latlng:")
                        .append(locData.latitude).append(",").append(locData.longitude)
                        .append("|name:我的位置")
                        .append("&destination=latlng:").append(stationGeo[0])
                        .append(",").append(stationGeo[1])
                        .append("|name:").append(Uri.encode(destinationStationName))

                        .append("&mode=driving")

                        .append("&region=")
                        .append("深圳")

                        .append("&referer=com.menu|menu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                Intent intent = new Intent();
                try {
                    // Intent.getIntent parses the intent: URI, taking the scheme and package from
                    // the #Intent;...;end suffix; if parsing fails, the empty Intent created above
                    // is kept.
                    intent = Intent.getIntent(sbs.toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                startActivity(intent);//启动调用

            } else if (isAvilible(getApplicationContext(), "com.autonavi.minimap")) {//传入指定应用包名
                StringBuffer sbs = new StringBuffer();

                // This URI carries only the station's position and name, so it needs no current
                // fix.
                sbs.append("androidamap://viewMap?")
                        .append("sourceApplication=autocharge")
                        .append("&poiname=" + Uri.encode(destinationStationName))
                        .append("&lat=" + stationGeo[0])
                        .append("&lon=" + stationGeo[1])
                        .append("&dev=0");

                Intent intent = new Intent();
                try {
                    intent = Intent.getIntent(sbs.toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                startActivity(intent);//启动调用

            } else {//网页导航
                if (locData == null) {
                    Toast.makeText(context, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
                    return;
                }
                LatLng pt1 = new LatLng(locData.latitude, locData.longitude);
                LatLng pt2 = new LatLng(stationGeo[0], stationGeo[1]);
                NaviPara para = new NaviPara();
                para.startPoint = pt1;
                para.startName = "从这里开始";
                para.endPoint = pt2;
                para.endName = "到这里结束";

                // Opens the route as a web page through the Baidu SDK, from the current fix to the
                // station, with fixed start and end labels.
                BaiduMapNavigation.openWebBaiduMapNavi(para, getApplicationContext());
            }
        }
    };

    /**
     * The callback truncates each reported angle to an integer and stores it; nothing on the map
     * changes until the next location fix uses that value.
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(getApplicationContext());

        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = (int) x;
            }
        });
        myOrientationListener.start();
    }

    /**
     * 配置定位参数
     */
    private void startLoc() {
        // Held from here until onDestroy; SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly
        // dimmed, while the map is open.
        wakeLock.acquire();

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // 定位模式
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // mLocationIcon is made by refreshMap, which runs before this.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mLocationIcon);
        baiduMap.setMyLocationConfigeration(config);

        // 启动定位
        locationClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        locationClient.registerLocationListener(myListener);

        // 定位参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll"); // 百度经纬度坐标系
        // A scan span of 1000 ms asks for a fix about once a second, and each fix is delivered to
        // MyLocationListenner.
        option.setScanSpan(1000);// 定位频率
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Adds one station marker and centres the map on it at zoom 15; it runs once, from
     * initOverlay.
     */
    private void refreshMap() {
        // 默认地图状态

        LatLng point1 = new LatLng(stationGeo[0], stationGeo[1]);

        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.markpoint);
        // Also creates the own-position icon that startLoc passes to MyLocationConfiguration, so
        // this must run before startLoc or that configuration gets a null icon.
        mLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);

        OverlayOptions oo = new MarkerOptions().position(point1).icon(bd).zIndex(9);
        baiduMap.addOverlay(oo);

        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point1, 15.0f);
        baiduMap.setMapStatus(msu);
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

        // Released only while held, because releasing a reference-counted wake lock that is not
        // held throws.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();

        locationClient.stop();
        myOrientationListener.stop();
    }

    /**
     * Turns each fix into a MyLocationData that combines its coordinates and accuracy radius with
     * the current mXDirection, then shows it on the map and keeps it in locData for the navigation
     * button.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) return;

            locData = new MyLocationData.Builder()
                    .direction(mXDirection)// 方向
                    .accuracy(location.getRadius()) // 精度发生变化重画自身位置
                    .latitude(location.getLatitude()).longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    /**
     * Collects the names of all installed packages and reports whether the given name is among
     * them; a null result from getInstalledPackages counts as not installed.
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取pakckage manager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        List<String> packageNames = new ArrayList<>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }
}
