// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's state: named tables (JSONArrays of row objects) and a "config" object, loaded
 * from seed.json. Row values are kept as text; ids are numeric text.
 */
final class Store {
	private final JSONObject tables;
	private final JSONObject config;

	Store(JSONObject seed) throws JSONException {
		tables = new JSONObject();
		JSONObject cfg = seed.optJSONObject("config");
		config = cfg == null ? new JSONObject() : cfg;
		JSONArray names = seed.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			String name = names.getString(i);
			JSONArray t = seed.optJSONArray(name);
			if (t != null) {
				tables.put(name, t);
			}
		}
	}

	/** A config value from the seed ("" when absent). */
	String config(String key) {
		return config.optString(key, "");
	}

	/** The table of that name, made empty if the seed has none. */
	JSONArray table(String name) {
		JSONArray t = tables.optJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			try {
				tables.put(name, t);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return t;
	}

	/** Every row of the table whose key equals value (as text). */
	List<JSONObject> findAll(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (row != null && value != null && value.equals(row.optString(key, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row whose key equals value, or null. */
	JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = findAll(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** All rows of the table. */
	List<JSONObject> rows(String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			if (t.optJSONObject(i) != null) {
				rows.add(t.optJSONObject(i));
			}
		}
		return rows;
	}

	/** One more than the largest numeric id in the table. */
	String nextId(String table) {
		long max = 0;
		for (JSONObject row : rows(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.optString("id", "0")));
			} catch (NumberFormatException e) {
				// a non-numeric id does not count
			}
		}
		return String.valueOf(max + 1);
	}

	/** Adds the row, giving it the next id when it has none; returns it. */
	JSONObject insert(String table, JSONObject row) throws JSONException {
		if (!row.has("id")) {
			row.put("id", nextId(table));
		}
		table(table).put(row);
		return row;
	}

	/** Copies every key of changes into the row; returns it. */
	JSONObject update(JSONObject row, JSONObject changes) throws JSONException {
		JSONArray names = changes.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			String k = names.getString(i);
			row.put(k, changes.get(k));
		}
		return row;
	}

	/** Removes the rows whose key equals value; returns how many. */
	int delete(String table, String key, String value) {
		JSONArray t = table(table);
		int n = 0;
		for (int i = t.length() - 1; i >= 0; i--) {
			JSONObject row = t.optJSONObject(i);
			if (row != null && value != null && value.equals(row.optString(key, null))) {
				t.remove(i);
				n++;
			}
		}
		return n;
	}

	/** The full URL of an image served under /Temp/Upload/ (config imageBase + name). */
	String imageUrl(String file) {
		return config("imageBase") + file;
	}
}
