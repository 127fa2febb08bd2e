/*
 * Holds reward totals as plain fields: three money values as doubles and a recommendation count as
 * an int, each read and written only through its own getter and setter, with no checks and nothing
 * derived.
 */
package com.jalritro.entity;

/**
 * Reward totals (recommend/selrecdata), filled by hand.
 */
public class Gold {

	private double amount, balance, sumamount;
	private int recommendcounts;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getSumamount() {
		return sumamount;
	}

	public void setSumamount(double sumamount) {
		this.sumamount = sumamount;
	}

	public int getRecommendcounts() {
		return recommendcounts;
	}

	public void setRecommendcounts(int recommendcounts) {
		this.recommendcounts = recommendcounts;
	}
}
