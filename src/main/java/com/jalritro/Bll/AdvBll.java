package com.jalritro.Bll;

import com.jalritro.entity.Adv;

import java.util.List;

public interface AdvBll {
	/**
	 * The implementation forwards these with tag in this order.
	 */
	List<Adv> getAdv(String province,String city,String district,String tag);
}
