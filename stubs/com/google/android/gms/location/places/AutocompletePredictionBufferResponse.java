/*
 * Stand-in for com.google.android.gms.location.places (the old Google Places API, shut down), written
 * from the project's callers. There is no Places server here: places are found with the platform's
 * android.location.Geocoder; a place id is the place's "latitude,longitude".
 * AutocompletePredictionBufferResponse: the predictions for a query; release() frees them.
 */
package com.google.android.gms.location.places;

import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBufferResponse implements Iterable<AutocompletePrediction> {

    private final List<AutocompletePrediction> mPredictions;

    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        mPredictions = predictions;
    }

    public int getCount() {
        return mPredictions.size();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return mPredictions.iterator();
    }

    public void release() {
        mPredictions.clear();
    }
}
