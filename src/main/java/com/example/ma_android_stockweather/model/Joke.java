/*
 * Holds one joke as text fields with getters and setters. Under Gson's default mapping the field
 * names double as the JSON keys, as the list reply's "intruduction" key shows, so a renamed field
 * stops being filled. It is Serializable, so a Joke can be put into an Intent or Bundle.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

/**
 * A joke of the list. Every value is a String: height holds a number and createTime the server's
 * Unix seconds; an empty image means no picture.
 */
public class Joke implements Serializable {
	private String jokesId;
	private String intruduction;
	private String image;
	private String height;
	private String createTime;

	public String getJokesId() {
		return jokesId;
	}

	public void setJokesId(String jokesId) {
		this.jokesId = jokesId;
	}

	public String getIntruduction() {
		return intruduction;
	}

	public void setIntruduction(String intruduction) {
		this.intruduction = intruduction;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
