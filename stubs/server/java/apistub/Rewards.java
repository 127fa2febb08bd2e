// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.util.Map;

/** Rewards: will hold recommendations, honor exchanges, selrecdata, activities (advertising/appact). */
final class Rewards {

	private Rewards() {
	}

	static void register(Map<String, Endpoint> routes) {
		// no routes yet
	}
}
