/*
 * Callbacks for when a WheelView starts and stops scrolling.
 */
package com.jalritro.util;

public interface OnWheelScrollListener {
	 void onScrollingStarted(WheelView wheel);
	 void onScrollingFinished(WheelView wheel);

}
