/*
 * Holds one mall goods row with every field kept as text, exactly as received; nothing here parses
 * or checks a value.
 */
package com.jalritro.entity;

/**
 * Gold-mall goods row (gold/managoods). amount and clinch_volume are integers as text.
 */
public class Goods {

	/**
	 * All fields start null and stay null if never set. Callers that treat amount or clinch_volume
	 * as numbers must parse them and handle null or non-numeric text themselves.
	 */
	private String id, name, photo, price, amount, desc, clinch_volume, unit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getClinch_volume() {
		return clinch_volume;
	}

	public void setClinch_volume(String clinch_volume) {
		this.clinch_volume = clinch_volume;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
