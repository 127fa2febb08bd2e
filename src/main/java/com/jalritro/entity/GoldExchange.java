/*
 * Carries one exchange application as a plain bean: an id, two integer codes, an amount as a
 * double, and the payee's contact and bank details as strings. Setters store values exactly as
 * given, with no validation, so callers must fill every field they need before the object is sent.
 */
package com.jalritro.entity;

/**
 * Exchange application to send (recommend/honor), filled by hand.
 */
public class GoldExchange {

	private String abinf_id;
	/**
	 * status and type are plain int codes that stay 0 until set, so an unset field cannot be told
	 * apart from an explicit 0.
	 */
	private int status, type;
	private double balance;
	private String operators, cphone, cashuser_name, bankname, bankcard_id, contact;

	public String getAbinf_id() {
		return abinf_id;
	}

	public void setAbinf_id(String abinf_id) {
		this.abinf_id = abinf_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getOperators() {
		return operators;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public String getCphone() {
		return cphone;
	}

	public void setCphone(String cphone) {
		this.cphone = cphone;
	}

	public String getCashuser_name() {
		return cashuser_name;
	}

	public void setCashuser_name(String cashuser_name) {
		this.cashuser_name = cashuser_name;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankcard_id() {
		return bankcard_id;
	}

	public void setBankcard_id(String bankcard_id) {
		this.bankcard_id = bankcard_id;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
