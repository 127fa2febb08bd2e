/*
 * Holds one comment's text, author name, time and score, with a getter and setter per field; all
 * are Strings, so time must be parsed before it is used as a date.
 */
package com.jalritro.entity;

/**
 * Shop comment row (htmlshow/mydynamic). time is in epoch seconds; type is the score "1" to "4".
 */
public class Comment {

	private String desc, uname, time, type;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
