/*
 * Holds one address-book entry, with a getter and setter per field and no checks or conversion.
 * Every field, coordinates and flags included, is a String kept exactly as set, and each starts as
 * null. No field is derived from another, so whoever fills the object must keep tel and phone, or
 * x and y, consistent.
 */
package com.jalritro.entity;

/**
 * Address-book row (htmlshow/edtaddrbook). x is the longitude and y the latitude, as text. area "0"
 * means none; default_time "0" means not the default address. tel and phone both hold the
 * contact number: readers use either.
 */
public class Address {

	/**
	 * All twelve fields are Strings, so ids and coordinates must be parsed by the reader before
	 * any arithmetic.
	 */
	private String id, uid, name, province, city, area, addr, tel, phone, default_time, x, y;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDefault_time() {
		return default_time;
	}

	public void setDefault_time(String default_time) {
		this.default_time = default_time;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}
}
