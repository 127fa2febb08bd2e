/*
 * Declares shop operations: nearby search, single-shop and basic-service lookups, collection
 * counts, shop submission with FormFile uploads, visit recording, and conversion of ShopInfo and
 * NearShopInfo lists. getShopInfo also takes an Android Activity, so callers must supply one.
 */
package com.jalritro.Bll;

import android.app.Activity;

import com.jalritro.entity.FormFile;
import com.jalritro.entity.NearShopInfo;
import com.jalritro.entity.ServiceInfor;
import com.jalritro.entity.ShopChangedInfo;
import com.jalritro.entity.ShopInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface NearShopInforBll {

	/**
	 * length and start_no are ints, while latitude and lontitude are passed as strings.
	 */
	List<NearShopInfo> getNearShopInfos(int length,int start_no,String latitude,String lontitude,String keyString)throws Exception;
	ShopInfo getShopInfo(String uid,String auid,Activity activity)throws Exception;
	List<ServiceInfor> getBasicServiceInfo(String uid)throws Exception;
	JSONObject SetCollectionCounts(String uid,String type,String sid,String detailid)throws Exception;
	boolean addShopinfor(String uid,String name,String tel,FormFile[] files) throws Exception ;
	boolean addShopinfortest(FormFile[] files) throws Exception ;
	boolean addShopvisit(String shopid)throws Exception;
	ShopChangedInfo changeShopInfo(ShopInfo shopInfo);
	List<Map> changeNearInfo(List<NearShopInfo> list);
}
