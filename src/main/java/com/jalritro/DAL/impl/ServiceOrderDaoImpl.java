/*
 * Service orders and payments over the remote JSON service. Every method builds org.json payloads,
 * wraps them in a JSONArray and calls JsonService.queryOperate. Most target one order endpoint and
 * differ only in the third argument ("1", "2", "5" or "6"), while bankPay and getPayByOiid use a
 * bank-routing endpoint. Results are read from the reply's data, code or mesg field. Exceptions
 * are printed and swallowed, so failures show as null, an empty string or, in completeOrder, a
 * fixed error message.
 */
package com.jalritro.DAL.impl;

import com.jalritro.DAL.ServiceOrderDao;
import com.jalritro.entity.PayMenu;
import com.jalritro.entity.ServiceList;
import com.jalritro.service.JsonReflection;
import com.jalritro.service.JsonService;
import com.jalritro.util.Code;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 便民接口实现类
 */
public class ServiceOrderDaoImpl implements ServiceOrderDao {
	
	/**
	 * Returns the reply's data taken with getString, or an empty string when the call or the
	 * lookup throws.
	 */
	@Override
	public String bankPay(String oiid) {
		String bankurl = "";
		JSONObject json = new JSONObject();
		JSONArray jsonArray = null;
		try {
			json.put("oiid", oiid);
			jsonArray = new JSONArray();
			jsonArray.put(json);
			
			bankurl=JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=ccbrouting&m=ccbrout",
							jsonArray, "2").getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bankurl;
	}

