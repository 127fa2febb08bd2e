package com.jalritro.Bll;

import com.jalritro.entity.Adv;

import java.util.List;

public interface AdvBll {
	/**
	 * The implementation names these p, c, d and forwards them with tag in this order.
	 */
	List<Adv> getAdv(String province,String city,String district,String tag);
}
