package com.welteno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.AnalyticsBackend;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in backend on a free port of this machine and points the library at it.
 */
public final class LocalBackend {

	public static final String KEY = "test-key";
	public static final String SECRET = "test-secret";

	public static AnalyticsBackend start() throws IOException {
		AnalyticsBackend backend = AnalyticsBackend.start(0, KEY, SECRET);
		System.setProperty("dmo.analytics.host", "http://127.0.0.1:" + backend.port() + "/bi/v1");
		return backend;
	}

	/**
	 * Runs the main Looper, where answers are delivered, until the condition holds or five
	 * seconds have passed; returns the condition.
	 */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}
}
