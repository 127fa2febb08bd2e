/*
 * Holds one nearby-shop entry as a mutable bean with no logic, where each field has a plain getter
 * and setter. Most values are ints that default to 0, while web_name, lessmoney, takeawaypay and
 * tlogo are Strings that default to null.
 */
package com.jalritro.entity;

public class NearShopInfo {

	/**
	 * Start and stop times are split across separate hour and minute ints, so 9:30 is stored as
	 * hour 9 and minute 30. No setter checks ranges or that start comes before stop.
	 */
	private int sid, operate, number, hour_start, hour_stop;

	private int minute_start;

	private int minute_stop;

	private int uid;

	private String web_name;

	private int distance;

	/**
	 * category here is an int, while Collection keeps its category as a String.
	 */
	private int category;

	/**
	 * lessmoney and takeawaypay are text, so they must be parsed before any amount comparison.
	 */
	private String lessmoney;

	private String takeawaypay;

	private String tlogo;

	public int getMinute_start() {
		return minute_start;
	}

	public void setMinute_start(int minute_start) {
		this.minute_start = minute_start;
	}

	public int getMinute_stop() {
		return minute_stop;
	}

	public void setMinute_stop(int minute_stop) {
		this.minute_stop = minute_stop;
	}

	public int getUid() {
		return uid;
	}

	public String getWeb_name() {
		return web_name;
	}

	public int getSid() {
		return sid;
	}

	public int getDistance() {
		return distance;
	}

	public int getCategory() {
		return category;
	}

	public String getLessmoney() {
		return lessmoney;
	}

	public String getTakeawaypay() {
		return takeawaypay;
	}

	public int getHour_stop() {
		return hour_stop;
	}

	public int getOperate() {
		return operate;
	}

	public String getTlogo() {
		return tlogo;
	}

	public int getHour_start() {
		return hour_start;
	}

	public int getNumber() {
		return number;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setWeb_name(String web_name) {
		this.web_name = web_name;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setLessmoney(String lessmoney) {
		this.lessmoney = lessmoney;
	}

	public void setTakeawaypay(String takeawaypay) {
		this.takeawaypay = takeawaypay;
	}

	public void setHour_stop(int hour_stop) {
		this.hour_stop = hour_stop;
	}

	public void setOperate(int operate) {
		this.operate = operate;
	}

	public void setTlogo(String tlogo) {
		this.tlogo = tlogo;
	}

	public void setHour_start(int hour_start) {
		this.hour_start = hour_start;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
