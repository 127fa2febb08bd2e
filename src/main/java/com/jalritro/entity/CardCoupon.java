/*
 * Holds one card or coupon, with a getter and setter per field and no validation. All ten fields
 * are Strings holding the values as received, prices and balance included, so any arithmetic needs
 * the caller to parse them. Each field stays null until it is set.
 */
package com.jalritro.entity;

/**
 * Card or coupon row (gold/cardtickets).
 */
public class CardCoupon {

	/**
	 * fprice and sprice are two separate price texts; nothing here relates them to cash or
	 * balance.
	 */
	private String name, fprice, sprice, tag, category, photo, uid, cash, balance, desc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFprice() {
		return fprice;
	}

	public void setFprice(String fprice) {
		this.fprice = fprice;
	}

	public String getSprice() {
		return sprice;
	}

	public void setSprice(String sprice) {
		this.sprice = sprice;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
