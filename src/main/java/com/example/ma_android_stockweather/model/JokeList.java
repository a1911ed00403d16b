/*
 * Pairs paging information with a list of entries. The constructor starts the list empty, so
 * getDataList is non-null until setDataList replaces it with the given reference.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JokeList implements Serializable {
	private Pages pages;
	private List<Joke> dataList;

	public JokeList() {
		dataList = new ArrayList<Joke>();
	}

	public Pages getPages() {
		return pages;
	}

	public void setPages(Pages pages) {
		this.pages = pages;
	}

	public List<Joke> getDataList() {
		return dataList;
	}

	public void setDataList(List<Joke> dataList) {
		this.dataList = dataList;
	}

}
