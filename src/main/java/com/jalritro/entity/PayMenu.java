/*
 * Holds one payment-menu row as a mutable bean made only of String fields, filled and read through
 * plain setters and getters with no checks. Unset fields are null.
 */
package com.jalritro.entity;

public class PayMenu {

	/**
	 * status, tag and alipaystatus hold codes as text, so matching is done by string, e.g.
	 * "completed".equals(getAlipaystatus()) or "2".equals(getTag()), which also handles null.
	 */
	private String oiid, uname, price, sname, bankaccount, accountname, bankname, status, statustime, alipaystatus,
			remark, tag;

	/**
	 * Returns remark as stored. setRemark below overwrites it with no trimming or length limit.
	 */
	public String getRemark() {
		return remark;
	}
	// 个人菜单
	// oiid：订单ID uname：用户姓名或昵称 price：总价 sname：商家名称
	// bankaccount 银行账号
	// accountname 开户名
	// bankname 开户银行
	// status4  已关注  5 未关注
	// tag 1：未用  2：消费 3:为转账，4：为地址选择
	// statustime 送达时间
	// alipaystatus 支付宝支付 request：等待  completed：已完成
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOiid() {
		return oiid;
	}

	public String getTag() {
		return tag;
	}

	public String getUname() {
		return uname;
	}

	public String getPrice() {
		return price;
	}

	public String getSname() {
		return sname;
	}

	public String getAccountname() {
		return accountname;
	}

	public String getBankname() {
		return bankname;
	}

	public String getStatustime() {
		return statustime;
	}

	public String getAlipaystatus() {
		return alipaystatus;
	}

	public String getStatus() {
		return status;
	}

	public void setOiid(String oiid) {
		this.oiid = oiid;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	/**
	 * Bank account, account name and bank name are three separate fields, so setting one leaves
	 * the others as they were.
	 */
	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setStatustime(String statustime) {
		this.statustime = statustime;
	}

	public void setAlipaystatus(String alipaystatus) {
		this.alipaystatus = alipaystatus;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