	@Override
	public ServiceList getServiceByOiid(String oiid) {
		
		ServiceList object= null;
		JSONObject json = new JSONObject();
		try {
			json.put("oiid", oiid);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			String jsonA=JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=orderDelivery",
							jsonArray, "2").getJSONArray("data").toString();
			
			// Serialising data and parsing it again gives a fresh JSONArray. Only its first
			// element is mapped, so an empty array makes get(0) throw and the method return null.
			JSONArray jsonB=new JSONArray(jsonA);
			
			object=JsonReflection
					.getObject(
							new JSONObject(jsonB.get(0).toString()),
							"com.jalritro.entity.ServiceList");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	@Override
	public PayMenu getPayByOiid(String oiid) {
		
		PayMenu object= null;
		JSONObject json = new JSONObject();
		try {
			json.put("oiid", oiid);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			String jsonA=JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=ccbrouting&m=selcityceepay",
							jsonArray, "2").getJSONArray("data").toString();
			
			// As in getServiceByOiid, only the first element of data becomes the PayMenu; an empty
			// array or a missing data field gives null.
			JSONArray jsonB=new JSONArray(jsonA);
			
			object=JsonReflection
					.getObject(
							new JSONObject(jsonB.get(0).toString()),
							"com.jalritro.entity.PayMenu");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	@Override
	public void deleteOrder(String oiid) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("oiid", oiid);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			// The reply is ignored, so the caller gets no sign of whether the delete took effect;
			// only exceptions are printed.
			JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=orderDelivery",
							jsonArray, "5");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String submitOrder(String remark, String payfunction,
			String arrivetime, String uid, String price, String name,
			String addr, String phone, String sid, String transerprice,
			String orderdistance, String discountamount, String category, String tag,
			String cityceeprice,List<Map<String, String>> services) {
		String oiid = "";
		try {
			
			JSONObject jsona=new JSONObject();
			jsona.put("remark", remark);
			jsona.put("payfunction", payfunction);
			jsona.put("arrivetime", arrivetime);
			jsona.put("uid", uid);
			jsona.put("price", price);
			// org.json's put with a null value removes the key, so the header carries no
			// preferential field at all.
			jsona.put("preferential", null);
			jsona.put("status", "0");
			jsona.put("tag", tag);
			jsona.put("cityceeprice", cityceeprice);
			jsona.put("discountamount", discountamount);
			jsona.put("category", category);
			jsona.put("sid", sid);
			jsona.put("name", name);
			jsona.put("addr", addr);
			jsona.put("phone", phone);
			jsona.put("transerprice", transerprice);
			jsona.put("orderdistance", orderdistance);
			
			
			JSONArray serviceJsonArray = new JSONArray();
			
			for (Map<String,String> service : services) {
				// Rows whose title is the text "null" are skipped. A row with no title entry makes
				// get return null and equals throw, which aborts the whole order and returns an
				// empty string.
				if(service.get("title").equals("null")){
					continue;
				}
				JSONObject jo = new JSONObject();
				// The line total is unit price times quantity, rendered as a double. For example,
				// price "2.5" and num "3" give "7.5", and price "10" and num "2" give "20.0". A
				// non-numeric price or a non-integer num throws, and no order is sent.
				jo.put("sold_price", String.valueOf(Double.parseDouble(service.get("price")) * Integer.parseInt(service.get("num"))));
				jo.put("unit_price", service.get("price"));
				jo.put("name", service.get("title"));
				jo.put("unit", service.get("unit"));
				jo.put("photo", service.get("photo"));
				jo.put("commodity_id", service.get("id"));
				jo.put("amount", service.get("num"));
				jo.put("preferential", "");
				serviceJsonArray.put(jo);
			}
			
			// The payload is [header, array of line items], the same two-part shape that
			// OrderDaoImpl uses.
			JSONArray jsonArraya = new JSONArray();
			jsonArraya.put(jsona);
			jsonArraya.put(serviceJsonArray);
			JSONObject object = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=orderDelivery",
							jsonArraya, "1");

			// The new order id is read from mesg, not from data; any failure leaves the empty
			// string.
			oiid=object.get("mesg").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oiid;
	}

	/**
	 * Sends one header object with no line items and, like submitOrder, returns the id found in
	 * mesg, or an empty string on failure.
	 */
	@Override
	public String payAmount(String remark, String phone, String addr,
			String name, String payfunction, String sid,String status,String price,String uid) {
		String oiid = "";

		try {
			JSONObject jsonp = new JSONObject();
			jsonp.put("remark", remark);
			jsonp.put("phone", phone);
			jsonp.put("addr", addr);
			jsonp.put("name", name);
			jsonp.put("payfunction", payfunction);
			jsonp.put("sid", sid);
			jsonp.put("status", status);
			jsonp.put("price", price);
			jsonp.put("uid", uid);
			JSONArray jsonArrayp = new JSONArray();
			jsonArrayp.put(jsonp);
			oiid=JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=orderDelivery",
							jsonArrayp, "6").get("mesg").toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return oiid;
	}

	/**
	 * Differs from getServicePay only in sending the filter under "instatus" rather than "status".
	 */
	@Override
	public List<ServiceList> getServiceOrders(String uid,String start_no, String instatus) {
		List<ServiceList> objectlist = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			// Page size is fixed at 10 records; start_no is passed through unchanged as text.
			json.put("length", 10);
			json.put("start_no", start_no);
			json.put("instatus", instatus);

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=orderDelivery",
							jsonArray, "2");

			if (jobject.get("code").equals(Code.SUCCESS))
				objectlist = JsonReflection.getListObject(
						jobject.getJSONArray("data"),
						"com.jalritro.entity.ServiceList");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objectlist;
	}

	@Override
	public List<ServiceList> getServicePay(String uid, String start_no,
			String status) {
		List<ServiceList> objectlist = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("length", 10);
			json.put("start_no", start_no);
			json.put("status", status);

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=orderDelivery",
							jsonArray, "2");

			if (jobject.get("code").equals(Code.SUCCESS))
				objectlist = JsonReflection.getListObject(
						jobject.getJSONArray("data"),
						"com.jalritro.entity.ServiceList");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objectlist;
	}

	@Override
	public String completeOrder(String code, String oiid,String status) {
		String response = null;
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("oiid", oiid);
			json.put("status", status);

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			JSONObject jobject = JsonService
					.getInstance()
					.queryOperate(
							"http://api.service.example/index.php?c=order_delivery&m=orderDelivery",
							jsonArray, "1");

			// Success yields the literal "true", and any other code returns the server's mesg
			// text, so a caller must tell "true" apart from message text.
			if (jobject.get("code").equals(Code.SUCCESS))
				response = "true";
			else
				response = jobject.getString("mesg");
		} catch (Exception e) {
			// Any exception, including a missing mesg, replaces the result with a fixed error
			// message.
			response="系统异常";
			e.printStackTrace();
		}
		return response;
	}

}
