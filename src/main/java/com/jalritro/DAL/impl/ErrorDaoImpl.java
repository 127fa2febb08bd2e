/*
 * Submits an information-correction report for a shop, with empty content and a fixed status "4",
 * and reports the outcome as an int.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.ErrorDao;
import com.jalritro.service.JsonService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息纠正错误实现
 */
public class ErrorDaoImpl implements ErrorDao {
    @Override
    public int addError(String sign, String uid, String sid) {
        // Starts at 1 and becomes 0 only when the reply's data reads "false"; an exception is
        // logged and leaves it at 1.
        int status = 1;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("sid", sid);
            json.put("type", sign);
            json.put("content", "");
            json.put("status", "4");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=gold&m=feedback", jsonArray, "1");
            if (obj.get("data").toString().equals("false")) {
                status = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

}
