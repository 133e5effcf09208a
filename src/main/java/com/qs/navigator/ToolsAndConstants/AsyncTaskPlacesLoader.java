/*
 * Runs a nearby-places search on a background thread and reports the places to a listener on the
 * main thread. The constructor fixes the first request URL from position, radius, types and device
 * language. doInBackground fetches that page and follows next-page tokens while pages come back
 * OK. It then sets each place's distance, drops those beyond 6000 meters and sorts them by the
 * stored sorting type. A null task result means failure and goes to onError with a null exception;
 * otherwise onFinish gets the list, which may be empty after filtering.
 */
package com.qs.navigator.ToolsAndConstants;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.qs.navigator.Interfaces.OnFinishNearbySearchListener;
import com.qs.navigator.Model.Place;
import com.qs.navigator.Model.SearchResultNearbyPlaces;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AsyncTaskPlacesLoader extends AsyncTask<Void, Void, List<Place>> {
    private Context                          m_Context;
    private double                           m_nLatitude            = 0.0;
    private double                           m_nLongitude           = 0.0;
    private int                              m_nRadius              = 500;
    private List<Place>                      m_ResultNearbyPlaces   = null;
    private OnFinishNearbySearchListener     m_OnFinishDataLoadListener = null;
    /**
     * Place types joined into the types parameter; null sends no types.
     */
    private ArrayList<String>                m_arrRequstTypes;
    /**
     * Token of the page to request next, read by prepareNextPageUrl.
     */
    private String                           m_strNextPageToken;

    private String m_strBaseUrl;
    private Gson m_Gson;

    public AsyncTaskPlacesLoader(Context ctx, double latitude, double longitude, int nRadius, ArrayList<String> types ) {
        m_Context      = ctx;
        m_nLatitude    = latitude;
        m_nLongitude   = longitude;
        m_nRadius      = nRadius;
        m_arrRequstTypes = types;
        // prepareUrl reads the context, coordinates, radius and types, so it must run after they
        // are assigned.
        m_strBaseUrl = prepareUrl();
        m_Gson = new Gson();
    }

    public void setOnFinishDataLoadListener(OnFinishNearbySearchListener onFinishDataLoadListener) { this.m_OnFinishDataLoadListener = onFinishDataLoadListener; }
    public OnFinishNearbySearchListener getOnFinishDataLoadListener() { return this.m_OnFinishDataLoadListener; }

    @Override
    protected List<Place> doInBackground(Void... params) {
        // Any exception here, such as InterruptedException from the wait or a Gson parse error on
        // cut-off text, turns into a null result and so an onError call.
        try {
            SearchResultNearbyPlaces temp_resultNearbyPlaces = m_Gson.fromJson( getJSONString(m_strBaseUrl), SearchResultNearbyPlaces.class );

            //  Load all pages of the nearby search results
            if ( temp_resultNearbyPlaces != null ) {
                m_ResultNearbyPlaces = temp_resultNearbyPlaces.results;
                // Paging starts only when the first page says OK and offers a token; otherwise the
                // first page's results are all that is used.
                if (temp_resultNearbyPlaces.m_strStatus.equals("OK") && temp_resultNearbyPlaces.m_strNextPageToken != null)
                    do {
                        m_strNextPageToken = temp_resultNearbyPlaces.m_strNextPageToken;
                        // A token used too early is refused: ask again after 2 s, at most 5 times.
                        int nTries = 1;
                        // The counter is checked only after a non-null, non-OK page. As nTries
                        // goes from 1 to 5, a refused token is requested at most five times with
                        // four 2-second waits between.
                        while ((temp_resultNearbyPlaces = m_Gson.fromJson( getJSONString( prepareNextPageUrl() ), SearchResultNearbyPlaces.class )) != null && !temp_resultNearbyPlaces.m_strStatus.equals("OK") && nTries++ < 5)
                            Thread.sleep( 2000 );
                        // A null or refused page stops paging but keeps the places gathered so far.
                        if (temp_resultNearbyPlaces != null && temp_resultNearbyPlaces.m_strStatus.equals("OK"))
                            m_ResultNearbyPlaces.addAll(temp_resultNearbyPlaces.results);
                    } while (temp_resultNearbyPlaces != null && temp_resultNearbyPlaces.m_strStatus.equals("OK") && temp_resultNearbyPlaces.m_strNextPageToken != null);
            }
            //  Apply filtering and sorting
            if ( m_ResultNearbyPlaces != null ) {
                // Distances must exist before the 6000 m filter and any sort by distance, since an
                // unset distance is 0.0 and would pass the filter.
                setDistance();
                removeFarawayPlaces();
                sortByType();
            }
        }
        catch ( Exception ex ) {
            return null;
        }
        return m_ResultNearbyPlaces;
    }
    @Override
    protected void onPostExecute(List<Place> result) {
        if ( getOnFinishDataLoadListener() != null ) {
            if ( result == null )
                getOnFinishDataLoadListener().onError( null );
            else {
                getOnFinishDataLoadListener().onFinish( result );
            }
        }
        super.onPostExecute(result);
    }

    private String getJSONString(String strUrl) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            // 10 s to connect and 30 s to read; a timeout is logged and the text read so far is
            // returned.
            conn.setConnectTimeout( 10000 );
            conn.setReadTimeout(30000);
            conn.connect();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            char[] buff = new char[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("AsyncLoader", "MalformedURLException", e);
        }
        catch (SocketTimeoutException e) {
            Log.e("AsyncLoader", "SocketTimeoutException", e);
        }
        catch (IOException e) {
            Log.e("AsyncLoader", "Error connecting to Places API", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonResults.toString();
    }
    private String prepareUrl() {
        StringBuilder requestToNearbyApiUrl = new StringBuilder( Constants.BASE_URL_NEARBYSEARCH );
        // String.valueOf formats doubles without a locale, so 55.75 becomes "55.75" with a dot on
        // any device.
        requestToNearbyApiUrl.append( "&location=" + String.valueOf( m_nLatitude ) + "," + String.valueOf( m_nLongitude ) );
        requestToNearbyApiUrl.append("&radius=" + String.valueOf(m_nRadius));
        requestToNearbyApiUrl.append("&sensor=false");
        if ( m_arrRequstTypes != null ) {
            // Types are joined by a bar, so [cafe, bar] gives &types=cafe|bar; an empty list gives
            // &types= with no value.
            requestToNearbyApiUrl.append("&types=");
            for (int i = 0; i < m_arrRequstTypes.size(); ++i) {
                requestToNearbyApiUrl.append(m_arrRequstTypes.get(i));
                if (i + 1 < m_arrRequstTypes.size())
                    requestToNearbyApiUrl.append("|");
            }
        }
        Locale locale  = m_Context.getResources().getConfiguration().locale;
        String strLang = locale.getLanguage();
        // Only a Russian device language adds a language parameter.
        if ( strLang.equals( "ru" ))
            requestToNearbyApiUrl.append( "&language=ru" );

        return requestToNearbyApiUrl.toString();
    }
    private String prepareNextPageUrl() {
        // Unlike prepareUrl, this URL carries no types or language, only position, radius, the
        // sensor flag and the current token.
        String requestToNearbyApiUrl =
                "&location="   + String.valueOf( m_nLatitude ) + "," + String.valueOf( m_nLongitude );
        requestToNearbyApiUrl += "&radius="     + String.valueOf( m_nRadius);
        requestToNearbyApiUrl += "&sensor=false";
        requestToNearbyApiUrl += "&pagetoken=" + m_strNextPageToken;

        return Constants.BASE_URL_NEARBYSEARCH + requestToNearbyApiUrl;
    }

    private void setDistance() {
        Location curLocation = new Location( "current location" );
        curLocation.setLatitude( m_nLatitude );
        curLocation.setLongitude( m_nLongitude );
        // One Location object is reused for every place; reset clears its earlier state before the
        // new coordinates are set.
        Location placeLocation = new Location( "current location" );
        for ( Place place: m_ResultNearbyPlaces ) {
            placeLocation.reset();
            // A place without geometry reports 0.0, 0.0 and so is measured to that point.
            placeLocation.setLatitude( place.getLatitude() );
            placeLocation.setLongitude( place.getLongitude() );
            // distanceTo returns meters, the unit the 6000 filter uses.
            double distance = curLocation.distanceTo( placeLocation );
            place.setDistance( distance );
        }

    }
    private void sortByType() {
        // Read while the task runs, so the setting in effect at that moment decides the order.
        int nSortingType = AppSettings.getSettingSortingType();
        // Values other than the three sorting types leave the order as the service returned it.
        switch ( nSortingType ) {
            case Constants.KEY_SORTING_TYPE_BY_NAME:
                // Each Utils sorter returns the list that is kept as the result.
                m_ResultNearbyPlaces = Utils.sortListOfPlacesByName( m_ResultNearbyPlaces );
                break;

            case Constants.KEY_SORTING_TYPE_BY_DISTANCE:
                m_ResultNearbyPlaces = Utils.sortListOfPlacesByDistance( m_ResultNearbyPlaces );
                break;

            case Constants.KEY_SORTING_TYPE_BY_RATING:
                m_ResultNearbyPlaces = Utils.sortListOfPlacesByRating( m_ResultNearbyPlaces );
                break;
        }
    }
    private void removeFarawayPlaces() {
        // A place exactly 6000.0 meters away is kept; the survivors go into a new list, and the
        // old list is not modified.
        List<Place> filteredList = new ArrayList<Place>();
        for ( Place place: m_ResultNearbyPlaces ) {
            // keep places within 6000 meters
            if ( place.getDistance() <= 6000.0 ) {
                filteredList.add( place );
            }
        }
        m_ResultNearbyPlaces = filteredList;
    }
}
