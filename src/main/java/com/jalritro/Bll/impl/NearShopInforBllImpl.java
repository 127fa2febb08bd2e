/*
 * Fronts NearShopInforDaoImpl for nearby-shop search, shop and service details, collection counts,
 * shop submissions and view conversions, forwarding each call with its arguments unchanged. The
 * DAO is created once per instance and is the only state this class holds. Checked exceptions from
 * the lookup and submission calls pass through to the caller, while the two conversion methods
 * declare none.
 */
package com.jalritro.Bll.impl;

import android.app.Activity;

import com.jalritro.Bll.NearShopInforBll;
import com.jalritro.DAL.NearShopInforDao;
import com.jalritro.DAL.impl.NearShopInforDaoImpl;
import com.jalritro.entity.FormFile;
import com.jalritro.entity.NearShopInfo;
import com.jalritro.entity.ServiceInfor;
import com.jalritro.entity.ShopChangedInfo;
import com.jalritro.entity.ShopInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NearShopInforBllImpl implements NearShopInforBll {

	NearShopInforDao nd=new NearShopInforDaoImpl();
	@Override
	public List<NearShopInfo> getNearShopInfos(int length, int start_no,
			String latitude, String lontitude, String keyString)throws Exception {
		return nd.getNearShopInfos(length, start_no, latitude, lontitude, keyString);
	}
	/**
	 * The Activity is handed on as is; this layer never uses it itself.
	 */
	@Override
	public ShopInfo getShopInfo(String uid, String auid,Activity activity)
			throws Exception {
		return nd.getShopInfo(uid, auid,activity);
	}
	@Override
	public List<ServiceInfor> getBasicServiceInfo(String uid)
			throws Exception {
		return nd.getBasicServiceInfo(uid);
	}
	@Override
	public JSONObject SetCollectionCounts(String uid, String type,
			String sid, String detailid) throws Exception {
		return nd.SetCollectionCounts(uid, type, sid,detailid);
	}
	/**
	 * The FormFile array reference goes to the DAO with no copy and no null check.
	 */
	@Override
	public boolean addShopinfor(String uid,
			String name, String tel,
			FormFile[] files) throws Exception {
		return nd.addShopinfor(uid, name, tel, files);
	}
	@Override
	public boolean addShopinfortest( FormFile[] files) throws Exception {
		return nd.addShopinfortest(files);
	}
	@Override
	public boolean addShopvisit(String shopid) throws Exception {
		return nd.addShopvisit(shopid);
	}
	@Override
	public ShopChangedInfo changeShopInfo(ShopInfo shopInfo) {
		return nd.changeShopInfo(shopInfo);
	}
	@Override
	public List<Map> changeNearInfo(List<NearShopInfo> list) {
		return nd.changeNearInfo(list);
	}
}
