/*
 * Holds one activity entry, with a getter and setter per field; all are Strings that stay null
 * until set. id and adver_name are added to the Adv fields, and type decides how url is read, as
 * it does for Adv.
 */
package com.jalritro.entity;

/**
 * Activity row (advertising/appact), shaped like Adv plus id and adver_name.
 */
public class Exercise {

	private String id, adver_name, url, type, photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdver_name() {
		return adver_name;
	}

	public void setAdver_name(String adver_name) {
		this.adver_name = adver_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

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
}
