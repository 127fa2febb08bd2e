// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** One index.php request: the URL's c and m, and what the sin_code form field carried. */
final class Req {

	/** A file part of a multipart post. */
	static final class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	String host = "";
	String c = "";
	String m = "";
	/** sin_code.opt_code ("" when absent). */
	String opt = "";
	/** sin_code.data, or null when the client sent no "data" key. */
	JSONArray data;
	String token = "";
	String httpDate = "";
	/** URL query parameters. */
	final Map<String, String> query = new HashMap<String, String>();
	/** Form text fields (urlencoded or multipart). */
	final Map<String, String> form = new HashMap<String, String>();
	/** Multipart file parts by part name. */
	final Map<String, Upload> files = new HashMap<String, Upload>();

	/** The first row of data, or an empty object. */
	JSONObject row() {
		JSONObject o = data == null ? null : data.optJSONObject(0);
		return o == null ? new JSONObject() : o;
	}

	/** A key of the first row as text ("" when absent). */
	String get(String key) {
		return row().optString(key, "");
	}

	/** opt_code equals one of the given values. */
	boolean opt(String... values) {
		for (String v : values) {
			if (v.equals(opt)) {
				return true;
			}
		}
		return false;
	}
}
