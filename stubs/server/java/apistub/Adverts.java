// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adverts (table "adverts"): the first page's slider. A row: id, province, city, district
 * ("" = the whole city), type ("0" url is a shop uid, "1" url is an in-app keyword, "2" url is a
 * web page), photo (file under /Temp/Upload/), url.
 */
final class Adverts {

	private Adverts() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("advertising/firstadver", Adverts::firstAdver);
	}

	/** "江苏省" and "江苏" name the same province (the app stores names without the last char). */
	private static String area(String s) {
		s = s.trim();
		if (s.length() > 1 && (s.endsWith("省") || s.endsWith("市"))) {
			return s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * advertising/firstadver {province, city, district, app, tag}: the district's adverts, else the
	 * city-wide ones, each {type, photo (full URL), url}. A place with neither gets the nationwide ones (no city).
	 */
	private static Object firstAdver(Req r) throws Exception {
		Store db = ApiServer.store();
		String province = area(r.get("province"));
		String city = area(r.get("city"));
		String district = r.get("district").trim();
		List<JSONObject> inDistrict = new ArrayList<JSONObject>();
		List<JSONObject> cityWide = new ArrayList<JSONObject>();
		List<JSONObject> nationwide = new ArrayList<JSONObject>();
		for (JSONObject a : db.rows("adverts")) {
			if (a.optString("city").isEmpty()) {
				nationwide.add(a);
				continue;
			}
			if (city.isEmpty() || !area(a.optString("city")).equals(city)
					|| (!province.isEmpty() && !area(a.optString("province")).equals(province))) {
				continue;
			}
			String d = a.optString("district");
			if (d.isEmpty()) {
				cityWide.add(a);
			} else if (d.equals(district)) {
				inDistrict.add(a);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject a : !inDistrict.isEmpty() ? inDistrict : !cityWide.isEmpty() ? cityWide : nationwide) {
			JSONObject o = new JSONObject();
			o.put("type", a.optString("type"));
			o.put("photo", db.imageUrl(a.optString("photo")));
			o.put("url", a.optString("url"));
			data.put(o);
		}
		return Reply.ok(data);
	}
}
