/*
 * Posts a comment and pages through a shop's comments, both on one endpoint with operations "1"
 * and "2". Each request is a single-object JSONArray sent via the JsonService singleton, and
 * failures are logged rather than thrown.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.CommentDao;
import com.jalritro.entity.Comment;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;
import com.jalritro.util.Code;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论业务实现类
 */
public class CommentDaoImpl implements CommentDao {
    @Override
    public String addComment(String uid, String score, String sid, String desc) {
        String message = "";
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            // The score parameter travels under the key "type".
            json.put("type", score);
            json.put("sid", sid);
            json.put("desc", desc);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject backObj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=mydynamic", jsonArray, "1");
            // Returns the full reply as JSON text, leaving the caller to read code and data; the
            // result stays "" if anything throws.
            message = backObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public List<Comment> getCommentList(String sid, String start, String length) {
        List<Comment> list = null;
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("start_no", start);
            json.put("length", length);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=htmlshow&m=mydynamic", jsonArray, "2");
            // Only a code equal to Code.SUCCESS maps data onto Comment objects; any other code, or
            // an exception, returns null.
            if (obj.get("code").equals(Code.SUCCESS)) {
                list = JsonReflection.getListObject(obj.getJSONArray("data"), "com.jalritro.entity.Comment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
