/*
 * Tests of the pull-to-refresh views. Vertical drags on MainActivity's news and jokes lists check
 * the header text and the reloads counted by BackendServer. A horizontal drag on a standalone
 * PullToRefreshHorScrollView checks which listener method fires. Gestures come from drag, which
 * sends a complete touch sequence to the view, so the view's own touch handling decides the
 * outcome.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.selfview.OnRefreshListener;
import com.example.ma_android_stockweather.selfview.PullToRefreshBase;
import com.example.ma_android_stockweather.selfview.PullToRefreshHorBase;
import com.example.ma_android_stockweather.selfview.PullToRefreshHorScrollView;
import com.example.ma_android_stockweather.selfview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 21: pull to refresh, on the news and jokes lists. */
public class PullToRefreshTest extends AppTestCase {

	/** DOWN at (x, y), five MOVEs to (x + dx, y + dy), UP. */
	private static void drag(View view, float x, float y, float dx, float dy) {
		// All events share the down time. The MOVEs are 20 ms apart and the UP comes at 120 ms, so
		// a dy of 300 gives moves at 60, 120, 180, 240 and 300 past the start.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
					x + dx * i / 5, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private static String hint(PullToRefreshBase<?> pull, int line) {
		return ((TextView) ((ViewGroup) pull.getChildAt(0)).getChildAt(line)).getText().toString();
	}

	@Test
	public void dragDownPastTheHeaderReloadsTheNewsAndAShortDragDoesNot() {
		MainActivity.presentitem = 1;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshListView pull = c.get().findViewById(R.id.lv_news);
		ListView lv = pull.getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 20 && lv.getChildCount() > 0, 30000);
		assertTrue(hint(pull, 1).startsWith("最后更新: "));
		// Drag distances are given in dp and converted to pixels with the display density.
		float density = c.get().getResources().getDisplayMetrics().density;

		// 100dp of drag pulls the header 40dp of its 60dp: no refresh.
		drag(pull, 100, 20, 0, 100 * density);
		assertEquals(20, lv.getAdapter().getCount());
		// A scroll of 0 shows the header sprang back without refreshing.
		assertEquals(0, pull.getScrollY());

		int requests = server.requests("/live/getLiveData");
		// 200dp passes the refresh threshold. The header shows the loading text while the request
		// runs, and afterwards returns to the pull text with the scroll back at 0.
		drag(pull, 100, 20, 0, 200 * density);
		assertEquals("正在加载...", hint(pull, 0));
		waitFor(() -> server.requests("/live/getLiveData") > requests && lv.getAdapter().getCount() == 20, 30000);
		assertEquals("下拉可以刷新", hint(pull, 0));
		assertEquals(0, pull.getScrollY());
		c.pause().stop().destroy();
	}

	@Test
	public void dragDownReloadsTheJokes() {
		MainActivity.presentitem = 2;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshListView pull = c.get().findViewById(R.id.lv_news);
		ListView lv = pull.getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 20 && lv.getChildCount() > 0, 30000);
		int requests = server.requests("/weather/jokesList");
		drag(pull, 100, 20, 0, 200 * c.get().getResources().getDisplayMetrics().density);
		// Scrolled before the reply, the list asks for no row that the refresh removed.
		lv.scrollListBy(200);
		waitFor(() -> server.requests("/weather/jokesList") > requests && lv.getAdapter().getCount() == 20, 30000);
		c.pause().stop().destroy();
	}

	@Test
	public void dragRightAtTheLeftEdgeCallsPullRight() {
		Context context = RuntimeEnvironment.getApplication();
		PullToRefreshHorScrollView pull = new PullToRefreshHorScrollView(context);
		// A 1200px child in a 400px viewport gives the view room to scroll horizontally while it
		// starts at the left edge. Measure and layout are done by hand because the view is never
		// attached to a window.
		pull.getRefreshableView().addView(new View(context), new LinearLayout.LayoutParams(1200, 200));
		pull.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 400, 200);
		List<String> calls = new ArrayList<>();
		pull.setOnRefreshListener(new OnRefreshListener<HorizontalScrollView>() {
			public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> v) { calls.add("down"); }
			public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> v) { calls.add("up"); }
			public void onPullLeftToRefresh(PullToRefreshHorBase<HorizontalScrollView> v) { calls.add("left"); }
			public void onPullRightToRefresh(PullToRefreshHorBase<HorizontalScrollView> v) { calls.add("right"); }
		});
		// A rightward drag of 200dp from x 50 must call only onPullRightToRefresh, with none of
		// the other three methods.
		drag(pull, 50, 100, 200 * context.getResources().getDisplayMetrics().density, 0);
		assertEquals(List.of("right"), calls);
	}
}
