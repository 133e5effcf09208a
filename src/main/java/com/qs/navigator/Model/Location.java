/*
 * Gson model holding the lat and lng values as strings.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

public class Location {
    @SerializedName("lat")
    public String m_Latitude;
    @SerializedName("lng")
    public String m_Longitude;
}
