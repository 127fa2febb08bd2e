/*
 * Declares the calls behind the nearby-shops screens. They cover a page of shops around a point
 * (length rows from start_no), a shop's detail for a user, submitting a new shop with uploaded
 * files, counting visits, submitting popularity for a service, listing a shop's service types, the
 * user's favourite state and hot searches. Note the coordinate order: getNearShopInfos takes
 * latitude first, while getHotInfo takes longitude x first. Every method except the two converters
 * declares throws Exception, so callers must handle failures themselves.
 */
package com.jalritro.DAL;

import android.app.Activity;

import com.jalritro.entity.FormFile;
import com.jalritro.entity.Hot;
import com.jalritro.entity.NearShopInfo;
import com.jalritro.entity.ServiceInfor;
import com.jalritro.entity.ShopChangedInfo;
import com.jalritro.entity.ShopInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 周边信息接口
 */
public interface NearShopInforDao {
    /**
     * 周边信息
     *
     * @param length    每页条数
     * @param start_no  起始记录位置
     * @param latitude  经纬度的y（纬度）坐标值
     * @param lontitude 经纬度的x（经度）坐标值
     * @param keyString 标识
     * @return
     */
    List<NearShopInfo> getNearShopInfos(int length, int start_no, String latitude, String lontitude, String keyString) throws Exception;

    /**
     * 根据商家获取商家详细信息
     *
     * @param shopId 商家id
     * @param uid    用户id
     * @return
     */
    ShopInfo getShopInfo(String shopId, String uid, Activity activity) throws Exception;

    /**
     * 周边信息提交
     *
     * @param uid       用户id
     * @param name      商铺名称
     * @param tel       商铺电话
     * @param formfiles 上传文件
     * @return
     */
    boolean addShopinfor(String uid, String name, String tel, FormFile[] formfiles) throws Exception;

    /**
     * 点击次数
     *
     * @param id 商家id
     * @return
     */
    boolean addShopvisit(String id) throws Exception;


    /**
     * 提交人气
     *
     * @param web_id 服务id
     * @param sid    商家id
     * @return
     */
    boolean submitPopularity(String web_id, String sid) throws Exception;

    /**
     * 周边信息－获取服务类型
     *
     * @param id 商家id
     * @return
     */
    List<ServiceInfor> getBasicServiceInfo(String id) throws Exception;

    /**
     * 获取当前商家是否收藏的信息
     *
     * @param uid
     * @return
     * @throws Exception
     */
    JSONObject SetCollectionCounts(String uid, String type, String sid, String detailid) throws Exception;

    /**
     * 兼容商家接口转换
     *
     * @return
     */
    List<Map> changeNearInfo(List<NearShopInfo> nearShopInfo);

    /**
     * Converts one ShopInfo into a ShopChangedInfo, the single-shop counterpart of changeNearInfo.
     */
    ShopChangedInfo changeShopInfo(ShopInfo shopInfo);

    /**
     * 获取热搜信息
     *
     * @param x     经纬度的x（经度）坐标值
     * @param y     经纬度的y（纬度）坐标值
     * @return
     */
    List<Hot> getHotInfo(String x, String y) throws Exception;


    /**
     * Uploads only an array of FormFile objects, without the uid, name or tel that addShopinfor
     * takes.
     */
    boolean addShopinfortest(FormFile[] files) throws Exception;
}
