/*
 * Holds one exchange application: its kind, amount, submission time and review state, each a
 * String with a getter and setter. Nothing here maps the codes to labels; readers interpret type
 * and status themselves.
 */
package com.jalritro.entity;

/**
 * Exchange application row (recommend/honor). type "1" phone credit, "2" cash, "3" door-to-door;
 * uptime in epoch seconds; status "1" under review, otherwise passed.
 */
public class ExApplyment {

	private String type, balance, uptime, status;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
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
