/*
 * Formats a double with exactly two decimals and a dot as separator, whatever the device locale.
 */
package ro.cyrodex.utils;

import java.util.Locale;

/**
 * Prices with two decimals, e.g. 64.5 gives "64.50".
 */
public class Format {

	private Format() {
	}

	public static String format(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
