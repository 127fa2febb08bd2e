/*
 * Reads the display height in pixels from the context's resources on every call instead of keeping
 * it.
 */
package com.jalritro.util;

import android.content.Context;

/**
 * Screen size of the given context's display.
 */
public class ScreenInfo {
	private Context mContext;

	public ScreenInfo(Context context) {
		this.mContext = context;
	}

	public int getHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}
}
