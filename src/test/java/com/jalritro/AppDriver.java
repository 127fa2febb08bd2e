/*
 * Runs app screens under Robolectric as the system would, keeping the state that tests share in
 * two static collections. BUILT holds every activity controller that open() or tab() creates. TABS
 * holds the activities built for each tab host, keyed by tab tag. server() must run before each
 * test: it destroys everything in BUILT, waits for AsyncTasks to drain, and resets the server.
 * Screens are reached through open(), or through follow(), which builds from the pending start
 * recorded by started(). waitFor() and run() advance the main looper and sleep in real time, so
 * background threads and delayed posts make progress.
 */
package com.jalritro;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONArray;

import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.activity.MyCityceeaActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.entity.UserInfor;

import apistub.ApiServer;

/**
 * Drives the app under Robolectric as a phone would: the host's part (starting the activities a screen asks for, tabs),
 * the main looper and the app's background work, and pictures of the screens.
 */
public class AppDriver {

	/** Every activity the driver built, so that the next test starts with none left on screen. */
	private static final java.util.List<ActivityController<? extends Activity>> BUILT = new java.util.ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Closes the screens an earlier test left open (as leaving the app does), starts the API replacement (once) and brings
	 * its state back to the seed.
	 */
	public static void server() throws Exception {
		// Each activity that is still alive is finished and then driven through pause, stop and
		// destroy, so that its lifecycle callbacks run.
		for (ActivityController<? extends Activity> c : BUILT) {
			try {
				if (!c.get().isDestroyed()) {
					c.get().finish();
					c.pause().stop().destroy();
				}
			} catch (RuntimeException e) {
				// a screen that fails to close is left as it is
			}
		}
		// Both collections refer to destroyed activities now, so tab() must not reuse any of them.
		BUILT.clear();
		TABS.clear();
		// what those screens still had running in the background ends now, not in the next test
		long end = System.currentTimeMillis() + 10000;
		// Stops once three 100 ms rounds in a row find no AsyncTask work, or after 10 s, whichever
		// comes first.
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			run(100);
			quiet = quiet() ? quiet + 1 : 0;
		}
		// ApiServer.start is called on every run; reset then restores the seeded data.
		ApiServer.start();
		ApiServer.reset();
	}

	/**
	 * Logs the user in through the app's own data layer and holds the user where the app's login screen puts it
	 * (SplashActivity.userInfo, MyCityceeaActivity.userInfo); null logs out.
	 */
	public static UserInfor login(String name, String password) throws Exception {
		UserInfor user = null;
		if (name != null) {
			// The data layer returns a JSON array whose first 11 values are passed to UserInfor's
			// constructor in order, each as its toString().
			JSONArray d = new JSONArray(new UserBllImpl().loginUser(name, password, "", "", "", ""));
			String[] v = new String[11];
			for (int i = 0; i < v.length; i++) {
				v[i] = d.get(i).toString();
			}
			user = new UserInfor(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10]);
		}
		// Both statics are assigned, and to null on logout, so screens reading either one see the
		// same user.
		SplashActivity.userInfo = user;
		MyCityceeaActivity.userInfo = user;
		return user;
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls), null);
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return open(cls, intent, null);
	}

	/** Creates, starts and resumes the activity as Android would; parent is the tab host's activity for a tab. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent, Activity parent) {
		// Registered before create, so a screen that fails in create is still closed by the next
		// server().
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		BUILT.add(controller);
		// The parent is set before create, so that getParent() already works in the child's
		// onCreate.
		if (parent != null) {
			shadowOf(controller.get()).setParent(parent);
		}
		T activity = controller.create().get();
		// A tab host's first tab is built after create and before start, the order
		// LocalActivityManager uses.
		if (activity instanceof TabActivity) {
			tab(activity);
		}
		controller.start().postCreate(null).resume().visible();
		// Runs what the screen posted while it started.
		idle();
		return activity;
	}

	/** True when no AsyncTask is running or waiting to run. */
	public static boolean quiet() {
		// Only THREAD_POOL_EXECUTOR is checked; it is cast to ThreadPoolExecutor to read its
		// active count and queue.
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Runs what is posted to the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work and the main looper run until the condition holds; fails after the timeout. */
	public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
		// The deadline is checked after the condition, so a condition that becomes true in the
		// last round still passes.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			// Advancing the looper clock by 100 ms lets delayed posts fire, which idle() alone
			// does not do.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// A real 20 ms pause gives background threads time to progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Uses a 15 s default timeout.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, 15000);
	}

	/** Lets the app run for a while (background tasks, delayed posts). */
	public static void run(long ms) {
		// The same loop as waitFor, with 50 ms clock steps and no condition to stop on.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent the activity started last and nobody followed yet, waiting for it. */
	public static Intent started(Activity from) {
		// A one-element array lets the lambda pass the intent out. getNextStartedActivity removes
		// it, so each start is followed only once.
		Intent[] next = new Intent[1];
		waitFor("an activity started by " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds the activity that the given one started, as the activity manager does. */
	public static Activity follow(Activity from) {
		return open(started(from));
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			// The intent must name its component explicitly; the activity class is loaded from
			// that name.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return open(cls, intent, null);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Keys are held weakly, so a tab host that is no longer referenced does not stay in the map.
	 */
	private static final Map<Activity, Map<String, Activity>> TABS = new WeakHashMap<Activity, Map<String, Activity>>();

	/**
	 * The tab host's current tab activity, built the first time its tab is shown, as LocalActivityManager does on a phone
	 * (synchronously, while the host is being created).
	 */
	@SuppressWarnings("unchecked")
	public static Activity tab(Activity host) {
		// The tab is built only if none is cached for the current tag; switching back to a tab
		// returns the same activity.
		TabHost tabHost = ((TabActivity) host).getTabHost();
		Map<String, Activity> tabs = TABS.computeIfAbsent(host, h -> new HashMap<String, Activity>());
		Activity child = tabs.get(tabHost.getCurrentTabTag());
		if (child == null) {
			// The activity intent is read from the current TabSpec, the same intent the host gave
			// to the tab.
			Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
				BUILT.add(controller);
				shadowOf(controller.get()).setParent(host);
				// setup() runs create, start, postCreate, resume and visible all in one call.
				child = controller.setup().get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			tabs.put(tabHost.getCurrentTabTag(), child);
		}
		return child;
	}

	/** The visible texts of the activity's window, in order. */
	public static String texts(Activity activity) {
		// Each non-empty text is followed by " | ", so a contains() check matches text from one
		// view or from consecutive views.
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		// Skipping a hidden view also skips all of its children, whether it is INVISIBLE or GONE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png (needs the native graphics mode). */
	public static File shot(Activity activity, String name) {
		View decor = activity.getWindow().getDecorView();
		// Falls back to 480x800 when the window has not been laid out yet.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and its parent folders are created if
		// missing.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
