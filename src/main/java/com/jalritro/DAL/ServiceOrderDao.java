/*
 * Declares the data-access operations on service orders, with the same signatures as
 * ServiceOrderBll: submit with services given as string maps, pay, list by uid with a start offset
 * and status, complete, bank-pay, fetch by oiid, and delete. Every argument is a String.
 */
package com.jalritro.DAL;

import com.jalritro.entity.PayMenu;
import com.jalritro.entity.ServiceList;

import java.util.List;
import java.util.Map;

public interface ServiceOrderDao {
	String submitOrder(String remark, String payfunction, String arrivetime, String uid, String price,
			String name, String addr, String phone, String sid, String transerprice, String orderdistance,
			String discountamount, String category, String tag, String cityceeprice,
			List<Map<String, String>> services);

	String payAmount(String remark, String phone, String addr, String name, String payfunction, String sid,
			String status, String price, String uid);

	List<ServiceList> getServiceOrders(String uid, String start_no, String instatus);

	List<ServiceList> getServicePay(String uid, String start_no, String status);

	String completeOrder(String code, String oiid, String status);

	String bankPay(String oiid);

	ServiceList getServiceByOiid(String oiid);

	PayMenu getPayByOiid(String oiid);

	/**
	 * deleteOrder returns nothing, so a failed delete is not reported back through a return value.
	 */
	void deleteOrder(String oiid);
}
