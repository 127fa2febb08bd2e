/*
 * Declares account calls: login returning a String, registration, collection and user-name
 * lookups, profile edits, version checks, SMS sending, code validation, phone binding and
 * rebinding, and password updates; every parameter is a String.
 */
package com.jalritro.Bll;

public interface UserBll {
	String loginUser(String userName,String pwd,String ip,String p,String c,String d);
	boolean registerUser(String userName,String pwd,String mphone,String code);
	String getCollection(String uid,String start);
	boolean editInfo(String uid,String nickname,String sex);
	boolean getVersion(String time);
	String sendSMS(String tel,String type,String uid);
	boolean bindPhone(String uid,String tel,String code);
	boolean reBindPhone(String uid,String oldtel,String newtel,String code);
	boolean validateCode(String tel,String code);
	boolean updatePwd(String tel,String pwd);
	String getUserName(String tel);
}
