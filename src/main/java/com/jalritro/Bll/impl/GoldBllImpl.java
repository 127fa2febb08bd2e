/*
 * Routes every gold, record and goods call to a GoldDaoImpl created with the instance, passing the
 * arguments in the same order. No method catches exceptions or checks its inputs, so amount, type,
 * status and tag reach the DAO exactly as given, still as strings.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.GoldBll;
import com.jalritro.DAL.GoldDao;
import com.jalritro.DAL.impl.GoldDaoImpl;
import com.jalritro.entity.Goods;
import com.jalritro.entity.Icon;

import java.util.List;

import org.json.JSONArray;

public class GoldBllImpl implements GoldBll {

	GoldDao gd=new GoldDaoImpl();
	@Override
	public String add(String uid) {
		return gd.add(uid);
	}

	@Override
	public JSONArray getGoldByUid(String uid) {
		return gd.getGoldByUid(uid);
	}
	@Override
	public List<Icon> getRecordByUid(String uid) {
	    return	gd.getRecordByUid(uid);
	}

	@Override
	public boolean addOther(String uid, String amount, String type,
			String status, String tag) {
		return gd.addOther(uid, amount, type, status, tag);
	}
	@Override
	public boolean exchangeIcon(String uid) {
		
		return gd.exchangeIcon(uid);
	}
	@Override
	public List<Goods> getShopInfo(String type) {
		return gd.getShopInfo(type);
	}

}
