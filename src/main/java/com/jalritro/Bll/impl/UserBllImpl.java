/*
 * Implements UserBll by handing each account call, from login and registration to SMS codes, phone
 * binding and password changes, to a UserDaoImpl created per instance. Arguments keep their order
 * and results come back unaltered, so every String and boolean outcome is decided by the DAO.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.UserBll;
import com.jalritro.DAL.UserDao;
import com.jalritro.DAL.impl.UserDaoImpl;

public class UserBllImpl implements UserBll {
	UserDao ud =new UserDaoImpl();
	/**
	 * ip, p, c and d are passed along with the credentials untouched.
	 */
	@Override
	public String loginUser(String userName, String pwd,String ip,String p,String c,String d) {
		return ud.loginUser(userName, pwd, ip, p, c, d);
	}

	@Override
	public boolean registerUser(String userName, String pwd, String mphone,
			String code) {
		return ud.registerUser(userName, pwd, mphone, code);
	}

	@Override
	public String getCollection(String uid, String start) {
		return ud.getCollection(uid, start);
	}

	@Override
	public boolean editInfo(String uid, String nickname, String sex) {
		return ud.editInfo(uid, nickname, sex);
	}

	@Override
	public boolean getVersion(String time) {
		return ud.getVersion(time);
	}

	@Override
	public String sendSMS(String tel,String type, String uid) {
		return ud.sendSMS(tel,type,uid);
	}

	@Override
	public boolean bindPhone(String uid, String tel, String code) {
		return ud.bindPhone(uid, tel,code);
	}

	/**
	 * The old number, the new number and the code all go through; this layer does not compare
	 * them.
	 */
	@Override
	public boolean reBindPhone(String uid, String oldtel,
			String newtel,String code) {
		return ud.reBindPhone(uid, oldtel,newtel,code);
	}

	@Override
	public boolean validateCode(String tel, String code) {
		return ud.validateCode(tel, code);
	}
	@Override
	public boolean updatePwd(String tel, String pwd) {
		return ud.updatePwd(tel, pwd);
	}
	
	@Override
	public String getUserName(String tel) {
		return ud.getUserName(tel);
	}
		
}
