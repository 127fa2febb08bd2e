// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gold: each user's gold coins and tasks, the gold mall and its orders, the card coupons the mall's goods are
 * credited to, recharge codes for the wallet, and the recommendation reward with its exchange applications.
 *
 * Tables (seed section "_gold"):
 * gold {uid, gold} the user's coins (no row = 0);
 * gold_tasks {id, name, standard (coins)} and gold_tasks_done {uid, task};
 * gold_goods {id, type, name, photo, price (coins a piece), amount (stock), clinch_volume (sold), unit (yuan a
 * piece), desc, and the card it is credited to: fprice, sprice, tag, category};
 * gold_orders {id = oiid, uid, code, price, status (0 to confirm, 1 done, 2 to receive), cratetime};
 * gold_order_lines {id = ocid, oiid, commodity_id, amount, sold_price, total_price, unit, confirmreciept};
 * coupons {id, uid, name, fprice, sprice, tag, category, photo, cash, balance ("" = empty), desc, used};
 * recharge_codes {id, code, money, used ("1" once spent), uid, time};
 * reward_accounts {uid, balance (reward earned), sumamount (cash reward paid)};
 * honor_applies {id, abinf_id, type (1 phone credit, 2 cash, 3 home visit), balance, status (1 in review, 2 passed),
 * uptime, and the type's fields}.
 */
final class Gold {

	/** A gold order waits this long for the user's confirmation of receipt (the countdown it shows). */
	private static final long RECEIPT_SECONDS = 7 * 24 * 3600;

	private Gold() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("gold/appstatus", Gold::appStatus);
		routes.put("gold/managoods", Gold::manaGoods);
		routes.put("gold/manaorder", Gold::manaOrder);
		routes.put("gold/cardtickets/2", Gold::cardTickets);
		routes.put("gold/manaCashCode", Gold::cashCode);
		routes.put("recommend/selrecdata", Gold::selRecData);
		routes.put("recommend/honor", Gold::honor);
	}

	private static Store db() {
		return ApiServer.store();
	}

	private static boolean isUser(String uid) {
		return !uid.isEmpty() && db().find("users", "id", uid) != null;
	}

	/** The user's coins. */
	static int coins(String uid) {
		JSONObject g = db().find("gold", "uid", uid);
		return g == null ? 0 : Integer.parseInt(g.optString("gold", "0"));
	}

	static void setCoins(String uid, int coins) throws Exception {
		JSONObject g = db().find("gold", "uid", uid);
		if (g == null) {
			g = new JSONObject();
			g.put("uid", uid);
			db().table("gold").put(g);
		}
		g.put("gold", String.valueOf(coins));
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	/** gold/appstatus opt 2 {uid}: one row per task {name, task "1" done / "0", gold (the user's coins), standard}. */
	private static Object appStatus(Req r) throws Exception {
		String uid = r.get("uid");
		if (!r.opt("2") || !isUser(uid)) {
			return Reply.fail();
		}
		JSONArray rows = new JSONArray();
		for (JSONObject t : db().rows("gold_tasks")) {
			boolean done = false;
			for (JSONObject d : db().findAll("gold_tasks_done", "uid", uid)) {
				done |= d.optString("task").equals(t.optString("id"));
			}
			JSONObject o = new JSONObject();
			o.put("name", t.optString("name"));
			o.put("task", done ? "1" : "0");
			o.put("gold", String.valueOf(coins(uid)));
			o.put("standard", t.optString("standard"));
			rows.put(o);
		}
		return Reply.ok(rows);
	}

	/** gold/managoods opt 2 {type}: the mall's goods of that type. */
	private static Object manaGoods(Req r) throws Exception {
		if (!r.opt("2")) {
			return Reply.fail();
		}
		JSONArray rows = new JSONArray();
		for (JSONObject g : db().findAll("gold_goods", "type", r.get("type"))) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "id", "name", "photo", "price", "amount", "desc", "clinch_volume", "unit" }) {
				o.put(k, g.optString(k));
			}
			rows.put(o);
		}
		return Reply.ok(rows);
	}

	/**
	 * gold/manaorder. opt 2 {uid}: the user's gold orders, one row per line ("false" when none). opt 1 with
	 * [{uid, price, ...}, [lines]]: an exchange; with [{oiid, status "1"}, [{ocid, confirmreciept "1", ...}]]: the
	 * user confirms receipt.
	 */
	private static Object manaOrder(Req r) throws Exception {
		if (r.opt("2")) {
			return orderList(r.get("uid"));
		}
		if (!r.opt("1") || r.data == null || r.data.optJSONArray(1) == null) {
			return Reply.fail();
		}
		JSONObject head = r.row();
		JSONArray lines = r.data.optJSONArray(1);
		return head.has("oiid") ? confirm(head, lines) : exchange(head, lines);
	}

	private static Object orderList(String uid) throws Exception {
		JSONArray rows = new JSONArray();
		long now = System.currentTimeMillis() / 1000;
		for (JSONObject o : db().findAll("gold_orders", "uid", uid)) {
			for (JSONObject l : db().findAll("gold_order_lines", "oiid", o.optString("id"))) {
				JSONObject g = db().find("gold_goods", "id", l.optString("commodity_id"));
				JSONObject row = new JSONObject();
				row.put("oiid", o.optString("id"));
				row.put("ocid", l.optString("id"));
				row.put("code", o.optString("code"));
				row.put("cratetime", o.optString("cratetime"));
				row.put("type", "2");
				row.put("cname", g == null ? "" : g.optString("name"));
				row.put("ciprice", g == null ? "" : g.optString("price"));
				row.put("commodity_id", l.optString("commodity_id"));
				row.put("oamount", l.optString("amount"));
				row.put("total_price", l.optString("total_price"));
				row.put("name", "");
				row.put("tel", "");
				row.put("addr", "");
				long s = Long.parseLong(o.optString("cratetime", "0")) + RECEIPT_SECONDS - now;
				if (o.optString("status").equals("2") && s <= 0) {
					// not confirmed in time: received
					o.put("status", "1");
				}
				String left = "";
				if (o.optString("status").equals("2")) {
					JSONObject c = new JSONObject();
					c.put("day", String.valueOf(s / 86400));
					c.put("hour", String.valueOf(s % 86400 / 3600));
					c.put("min", String.valueOf(s % 3600 / 60));
					c.put("sec", String.valueOf(s % 60));
					left = c.toString();
				}
				row.put("status", o.optString("status"));
				row.put("timeperiod", left);
				rows.put(row);
			}
		}
		return rows.length() == 0 ? Reply.fail() : Reply.ok(rows);
	}

	/**
	 * An exchange: each line's goods must be in stock and its total must be amount x the goods' price; the sum must
	 * equal the head's price and be within the user's coins. The coins are taken off, the goods' sold count rises,
	 * and each line's value (amount x unit yuan) is credited to the user's card coupon of that goods.
	 */
	private static Object exchange(JSONObject head, JSONArray lines) throws Exception {
		String uid = head.optString("uid");
		if (!isUser(uid) || lines.length() == 0) {
			return Reply.fail();
		}
		int total = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.optJSONObject(i);
			JSONObject g = l == null ? null : db().find("gold_goods", "id", l.optString("commodity_id"));
			int n = l == null ? -1 : toInt(l.optString("amount"));
			if (g == null || n < 1
					|| n > toInt(g.optString("amount")) - toInt(g.optString("clinch_volume"))
					|| toInt(l.optString("total_price")) != n * toInt(g.optString("price"))) {
				return Reply.fail();
			}
			total += n * toInt(g.optString("price"));
		}
		if (toInt(head.optString("price")) != total || total > coins(uid)) {
			return Reply.fail();
		}
		setCoins(uid, coins(uid) - total);
		long now = System.currentTimeMillis() / 1000;
		JSONObject order = new JSONObject();
		order.put("uid", uid);
		order.put("price", String.valueOf(total));
		order.put("status", "2");
		order.put("cratetime", String.valueOf(now));
		db().insert("gold_orders", order);
		order.put("code", String.format("JB%d%04d", now, Integer.parseInt(order.getString("id"))));
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			JSONObject g = db().find("gold_goods", "id", l.optString("commodity_id"));
			int n = toInt(l.optString("amount"));
			g.put("clinch_volume", String.valueOf(toInt(g.optString("clinch_volume")) + n));
			JSONObject line = new JSONObject();
			line.put("oiid", order.getString("id"));
			line.put("commodity_id", g.optString("id"));
			line.put("amount", String.valueOf(n));
			line.put("sold_price", String.valueOf(n * toInt(g.optString("price"))));
			line.put("total_price", String.valueOf(n * toInt(g.optString("price"))));
			line.put("unit", g.optString("unit"));
			line.put("confirmreciept", "0");
			db().insert("gold_order_lines", line);
			credit(uid, g, n * toDouble(g.optString("unit")));
		}
		return Reply.ok("true");
	}

	/** Adds value to the user's card coupon of the goods, making the card when the user has none. */
	private static void credit(String uid, JSONObject g, double value) throws Exception {
		JSONObject card = null;
		for (JSONObject c : db().findAll("coupons", "uid", uid)) {
			if (c.optString("category").equals(g.optString("category")) && c.optString("name").equals(g.optString("name"))) {
				card = c;
			}
		}
		if (card == null) {
			card = new JSONObject();
			card.put("uid", uid);
			for (String k : new String[] { "name", "fprice", "sprice", "tag", "category", "photo", "desc" }) {
				card.put(k, g.optString(k));
			}
			card.put("cash", g.optString("sprice"));
			card.put("balance", "");
			card.put("used", "0");
			db().insert("coupons", card);
		}
		double had = card.optString("balance").isEmpty() ? 0 : toDouble(card.optString("balance"));
		card.put("balance", money(had + value));
		card.put("used", "0");
	}

	/** Confirmation of receipt: the order must wait for it (status 2); it is then done, with its lines. */
	private static Object confirm(JSONObject head, JSONArray lines) throws Exception {
		JSONObject order = db().find("gold_orders", "id", head.optString("oiid"));
		if (order == null || !order.optString("status").equals("2") || !head.optString("status").equals("1")) {
			return Reply.fail();
		}
		List<JSONObject> own = db().findAll("gold_order_lines", "oiid", order.optString("id"));
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.optJSONObject(i);
			boolean found = false;
			for (JSONObject o : own) {
				found |= l != null && o.optString("id").equals(l.optString("ocid"));
			}
			if (!found) {
				return Reply.fail();
			}
		}
		order.put("status", "1");
		for (JSONObject o : own) {
			o.put("confirmreciept", "1");
		}
		return Reply.ok("true");
	}

	/** gold/cardtickets opt 2 {uid}: the user's card coupons that are not used up. */
	private static Object cardTickets(Req r) throws Exception {
		String uid = r.get("uid");
		if (!isUser(uid)) {
			return Reply.fail();
		}
		JSONArray rows = new JSONArray();
		for (JSONObject c : db().findAll("coupons", "uid", uid)) {
			if (c.optString("used").equals("1")) {
				continue;
			}
			JSONObject o = new JSONObject();
			for (String k : new String[] { "id", "uid", "name", "fprice", "sprice", "tag", "category", "photo", "cash",
					"balance", "desc" }) {
				o.put(k, c.optString(k));
			}
			rows.put(o);
		}
		return Reply.ok(rows);
	}

	/**
	 * gold/manaCashCode opt 3 {ps, uid, uname, mphone}: a known, unused code credits its money to the user's wallet
	 * (type 6) once. The client shows data + mesg.
	 */
	private static Object cashCode(Req r) throws Exception {
		String uid = r.get("uid");
		JSONObject code = db().find("recharge_codes", "code", r.get("ps").trim());
		String mesg;
		if (!r.opt("3") || !isUser(uid)) {
			mesg = "用户不存在";
		} else if (code == null || r.get("ps").trim().isEmpty()) {
			mesg = "充值码无效";
		} else if (code.optString("used").equals("1")) {
			mesg = "充值码已使用";
		} else {
			code.put("used", "1");
			code.put("uid", uid);
			code.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			Orders.addWalletEntry(uid, toDouble(code.optString("money")), "6");
			JSONObject o = Reply.ok("true");
			o.put("mesg", "充值成功，" + code.optString("money") + "元已存入钱包");
			return o;
		}
		JSONObject o = Reply.fail();
		o.put("mesg", mesg);
		return o;
	}

	/** The reward the user has applied to exchange so far. */
	private static double applied(String uid) {
		double sum = 0;
		for (JSONObject a : db().findAll("honor_applies", "abinf_id", uid)) {
			sum += toDouble(a.optString("balance"));
		}
		return sum;
	}

	/**
	 * recommend/selrecdata opt 1 {uid}: {amount (applied to exchange), balance (reward earned; the client takes
	 * amount off), count (shops recommended: rows of table "recommends", drafts left out), sumamount (cash reward
	 * paid)}.
	 */
	private static Object selRecData(Req r) throws Exception {
		String uid = r.get("uid");
		if (!r.opt("1") || !isUser(uid)) {
			return Reply.fail();
		}
		JSONObject acc = db().find("reward_accounts", "uid", uid);
		JSONObject o = new JSONObject();
		o.put("amount", money(applied(uid)));
		o.put("balance", acc == null ? "0.00" : acc.optString("balance"));
		int count = 0;
		for (JSONObject rec : db().findAll("recommends", "uid", uid)) {
			// the recommendations area's rows; status 3 is a draft, not sent
			count += rec.optString("status").equals("3") ? 0 : 1;
		}
		o.put("count", String.valueOf(count));
		o.put("sumamount", acc == null ? "0.00" : acc.optString("sumamount"));
		return Reply.ok(o);
	}

	/**
	 * recommend/honor. opt 1 {abinf_id, status, type, balance, + phone credit {operators, cphone} / cash
	 * {cashuser_name, bankname, bankcard_id} / home visit {cashuser_name, contact}}: an application, within the
	 * reward not yet applied for. opt 2 {abinf_id}: the user's applications ("false" when none).
	 */
	private static Object honor(Req r) throws Exception {
		String uid = r.get("abinf_id");
		if (!isUser(uid)) {
			return Reply.fail();
		}
		if (r.opt("2")) {
			JSONArray rows = new JSONArray();
			for (JSONObject a : db().findAll("honor_applies", "abinf_id", uid)) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "type", "balance", "uptime", "status" }) {
					o.put(k, a.optString(k));
				}
				rows.put(o);
			}
			return rows.length() == 0 ? Reply.fail() : Reply.ok(rows);
		}
		if (!r.opt("1")) {
			return Reply.fail();
		}
		String type = r.get("type");
		String[] fields = type.equals("1") ? new String[] { "operators", "cphone" }
				: type.equals("2") ? new String[] { "cashuser_name", "bankname", "bankcard_id" }
				: type.equals("3") ? new String[] { "cashuser_name", "contact" } : null;
		double amount = Math.round(toDouble(r.get("balance")) * 100) / 100.0;
		JSONObject acc = db().find("reward_accounts", "uid", uid);
		double left = (acc == null ? 0 : toDouble(acc.optString("balance"))) - applied(uid);
		if (fields == null || !(amount > 0) || amount > left + 0.001
				|| type.equals("1") && !Arrays.asList("移动", "电信", "联通").contains(r.get("operators").trim())) {
			return Reply.fail();
		}
		JSONObject a = new JSONObject();
		a.put("abinf_id", uid);
		a.put("type", type);
		a.put("balance", money(amount));
		a.put("status", "1");
		a.put("uptime", String.valueOf(System.currentTimeMillis() / 1000));
		for (String k : fields) {
			if (r.get(k).trim().isEmpty()) {
				return Reply.fail();
			}
			a.put(k, r.get(k).trim());
		}
		db().insert("honor_applies", a);
		return Reply.ok(Boolean.TRUE);
	}
}
