/*
 * Callback pair that receives loaded place details or a failure.
 */
package com.qs.navigator.Interfaces;

import com.qs.navigator.Model.PlaceDetails;

public interface OnFinishLoadPlaceDetailsListener {
    public void onFinish(PlaceDetails placeDetails);
    public void onError(Exception ex);
}
