/*
 * Returns SplashDaoImpl's getAdv result for the given x and y strings unchanged.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.SplashBll;
import com.jalritro.DAL.SplashDao;
import com.jalritro.DAL.impl.SplashDaoImpl;

public class SplashBllImpl implements SplashBll {
	SplashDao sd=new SplashDaoImpl();
	@Override
	public String getAdv(String x, String y) {
		return sd.getAdv(x, y);
	}

}
