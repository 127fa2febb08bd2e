/*
 * Wraps the points service: granting gift points, recording a points change, and reading points
 * details, activity status and goods for sale. Each call wraps one JSON object in a single-element
 * JSONArray, sends it through the JsonService singleton and catches its own errors, so callers get
 * "", false or null instead of an exception. The points-detail endpoint is shared, with operation
 * "1" writing a record and "3" reading them.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.GoldDao;
import com.jalritro.entity.Goods;
import com.jalritro.entity.Icon;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分业务
 */
public class GoldDaoImpl implements GoldDao {
    @Override
    public String add(String uid) {
        String message = "";
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("app", "2");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject backObj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=sendgold", jsonArray, "1");
            // Returns the whole reply as JSON text for the caller to pick out the amount and
            // message; the result is "" when anything throws.
            message = backObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public boolean addOther(String uid, String amount, String type, String status, String describe) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("amount", amount);
            json.put("type", type);
            json.put("status", status);
            // The describe text is sent under the key "tag".
            json.put("tag", describe);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=goldinfo", jsonArray, "1");
            // Only a data value reading "false" or an exception gives false; any other reply
            // counts as success.
            if (obj.get("data").toString().equals("false")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public JSONArray getGoldByUid(String uid) {
        JSONArray dataArray = null;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=goldinfo", jsonArray, "3");
            // Reparsing the text of data accepts a JSON array or a string holding array text;
            // anything else throws, is logged and returns null.
            String data = obj.get("data").toString();
            dataArray = new JSONArray(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataArray;
    }

    @Override
    public List<Icon> getRecordByUid(String uid) {
        List<Icon> list = null;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=appstatus", jsonArray, "2");
            // Raw reply data is mapped onto Icon objects without checking code; a non-array data
            // field throws and returns null.
            JSONArray objArray = obj.getJSONArray("data");
            list = JsonReflection.getListObject(objArray, "com.jalritro.entity.Icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean exchangeIcon(String iconId) {
        return false;
    }

    @Override
    public List<Goods> getShopInfo(String type) {
        List<Goods> list = null;
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            // type selects which goods are listed; the reply's data array is mapped onto Goods
            // objects, and the result is null on any failure.
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=managoods", jsonArray, "2");
            JSONArray objArray = obj.getJSONArray("data");
            list = JsonReflection.getListObject(objArray, "com.jalritro.entity.Goods");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
