/*
 * Deletes a favourite and records a favourite through one shared endpoint, using operations "3"
 * and "1" respectively, each sending a single JSON object wrapped in a JSONArray.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.CollectionDao;
import com.jalritro.service.JsonService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏业务实现
 */
public class CollectionDaoImpl implements CollectionDao {
    @Override
    public String del(String recordId) {
        String message = null;
        JSONObject json = new JSONObject();
        try {
            json.put("id", recordId);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject backObj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=mycollections", jsonArray, "3");
            // Returns the data field as text, whatever the server put there; the result is null
            // only when the request or parsing throws.
            message = backObj.get("data").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * Sends detailid under the key "detils_id" as spelled and returns the whole reply object;
     * unlike del, exceptions reach the caller.
     */
    @Override
    public JSONObject SetCollectionCounts(String uid, String type, String sid, String detailid) throws Exception {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("type", type);
        json.put("sid", sid);
        json.put("detils_id",detailid);
        json.put("app", "2");
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        return JsonService.getInstance()
                .queryOperate("http://api.shop.example/index.php?c=htmlshow&m=mycollections",jsonArray, "1");
    }
}
