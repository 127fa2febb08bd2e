// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rewards: shops that users recommend, with their photos (table "recommends"), and the activities tab
 * (table "activities").
 *
 * A recommends row: id, uid (the user who recommended), name, tel1 (the shop's name and phone), type,
 * status ("0" rejected, "1" approved, "2" waiting for review, "3" draft), uptime (epoch s), photo1..photo3
 * (the uploaded file names). The photo bytes are kept in memory with the row.
 * An activities row: id, adver_name, url (its web page), type ("4" = links in the page lead to
 * registration), photo (file under /Temp/Upload/).
 */
public final class Rewards {
	/** The uploaded photos of each recommends row, by part name; dropped with the row's store. */
	private static final Map<JSONObject, Map<String, Req.Upload>> PHOTOS = Collections
			.synchronizedMap(new WeakHashMap<JSONObject, Map<String, Req.Upload>>());

	private Rewards() {
	}

	static void register(Map<String, Endpoint> routes) {
		routes.put("recommend/setshoprec", Rewards::addRecommend);
		routes.put("recommend/shoprec", Rewards::recommends);
		routes.put("advertising/appact", Rewards::activities);
	}

	/** For tests: the bytes of a photo part ("photo1".."photo3") of the user's newest recommendation of that shop phone. */
	public static byte[] photo(String uid, String tel1, String part) {
		JSONObject found = null;
		for (JSONObject row : ApiServer.store().findAll("recommends", "uid", uid)) {
			if (row.optString("tel1").equals(tel1)) {
				found = row;
			}
		}
		Map<String, Req.Upload> photos = found == null ? null : PHOTOS.get(found);
		Req.Upload up = photos == null ? null : photos.get(part);
		return up == null ? null : up.bytes;
	}

	/** A JPEG or PNG file by its first bytes. */
	private static boolean isImage(Req.Upload up) {
		byte[] b = up == null ? null : up.bytes;
		if (b == null || b.length < 4) {
			return false;
		}
		boolean jpeg = (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		boolean png = (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
		return jpeg || png;
	}

	/**
	 * recommend/setshoprec opt 1 {uid, type, status, tel1, name} + multipart files photo1, photo2 (required) and photo3:
	 * a new recommendation waiting for review. Refused (data "false") for an unknown user, a blank name or phone, a
	 * missing or non-image required photo, or a shop phone already recommended and not rejected.
	 */
	private static Object addRecommend(Req r) throws Exception {
		if (!r.opt("1")) {
			return null;
		}
		Store db = ApiServer.store();
		String uid = r.get("uid");
		String name = r.get("name").trim();
		String tel = r.get("tel1").trim();
		if (db.find("users", "id", uid) == null || name.isEmpty() || tel.isEmpty()
				|| !isImage(r.files.get("photo1")) || !isImage(r.files.get("photo2"))
				|| (r.files.containsKey("photo3") && !isImage(r.files.get("photo3")))) {
			return Reply.fail();
		}
		for (JSONObject old : db.findAll("recommends", "tel1", tel)) {
			if (!old.optString("status").equals("0")) {
				return Reply.fail();
			}
		}
		JSONObject row = new JSONObject();
		row.put("uid", uid);
		row.put("name", name);
		row.put("tel1", tel);
		row.put("type", r.get("type"));
		row.put("status", "2");
		row.put("uptime", String.valueOf(System.currentTimeMillis() / 1000));
		Map<String, Req.Upload> photos = new HashMap<String, Req.Upload>();
		for (String part : new String[] { "photo1", "photo2", "photo3" }) {
			Req.Upload up = r.files.get(part);
			if (up != null) {
				row.put(part, up.filename);
				photos.put(part, up);
			}
		}
		db.insert("recommends", row);
		PHOTOS.put(row, photos);
		return Reply.ok(true);
	}

	/**
	 * recommend/shoprec opt 2 {uid, start_no, length, status "(0,1,2)"}: a page of the user's recommendations in those
	 * states, newest first, each {id, name, tel1, uptime, status}. An empty page is refused (data "false").
	 */
	private static Object recommends(Req r) throws Exception {
		if (!r.opt("2")) {
			return null;
		}
		Set<String> states = new HashSet<String>();
		for (String s : r.get("status").replace("(", "").replace(")", "").split(",")) {
			if (!s.trim().isEmpty()) {
				states.add(s.trim());
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : ApiServer.store().findAll("recommends", "uid", r.get("uid"))) {
			if (states.contains(row.optString("status"))) {
				rows.add(row);
			}
		}
		Collections.sort(rows, (a, b) -> {
			int c = Long.compare(b.optLong("uptime", 0), a.optLong("uptime", 0));
			return c != 0 ? c : Long.compare(b.optLong("id", 0), a.optLong("id", 0));
		});
		int start = Math.max(0, r.row().optInt("start_no", 0));
		int length = Math.max(0, r.row().optInt("length", 10));
		JSONArray data = new JSONArray();
		for (int i = start; i < rows.size() && i < start + length; i++) {
			JSONObject row = rows.get(i);
			JSONObject o = new JSONObject();
			for (String k : new String[] { "id", "name", "tel1", "uptime", "status" }) {
				o.put(k, row.optString(k));
			}
			data.put(o);
		}
		return data.length() == 0 ? Reply.fail() : Reply.ok(data);
	}

	/** advertising/appact opt 2 (no data): every activity {id, adver_name, url, type, photo (file name)}. */
	private static Object activities(Req r) throws Exception {
		if (!r.opt("2")) {
			return null;
		}
		JSONArray data = new JSONArray();
		for (JSONObject a : ApiServer.store().rows("activities")) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "id", "adver_name", "url", "type", "photo" }) {
				o.put(k, a.optString(k));
			}
			data.put(o);
		}
		return Reply.ok(data);
	}
}
