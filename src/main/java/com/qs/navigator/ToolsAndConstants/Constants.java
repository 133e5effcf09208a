package com.qs.navigator.ToolsAndConstants;

public class Constants {

    public static final String GOOGLE_PLACE_API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";

    /**
     * Each base URL ends after the key parameter, so callers append further parameters starting
     * with "&". The details URL ends with "reference=" and expects the reference value appended
     * directly.
     */
    public final static String BASE_URL_NEARBYSEARCH = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=" + GOOGLE_PLACE_API_KEY;
    public final static String BASE_URL_TEXTSEARCH = "https://maps.googleapis.com/maps/api/place/textsearch/json?key=" + GOOGLE_PLACE_API_KEY;
    public final static String BASE_URL_PLACE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json?key=" + GOOGLE_PLACE_API_KEY + "&sensor=false&reference=";

    /**
     * These values are the cases switched on in sortByType and localSearchPlacesByText. Any other
     * value leaves the list unsorted.
     */
    public final static int KEY_SORTING_TYPE_BY_NAME     = 0;
    public final static int KEY_SORTING_TYPE_BY_DISTANCE = 1;
    public final static int KEY_SORTING_TYPE_BY_RATING   = 2;

}
