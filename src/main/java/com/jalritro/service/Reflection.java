/*
 * Turns parallel lists of property names, text values and type names into a filled-in object. get
 * creates the class by reflection, toClass maps each type name to a Class, and convert turns the
 * text into a value of that type before the matching public setter is called. The lists are read
 * index by index, only up to the shortest one. A failed conversion or setter never stops the
 * remaining properties from being set.
 */
package com.jalritro.service;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Builds an entity from the text values JsonReflection reads out of a JSON row.
 */
public class Reflection {

	/**
	 * Creates className with its no-argument constructor and, for each i, calls
	 * "set"+capKeys[i] with values[i] converted to types[i] (Field.getType().toString()). A field
	 * without such a setter is skipped. An empty, "null" or unreadable number gives 0.
	 */
	public static Object get(String className, List<String> capKeys, List<String> values, List<String> types) {
		Object object;
		Class<?> cls;
		// A missing no-argument constructor, an abstract class or an unknown name becomes a
		// RuntimeException naming the class, so the caller never gets a half-built object.
		try {
			cls = Class.forName(className);
			object = cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + className, e);
		}
		// Stops at the shortest list: with 5 keys, 4 values and 5 types, only the first 4
		// properties are set.
		for (int i = 0; i < capKeys.size() && i < values.size() && i < types.size(); i++) {
			Class<?> type = toClass(types.get(i));
			// A type name that no class can be loaded for leaves the property at its constructor
			// default.
			if (type == null) {
				continue;
			}
			Method setter;
			try {
				// getMethod finds only public setters whose parameter is exactly this class, so an
				// int field needs setX(int), not setX(Integer).
				setter = cls.getMethod("set" + capKeys.get(i), type);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				setter.invoke(object, convert(values.get(i), type));
			} catch (Exception e) {
				// A setter that throws is logged and skipped, and the loop goes on with the next
				// index.
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Primitives are matched by name first because Class.forName cannot load them. Any other name,
	 * such as "class java.lang.String", has everything up to its first space cut off before
	 * loading; a name without a space is loaded whole, since indexOf gives -1 and substring starts
	 * at 0.
	 */
	private static Class<?> toClass(String type) {
		if (type.equals("int")) {
			return int.class;
		} else if (type.equals("long")) {
			return long.class;
		} else if (type.equals("double")) {
			return double.class;
		} else if (type.equals("float")) {
			return float.class;
		} else if (type.equals("boolean")) {
			return boolean.class;
		} else if (type.equals("short")) {
			return short.class;
		}
		try {
			return Class.forName(type.substring(type.indexOf(' ') + 1));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Strings pass through untouched, null included. Every numeric type goes through a double
	 * first, so "12.9" becomes 12 for int and short by truncation, and unreadable text becomes 0.
	 */
	private static Object convert(String value, Class<?> type) {
		if (type == String.class) {
			return value;
		}
		String text = value == null ? "" : value.trim();
		if (type == boolean.class || type == Boolean.class) {
			// Only "true" in any case, or "1", counts as true; anything else, empty included, is
			// false.
			return Boolean.valueOf(text.equalsIgnoreCase("true") || text.equals("1"));
		}
		double number;
		try {
			number = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			number = 0;
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf((int) number);
		} else if (type == long.class || type == Long.class) {
			// Parsed again as a long so that large values keep every digit.
			try {
				return Long.valueOf(text);
			} catch (NumberFormatException e) {
				// Reached for decimals such as "7.5", which give 7, or for unreadable text, which
				// gives 0.
				return Long.valueOf((long) number);
			}
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(number);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf((float) number);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf((short) number);
		}
		// Any other type receives the raw text; if the setter cannot take a String, invoke throws
		// and get logs it.
		return value;
	}
}
