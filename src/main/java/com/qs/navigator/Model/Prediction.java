/*
 * Gson model for one prediction: its description and reference.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

public class Prediction {
    @SerializedName("description")
    public String m_strDescription;
    @SerializedName("reference")
    public String m_strReference;
}
