// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each user's address book (table "addresses") and favourite shops (table "collections").
 *
 * An addresses row: id, uid, name, province, city, area ("0" = none), addr, tel, x (longitude), y (latitude),
 * default_time (epoch s when it became the default, "0" otherwise; one default per user).
 * A collections row: id, uid, sid (the shops row id), type, detils_id, time (epoch s).
 */
final class Addresses {

	/** The gold task a user's first collect completes. */
	private static final String COLLECT_TASK = "收藏商家";
	/** The reply the client reads as "no addresses". */
	private static final String NO_ADDRESS = "[{\"default_time\":\"\"}]";

	private Addresses() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("htmlshow/edtaddrbook", Addresses::addressBook);
		routes.put("htmlshow/mycollections", Addresses::collections);
	}

	private static Store db() {
		return ApiServer.store();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** edtaddrbook: opt 1 add / edit / set the default (told apart by keys), opt 2 the list, opt 3 delete. */
	private static Object addressBook(Req r) throws Exception {
		if (r.opt("1")) {
			if (!r.row().has("name")) {
				return setDefault(r);
			}
			return r.row().has("id") ? edit(r) : add(r);
		}
		if (r.opt("2")) {
			return list(r);
		}
		if (r.opt("3")) {
			return Reply.bool(db().delete("addresses", "id", r.get("id")) > 0);
		}
		return null;
	}

	/** opt 1 {id, uid, default_time}: that entry of the user becomes his default. */
	private static Object setDefault(Req r) throws Exception {
		JSONObject a = db().find("addresses", "id", r.get("id"));
		if (a == null || !a.optString("uid").equals(r.get("uid"))) {
			return Reply.fail();
		}
		makeDefault(a);
		return Reply.ok("true");
	}

	/** opt 1 {uid, name, province, city, area, addr, phone, x, y, default_time}: a new entry. */
	private static Object add(Req r) throws Exception {
		if (db().find("users", "id", r.get("uid")) == null) {
			return Reply.fail();
		}
		JSONObject a = new JSONObject();
		a.put("uid", r.get("uid"));
		a.put("default_time", "0");
		if (!fill(a, r, r.get("phone"))) {
			return Reply.fail();
		}
		db().insert("addresses", a);
		if (!"0".equals(r.get("default_time")) || db().findAll("addresses", "uid", r.get("uid")).size() == 1) {
			makeDefault(a);
		}
		return Reply.ok("true");
	}

	/** opt 1 {id, uid, name, province, city, area, addr, tel, x, y, default_time}: changes the user's entry. */
	private static Object edit(Req r) throws Exception {
		JSONObject a = db().find("addresses", "id", r.get("id"));
		if (a == null || !a.optString("uid").equals(r.get("uid"))) {
			return Reply.fail();
		}
		JSONObject changed = new JSONObject(a.toString());
		if (!fill(changed, r, r.get("tel"))) {
			return Reply.fail();
		}
		db().update(a, changed);
		if (!"0".equals(r.get("default_time"))) {
			makeDefault(a);
		}
		return Reply.ok("true");
	}

	/**
	 * Copies the entry's fields from the request; false when a name, a place (province and city), a detail or a
	 * phone is missing. A district of "" is kept as "0" (none); a coordinate that is not a number as "0".
	 */
	private static boolean fill(JSONObject a, Req r, String phone) throws Exception {
		String[] need = { r.get("name"), r.get("province"), r.get("city"), r.get("addr"), phone };
		for (String s : need) {
			if (s.trim().isEmpty() || s.equals("none") || s.equals("null")) {
				return false;
			}
		}
		a.put("name", r.get("name").trim());
		a.put("province", r.get("province"));
		a.put("city", r.get("city"));
		a.put("area", r.get("area").trim().isEmpty() || r.get("area").equals("null") ? "0" : r.get("area"));
		a.put("addr", r.get("addr").trim());
		a.put("tel", phone.trim());
		a.put("x", number(r.get("x")));
		a.put("y", number(r.get("y")));
		return true;
	}

	private static String number(String s) {
		try {
			Double.parseDouble(s);
			return s;
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	private static void makeDefault(JSONObject a) throws Exception {
		for (JSONObject o : db().findAll("addresses", "uid", a.optString("uid"))) {
			o.put("default_time", "0");
		}
		a.put("default_time", now());
	}

	/** opt 2 {uid}: the user's entries, each with the phone under both "tel" and "phone". */
	private static Object list(Req r) throws Exception {
		List<JSONObject> rows = db().findAll("addresses", "uid", r.get("uid"));
		if (rows.isEmpty()) {
			return Reply.ok(new JSONArray(NO_ADDRESS));
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : rows) {
			JSONObject o = new JSONObject(a.toString());
			o.put("phone", a.optString("tel"));
			out.put(o);
		}
		return Reply.ok(out);
	}

	/** mycollections: opt 1 collect a shop, opt 3 delete a favourite, opt 4 the user's favourites, paged. */
	private static Object collections(Req r) throws Exception {
		if (r.opt("1")) {
			return collect(r);
		}
		if (r.opt("3")) {
			return Reply.bool(db().delete("collections", "id", r.get("id")) > 0);
		}
		if (r.opt("4")) {
			return favourites(r);
		}
		return null;
	}

	/**
	 * opt 1 {uid, type, sid, detils_id}: the user collects the shop; a shop he already has is refused ("false").
	 * His first collect completes the gold task "收藏商家" (tables gold_tasks and gold_tasks_done of the gold area):
	 * its coins are added to his and data is {"collect": coins}; any other collect answers "true".
	 */
	private static Object collect(Req r) throws Exception {
		String uid = r.get("uid");
		String sid = r.get("sid");
		if (db().find("users", "id", uid) == null || db().find("shops", "id", sid) == null) {
			return Reply.fail();
		}
		for (JSONObject c : db().findAll("collections", "uid", uid)) {
			if (c.optString("sid").equals(sid)) {
				return Reply.fail();
			}
		}
		JSONObject c = new JSONObject();
		c.put("uid", uid);
		c.put("sid", sid);
		c.put("type", r.get("type").isEmpty() ? "1" : r.get("type"));
		c.put("detils_id", r.get("detils_id").isEmpty() ? sid : r.get("detils_id"));
		c.put("time", now());
		db().insert("collections", c);
		JSONObject task = null;
		for (JSONObject t : db().rows("gold_tasks")) {
			if (t.optString("name").equals(COLLECT_TASK)) {
				task = t;
			}
		}
		if (task == null) {
			return Reply.ok("true");
		}
		for (JSONObject d : db().findAll("gold_tasks_done", "uid", uid)) {
			if (d.optString("task").equals(task.optString("id"))) {
				return Reply.ok("true");
			}
		}
		db().table("gold_tasks_done").put(new JSONObject().put("uid", uid).put("task", task.optString("id")));
		int coins = parse(task.optString("standard"), 0);
		Gold.setCoins(uid, Gold.coins(uid) + coins);
		return Reply.ok(new JSONObject().put("collect", String.valueOf(coins)));
	}

	/**
	 * opt 4 {uid, start_no, length}: the user's favourites, newest first, from start_no; "false" when there are none
	 * from there. Each row: id, sid, suid (the shop's account uid), detils_id, type, time, and the shop's name, tlogo,
	 * category, mpname and icontent (its notice).
	 */
	private static Object favourites(Req r) throws Exception {
		List<JSONObject> rows = db().findAll("collections", "uid", r.get("uid"));
		int start = parse(r.get("start_no"), 0);
		int length = parse(r.get("length"), 10);
		JSONArray out = new JSONArray();
		for (int i = rows.size() - 1 - start; i >= 0 && out.length() < length; i--) {
			JSONObject c = rows.get(i);
			JSONObject shop = db().find("shops", "id", c.optString("sid"));
			if (shop == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("id", c.optString("id"));
			o.put("sid", c.optString("sid"));
			o.put("suid", shop.optString("uid"));
			o.put("detils_id", c.optString("detils_id"));
			o.put("type", c.optString("type"));
			o.put("time", c.optString("time"));
			o.put("name", shop.optString("name"));
			o.put("mpname", shop.optString("name"));
			o.put("tlogo", shop.optString("tlogo"));
			o.put("logo", shop.optString("tlogo"));
			o.put("category", shop.optString("category"));
			o.put("icontent", shop.optString("icontent"));
			out.put(o);
		}
		return out.length() == 0 ? Reply.of(Reply.FAIL, "false") : Reply.ok(out);
	}

	private static int parse(String s, int otherwise) {
		try {
			return Math.max(0, Integer.parseInt(s.trim()));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
