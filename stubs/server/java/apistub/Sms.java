// Part of the API replacement (stubs/): the server that stands in for the app's HTTP API in tests and the start.
package apistub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SMS gateway: makes a 6-digit code per phone, prints it on the console
 * and keeps it, so that a test (or a person at the console) can type it in.
 */
public final class Sms {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Set<String> VERIFIED = new HashSet<String>();

	private Sms() {
	}

	/** The last code sent to that phone and not yet used, or null. */
	public static synchronized String lastCode(String phone) {
		return CODES.get(phone);
	}

	/** Makes and "sends" a new code for the phone. */
	static synchronized String send(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(phone, code);
		System.out.println("[SMS gateway stand-in] code for " + phone + ": " + code);
		return code;
	}

	/** True when the code is the one sent to that phone; a matching code is used up. */
	static synchronized boolean use(String phone, String code) {
		String sent = CODES.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		CODES.remove(phone);
		return true;
	}

	/** Records that the phone passed a code check for a later step (password reset). */
	static synchronized void markVerified(String phone) {
		VERIFIED.add(phone);
	}

	/** True once after markVerified for that phone. */
	static synchronized boolean takeVerified(String phone) {
		return VERIFIED.remove(phone);
	}

	static synchronized void reset() {
		CODES.clear();
		VERIFIED.clear();
	}
}
