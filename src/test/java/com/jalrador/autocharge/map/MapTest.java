/*
 * Opens MapActivity the way users reach it, from the detail screen of station 13, with fine
 * location granted and GPS enabled on the shadow location manager. It checks the station marker,
 * the map's starting zoom and centre, the own-position icon, and the navigation the button
 * launches. moveTo feeds a GPS fix into the shadow manager, which the map's location data then
 * shows. The navigation tests install packages in the shadow package manager to steer which intent
 * is built. With no app installed, the button builds a web URL with origin and destination. With
 * com.autonavi.minimap installed, it uses that app's scheme, and once com.baidu.BaiduMap is
 * installed too, it targets that package.
 */
package com.jalrador.autocharge.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.searchingstation.SearchStation3rdActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Station detail → map: the station's marker, the own position, navigation. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * lm is set by openMap, so moveTo works only after openMap has run.
	 */
	private ShadowLocationManager lm;

	/** The plain detail of 颐和园北宫门充电站 (no mini piles) as the search list opens it, then its address row. */
	private MapActivity openMap() {
		// Permission and GPS are set before the activity is built, so they are already in place
		// when it asks for location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Intent intent = new Intent(app, SearchStation3rdActivity.class).putExtra("stationId", 13)
				.putExtra("stationName", "颐和园北宫门充电站").putExtra("stationAddress", "北京市海淀区颐和园路甲1号")
				.putExtra("stationDistance", "4398").putExtra("stationLatitude", "40.001950")
				.putExtra("stationLongitude", "116.273860").putExtra("minichargeNum", 0);
		SearchStation3rdActivity detail = Robolectric.buildActivity(SearchStation3rdActivity.class, intent).setup().get();
		// The distance extra of 4398 metres shows as 4.4公里, that is, divided by 1000 and given to
		// one decimal.
		assertEquals("4.4公里", ((TextView) detail.findViewById(R.id.searching_station_3rddetail_distance)).getText().toString());
		detail.findViewById(R.id.searching_station_3rd_addr_layout).performClick();
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
		// MapActivity receives the exact intent the address row recorded, with the extras the
		// detail screen put in it.
		return Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
	}

	private void moveTo(double lat, double lng) {
		// The clock moves one second before each fix, so consecutive fixes carry later times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(15);
		l.setTime(System.currentTimeMillis());
		// Provider, accuracy, time and elapsed realtime together make the Location complete in the
		// platform's sense.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		lm.simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stationMarkerOwnLocationAndWebNavigation() {
		MapActivity activity = openMap();
		BaiduMap map = ((MapView) activity.findViewById(R.id.mapview_overlay)).getMap();
		assertEquals(1, map.getMarkers().size());
		Marker station = map.getMarkers().get(0);
		// The latitude comes from the "40.001950" string extra, parsed to 40.00195.
		assertEquals(40.00195, station.getPosition().latitude, 1e-9);
		assertEquals(116.27386, station.getPosition().longitude, 1e-9);
		assertEquals(15f, map.getMapStatus().zoom, 0);
		assertEquals(40.00195, map.getMapStatus().target.latitude, 1e-9);
		// the own position is drawn with its own icon
		assertNotNull(map.getLocationConfigeration().customMarker);

		moveTo(39.99, 116.30);
		assertEquals(39.99, map.getLocationData().latitude, 1e-9);
		// The second fix replaces the first; the navigation below uses this latest position.
		moveTo(39.995, 116.29);
		assertEquals(116.29, map.getLocationData().longitude, 1e-9);

		activity.findViewById(R.id.search_navigation_button).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// With no map app installed, the button opens an ACTION_VIEW URL whose origin is the last
		// fix, 39.995,116.29, and whose destination is the station.
		assertEquals("latlng:39.995,116.29|name:从这里开始", web.getData().getQueryParameter("origin"));
		assertEquals("latlng:40.00195,116.27386|name:到这里结束", web.getData().getQueryParameter("destination"));
	}

	/**
	 * Only a package name is registered, which is enough for a package lookup to find it.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void navigationPrefersBaiduAppThenAmapOnce() {
		MapActivity activity = openMap();
		moveTo(39.99, 116.30);
		// Only com.autonavi.minimap is present, so its androidamap scheme is used with the
		// station's lat and lon.
		install("com.autonavi.minimap");
		activity.findViewById(R.id.search_navigation_button).performClick();
		Intent amap = shadowOf(activity).getNextStartedActivity();
		assertEquals("androidamap", amap.getScheme());
		assertTrue(amap.getDataString(), amap.getDataString().contains("lat=40.00195&lon=116.27386"));
		// One click starts only one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once com.baidu.BaiduMap is installed as well, that app is preferred over the other.
		install("com.baidu.BaiduMap");
		activity.findViewById(R.id.search_navigation_button).performClick();
		Intent baidu = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		// 116.30 appears as 116.3 because a double's string form drops the trailing zero.
		assertTrue(baidu.getDataString(), baidu.getDataString().contains("origin=latlng:39.99,116.3|name:我的位置&destination=latlng:40.00195,116.27386"));
	}

	@Test
	public void openedWithPlainCoordinatesNavigateWaitsForTheFix() {
		// Here the coordinates arrive as doubles directly in the intent, and no permission or GPS
		// setup is done, so no fix ever arrives.
		Intent intent = new Intent(app, MapActivity.class).putExtra("stationLatitude", 40.00195)
				.putExtra("stationLongitude", 116.27386).putExtra("stationName", "颐和园北宫门充电站");
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.mapview_overlay)).getMap();
		assertEquals(116.27386, map.getMarkers().get(0).getPosition().longitude, 1e-9);

		activity.findViewById(R.id.search_navigation_button).performClick();
		install("com.baidu.BaiduMap");
		activity.findViewById(R.id.search_navigation_button).performClick();
		// Neither click starts an activity without a fix; each shows a toast instead, two in all.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
