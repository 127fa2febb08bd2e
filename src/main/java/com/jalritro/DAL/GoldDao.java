package com.jalritro.DAL;

import com.jalritro.entity.Goods;
import com.jalritro.entity.Icon;

import java.util.List;

import org.json.JSONArray;

/**
 * 我的积分业务接口
 */
public interface GoldDao {
    /**
     * 添加赠送积分记录
     *
     * @param uid 用户id
     * @return 积分数量与提示信息
     */
    String add(String uid);

    /**
     * 添加积分信息
     *
     * @param uid      用户id
     * @param amount   操作积分数
     * @param type     积分操作类型
     * @param status   积分状态
     * @param describe 积分描叙
     * @return
     */
    boolean addOther(String uid, String amount, String type, String status, String describe);

    /**
     * Description：Icon兑换 <br/>
     *
     * @param iconId Icon ID
     * @return
     */
    boolean exchangeIcon(String iconId);

    /**
     * 积分相关信息
     *
     * @param uid
     * @return
     */
    JSONArray getGoldByUid(String uid);

    /**
     * 活跃度获取
     *
     * @param uid
     * @return
     */
    List<Icon> getRecordByUid(String uid);

    /**
     * 获取商品信息
     *
     * @param type 商品类型
     * @return 商品列表
     */
    List<Goods> getShopInfo(String type);
}
