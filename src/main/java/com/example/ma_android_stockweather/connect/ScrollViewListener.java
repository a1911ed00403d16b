/*
 * Callback for scroll changes, passing the new and old x and y offsets.
 */
package com.example.ma_android_stockweather.connect;

public interface ScrollViewListener {
	<ObservableScrollView> void onScrollChanged(ObservableScrollView scrollView,
			 int x, int y, int oldx, int oldy);
}
