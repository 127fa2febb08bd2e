/*
 * Declares coupon lookups by uid, plus a variant that also takes category and cash strings.
 */
package com.jalritro.Bll;

import com.jalritro.entity.CardCoupon;

import java.util.List;

public interface CardBll {
	List<CardCoupon> getCardInfo(String uid);
	List<CardCoupon> useCardInfo(String uid,String category,String cash);
}
