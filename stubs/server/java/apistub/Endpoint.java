// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

/**
 * One API action, chosen by c and m (the area class looks at opt_code itself).
 * Returns the reply body: a String as it is, or a JSONObject as its text.
 */
interface Endpoint {
	Object handle(Req r) throws Exception;
}
