/*
 * Holds one advertisement's type, image and target, with a getter and setter per field; all are
 * Strings that start as null, and how url is used depends on type.
 */
package com.jalritro.entity;

/**
 * Advertisement row (c=advertising firstadver). photo is a full image URL. type "0": url is a shop uid;
 * "1": url is an in-app keyword; "2": url is a web page address.
 */
public class Adv {

	private String type, photo, url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
