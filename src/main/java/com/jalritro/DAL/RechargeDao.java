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
     * @param uid     uID
     * @param codeId  卡号ID
     * @param imgUrl  卡号图片地址
     * @param balance 积分
     * @return String 返回申请结果
     */
    String submitRechargeCode(String uid, String codeId, String imgUrl, String balance);


    /**
     * Description：
     * 查询交易情况 <br/>
     *
     * @param uid uID
     * @return List<Transaction> 返回交易信息
     */
    List<Transaction> queryTrade(String uid, String page, String pageSize);
}
