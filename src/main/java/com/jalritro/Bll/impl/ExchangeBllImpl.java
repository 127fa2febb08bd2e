/*
 * Implements ExchangeBll as a thin pass-through to an ExchangeDaoImpl created per instance. Each
 * method returns the DAO's result and lets its Exception escape, so callers must handle failures
 * from balance updates, JSON queries and exchange applications themselves.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.ExchangeBll;
import com.jalritro.DAL.ExchangeDao;
import com.jalritro.DAL.impl.ExchangeDaoImpl;
import com.jalritro.entity.ExApplyment;
import com.jalritro.entity.GoldExchange;

import java.util.List;

import org.json.JSONObject;

public class ExchangeBllImpl implements ExchangeBll {
	ExchangeDao ed=new ExchangeDaoImpl();
	@Override
	public boolean addGold(String uid, double balance) throws Exception {
		return ed.addGold(uid, balance);
	}

	@Override
	public JSONObject queryGold(String uid) throws Exception {
		return ed.queryGold(uid);
	}

	@Override
	public List<ExApplyment> queryApply(String uid) throws Exception {
		return ed.queryApply(uid);
	}

	@Override
	public boolean ExchangeApplication(GoldExchange goExchange,String exchange_flag)
			throws Exception {
		return ed.ExchangeApplication(goExchange,exchange_flag);
	}

}
