/*
 * Callback pair that receives a list of nearby places or a failure.
 */
package com.qs.navigator.Interfaces;

import com.qs.navigator.Model.Place;

import java.util.List;

public interface OnFinishNearbySearchListener {
    public void onFinish(List<Place> placesList);
    public void onError(Exception ex);
}
