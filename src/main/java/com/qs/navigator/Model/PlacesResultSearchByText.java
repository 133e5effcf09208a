/*
 * Gson model for a response carrying a status and a list of predictions.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlacesResultSearchByText {
    @SerializedName("status")
    public String m_strStatus;
    @SerializedName("predictions")
    public List<Prediction> m_Predictions;
}
