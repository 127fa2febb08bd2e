package com.jalritro.DAL;

/**
 * 开屏广告接口
 */
public interface SplashDao {
    /**
     * 获取广告图片路径
     *
     * @param x
     * @param y
     * @return
     */
    String getAdv(String x, String y);
}
