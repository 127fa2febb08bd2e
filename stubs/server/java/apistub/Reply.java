// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import org.json.JSONException;
import org.json.JSONObject;

/** The reply shapes the client reads: {"code":..,"data":..[,"mesg":..]}, code as a string. */
final class Reply {
	static final String OK = "00040101";
	static final String FAIL = "00040102";

	private Reply() {
	}

	static JSONObject of(String code, Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("data", data);
		return o;
	}

	/** Success with data (a string, JSONArray or JSONObject). */
	static JSONObject ok(Object data) throws JSONException {
		return of(OK, data);
	}

	/** Failure: data is the string "false", which every caller reads as failure. */
	static JSONObject fail() throws JSONException {
		return of(FAIL, "false");
	}

	/** "true"/"false" with the matching code. */
	static JSONObject bool(boolean b) throws JSONException {
		return b ? ok("true") : fail();
	}
}
