package com.jalritro.DAL;

import com.jalritro.entity.Transaction;

import java.util.List;

/**
 * 充值业务接口类
 */
public interface RechargeDao {
    /**
     * Description：
     * 充值申请 <br/>
     *
     * @param ps     充值码
     * @param uid    uID
     * @param uname  用户名
     * @param mphone 手机号
     * @return String 返回申请结果
     */
    String submitRechargeCode(String ps, String uid, String uname, String mphone);


    /**
     * Description：
     * 查询交易情况 <br/>
     *
     * @param uid uID
     * @return List<Transaction> 返回交易信息
     */
    List<Transaction> queryTrade(String uid, String starttime, String endtime);
}
