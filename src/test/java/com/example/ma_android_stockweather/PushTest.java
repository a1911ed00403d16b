/*
 * Tests of StockWeatherService's WebSocket path. BackendServer.push sends a JSON message, and the
 * tests compare its return value with the number of clients expected to receive it. The app's
 * reactions are then observed as a notification, as index quotes on MainActivity and as a news
 * popup. The service lives in the static field service and in StockWeatherService.sws, so tests
 * reuse a live connection. connectService builds a new service only when none is connected.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ma_android_stockweather.activity.DirectDetailActivity;
import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.connect.StockWeatherService;
import com.example.ma_android_stockweather.connect.WebStocketBundle;
import com.example.ma_android_stockweather.selfview.PullToRefreshListView;

import java.net.URI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.BackendServer;

/** Jobs 5, 11, 17 and 18: pushes through the service's WebSocket, and its reconnection. */
public class PushTest extends AppTestCase {

	/**
	 * Kept across tests so later tests reuse a connected service. It is reassigned whenever a
	 * service is rebuilt.
	 */
	private static ServiceController<StockWeatherService> service;

	/** Starts the service as the app does, once, and waits for its WebSocket. */
	private static void connectService() {
		if (service == null || !StockWeatherService.sws.wsb.isConnected) {
			WebStocketBundle.ws = null;
			service = Robolectric.buildService(StockWeatherService.class).create().startCommand(0, 1);
		}
		// Even a reused service is waited on, for up to 20 s, until its bundle reports a
		// connection.
		waitFor(() -> StockWeatherService.sws.wsb != null && StockWeatherService.sws.wsb.isConnected, 20000);
	}

	private static String text(ActivityController<MainActivity> main, int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	@Test
	public void serviceSubscribesNoticesAndRestartsItself() {
		connectService();
		// A type-210 message's msg must become the notification text, with the app's name as its
		// title.
		String notice = "{\"type\":210,\"data\":{\"msg\":\"收盘提醒：今日大盘小幅下跌\"}}";
		// The push is retried until exactly one client receives it, because receiving depends on
		// the service having subscribed, not only on it being connected.
		waitFor(() -> server.push(notice) == 1, 30000);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 10000);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("收盘提醒：今日大盘小幅下跌", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("股市天气", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// Destroying the service must start StockWeatherService again.
		service.destroy();
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StockWeatherService.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void serviceConnectsOnceTheServerIsUpAndAgainAfterItCloses() {
		int http = URI.create(System.getProperty("stockweather.uri")).getPort();
		int ws = URI.create(System.getProperty("stockweather.ws")).getPort();
		server.stop();
		try {
			WebStocketBundle.ws = null;
			// Built while the server is down: the bundle exists but is not connected. The finally
			// block restarts the server even if that assertion fails.
			service = Robolectric.buildService(StockWeatherService.class).create().startCommand(0, 1);
			waitFor(() -> StockWeatherService.sws.wsb != null, 10000);
			assertFalse(StockWeatherService.sws.wsb.isConnected);
		} finally {
			server = BackendServer.start(http, ws, null);
		}
		waitFor(() -> StockWeatherService.sws.wsb.isConnected, 20000);
		// Subscribed, the first connection's work is done; then the server closes it.
		waitFor(() -> server.push("{\"type\":210,\"data\":{\"msg\":\"开盘\"}}") > 0, 20000);
		// Keeps the first bundle so its replacement can be told apart from it.
		WebStocketBundle first = StockWeatherService.sws.wsb;
		// Restarting the server closes the first connection. The first bundle must report
		// disconnected, and a different bundle must connect.
		server.stop();
		server = BackendServer.start(http, ws, null);
		waitFor(() -> !first.isConnected, 10000);
		waitFor(() -> StockWeatherService.sws.wsb != first && StockWeatherService.sws.wsb.isConnected, 30000);
	}

	@Test
	public void indexQuotesRotateAndTakePushedQuote() {
		connectService();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Before any push, the left panel shows the first index with its price, ratio and change,
		// and the red title background.
		waitFor(() -> text(main, R.id.lefttitlename).equals("深证成指"), 30000);
		assertEquals("10235.40", text(main, R.id.leftpricetext));
		assertEquals("0.39%", text(main, R.id.leftbottom));
		assertEquals("40.12", text(main, R.id.rightbottom));
		assertEquals(R.drawable.dapantitle_red,
				shadowOf(main.get().findViewById(R.id.lefttitlename).getBackground()).getCreatedFromResId());

		// A type-401 quote for code 100000001: match 32500000 shows as 3250.00 and up_down 228000
		// as 22.80, both divided by 10000. up_down_ratio shows with % appended.
		String quote = "{\"type\":401,\"data\":{\"code\":\"100000001\",\"match\":32500000,\"up_down\":228000,\"up_down_ratio\":\"0.71\"}}";
		// Asserted once, without retrying, because connectService has already waited for the
		// connection and an earlier push has gone through.
		assertEquals(1, server.push(quote));
		waitFor(() -> text(main, R.id.lefttitlename).equals("上证指数"), 30000);
		assertEquals("3250.00", text(main, R.id.leftpricetext));
		assertEquals("0.71%", text(main, R.id.leftbottom));
		assertEquals("22.80", text(main, R.id.rightbottom));
		assertEquals(R.drawable.dapantitle_red,
				shadowOf(main.get().findViewById(R.id.lefttitlename).getBackground()).getCreatedFromResId());
		main.pause().stop().destroy();
	}

	@Test
	public void pushedNewsTopsTheListWithPopupThatHidesAndOpensDetail() {
		connectService();
		MainActivity.presentitem = 1;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View popup = main.get().findViewById(R.id.ll_newson);
		// Waits for the first list load and for the static directFragment to be set, so that the
		// pushed item has a list to join.
		waitFor(() -> server.requests("/live/getLiveData") > 0 && MainActivity.directFragment != null, 30000);
		String news = "{\"type\":202,\"code\":100,\"data\":{\"result\":{\"id\":\"26\",\"time\":\"10:31\",\"level\":\"2\","
				+ "\"content\":\"快讯：两市成交额突破万亿\",\"exists_stock\":0,\"add_time\":\"2026-12-15 10:31:00\"}}}";
		waitFor(() -> server.push(news) == 1, 30000);
		waitFor(() -> popup.getVisibility() == View.VISIBLE, 10000);
		assertEquals("快讯：两市成交额突破万亿", text(main, R.id.popupwindow));
		// tv_newsNo counts pushed items, so it reads 1 after one push.
		assertEquals("1", text(main, R.id.tv_newsNo));
		ListView lv = ((PullToRefreshListView) main.get().findViewById(R.id.lv_news)).getRefreshableView();
		assertTrue(lv.getAdapter().getCount() > 1);
		// getView renders adapter row 0 directly, without depending on which rows are on screen.
		TextView top = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_news);
		assertEquals("快讯：两市成交额突破万亿", top.getText().toString());

		waitFor(() -> popup.getVisibility() == View.GONE, 20000);
		// The popup hides itself within 20 s. Clicking it after that must still open the detail
		// for the pushed id 26.
		popup.performClick();
		Intent detail = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(DirectDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("26", detail.getStringExtra("Id"));
		main.pause().stop().destroy();
	}
}
