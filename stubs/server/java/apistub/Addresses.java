// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

/** Addresses: will hold the address book, favourites (collections) and comments. */
final class Addresses {

	private Addresses() {
	}

	static void register(Map<String, Endpoint> routes) {
		// no routes yet
	}
}
