/*
 * Implements AddressBll by forwarding every call unchanged to an AddressDaoImpl held in a field,
 * adding no validation or state of its own. The boolean success flags and the Address list come
 * straight from the DAO, so any rules on ids, uid or default_time are applied there rather than
 * here.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.AddressBll;
import com.jalritro.DAL.AddressDao;
import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.entity.Address;

import java.util.List;

public class AddressBllImpl implements AddressBll {
	/**
	 * One DAO per instance, created when the instance is constructed.
	 */
	AddressDao ad=new AddressDaoImpl();
	@Override
	public boolean add(String uid, String name,
			String province, String city, String area, String addr,
			String phone, String x, String y, String default_time) {

		return ad.add(uid, name, province, city, area, addr, phone, 
				x,y,default_time);
	}
	@Override
	public List<Address> getArea(String uid) {
		return ad.getArea(uid);
	}
	@Override
	public boolean delArea(String id) {
		return ad.delArea(id);
	}
	@Override
	public boolean editArea(String id, String name,
			String province, String city, String area, String addr,
			String phone, String uid, String x, String y) {
		return ad.editArea(id, name, province, city, area, addr, 
				phone, uid, x, y);
	}
	@Override
	public boolean setDefault(String id, String uid,
			String defaultTime) {
		return ad.setDefault(id, uid, defaultTime);
	}


}
