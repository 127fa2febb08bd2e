/*
 * Returns true when SimpleDateFormat can parse the start of the text with the pattern, using
 * lenient parsing and the default locale. Any exception, such as from a null value or a bad
 * pattern, gives false.
 */
package com.jalritro.util;

import java.text.SimpleDateFormat;

/**
 * Tells whether a text parses with a date pattern.
 */
public class JudgeDate {

	public static boolean isDate(String value, String pattern) {
		try {
			new SimpleDateFormat(pattern).parse(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
