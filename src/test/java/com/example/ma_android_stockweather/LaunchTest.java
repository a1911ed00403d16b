/*
 * Robolectric tests of the start-up path. launch drives AppstartActivity through its delayed
 * hand-off and checks which screen follows it. The first-launch test chains two launches, so the
 * guide must find the "guidance" preference empty when the test starts, and its stored value is
 * what turns the second launch toward MainActivity. The boot test sends the boot-completed
 * broadcast directly.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.example.ma_android_stockweather.activity.AppstartActivity;
import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.activity.WhatsnewActivity;
import com.example.ma_android_stockweather.connect.StockWeatherService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 19: launch, first-run guide, boot. */
public class LaunchTest extends AppTestCase {

	/**
	 * Builds the start screen and checks that StockWeatherService was started first. It then
	 * advances the main looper in two steps: at 900 ms nothing has started yet, and by 1100 ms the
	 * next activity has, so the hand-off delay lies between the two. It returns that intent so the
	 * caller can build the started activity from it.
	 */
	private Intent launch(Class<?> expected) {
		AppstartActivity start = Robolectric.buildActivity(AppstartActivity.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(StockWeatherService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		return next;
	}

	@Test
	public void firstLaunchShowsGuideWhichRecordsItAndOpensMain() {
		Intent guideIntent = launch(WhatsnewActivity.class);
		WhatsnewActivity guide = Robolectric.buildActivity(WhatsnewActivity.class, guideIntent).setup().get();
		guide.findViewById(R.id.btn_start).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// The guide must have stored a non-empty "guidance" value, and the second launch below
		// relies on it to skip the guide.
		assertFalse(guide.getSharedPreferences("weather", Context.MODE_PRIVATE)
				.getString("guidance", "").isEmpty());

		launch(MainActivity.class);
	}

	@Test
	public void bootBroadcastToastsAndStartsService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the receiver's main-thread work before the toast and the started service are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("股市天气服务已开启", ShadowToast.getTextOfLatestToast());
		assertEquals(StockWeatherService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
