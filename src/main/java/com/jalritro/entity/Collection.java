/*
 * Holds one saved-favourite row as a plain mutable bean. Callers fill it through setters and read
 * it back through getters, with no validation, computation or shared state. The int ids start at 0
 * and the String fields start at null until set.
 */
package com.jalritro.entity;

public class Collection {
	// 收藏列表实体类
	// id:表id sid:商家id suid:商品id或者能逛项目id 或是 预约id logo:商品图片 name:商品或项目或活动或商家名称
	// time:最后更新时间 category:1为商品或项目，2为能逛，3为商家,4为活动；tlogo:商家logo，mpname:商家名称，icontent:购物须知，用车说明
	// 或者是预约提示 detils_id:详情id type:商品项目、活动、商家收藏类型 例如出售（逛）、打折（逛）、提供服务（服务）
	private int id,sid,suid,detils_id;
	/**
	 * category is kept as text, so its codes are matched as strings, e.g.
	 * "2".equals(getCategory()), not as ints.
	 */
	private String logo,time,category,tlogo,type,name,mpname,icontent;
	
	
	public int getId() {
		return id;
	}
	public int getSid() {
		return sid;
	}
	public String getLogo() {
		return logo;
	}
	public String getTime() {
		return time;
	}
	public String getCategory() {
		return category;
	}
	public int getSuid() {
		return suid;
	}
	public String getName() {
		return name;
	}
	public String getTlogo() {
		return tlogo;
	}
	public int getDetils_Id() {
		return detils_id;
	}
	public String getType() {
		return type;
	}
	public String getMpname() {
		return mpname;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setSuid(int suid) {
		this.suid = suid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTlogo(String tlogo) {
		this.tlogo = tlogo;
	}
	public void setDetils_Id(int detils_id) {
		this.detils_id = detils_id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getDetils_id() {
		return detils_id;
	}
	public void setDetils_id(int detils_id) {
		this.detils_id = detils_id;
	}
	public String getIcontent() {
		return icontent;
	}
	public void setIcontent(String icontent) {
		this.icontent = icontent;
	}
	public void setMpname(String mpname) {
		this.mpname = mpname;
	}
	

}
