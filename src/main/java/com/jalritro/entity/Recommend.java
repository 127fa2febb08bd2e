/*
 * Holds one recommended-shop row as three strings with plain accessors; callers must convert
 * uptime and compare the status code as text themselves.
 */
package com.jalritro.entity;

/**
 * Recommended-shop row (recommend/shoprec). uptime in epoch seconds; status "0" rejected,
 * "1" passed, "2" pending, "3" draft.
 */
public class Recommend {

	private String name, uptime, status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
