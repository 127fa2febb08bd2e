// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

/** Shops: will hold nearby shops, shop info, menus, hot products, shop visits. */
final class Shops {

	private Shops() {
	}

	static void register(Map<String, Endpoint> routes) {
		// no routes yet
	}
}
