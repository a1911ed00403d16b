/*
 * Serializable holder for one item: id, time added, level, content and link, all stored as
 * unparsed strings, plus exists_stock. Getters and setters pass values through unchanged.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

public class NewsBean implements Serializable {

	private String id;
	private String add_datetime;
	private String level;
	/**
	 * This is the only primitive field, so when it is never set it reads as 0 rather than null.
	 */
	private int exists_stock;
    private String content;
    private String link_url;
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
	
}
