/*
 * Fetches launch-page adverts for a province, city and district plus a tag, and maps the reply's
 * data array onto Adv objects by reflection; any failure is logged and yields null.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.AdvDao;
import com.jalritro.entity.Adv;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动页广告接口实现
 */
public class AdvDaoImpl implements AdvDao {
    @Override
    public List<Adv> getAdv(String province, String city, String district, String tag) {
        List<Adv> list = null;
        try {
            JSONObject json = new JSONObject();
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("app", "2");
            json.put("tag", tag);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=advertising&m=firstadver", jsonArray, "2");
            // Converting data to text and reparsing it accepts either a JSON array or a string
            // holding array text; anything else throws and leaves the list null.
            String data = obj.get("data").toString();
            JSONArray array = new JSONArray(data);
            list = JsonReflection.getListObject(array, "com.jalritro.entity.Adv");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
