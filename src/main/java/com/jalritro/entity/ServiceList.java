/*
 * Holds one service order row as a mutable bean. Every field is a String with a plain getter and
 * setter, and nothing here computes, validates or links fields. Ids, amounts, codes and times all
 * arrive as text, so callers parse them before doing arithmetic or comparisons, and unset fields
 * are null.
 */
package com.jalritro.entity;

public class ServiceList {

	/**
	 * uid, sid and suid are Strings here, unlike the int ids in Collection, so values copied
	 * between the two need Integer.parseInt or String.valueOf.
	 */
	private String oiid, ordercode, code, price, status, uid, sid, suid, cratetime, arrivetime, statustime, payfunction,
			alipaystatus, remark, addname, addr, phone, uname, ordercommodity, sname, tel, tel2, tlogo, category,
			transerprice, discountamount, orderdistance, tag, cityceeprice, mphone;

	/**
	 * mphone is separate from phone and from the shop numbers tel and tel2, and each is read and
	 * written on its own.
	 */
	public String getMphone() {
		return mphone;
	}

	public void setMphone(String mphone) {
		this.mphone = mphone;
	}
	//@formatter:off
	//	个人界面的服务列表
	//	oiid订单ID	ordercommodity:购买的服务项目(服务项目和商品用^分开，服务项目用$分开)
	//	 ordercode：订单编号	code：二维码  price：订单价格（总的价格，transerprice、discountamount、cityceeprice之和）
	// 	transerprice运费status：1为未交易	4为已关注  5为为关注当前为6表示为使用优惠码  7表示为抽奖
	//	 uid：用户ID   sid：商家ID	suid：商户用户ID	cratetime：订单创建时间
	//	arrivetime：送达时间statustime：状态更新时间
	//	payfunction:支付方式
	//alipaystatus:支付宝支付request：等待  completed：已完成
	//remark:备注
	//addname:送至此地址的名字addr：送至这个地址	phone：电话
	//uname:用户名昵称	sname：商户名称	tel：商家电话	tel2：商家固定电话
	//	tlogo商家logo	category:商家类别
	//	transerprice：运费
	//discountamount：优惠金额（商家给的和用优惠券）
	//mphone手机号
	//orderdistance：订单距离
	//	tag：1：未付款 2：已付款  3：转款
	//@formatter:on

	public String getOiid() {
		return oiid;
	}

	public void setOiid(String oiid) {
		this.oiid = oiid;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * price is only stored, so changing transerprice, discountamount or cityceeprice does not
	 * update it. Whoever sets those must also set price to keep the sum noted in the field list.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * status is text, so a code such as 6 is matched with "6".equals(getStatus()), which is also
	 * false for null.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getCratetime() {
		return cratetime;
	}

	public void setCratetime(String cratetime) {
		this.cratetime = cratetime;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getStatustime() {
		return statustime;
	}

	public void setStatustime(String statustime) {
		this.statustime = statustime;
	}

	public String getPayfunction() {
		return payfunction;
	}

	public void setPayfunction(String payfunction) {
		this.payfunction = payfunction;
	}

	public String getAlipaystatus() {
		return alipaystatus;
	}

	public void setAlipaystatus(String alipaystatus) {
		this.alipaystatus = alipaystatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddname() {
		return addname;
	}

	public void setAddname(String addname) {
		this.addname = addname;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * The combined string is returned unsplit. When a caller splits it with String.split, ^ and $
	 * must be escaped as "\\^" and "\\$", because split takes a regex.
	 */
	public String getOrdercommodity() {
		return ordercommodity;
	}

	public void setOrdercommodity(String ordercommodity) {
		this.ordercommodity = ordercommodity;
	}

	/**
	 * sendtimeh and sendtimem are declared apart from the main field list but are ordinary String
	 * fields with the same plain accessors.
	 */
	private String sendtimeh, sendtimem;

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSendtimeh() {
		return sendtimeh;
	}

	public void setSendtimeh(String sendtimeh) {
		this.sendtimeh = sendtimeh;
	}

	public String getSendtimem() {
		return sendtimem;
	}

	public void setSendtimem(String sendtimem) {
		this.sendtimem = sendtimem;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getTlogo() {
		return tlogo;
	}

	public void setTlogo(String tlogo) {
		this.tlogo = tlogo;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTranserprice() {
		return transerprice;
	}

	public void setTranserprice(String transerprice) {
		this.transerprice = transerprice;
	}

	/**
	 * orderdistance is text, so callers parse it before comparing distances.
	 */
	public String getOrderdistance() {
		return orderdistance;
	}

	public void setOrderdistance(String orderdistance) {
		this.orderdistance = orderdistance;
	}

	public String getDiscountamount() {
		return discountamount;
	}

	public void setDiscountamount(String discountamount) {
		this.discountamount = discountamount;
	}

	/**
	 * tag is text like status, so its payment codes are compared as strings.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * cityceeprice is stored independently, and setting it leaves price unchanged.
	 */
	public String getCityceeprice() {
		return cityceeprice;
	}

	public void setCityceeprice(String cityceeprice) {
		this.cityceeprice = cityceeprice;
	}
}
