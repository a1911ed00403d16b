/*
 * Holds only the joke list's page count; as an int it reads 0 until set.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

/**
 * Paging of the joke list: pageNumber is the number of pages.
 */
public class Pages implements Serializable {
	private int pageNumber;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

}
