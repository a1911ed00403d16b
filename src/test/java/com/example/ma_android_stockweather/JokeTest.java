/*
 * Drives MainActivity's jokes tab against BackendServer: openJokes starts the activity on tab 2
 * and waits for a first page of 20 laid-out rows. Each test then checks paging and reload, a
 * joke's page with its sharing, or the picture cache. Server counts (requests per path, named
 * counters) are read before an action and compared after, so what earlier tests did does not
 * matter. Each test destroys its activity at the end.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ma_android_stockweather.activity.H5PageActivity;
import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.imagedownload.FileUtil;
import com.example.ma_android_stockweather.selfview.PullToRefreshListView;
import com.example.ma_android_stockweather.util.Constant;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13, 14 and 20: the jokes tab, a joke's page and the joke pictures' cache. */
public class JokeTest extends AppTestCase {
	private ActivityController<MainActivity> controller;

	private ListView openJokes() {
		MainActivity.presentitem = 2;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView lv = ((PullToRefreshListView) controller.get().findViewById(R.id.lv_news)).getRefreshableView();
		// Both conditions matter: the adapter holding 20 items and the ListView having laid out
		// rows, since tests read getChildAt right after.
		waitFor(() -> lv.getAdapter().getCount() == 20 && lv.getChildCount() > 0, 30000);
		return lv;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Scrolls to the last row and tells the list's scroll listener that it stopped. */
	private void scrollToEnd(ListView lv) {
		int last = lv.getAdapter().getCount() - 1;
		lv.setSelection(last);
		// Waits for layout to show the last row, so the scroll listener sees the list at its end.
		waitFor(() -> lv.getLastVisiblePosition() == last, 30000);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void jokesListPagesToTheEndAndReloads() {
		TimeZone zone = TimeZone.getDefault();
		// Times are shown in the default zone, so the zone is fixed for the time check and
		// restored in finally even if an assertion fails.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		ListView lv;
		try {
			lv = openJokes();
			View first = lv.getChildAt(0);
			assertEquals(server.data().getAsJsonArray("jokes").get(0).getAsJsonObject().get("intruduction").getAsString(),
					text(first, R.id.tv_info));
			assertEquals("2026年12月25日  09:30", text(first, R.id.tv_datetime));
		} finally {
			TimeZone.setDefault(zone);
		}
		// Row 0 hides its picture area and row 2 shows it, each following its joke's image.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.ll_img).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(2).findViewById(R.id.ll_img).getVisibility());

		// Stopping at the end twice before the reply asks for the next page once.
		int requests = server.requests("/weather/jokesList");
		scrollToEnd(lv);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The list grows from 20 to 25, so the second page adds five rows.
		waitFor(() -> lv.getAdapter().getCount() == 25, 30000);
		assertEquals(requests + 1, server.requests("/weather/jokesList"));
		// At the end again the last page is asked for once more and, having nothing new, toasts.
		requests = server.requests("/weather/jokesList");
		scrollToEnd(lv);
		waitFor(() -> "亲，没有更多了！".equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertEquals(requests + 1, server.requests("/weather/jokesList"));
		assertEquals(25, lv.getAdapter().getCount());

		// Reloaded from the first page, the list pages again.
		controller.get().findViewById(R.id.btn_furbish).performClick();
		// Checked before any waiting, so the click itself empties the adapter.
		assertEquals(0, lv.getAdapter().getCount());
		waitFor(() -> lv.getAdapter().getCount() == 20, 30000);
		scrollToEnd(lv);
		waitFor(() -> lv.getAdapter().getCount() == 25, 30000);
		controller.pause().stop().destroy();
	}

	@Test
	public void tappingJokeOpensItsPageWhichSharesAndCloses() {
		ListView lv = openJokes();
		// Read before the tap; the tap must raise the "joke" count by one, which the wait below
		// checks after the page intent.
		int taps = server.count("joke");
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent page = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(H5PageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Constant.H5URI + "/Weather/PieceDetail", page.getStringExtra("URL"));
		assertEquals("id=24", page.getStringExtra("POST"));
		assertEquals("&fromDevice=share", page.getStringExtra("postDatas"));
		assertEquals("正文页", page.getStringExtra("TITLE"));
		assertEquals("24", page.getStringExtra("Id"));
		waitFor(() -> server.count("joke") == taps + 1, 30000);
		// MainActivity is destroyed first, then H5PageActivity is built from the captured intent
		// as the system would start it.
		controller.pause().stop().destroy();

		ActivityController<H5PageActivity> c = Robolectric.buildActivity(H5PageActivity.class, page).setup();
		H5PageActivity h5 = c.get();
		assertEquals("正文页", text(h5.getWindow().getDecorView(), R.id.titlename));
		// The loading dialog stays until the page loads "thirdpart:loaded", which the
		// WebViewClient takes over (returns true) and which closes the dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		WebView web = h5.findViewById(R.id.wv_agreement);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "thirdpart:loaded"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		int shares = server.count("joke_share");
		// alwayscancels acts as the share button here: it starts a chooser around a send intent
		// whose text holds the page URL with its POST data.
		h5.findViewById(R.id.alwayscancels).performClick();
		Intent chooser = shadowOf(h5).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
				Constant.H5URI + "/Weather/PieceDetail?id=24&fromDevice=share"));
		waitFor(() -> server.count("joke_share") == shares + 1, 30000);

		h5.findViewById(R.id.alwaysback).performClick();
		assertTrue(h5.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void jokePictureIsDownloadedCachedAndThenReadFromTheCache() {
		// Set before the activity starts, so the cache under external storage can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListView lv = openJokes();
		// Row 7, joke 18 with /images/joke1.png, is not on screen yet: the tab's adapter binds it.
		assertTrue(lv.getLastVisiblePosition() < 7);
		int downloads = server.requests("/images/joke1.png");
		// A fresh row built with no convertView; binding it sets the url tag and the not_loaded
		// placeholder at once and starts the download.
		ImageView pic = lv.getAdapter().getView(7, null, lv).findViewById(R.id.img_pic);
		String url = (String) pic.getTag();
		assertTrue(url.endsWith("/images/joke1.png"));
		assertEquals(R.drawable.not_loaded, shadowOf(pic.getDrawable()).getCreatedFromResId());
		// The placeholder is a bitmap too: wait for one decoded from downloaded bytes.
		waitFor(() -> shadowOf(((BitmapDrawable) pic.getDrawable()).getBitmap()).getCreatedFromBytes() != null, 30000);
		// One download, and FileUtil now reports the file, since download writes the bytes once
		// they decode.
		assertEquals(downloads + 1, server.requests("/images/joke1.png"));
		assertTrue(FileUtil.isExist(url));

		// Scrolled onto the screen, the row shows the picture from the cache.
		lv.setSelection(7);
		waitFor(() -> lv.getFirstVisiblePosition() > 0 && lv.getFirstVisiblePosition() <= 7, 30000);
		ImageView shown = lv.getChildAt(7 - lv.getFirstVisiblePosition()).findViewById(R.id.img_pic);
		assertEquals(url, shown.getTag());
		// The bitmap was decoded from the cache file's path, and the request count below is
		// unchanged, so no second download ran.
		assertEquals(FileUtil.getCacheFile(url).getPath(),
				shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
		assertEquals(downloads + 1, server.requests("/images/joke1.png"));
		controller.pause().stop().destroy();
	}
}
