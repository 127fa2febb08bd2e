package com.jalritro.Bll.impl;

import com.jalritro.Bll.AdvBll;
import com.jalritro.DAL.AdvDao;
import com.jalritro.DAL.impl.AdvDaoImpl;
import com.jalritro.entity.Adv;

import java.util.List;

public class AdvBllImpl implements AdvBll {

	AdvDao ad=new AdvDaoImpl();
	@Override
	public List<Adv> getAdv(String p,String c,String d,String tag) {

		// Forwards p, c, d and tag to the DAO unchanged.
		return ad.getAdv(p,c,d,tag);
	}

}
