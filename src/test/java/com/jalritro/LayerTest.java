/*
 * Calls the app's business and data classes directly, as the screens do, against the API
 * replacement that setUp starts. The tests cover registration with a text-message code, login,
 * adverts by place, a refused token and many requests made at once. No screen is opened: replies
 * are read as the JSON strings or entity lists that the classes return.
 */
package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.AdvBllImpl;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.entity.Address;
import com.jalritro.entity.Adv;
import com.jalritro.service.JsonService;

import apistub.Sms;

/** The data layer as the screens call it, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class LayerTest {

	/**
	 * JUnit creates the test class anew for each test, so each test gets its own instance.
	 */
	private final UserBll users = new UserBllImpl();

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		// An empty string is what sendSMS returns on success; the code that was sent is then read
		// from the stub's record.
		assertEquals("", users.sendSMS("13900000009", "register", ""));
		String code = Sms.lastCode("13900000009");
		assertNotNull(code);
		assertTrue(users.registerUser("newbie", "secret1", "13900000009", code));

		// loginUser returns a JSON array in which element 1 is the user name and element 2 the
		// phone.
		JSONArray user = new JSONArray(users.loginUser("13900000009", "secret1", "", "", "", ""));
		assertEquals("newbie", user.getString(1));
		assertEquals("13900000009", user.getString(2));
	}

	@Test
	public void registerRefusesAWrongCodeAndATakenPhone() throws Exception {
		users.sendSMS("13900000008", "register", "");
		String code = Sms.lastCode("13900000008");
		// Picks a six-digit code that is sure to differ from the one sent.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertFalse(users.registerUser("other", "secret1", "13900000008", wrong));
		// the seed's user "test" holds 13800000001: no code is sent for it
		assertEquals("false", users.sendSMS("13800000001", "register", ""));
	}

	@Test
	public void logInWithAWrongPasswordIsRefused() throws Exception {
		String reply = users.loginUser("test", "wrong", "", "", "", "");
		// the refusal carries the splash image under "10", as the splash screen reads it
		assertTrue(new JSONObject(reply).getString("10").endsWith("/Temp/Upload/splash.png"));
		// A correct login returns an array whose first element is 1, unlike the object that a
		// refusal returns.
		assertEquals("1", new JSONArray(users.loginUser("test", "123456", "", "", "", "")).getString(0));
	}

	@Test
	public void advertsOfThePlaceElseNationwide() throws Exception {
		List<Adv> advs = new AdvBllImpl().getAdv("江苏", "苏州", "工业园区", "0");
		assertEquals(3, advs.size());
		assertEquals("0", advs.get(0).getType());
		assertTrue(advs.get(0).getPhoto().startsWith("http://"));
		// Empty province, city and district give only the adverts that are not tied to a place:
		// two, against three for the place.
		assertEquals(2, new AdvBllImpl().getAdv("", "", "", "0").size());
	}

	@Test
	public void aTokenTheServerRefusesFailsTheCallWithItsCode() throws Exception {
		// The stub refuses tokens while this property is set. The finally block clears it even
		// when the assertion fails, so later calls and tests get their tokens.
		System.setProperty("apistub.refuseTokens", "true");
		try {
			JsonService.getInstance().queryToken();
			fail("a refused token came back as an answer");
		} catch (Exception e) {
			assertEquals("token refused: 01010102", e.getMessage());
		} finally {
			System.clearProperty("apistub.refuseTokens");
		}
		// Once the property is cleared, the token is accepted and the reply map carries the other
		// code.
		assertEquals("01010101", JsonService.getInstance().queryToken().get("code"));
	}

	/** Requests made at once (screens' tasks and threads) each go out with their own fields and get their own answer. */
	@Test
	public void requestsAtOnceEachGetTheirOwnAnswer() throws Exception {
		// 200 requests spread over 8 threads, so many of them overlap.
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<List<Address>>> answers = new ArrayList<Future<List<Address>>>();
		for (int i = 0; i < 200; i++) {
			// An even i gives uid 1 and an odd i gives uid 2; for example, i = 5 gives 1 + 1 = 2.
			String uid = String.valueOf(1 + i % 2);
			answers.add(threads.submit(() -> new AddressDaoImpl().getArea(uid)));
		}
		// shutdown lets the submitted tasks finish, and get with a 60 s limit fails the test if
		// any of them hangs.
		threads.shutdown();
		for (int i = 0; i < answers.size(); i++) {
			List<Address> book = answers.get(i).get(60, TimeUnit.SECONDS);
			// Answers are checked in the order they were submitted, so an answer delivered to the
			// wrong request shows up as user 2 getting an address or user 1 getting none.
			if (i % 2 == 0) {
				assertEquals("张先生", book.get(0).getName());
			} else {
				assertNull("user 2 has no address", book);
			}
		}
	}
}
