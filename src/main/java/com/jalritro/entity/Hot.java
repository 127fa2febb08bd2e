/*
 * Holds one popular-service row that mixes service fields (name, unit, prices, content, photo)
 * with fields of its shop (shop_name, location, delivery settings, logo, phone). Every value is a
 * string exactly as received, and each has a plain getter and setter with no parsing, defaults or
 * checks, so a field never set reads back as null.
 */
package com.jalritro.entity;

/**
 * Popular service row (htmlshow/manaservice): a service with its shop. mapx is the longitude,
 * mapy the latitude; photo and tlogo are bare file names.
 */
public class Hot {

	/**
	 * Numeric-looking values such as price, disa_price, visitcount, radius, lessmoney and the two
	 * coordinates stay text. A caller needing numbers must parse them and handle null or malformed
	 * text, and must build any URL or path for photo and tlogo itself.
	 */
	private String web_id, name, unit, shop_name, price, disa_price, visitcount, mapx, mapy, content, radius, sendtimeh, sendtimem, lessmoney, takeawaypay, synopsis, photo, category, sid, uid, gatheringfunction, tlogo, tel;

	public String getWeb_id() {
		return web_id;
	}

	public void setWeb_id(String web_id) {
		this.web_id = web_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDisa_price() {
		return disa_price;
	}

	public void setDisa_price(String disa_price) {
		this.disa_price = disa_price;
	}

	public String getVisitcount() {
		return visitcount;
	}

	public void setVisitcount(String visitcount) {
		this.visitcount = visitcount;
	}

	/**
	 * Returns the stored text unchanged; there is no range check, so an empty or out-of-range
	 * value passes straight on to any map code.
	 */
	public String getMapx() {
		return mapx;
	}

	public void setMapx(String mapx) {
		this.mapx = mapx;
	}

	public String getMapy() {
		return mapy;
	}

	public void setMapy(String mapy) {
		this.mapy = mapy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	/**
	 * sendtimeh and sendtimem are stored as two separate strings; nothing here joins them or
	 * checks their ranges.
	 */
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

	public String getLessmoney() {
		return lessmoney;
	}

	public void setLessmoney(String lessmoney) {
		this.lessmoney = lessmoney;
	}

	public String getTakeawaypay() {
		return takeawaypay;
	}

	public void setTakeawaypay(String takeawaypay) {
		this.takeawaypay = takeawaypay;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGatheringfunction() {
		return gatheringfunction;
	}

	public void setGatheringfunction(String gatheringfunction) {
		this.gatheringfunction = gatheringfunction;
	}

	public String getTlogo() {
		return tlogo;
	}

	public void setTlogo(String tlogo) {
		this.tlogo = tlogo;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
