package com.jalrador.autocharge.booking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.base.activity.MainActivity;
import com.jalrador.autocharge.booking.activity.BookingSpaceActivity;
import java.io.FileOutputStream;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotBooking extends ServerTest {
	static void shot(View v, String name) throws Exception {
		v = v.getRootView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shots() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_booking).performClick();
		waitUntil(() -> ((ListView) main.findViewById(android.R.id.list)).getAdapter() != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shot(main.findViewById(R.id.main_booking), "list");
		ListView stations = (ListView) main.findViewById(android.R.id.list);
		stations.performItemClick(stations.getChildAt(0), 0, 0);
		android.app.Activity space = Robolectric.buildActivity(BookingSpaceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView slots = (ListView) space.findViewById(android.R.id.list);
		slots.getChildAt(1).findViewById(R.id.booking_time2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shot(slots, "slots");
		space.findViewById(R.id.booking_time_confirm_btn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shot(slots, "confirm");
		main.findViewById(R.id.main_order).performClick();
		waitUntil(() -> main.findViewById(R.id.order_booked_view) != null && main.findViewById(R.id.order_booked_view).getVisibility() == View.VISIBLE);
		shot(main.findViewById(R.id.main_booking), "booked");
		main.findViewById(R.id.booked_open_gate_btn).performClick();
		new URL(server.baseUrl() + "/setDealStatus.json?dealId=5&dealStatus=3").openStream().close();
		waitUntil(() -> "30%".equals(((android.widget.TextView) main.findViewById(R.id.charging_current_battery_tv)).getText().toString()));
		shot(main.findViewById(R.id.main_booking), "charging");
		new URL(server.baseUrl() + "/setDealStatus.json?dealId=5&dealStatus=1").openStream().close();
	}
}
