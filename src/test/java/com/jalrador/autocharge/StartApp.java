/*
 * Drives the app from its launcher activity to the first real screen and records what that screen
 * shows. The test builds BootstrapActivity, runs the main looper two seconds ahead so delayed work
 * can fire, then builds whichever activity the launcher asked for, using that same intent. It
 * prints every shown text by walking the window's view tree, then draws the whole window into an
 * ARGB_8888 bitmap and saves it as a PNG under target. Native graphics mode makes the drawing
 * produce real pixels.
 */
package com.jalrador.autocharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (kept out of the normal test run): the server stand-in, then the app's
 * launcher activity; prints the screen reached and its texts, and saves it as target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in: " + server.baseUrl());
		Activity splash = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
		// idleFor moves the looper's clock forward and runs tasks posted with a delay of up to two
		// seconds, which a plain idle would leave waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class name comes from the recorded intent, so the test follows whatever screen the
		// launcher chose, and passing the intent keeps its extras.
		Activity reached = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("activity reached: " + reached.getClass().getSimpleName());
		View root = reached.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", "start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not shown cuts off its whole subtree, because isShown is false for any
		// descendant of a hidden view.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped so the output lists only visible words.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
