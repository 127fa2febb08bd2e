/*
 * Holds a shop's display-ready values, all of them strings, so a view can show them without
 * further conversion. The class converts nothing itself: whatever fills it decides each value's
 * format, and each setter stores its argument as is.
 */
package com.jalritro.entity;

/**
 * Shop details prepared for display from a ShopInfo (NearShopInforDao.changeShopInfo).
 */
public class ShopChangedInfo {

	/**
	 * Three distance fields (distance, currentDistance, shopDistance) and two status fields
	 * (shopCurrentStatus, shopOpenStatus) are kept apart and nothing here relates them. The
	 * filling code decides which field holds what, and a reader must use the same field that was
	 * set.
	 */
	private String shopName, shopLogo, shopAddress, shopBasicMoney, shopDoorMoney, shopCommentScore, shopCollection, shopLat, shopLon, shopCurrentStatus, shopDesc, shopVisited, shopTag, shopTel, distance, shopOpenStatus, currentDistance, shopDistance, x, y, shopOpenDate;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	/**
	 * shopLogo is stored as given; whether it holds a file name or a full address depends on the
	 * code that fills this object.
	 */
	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopBasicMoney() {
		return shopBasicMoney;
	}

	public void setShopBasicMoney(String shopBasicMoney) {
		this.shopBasicMoney = shopBasicMoney;
	}

	public String getShopDoorMoney() {
		return shopDoorMoney;
	}

	public void setShopDoorMoney(String shopDoorMoney) {
		this.shopDoorMoney = shopDoorMoney;
	}

	public String getShopCommentScore() {
		return shopCommentScore;
	}

	public void setShopCommentScore(String shopCommentScore) {
		this.shopCommentScore = shopCommentScore;
	}

	public String getShopCollection() {
		return shopCollection;
	}

	public void setShopCollection(String shopCollection) {
		this.shopCollection = shopCollection;
	}

	/**
	 * shopLat and shopLon are separate strings with no range checks. x and y below are stored
	 * independently of them, so setting one pair never updates the other.
	 */
	public String getShopLat() {
		return shopLat;
	}

	public void setShopLat(String shopLat) {
		this.shopLat = shopLat;
	}

	public String getShopLon() {
		return shopLon;
	}

	public void setShopLon(String shopLon) {
		this.shopLon = shopLon;
	}

	public String getShopCurrentStatus() {
		return shopCurrentStatus;
	}

	public void setShopCurrentStatus(String shopCurrentStatus) {
		this.shopCurrentStatus = shopCurrentStatus;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public void setShopDesc(String shopDesc) {
		this.shopDesc = shopDesc;
	}

	public String getShopVisited() {
		return shopVisited;
	}

	public void setShopVisited(String shopVisited) {
		this.shopVisited = shopVisited;
	}

	public String getShopTag() {
		return shopTag;
	}

	public void setShopTag(String shopTag) {
		this.shopTag = shopTag;
	}

	public String getShopTel() {
		return shopTel;
	}

	public void setShopTel(String shopTel) {
		this.shopTel = shopTel;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShopOpenStatus() {
		return shopOpenStatus;
	}

	public void setShopOpenStatus(String shopOpenStatus) {
		this.shopOpenStatus = shopOpenStatus;
	}

	public String getCurrentDistance() {
		return currentDistance;
	}

	public void setCurrentDistance(String currentDistance) {
		this.currentDistance = currentDistance;
	}

	public String getShopDistance() {
		return shopDistance;
	}

	public void setShopDistance(String shopDistance) {
		this.shopDistance = shopDistance;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	/**
	 * Returns null if it was never set; no format is enforced on this or any other field.
	 */
	public String getShopOpenDate() {
		return shopOpenDate;
	}

	public void setShopOpenDate(String shopOpenDate) {
		this.shopOpenDate = shopOpenDate;
	}
}
