package com.jalritro.DAL;

import com.jalritro.entity.CardCoupon;

import java.util.List;

/**
 * 卡卷业务层
 */
public interface CardDao {
    /**
     * 获取卡卷信息
     *
     * @param uid
     * @return
     */
    List<CardCoupon> getCardInfo(String uid);

    /**
     * 兑换（使用）积分卡卷
     *
     * @param uid
     * @param category 卡卷id
     * @param cash     积分金额
     * @return
     */
    List<CardCoupon> useCardInfo(String uid, String category, String cash);
}
