/*
 * Before each test it makes sure BackendServer runs and resets MainActivity's statics, so one
 * test's tab or timer state never carries into the next; subclasses then drive activities and use
 * waitFor to let main-looper work catch up.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.ma_android_stockweather.activity.MainActivity;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on the ports that
 * the stockweather.* settings name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static BackendServer server;

	@Before
	public void startBackend() {
		// Static and checked for null, so the first test starts the server and later tests, in any
		// subclass, reuse it.
		if (server == null) {
			server = BackendServer.start(URI.create(System.getProperty("stockweather.uri")).getPort(),
					URI.create(System.getProperty("stockweather.ws")).getPort(), null);
		}
		// MainActivity keeps its tab and timer state in static fields.
		MainActivity.presentitem = 0;
		MainActivity.isRunning = true;
		MainActivity.isDirectRunning = false;
		MainActivity.itime = 0;
		MainActivity.itimeDirect = 0;
		MainActivity.counts = 0;
	}

	/** Delivers main-looper work (HTTP replies, timer and push messages) until cond holds. */
	protected static void waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition already true returns even past the
			// deadline; the 20 ms sleep lets background threads progress.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
