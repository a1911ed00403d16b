/*
 * A Serializable holder of one stock joke's text, kept in content.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

public class StockJoke implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
