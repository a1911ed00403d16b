/*
 * Holds the day's stock weather report exactly as the server sends it, every value as text, with a
 * review text beside forecast and beside positions. Nothing is checked or parsed here, so a caller
 * turning positions into a number or createTime into a date, e.g. through
 * Util.serverToClientTimeYear, must cope with bad text itself.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

/**
 * The day's stock weather. positions holds a number 0..10 as text, weather one of 晴, 多云, 阴,
 * 雾 or 雨, and createTime the server's Unix seconds.
 */
public class StockWeather implements Serializable {
	private String forecast;
	private String positions;
	private String weather;
	private String createTime;
	private String forecastReview;
	private String positionsReview;

	public String getForecast() {
		return forecast;
	}

	public void setForecast(String forecast) {
		this.forecast = forecast;
	}

	public String getPositions() {
		return positions;
	}

	public void setPositions(String positions) {
		this.positions = positions;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getForecastReview() {
		return forecastReview;
	}

	public void setForecastReview(String forecastReview) {
		this.forecastReview = forecastReview;
	}

	public String getPositionsReview() {
		return positionsReview;
	}

	public void setPositionsReview(String positionsReview) {
		this.positionsReview = positionsReview;
	}

}
