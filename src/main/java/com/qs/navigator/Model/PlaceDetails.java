/*
 * Gson model for the result object of a place-details response. It adds formatted address,
 * international phone number, website and the url link to fields it shares with Place. The rating
 * text defaults to "0", and getRating reads null as 0.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaceDetails {
    @SerializedName("formatted_address")
    public String m_strAddress;
    @SerializedName("international_phone_number")
    public String m_strPhoneNumber;
    @SerializedName("icon")
    public String m_strIconUrl;
    @SerializedName("types")
    public List<String> m_arrTypes;
    @SerializedName("name")
    public String m_strName;
    @SerializedName("website")
    public String m_strWebSite;
    @SerializedName("reference")
    public String m_strReference;
    @SerializedName("url")
    public String m_strGooglePlusLink;
    @SerializedName("geometry")
    public Geometry m_Geometry;
    @SerializedName("rating")
    public String   m_strRating = "0";

    public float getRating() {
        float fData = 0;
        if ( m_strRating != null )
            fData = Float.valueOf( m_strRating );
        return fData;
    }
}
