/*
 * Holds the same item fields as NewsBean, plus a date string, an int ishowdate and a boolean
 * bnews, all with plain getters and setters. Nothing here fills it from a NewsBean, so callers
 * copy each field they need.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

public class ShowNewsBean implements Serializable {
    private String content;
    private String id;
	private String add_datetime;
	private String level;
	private String date;
	private int exists_stock;
	/**
	 * This int is never set here, so it reads as 0 until setIshowdate is called.
	 */
	private int ishowdate;
	private String link_url;
	/**
	 * The explicit false matches the boolean default, so entries never passed to setBnews report
	 * false.
	 */
	private boolean bnews = false;
	
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getAdd_datetime() {
		return add_datetime;
	}
	public void setAdd_datetime(String add_datetime) {
		this.add_datetime = add_datetime;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public int getExists_stock() {
		return exists_stock;
	}
	public void setExists_stock(int exists_stock) {
		this.exists_stock = exists_stock;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getIshowdate() {
		return ishowdate;
	}
	public void setIshowdate(int ishowdate) {
		this.ishowdate = ishowdate;
	}
	public boolean isBnews() {
		return bnews;
	}
	public void setBnews(boolean bnews) {
		this.bnews = bnews;
	}
	
}
