/*
 * Gson model for one nearby-search page: status, the result places, and the token that requests
 * the following page.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultNearbyPlaces {
    @SerializedName("status")
    public String m_strStatus;
    @SerializedName("next_page_token")
    public String m_strNextPageToken;
    @SerializedName("results")
    public List<Place> results;
}
