/*
 * Gson model for one nearby-search result, with id, icon, name, vicinity, types, reference,
 * geometry and rating mapped from the JSON keys. Coordinates and rating are kept as text and
 * parsed only when asked for. Distance is set afterwards by the places loader.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Place {
    @SerializedName("id")
    public String m_strPlaceId;
    @SerializedName("icon")
    public String m_strIconUrl;
    @SerializedName("name")
    public String m_strName;
    @SerializedName("vicinity")
    public String m_strAddress;
    @SerializedName("types")
    public List<String> m_arrTypes;
    @SerializedName("reference")
    public String m_strReference;
    @SerializedName("geometry")
    public Geometry m_Geometry;
    @SerializedName("rating")
    public String     m_strRating = "0";
    /**
     * Meters from the search point; 0.0 until setDistance is called.
     */
    private double    m_nDistance = 0.0;

    public double getLatitude() {
        double  nData = 0.0;
        // Without geometry the result is 0.0; text that is not a number makes parseDouble throw
        // NumberFormatException.
        if ( m_Geometry != null ) {
            nData = Double.parseDouble( m_Geometry.m_Location.m_Latitude );
        }
        return nData;
    }
    public double getLongitude() {
        double nData = 0.0;
        if ( m_Geometry != null ) {
            nData = Double.parseDouble( m_Geometry.m_Location.m_Longitude );
        }
        return nData;
    }

    public void setDistance( double distance ) { m_nDistance = distance; }
    public double getDistance() { return m_nDistance; }

    public float getRating() {
        float fData = 0;
        if ( m_strRating != null )
            fData = Float.valueOf( m_strRating );
        return fData;
    }
}
