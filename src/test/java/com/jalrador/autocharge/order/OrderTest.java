package com.jalrador.autocharge.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.base.activity.MainActivity;
import com.jalrador.autocharge.order.fragment.OrderMainFragment;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Order tab: seeded deal 5, booked at 国贸地下停车场充电站 B2-015车位 for 2015-06-10 09:00-11:00. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTest {

	/**
	 * Kept so tearDown, and tests that rebuild the tab, can destroy the activity.
	 */
	private ActivityController<MainActivity> controller;

	/** Deal 5's status on the server, as the gate and pile would report it. */
	private static void dealStatus(int status) {
		server.setDealStatus(5, status);
	}

	private MainActivity orderTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.main_order).performClick();
		return controller.get();
	}

	private static boolean shown(MainActivity main, int id) {
		View v = main.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy(); // stops the fragment's charging and refresh tasks
		// Puts deal 5 back to status 1 after each test, since the server's state outlives the
		// test.
		dealStatus(1);
	}

	/** Booked: date, time, place; open gate → charging view counting up each second; status 4 → confirm view. */
	@Test
	public void bookedThenChargingThenConfirm() throws Exception {
		MainActivity main = orderTab();
		waitUntil(() -> shown(main, R.id.order_booked_view));
		assertEquals("2015-06-10", text(main, R.id.booked_book_date_tv));
		assertEquals("09:00:00", text(main, R.id.booked_book_time_tv));
		assertEquals("国贸地下停车场充电站 B2-015车位", text(main, R.id.booked_charge_position_tv));
		assertEquals(View.GONE, main.findViewById(R.id.loading_process_layout).getVisibility());

		main.findViewById(R.id.booked_open_gate_btn).performClick();
		dealStatus(3); // the gate is open, the car charges
		// Checked with no wait, so the view must switch within the click.
		assertEquals(true, shown(main, R.id.order_charging_view));
		assertEquals(false, shown(main, R.id.order_booked_view));
		assertEquals("预计完成时间：11:00", text(main, R.id.charging_finish_time_tv));
		long start = System.currentTimeMillis();
		// The percentage shown is parsed, so "3%" reads as 3.
		waitUntil(() -> Integer.parseInt(text(main, R.id.charging_current_battery_tv).replace("%", "")) >= 3);
		long took = System.currentTimeMillis() - start;
		// Fails a counter that steps faster than once a second.
		assertEquals("a step a second, took " + took + " ms", true, took >= 2000);
		assertEquals(true, shown(main, R.id.order_charging_view));

		dealStatus(4); // charged: the next refresh (every 5 s) shows the confirm view
		waitUntil(() -> shown(main, R.id.order_confirm_view));
		assertEquals(false, shown(main, R.id.order_charging_view));
	}

	/** An error answer toasts and takes the loading overlay away; a deal without a status too. */
	@Test
	public void serverErrorToasts() throws Exception {
		// -1 makes the server answer with an error.
		dealStatus(-1);
		MainActivity main = orderTab();
		waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, main.findViewById(R.id.loading_process_layout).getVisibility());

		// 0 gives a deal with no status.
		dealStatus(0);
		// The old activity goes first, so its fragment's tasks stop before a new one starts.
		controller.pause().stop().destroy();
		main = orderTab();
		waitUntil(() -> "订单数据出错".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, main.findViewById(R.id.loading_process_layout).getVisibility());
	}

	/** A cancelled deal has no view, yet the overlay goes; an answer after the screen is gone reaches nothing. */
	@Test
	public void cancelledDealAndLeavingBeforeTheAnswer() throws Exception {
		dealStatus(OrderMainFragment.STATUS_CANCELED);
		MainActivity main = orderTab();
		waitUntil(() -> main.findViewById(R.id.loading_process_layout).getVisibility() == View.GONE);

		dealStatus(-1);
		controller.pause().stop().destroy();
		// Makes the fragment start and send its request now, before the activity is destroyed.
		orderTab().getFragmentManager().executePendingTransactions(); // the tab's request is sent
		controller.pause().stop().destroy();
		// Leaves time for the error answer to arrive, and idle then runs it with no activity left;
		// a crash there fails the test.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle(); // its error answer would toast on no activity
		// Leaves a live activity for tearDown to destroy.
		orderTab();
	}
}
