// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts (table "users"): login, registration with an SMS code, password reset, phone binding,
 * nickname and sex, and the app version check. Passwords are kept as the MD5 hex the client sends.
 *
 * A users row: id, uname, mphone ("" = unbound), pswd (MD5 hex), sex ("0"/"1"/"" unset),
 * type ("1" = not a phone user), isCollection ("true" = a gift waits), email, utype, regtime (epoch s).
 * Gold a user earns here (sharing the app) goes into the table "gold_log": uid, gold, type ("share"), time (epoch s).
 */
final class Accounts {
	/** The gold that sharing the app earns, once per user. */
	private static final String SHARE_GOLD = "30";

	private Accounts() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("account/login_check", Accounts::loginCheck);
		routes.put("account/getuname", Accounts::getUname);
		routes.put("account/appvarify_register", Accounts::registerUser);
		routes.put("account/send_varifycode_reg", Accounts::sendCodeRegister);
		routes.put("account/send_varifycode_ajax", Accounts::sendCodeAjax);
		routes.put("account/var_code", Accounts::varCode);
		routes.put("account/updateAppLoginpswd", Accounts::updatePassword);
		routes.put("account/bindmphone", Accounts::bindPhone);
		routes.put("account/bindingmphone", Accounts::rebindPhone);
		routes.put("account/addnickname", Accounts::addNickname);
		routes.put("adminmanage/appversion", Accounts::appVersion);
		routes.put("gold/sendgold/1", Accounts::shareGold);
	}

	private static Store db() {
		return ApiServer.store();
	}

	/** The user whose name or phone is that text, or null. */
	private static JSONObject byNameOrPhone(String text) {
		if (text.isEmpty()) {
			return null;
		}
		JSONObject u = db().find("users", "uname", text);
		return u != null ? u : db().find("users", "mphone", text);
	}

	private static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	/** The splash image URL that login sends at index 10 (and under "10" on failure). */
	private static String splashUrl() {
		String name = db().config("splash");
		return name.isEmpty() ? "" : db().imageUrl(name);
	}

	/** "true" when the seed holds a version of that type newer than the client's time. */
	private static boolean newerVersion(String type, String time) {
		long client;
		try {
			client = Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		for (JSONObject v : db().rows("versions")) {
			if (v.optString("type").equals(type) && v.optLong("time", 0) > client) {
				return true;
			}
		}
		return false;
	}

	/** A blank value goes out as JSON null, which the client reads as the text "null". */
	private static Object orNull(String s) {
		return s == null || s.isEmpty() ? JSONObject.NULL : s;
	}

	/**
	 * account/login_check {uname (name or phone), pswd (MD5), time, ...}. Success: data is the array
	 * UserInfor is built from: 0 id, 1 userName, 2 phone, 3 sex, 4 type, 5 isCollection, 6 isUpdate,
	 * 7 email, 8 utype, 9 regtime (7-9: nothing reads them), 10 splash image URL.
	 * Failure: data is {"10": splash image URL}.
	 */
	private static Object loginCheck(Req r) throws Exception {
		JSONObject u = byNameOrPhone(r.get("uname"));
		if (u == null || !u.optString("pswd").equalsIgnoreCase(r.get("pswd"))) {
			JSONObject data = new JSONObject();
			data.put("10", splashUrl());
			return Reply.of(Reply.FAIL, data);
		}
		JSONArray data = new JSONArray();
		data.put(u.optString("id"));
		data.put(u.optString("uname"));
		data.put(orNull(u.optString("mphone")));
		data.put(orNull(u.optString("sex")));
		data.put(u.optString("type", "0"));
		data.put(u.optString("isCollection", "false"));
		data.put(newerVersion("1", r.get("time")) ? "true" : "false");
		data.put(u.optString("email"));
		data.put(u.optString("utype"));
		data.put(u.optString("regtime"));
		data.put(splashUrl());
		return Reply.ok(data);
	}

	/** account/getuname {mphone}: data is [user name]. */
	private static Object getUname(Req r) throws Exception {
		String phone = r.get("mphone");
		JSONObject u = phone.isEmpty() ? null : db().find("users", "mphone", phone);
		if (u == null) {
			return Reply.fail();
		}
		return Reply.ok(new JSONArray().put(u.optString("uname")));
	}

	/** account/appvarify_register {uname, passwd (MD5), email, mphone, type, varcode}. */
	private static Object registerUser(Req r) throws Exception {
		String uname = r.get("uname").trim();
		String phone = r.get("mphone").trim();
		String pswd = r.get("passwd");
		if (uname.isEmpty() || !isPhone(phone) || !pswd.matches("[0-9a-fA-F]{32}")
				|| byNameOrPhone(uname) != null || byNameOrPhone(phone) != null
				|| !Sms.use(phone, r.get("varcode"))) {
			return Reply.fail();
		}
		JSONObject u = new JSONObject();
		u.put("uname", uname);
		u.put("mphone", phone);
		u.put("pswd", pswd.toLowerCase());
		u.put("sex", "");
		u.put("type", r.get("type").isEmpty() ? "0" : r.get("type"));
		u.put("isCollection", "false");
		u.put("email", r.get("email"));
		u.put("utype", r.get("utype"));
		u.put("regtime", String.valueOf(System.currentTimeMillis() / 1000));
		db().insert("users", u);
		return Reply.ok("true");
	}

	/** account/send_varifycode_reg {mphone}: only for a phone no account has. */
	private static Object sendCodeRegister(Req r) throws Exception {
		String phone = r.get("mphone").trim();
		if (!isPhone(phone) || byNameOrPhone(phone) != null) {
			return Reply.fail();
		}
		Sms.send(phone);
		return Reply.ok("true");
	}

	/**
	 * account/send_varifycode_ajax: {mphone, mm:"true"} for a forgotten password (the phone must
	 * belong to an account), or {mphone, uid} to bind (no other account may have the phone).
	 */
	private static Object sendCodeAjax(Req r) throws Exception {
		String phone = r.get("mphone").trim();
		if (!isPhone(phone)) {
			return Reply.fail();
		}
		if (r.get("mm").equals("true")) {
			if (db().find("users", "mphone", phone) == null) {
				return Reply.fail();
			}
		} else {
			JSONObject u = db().find("users", "id", r.get("uid"));
			JSONObject holder = byNameOrPhone(phone);
			if (u == null || (holder != null && holder != u)) {
				return Reply.fail();
			}
		}
		Sms.send(phone);
		return Reply.ok("true");
	}

	/** account/var_code {mphone, varcode}: checks the code; the phone may then set a new password. */
	private static Object varCode(Req r) throws Exception {
		String phone = r.get("mphone").trim();
		if (db().find("users", "mphone", phone) == null || !Sms.use(phone, r.get("varcode"))) {
			return Reply.fail();
		}
		Sms.markVerified(phone);
		return Reply.ok("true");
	}

	/** account/updateAppLoginpswd {mphone, newpswd (MD5)}: only right after var_code for that phone. */
	private static Object updatePassword(Req r) throws Exception {
		String phone = r.get("mphone").trim();
		String pswd = r.get("newpswd");
		JSONObject u = db().find("users", "mphone", phone);
		if (u == null || !pswd.matches("[0-9a-fA-F]{32}") || !Sms.takeVerified(phone)) {
			return Reply.fail();
		}
		u.put("pswd", pswd.toLowerCase());
		return Reply.ok("true");
	}

	/** account/bindmphone {uid, mphone, varcode}: binds a phone to an account that has none. */
	private static Object bindPhone(Req r) throws Exception {
		JSONObject u = db().find("users", "id", r.get("uid"));
		String phone = r.get("mphone").trim();
		JSONObject holder = byNameOrPhone(phone);
		if (u == null || !isPhone(phone) || (holder != null && holder != u) || !Sms.use(phone, r.get("varcode"))) {
			return Reply.fail();
		}
		u.put("mphone", phone);
		return Reply.ok("true");
	}

	/** account/bindingmphone {uid, oldmphone, newmphone, varcode}: moves an account to a new phone. */
	private static Object rebindPhone(Req r) throws Exception {
		JSONObject u = db().find("users", "id", r.get("uid"));
		String phone = r.get("newmphone").trim();
		JSONObject holder = byNameOrPhone(phone);
		if (u == null || !u.optString("mphone").equals(r.get("oldmphone").trim()) || !isPhone(phone)
				|| (holder != null && holder != u) || !Sms.use(phone, r.get("varcode"))) {
			return Reply.fail();
		}
		u.put("mphone", phone);
		return Reply.ok("true");
	}

	/** account/addnickname {uid, nickname (may be absent), sex}: success only with code 00040101. */
	private static Object addNickname(Req r) throws Exception {
		JSONObject u = db().find("users", "id", r.get("uid"));
		if (u == null) {
			return Reply.fail();
		}
		String sex = r.get("sex");
		if (!sex.isEmpty() && !sex.equals("0") && !sex.equals("1")) {
			return Reply.fail();
		}
		if (r.row().has("nickname")) {
			String name = r.get("nickname").trim();
			JSONObject other = byNameOrPhone(name);
			if (name.length() < 2 || name.length() > 20 || (other != null && other != u)) {
				return Reply.fail();
			}
			u.put("uname", name);
		}
		if (!sex.isEmpty()) {
			u.put("sex", sex);
		}
		return Reply.ok("true");
	}

	/** adminmanage/appversion {time, type}: data "true" only when the seed has a newer version. */
	private static Object appVersion(Req r) throws Exception {
		String type = r.get("type").isEmpty() ? "1" : r.get("type");
		return Reply.ok(newerVersion(type, r.get("time")) ? "true" : "false");
	}

	/**
	 * gold/sendgold opt 1 {uid, app}: the reward for sharing the app, given once per user. The client compares the
	 * whole reply with {"data":{"share":"30"},"code":"00040101"}, so it is written in that key order and nothing else.
	 */
	private static Object shareGold(Req r) throws Exception {
		String uid = r.get("uid");
		if (db().find("users", "id", uid) == null) {
			return Reply.fail();
		}
		for (JSONObject g : db().findAll("gold_log", "uid", uid)) {
			if (g.optString("type").equals("share")) {
				return Reply.fail();
			}
		}
		JSONObject g = new JSONObject();
		g.put("uid", uid);
		g.put("gold", SHARE_GOLD);
		g.put("type", "share");
		g.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		db().insert("gold_log", g);
		Gold.setCoins(uid, Gold.coins(uid) + Integer.parseInt(SHARE_GOLD));
		return "{\"data\":" + new JSONObject().put("share", g.optString("gold")) + ",\"code\":\"" + Reply.OK + "\"}";
	}
}
