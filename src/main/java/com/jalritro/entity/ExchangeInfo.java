/*
 * Carries one redeemed-voucher record as a mutable bean whose fields mix order, product, shop and
 * address data. Every field has a getter and setter that simply store or return the value, with no
 * checks or derived results. Nearly everything is a String, including ids, prices, counts and
 * times, so any arithmetic or comparison is left to callers after parsing. Unset String fields are
 * null and the two int fields are 0.
 */
package com.jalritro.entity;

public class ExchangeInfo {
	// 我的兑换券使用状况
	// offline_tag:是否是线下优惠券：是：true
	// commodity_id:兑换产品ID cname:兑换商品名称 photo:兑换产品的图片
	// ciprice:兑换产品原价 sold_price:兑换销售总量 preferential:打折
	// clinch_volume:商品销售总量
	// abinf_id:能逛ID category:能逛类别 name:商品名称 addr:地址 time:运营时间
	// tel:商家电话

	private String id, ocid, oiid, uid, commodity_id, cname, category, order_id, price, code, createdate, statustime;
	/**
	 * Prices and volumes such as ciprice, sold_price, total_price and oamount are text. A caller
	 * adding them must parse each one, and null or non-numeric text makes Integer.parseInt or new
	 * BigDecimal throw.
	 */
	private String supplier, oamount, ciprice, clinch_volume, sold_price, photo, name, abinf_id, desc, preferential,
			city, addr, email, phone, time, remark, tel, tel1, tel2, contact, timeperiod, cratetime, ciid, offline_time,
			total_price, confirmreciept, online_time, province, default_time, area;
	/**
	 * offline_tag is a String rather than a boolean, so the true marker is tested as text, e.g.
	 * "true".equals(getOffline_tag()), which also returns false when it is null.
	 */
	private String addrid_code, countdown, offline_tag, amount, unit;
	/**
	 * status and type are the only int fields. A record whose status was never set reads 0, which
	 * callers cannot tell apart from an explicit 0.
	 */
	private int status, type;

	public String getUid() {
		return uid;
	}

	public String getPhone() {
		return phone;
	}

	public String getOffline_time() {
		return offline_time;
	}

	public String getDesc() {
		return desc;
	}

	public String getRemark() {
		return remark;
	}

	public String getTel() {
		return tel;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getAddr() {
		return addr;
	}

	public String getConfirmreciept() {
		return confirmreciept;
	}

	/**
	 * Returns the int type, so it is compared with == rather than equals, unlike the String codes
	 * elsewhere in this class.
	 */
	public int getType() {
		return type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getContact() {
		return contact;
	}

	public String getCity() {
		return city;
	}

	public String getTel1() {
		return tel1;
	}

	/**
	 * online_time and offline_time are returned exactly as stored, and no parsing or ordering
	 * between them is checked here.
	 */
	public String getOnline_time() {
		return online_time;
	}

	public String getAmount() {
		return amount;
	}

	public String getId() {
		return id;
	}

	public String getTel2() {
		return tel2;
	}

	public String getOffline_tag() {
		return offline_tag;
	}

	public String getCiprice() {
		return ciprice;
	}

	public String getTime() {
		return time;
	}

	public String getOcid() {
		return ocid;
	}

	public String getDefault_time() {
		return default_time;
	}

	public String getArea() {
		return area;
	}

	public String getStatustime() {
		return statustime;
	}

	public String getName() {
		return name;
	}

	public String getProvince() {
		return province;
	}

	public String getSupplier() {
		return supplier;
	}

	/**
	 * addrid_code is independent of province, city, area and addr, so updating one does not update
	 * the others.
	 */
	public String getAddrid_code() {
		return addrid_code;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * preferential is returned as stored text. Nothing here applies it to ciprice, so any
	 * discounted price is worked out by the caller.
	 */
	public String getPreferential() {
		return preferential;
	}

	public String getCode() {
		return code;
	}

	public String getClinch_volume() {
		return clinch_volume;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getCommodity_id() {
		return commodity_id;
	}

	public String getCiid() {
		return ciid;
	}

	public String getAbinf_id() {
		return abinf_id;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * countdown is plain stored text and does not tick or change with the clock.
	 */
	public String getCountdown() {
		return countdown;
	}

	public String getCategory() {
		return category;
	}

	public String getOiid() {
		return oiid;
	}

	public String getOamount() {
		return oamount;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * cratetime and createdate are separate fields with their own accessors, so setting one leaves
	 * the other unchanged.
	 */
	public String getCratetime() {
		return cratetime;
	}

	public String getSold_price() {
		return sold_price;
	}

	public String getEmail() {
		return email;
	}

	public String getTimeperiod() {
		return timeperiod;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setOffline_time(String offline_time) {
		this.offline_time = offline_time;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setConfirmreciept(String confirmreciept) {
		this.confirmreciept = confirmreciept;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public void setOffline_tag(String offline_tag) {
		this.offline_tag = offline_tag;
	}

	public void setCiprice(String ciprice) {
		this.ciprice = ciprice;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setOcid(String ocid) {
		this.ocid = ocid;
	}

	public void setDefault_time(String default_time) {
		this.default_time = default_time;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setStatustime(String statustime) {
		this.statustime = statustime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public void setAddrid_code(String addrid_code) {
		this.addrid_code = addrid_code;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setClinch_volume(String clinch_volume) {
		this.clinch_volume = clinch_volume;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public void setCommodity_id(String commodity_id) {
		this.commodity_id = commodity_id;
	}

	public void setCiid(String ciid) {
		this.ciid = ciid;
	}

	public void setAbinf_id(String abinf_id) {
		this.abinf_id = abinf_id;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setOiid(String oiid) {
		this.oiid = oiid;
	}

	public void setOamount(String oamount) {
		this.oamount = oamount;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCratetime(String cratetime) {
		this.cratetime = cratetime;
	}

	public void setSold_price(String sold_price) {
		this.sold_price = sold_price;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * cname is separate from name, so setCname does not change getName, and setName does not
	 * change getCname.
	 */
	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	/**
	 * Stores timeperiod as given, with no format check, like every other setter here.
	 */
	public void setTimeperiod(String timeperiod) {
		this.timeperiod = timeperiod;
	}

}
