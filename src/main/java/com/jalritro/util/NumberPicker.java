/*
 * A LinearLayout with no behaviour of its own. Both constructors only pass their arguments to the
 * parent, and the two-argument one is the one XML inflation calls.
 */
package com.jalritro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Only declared as a field type (ConfirmOrderActivity keeps an unused NumberPicker), so this
 * holds just the constructors a layout needs.
 */
public class NumberPicker extends LinearLayout {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
