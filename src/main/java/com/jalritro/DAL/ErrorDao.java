package com.jalritro.DAL;

/**
 * 信息纠错业务
 */
public interface ErrorDao {
    /**
     * 提交错误信息
     *
     * @param sign 功能标识
     * @param uid  提交人id
     * @param sid  商家id
     * @return
     */
    int addError(String sign, String uid, String sid);
}
