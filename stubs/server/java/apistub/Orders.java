// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

/** Orders: will hold service orders, payments, wallet blotters, coupon use, bank routing, payment pages. */
final class Orders {

	private Orders() {
	}

	static void register(Map<String, Endpoint> routes) {
		// no routes yet
	}
}
