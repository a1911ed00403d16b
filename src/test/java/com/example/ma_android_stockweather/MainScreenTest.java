/*
 * Robolectric tests of MainActivity against BackendServer, covering the three bottom tabs, the
 * path from a failed request to NoNetworkActivity and back, and the version-check dialog. The
 * tests stop the server and start it again on the ports read from the stockweather.uri and
 * stockweather.ws system properties. The static MainActivity.presentitem chooses the tab a newly
 * built activity opens on, so it is shared between tests and set before building wherever the tab
 * matters.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.ma_android_stockweather.activity.DirectFragment;
import com.example.ma_android_stockweather.activity.JokeFragment;
import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.activity.NoNetworkActivity;
import com.example.ma_android_stockweather.activity.WeatherFragment;
import com.example.ma_android_stockweather.connect.HttpConnctInterface;
import com.example.ma_android_stockweather.connect.HttpConnctUtil;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.net.URI;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.BackendServer;

/** MainActivity: tabs (job 3), no network (job 15), version check (job 16). */
public class MainScreenTest extends AppTestCase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a tab's layout and waits until the frame holds that fragment type. It then checks
	 * that only the chosen label is blue (tv_bar) and the other two grey, that the tab's icon was
	 * created from its pressed drawable, and that the bar's background colour equals bar.
	 */
	private static void tab(MainActivity a, int ll, Class<?> fragment, int img, int pressed, int tv, int bar) {
		a.findViewById(ll).performClick();
		// The fragment swap does not happen within the click, so the check polls for up to 5000 ms
		// instead of asserting at once.
		waitFor(() -> fragment.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.framelayout)), 5000);
		int blue = a.getResources().getColor(R.color.tv_bar);
		int grey = a.getResources().getColor(R.color.tv_grey);
		for (int id : new int[] { R.id.tv_weather, R.id.tv_direct, R.id.tv_joke }) {
			assertEquals(id == tv ? blue : grey, ((TextView) a.findViewById(id)).getCurrentTextColor());
		}
		assertEquals(pressed, shadowOf(a.findViewById(img).getBackground()).getCreatedFromResId());
		assertEquals(bar, ((ColorDrawable) a.findViewById(R.id.ll_bar).getBackground()).getColor());
	}

	@Test
	public void tabsSwapFragmentsAndBarColours() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// The direct and joke tabs expect an opaque white bar, and the weather tab expects
		// 0xcc000000, a partly transparent black.
		tab(a, R.id.ll_direct, DirectFragment.class, R.id.img_direct, R.drawable.bar_direct_pressed, R.id.tv_direct,
				0xffffffff);
		tab(a, R.id.ll_joke, JokeFragment.class, R.id.img_joke, R.drawable.bar_joke_pressed, R.id.tv_joke, 0xffffffff);
		tab(a, R.id.ll_weather, WeatherFragment.class, R.id.img_weather, R.drawable.bar_weather_pressed,
				R.id.tv_weather, 0xcc000000);

		// A tab chosen elsewhere while paused is built on resume, and only on that resume.
		MainActivity.presentitem = 1;
		c.pause().resume();
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof DirectFragment, 5000);
		Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.framelayout);
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Being the same instance shows that the second resume left the fragment in place instead
		// of building it again.
		assertSame(shown, a.getSupportFragmentManager().findFragmentById(R.id.framelayout));
		c.pause().stop().destroy();
	}

	@Test
	public void failedRequestOpensNoNetworkAndReloadsOnReturn() {
		// The ports are read before stopping so the server can be started again on the same ones.
		int http = URI.create(System.getProperty("stockweather.uri")).getPort();
		int ws = URI.create(System.getProperty("stockweather.ws")).getPort();
		server.stop();
		boolean up = false;
		try {
			// Created on the jokes or news tab, as after a restart, the tab is built once, its failure
			// is shown and its waiting dialog closed.
			for (int tab : new int[] { 2, 1 }) {
				MainActivity.presentitem = tab;
				ActivityController<MainActivity> tc = Robolectric.buildActivity(MainActivity.class).setup();
				Intent[] failed = new Intent[1];
				// getNextStartedActivity consumes the intent, so the lambda keeps it in an array
				// slot; a local variable could not be assigned from inside the lambda.
				waitFor(() -> (failed[0] = shadowOf(tc.get()).getNextStartedActivity()) != null, 60000);
				// The started activity's title names the failed tab: tab 2 is the jokes tab and
				// tab 1 the news tab.
				assertEquals(tab == 2 ? "段子" : "股市直播", failed[0].getStringExtra("title"));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				tc.pause().stop().destroy();
			}
			MainActivity.presentitem = 0;

			// A failed post without a reply reaches the caller's onFailure.
			int[] failures = new int[1];
			// The interface counts only onFailure calls, so the wait below passes only when the
			// post's failure reaches the caller.
			new HttpConnctUtil(new HttpConnctInterface() {
				public void onSuccess(JSONObject obj) {}
				public void onSuccess(JSONArray objarray) {}
				public void onFailure(String erro) { failures[0]++; }
				public void post(String servertype, RequestParams params, boolean align) {}
			}).post("/weather/GetVersion", new RequestParams());
			waitFor(() -> failures[0] == 1, 30000);

			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity a = c.get();
			Intent[] next = new Intent[1];
			// With the server down, the activity's own requests fail and it opens
			// NoNetworkActivity, whose intent is then used to build that screen.
			waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 60000);
			assertEquals(NoNetworkActivity.class.getName(), next[0].getComponent().getClassName());
			// With no weather loaded, the portrait and the two panels show nothing.
			for (int id : new int[] { R.id.personportrait, R.id.forecastlinearLayout, R.id.suggestlinearLayout }) {
				a.findViewById(id).performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Clicks made before any weather has loaded must leave showmessagetext invisible.
			assertEquals(View.INVISIBLE, a.findViewById(R.id.showmessagetext).getVisibility());
			ActivityController<NoNetworkActivity> nc = Robolectric.buildActivity(NoNetworkActivity.class, next[0]).setup();
			NoNetworkActivity n = nc.get();
			assertEquals("股市天气", text(n, R.id.titlename));
			assertEquals(View.GONE, n.findViewById(R.id.alwaysback).getVisibility());
			assertEquals(View.VISIBLE, n.findViewById(R.id.alwayscancels).getVisibility());
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, retry leaves NoNetworkActivity open. With a connected Wi-Fi
			// network, it finishes.
			shadowOf(cm).setActiveNetworkInfo(null);
			n.findViewById(R.id.btn_retries).performClick();
			assertFalse(n.isFinishing());
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			n.findViewById(R.id.btn_retries).performClick();
			assertTrue(n.isFinishing());
			nc.pause().stop().destroy();

			// Setting up to true keeps the finally block from starting a second server on the same
			// ports.
			server = BackendServer.start(http, ws, null);
			up = true;
			// Resuming after the return from NoNetworkActivity is what reloads the data. The wait
			// passes once shocktext shows the server's weather text.
			c.pause().resume();
			waitFor(() -> text(a, R.id.shocktext).equals("震荡下跌"), 30000);
			c.pause().stop().destroy();
		} finally {
			// Restarts the server after any failure, so later tests still have one.
			if (!up) {
				server = BackendServer.start(http, ws, null);
			}
		}
	}

	/**
	 * Waits for the upgrade dialog, checks the labels of both buttons and returns the dialog so
	 * the caller can click one.
	 */
	private static Dialog versionDialog(MainActivity a) {
		waitFor(() -> a.dialog != null && a.dialog.isShowing(), 30000);
		assertEquals("稍后再说", text(a.dialog, R.id.btn_dailog_lift));
		assertEquals("现在升级", text(a.dialog, R.id.btn_dailog_reght));
		return a.dialog;
	}

	@Test
	public void newerVersionOffersUpgrade() throws Exception {
		// Request counts persist across tests, so the test records a baseline and waits for
		// exactly one more request.
		int checks = server.requests("/weather/GetVersion");
		ActivityController<MainActivity> same = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> server.requests("/weather/GetVersion") == checks + 1, 30000);
		// The stand-in answers one request at a time: once this one is answered, so is that one.
		new URL(System.getProperty("stockweather.uri") + "/weather/GetVersion").openStream().close();
		// server.data() is live and mutable. Raising the version to 2.0 makes the activities built
		// from here on receive a newer version and show the dialog.
		JsonObject version = server.data().getAsJsonObject("version");
		version.addProperty("version", "2.0");
		try {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			Dialog d = versionDialog(c.get());
			// The left button only dismisses the dialog.
			d.findViewById(R.id.btn_dailog_lift).performClick();
			assertFalse(d.isShowing());
			c.pause().stop().destroy();

			c = Robolectric.buildActivity(MainActivity.class).setup();
			// The right button must start ACTION_VIEW on the version's fileurl.
			versionDialog(c.get()).findViewById(R.id.btn_dailog_reght).performClick();
			Intent view = shadowOf(c.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(version.get("fileurl").getAsString(), view.getDataString());
			c.pause().stop().destroy();
		} finally {
			// Restored in finally so that activities built in other tests see no newer version.
			version.addProperty("version", "1.0");
		}
		// The first activity's reply (same version) came long before the others.
		assertNull(same.get().dialog);
		same.pause().stop().destroy();
	}
}
