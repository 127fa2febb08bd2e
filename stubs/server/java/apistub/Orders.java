// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders: service orders and direct transfers (table "orders"), the wallet (table "wallet"), coupon use (table
 * "coupons"), the bank routing of a transfer and the third-party payment pages.
 *
 * An orders row: id (the oiid), kind ("order" or "transfer"), ordercode, code (the 6-digit code the user shows
 * the shop), uid, sid (ShopInfo.id), price (items plus the shop's door fee; for a transfer the amount),
 * transerprice (delivery fee by distance), discountamount (coupon), cityceeprice (the wallet's share),
 * coupon (id of the coupon used, "" = none), cardcategory, payfunction ("1" in person, "2" online), tag (how it
 * is paid: "1" Alipay, "2" UnionPay, "3" wallet), alipaystatus ("0" unpaid, "1" paid, "2" refunded, "" not paid
 * online), status ("0" new, "1" done, "2" on the way, "3" cancelled; transfers "4" paid in, "5" routed to the
 * shop), remark, addname, addr, phone, arrivetime, cratetime, statustime (epoch s), orderdistance (m),
 * ordercommodity (JSON text of the lines {name, amount, unit_price, unit, photo, commodity_id, sold_price}).
 *
 * A coupons row (shared with Gold): id, uid, name, fprice, sprice, tag ("1" = each full fprice takes sprice off,
 * else once), category (7 food, 6 goods, 3 cake, 5 flowers, 4 fruit), photo, cash, balance (what is left on it,
 * "" = nothing), desc, used ("1" = spent on an order).
 *
 * Third-party payment is billing: its pages answer "unpaid"; only {@link #markPaid(String)}, a test's own call,
 * marks a payment paid.
 */
public final class Orders {

	/** Wallet entry types that add to the balance (0 refund, 2 top-up, 4 income, 6 code, 7 Alipay, 8 bank card). */
	private static final String INCOME_TYPES = "0,2,4,6,7,8";
	/** Wallet entry type of a payment from the wallet (消费). */
	private static final String SPENT = "1";
	/** Wallet entry type of a refund (退款). */
	private static final String REFUND = "0";
	private static final SecureRandom RANDOM = new SecureRandom();

	private Orders() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("order_delivery/getaccountblotters", Orders::blotters);
		routes.put("order_delivery/orderDelivery/1", Orders::submitOrComplete);
		routes.put("order_delivery/orderDelivery/2", Orders::query);
		routes.put("order_delivery/orderDelivery/5", Orders::delete);
		routes.put("order_delivery/orderDelivery/6", Orders::transfer);
		routes.put("gold/cardtickets/3", Orders::usableCoupons);
		routes.put("upaycitycee/upay", Orders::unionPayUrl);
		routes.put("upaycitycee/page", Orders::unionPayPage);
		routes.put("alipay/alipayJalritro", Orders::alipayPage);
		routes.put("ccbrouting/ccbrout", Orders::bankRouting);
	}

	private static Store db() {
		return ApiServer.store();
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
		w.put("money", money(money));
		w.put("type", type);
		w.put("time", String.valueOf(now()));
		return ApiServer.store().insert("wallet", w);
	}

	/**
	 * The third party's word that the order or transfer was paid (tests call this; the payment pages never do):
	 * the wallet's share is taken off the wallet, the row reads paid. False when there is no unpaid row.
	 */
	public static synchronized boolean markPaid(String oiid) throws Exception {
		JSONObject o = db().find("orders", "id", oiid);
		if (o == null || !"0".equals(o.optString("alipaystatus"))) {
			return false;
		}
		double share = number(o.optString("cityceeprice"));
		if (share > 0) {
			if (balance(o.optString("uid")) < share - 0.005) {
				return false;
			}
			addWalletEntry(o.optString("uid"), share, SPENT);
		}
		o.put("alipaystatus", "1");
		o.put("statustime", String.valueOf(now()));
		return true;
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
			o.put("balance", money(running));
			o.put("type", w.optString("type"));
			o.put("time", w.optString("time"));
			rows.put(o);
		}
		if (rows.length() == 0) {
			JSONObject o = new JSONObject();
			o.put("money", "0");
			o.put("balance", money(running));
			o.put("type", "");
			o.put("time", "");
			rows.put(o);
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			o.put("pbalance", money(running));
			o.put("inbalance", in == 0 ? "0" : money(in));
			o.put("outbalance", out == 0 ? "0" : money(out));
		}
		return Reply.ok(rows);
	}

	// ---------------------------------------------------------------- orderDelivery opt 1

	/** orderDelivery opt 1: a new order [order, lines], or the completion form [{code, oiid, status}]. */
	private static Object submitOrComplete(Req r) throws Exception {
		return r.data != null && r.data.optJSONArray(1) != null ? submit(r) : complete(r);
	}

	/**
	 * A new order: [{remark, payfunction, arrivetime, uid, price, status, tag, cityceeprice, discountamount, category,
	 * sid, name, addr, phone, transerprice, orderdistance}, [{sold_price, unit_price, name, unit, photo, commodity_id,
	 * amount, preferential}, ...]]. The lines must be the shop's menu at its prices, the shop's minimum reached, the fee
	 * the one for the distance, a coupon one the user holds for this amount, a wallet share one the wallet holds; a
	 * wallet-only order is paid at once. Reply mesg {"oiid"}; a refusal gives code FAIL and a reason in mesg.
	 */
	private static Object submit(Req r) throws Exception {
		JSONObject in = r.row();
		JSONArray lines = r.data.getJSONArray(1);
		String uid = in.optString("uid");
		JSONObject user = db().find("users", "id", uid);
		JSONObject shop = db().find("shops", "id", in.optString("sid"));
		if (user == null || shop == null) {
			return refuse("商家或用户不存在");
		}
		String pay = in.optString("payfunction");
		if (!pay.equals("1") && !pay.equals("2")) {
			return refuse("支付方式有误");
		}
		if (pay.equals("2") && !shop.optString("gatheringfunction").equals("2")) {
			return refuse("该商家暂未开通在线付款");
		}
		if (in.optString("name").trim().isEmpty() || in.optString("addr").trim().isEmpty()) {
			return refuse("请填写收货地址");
		}
		// The lines: each one of this shop's menu items, at its price, a whole number of them.
		JSONArray kept = new JSONArray();
		double items = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			JSONObject s = db().find("services", "id", l.optString("commodity_id"));
			int amount = (int) number(l.optString("amount"));
			double unit = number(l.optString("unit_price"));
			if (s == null || !s.optString("sid").equals(shop.optString("id")) || amount < 1
					|| String.valueOf(amount).length() != l.optString("amount").trim().length()
					|| Math.abs(unit - number(s.optString("standard_price"))) > 0.005) {
				return refuse("商品信息已变化，请重新下单");
			}
			JSONObject k = new JSONObject();
			k.put("name", s.optString("name"));
			k.put("amount", String.valueOf(amount));
			k.put("unit_price", s.optString("standard_price"));
			k.put("unit", s.optString("unit"));
			k.put("photo", s.optString("photo"));
			k.put("commodity_id", s.optString("id"));
			k.put("sold_price", money(unit * amount));
			kept.put(k);
			items += unit * amount;
		}
		if (kept.length() == 0) {
			return refuse("请选择服务项目");
		}
		// price is the items, or the items and the door fee (the cart adds it, a single product does not).
		double doorFee = number(shop.optString("takeawaypay"));
		double price = number(in.optString("price"));
		if (!(Math.abs(price - items) < 0.005 || Math.abs(price - items - doorFee) < 0.005)) {
			return refuse("订单金额有误");
		}
		if (items + doorFee < number(shop.optString("lessmoney")) - 0.005) {
			return refuse("起步额未满");
		}
		// The delivery fee: 2 元 per started km over 5 km (one decimal of km first), as the client works it out.
		double distance = number(in.optString("orderdistance"));
		double fee = number(in.optString("transerprice"));
		if (Double.isNaN(distance) || Double.isNaN(fee) || Math.abs(fee - deliveryFee(distance)) > 0.005) {
			return refuse("配送费有误");
		}
		long arrive = (long) number(in.optString("arrivetime"));
		if (arrive <= now()) {
			return refuse("请选择预约时间");
		}
		double discount = pay.equals("2") ? blankZero(in.optString("discountamount")) : 0;
		double share = pay.equals("2") ? blankZero(in.optString("cityceeprice")) : 0;
		double due = price + fee - discount;
		String tag = pay.equals("2") ? in.optString("tag") : "";
		if (Double.isNaN(discount) || Double.isNaN(share) || share < 0 || share > due + 0.005
				|| (pay.equals("2") && !tag.matches("[123]"))) {
			return refuse("支付金额有误");
		}
		if (share > balance(uid) + 0.005) {
			return refuse("钱包余额不足");
		}
		if (tag.equals("3") && Math.abs(share - due) > 0.005) {
			return refuse("钱包余额不足");
		}
		JSONObject coupon = null;
		if (discount > 0.005) {
			coupon = couponFor(uid, in.optString("category"), price, discount);
			if (coupon == null) {
				return refuse("优惠券不可用");
			}
		}

		JSONObject o = new JSONObject();
		String id = db().nextId("orders");
		o.put("id", id);
		o.put("kind", "order");
		o.put("ordercode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", Long.parseLong(id)));
		o.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		o.put("uid", uid);
		o.put("sid", shop.optString("id"));
		o.put("price", money(price));
		o.put("transerprice", money(fee));
		o.put("discountamount", money(discount));
		o.put("cityceeprice", money(share));
		o.put("coupon", coupon == null ? "" : coupon.optString("id"));
		o.put("cardcategory", coupon == null ? "" : in.optString("category"));
		o.put("payfunction", pay);
		o.put("tag", tag);
		o.put("alipaystatus", pay.equals("2") ? "0" : "");
		o.put("status", "0");
		o.put("remark", in.optString("remark"));
		o.put("addname", in.optString("name"));
		o.put("addr", in.optString("addr"));
		o.put("phone", in.optString("phone"));
		o.put("arrivetime", String.valueOf(arrive));
		o.put("cratetime", String.valueOf(now()));
		o.put("statustime", String.valueOf(now()));
		o.put("orderdistance", in.optString("orderdistance"));
		o.put("ordercommodity", kept.toString());
		if (coupon != null) {
			coupon.put("used", "1");
			coupon.put("balance", plain(number(coupon.optString("balance")) - discount));
		}
		db().insert("orders", o);
		if (tag.equals("3")) {
			markPaid(id);
		}
		return accepted(id);
	}

	/**
	 * The completion form {code, oiid, status}: "1" the order is done, "3" it is cancelled (an order paid online
	 * is refunded to the wallet; its coupon comes back). The code must be the order's.
	 */
	private static Object complete(Req r) throws Exception {
		JSONObject o = db().find("orders", "id", r.get("oiid"));
		String to = r.get("status");
		if (o == null || !o.optString("kind").equals("order")) {
			return refuse("订单不存在");
		}
		if (!o.optString("code").equals(r.get("code"))) {
			return refuse("订单验证码有误");
		}
		String now = o.optString("status");
		if (now.equals("1")) {
			return refuse("订单已经完成");
		}
		if (now.equals("3")) {
			return refuse("订单已经取消");
		}
		if (to.equals("1")) {
			if (o.optString("alipaystatus").equals("0")) {
				return refuse("订单尚未付款");
			}
		} else if (to.equals("3")) {
			if (o.optString("alipaystatus").equals("1")) {
				double paid = number(o.optString("price")) + number(o.optString("transerprice"))
						- number(o.optString("discountamount"));
				addWalletEntry(o.optString("uid"), paid, REFUND);
				o.put("alipaystatus", "2");
			}
			giveCouponBack(o);
		} else {
			return refuse("状态有误");
		}
		o.put("status", to);
		o.put("statustime", String.valueOf(now()));
		JSONObject reply = Reply.ok("true");
		reply.put("mesg", "");
		return reply;
	}

	// ---------------------------------------------------------------- orderDelivery opt 2, 5, 6

	/**
	 * orderDelivery opt 2: {oiid} one order or transfer; {uid, length, start_no, instatus "(0,1,2,3)"} the user's
	 * orders; {uid, length, start_no, status "5"} the user's routed transfers. Newest first; a page with nothing
	 * gives code FAIL, data "false".
	 */
	private static Object query(Req r) throws Exception {
		JSONObject in = r.row();
		if (in.has("oiid")) {
			JSONObject o = db().find("orders", "id", in.optString("oiid"));
			return o == null ? Reply.fail() : Reply.ok(new JSONArray().put(view(o)));
		}
		String wanted = in.has("instatus") ? in.optString("instatus").replaceAll("[()\\s]", "") : in.optString("status");
		List<String> states = new ArrayList<String>();
		Collections.addAll(states, wanted.split(","));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : db().findAll("orders", "uid", in.optString("uid"))) {
			if (states.contains(o.optString("status"))) {
				mine.add(o);
			}
		}
		Collections.reverse(mine);
		int start = (int) Math.max(0, blankZero(in.optString("start_no")));
		int length = (int) Math.max(1, blankZero(in.optString("length")));
		JSONArray page = new JSONArray();
		for (int i = start; i < mine.size() && i < start + length; i++) {
			page.put(view(mine.get(i)));
		}
		return page.length() == 0 ? Reply.fail() : Reply.ok(page);
	}

	/** An orders row as the client reads it (ServiceList), with its shop's and user's fields. */
	private static JSONObject view(JSONObject o) throws Exception {
		JSONObject v = new JSONObject();
		JSONArray names = o.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			v.put(names.getString(i), o.get(names.getString(i)));
		}
		v.remove("id");
		v.put("oiid", o.optString("id"));
		JSONObject shop = db().find("shops", "id", o.optString("sid"));
		JSONObject user = db().find("users", "id", o.optString("uid"));
		v.put("suid", shop == null ? "" : shop.optString("uid"));
		v.put("sname", shop == null ? "" : shop.optString("name"));
		v.put("tel", shop == null ? "" : shop.optString("tel"));
		v.put("tel2", shop == null ? "" : shop.optString("tel2"));
		v.put("tlogo", shop == null ? "" : shop.optString("tlogo"));
		v.put("category", shop == null ? "" : shop.optString("category"));
		v.put("sendtimeh", shop == null ? "0" : shop.optString("sendtimeh"));
		v.put("sendtimem", shop == null ? "0" : shop.optString("sendtimem"));
		v.put("uname", user == null ? "" : user.optString("uname"));
		// The contact number of the order, else the user's own.
		v.put("mphone", !o.optString("phone").isEmpty() || user == null ? o.optString("phone") : user.optString("mphone"));
		return v;
	}

	/** orderDelivery opt 5 {oiid}: a payment given up; the unpaid order or transfer goes, its coupon comes back. */
	private static Object delete(Req r) throws Exception {
		JSONObject o = db().find("orders", "id", r.get("oiid"));
		if (o == null || !o.optString("alipaystatus").equals("0")) {
			return Reply.fail();
		}
		giveCouponBack(o);
		db().delete("orders", "id", o.optString("id"));
		return Reply.ok("true");
	}

	/**
	 * orderDelivery opt 6 {remark, phone, addr, name, payfunction, sid, status "4", price, uid}: money paid to a shop
	 * that takes direct transfers; unpaid until the third party says so. Reply mesg {"oiid"}.
	 */
	private static Object transfer(Req r) throws Exception {
		JSONObject in = r.row();
		JSONObject user = db().find("users", "id", in.optString("uid"));
		JSONObject shop = db().find("shops", "id", in.optString("sid"));
		double price = number(in.optString("price"));
		if (user == null || shop == null) {
			return refuse("商家或用户不存在");
		}
		if (!shop.optString("downpay").equals("1")) {
			return refuse("商家未开通直接转账功能");
		}
		if (Double.isNaN(price) || price < 0.01) {
			return refuse("请输入金额");
		}
		JSONObject o = new JSONObject();
		String id = db().nextId("orders");
		o.put("id", id);
		o.put("kind", "transfer");
		o.put("ordercode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", Long.parseLong(id)));
		o.put("code", "");
		o.put("uid", user.optString("id"));
		o.put("sid", shop.optString("id"));
		o.put("price", money(price));
		o.put("transerprice", "0.00");
		o.put("discountamount", "0.00");
		o.put("cityceeprice", "0.00");
		o.put("coupon", "");
		o.put("payfunction", "2");
		o.put("tag", "3");
		o.put("alipaystatus", "0");
		o.put("status", "4");
		o.put("remark", in.optString("remark"));
		o.put("addname", in.optString("name"));
		o.put("addr", in.optString("addr"));
		o.put("phone", in.optString("phone"));
		o.put("arrivetime", String.valueOf(now()));
		o.put("cratetime", String.valueOf(now()));
		o.put("statustime", String.valueOf(now()));
		o.put("orderdistance", "0");
		o.put("ordercommodity", "[]");
		db().insert("orders", o);
		return accepted(id);
	}

	/** ccbrouting/ccbrout opt 2 {oiid}: a paid transfer is passed on to the shop's bank ("true"); else "false". */
	private static Object bankRouting(Req r) throws Exception {
		JSONObject o = db().find("orders", "id", r.get("oiid"));
		if (o == null || !o.optString("kind").equals("transfer") || !o.optString("alipaystatus").equals("1")) {
			return Reply.fail();
		}
		if (!o.optString("status").equals("5")) {
			o.put("status", "5");
			o.put("statustime", String.valueOf(now()));
		}
		return Reply.ok("true");
	}

	// ---------------------------------------------------------------- coupons

	/**
	 * gold/cardtickets opt 3 {uid, category, cash}: the user's coupons of that kind not yet spent that this amount
	 * reaches (and those with nothing left, which the client explains), each with cash = what it takes off.
	 */
	private static Object usableCoupons(Req r) throws Exception {
		double amount = number(r.get("cash"));
		JSONArray rows = new JSONArray();
		for (JSONObject c : db().findAll("coupons", "uid", r.get("uid"))) {
			if (c.optString("used").equals("1") || !c.optString("category").equals(r.get("category"))) {
				continue;
			}
			double cash = couponValue(c, amount);
			if (cash <= 0 && !c.optString("balance").isEmpty()) {
				continue;
			}
			JSONObject o = new JSONObject();
			for (String k : new String[] { "id", "uid", "name", "fprice", "sprice", "tag", "category", "photo", "balance",
					"desc" }) {
				o.put(k, c.optString(k));
			}
			o.put("cash", plain(cash));
			rows.put(o);
		}
		return rows.length() == 0 ? Reply.fail() : Reply.ok(rows);
	}

	/** What the coupon takes off an amount: sprice per full fprice (tag "1") or once, no more than its balance. */
	private static double couponValue(JSONObject c, double amount) {
		double f = number(c.optString("fprice"));
		double s = number(c.optString("sprice"));
		double left = blankZero(c.optString("balance"));
		if (Double.isNaN(amount) || Double.isNaN(f) || Double.isNaN(s) || Double.isNaN(left) || amount < f) {
			return 0;
		}
		double v = c.optString("tag").equals("1") && f > 0 ? Math.floor(amount / f + 1e-9) * s : s;
		return Math.max(0, Math.min(v, left));
	}

	/** An unspent coupon of the user and kind that takes exactly that discount off the price, or null. */
	private static JSONObject couponFor(String uid, String category, double price, double discount) {
		for (JSONObject c : db().findAll("coupons", "uid", uid)) {
			if (!c.optString("used").equals("1") && c.optString("category").equals(category)
					&& Math.abs(couponValue(c, price) - discount) < 0.005) {
				return c;
			}
		}
		return null;
	}

	private static void giveCouponBack(JSONObject o) throws Exception {
		JSONObject c = o.optString("coupon").isEmpty() ? null : db().find("coupons", "id", o.optString("coupon"));
		if (c != null) {
			c.put("used", "0");
			c.put("balance", plain(blankZero(c.optString("balance")) + number(o.optString("discountamount"))));
			o.put("coupon", "");
		}
	}

	// ---------------------------------------------------------------- payment pages (billing stand-ins)

	/** upaycitycee/upay opt 1 {oiid, ip}: the address of the UnionPay page of that order or transfer. */
	private static Object unionPayUrl(Req r) throws Exception {
		JSONObject o = db().find("orders", "id", r.get("oiid"));
		if (o == null) {
			return Reply.fail();
		}
		JSONObject sin = new JSONObject();
		sin.put("data", new JSONArray().put(new JSONObject().put("oiid", o.optString("id"))));
		sin.put("uid", "app");
		sin.put("opt_code", "1");
		sin.put("token", r.token);
		return Reply.ok("http://" + (r.host.isEmpty() ? "api.shop.example" : r.host)
				+ "/index.php?c=upaycitycee&m=page&sin_code=" + URLEncoder.encode(sin.toString(), "UTF-8"));
	}

	/** The UnionPay page (stand-in): says "订单支付成功" only for a paid row. */
	private static Object unionPayPage(Req r) throws Exception {
		JSONObject o = db().find("orders", "id", r.get("oiid"));
		if (o == null) {
			return page("银联支付", "<p>订单不存在</p>");
		}
		if (o.optString("alipaystatus").equals("1")) {
			return page("银联支付", "<p>订单支付成功</p><p>订单号 " + o.optString("ordercode") + "</p>");
		}
		return page("银联支付", "<p>订单号 " + o.optString("ordercode") + "</p><p>应付 ￥" + due(o)
				+ "</p><p>尚未付款：本页为支付演示页，不收取任何款项。</p>");
	}

	/** The Alipay page (stand-in) of {oiid, price}: says "成功付款" only for a paid row. */
	private static Object alipayPage(Req r) throws Exception {
		JSONObject o = db().find("orders", "id", r.get("oiid"));
		if (o == null) {
			return page("支付宝", "<p>订单不存在</p>");
		}
		if (o.optString("alipaystatus").equals("1")) {
			return page("支付宝", "<p>成功付款</p><p>订单号 " + o.optString("ordercode") + "</p>");
		}
		return page("支付宝", "<p>订单号 " + o.optString("ordercode") + "</p><p>应付 ￥" + r.get("price")
				+ "</p><p>尚未付款：本页为支付演示页，不收取任何款项。</p>");
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	/** What is still to pay by the third party: the total less coupon and wallet share. */
	private static String due(JSONObject o) {
		return money(number(o.optString("price")) + number(o.optString("transerprice"))
				- number(o.optString("discountamount")) - number(o.optString("cityceeprice")));
	}

	// ---------------------------------------------------------------- helpers

	/** The delivery fee for a distance in metres: 2 per started km over 5 km, km first cut to one decimal. */
	private static double deliveryFee(double metres) {
		if (metres <= 5000) {
			return 0;
		}
		// Like the client's DecimalFormat("#.0"): the exact value, half-even.
		double km = new BigDecimal((metres - 5000) / 1000.0).setScale(1, RoundingMode.HALF_EVEN).doubleValue();
		return 2.0 * Math.ceil(km);
	}

	private static JSONObject accepted(String oiid) throws Exception {
		JSONObject reply = Reply.ok("true");
		reply.put("mesg", new JSONObject().put("oiid", oiid));
		return reply;
	}

	private static JSONObject refuse(String why) throws Exception {
		System.out.println("[api replacement] order refused: " + why);
		JSONObject reply = Reply.fail();
		reply.put("mesg", why);
		return reply;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** A number where blank means 0. */
	private static double blankZero(String s) {
		return s == null || s.trim().isEmpty() ? 0 : number(s);
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** 10 as "10", 12.5 as "12.50". */
	private static String plain(double v) {
		return Math.abs(v - Math.rint(v)) < 0.005 ? String.valueOf((long) Math.rint(v)) : money(v);
	}
}
