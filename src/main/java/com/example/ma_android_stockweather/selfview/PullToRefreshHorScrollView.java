/*
 * Supplies a HorizontalScrollView as the refreshable child of PullToRefreshHorBase and reports
 * when that child is scrolled to either horizontal end. The pull-down and pull-up checks both
 * measure horizontal scroll, the left edge and the right edge.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PullToRefreshHorScrollView extends
		PullToRefreshHorBase<HorizontalScrollView> {

	public PullToRefreshHorScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshHorScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshHorScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new HorizontalScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// True only when the content is scrolled fully to its left edge.
		return mRefreshableView.getScrollX() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// Example: a child 1500 wide in a view 1000 wide becomes ready once scrollX reaches
			// 500. If the child is narrower than the view, the threshold is negative, so any
			// scroll position counts as ready.
			return mRefreshableView.getScrollX() >= (scrollViewChild.getWidth() - getWidth());
		}
		return false;
	}

}
