/*
 * Passes both coupon queries straight to a CardDaoImpl created with each instance, returning its
 * lists exactly as they come back.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.CardBll;
import com.jalritro.DAL.CardDao;
import com.jalritro.DAL.impl.CardDaoImpl;
import com.jalritro.entity.CardCoupon;

import java.util.List;

public class CardBllImpl implements CardBll {

	CardDao cd=new CardDaoImpl();
	@Override
	public List<CardCoupon> getCardInfo(String uid) {
		return cd.getCardInfo(uid);
	}
	@Override
	public List<CardCoupon> useCardInfo(String uid, String category,
			String cash) {
		return cd.useCardInfo(uid, category, cash);
	}

}
