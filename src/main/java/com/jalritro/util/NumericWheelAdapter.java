/*
 * Items are worked out from the index, not stored. Index i shows minValue + i, formatted when a
 * format is given, so indices 0 to count - 1 are valid and any other index gives null.
 */
package com.jalritro.util;

/**
 * Wheel items for the whole numbers from minValue to maxValue, written with an optional format
 * such as "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	public int getMaximumLength() {
		// Widest label, used for sizing: the range -5..12 gives max 12, which is two digits, plus
		// one for the minus sign, so 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
