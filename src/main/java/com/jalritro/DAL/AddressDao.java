/*
 * Declares the data-access operations on delivery addresses, with the same signatures as
 * AddressBll: add, list by uid, delete, edit, and set a default stamped with a time string. Each
 * change reports success as a boolean.
 */
package com.jalritro.DAL;

import com.jalritro.entity.Address;

import java.util.List;

public interface AddressDao {
	boolean add(String uid, String name, String province, String city, String area, String addr,
			String phone, String x, String y, String default_time);

	List<Address> getArea(String uid);

	boolean delArea(String id);

	boolean editArea(String id, String name, String province, String city, String area, String addr,
			String phone, String uid, String x, String y);

	boolean setDefault(String id, String uid, String defaultTime);
}
