/*
 * Groups the news of one date. The constructor starts resutData as an empty list, so a new bean
 * takes items at once through getResutData().add; setResutData swaps in the given list, null
 * included.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The news of one date, such as "2026-12-15".
 */
public class NewsListBean implements Serializable {
	private String date;
	private List<NewsBean> resutData;

	public NewsListBean() {
		resutData = new ArrayList<NewsBean>();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<NewsBean> getResutData() {
		return resutData;
	}

	public void setResutData(List<NewsBean> resutData) {
		this.resutData = resutData;
	}

}
