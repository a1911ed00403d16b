/*
 * Callback contract with one method per pull direction. Vertical pulls pass a PullToRefreshBase,
 * and horizontal pulls pass a PullToRefreshHorBase of the same view type.
 */
package com.example.ma_android_stockweather.selfview;

import android.view.View;

public interface OnRefreshListener<V extends View> {
	
	public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

	public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	
	public void onPullLeftToRefresh(PullToRefreshHorBase<V> refreshView);
	
	public void onPullRightToRefresh(PullToRefreshHorBase<V> refreshView);
}
