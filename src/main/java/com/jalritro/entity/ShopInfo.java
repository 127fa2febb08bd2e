/*
 * Plain data holder for one shop's record: every attribute is a String with a matching getter and
 * setter and no other logic. Nothing is validated or converted, so numeric and time values stay as
 * text, and each field starts as null until its setter runs.
 */
package com.jalritro.entity;

/**
 * The implicit no-argument constructor leaves every field null, so a caller that reads a field
 * before it is set gets null, not an empty string.
 */
public class ShopInfo {
	
	
	private String id; //商家id
	private String detail_addr; //商家地址
	private String category; //分类
	private String synopsis; //外卖简介
	private String tel; //商家电话1
	private String tel2; //商家电话2
	private String seo_tag; //商家简介
	/**
	 * Opening and closing times are split into separate hour and minute strings, with hour_start
	 * paired with minute_start and hour_stop with minute_stop. Nothing here checks that the pieces
	 * are numeric or within a clock range.
	 */
	private String hour_start; //营业开始时间
	private String hour_stop; //营业结束时间
	/**
	 * Kept as free text like the hours, and no range or order between week_start and week_stop is
	 * enforced.
	 */
	private String week_start; //营业开始周
	private String week_stop; //营业结束周
	private String minute_start;
	private String minute_stop;
	private String radius; //配送半径
	/**
	 * Both amounts are text, so any comparison with an order total must parse them first; an empty
	 * or null value is stored as given.
	 */
	private String takeawaypay; //免费配送价格
	private String lessmoney; // 起送价格
	private String map_x; 
	private String map_y;
	private String operate; 
	private String count; 
	private String name;  //商家名字
	private String sendtimeh; 
	private String sendtimem;
	private String onlineorder; 
	private String gatheringfunction; 
	private String tlogo; 
	private String nice; 
	private String collection; 
	private String coll; 
	private String icontent; 
	private String uptime; 
	private String title; 
	/**
	 * Stored exactly as received, so a check for the enabled state has to compare with the string
	 * "1"; values such as " 1" or "true" would not match.
	 */
	private String downpay; //是否开通直接转账 1/0
	private String introduction; //商家公告
	
	
	/**
	 * Getters return the stored reference as is, with no default for unset fields.
	 */
	public String getId() {
	return id;
	}
	public String getDetail_addr() {
	return detail_addr;
	}
	public String getCategory() {
	return category;
	}
	public String getSynopsis() {
	return synopsis;
	}
	public String getTel() {
	return tel;
	}
	public String getTel2() {
	return tel2;
	}
	public String getSeo_tag() {
	return seo_tag;
	}
	public String getHour_start() {
	return hour_start;
	}
	public String getHour_stop() {
	return hour_stop;
	}
	public String getWeek_start() {
	return week_start;
	}
	public String getWeek_stop() {
	return week_stop;
	}
	public String getMinute_start() {
	return minute_start;
	}
	public String getMinute_stop() {
	return minute_stop;
	}
	public String getRadius() {
	return radius;
	}
	public String getTakeawaypay() {
	return takeawaypay;
	}
	public String getLessmoney() {
	return lessmoney;
	}
	public String getMap_x() {
	return map_x;
	}
	public String getMap_y() {
	return map_y;
	}
	public String getOperate() {
	return operate;
	}
	public String getCount() {
	return count;
	}
	public String getName() {
	return name;
	}
	public String getSendtimeh() {
	return sendtimeh;
	}
	public String getSendtimem() {
	return sendtimem;
	}
	public String getOnlineorder() {
	return onlineorder;
	}
	public String getGatheringfunction() {
	return gatheringfunction;
	}
	public String getTlogo() {
	return tlogo;
	}
	public String getNice() {
	return nice;
	}
	public String getCollection() {
	return collection;
	}
	public String getColl() {
	return coll;
	}
	public String getIcontent() {
	return icontent;
	}
	public String getUptime() {
	return uptime;
	}
	public String getTitle() {
	return title;
	}
	public String getDownpay() {
	return downpay;
	}
	public String getIntroduction() {
	return introduction;
	}
	/**
	 * Setters accept any string, including null or empty, without checks.
	 */
	public void setId(String id) {
	this.id = id;
	}
	/**
	 * JsonReflection turns each declared field name into a key by upper-casing its first
	 * character. Here that gives "Detail_addr", the same suffix this setter carries, so rename a
	 * field and its accessors together to keep that pairing.
	 */
	public void setDetail_addr(String detail_addr) {
	this.detail_addr = detail_addr;
	}
	public void setCategory(String category) {
	this.category = category;
	}
	public void setSynopsis(String synopsis) {
	this.synopsis = synopsis;
	}
	public void setTel(String tel) {
	this.tel = tel;
	}
	public void setTel2(String tel2) {
	this.tel2 = tel2;
	}
	public void setSeo_tag(String seo_tag) {
	this.seo_tag = seo_tag;
	}
	public void setHour_start(String hour_start) {
	this.hour_start = hour_start;
	}
	public void setHour_stop(String hour_stop) {
	this.hour_stop = hour_stop;
	}
	public void setWeek_start(String week_start) {
	this.week_start = week_start;
	}
	public void setWeek_stop(String week_stop) {
	this.week_stop = week_stop;
	}
	public void setMinute_start(String minute_start) {
	this.minute_start = minute_start;
	}
	public void setMinute_stop(String minute_stop) {
	this.minute_stop = minute_stop;
	}
	public void setRadius(String radius) {
	this.radius = radius;
	}
	public void setTakeawaypay(String takeawaypay) {
	this.takeawaypay = takeawaypay;
	}
	public void setLessmoney(String lessmoney) {
	this.lessmoney = lessmoney;
	}
	public void setMap_x(String map_x) {
	this.map_x = map_x;
	}
	public void setMap_y(String map_y) {
	this.map_y = map_y;
	}
	public void setOperate(String operate) {
	this.operate = operate;
	}
	public void setCount(String count) {
	this.count = count;
	}
	public void setName(String name) {
	this.name = name;
	}
	public void setSendtimeh(String sendtimeh) {
	this.sendtimeh = sendtimeh;
	}
	public void setSendtimem(String sendtimem) {
	this.sendtimem = sendtimem;
	}
	public void setOnlineorder(String onlineorder) {
	this.onlineorder = onlineorder;
	}
	public void setGatheringfunction(String gatheringfunction) {
	this.gatheringfunction = gatheringfunction;
	}
	public void setTlogo(String tlogo) {
	this.tlogo = tlogo;
	}
	public void setNice(String nice) {
	this.nice = nice;
	}
	public void setCollection(String collection) {
	this.collection = collection;
	}
	public void setColl(String coll) {
	this.coll = coll;
	}
	public void setIcontent(String icontent) {
	this.icontent = icontent;
	}
	public void setUptime(String uptime) {
	this.uptime = uptime;
	}
	public void setTitle(String title) {
	this.title = title;
	}
	public void setDownpay(String downpay) {
	this.downpay = downpay;
	}
	public void setIntroduction(String introduction) {
	this.introduction = introduction;
	}
	
	
	
	
}
