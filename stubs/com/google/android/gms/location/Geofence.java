/*
 * Stand-in for com.google.android.gms.location (Google Play services location), written from the
 * project's callers. There are no Play services here: the fused location client hands on to the
 * platform's android.location.LocationManager, so a run can give the app a location.
 * Geofence: a region whose entering or leaving is reported, named by its request id.
 */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();
}
