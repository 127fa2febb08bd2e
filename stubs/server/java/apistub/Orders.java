// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Orders: service orders, payments, wallet blotters, coupon use, bank routing, payment pages. */
final class Orders {

	/** Wallet entry types that add to the balance (0 refund, 2 top-up, 4 income, 6 code, 7 Alipay, 8 bank card). */
	private static final String INCOME_TYPES = "0,2,4,6,7,8";

	private Orders() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("order_delivery/getaccountblotters", Orders::blotters);
	}

	/** The user's wallet balance: income entries less spending entries ("wallet" rows {uid, money, type, time}). */
	static double balance(String uid) {
		double sum = 0;
		for (JSONObject w : ApiServer.store().findAll("wallet", "uid", uid)) {
			sum += signed(w);
		}
		return sum;
	}

	private static double signed(JSONObject w) {
		double money = Double.parseDouble(w.optString("money", "0"));
		return INCOME_TYPES.contains(w.optString("type", "-")) ? money : -money;
	}

	/** Adds a wallet entry for the user now. */
	static JSONObject addWalletEntry(String uid, double money, String type) throws Exception {
		JSONObject w = new JSONObject();
		w.put("uid", uid);
		w.put("money", String.format("%.2f", money));
		w.put("type", type);
		w.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		return ApiServer.store().insert("wallet", w);
	}

	/**
	 * getaccountblotters {uid, starttime, endtime} (epoch seconds, "" = open): the entries of the period, each with the
	 * balance after it, and on every row the current balance (pbalance) and the period's income and spending. A period
	 * with no entries gives one row with the balance and "0" totals.
	 */
	private static Object blotters(Req r) throws Exception {
		String uid = r.get("uid");
		long from = r.get("starttime").isEmpty() ? Long.MIN_VALUE : Long.parseLong(r.get("starttime"));
		long to = r.get("endtime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("endtime"));
		double running = 0, in = 0, out = 0;
		JSONArray rows = new JSONArray();
		for (JSONObject w : ApiServer.store().findAll("wallet", "uid", uid)) {
			running += signed(w);
			long time = Long.parseLong(w.optString("time", "0"));
			if (time < from || time > to) {
				continue;
			}
			if (signed(w) >= 0) {
				in += signed(w);
			} else {
				out -= signed(w);
			}
			JSONObject o = new JSONObject();
			o.put("money", w.optString("money"));
			o.put("balance", String.format("%.2f", running));
			o.put("type", w.optString("type"));
			o.put("time", w.optString("time"));
			rows.put(o);
		}
		if (rows.length() == 0) {
			JSONObject o = new JSONObject();
			o.put("money", "0");
			o.put("balance", String.format("%.2f", running));
			o.put("type", "");
			o.put("time", "");
			rows.put(o);
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			o.put("pbalance", String.format("%.2f", running));
			o.put("inbalance", in == 0 ? "0" : String.format("%.2f", in));
			o.put("outbalance", out == 0 ? "0" : String.format("%.2f", out));
		}
		return Reply.ok(rows);
	}
}
