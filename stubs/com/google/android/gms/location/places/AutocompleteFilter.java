/*
 * Stand-in for com.google.android.gms.location.places (the old Google Places API, shut down), written
 * from the project's callers. There is no Places server here: places are found with the platform's
 * android.location.Geocoder; a place id is the place's "latitude,longitude".
 * AutocompleteFilter: a filter of the kinds of place predicted; none can be built here, callers pass
 * null.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
