/*
 * Stand-in for com.google.android.gms.location (Google Play services location), written from the
 * project's callers. There are no Play services here: the fused location client hands on to the
 * platform's android.location.LocationManager, so a run can give the app a location.
 * GeofencingEvent: a geofence transition read from the intent that reports it. Its extras:
 * "com.google.android.location.intent.extra.transition" (int), the triggering geofences' request ids
 * as a string list in "com.google.android.location.intent.extra.geofence_list", the triggering
 * Location in "com.google.android.location.intent.extra.triggering_location", and an error code in
 * "gms_error_code" (-1 or absent for none).
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    private final int mErrorCode;
    private final int mTransition;
    private final List<Geofence> mGeofences;
    private final Location mTriggeringLocation;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> geofences, Location triggeringLocation) {
        mErrorCode = errorCode;
        mTransition = transition;
        mGeofences = geofences;
        mTriggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Geofence> geofences = null;
        ArrayList<String> requestIds = intent.getStringArrayListExtra("com.google.android.location.intent.extra.geofence_list");
        if (requestIds != null) {
            geofences = new ArrayList<>();
            for (final String requestId : requestIds) {
                geofences.add(new Geofence() {
                    @Override
                    public String getRequestId() {
                        return requestId;
                    }
                });
            }
        }
        return new GeofencingEvent(intent.getIntExtra("gms_error_code", -1),
                intent.getIntExtra("com.google.android.location.intent.extra.transition", -1),
                geofences,
                (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location"));
    }

    public boolean hasError() {
        return mErrorCode != -1;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return mGeofences;
    }

    public Location getTriggeringLocation() {
        return mTriggeringLocation;
    }
}
