package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritro.activity.FirstActivity;
import com.jalritro.activity.FirstpageActivity;
import com.jalritro.activity.SplashActivity;

/** From the splash screen to the home tab, as a phone starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToTheHomeTabWithTheAdverts() throws Exception {
		AppDriver.server();
		Activity splash = AppDriver.open(SplashActivity.class);
		Activity first = AppDriver.follow(splash);
		assertTrue(first instanceof FirstActivity);
		Activity home = AppDriver.tab(first);
		assertTrue(home instanceof FirstpageActivity);
		ViewPager slider = (ViewPager) home.findViewById(R.id.vpSlide);
		AppDriver.waitFor("the adverts", () -> slider.getAdapter() != null && slider.getAdapter().getCount() > 0);
		// no place is known on a first start: the nationwide adverts, one dot each
		assertEquals(2, slider.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.layout_circle_images)).getChildCount());
		AppDriver.waitFor("the city", () -> "苏州市".equals(((TextView) home.findViewById(R.id.tvSearch)).getText().toString()));
	}

	/** The splash closes into the home tabs whatever the first fix: a GPS one keeps its place, a failed one (167) none. */
	@Test
	public void splashClosesOnAGpsFixAndOnAFailedOne() throws Exception {
		try {
			for (String type : new String[] { "61", "167" }) {
				System.setProperty("stub.location.type", type);
				AppDriver.server();
				SplashActivity.currentLatitude = 0;
				Activity splash = AppDriver.open(SplashActivity.class);
				AppDriver.waitFor("the splash to close", splash::isFinishing);
				assertEquals(FirstActivity.class.getName(), AppDriver.started(splash).getComponent().getClassName());
				assertEquals(type.equals("61") ? 31.2990 : 0, SplashActivity.currentLatitude, 1e-9);
			}
		} finally {
			System.clearProperty("stub.location.type");
		}
	}

	/** With the server out of reach the login fails; the splash still closes into the home tabs. */
	@Test
	public void splashClosesWhenTheLoginFails() throws Exception {
		AppDriver.server();
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			Activity splash = AppDriver.open(SplashActivity.class);
			AppDriver.waitFor("the splash to close", splash::isFinishing);
			assertEquals(FirstActivity.class.getName(), AppDriver.started(splash).getComponent().getClassName());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
