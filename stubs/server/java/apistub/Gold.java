// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

/** Gold: will hold gold tasks, the gold mall, gold orders, the coupon list, recharge codes. */
final class Gold {

	private Gold() {
	}

	static void register(Map<String, Endpoint> routes) {
		// no routes yet
	}
}
