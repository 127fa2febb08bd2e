/*
 * Loads the list of app activities, maps the reply's data array onto Exercise objects by
 * reflection, and returns null after logging any failure.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.ExerciseDao;
import com.jalritro.entity.Exercise;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动业务实现
 */
public class ExerciseDaoImpl implements ExerciseDao {
    @Override
    public List<Exercise> getExerciseInfo() {
        List<Exercise> list = null;
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            // Passes null rather than a parameter array to queryOperate; a non-array data field
            // makes getJSONArray throw, ending in a null result.
            JSONObject obj = JsonService.getInstance().queryOperate("http://api.shop.example/index.php?c=advertising&m=appact", null, "2");
            JSONArray objArray = obj.getJSONArray("data");
            if (!objArray.equals("false")) {
                list = JsonReflection.getListObject(objArray, "com.jalritro.entity.Exercise");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
