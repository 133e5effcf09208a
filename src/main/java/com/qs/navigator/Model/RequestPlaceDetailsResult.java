/*
 * Gson model for a place-details response: status plus the result object.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

public class RequestPlaceDetailsResult {
    @SerializedName("status")
    public String       m_strStatus;
    @SerializedName("result")
    public PlaceDetails m_PlaceDetails;
}
