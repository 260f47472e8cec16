/*
 * Reads typed values out of parsed JSON maps without throwing. Each getter returns the default
 * when the key is absent; otherwise it tries a direct cast of the stored object, and if that fails
 * it parses the object's toString, falling back to the default again. The short overloads supply
 * "", 0, 0 or false as defaults. The LinkedHashMap overloads repeat the JSONObject ones step for
 * step.
 */
package ro.cyrodex.utils;

import java.util.LinkedHashMap;

import org.json.simple.JSONObject;

public class JSON {
	
	private JSON() {
	}
	
	public static String getString(JSONObject json, String field) {
		return getString(json, field, "");
	}
	
	public static String getString(JSONObject json, String field, String defaultValue) {
		if(json.containsKey(field)) {
			try {
				// A key that is present with a null value casts to null without error, so this
				// returns null rather than the default.
				return (String) json.get(field);
			}catch (Exception e) {	
				try {
					// Reached when the value is not a String, so for example a Long 42 becomes
					// "42".
					return json.get(field).toString();
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}

	public static double getDouble(JSONObject json, String field) {
		return getDouble(json, field, 0d);
	}
	
	public static double getDouble(JSONObject json, String field, double defaultValue) {
		if(json.containsKey(field)) {
			try {
				// json-simple stores whole numbers as Long, so a value like 3 fails this cast and
				// is parsed from "3" as 3.0 below. A null value fails unboxing and then toString,
				// which gives the default.
				return (Double) json.get(field);
			}catch (Exception e) {	
				try {
					return Double.parseDouble(json.get(field).toString());
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}
	
	public static long getLong(JSONObject json, String field) {
		return getLong(json, field, 0l);
	}
	
	public static long getLong(JSONObject json, String field, long defaultValue) {
		if(json.containsKey(field)) {
			try {
				// A Double 2.5 fails the cast, and parsing "2.5" then throws
				// NumberFormatException, so fractional values yield the default rather than a
				// truncated number.
				return (Long) json.get(field);
			}catch (Exception e) {	
				try {
					return Long.parseLong(json.get(field).toString());
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}
	
	public static boolean getBoolean(JSONObject json, String field) {
		return getBoolean(json, field, false);
	}
	
	public static boolean getBoolean(JSONObject json, String field, boolean defaultValue) {
		if(json.containsKey(field)) {
			try {
				return (Boolean) json.get(field);
			}catch (Exception e) {	
				try {
					// parseBoolean never throws, so a present but non-boolean value such as the
					// string "yes" yields false, not the default; only a null value reaches the
					// default.
					return Boolean.parseBoolean(json.get(field).toString());
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}
	
	/*
	 * Same accessors for LinkedHashMap-backed JSON objects
	 */

	public static String getString(LinkedHashMap json, String field) {
		return getString(json, field, "");
	}
	
	/**
	 * Same cast-then-parse order as the JSONObject version, for maps holding values of the same
	 * types.
	 */
	public static String getString(LinkedHashMap json, String field, String defaultValue) {
		if(json.containsKey(field)) {
			try {
				return (String) json.get(field);
			}catch (Exception e) {	
				try {
					return json.get(field).toString();
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}

	public static double getDouble(LinkedHashMap json, String field) {
		return getDouble(json, field, 0d);
	}
	
	public static double getDouble(LinkedHashMap json, String field, double defaultValue) {
		if(json.containsKey(field)) {
			try {
				return (Double) json.get(field);
			}catch (Exception e) {	
				try {
					return Double.parseDouble(json.get(field).toString());
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}
	
	public static long getLong(LinkedHashMap json, String field) {
		return getLong(json, field, 0l);
	}
	
	public static long getLong(LinkedHashMap json, String field, long defaultValue) {
		if(json.containsKey(field)) {
			try {
				return (Long) json.get(field);
			}catch (Exception e) {	
				try {
					return Long.parseLong(json.get(field).toString());
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}
	
	public static boolean getBoolean(LinkedHashMap json, String field) {
		return getBoolean(json, field, false);
	}
	
	public static boolean getBoolean(LinkedHashMap json, String field, boolean defaultValue) {
		if(json.containsKey(field)) {
			try {
				return (Boolean) json.get(field);
			}catch (Exception e) {	
				try {
					return Boolean.parseBoolean(json.get(field).toString());
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}
}
