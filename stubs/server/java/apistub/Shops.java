// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shops (table "shops") and their menus (table "services"): the nearby list, a shop's record, its
 * menu, hot products near a place, and shop / product visit counts.
 *
 * A shops row: id (the shop id, "sid" elsewhere), uid (the shop's account uid, what a shop page is
 * opened with), name, category ("1".."7", "49".."52"), detail_addr, map_x (longitude), map_y
 * (latitude), hour_start, minute_start, hour_stop, minute_stop (24 h, numeric text), week_start,
 * week_stop ("6" = Monday to Sunday), radius (m), lessmoney (minimum order), takeawaypay (delivery
 * fee), sendtimeh, sendtimem (lead time), tel, tel2, synopsis, seo_tag, operate ("0" direct sale,
 * "1" joined, "2" granted), onlineorder, gatheringfunction ("2" = orders online), downpay ("1" =
 * direct transfer), tlogo (logo file, "" = the category's picture), nice (comment score), count
 * (visits), title, icontent, uptime (the shop notice), introduction.
 *
 * A services row: id (web_id), sid (shop id), cname (menu category), name, standard_price,
 * disa_price (the price before discount), unit, content, photo (file), visitcount.
 */
final class Shops {

	/** Shops farther than this from the asking place are not "nearby" (m). */
	private static final double NEAR = 10000;
	/** How many hot products a place gets. */
	private static final int HOT_COUNT = 12;
	private static final double EARTH_RADIUS = 6378137;

	private Shops() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("htmlshow/getaroundinfo", Shops::aroundInfo);
		routes.put("htmlshow/manaservice/2", Shops::hotProducts);
		routes.put("htmlshow/manaservice/1", Shops::productVisit);
		routes.put("webshop/getshopinfo", Shops::shopInfo);
		routes.put("webshop/servicebasicinfo", Shops::menu);
		routes.put("webshop/shoptimes", Shops::shopVisit);
	}

	private static Store db() {
		return ApiServer.store();
	}

	/** Great-circle distance in metres. */
	static double metres(double latA, double lngA, double latB, double lngB) {
		double a = Math.toRadians(latA) - Math.toRadians(latB);
		double b = Math.toRadians(lngA) - Math.toRadians(lngB);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB)) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Metres from (lat, lng) to the shop, or NaN when either place is unknown. */
	private static double distance(JSONObject shop, double lat, double lng) {
		return metres(lat, lng, number(shop.optString("map_y")), number(shop.optString("map_x")));
	}

	/** A shop's collectors (table "collections", rows {uid, sid}). */
	private static int collectors(JSONObject shop) {
		return db().findAll("collections", "sid", shop.optString("id")).size();
	}

	/** The shop's menu, in table order. */
	private static List<JSONObject> services(JSONObject shop) {
		return db().findAll("services", "sid", shop.optString("id"));
	}

	/** The key in the shop's name, tags, description, or a menu item's name or category. */
	private static boolean matches(JSONObject shop, String key) {
		if (key.isEmpty()) {
			return true;
		}
		for (String k : new String[] { "name", "seo_tag", "synopsis" }) {
			if (shop.optString(k).contains(key)) {
				return true;
			}
		}
		for (JSONObject s : services(shop)) {
			if (s.optString("name").contains(key) || s.optString("cname").contains(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * htmlshow/getaroundinfo opt 1 {[category], [key], [favorablecomment:"1"], [collection:"1"], city,
	 * length, start_no, y (latitude), x (longitude)}: the shops within NEAR of (y, x) that fit, nearest
	 * first, or best comment score first (favorablecomment), or most collected first (collection);
	 * then the page start_no .. start_no+length. Each row is a NearShopInfo: ints as numbers,
	 * distance in whole metres.
	 */
	private static Object aroundInfo(Req r) throws Exception {
		final double lat = number(r.get("y"));
		final double lng = number(r.get("x"));
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			return Reply.fail();
		}
		String category = r.get("category");
		String key = r.get("key").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : db().rows("shops")) {
			double d = distance(shop, lat, lng);
			if (!(d <= NEAR) || (!category.isEmpty() && !category.equals(shop.optString("category")))
					|| !matches(shop, key)) {
				continue;
			}
			found.add(shop);
		}
		Comparator<JSONObject> nearest = new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		};
		Comparator<JSONObject> order = nearest;
		if (r.get("favorablecomment").equals("1")) {
			order = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = Double.compare(number(b.optString("nice", "0")), number(a.optString("nice", "0")));
					return c != 0 ? c : nearest.compare(a, b);
				}
			};
		} else if (r.get("collection").equals("1")) {
			order = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = Integer.compare(collectors(b), collectors(a));
					return c != 0 ? c : nearest.compare(a, b);
				}
			};
		}
		Collections.sort(found, order);
		int start = Math.max(0, r.row().optInt("start_no", 0));
		int length = r.row().optInt("length", 10);
		if (length <= 0) {
			length = 10;
		}
		JSONArray data = new JSONArray();
		for (int i = start; i < found.size() && i < start + length; i++) {
			JSONObject shop = found.get(i);
			JSONObject o = new JSONObject();
			o.put("sid", shop.optInt("id"));
			o.put("uid", shop.optInt("uid"));
			o.put("web_name", shop.optString("name"));
			o.put("category", shop.optInt("category"));
			o.put("operate", shop.optInt("operate"));
			o.put("number", shop.optInt("count"));
			o.put("hour_start", shop.optInt("hour_start"));
			o.put("minute_start", shop.optInt("minute_start"));
			o.put("hour_stop", shop.optInt("hour_stop"));
			o.put("minute_stop", shop.optInt("minute_stop"));
			o.put("distance", (int) Math.round(distance(shop, lat, lng)));
			o.put("lessmoney", shop.optString("lessmoney", "0"));
			o.put("takeawaypay", shop.optString("takeawaypay", "0"));
			o.put("tlogo", shop.optString("tlogo"));
			data.put(o);
		}
		return Reply.ok(data);
	}

	/** The ShopInfo keys sent as they are stored ("" when absent, never null). */
	private static final String[] SHOP_KEYS = { "id", "detail_addr", "category", "synopsis", "tel", "tel2", "seo_tag",
			"hour_start", "hour_stop", "week_start", "week_stop", "minute_start", "minute_stop", "radius",
			"takeawaypay", "lessmoney", "map_x", "map_y", "operate", "count", "name", "sendtimeh", "sendtimem",
			"onlineorder", "gatheringfunction", "tlogo", "nice", "icontent", "uptime", "title", "downpay",
			"introduction" };

	/**
	 * webshop/getshopinfo opt 3 {uid (the shop's account uid), auid (the user's id or "")}: data is
	 * an array of one ShopInfo, with collection (the shop's collectors) and coll (1 when auid has
	 * collected it). An unknown shop gets an empty array (the client caches data before the code).
	 */
	private static Object shopInfo(Req r) throws Exception {
		JSONObject shop = r.get("uid").isEmpty() ? null : db().find("shops", "uid", r.get("uid"));
		if (shop == null) {
			return Reply.of(Reply.FAIL, new JSONArray());
		}
		JSONObject o = new JSONObject();
		for (String k : SHOP_KEYS) {
			o.put(k, shop.optString(k));
		}
		o.put("collection", String.valueOf(collectors(shop)));
		int mine = 0;
		if (!r.get("auid").isEmpty()) {
			for (JSONObject c : db().findAll("collections", "sid", shop.optString("id"))) {
				if (c.optString("uid").equals(r.get("auid"))) {
					mine++;
				}
			}
		}
		o.put("coll", String.valueOf(mine));
		return Reply.ok(new JSONArray().put(o));
	}

	/** webshop/servicebasicinfo opt 2 {uid (the shop's account uid)}: the shop's menu as ServiceInfor rows. */
	private static Object menu(Req r) throws Exception {
		JSONObject shop = r.get("uid").isEmpty() ? null : db().find("shops", "uid", r.get("uid"));
		List<JSONObject> items = shop == null ? new ArrayList<JSONObject>() : services(shop);
		if (items.isEmpty()) {
			return Reply.fail();
		}
		JSONArray data = new JSONArray();
		for (JSONObject s : items) {
			JSONObject o = new JSONObject();
			o.put("web_id", s.optString("id"));
			for (String k : new String[] { "cname", "name", "standard_price", "disa_price", "content", "photo", "unit" }) {
				o.put(k, s.optString(k));
			}
			data.put(o);
		}
		return Reply.ok(data);
	}

	/**
	 * htmlshow/manaservice opt 2 {x (longitude), y (latitude)}: the most visited products of the shops
	 * within NEAR, each a Hot row (the product with its shop's terms).
	 */
	private static Object hotProducts(Req r) throws Exception {
		double lat = number(r.get("y"));
		double lng = number(r.get("x"));
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			return Reply.fail();
		}
		List<JSONObject[]> found = new ArrayList<JSONObject[]>();
		for (JSONObject shop : db().rows("shops")) {
			if (!(distance(shop, lat, lng) <= NEAR)) {
				continue;
			}
			for (JSONObject s : services(shop)) {
				found.add(new JSONObject[] { s, shop });
			}
		}
		Collections.sort(found, new Comparator<JSONObject[]>() {
			public int compare(JSONObject[] a, JSONObject[] b) {
				return Integer.compare(b[0].optInt("visitcount"), a[0].optInt("visitcount"));
			}
		});
		JSONArray data = new JSONArray();
		for (int i = 0; i < found.size() && i < HOT_COUNT; i++) {
			JSONObject s = found.get(i)[0];
			JSONObject shop = found.get(i)[1];
			JSONObject o = new JSONObject();
			o.put("web_id", s.optString("id"));
			o.put("name", s.optString("name"));
			o.put("unit", s.optString("unit"));
			o.put("price", s.optString("standard_price"));
			o.put("disa_price", s.optString("disa_price"));
			o.put("visitcount", s.optString("visitcount", "0"));
			o.put("content", s.optString("content"));
			o.put("photo", s.optString("photo"));
			o.put("shop_name", shop.optString("name"));
			o.put("mapx", shop.optString("map_x"));
			o.put("mapy", shop.optString("map_y"));
			for (String k : new String[] { "radius", "sendtimeh", "sendtimem", "lessmoney", "takeawaypay", "synopsis",
					"category", "uid", "gatheringfunction", "tlogo", "tel" }) {
				o.put(k, shop.optString(k));
			}
			o.put("sid", shop.optString("id"));
			data.put(o);
		}
		return Reply.ok(data);
	}

	/** htmlshow/manaservice opt 1 {sid, web_id}: one more visit of that product of that shop. */
	private static Object productVisit(Req r) throws Exception {
		JSONObject s = db().find("services", "id", r.get("web_id"));
		if (s == null || !s.optString("sid").equals(r.get("sid"))) {
			return Reply.fail();
		}
		s.put("visitcount", String.valueOf(s.optInt("visitcount") + 1));
		return Reply.ok("true");
	}

	/** webshop/shoptimes opt 1 {sid}: one more visit of the shop. */
	private static Object shopVisit(Req r) throws Exception {
		JSONObject shop = db().find("shops", "id", r.get("sid"));
		if (shop == null) {
			return Reply.fail();
		}
		shop.put("count", String.valueOf(shop.optInt("count") + 1));
		return Reply.ok("true");
	}
}
