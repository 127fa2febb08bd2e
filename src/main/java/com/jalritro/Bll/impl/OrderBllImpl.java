/*
 * Passes order listing, creation and confirmation to an OrderDaoImpl held per instance, returning
 * its results unchanged.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.OrderBll;
import com.jalritro.DAL.OrderDao;
import com.jalritro.DAL.impl.OrderDaoImpl;
import com.jalritro.entity.ExchangeInfo;

import java.util.List;

public class OrderBllImpl implements OrderBll {
	OrderDao rd=new OrderDaoImpl();
	@Override
	public List<ExchangeInfo> getOrderListByUid(String uid) {
		return rd.getOrderListByUid(uid);
	}
	/**
	 * All thirteen values, prices and amounts included, stay strings and keep their order, so any
	 * change to the DAO's signature must be mirrored here argument by argument.
	 */
	@Override
	public boolean addOrder(String uid, String price, String preferentiala,
			String statusa, String amount, String commodity_id, String sold_price,
			String total_price, String confirmreciept, String statusb,
			String addrid_code, String preferentialb, String unit) {
		
		return rd.addOrder(uid, price, preferentiala, statusa, amount, commodity_id, sold_price,
				total_price, confirmreciept, statusb, addrid_code, preferentialb, unit);
	}
	@Override
	public boolean confirmOrder(String oiid, String ocid,
			String typetag, String commodity_id) {
		return rd.confirmOrder(oiid, ocid, typetag, commodity_id);
	}

}
