package calnonex.android.sos;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;

/**
 * WorkManager counterpart of BASE_SOS_LOCAT_SERVICE for SOS_WORKER. The subclass asks for the last
 * location with this worker as listener; once it arrives, location updates are requested and fed
 * to auto check-in. Updates stop as soon as auto check-in is off. There is no odometer and no
 * location listener here.
 */
public abstract class BASE_SOS_LOCAT_WORKER extends Worker implements
        OnCompleteListener<Location>, OnSuccessListener<Location>,
        OnFailureListener, SOS_Service_Interface {

    private static final int UPDATE_INTERVAL = 1000 * 5; // 5 sec
    private static final int DISPLACEMENT = 10; // 10 meters
    public FusedLocationProviderClient fusedLocationClient;
    public String TAG = "SOS_WORKER";
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private boolean isConnectedToGoogleClient = false;
    AutoCheckInComponent autoCheckInComponent = null;
    Boolean autoCheckInEnabled = false;

    public BASE_SOS_LOCAT_WORKER(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    BASE_SOS_LOCAT_WORKER.this.onLocationChanged(location);
                }
            }
        };
    }

    /**
     * The subclass does its work when it is made, so the run itself only reports success.
     */
    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }

    public void loadAutoCheckInInfo() {
        autoCheckInComponent = new AutoCheckInComponent(getApplicationContext(), this);
    }

    /**
     * The last location has arrived, so the client works: updates are requested, and the auto
     * check-in flag is read from preferences by the first fix.
     */
    @Override
    public void onSuccess(Location location) {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setSmallestDisplacement(DISPLACEMENT);
        isConnectedToGoogleClient = true;
        loadAutoCheckInInfo();
        try {
            // Callbacks run on the main looper.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            Log.i(TAG + "_LOC", "startLocationUpdates Initialised");
        } catch (SecurityException s) {
            Log.e(TAG + "_LOC", "Unable to get Last Known location", s);
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.i(TAG + "_LOC", "googleApiClient onConnectionFailed");
    }

    @Override
    public void onComplete(@NonNull Task<Location> task) {
    }

    /**
     * As in the service, mock-provider fixes are dropped.
     */
    public void onLocationChanged(Location location) {
        if (!location.isFromMockProvider()) {
            stopLocationUpdates();
            if (autoCheckInEnabled && autoCheckInComponent != null) {
                LocationWithAddress lastLocation = new LocationWithAddress();
                lastLocation.setLocation(location, "");
                autoCheckInComponent.updateLocation(lastLocation, getApplicationContext());
            }
            Log.i(TAG + "_LOC", " onLocationChanged");
        } else {
            Log.i(TAG + "_LOC", " Using Mock Location Discarded");
        }
    }

    /**
     * Reloads the auto check-in flag from preferences and stops updates when it is off.
     */
    @Override
    public void stopLocationUpdates() {
        autoCheckInEnabled = Preferences.readBoolean(getApplicationContext(), Constants.AUTO_CHECKIN_ENABLED, false);
        if (!autoCheckInEnabled && isConnectedToGoogleClient) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            Log.i(TAG + "_LOC", "stopLocationUpdates Closed");
        }
    }
}
