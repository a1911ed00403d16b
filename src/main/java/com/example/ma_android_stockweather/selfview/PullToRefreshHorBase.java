/*
 * Turns PullToRefreshBase sideways: isPullHorizontal returns true, which the base reads for
 * orientation, padding, scrolling and the touch axis. callRefreshListener maps a header pull to
 * onPullRightToRefresh and a footer pull to onPullLeftToRefresh. Subclasses still supply the view
 * and the two edge checks.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * PullToRefreshBase along the horizontal axis: the header is pulled out at the left edge
 * (isReadyForPullDown) and the footer at the right edge (isReadyForPullUp).
 */
public abstract class PullToRefreshHorBase<T extends View> extends PullToRefreshBase<T> {

	public PullToRefreshHorBase(Context context) {
		this(context, null);
	}

	public PullToRefreshHorBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshHorBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isPullHorizontal() {
		return true;
	}

	@Override
	protected void callRefreshListener(OnRefreshListener<T> listener, boolean pullStart) {
		if (pullStart) {
			listener.onPullRightToRefresh(this);
		} else {
			listener.onPullLeftToRefresh(this);
		}
	}
}
