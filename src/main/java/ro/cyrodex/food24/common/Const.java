package ro.cyrodex.food24.common;

public class Const {
	// server base URL
	public static String SERVER_BASE_URL = "https://v1.api.delivery.example/";
	// geocoders: street suggestions, and the street at a position
	public static String GEOCODE_BASE_URL = "http://maps.googleapis.com/maps/api/geocode/json";
	public static String BING_BASE_URL = "http://dev.virtualearth.net/REST/v1/Locations/";
	
	// gcm sender id
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static boolean GPS_EMULATOR = false;
	
	// preferences name
	public static final String PREFS_NAME = "Food24Prefs";
	
	// static value used to add/edit user address to user addresses
	public static final int STATIC_ADDRESS_ADD_VALUE = 1;
	/**
	 * Add and edit need distinct values so a caller can tell which address action was requested.
	 */
	public static final int STATIC_ADDRESS_EDIT_VALUE = 2;
}
