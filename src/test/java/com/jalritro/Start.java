package com.jalritro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import com.jalritro.activity.FirstActivity;
import com.jalritro.activity.SplashActivity;

/**
 * The start: opens the app as a phone does, against the API replacement, follows each screen it starts until the home
 * tab shows, and prints each screen's visible text with a picture of it under target/screens/.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppDriver.server();
		Activity screen = AppDriver.open(SplashActivity.class);
		show(screen, 1);
		int n = 2;
		while (!(screen instanceof FirstActivity)) {
			screen = AppDriver.follow(screen);
			show(screen, n++);
		}
		Activity home = AppDriver.tab(screen);
		AppDriver.run(3000);
		show(screen, n++);
		show(home, n);
	}

	private static void show(Activity screen, int n) {
		String name = n + "-" + screen.getClass().getSimpleName();
		System.out.println("[" + name + "] " + AppDriver.texts(screen));
		System.out.println("  picture: " + AppDriver.shot(screen, name));
	}
}
