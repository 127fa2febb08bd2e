package com.jalritro.DAL;

import com.jalritro.entity.ExApplyment;
import com.jalritro.entity.GoldExchange;

import java.util.List;

import org.json.JSONObject;

/**
 * 积分兑换业务接口类
 */
public interface ExchangeDao {
    /**
     * 查询积分
     * @return
     */
    JSONObject queryGold(String uid) throws Exception;
    /**
     * 查询申请记录
     */
    List<ExApplyment> queryApply(String uid) throws Exception;
    /**
     * Description：兑换申请 <br/>
     */
    boolean ExchangeApplication(GoldExchange goExchange, String exchange_flag) throws Exception;
    /**
     * Description：增加积分 <br/>
     *
     * @param uid     用户id
     * @param balance 积分
     */
    boolean addGold(String uid, double balance) throws Exception;
}
