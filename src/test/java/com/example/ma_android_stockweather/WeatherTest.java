/*
 * Drives the weather screen of MainActivity through Robolectric against the test server, checking
 * what the stock-weather reply puts on screen, the bubble and icon taps, sharing, feedback and the
 * drag-to-slide panels. Every test opens the screen through openWeather and ends by destroying the
 * activities it built. Server counters are read before an action and waited for afterwards, since
 * those requests may arrive after the click returns. A test that changes the default time zone
 * restores it in finally.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ma_android_stockweather.activity.FeedbackActivity;
import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.util.Constant;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The weather tab: stock weather (4), bubble and icons (6), share (7), feedback (8), drag (9). */
public class WeatherTest extends AppTestCase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds and resumes the activity, then waits up to 30 seconds for the trend text, the sign
	 * that the weather reply has reached the views the tests read.
	 */
	private static ActivityController<MainActivity> openWeather() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> text(c.get(), R.id.shocktext).equals("震荡下跌"), 30000);
		return c;
	}

	@Test
	public void showsStockWeather() {
		// A zone where it is now noon, so that two hours ago is the same day and month.
		TimeZone zone = TimeZone.getDefault();
		// Picks the offset that puts local time at noon: at 03:xx UTC it gives GMT+9, at 20:xx
		// GMT-8, so the local hour is 12 whatever the clock says.
		int utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
		try {
			ActivityController<MainActivity> c = openWeather();
			MainActivity a = c.get();
			assertEquals("三成仓位", text(a, R.id.numbersize));
			assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yu).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.img_yun).getVisibility());
			assertEquals("2小时前发布", text(a, R.id.sendtime));
			View rain = a.findViewById(R.id.rain);
			c.pause().stop().destroy();
			// Once the screen is gone, the rain is no longer redrawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			shadowOf(rain).clearWasInvalidated();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			assertFalse(shadowOf(rain).wasInvalidated());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void portraitCyclesBubbleAndIconsCountStats() {
		ActivityController<MainActivity> c = openWeather();
		MainActivity a = c.get();
		String[] expected = { "量能萎缩，权重股走弱，短期大盘仍以震荡下跌为主，注意控制风险。",
				"建议三成仓位，逢高减仓，不追涨，耐心等待企稳信号。", "今天的天气和股市一样，说变就变。",
				"下雨天适合睡觉，也适合空仓。", "天晴了，我的股票还在下雨。", "没看够？去段子里继续乐呵" };
		// Each portrait tap shows the next bubble text in this order; six taps run through all of
		// them.
		for (String e : expected) {
			a.findViewById(R.id.personportrait).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, a.findViewById(R.id.showmessagetext).getVisibility());
			assertEquals(e, text(a, R.id.messagetext));
		}
		// Taken before the two icon taps below: each tap must add exactly one report of its own
		// type, and the wait further down allows for late arrival.
		int fore = server.count("for");
		int pos = server.count("pos");
		a.findViewById(R.id.forecastlinearLayout).performClick();
		// The forecast icon brings back the first text whatever step the portrait cycle has
		// reached, and animates its image.
		assertEquals(expected[0], text(a, R.id.messagetext));
		assertNotNull(a.findViewById(R.id.informationimge).getAnimation());
		a.findViewById(R.id.suggestlinearLayout).performClick();
		assertEquals(expected[1], text(a, R.id.messagetext));
		assertNotNull(a.findViewById(R.id.cloudimages).getAnimation());
		waitFor(() -> server.count("for") == fore + 1 && server.count("pos") == pos + 1, 20000);
		c.pause().stop().destroy();
	}

	@Test
	public void shareCountsAndSendsWeatherLink() {
		ActivityController<MainActivity> c = openWeather();
		MainActivity a = c.get();
		int shares = server.count("sy_share");
		a.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser that wraps the ACTION_SEND intent; the link is read
		// from the wrapped intent's text.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.H5URI + "/Weather/Weather/"));
		waitFor(() -> server.count("sy_share") == shares + 1, 20000);
		c.pause().stop().destroy();
	}

	@Test
	public void feedbackOpensAndSends() {
		ActivityController<MainActivity> c = openWeather();
		MainActivity a = c.get();
		a.findViewById(R.id.weatherfeedback).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<FeedbackActivity> fc = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
		FeedbackActivity f = fc.get();
		// Taken before both sends: the empty one must show the toast and send nothing, so the
		// count rises by one only.
		int before = server.requests("/weather/Feedback");
		f.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_feedback)).setText("雨天也要好行情");
		f.findViewById(R.id.btn_send).performClick();
		waitFor(f::isFinishing, 20000);
		assertEquals(before + 1, server.requests("/weather/Feedback"));
		assertTrue(server.feedback().contains("雨天也要好行情"));
		fc.pause().stop().destroy();
		c.pause().stop().destroy();
	}

	private static void touch(View v, int action, long t, float y) {
		// All events share down time 0 and x 100, so the view takes them as one gesture; only time
		// and y change.
		MotionEvent e = MotionEvent.obtain(0, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Drags from y0 to y1 in slow steps and lifts. The listener reads the scroll before the view
	 * applies a move, so a last move on the spot lets it see the end; the pause before the lift
	 * leaves no fling.
	 */
	private static void drag(View scroll, float y0, float y1) {
		touch(scroll, MotionEvent.ACTION_DOWN, 0, y0);
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps 100 ms apart: with y0 400 and y1 100, step i sits at 400 - 30i.
			touch(scroll, MotionEvent.ACTION_MOVE, i * 100, y0 + (y1 - y0) * i / 10);
		}
		touch(scroll, MotionEvent.ACTION_MOVE, 2000, y1);
		touch(scroll, MotionEvent.ACTION_UP, 3000, y1);
	}

	@Test
	public void dragSlidesPanelsAndSnaps() {
		ActivityController<MainActivity> c = openWeather();
		MainActivity a = c.get();
		ScrollView scroll = (ScrollView) a.findViewById(R.id.weatherscroll);
		View left = a.findViewById(R.id.addleftview);
		View right = a.findViewById(R.id.addrightview);
		View bg = a.findViewById(R.id.img_bg);
		int range = scroll.getChildAt(0).getHeight() - scroll.getHeight();
		assertTrue(range > 0);
		float density = a.getResources().getDisplayMetrics().density;

		drag(scroll, 400, 400 - range * 0.7f);
		int y = scroll.getScrollY();
		// Released past half the range, the scroll has not yet settled; the snap to the end is
		// waited for below.
		assertTrue(y > range / 2 && y < range);
		// The panels move opposite ways by 1.5 × density × scrollY pixels, cut to int: at scrollY
		// 200 on density 2 the left margin is -600 and the right 600.
		assertEquals((int) (-y * 1.5 * density), ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin);
		assertEquals((int) (y * 1.5 * density), ((ViewGroup.MarginLayoutParams) right.getLayoutParams()).leftMargin);
		assertEquals(View.VISIBLE, bg.getVisibility());
		assertTrue(bg.getAlpha() > 0.5f && bg.getAlpha() < 1f);
		waitFor(() -> scroll.getScrollY() == range, 20000);
		assertEquals((int) (-range * 1.5 * density), ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin);
		assertEquals(1f, bg.getAlpha(), 0f);

		// A 70% drag back from the end stops under half the range, so the view is expected to snap
		// to the top and undo margins and alpha.
		drag(scroll, 100, 100 + range * 0.7f);
		waitFor(() -> scroll.getScrollY() == 0, 20000);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) right.getLayoutParams()).leftMargin);
		assertEquals(0f, bg.getAlpha(), 0f);
		c.pause().stop().destroy();
	}
}
