/*
 * Implements address-book operations for logistics. Each call sends one JSON object, wrapped in a
 * single-element JSONArray, through the JsonService singleton to one shared endpoint. The third
 * queryOperate argument differs per call: "1" for add, edit and setting the default, "2" for
 * listing, "3" for deleting. Every method catches its own exceptions, so callers see only false or
 * null on failure, never a thrown error. Write calls inspect only the data field of the reply.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.AddressDao;
import com.jalritro.entity.Address;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流添加地址信息
 */
public class AddressDaoImpl implements AddressDao {
    /**
     * Sends the new address with the caller's default_time and the phone under key "phone".
     * Returns false when data equals the string "false" or when building or sending throws,
     * otherwise true.
     */
    @Override
    public boolean add(String uid, String name, String province, String city, String area, String addr,
                       String phone, String x, String y, String default_time) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("name", name);
            json.put("province", province);
            json.put("city", city);
            json.put("area", area);
            json.put("addr", addr);
            json.put("app", "1");
            json.put("phone", phone);
            json.put("x", x);
            json.put("y", y);
            json.put("default_time", default_time);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            if (JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=edtaddrbook", jsonArray, "1")
                    .get("data").equals("false")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public List<Address> getArea(String uid) {
        // Stays null unless the reply holds a real address list, so null covers a failed request,
        // a non-array data field and the placeholder reply checked below.
        List<Address> list = null;
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("app", "1");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=edtaddrbook", jsonArray, "2");
            // getJSONArray throws when data is not an array, and the empty catch turns that into a
            // null result.
            JSONArray objArray = obj.getJSONArray("data");
            List<Address> list1 = JsonReflection.getListObject(objArray, "com.jalritro.entity.Address");
            // A reply whose only entry has an empty default_time, e.g. [{"default_time":""}],
            // counts as no addresses, so the mapped list1 is discarded and null is returned.
            if (objArray.toString().equals("[{\"default_time\":\"\"}]") || objArray.toString().equals("false")) {
            } else {
                list = list1;
            }
        } catch (Exception e) {
        }
        return list;
    }

    @Override
    public boolean delArea(String id) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            if (JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=edtaddrbook", jsonArray, "3")
                    .get("data").equals("false")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Unlike add, this sends the phone under key "tel", adds the record id, and always sends
     * default_time "1" whatever the caller had; it uses the same operation code "1" as add.
     */
    @Override
    public boolean editArea(String id, String name, String province, String city, String area, String addr, String phone, String uid, String x, String y) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("name", name);
            json.put("province", province);
            json.put("city", city);
            json.put("area", area);
            json.put("addr", addr);
            json.put("tel", phone);
            json.put("app", "1");
            json.put("uid", uid);
            json.put("default_time", "1");
            json.put("x", x);
            json.put("y", y);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            if (JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=edtaddrbook", jsonArray, "1")
                    .get("data").equals("false")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends only id, uid and default_time with operation "1"; the same true/false rule as add
     * applies.
     */
    @Override
    public boolean setDefault(String id, String uid, String defaultTime) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("uid", uid);
            json.put("default_time", defaultTime);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            if (JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=edtaddrbook", jsonArray, "1")
                    .get("data").equals("false")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
}
