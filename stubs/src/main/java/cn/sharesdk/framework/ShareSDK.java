// Stand-in for ShareSDK: no social platforms; initSDK/stopSDK only record whether the SDK is on.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}
}
