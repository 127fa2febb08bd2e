/*
 * Declares the data-access operations on orders, with the same signatures as OrderBll: list a
 * user's orders as ExchangeInfo, add an order from string fields, and confirm one by oiid, ocid,
 * typetag and commodity id.
 */
package com.jalritro.DAL;

import com.jalritro.entity.ExchangeInfo;

import java.util.List;

public interface OrderDao {
	List<ExchangeInfo> getOrderListByUid(String uid);

	boolean addOrder(String uid, String price, String preferentiala, String statusa, String amount,
			String commodity_id, String sold_price, String total_price, String confirmreciept, String statusb,
			String addrid_code, String preferentialb, String unit);

	boolean confirmOrder(String oiid, String ocid, String typetag, String commodity_id);
}
