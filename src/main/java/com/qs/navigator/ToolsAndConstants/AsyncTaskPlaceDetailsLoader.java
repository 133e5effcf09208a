/*
 * Fetches the details of one place on a background thread and hands them to a listener on the main
 * thread. The constructor fixes the request URL from the place reference and the device language.
 * doInBackground downloads the text, Gson parses it into a RequestPlaceDetailsResult, and that
 * object's result becomes the task result. onPostExecute then calls onFinish with it or, when it
 * is null, onError. The listener must be set before the task finishes, or the outcome is dropped.
 */
package com.qs.navigator.ToolsAndConstants;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qs.navigator.Interfaces.OnFinishLoadPlaceDetailsListener;
import com.qs.navigator.Model.PlaceDetails;
import com.qs.navigator.Model.RequestPlaceDetailsResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class AsyncTaskPlaceDetailsLoader extends AsyncTask<Void, Void, PlaceDetails> {

    private PlaceDetails                     m_ResultPlaceDetails = null;
    private OnFinishLoadPlaceDetailsListener m_OnFinishLoadPlaceDetailsListener = null;
    private String m_strUrl;
    private Gson m_Gson;

    public AsyncTaskPlaceDetailsLoader( Context ctx, String strPlaceReference ) {
        // The reference is appended to the base URL without any encoding.
        m_strUrl = Constants.BASE_URL_PLACE_DETAILS + strPlaceReference;
        Locale locale  = ctx.getResources().getConfiguration().locale;
        String strLang = locale.getLanguage();
        // Only a Russian device language adds a language parameter; any other language sends none.
        if ( strLang.equals( "ru" )) {
            m_strUrl += "&language=ru";
        }
        m_Gson = new Gson();
    }

    public void setOnFinishLoadPlaceDetailsListener(OnFinishLoadPlaceDetailsListener onFinishLoadPlaceDetailsListener) { this.m_OnFinishLoadPlaceDetailsListener = onFinishLoadPlaceDetailsListener; }
    public OnFinishLoadPlaceDetailsListener getOnFinishLoadPlaceDetailsListener() { return this.m_OnFinishLoadPlaceDetailsListener; }

    @Override
    protected PlaceDetails doInBackground(Void... params) {
        // On a failed request the text is empty, Gson returns null for it, and the result stays
        // null; text cut short or not JSON gives null as well.
        RequestPlaceDetailsResult requestPlaceDetailsResult;
        try {
            requestPlaceDetailsResult = m_Gson.fromJson( getJSONString( m_strUrl ), RequestPlaceDetailsResult.class );
        } catch ( JsonParseException ex ) {
            return null;
        }
        if ( requestPlaceDetailsResult != null ) {
            // A response with no result object also leaves the result null.
            m_ResultPlaceDetails = requestPlaceDetailsResult.m_PlaceDetails;
        }
        return m_ResultPlaceDetails;
    }

    @Override
    protected void onPostExecute(PlaceDetails result) {
        if ( getOnFinishLoadPlaceDetailsListener() != null ) {
            // The exception passed here is always null, so listeners get no cause.
            if ( result == null )
                getOnFinishLoadPlaceDetailsListener().onError( null );
            else {
                getOnFinishLoadPlaceDetailsListener().onFinish( result );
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
            // InputStreamReader without a charset decodes with the platform default.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            char[] buff = new char[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            // After an error the text read so far, possibly empty, is returned instead of an
            // exception being thrown.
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
}
