/*
 * Reads and redeems a user's card coupons through one endpoint, using operation "2" to list and
 * "3" to redeem. Both map the reply's data array onto CardCoupon objects by reflection and return
 * null on any failure after logging it.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.CardDao;
import com.jalritro.entity.CardCoupon;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡卷业务逻辑
 */
public class CardDaoImpl implements CardDao {
    @Override
    public List<CardCoupon> getCardInfo(String uid) {
        List<CardCoupon> list = null;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject cardObj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=cardtickets", jsonArray, "2");
            // getJSONArray throws when data is not an array, so such a reply ends in the catch and
            // the method returns null.
            JSONArray cardObjArray = cardObj.getJSONArray("data");
            if (!cardObjArray.equals("false")) {
                list = JsonReflection.getListObject(cardObjArray, "com.jalritro.entity.CardCoupon");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Sends the coupon category and the points amount cash alongside uid; what comes back as the
     * list is the reply's data array, not a status flag.
     */
    @Override
    public List<CardCoupon> useCardInfo(String uid, String category, String cash) {
        List<CardCoupon> list = null;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("category", category);
            json.put("cash", cash);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject data = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=cardtickets", jsonArray, "3");
            JSONArray cardObjArray = data.getJSONArray("data");
            if (!cardObjArray.equals("false")) {
                list = JsonReflection.getListObject(cardObjArray, "com.jalritro.entity.CardCoupon");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
