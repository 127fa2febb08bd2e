/*
 * Recommendation queries over the remote JSON service. Unlike the other data classes here, neither
 * query catches exceptions, so network and JSON errors reach the caller, while a reply whose code
 * is not Code.SUCCESS gives null.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.RecommendDao;
import com.jalritro.entity.Recommend;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;
import com.jalritro.util.Code;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请推荐实现类
 */
public class RecommendDaoImpl implements RecommendDao {

	@Override
	public List<Recommend> queryRecommend(String uid, int start_no, int length)
			throws Exception {

		JSONObject json = new JSONObject();
		json.put("uid", uid);
		json.put("start_no", start_no);
		json.put("length", length);
		// The status filter is sent as the literal text "(0,1,2)", not as a JSON array.
		json.put("status", "(0,1,2)");
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);
		JSONObject jobject = JsonService
				.getInstance()
				.queryOperate(
						"http://api.service.example/index.php?c=recommend&m=shoprec",
						jsonArray, "2");
		if (jobject.get("code").equals(Code.SUCCESS)) {
			return JsonReflection
					.getListObject(jobject.getJSONArray("data"),
							"com.jalritro.entity.Recommend");
		} else {
			return null;
		}

	}

	@Override
	public JSONObject queryRecommendCounts(String uid) throws Exception {

		JSONObject json = new JSONObject();
		json.put("uid", uid);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);
		JSONObject jobject = JsonService
				.getInstance()
				.queryOperate(
						"http://api.service.example/index.php?c=recommend&m=selrecdata",
						jsonArray, "1");

		if (jobject.get("code").equals(Code.SUCCESS)) {
			// Hands back the raw data object; getJSONObject throws if data is not an object.
			return jobject.getJSONObject("data");

		} else {
			return null;
		}

	}

	@Override
	public boolean addRecommend() throws Exception {
		return false;
	}

}
