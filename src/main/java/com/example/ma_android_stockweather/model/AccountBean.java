/*
 * Holds one closed-account record, plus a rate and a limit kept as unparsed strings. The getters
 * and setters store and return values unchanged, and every field stays null until it is set.
 */
package com.example.ma_android_stockweather.model;

public class AccountBean {
	private AccountCloseBean accountclosebean;
	private String accountrate;
	private String accountlimit;

    public AccountCloseBean getAccountclosebean() {
        return accountclosebean;
    }

    public void setAccountclosebean(AccountCloseBean accountclosebean) {
        this.accountclosebean = accountclosebean;
    }

	public String getAccountrate() {
		return accountrate;
	}

	public void setAccountrate(String accountrate) {
		this.accountrate = accountrate;
	}

	public String getAccountlimit() {
		return accountlimit;
	}

	public void setAccountlimit(String accountlimit) {
		this.accountlimit = accountlimit;
	}

}
