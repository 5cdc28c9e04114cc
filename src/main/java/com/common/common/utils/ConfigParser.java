package com.common.common.utils;

public final class ConfigParser {

	private ConfigParser() {
	}

	/** Parses a whole number, or gives defaultValue when the text is empty or not a number. */
	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NullPointerException | NumberFormatException e) {
			return defaultValue;
		}
	}
}
