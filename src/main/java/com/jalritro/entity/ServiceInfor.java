/*
 * Holds one shop service row as eight strings with plain getters and setters. Nothing parses
 * prices or builds image paths, so each value reads back exactly as set, or null if it was never
 * set.
 */
package com.jalritro.entity;

/**
 * Shop service (menu) row (webshop/servicebasicinfo). cname is the category; photo a bare
 * file name under the shop image folder.
 */
public class ServiceInfor {

	/**
	 * standard_price and disa_price are both kept as text, so comparing or formatting them needs
	 * parsing by the caller, which must handle null or non-numeric values.
	 */
	private String web_id, cname, name, standard_price, disa_price, content, photo, unit;

	public String getWeb_id() {
		return web_id;
	}

	public void setWeb_id(String web_id) {
		this.web_id = web_id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStandard_price() {
		return standard_price;
	}

	public void setStandard_price(String standard_price) {
		this.standard_price = standard_price;
	}

	public String getDisa_price() {
		return disa_price;
	}

	public void setDisa_price(String disa_price) {
		this.disa_price = disa_price;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
