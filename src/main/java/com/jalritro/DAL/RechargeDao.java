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
     * @param ps     the scanned card code
     * @param uid    uID
     * @param uname  user name
     * @param mphone phone number
     * @return String 返回申请结果
     */
    String submitRechargeCode(String ps, String uid, String uname, String mphone);


    /**
     * Description：
     * 查询交易情况 <br/>
     *
     * @param uid       uID
     * @param starttime period start, epoch seconds
     * @param endtime   period end, epoch seconds
     * @return List<Transaction> 返回交易信息
     */
    List<Transaction> queryTrade(String uid, String starttime, String endtime);
}
