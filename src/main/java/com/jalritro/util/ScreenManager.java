/*
 * One static stack holds every pushed activity, reached through a single instance made on first
 * use. The close-all call walks the stack from the bottom, so the activities it keeps stay in
 * their order.
 */
package com.jalritro.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * One stack of pushed activities, so that the order screens can all be closed at once.
 */
public class ScreenManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ScreenManager instance;

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * A null activity (MaskAdapter's two-argument constructor) is ignored.
	 */
	public void pushActivity(Activity activity) {
		// The contains check keeps each activity to one entry, however often it is pushed.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/**
	 * Finishes and removes every pushed activity whose class is not cls; null keeps none.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (cls != null && activity.getClass().equals(cls)) {
				continue;
			}
			// An activity that is already finishing is not finished again, but it is still
			// removed.
			if (!activity.isFinishing()) {
				activity.finish();
			}
			// Removal has to go through the iterator; removing from the stack inside this loop
			// would throw ConcurrentModificationException.
			it.remove();
		}
	}
}
