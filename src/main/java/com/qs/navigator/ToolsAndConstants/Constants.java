package com.qs.navigator.ToolsAndConstants;

public class Constants {

    public static final String GOOGLE_PLACE_API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";

    /**
     * The service's base URL; the system property places.api.url points it elsewhere, such as a
     * stand-in on this machine.
     */
    public final static String BASE_URL = System.getProperty("places.api.url", "https://maps.googleapis.com/maps/api/place");

    /**
     * Each base URL ends after the key parameter, so callers append further parameters starting
     * with "&". The details URL ends with "reference=" and expects the reference value appended
     * directly.
     */
    public final static String BASE_URL_NEARBYSEARCH = BASE_URL + "/nearbysearch/json?key=" + GOOGLE_PLACE_API_KEY;
    public final static String BASE_URL_TEXTSEARCH = BASE_URL + "/textsearch/json?key=" + GOOGLE_PLACE_API_KEY;
    public final static String BASE_URL_PLACE_DETAILS = BASE_URL + "/details/json?key=" + GOOGLE_PLACE_API_KEY + "&sensor=false&reference=";

    /**
     * These values are the cases switched on in sortByType and localSearchPlacesByText. Any other
     * value leaves the list unsorted.
     */
    public final static int KEY_SORTING_TYPE_BY_NAME     = 0;
    public final static int KEY_SORTING_TYPE_BY_DISTANCE = 1;
    public final static int KEY_SORTING_TYPE_BY_RATING   = 2;

}
