/*
 * Robolectric tests of the QR scanner screen. The first feeds preview frames to the activity's
 * camera through the shadow camera's preview callback: a blank frame must start nothing, and a
 * frame with a QR code for 100001 must start MiniChargeActivity with that text under the extra str
 * and finish the scanner. The second clicks the button for typing the code in by hand.
 */
package com.dtr.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.myinfo.activity.MiniChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 17: a pile's QR code in a camera frame opens mini charge with the code; or type it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest extends ServerTest {

	/** An NV21 preview frame: the luminance plane shows the code (or is blank), then the chroma. */
	private static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luminance bytes followed by half as many chroma bytes; at
		// 640x480 that is 307200 plus 153600.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, (byte) 200);
		if (code != null) {
			int side = Math.min(size.width, size.height);
			// The code is drawn as a square the size of the shorter side in the top-left corner,
			// and pixel (x, y) of the luminance plane sits at y*width+x.
			BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					// Dark modules get luminance 20 and light ones 230 on a background of 200; the
					// cast stores 230 as a negative byte whose unsigned value is still 230.
					data[y * size.width + x] = (byte) (m.get(x, y) ? 20 : 230);
				}
			}
		}
		return data;
	}

	@Test
	public void cameraFrameWithACodeOpensMiniChargeWithIt() throws Exception {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		shadowOf(a.camera).invokePreviewCallback(frame(a.camera, null));
		assertNull(shadowOf(a).getNextStartedActivity());

		shadowOf(a.camera).invokePreviewCallback(frame(a.camera, "100001"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MiniChargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("100001", next.getStringExtra("str"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void buttonOpensMiniChargeToTypeTheCode() {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		a.findViewById(R.id.capture_to_minicharge_id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MiniChargeActivity.class.getName(), next.getComponent().getClassName());
		// The manual path starts MiniChargeActivity with no str extra, so the code is left to be
		// typed.
		assertNull(next.getStringExtra("str"));
	}
}
