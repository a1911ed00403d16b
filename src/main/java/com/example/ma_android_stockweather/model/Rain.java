/*
 * Fields are public and the Point is mutable, so a drop is moved in place rather than rebuilt.
 */
package com.example.ma_android_stockweather.model;

import android.graphics.Point;

/**
 * One raindrop of RainView: its position, which RainView moves, and its speed.
 */
public class Rain {
	public Point coordinate;
	public int speed;

	public Rain(int x, int y, int speed) {
		coordinate = new Point(x, y);
		this.speed = speed;
	}

}
