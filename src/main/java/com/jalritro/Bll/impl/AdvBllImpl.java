package com.jalritro.Bll.impl;

import com.jalritro.Bll.AdvBll;
import com.jalritro.DAL.AdvDao;
import com.jalritro.DAL.impl.AdvDaoImpl;
import com.jalritro.entity.Adv;

import java.util.List;

public class AdvBllImpl implements AdvBll {

	AdvDao ad=new AdvDaoImpl();
	@Override
	public List<Adv> getAdv(String province,String city,String district,String tag) {

		// Forwards province, city, district and tag to the DAO unchanged.
		return ad.getAdv(province,city,district,tag);
	}

}
