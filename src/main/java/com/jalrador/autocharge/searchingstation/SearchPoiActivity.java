/*
 * Shows the charging stations passed in by intent as pins on a Baidu map, keeps a dot at the
 * device's live location, and hands driving directions for the chosen station to an installed map
 * app or to web navigation. onCreate sets up the views, the pin icon and the location client, then
 * reads the station list and the starting coordinates, draws the pins and centres on the start
 * point. A pin tap stores the station's name and coordinates in the des_* fields, and a tap on the
 * detail panel reads them in onClick. Location fixes overwrite local_latitude and local_longitude,
 * so the route origin is always the latest fix. onStart and onStop switch the location layer, the
 * location client and the orientation listener on and off together.
 */
package com.jalrador.autocharge.searchingstation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.common.model.ChargeStationVO;
import com.jalrador.autocharge.map.MyOrientationListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class SearchPoiActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LocationClient locationClient;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Lets only the first location fix move the camera and show the address toast.
	 */
	private boolean isFirstIn = true;
	/**
	 * Starts as the coordinates from the launching intent and is replaced by every later location
	 * fix; onClick uses it as the route origin.
	 */
	private double local_latitude;
	private double local_longitude;
	private TopBar topBar;
	public List<ChargeStationVO> mStationInfoList;
	PowerManager.WakeLock wakeLock;
	private BitmapDescriptor mIconLocation;
	MyOrientationListener myOrientationListener;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private BitmapDescriptor mMarker;
	private RelativeLayout mMarkerLy;
	/**
	 * Set by the most recent pin tap and still held after a map tap hides the panel; onClick uses
	 * it as the route destination.
	 */
	private double des_latitude;
	private double des_longitude;
	private String destinationStationName;

	private View station_detail_layout = null;
	/**
	 * Latest heading from the orientation listener, written into each location data update as the
	 * dot's direction.
	 */
	float mXDirection;
	// 第一次定位时，将地图位置移动到当前位置
	boolean isFirstLoc = true;
	private MyLocationData locData;
	public MyLocationListener myListener;
	double[] stationGeo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext，
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.search_poi);
		setTopBar();
		// This is the same view id that initMarker stores as mMarkerLy, so tapping the panel that
		// a pin tap reveals runs this activity's onClick.
		station_detail_layout = (View) findViewById(R.id.id_maker_ly);
		station_detail_layout.setOnClickListener(this);
		// Must be set before initLocation, which passes context to MyOrientationListener, and
		// before any pin tap builds a TextView with it.
		context = this;
		initView();
		initMarker();
		initLocation();
		// 得到传过来的数据
		Intent intent = getIntent();
		// The cast is unchecked; every element must be a ChargeStationVO, or addOverlays fails
		// when it iterates the list.
		mStationInfoList = (List) intent.getSerializableExtra("stationInfolist");
		Bundle bundle = intent.getExtras();
		// Bundle.getDouble returns 0.0 for a missing key, so without these extras the first
		// centring goes to (0, 0) until a fix arrives.
		local_latitude = bundle.getDouble("latitude");
		local_longitude = bundle.getDouble("longitude");

		// 在地图中加载充电站的覆盖物
		addOverlays(mStationInfoList);
		// 将地图移动到当前位置
		centerToMyLocation();
		// 为地图充电站的大头针添加点击监听
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Every pin added by addOverlays carries its station under this key, so the tapped
				// pin's full record can be recovered here.
				ChargeStationVO stationInfo = (ChargeStationVO) marker.getExtraInfo()
						.getSerializable("mStationInfo");
				TextView address = (TextView) mMarkerLy.findViewById(R.id.search_addr);
				TextView name = (TextView) mMarkerLy.findViewById(R.id.search_name);
				address.setText(stationInfo.getAddress());
				name.setText(stationInfo.getStationName());
				// 目的地充电站
				destinationStationName = stationInfo.getStationName();
				// These values and the name above become the destination of the next navigation
				// request.
				des_latitude = Double.valueOf(stationInfo.getLatitude());
				des_longitude = Double.valueOf(stationInfo.getLongitude());

				// 显示充电站名称的信息窗口
				TextView tv = new TextView(context);
				tv.setBackgroundResource(R.drawable.location_tips);
				tv.setPadding(30, 20, 30, 50);
				tv.setText(stationInfo.getStationName());
				tv.setTextColor(Color.parseColor("#ffffff"));
				final LatLng latLng = marker.getPosition();
				// Moves the info window's anchor 47 screen pixels above the pin so the label sits
				// over it; a pin drawn at screen (500, 800) gets an anchor at (500, 753),
				// converted back to a map coordinate.
				Point p = baiduMap.getProjection().toScreenLocation(latLng);
				p.y -= 47;
				LatLng ll = baiduMap.getProjection().fromScreenLocation(p);
				InfoWindow mInfoWindow = new InfoWindow(tv, ll, new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						baiduMap.hideInfoWindow();
					}
				});
				// The camera centres on the pin itself, not on the shifted anchor.
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				baiduMap.animateMapStatus(msu);
				baiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
				
				mMarkerLy.setVisibility(View.VISIBLE);
				// Returning true marks the tap as handled.
				return true;
			}
		});
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Taps on the map's own POIs are not handled here.
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map hides both the detail panel and the name bubble.
				mMarkerLy.setVisibility(View.GONE);
				baiduMap.hideInfoWindow();
			}
		});
	}

	private void setTopBar() {
		topBar = (TopBar) findViewById(R.id.search_activity_topbar);
		topBar.initTitle("充电站");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			public void onClick(View arg0) {
				SearchPoiActivity.this.finish();
			}
		});

	}

	/**
	 * 初始化marker
	 */
	private void initMarker() {
		// This single icon is shared by every station pin, so it must exist before addOverlays
		// runs.
		mMarker = BitmapDescriptorFactory.fromResource(R.drawable.maker);
		mMarkerLy = (RelativeLayout) findViewById(R.id.id_maker_ly);

	}

	/**
	 * 初始化地图，新增目的地充电站的图标
	 */
	private void initOverlay() {
		// 定义一个Gps坐标
		LatLng point1 = new LatLng(stationGeo[0], stationGeo[1]);
		// 构建Marker图标
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.markpoint);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions oo1 = new MarkerOptions().position(point1).icon(bd).zIndex(5);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(oo1);

	}

	/**
	 * 初始化方向传感器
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

	@Override
	protected void onPause() {
		// The MapView receives the activity's pause, resume and destroy calls so that it follows
		// the activity's lifecycle.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// Fixes then arrive at the 1000 ms interval set in initLocation.
		locationClient.start();
		// The listener was created in initLocation and is first started here.
		myOrientationListener.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		locationClient.stop();
		myOrientationListener.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private void initView() {
		mapView = (MapView) findViewById(R.id.mapview_overlay);
		baiduMap = mapView.getMap();
		// 设置地图展示的尺度
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.setMapStatus(msu);
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the dot and the route origin keep their last values.
			if (location == null) return;
			// 构造定位数据
			MyLocationData data = new MyLocationData.Builder()
					.direction(mXDirection)// 方向信息，顺时针0-360
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())// 通过设置经纬度确定在地图上的位置
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			baiduMap.setMyLocationData(data);
			// 设置自定义图标
			MyLocationConfiguration config = new MyLocationConfiguration(mLocationMode, true, mIconLocation);
			// The configuration is rebuilt on each fix using NORMAL mode and the custom locked-GPS
			// icon.
			baiduMap.setMyLocationConfigeration(config);
			// 更新经纬度
			local_latitude = location.getLatitude();
			// Keeps the route origin used by onClick current.
			local_longitude = location.getLongitude();
			if (isFirstIn) {
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				baiduMap.animateMapStatus(msu);
				isFirstIn = false;
				// getAddrStr has text because initLocation asks for address results.
				Toast.makeText(context, location.getAddrStr(), Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void initLocation() {
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		locationClient = new LocationClient(this);// 声明LocationClient类
		myListener = new MyLocationListener();
		locationClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// Coordinates come back in bd09ll, the format the map uses, so fixes can be placed on it
		// directly.
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		// Requests a new fix every 1000 ms while the client is running.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);// 设置定位参数
		// 初始化图标定位标注
		mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
		// The listener is only created here, and onStart starts it.
		myOrientationListener = new MyOrientationListener(context);
		myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

			@Override
			public void onOrientationChanged(float x) {
				mXDirection = x;
			}
		});
	}

	private void addOverlays(List<ChargeStationVO> stationInfoList) {
		// Removes every existing overlay first, so each call replaces the whole set of pins.
		baiduMap.clear();
		LatLng latLng = null;
		// A null or empty list leaves the map cleared, with no pins and no camera move.
		if (stationInfoList != null && !stationInfoList.isEmpty()) {
			for (ChargeStationVO stationInfo : stationInfoList) {
				latLng = new LatLng(Double.valueOf(stationInfo.getLatitude()), Double.valueOf(stationInfo
						.getLongitude()));
				OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mMarker).zIndex(5);
				Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
				Bundle extraInfo = new Bundle();
				// Stored so the pin click handler can read the station's name, address and
				// coordinates.
				extraInfo.putSerializable("mStationInfo", stationInfo);
				marker.setExtraInfo(extraInfo);
			}
			// Centers on the last station in the list.
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
			baiduMap.setMapStatus(msu);
		}
	}

	/**
	 * 将地图移动到当前位置
	 */
	private void centerToMyLocation() {
		// mLocationMode and mIconLocation are set in initLocation, which onCreate runs first.
		MyLocationConfiguration config = new MyLocationConfiguration(mLocationMode, true, mIconLocation);
		// In onCreate this runs after addOverlays, so its animation to the start point overrides
		// the jump to the last station.
		baiduMap.setMyLocationConfigeration(config);
		LatLng latLng = new LatLng(local_latitude, local_longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(msu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is consumed without any action.
		return true;

	}

	@Override
	public void onClick(View v) {
		// 启动第三方地图。
		if (isAvilible(getApplicationContext(), "com.baidu.BaiduMap")) {
			// 百度地图
			StringBuffer sbs = new StringBuffer();
			// Builds an intent URI for the com.baidu.BaiduMap package, with the latest fix as
			// origin, the last tapped station as destination, driving mode and a fixed region; the
			// station name is URI-encoded so spaces or symbols don't break the query.
			sbs.append("intent://map/direction?origin=latlng:").append(local_latitude).append(",")
					.append(local_longitude).append("|name:").append("我的位置").append("&destination=latlng:")
					.append(des_latitude).append(",").append(des_longitude).append("|name:")
					.append(Uri.encode(destinationStationName)).append("&mode=driving&region=").append("深圳")
					.append("&referer=com.menu|menu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			Intent i = new Intent();
			try {
				// Intent.getIntent parses the "intent:...#Intent;...;end" string into an Intent
				// that carries its scheme and target package.
				i = Intent.getIntent(sbs.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			startActivity(i);
		} else if (isAvilible(getApplicationContext(), "com.autonavi.minimap")) {
			// 高德地图
			StringBuffer sbs = new StringBuffer();

			// This URI for com.autonavi.minimap carries only the destination name and coordinates,
			// with no origin.
			sbs.append("androidamap://viewMap?").append("sourceApplication=").append("autocharge")
					.append("&poiname=").append(Uri.encode(destinationStationName)).append("&lat=").append(des_latitude)
					.append("&lon=").append(des_longitude).append("&dev=0");

			Intent i = new Intent();
			try {
				i = Intent.getIntent(sbs.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			startActivity(i);

		} else {
			// 百度地图Web版导航
			LatLng pt1 = new LatLng(local_latitude, local_longitude);// 开始坐标点
			LatLng pt2 = new LatLng(des_latitude, des_longitude);// 结束坐标点
			NaviPara para = new NaviPara();
			para.startPoint = pt1;
			para.startName = "从这里开始";
			para.endPoint = pt2;
			para.endName = "到这里结束";
			BaiduMapNavigation.openWebBaiduMapNavi(para, getApplicationContext());
		}
	}

	/**
	 * Collects the names of all installed packages and checks whether the given one is among them;
	 * a null package list gives false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		// 将包名逐一取出，存入packageNames中
		if (packageInfos != null) {
			// Linear scan, so the cost grows with the number of installed apps on each call.
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}

		// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}

}
