/*
 * Stand-in for com.google.android.gms.location (Google Play services location), written from the
 * project's callers. There are no Play services here: the fused location client hands on to the
 * platform's android.location.LocationManager, so a run can give the app a location.
 * GeofencingClient: keeps the geofences added for each PendingIntent until they are removed. With
 * no Play services nothing watches them, so no transition is ever reported.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {

    private static final Map<PendingIntent, List<Geofence>> registered = new HashMap<>();

    GeofencingClient(Context context) {
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (registered) {
            List<Geofence> list = registered.get(pendingIntent);
            if (list == null) {
                list = new ArrayList<>();
                registered.put(pendingIntent, list);
            }
            list.addAll(request.getGeofences());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (registered) {
            registered.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }
}
