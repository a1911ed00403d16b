/*
 * Holds one quote as the server's text, with no parsing here; the five subclasses add nothing, so
 * only their type tells which index a quote is. Callers do the arithmetic: match "12345678"
 * divided by 10000 gives 1234.5678.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

/**
 * One index quote, the shape that the five index classes share. match and up_down are integers
 * times 10000 as text, such as "32105000"; up_down_ratio is a percentage, such as "-0.52".
 */
public class StockIndex implements Serializable {
	private String name;
	private String match;
	private String up_down;
	private String up_down_ratio;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public String getUp_down() {
		return up_down;
	}

	public void setUp_down(String up_down) {
		this.up_down = up_down;
	}

	public String getUp_down_ratio() {
		return up_down_ratio;
	}

	public void setUp_down_ratio(String up_down_ratio) {
		this.up_down_ratio = up_down_ratio;
	}

}
