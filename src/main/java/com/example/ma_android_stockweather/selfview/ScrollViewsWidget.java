/*
 * ScrollView subclass that adds a public ismove flag, starting false, which callers can set and
 * read directly or through accessors. onScrollChanged only forwards to ScrollView, so scrolling
 * behaves exactly as in the base class.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewsWidget extends ScrollView {
	public boolean ismove = false;

	public ScrollViewsWidget(Context context) {
		super(context);
	}

	public ScrollViewsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public boolean isIsmove() {
		return ismove;
	}

	public void setIsmove(boolean ismove) {
		this.ismove = ismove;
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
	}

}
