package com.jalritro.DAL;

import com.jalritro.entity.Adv;

import java.util.List;

/**
 * 启动页广告业务
 */
public interface AdvDao {
    /**
     * 获取广告信息
     *
     * @param province
     * @param city
     * @return
     */
    List<Adv> getAdv(String province, String city, String district, String tag);
}
