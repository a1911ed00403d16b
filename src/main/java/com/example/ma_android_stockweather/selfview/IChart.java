/*
 * Contract for an item that builds a View from a Context and reports a name and a description.
 * NAME and DESC are implicitly public static final constants.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.view.View;

public interface IChart {
	
	public String NAME = "name";
	public String DESC = "desc";
	
	public View execute(Context context);
	public String getName();
	public String getDesc();
}
