/*
 * Wraps a ScrollView, built in code, in PullToRefreshBase: pull-down is allowed at scroll 0 and
 * pull-up once the scroll reaches the end of its single child.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// Ready once scrolled to the child's bottom; never without a child.
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// The end is the child's height minus the view's: a 1500 px child in a 1000 px view is
			// at the end from 500, and a shorter child gives a negative bound, so pull-up is ready
			// at once.
			return mRefreshableView.getScrollY()
					>= (scrollViewChild.getHeight() - mRefreshableView.getHeight());
		}
		return false;
	}
}
