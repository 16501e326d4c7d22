/*
 * Stand-in for com.google.android.gms.location.places (the old Google Places API, shut down), written
 * from the project's callers. There is no Places server here: places are found with the platform's
 * android.location.Geocoder; a place id is the place's "latitude,longitude".
 * Place: a place's position and address.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final LatLng mLatLng;
    private final CharSequence mAddress;

    Place(LatLng latLng, CharSequence address) {
        mLatLng = latLng;
        mAddress = address;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public CharSequence getAddress() {
        return mAddress;
    }
}
