/*
 * Bundles an index record, a weather record and a list of joke entries into one Serializable
 * object with plain accessors.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeData implements Serializable{
	private HomeIndex stockIndex;
	private StockWeather stockWeather;
	private List<StockJoke> stockJokes;
	
	/**
	 * Starting with an empty list means getStockJokes never returns null unless setStockJokes is
	 * given null. The setter keeps the caller's list reference itself.
	 */
	public HomeData (){
		stockJokes = new ArrayList<StockJoke>();
	}
	
	public HomeIndex getStockIndex() {
		return stockIndex;
	}

	public void setStockIndex(HomeIndex stockIndex) {
		this.stockIndex = stockIndex;
	}

	public StockWeather getStockWeather() {
		return stockWeather;
	}

	public void setStockWeather(StockWeather stockWeather) {
		this.stockWeather = stockWeather;
	}

	public List<StockJoke> getStockJokes() {
		return stockJokes;
	}

	public void setStockJokes(List<StockJoke> stockJokes) {
		this.stockJokes = stockJokes;
	}

}
