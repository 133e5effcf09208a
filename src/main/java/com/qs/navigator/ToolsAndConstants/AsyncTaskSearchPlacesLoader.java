/*
 * Runs one place text search off the main thread. The constructor builds the request URL from the
 * location, radius, URL-encoded query, optional types and the device language. doInBackground
 * fetches the JSON, parses it with Gson into SearchResultNearbyPlaces, sets each place's distance
 * from the search point, drops distant places and orders the rest by the sort setting.
 * onPostExecute passes the list to the listener's onFinish, or calls onError when nothing was
 * parsed, so the listener has to be set before the task finishes.
 */
package com.qs.navigator.ToolsAndConstants;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qs.navigator.Interfaces.OnFinishNearbySearchListener;
import com.qs.navigator.Model.Place;
import com.qs.navigator.Model.SearchResultNearbyPlaces;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AsyncTaskSearchPlacesLoader extends AsyncTask<Void, Void, List<Place>> {

    private Context m_Context;

    private double m_nLatitude = 0.0;
    private double m_nLongitude = 0.0;
    private int m_nRadius = 500;
    private String m_strSearchText;

    /**
     * Holds the parsed places; the filter and sort steps replace it with new or reordered lists,
     * and doInBackground returns whatever it holds last.
     */
    private List<Place> m_ResultNearbyPlaces = null;
    private Gson m_Gson;

    private ArrayList<String> m_arrRequstTypes;

    private OnFinishNearbySearchListener m_OnFinishDataLoadListener = null;

    private String m_strNextPageToken;

    private String m_strBaseUrl;

    /**
     * The search text is encoded before prepareUrl runs, so spaces and symbols in the query stay
     * inside one query parameter.
     */
    public AsyncTaskSearchPlacesLoader(Context ctx, double lat, double lng, int radius, ArrayList<String> types, String strSearch) {
        try {
            m_strSearchText = URLEncoder.encode(strSearch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        m_Context = ctx;
        m_nLatitude = lat;
        m_nLongitude = lng;
        m_nRadius = radius;
        m_arrRequstTypes = types;
        // prepareUrl reads m_Context and every field set above, so this call must stay after those
        // assignments.
        m_strBaseUrl = prepareUrl();

        m_Gson = new Gson();
    }

    public void setOnFinishDataLoadListener(OnFinishNearbySearchListener listener) {
        m_OnFinishDataLoadListener = listener;
    }

    public OnFinishNearbySearchListener getOnFinishDataLoadListener() {
        return m_OnFinishDataLoadListener;
    }

    @Override
    protected List<Place> doInBackground(Void... params) {
        // On a network error getJSONString returns what it read, often nothing, and Gson yields
        // null for empty input. For text cut short or not JSON null is returned here. Either way
        // the listener gets onError.
        SearchResultNearbyPlaces temp_resultNearbyPlaces;
        try {
            temp_resultNearbyPlaces = m_Gson.fromJson(getJSONString(m_strBaseUrl), SearchResultNearbyPlaces.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (temp_resultNearbyPlaces != null) {
            m_ResultNearbyPlaces = temp_resultNearbyPlaces.results;
        }

        // An empty but non-null results list still passes through these steps and reaches onFinish
        // as an empty list, not onError.
        if (m_ResultNearbyPlaces != null) {
            // The order matters: removeFarawayPlaces and the distance sort both read the distance
            // that setDistance writes, and filtering first leaves fewer places to sort.
            setDistance();
            removeFarawayPlaces();
            sortByType();
        }

        return m_ResultNearbyPlaces;
    }

    @Override
    protected void onPostExecute(List<Place> result) {
        // With no listener set, the result is dropped.
        if (getOnFinishDataLoadListener() != null) {
            if (result == null) {
                getOnFinishDataLoadListener().onError(null);
            } else {
                getOnFinishDataLoadListener().onFinish(result);
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Reads the whole response body in 1024-char chunks using the platform default charset. Any
     * failure is only logged, so the caller gets whatever text was read, usually an empty string.
     */
    private String getJSONString(String strUrl) {
        HttpURLConnection conn = null;

        StringBuilder jsonResults = new StringBuilder();

        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            // For an HTTP error status getInputStream throws IOException, which lands in the catch
            // below and yields an empty result.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("AsyncLoader", "Error processing Places API URL", e);
        } catch (IOException e) {
            Log.e("AsyncLoader", "Error connecting to Places API", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return jsonResults.toString();
    }

    private String prepareUrl() {
        StringBuilder result = new StringBuilder(Constants.BASE_URL_TEXTSEARCH);

        result.append("&location=" + String.valueOf(m_nLatitude) + "," + String.valueOf(m_nLongitude));
        result.append("&radius=" + String.valueOf(m_nRadius));
        result.append("&query=" + m_strSearchText);
        result.append("&sensor=false");
        // Types are joined with a pipe, for example ["cafe", "bar"] gives "&types=cafe|bar"; an
        // empty list adds "&types=" with nothing after it.
        if (m_arrRequstTypes != null) {
            result.append("&types=");
            for (int i = 0; i < m_arrRequstTypes.size(); i++) {
                result.append(m_arrRequstTypes.get(i));
                if (i + 1 < m_arrRequstTypes.size()) {
                    result.append("|");
                }
            }
        }

        // Only a Russian device locale adds a language parameter; every other locale leaves it to
        // the service default.
        if (m_Context.getResources().getConfiguration().locale.getLanguage().equals("ru")) {
            result.append("&language=ru");
        }

        return result.toString();
    }

    private String prepareNextPageUrl() {
        return Constants.BASE_URL_TEXTSEARCH
                + "&location=" + String.valueOf(m_nLatitude) + "," + String.valueOf(m_nLongitude)
                + "&radius=" + String.valueOf(m_nRadius)
                + "&query=" + m_strSearchText
                + "&sensor=false"
                + "&pagetoken=" + m_strNextPageToken;
    }

    private void setDistance() {
        Location curLocation = new Location("current location");
        curLocation.setLatitude(m_nLatitude);
        curLocation.setLongitude(m_nLongitude);

        // One Location is reused for every place and reset each pass, so no coordinates carry over
        // between places.
        Location placeLocation = new Location("current location");

        for (Place place : m_ResultNearbyPlaces) {
            placeLocation.reset();
            placeLocation.setLatitude(place.getLatitude());
            placeLocation.setLongitude(place.getLongitude());

            // distanceTo gives meters, the same unit as the radius and the 6000 limit in
            // removeFarawayPlaces.
            double distance = curLocation.distanceTo(placeLocation);
            place.setDistance(distance);
        }
    }

    private void sortByType() {
        switch (AppSettings.getSettingSortingType()) {
            case Constants.KEY_SORTING_TYPE_BY_NAME:
                m_ResultNearbyPlaces = Utils.sortListOfPlacesByName(m_ResultNearbyPlaces);
                break;
            case Constants.KEY_SORTING_TYPE_BY_DISTANCE:
                m_ResultNearbyPlaces = Utils.sortListOfPlacesByDistance(m_ResultNearbyPlaces);
                break;
            case Constants.KEY_SORTING_TYPE_BY_RATING:
                m_ResultNearbyPlaces = Utils.sortListOfPlacesByRating(m_ResultNearbyPlaces);
                break;
            // An unknown sort setting leaves the places in the order the service returned them.
            default:
                break;
        }
    }

    // Keeps only places within 6000 meters of the current location
    private void removeFarawayPlaces() {
        List<Place> list = new ArrayList<Place>();
        for (Place place : m_ResultNearbyPlaces) {
            if (place.getDistance() <= 6000.0)
                list.add(place);
            m_ResultNearbyPlaces = list;
        }
    }
}
