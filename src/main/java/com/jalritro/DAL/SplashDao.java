package com.jalritro.DAL;

/**
 * 开屏广告接口
 */
public interface SplashDao {
    /**
     * 获取广告图片路径
     *
     * @param city_id
     * @param area_id
     * @return
     */
    String getAdv(String city_id, String area_id);
}
