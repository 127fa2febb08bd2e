/*
 * Fetches the launch-screen advertisement for the given x and y: the reply's data array is parsed,
 * its first element is read and that element's photo value is returned as text. Any failure,
 * including an empty array or a missing photo, yields an empty string.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.SplashDao;
import com.jalritro.service.JsonService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动页广告实现类
 */
public class SplashDaoImpl implements SplashDao {

	@Override
	public String getAdv(String x,String y) {
		String adv = "";
		JSONObject json = new JSONObject();
		try {
			json.put("x", x);
			json.put("y", y);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=advertising&m=loginadver",
							jsonArray, "2");
			
			adv = jobject.get("data").toString();
			
			JSONArray jsonb=new JSONArray(adv);
			
			JSONObject jsona=new JSONObject(jsonb.get(0).toString());

			adv=jsona.get("photo").toString();
			
		} catch (Exception e) {
			e.printStackTrace();
			adv = "";
		}

		return adv;
	}

}
