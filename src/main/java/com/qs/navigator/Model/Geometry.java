/*
 * Gson model whose location field maps the JSON location object.
 */
package com.qs.navigator.Model;

import com.google.gson.annotations.SerializedName;

public class Geometry {
    @SerializedName("location")
    public Location m_Location;
}
