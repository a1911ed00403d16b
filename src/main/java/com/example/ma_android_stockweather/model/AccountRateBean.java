/*
 * Holds a single rate as an unparsed String, which stays null until it is set.
 */
package com.example.ma_android_stockweather.model;

public class AccountRateBean {
	 private String accountrate;
	 
	public String getAccountrate() {
		return accountrate;
	}
	public void setAccountrate(String accountrate) {
		this.accountrate = accountrate;
	}
	
}
