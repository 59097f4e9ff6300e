/*
 * Checks the demo tab in MainActivity and the standalone DemoActivity. The first test shows the
 * loading overlay, then taps the hide button with real down and up touch events at its centre. The
 * tap must therefore pass through the shown overlay to reach the button, a check that performClick
 * would skip. The second test reads DemoActivity's title bar and the first child of the fragment
 * placed in the title-bar container.
 */
package com.jalrador.autocharge.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.base.activity.MainActivity;
import com.jalrador.autocharge.demo.activity.DemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoTest extends ServerTest {

	/** Demo tab: one button shows the loading overlay, the other hides it. */
	@Test
	public void demoTabShowsAndHidesLoading() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_demo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View loading = main.findViewById(R.id.loading_process_layout);
		main.findViewById(R.id.show_loading_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, loading.getVisibility());
		// a finger's tap: the shown overlay lets it through to 隐藏加载
		View hide = main.findViewById(R.id.hide_loading_btn);
		int[] at = new int[2];
		// getLocationInWindow gives the button's top-left corner in window coordinates, which is
		// what the decor view's dispatch uses; adding half the width and half the height aims at
		// its centre.
		hide.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Each event goes to the decor view, so it is routed through the whole hierarchy,
			// overlay included, just as a finger's touch would be.
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
					at[0] + hide.getWidth() / 2f, at[1] + hide.getHeight() / 2f, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, loading.getVisibility());
	}

	/** DemoActivity: its own title and the placeholder fragment's text. */
	@Test
	public void demoActivityShowsTitleAndPlaceholder() {
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		assertEquals("自定义标题", demo.getTopbar().getTitleView().getText().toString());
		View content = demo.getFragmentManager().findFragmentById(R.id.titlebar_activity_framelayout_container)
				.getView();
		assertEquals(View.VISIBLE, content.getVisibility());
		// The fragment's root view holds the text as its first child.
		assertEquals("Hello world!", ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText().toString());
	}
}
