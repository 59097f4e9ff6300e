/*
 * Robolectric tests of the station search screen against the test server. locate() gives the
 * device a GPS position and a geocoder address before each test, and start() opens SearchActivity
 * and waits until results arrive. The tests check row text and paging on scroll, search by key,
 * which detail screen a tap opens, the map's markers, panel and navigation intent, and behaviour
 * when the position comes late and the station list path is down. Rows are read from the adapter
 * with footer views left out of the count.
 */
package com.jalrador.autocharge.searchingstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.ServerTest;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Station search (seed: 13 stations in Beijing; the device stands 381 m south of 中关村充电站). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

	/**
	 * Reassigned in each test, by start() or directly in the last test.
	 */
	private SearchActivity activity;
	private LoadListView lv;

	@Before
	public void locate() {
		Application app = RuntimeEnvironment.getApplication();
		// Without this permission the location client's read of the last known location throws
		// SecurityException and no position arrives.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The GPS provider must be enabled for the client's requestLocationUpdates on it to be
		// accepted.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.98);
		here.setLongitude(116.3168);
		here.setAccuracy(20);
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "北京市海淀区中关村大街");
		// Goes into the one application-wide Geocoder the location client uses, so a client asking
		// for an address gets this line.
		shadowOf(LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));
	}

	private void start() {
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		lv = (LoadListView) activity.findViewById(R.id.search_list);
		// The count includes any footer, so more than 1 means at least one station row has
		// arrived.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
	}

	/** Station rows as shown: "name|distance|piles". */
	private static String row(ListView lv, int i) {
		// The adapter builds a row with no recycled view, so any position can be read whether or
		// not it is on screen.
		View v = lv.getAdapter().getView(i, null, lv);
		return text(v, R.id.searching_station_name_tv) + "|" + text(v, R.id.searching_distance_num) + "|"
				+ text(v, R.id.searching_station_pile_num);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int rows() {
		// Footer views are in the adapter count, e.g. 11 items with one footer are 10 station
		// rows.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private void scrollToEnd() {
		// A large fling velocity plus 3 s of looper time brings the last row into view so the list
		// loads its next page.
		lv.fling(20000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void locatedStationsNearestFirstThenTenMore() {
		start();
		// The first page holds 10 stations, nearest first.
		assertEquals(10, rows());
		assertEquals("中关村充电站|381米|3", row(lv, 0));
		assertEquals("五道口购物中心充电站|2.3公里|2", row(lv, 1));
		assertEquals("颐和园北宫门充电站|4.4公里|0", row(lv, 2));

		scrollToEnd();
		// The second page adds the remaining 3 of the 13 seeded stations.
		waitUntil(() -> rows() == 13);
		assertEquals("通州万达充电站|29.5公里|0", row(lv, 12));
		// Scrolling again at the end adds no rows and only toasts.
		scrollToEnd();
		assertEquals("没有数据啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOpensMiniOrPlainDetailAndEnterSearchesByKey() {
		start();
		// Row 0 (3 piles) opens the mini detail and row 2 (0 piles) the plain detail.
		lv.performItemClick(null, 0, 0);
		Intent mini = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchStationMiniActivity.class.getName(), mini.getComponent().getClassName());
		// The captured intent starts the detail screen, so its extras alone decide what it shows.
		Activity detail = Robolectric.buildActivity(SearchStationMiniActivity.class, mini).setup().get();
		assertEquals("中关村充电站", text(detail.getWindow().getDecorView(), R.id.searching_station_minidetail_name));
		assertEquals("381米", text(detail.getWindow().getDecorView(), R.id.searching_station_minidetail_distance));
		assertEquals("3", text(detail.getWindow().getDecorView(), R.id.searching_station_minidetail_num));

		lv.performItemClick(null, 2, 2);
		Intent plain = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchStation3rdActivity.class.getName(), plain.getComponent().getClassName());
		assertEquals("颐和园北宫门充电站", plain.getStringExtra("stationName"));

		TextView search = (TextView) activity.findViewById(R.id.searching_searchview_tv);
		search.setText("望京");
		// Only ACTION_DOWN of Enter is sent, and that starts the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 1);
		assertEquals("望京SOHO充电站|14.1公里|0", row(lv, 0));

		search.setText("火星");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> "没有查询到充电站".equals(ShadowToast.getTextOfLatestToast()));
		// A key with no match leaves no rows at all.
		assertEquals(0, rows());
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN then UP 50 ms later at the same point counts as a tap; idling lets the click
		// handlers run.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stationsOnMapTapShowsPanelAndNavigates() {
		start();
		((TopBar) activity.findViewById(R.id.search_activity_topbar)).getmRightBtnA().performClick();
		Intent toMap = shadowOf(activity).getNextStartedActivity();
		SearchPoiActivity poi = Robolectric.buildActivity(SearchPoiActivity.class, toMap).setup().get();
		// Idling delivers the posted location, whose geocoded address is toasted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市海淀区中关村大街", ShadowToast.getTextOfLatestToast());
		MapView mapView = (MapView) poi.findViewById(R.id.mapview_overlay);
		BaiduMap map = mapView.getMap();
		// One marker per station of the first page, so 10.
		assertEquals(10, map.getMarkers().size());
		View panel = poi.findViewById(R.id.id_maker_ly);
		assertEquals(View.GONE, panel.getVisibility());

		Marker zgc = map.getMarkers().get(0);
		Point p = map.getProjection().toScreenLocation(zgc.getPosition());
		// Taps 10 px above the point the marker's position projects to.
		tap(mapView, p.x, p.y - 10);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("中关村充电站", text(panel, R.id.search_name));
		assertEquals("北京市海淀区中关村大街1号", text(panel, R.id.search_addr));
		// Besides the panel, the station's name is shown as the map view's single child.
		assertEquals(1, mapView.getChildCount());
		assertEquals("中关村充电站", ((TextView) mapView.getChildAt(0)).getText().toString());

		// A tap at (2, 2), away from the markers, hides the panel and removes that child.
		tap(mapView, 2, 2);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, mapView.getChildCount());

		p = map.getProjection().toScreenLocation(zgc.getPosition());
		tap(mapView, p.x, p.y - 10);
		panel.performClick();
		Intent navi = shadowOf(poi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		// The destination holds the station's coordinates and the origin the position set in
		// locate(); startsWith lets more text follow.
		assertTrue(navi.getDataString(), navi.getData().getQueryParameter("destination").startsWith("latlng:39.983424,116.316833"));
		assertTrue(navi.getData().getQueryParameter("origin").startsWith("latlng:39.98,116.3168"));
	}

	@Test
	public void beforeFixMapOpensListErrorsShownAndMoreKeepsTheKey() {
		LocationManager m = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = m.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// The saved position is cleared, so the screen starts without one and receives it later
		// through simulateLocation.
		shadowOf(m).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		server.setPathDown("listChargeStation.json", true);
		TextView search;
		try {
			activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
			lv = (LoadListView) activity.findViewById(R.id.search_list);
			search = (TextView) activity.findViewById(R.id.searching_searchview_tv);
			((TopBar) activity.findViewById(R.id.search_activity_topbar)).getmRightBtnA().performClick();
			// The map opens even before any position is known.
			assertEquals(SearchPoiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

			// Delivering the position starts the list request, which fails on the downed path and
			// toasts.
			shadowOf(m).simulateLocation(here);
			waitUntil(() -> "服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
			// Clearing the toast makes the next wait need a new toast, not the earlier one.
			ShadowToast.reset();
			search.setText("号");
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			waitUntil(() -> "服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
			// The loading dialog is closed after the error.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally so a failed assertion does not leave the path down for later
			// tests.
			server.setPathDown("listChargeStation.json", false);
		}
		// 11 stations have 号 in their address
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The same "号" search repeated with the path up yields a first page of 10.
		waitUntil(() -> lv.getAdapter() != null && rows() == 10);
		scrollToEnd();
		waitUntil(() -> rows() != 10);
		// 11 rows, not 13, show that loading more kept the key.
		assertEquals(11, rows());
	}
}
