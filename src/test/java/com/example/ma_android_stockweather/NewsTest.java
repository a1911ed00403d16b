/*
 * Tests of the live news list on MainActivity's news tab and of DirectDetailActivity, comparing
 * what the views show with BackendServer's "news" data read through server.data(). news() looks
 * items up by id, so the array must hold ids 1 to 25 in order. The list test empties the server's
 * news and puts it back in a finally block so other tests see the full list.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ma_android_stockweather.activity.DirectDetailActivity;
import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.selfview.PullToRefreshListView;
import com.example.ma_android_stockweather.util.Constant;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10 and 12: the live news list and a news item's detail. */
public class NewsTest extends AppTestCase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * getChildAt indexes only the views on screen, so an adapter position is offset by the first
	 * visible position. For example, position 13 with first visible 10 gives child 3. The result
	 * is null when the position is off screen.
	 */
	private static View row(ListView lv, int position) {
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	// Level 3's fake-bold text is not asserted: Robolectric's legacy Paint drops it.
	private static void assertRow(View row, String content, int color, boolean stock) {
		// Checks the row's text and its colour, and that the correlation icon shows only for items
		// with stocks.
		assertEquals(content, text(row, R.id.tv_news));
		assertEquals(color, ((TextView) row.findViewById(R.id.tv_news)).getCurrentTextColor());
		assertEquals(stock ? View.VISIBLE : View.GONE, row.findViewById(R.id.img_correlation).getVisibility());
	}

	/**
	 * Ids are one-based array indexes: news(25, …) reads element 24.
	 */
	private static String news(int id, String key) {
		return server.data().getAsJsonArray("news").get(id - 1).getAsJsonObject().get(key).getAsString();
	}

	@Test
	public void newsListByDatePagesOnScrollReloadsAndShowsEmptyView() {
		MainActivity.presentitem = 1;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		View screen = main.getWindow().getDecorView();
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_news)).getRefreshableView();
		// The first page holds 20 rows, ids 25 down to 6.
		waitFor(() -> lv.getAdapter().getCount() == 20 && lv.getChildCount() > 0, 30000);
		int black = main.getResources().getColor(R.color.tv_blak);
		int red = main.getResources().getColor(R.color.number_red);
		// Newest first: ids 25 (level 1, stocks), 24 (level 3), 23 (level 2).
		assertRow(row(lv, 0), news(25, "content"), black, true);
		assertRow(row(lv, 1), news(24, "content"), red, false);
		assertRow(row(lv, 2), news(23, "content"), red, false);
		// The top row carries no date header.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.ll_date).getVisibility());
		assertEquals("2026-12-15", text(screen, R.id.tv_titledate));

		// Id 12 (position 13) is the first of 2026-12-14: a date header there, none below it.
		lv.setSelection(13);
		// setSelection takes effect on the next layout, so the test waits for the list to move
		// before reading rows.
		waitFor(() -> lv.getFirstVisiblePosition() > 0, 30000);
		assertEquals(View.VISIBLE, row(lv, 13).findViewById(R.id.ll_date).getVisibility());
		assertEquals("2026-12-14", text(row(lv, 13), R.id.tv_date));
		assertEquals(View.GONE, row(lv, 14).findViewById(R.id.ll_date).getVisibility());

		// At the end the next page (ids 5..1) is appended.
		lv.setSelection(19);
		waitFor(() -> lv.getLastVisiblePosition() == 19, 30000);
		// The listener is called directly with the idle state, as it would be after scrolling to
		// the bottom. This triggers loading the next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getAdapter().getCount() == 25, 30000);
		// The loading footer must be hidden again once the page is appended.
		assertEquals(View.GONE, main.findViewById(R.id.ll_load).getVisibility());
		// The title shows the date of the first row on screen.
		lv.setSelection(24);
		waitFor(() -> lv.getFirstVisiblePosition() > 13, 30000);
		assertEquals("2026-12-14", text(screen, R.id.tv_titledate));

		// The count is taken before the click so the refresh's request can be told apart from
		// earlier ones.
		int requests = server.requests("/live/getLiveData");
		main.findViewById(R.id.btn_furbish).performClick();
		// A refresh replaces the 25 rows with the first page of 20.
		waitFor(() -> server.requests("/live/getLiveData") > requests && lv.getAdapter().getCount() == 20, 30000);

		// The server's news is swapped for an empty array so the refresh returns no rows and the
		// empty view appears.
		JsonArray all = server.data().remove("news").getAsJsonArray();
		server.data().add("news", new JsonArray());
		try {
			main.findViewById(R.id.btn_furbish).performClick();
			waitFor(() -> main.findViewById(R.id.ll_nolist).getVisibility() == View.VISIBLE, 30000);
			assertEquals(View.GONE, main.findViewById(R.id.ll_list).getVisibility());
		} finally {
			server.data().add("news", all);
		}
		c.pause().stop().destroy();
	}

	@Test
	public void detailShowsNewsAndStocksSharesAndGoesBack() {
		// exists_stock 1 makes the screen load and show the related stocks grid for item 25.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectDetailActivity.class)
				.putExtra("Id", "25").putExtra("exists_stock", 1);
		ActivityController<DirectDetailActivity> c = Robolectric.buildActivity(DirectDetailActivity.class, intent).setup();
		DirectDetailActivity detail = c.get();
		GridView stocks = detail.findViewById(R.id.detailgridview);
		// The grid fills only after the reply, so the test waits for its three cells.
		waitFor(() -> stocks.getChildCount() == 3, 30000);
		View root = detail.getWindow().getDecorView();
		// The detail text is shown with two full-width spaces before it.
		assertEquals("　　" + news(25, "detail"), text(root, R.id.directcontent));
		assertEquals("2026-12-15", text(root, R.id.detaildate));
		assertEquals("10:30", text(root, R.id.detialtime));
		String[] names = { "浦发银行", "格力电器", "海康威视" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], text(stocks.getChildAt(i), R.id.directstockname));
		}
		assertEquals(View.VISIBLE, detail.findViewById(R.id.correlationview).getVisibility());

		// alwayscancels acts as the share button here. It must start a chooser wrapping
		// ACTION_SEND whose text contains Constant.H5URI followed by the item's shareLink.
		detail.findViewById(R.id.alwayscancels).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.H5URI + news(25, "shareLink")));

		detail.findViewById(R.id.alwaysback).performClick();
		assertTrue(detail.isFinishing());
		c.pause().stop().destroy();
	}
}
