package com.jalrador.autocharge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: the server stand-in runs in this JVM, and AppConstants.URL_Server
 * points at it before any app class is loaded.
 */
public abstract class ServerTest {

	/**
	 * Assigned at class load, so the property below is set before any subclass test touches app
	 * code.
	 */
	protected static final StubServer server = startServer();

	private static StubServer startServer() {
		try {
			// Port 0 lets the system pick a free port.
			StubServer started = StubServer.start(0);
			System.setProperty("autocharge.server", started.baseUrl());
			return started;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds: Volley answers on its own threads. */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			// Idles the main looper before each check so callbacks posted from Volley's threads
			// run; polls every 20 ms for up to 10 s.
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not reached in 10 s");
	}
}
