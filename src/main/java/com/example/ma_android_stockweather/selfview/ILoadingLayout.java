/*
 * Contract for a loading layout that holds a refresh State, reacts to pull progress through onPull
 * and reports its content size.
 */
package com.example.ma_android_stockweather.selfview;

public interface ILoadingLayout {
	public void setState(ILoadingLayout.State state);

	public ILoadingLayout.State getState();

	public void onPull(float scaleOfLayout);

	public static enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA;
	}
	
	public int getContentSize();
}
