/*
 * Callback a WheelView listener gets with a wheel's old and new values.
 */
package com.jalritro.util;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
