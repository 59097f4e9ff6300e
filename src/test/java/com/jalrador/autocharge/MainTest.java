/*
 * Robolectric tests of the splash screen, the main tabs, the home screen and its update check.
 * Where replies matter, they come from the server behind server.baseUrl(). The main looper is
 * driven by hand: idle runs due tasks, idleFor moves the clock, and waitUntil polls a condition
 * while background replies arrive. Login state comes either from the static PersonInfoConstants
 * fields reset before each test or from a token and userId saved with SharePrefUtil, and
 * setNetwork fakes connectivity changes.
 */
package com.jalrador.autocharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.jalrador.autocharge.base.activity.MainActivity;
import com.jalrador.autocharge.base.activity.MainActivity1;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.booking.fragment.BookingFragment;
import com.jalrador.autocharge.myinfo.activity.GotoDownloadNewVersionDialog;
import com.jalrador.autocharge.myinfo.activity.LoginActivity;
import com.jalrador.autocharge.myinfo.activity.MyinfoActivity;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 1, 5 (tabs), 6 and 7: the start, the main tabs, the home screen and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends ServerTest {

	/** the id MainActivity1 gives the charge button it adds in code */
	private static final int CHARGE_BTN_ID = 1;

	@Before
	public void loggedOut() {
		// Each test starts logged out, whatever an earlier test left in these static fields; tests
		// that need a login save a token and userId instead.
		PersonInfoConstants.isLogin = false;
		PersonInfoConstants.userId = null;
	}

	private static void idle() {
		// Runs each task already due on the main looper; delayed tasks wait until the clock is
		// moved on with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void splashLeadsToMainActivityAfterTwoSeconds() {
		Activity splash = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
		// 1900 ms is short of the splash delay, so nothing has started yet; the next 100 ms reach
		// 2000 ms and the start of MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityController<BootstrapActivity> left = Robolectric.buildActivity(BootstrapActivity.class).setup();
		left.get().onBackPressed(); // Back within the wait: the main screen no longer opens
		// Destroying the splash before 2000 ms have passed must drop its pending start, so no
		// activity opens after the full wait.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void tabsSwitchContentAndTitle() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = ((TopBar) main.findViewById(R.id.top_bar)).getTitleView();

		main.findViewById(R.id.main_booking).performClick();
		idle();
		// Each tab sets the top bar title as well as the content.
		assertEquals("预约", title.getText().toString());
		BookingFragment booking = (BookingFragment) main.getFragmentManager()
				.findFragmentById(R.id.main_framelayout_container);
		assertTrue(booking.getView().isShown());

		main.findViewById(R.id.main_demo).performClick();
		idle();
		assertEquals("演示", title.getText().toString());
		assertTrue(main.findViewById(R.id.show_loading_btn).isShown());
		assertFalse(booking.getView().isShown());

		main.findViewById(R.id.main_booking).performClick();
		idle();
		// Going back to booking shows the same BookingFragment instance held in booking, not a new
		// one.
		assertTrue(booking.getView().isShown());
		assertFalse(main.findViewById(R.id.show_loading_btn).isShown());

		main.findViewById(R.id.main_myinfo).performClick();
		// The my-info tab opens MainActivity1 as its own activity.
		assertEquals(MainActivity1.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutUserIsSentToLoginFirst() {
		SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "token", "null"); // a token answered as null
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		idle();
		assertEquals("点击右侧按钮开始充电", text(home, R.id.main_first_tv_id));

		home.findViewById(R.id.main_myinfo_id).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The loginTo extra tells LoginActivity which entry sent the user: myinfoFragment for the
		// my-info button, miniChargeFragment for the charge button.
		assertEquals("myinfoFragment", login.getStringExtra("loginTo"));

		home.findViewById(CHARGE_BTN_ID).performClick();
		// getNextStartedActivity removes the intent it returns, so this call sees the one started
		// by the charge button.
		login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("miniChargeFragment", login.getStringExtra("loginTo"));
	}

	/** A fresh install's home asks for location and camera; once granted, it asks no more. */
	@Test
	public void homeAsksForLocationAndCameraUntilGranted() {
		String[] both = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA };
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// The first launch asks for both permissions in one request, with location first.
		assertArrayEquals(both, shadowOf(home).getLastRequestedPermission().requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
		home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// Once both are granted, no request is made at all.
		assertNull(shadowOf(home).getLastRequestedPermission());
	}

	@Test
	public void savedLoginShowsLastDealAndOpensMyInfoAndScanner() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A saved token and userId make the home screen treat the user as logged in.
		SharePrefUtil.saveString(app, "token", "1434000000000");
		SharePrefUtil.saveString(app, "userId", "1");
		// The expected texts come from the same reply the home screen loads, read directly from
		// the server.
		JSONObject last = new JSONObject(get("/queryLastChargeDeal.json?userId=1")).getJSONObject("data");
		String[] words = { "", "请开始充电", "", "充电中" };
		int status = last.getInt("dealStatus");
		// Statuses 99 and 7 have their own texts; others must lie from 0 to 3 to index words, so
		// status 3 expects 充电中.
		String expected = status == 99 ? "上次充电" : status == 7 ? "订单已经取消" : words[status];

		final MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// The deal loads in the background, so the test waits for the second line to fill before
		// checking either line.
		waitUntil(() -> text(home, R.id.main_second_tv_id).length() > 0);
		assertEquals(expected, text(home, R.id.main_first_tv_id));
		// The second line shows the first ten characters of orderTime, its yyyy-MM-dd date part.
		assertEquals(last.getString("orderTime").substring(0, 10), text(home, R.id.main_second_tv_id).trim());

		home.findViewById(R.id.main_myinfo_id).performClick();
		assertEquals(MyinfoActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(CHARGE_BTN_ID).performClick();
		// When logged in, the charge button goes straight to the scanner and not to login.
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerServerVersionOffersTheDownload() {
		Robolectric.buildActivity(MainActivity1.class).setup();
		// Each poll moves the clock on by 100 ms, so the 500 ms delay passes within a few polls
		// once the version reply has come.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog shows 500 ms after the answer
			return ShadowDialog.getLatestDialog() instanceof GotoDownloadNewVersionDialog;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.goto_download_newverion_button).performClick();
		// The download button closes the dialog and enqueues exactly one DownloadManager request.
		assertFalse(dialog.isShowing());
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void onlyANewerServerVersionCounts() {
		// Parts are compared as numbers, not as text: 10 is greater than 9, so 1.10 is newer than
		// 1.9, although "1.10" sorts before "1.9" as a string.
		assertTrue(MainActivity1.isAppNewVersion("1.9", "1.10"));
		// Only a strictly higher server version counts; an equal or lower one gives false.
		assertFalse(MainActivity1.isAppNewVersion("1.1", "1.1"));
		assertFalse(MainActivity1.isAppNewVersion("1.2", "1.1"));
		assertFalse(MainActivity1.isAppNewVersion("1.0", null)); // no answer yet
	}

	@Test
	public void bannerFollowsTheNetwork() {
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		View banner = home.findViewById(R.id.main_hasNet_id);
		// With the default connected network, the no-network banner is hidden.
		assertFalse(banner.isShown());

		setNetwork(false);
		assertTrue(banner.isShown());
		setNetwork(true);
		assertFalse(banner.isShown());
	}

	private static void setNetwork(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the state, type WIFI, subtype 0, available true and the given
		// connected flag; the shadow then reports this as the active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
		// The broadcast is what prompts the home screen to read the network state again, and idle
		// delivers it before the assertion.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + path).openStream();
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}
}
