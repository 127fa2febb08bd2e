// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

/** Order records: will hold order lists and completion, payment records, bank routing and shop comments. */
final class OrderRecords {

	private OrderRecords() {
	}

	static void register(Map<String, Endpoint> routes) {
		// no routes yet
	}
}
