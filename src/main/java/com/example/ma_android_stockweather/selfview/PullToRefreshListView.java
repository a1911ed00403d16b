/*
 * Wraps a ListView, built in code, in PullToRefreshBase and reports when the list sits at its top
 * or bottom edge so a pull may start there. An empty list, or one without an adapter, is ready at
 * both ends, so it can be refreshed or paged with nothing in it.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = mRefreshableView;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		// Not laid out yet counts as at the top.
		View firstChild = listView.getChildAt(0);
		// A first row scrolled even one pixel under the top padding means the list can still
		// scroll up, so no pull.
		return firstChild == null || firstChild.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = mRefreshableView;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// The last item must be shown in full.
		int lastPosition = listView.getCount() - 1;
		int lastVisible = listView.getLastVisiblePosition();
		if (lastVisible < lastPosition) {
			return false;
		}
		// Child indices count from the first visible row: with positions 15 to 19 on screen, the
		// last row is child 4.
		View lastChild = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
		return lastChild != null
				&& lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
