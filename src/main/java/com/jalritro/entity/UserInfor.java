/*
 * Holds the logged-in user as eleven strings set together by the constructor. Afterwards only
 * userName, phone, sex and isCollection can change; id, type, isUpdate and url have getters only.
 */
package com.jalritro.entity;

import java.io.Serializable;

/**
 * The logged-in user, built from the login_check reply: a JSON array of 11 values, in this order:
 * 0 id, 1 userName, 2 phone, 3 sex, 4 type, 5 isCollection, 6 isUpdate, 7 email, 8 utype,
 * 9 uptime, 10 url.
 * phone "null" or "" means no phone is bound; sex "0" female, "1" male; type "1" is not a phone
 * user; isCollection "true" means an unclaimed gift; isUpdate "false" means no update prompt;
 * url is the full address of the splash image. Nothing reads 7 to 9.
 */
public class UserInfor implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id, userName, phone, sex, type, isCollection, isUpdate, email, utype, uptime, url;

	/**
	 * Parameters follow the order of the login reply array, so elements 0 to 10 can be passed
	 * straight through. Swapping two String arguments still compiles but silently mislabels
	 * fields.
	 */
	public UserInfor(String id, String userName, String phone, String sex, String type, String isCollection,
			String isUpdate, String email, String utype, String uptime, String url) {
		this.id = id;
		this.userName = userName;
		this.phone = phone;
		this.sex = sex;
		this.type = type;
		this.isCollection = isCollection;
		this.isUpdate = isUpdate;
		this.email = email;
		this.utype = utype;
		this.uptime = uptime;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getType() {
		return type;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public String getUrl() {
		return url;
	}
}
