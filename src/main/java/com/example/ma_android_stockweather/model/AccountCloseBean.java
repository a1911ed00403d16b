/*
 * Plain data holder for one closed-account entry: firm number, id and name, clear time, profit or
 * loss, applied money and time, and loss rate. Every field is a String, so numbers and times are
 * kept exactly as given and any parsing is left to callers. Setters store values without checks,
 * and unset fields stay null.
 */
package com.example.ma_android_stockweather.model;

public class AccountCloseBean {
	private String firm_number;
	private String firm_name;
	private String clear_time;
	private String profit_loss;
	private String apply_money;
	private String apply_time;
	private String loss_rate;
	private String firm_id;

    public String getFirm_number() {
        return firm_number;
    }

    public void setFirm_number(String firm_number) {
        this.firm_number = firm_number;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public String getClear_time() {
        return clear_time;
    }

    public void setClear_time(String clear_time) {
        this.clear_time = clear_time;
    }

    public String getProfit_loss() {
        return profit_loss;
    }

    public void setProfit_loss(String profit_loss) {
        this.profit_loss = profit_loss;
    }

	public String getApply_money() {
		return apply_money;
	}

	public void setApply_money(String apply_money) {
		this.apply_money = apply_money;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getLoss_rate() {
		return loss_rate;
	}

	public void setLoss_rate(String loss_rate) {
		this.loss_rate = loss_rate;
	}

	public String getFirm_id() {
		return firm_id;
	}

	public void setFirm_id(String firm_id) {
		this.firm_id = firm_id;
	}

}
