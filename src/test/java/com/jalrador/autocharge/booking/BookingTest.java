/*
 * Exercises the booking tab and BookingSpaceActivity against the stub server's seeded stations.
 * bookingTab opens MainActivity and clicks the booking tab, and the station list then arrives
 * asynchronously, so the test waits for an adapter. A tap on a station records an intent for
 * BookingSpaceActivity. The test builds that activity three times from the same intent to walk the
 * slot list, the confirm screen with its OK and cancel buttons, and back navigation. The failure
 * test switches the station-list path off and turns it back on in a finally block, so later tests
 * see a working server.
 */
package com.jalrador.autocharge.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.base.activity.MainActivity;
import com.jalrador.autocharge.base.activity.TitleBarActivity;
import com.jalrador.autocharge.booking.activity.BookingSpaceActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Booking tab (seed: 13 stations, the first 中关村充电站 with 4 spaces) and the booking screens. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ServerTest {

	/** MainActivity with its booking tab clicked. */
	private static MainActivity bookingTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click on the booking tab is what starts the station list loading.
		main.findViewById(R.id.main_booking).performClick();
		return main;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String title(Activity a) {
		// This works only for activities extending TitleBarActivity; any other activity fails the
		// cast.
		return ((TitleBarActivity) a).getTopbar().getTitleView().getText().toString();
	}

	/** Booking tab → station list; a tap → 24 slots from 9:00 that toggle; confirm → the station; OK/cancel close. */
	@Test
	public void bookAStation() {
		MainActivity main = bookingTab();
		// The adapter is set only when the server's answer arrives, so its presence marks the end
		// of loading.
		waitUntil(() -> ((ListView) main.findViewById(android.R.id.list)).getAdapter() != null);
		ListView stations = (ListView) main.findViewById(android.R.id.list);
		assertEquals(13, stations.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.loading_process_layout).getVisibility());
		// getView with a null convertView inflates a fresh row, so its texts reflect only position
		// 0.
		View row = stations.getAdapter().getView(0, null, stations);
		assertEquals("中关村充电站", text(row, R.id.booking_station_name_tv));
		assertEquals("北京市海淀区中关村大街1号", text(row, R.id.booking_station_addr_tv));
		assertEquals("4", text(row, R.id.booking_station_space_num_tv));

		// performItemClick runs the list's click listener without a touch; the started intent is
		// only recorded, so the next screen is built by hand.
		stations.performItemClick(row, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BookingSpaceActivity.class.getName(), intent.getComponent().getClassName());

		Activity space = Robolectric.buildActivity(BookingSpaceActivity.class, intent).setup().get();
		ListView slots = (ListView) space.findViewById(android.R.id.list);
		assertEquals(24, slots.getAdapter().getCount());
		View first = slots.getAdapter().getView(0, null, slots);
		assertEquals("9:00-10:00", text(first, R.id.booking_time_start));
		// Slots run hourly from 9:00, so the 24th slot (index 23) wraps past midnight to
		// 8:00-9:00.
		assertEquals("8:00-9:00", text(slots.getAdapter().getView(23, null, slots), R.id.booking_time_start));
		Button half = (Button) first.findViewById(R.id.booking_time1);
		// A click selects this half-hour: its label clears and its background stops being a plain
		// color.
		half.performClick();
		assertEquals("", half.getText().toString());
		assertTrue(!(half.getBackground() instanceof ColorDrawable));
		// the row recycled for another position shows that position's (free) slot
		slots.getAdapter().getView(5, first, slots);
		// The same Button object now shows position 5's free state, so the adapter resets a reused
		// row's buttons from that position's data.
		assertEquals("0.5小时", half.getText().toString());
		assertTrue(half.getBackground() instanceof ColorDrawable);
		// Binding the row to position 0 again brings back the stored selection, so the choice is
		// kept in the adapter's data and not in the view.
		slots.getAdapter().getView(0, first, slots);
		assertEquals("", half.getText().toString());
		half.performClick();
		assertEquals("0.5小时", half.getText().toString());
		// Two clicks toggle the slot off and on again, leaving slot 0 selected before confirming.
		half.performClick();

		space.findViewById(R.id.booking_time_confirm_btn).performClick();
		// Idling lets the switch to the confirm screen finish before its title and fields are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("确认预约", title(space));
		assertEquals("中关村充电站", text(space.getWindow().getDecorView(), R.id.booking_charging_station_name));
		assertEquals("北京市海淀区中关村大街1号",
				text(space.getWindow().getDecorView(), R.id.booking_charging_station_address));
		// Back on the confirm screen returns to the slots with the selection kept
		space.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(space.isFinishing());
		slots = (ListView) space.findViewById(android.R.id.list);
		assertEquals("", ((Button) slots.getAdapter().getView(0, null, slots).findViewById(R.id.booking_time1)).getText().toString());
		space.findViewById(R.id.booking_time_confirm_btn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		space.findViewById(R.id.booking_submit_order_ok_button).performClick();
		assertTrue(space.isFinishing());

		// A new activity from the same intent tests the cancel button, because the first activity
		// is already finishing.
		Activity again = Robolectric.buildActivity(BookingSpaceActivity.class, intent).setup().get();
		again.findViewById(R.id.booking_time_confirm_btn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		again.findViewById(R.id.booking_submit_order_cancel_button).performClick();
		assertTrue(again.isFinishing());
		// Back on the slots closes the screen
		Activity third = Robolectric.buildActivity(BookingSpaceActivity.class, intent).setup().get();
		third.onBackPressed();
		assertTrue(third.isFinishing());
	}

	/** A failing station list toasts and takes the loading overlay away. */
	@Test
	public void listErrorToasts() throws Exception {
		// The station-list path is taken down before the tab opens, so the very first load fails.
		server.setPathDown("listChargeStation.json", true);
		try {
			MainActivity main = bookingTab();
			waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, main.findViewById(R.id.loading_process_layout).getVisibility());
		} finally {
			server.setPathDown("listChargeStation.json", false);
		}
	}
}
