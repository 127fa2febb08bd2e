/*
 * Holds one wallet entry as seven strings with plain accessors and no parsing. Per-entry values
 * and the summary slots (pbalance, inbalance, outbalance) share the class, so each row in a list
 * carries its own copy of the summary slots.
 */
package com.jalritro.entity;

/**
 * Wallet entry row (order_delivery/getaccountblotters). time in epoch seconds; pbalance is the
 * wallet balance, inbalance and outbalance the period totals (read from the first row).
 */
public class Transaction {

	/**
	 * time stays text, so turning it into a Java date means parsing it as seconds and multiplying
	 * by 1000; for example 60 becomes 60000 ms.
	 */
	private String money, balance, type, time, pbalance, inbalance, outbalance;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPbalance() {
		return pbalance;
	}

	public void setPbalance(String pbalance) {
		this.pbalance = pbalance;
	}

	public String getInbalance() {
		return inbalance;
	}

	public void setInbalance(String inbalance) {
		this.inbalance = inbalance;
	}

	public String getOutbalance() {
		return outbalance;
	}

	public void setOutbalance(String outbalance) {
		this.outbalance = outbalance;
	}
}
