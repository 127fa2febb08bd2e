/*
 * Delegates service-order work to a ServiceOrderDaoImpl created per instance: submitting and
 * paying orders, listing them by uid and status, and completing, bank-paying, fetching and
 * deleting them by oiid. Every method forwards its arguments in declared order and returns the
 * DAO's value; nothing is checked, converted or cached here.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.DAL.ServiceOrderDao;
import com.jalritro.DAL.impl.ServiceOrderDaoImpl;
import com.jalritro.entity.PayMenu;
import com.jalritro.entity.ServiceList;

import java.util.List;
import java.util.Map;

public class ServiceOrderBllImpl implements ServiceOrderBll {

	ServiceOrderDao sd=new ServiceOrderDaoImpl();
	/**
	 * The sixteen arguments go through in the same order, and the services list of string maps is
	 * passed as the same reference rather than a copy.
	 */
	@Override
	public String submitOrder(String remark, String payfunction, String arrivetime,
			String uid, String price, String name,
			String addr, String phone, String sid, String transerprice,
			String orderdistance, String discountamount, String category, String tag,
			String cityceeprice, List<Map<String, String>> services) {
		return sd.submitOrder(remark, payfunction, arrivetime, uid, price, 
				name,addr, phone, sid, transerprice, orderdistance, 
				discountamount, category, tag, cityceeprice, services);
	}

	@Override
	public String payAmount(String remark, String phone, String addr,
			String name, String payfunction, String sid,
			String status, String price, String uid) {
		return sd.payAmount(remark, phone, addr, name, payfunction, 
				sid, status, price, uid);
	}

	@Override
	public List<ServiceList> getServiceOrders(String uid,String start_no,String instatus) {
		return sd.getServiceOrders(uid,start_no,instatus);
	}

	@Override
	public String completeOrder(String code, String oiid,
			String status) {
		return sd.completeOrder(code, oiid, 
				status);
	}

	@Override
	public String bankPay(String oiid) {
		return sd.bankPay(oiid);
	}

	@Override
	public ServiceList getServiceByOiid(String oiid) {
		return sd.getServiceByOiid(oiid);
	}

	@Override
	public PayMenu getPayByOiid(String oiid) {
		return sd.getPayByOiid(oiid);
	}

	/**
	 * Declared void, so no outcome is reported back to the caller.
	 */
	@Override
	public void deleteOrder(String oiid) {
		sd.deleteOrder(oiid);
	}

	@Override
	public List<ServiceList> getServicePay(String uid, String start_no,
			String status) {
		return sd.getServicePay(uid, start_no, status);
	}

}
