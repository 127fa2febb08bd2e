/*
 * Recharge and account-history calls over the remote JSON service: arguments go into a single
 * JSONObject inside a JSONArray, JsonService.queryOperate sends them, and the reply is either
 * flattened to text or mapped into Transaction objects.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.RechargeDao;
import com.jalritro.entity.Transaction;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;
import com.jalritro.util.Code;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值实现类
 */
public class RechargeDaoImpl implements RechargeDao {
	@Override
	public String submitRechargeCode(String ps, String uid, String uname,
			String mphone) {
		// Returned when anything throws; it starts with "false" followed by a message, the same
		// shape a failed reply produces below.
		String result = "false网络异常，请重试";
		try {

			JSONObject jsona=new JSONObject();
			jsona.put("ps", ps);
			jsona.put("uid", uid);
			jsona.put("uname", uname);
			jsona.put("mphone", mphone);

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsona);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=gold&m=manaCashCode",
							jsonArray, "3");
			// Joins data and mesg with no separator, so a reply with data false and mesg "x"
			// yields "falsex".
			result = jobject.get("data").toString()
					+ jobject.get("mesg").toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public List<Transaction> queryTrade(String uid, String starttime,
			String endtime) {
		List<Transaction> objectlist = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("starttime", starttime);
			json.put("endtime", endtime);

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=getaccountblotters",
							jsonArray, "1");

			// get returns the raw value, and Object.equals also compares its type, so the list is
			// built only when code matches Code.SUCCESS exactly; otherwise the result stays null.
			if (jobject.get("code").equals(Code.SUCCESS))
				objectlist = JsonReflection.getListObject(
						jobject.getJSONArray("data"),
						"com.jalritro.entity.Transaction");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objectlist;
	}

}
