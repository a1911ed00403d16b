/*
 * Wraps a list of NewsListBean entries under result. The constructor starts the list empty, so
 * getResult is non-null unless setResult is given null.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsListAllBean implements Serializable {
	private List<NewsListBean> result;

	public NewsListAllBean() {
		result = new ArrayList<NewsListBean>();
	}
	
	public List<NewsListBean> getResult() {
		return result;
	}

	public void setResult(List<NewsListBean> result) {
		this.result = result;
	}

}
