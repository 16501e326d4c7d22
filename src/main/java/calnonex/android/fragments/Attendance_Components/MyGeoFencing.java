package calnonex.android.fragments.Attendance_Components;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import calnonex.android.GeofenceBroadcastReceiver;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.fragments.Attendance_Components.Clock.Class_location;

/**
 * Geofences of the auto clock-in. startMyGeoFencing puts a fence around each workplace saved in
 * AutoCheckInLoc, of the workplace's own "acc" radius or else GEOFENCE_RADIUS; the request id of a
 * fence is the index of its workplace in that list, which GeofenceBroadcastReceiver reads back on
 * enter and exit. stopGeoFencing removes them all.
 */
public class MyGeoFencing {
    /** Radius in metres of a workplace that gives none of its own. */
    public static final float GEOFENCE_RADIUS = 200f;

    @SuppressLint("MissingPermission")
    public void startMyGeoFencing(Context context) {
        ArrayList<Geofence> geofences = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(Preferences.readString(context, Constants.AutoCheckInLoc, "[]"));
            for (int i = 0; i < array.length(); i++) {
                Class_location location = new Class_location(array.getJSONObject(i));
                float radius = (float) array.getJSONObject(i).optDouble(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.acc, GEOFENCE_RADIUS);
                geofences.add(new Geofence.Builder()
                        .setRequestId(String.valueOf(i))
                        .setCircularRegion(location.getLocation().getLatitude(), location.getLocation().getLongitude(), radius)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (geofences.isEmpty()) return;
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofences)
                .build();
        LocationServices.getGeofencingClient(context).addGeofences(request, getPendingIntent(context));
    }

    public void stopGeoFencing(Context context) {
        LocationServices.getGeofencingClient(context).removeGeofences(getPendingIntent(context));
    }

    /**
     * The same intent both times, so removeGeofences finds the fences addGeofences set.
     */
    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Geofence events fill in the intent, so it must stay mutable from Android 12 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags |= PendingIntent.FLAG_MUTABLE;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
