/*
 * Stand-in for com.google.android.gms.location.places (the old Google Places API, shut down), written
 * from the project's callers. There is no Places server here: places are found with the platform's
 * android.location.Geocoder; a place id is the place's "latitude,longitude".
 * PlaceBufferResponse: the places found for place ids; release() frees them.
 */
package com.google.android.gms.location.places;

import java.util.List;

public class PlaceBufferResponse {

    private final List<Place> mPlaces;

    PlaceBufferResponse(List<Place> places) {
        mPlaces = places;
    }

    public int getCount() {
        return mPlaces.size();
    }

    public Place get(int position) {
        return mPlaces.get(position);
    }

    public void release() {
        mPlaces.clear();
    }
}
