/*
 * Order access over the remote JSON service. Each method packs its arguments into org.json
 * objects, wraps them in a JSONArray and sends them through JsonService.queryOperate to one shared
 * endpoint. Only the third argument differs: "2" for the list, "1" for adding and confirming.
 * Replies are judged by their data field, where the text "false" means failure. Exceptions are
 * printed and swallowed, so callers get null or false instead.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.OrderDao;
import com.jalritro.entity.ExchangeInfo;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物订单实现类
 */
public class OrderDaoImpl implements OrderDao {

	/**
	 * Maps the data array to ExchangeInfo objects through JsonReflection; the result stays null
	 * when data is "false" or any step throws.
	 */
	@Override
	public List<ExchangeInfo> getOrderListByUid(String uid) {
		List<ExchangeInfo> objectlist = null;
		try {

			JSONObject json = new JSONObject();
			json.put("uid", uid);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=gold&m=manaorder",
							jsonArray, "2");

			// toString turns both a JSON false and the string "false" into the same text; a
			// missing data key makes get throw, which the catch turns into null.
			if (!jobject.get("data").toString().equals("false"))
				objectlist = JsonReflection.getListObject(
						jobject.getJSONArray("data"),
						"com.jalritro.entity.ExchangeInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objectlist;
	}

	/**
	 * Request is [header, [line item]]: the header holds uid, price, preferential and status, and
	 * the inner array holds one item; both objects use the key preferential, which the a and b
	 * parameters keep apart.
	 */
	@Override
	public boolean addOrder(String uid, String price,
			String preferentiala, String statusa, String amount,
			String commodity_id, String sold_price, String total_price,
			String confirmreciept,String statusb,String addrid_code,
			String preferentialb,String unit) {
		boolean boo = false;
		try {
			
			JSONObject jsona = new JSONObject();
			jsona.put("uid", uid);
			jsona.put("price", price);
			jsona.put("preferential", preferentiala);
			jsona.put("status", statusa);
			
			JSONObject jsonb = new JSONObject();
			jsonb.put("amount", amount);
			jsonb.put("commodity_id", commodity_id);
			jsonb.put("sold_price", sold_price);
			jsonb.put("total_price", total_price);
			jsonb.put("confirmreciept", confirmreciept);
			jsonb.put("addrid_code", addrid_code);
			jsonb.put("preferential", preferentialb);
			jsonb.put("unit", unit);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonb);
			
			JSONArray jsonArraya = new JSONArray();
			jsonArraya.put(jsona);
			jsonArraya.put(jsonArray);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=gold&m=manaorder",
							jsonArraya, "1");

			if (!jobject.get("data").toString().equals("false"))
				boo = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return boo;
	}

	/**
	 * Sets status "1" on order oiid and confirmreciept "1" on line ocid, in the same two-part
	 * shape as addOrder; returns true unless data is "false" or a step throws.
	 */
	@Override
	public boolean confirmOrder(String oiid,String ocid,String typetag,String commodity_id) {
		boolean boo = false;

		try {
			
			JSONObject jsona=new JSONObject();
			jsona.put("oiid", oiid);
			jsona.put("status", "1");
			
			JSONObject jsonb=new JSONObject();
			jsonb.put("ocid", ocid);
			jsonb.put("confirmreciept", "1");
			jsonb.put("typetag", typetag);
			jsonb.put("commodity_id", commodity_id);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonb);
			
			JSONArray jsonArraya=new JSONArray();
			jsonArraya.put(jsona);
			jsonArraya.put(jsonArray);

			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=gold&m=manaorder",
							jsonArraya, "1");

			if (!jobject.get("data").toString().equals("false"))
				boo = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return boo;
	}
}
