// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order records: a shop's comments (table "comments") and the detail of a payment record (a direct transfer of
 * Orders' table "orders", paid to the shop's bank account in table "payees").
 *
 * A comments row: id, uid (users.id), sid (shops.id), desc, type (the score "1".."5"), time (epoch s).
 * A payees row: sid (shops.id), accountname, bankaccount, bankname.
 */
final class OrderRecords {
	/** The gold task that the user's first comment completes. */
	private static final String COMMENT_TASK = "评论商家";

	private OrderRecords() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("htmlshow/mydynamic", OrderRecords::comments);
		routes.put("ccbrouting/selcityceepay", OrderRecords::payRecord);
	}

	private static Store db() {
		return ApiServer.store();
	}

	private static Object comments(Req r) throws Exception {
		if (r.opt("1")) {
			return addComment(r);
		}
		if (r.opt("2")) {
			return commentList(r);
		}
		return null;
	}

	private static LocalDate day(long epochSeconds) {
		return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * mydynamic opt 1 {uid, type, sid, desc}: one comment per user, shop and day ("false" for a second one that day,
	 * or one with no text, score, user or shop). The user's first comment completes the gold task "评论商家" (tables
	 * gold_tasks and gold_tasks_done of the gold area): its coins are added to his, and the reply is exactly
	 * {"data":{"evaluate":"20"},"code":"00040101"} (the client compares the whole text); any other comment gets "true".
	 */
	private static Object addComment(Req r) throws Exception {
		String uid = r.get("uid"), sid = r.get("sid"), type = r.get("type"), desc = r.get("desc");
		if (db().find("users", "id", uid) == null || db().find("shops", "id", sid) == null || desc.trim().isEmpty()
				|| !type.matches("[1-5]")) {
			return Reply.fail();
		}
		long now = System.currentTimeMillis() / 1000;
		for (JSONObject c : db().findAll("comments", "uid", uid)) {
			if (c.optString("sid").equals(sid) && day(c.optLong("time")).equals(day(now))) {
				return Reply.fail();
			}
		}
		JSONObject task = null;
		for (JSONObject t : db().rows("gold_tasks")) {
			if (t.optString("name").equals(COMMENT_TASK)) {
				task = t;
			}
		}
		for (JSONObject d : db().findAll("gold_tasks_done", "uid", uid)) {
			if (task != null && d.optString("task").equals(task.optString("id"))) {
				task = null;
			}
		}
		JSONObject c = new JSONObject();
		c.put("uid", uid);
		c.put("sid", sid);
		c.put("desc", desc);
		c.put("type", type);
		c.put("time", String.valueOf(now));
		db().insert("comments", c);
		if (task == null) {
			return Reply.ok("true");
		}
		db().table("gold_tasks_done").put(new JSONObject().put("uid", uid).put("task", task.optString("id")));
		String coins = task.optString("standard");
		Gold.setCoins(uid, Gold.coins(uid) + Integer.parseInt(coins));
		return "{\"data\":{\"evaluate\":\"" + coins + "\"},\"code\":\"" + Reply.OK + "\"}";
	}

	/**
	 * mydynamic opt 2 {sid, start_no, length}: the shop's comments newest first, as {desc, uname, time, type};
	 * a page with none (past the end, or a shop without comments) is "false".
	 */
	private static Object commentList(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>(db().findAll("comments", "sid", r.get("sid")));
		rows.sort((a, b) -> a.optLong("time") != b.optLong("time") ? Long.compare(b.optLong("time"), a.optLong("time"))
				: Long.compare(b.optLong("id"), a.optLong("id")));
		int start = Math.max(0, r.row().optInt("start_no", 0));
		int length = r.row().optInt("length", 10);
		JSONArray page = new JSONArray();
		for (int i = start; i < rows.size() && i < start + length; i++) {
			JSONObject c = rows.get(i);
			JSONObject user = db().find("users", "id", c.optString("uid"));
			JSONObject o = new JSONObject();
			o.put("desc", c.optString("desc"));
			o.put("uname", user == null ? "" : user.optString("uname"));
			o.put("time", c.optString("time"));
			o.put("type", c.optString("type"));
			page.put(o);
		}
		return page.length() == 0 ? Reply.fail() : Reply.ok(page);
	}

	/**
	 * ccbrouting/selcityceepay opt 2 {oiid}: the transfer as one PayMenu row: who paid, the shop and its account, the
	 * amount and time, alipaystatus ("1" = taken from the payer), status ("1" = passed on to the shop's bank, which
	 * Orders marks with the row's status "5"), tag ("1" = Alipay, else bank), remark. Not a transfer: "false".
	 */
	private static Object payRecord(Req r) throws Exception {
		JSONObject o = db().find("orders", "id", r.get("oiid"));
		if (o == null || !o.optString("kind").equals("transfer")) {
			return Reply.fail();
		}
		JSONObject user = db().find("users", "id", o.optString("uid"));
		JSONObject shop = db().find("shops", "id", o.optString("sid"));
		JSONObject payee = db().find("payees", "sid", o.optString("sid"));
		JSONObject p = new JSONObject();
		p.put("oiid", o.optString("id"));
		p.put("uname", user == null ? "" : user.optString("uname"));
		p.put("price", o.optString("price"));
		p.put("sname", shop == null ? "" : shop.optString("name"));
		p.put("accountname", payee == null ? "" : payee.optString("accountname"));
		p.put("bankaccount", payee == null ? "" : payee.optString("bankaccount"));
		p.put("bankname", payee == null ? "" : payee.optString("bankname"));
		p.put("status", o.optString("status").equals("5") ? "1" : "0");
		p.put("statustime", o.optString("statustime"));
		p.put("alipaystatus", o.optString("alipaystatus"));
		p.put("remark", o.optString("remark"));
		p.put("tag", o.optString("tag"));
		return Reply.ok(new JSONArray().put(p));
	}
}
