/*
 * Abstract Android service that receives fused location updates, keeps the latest non-mock fix
 * along with its reverse-geocoded address, and passes it to a registered listener, an auto
 * check-in component and an odometer. Nothing starts until onSuccess receives a Location: it
 * builds the location request, marks the client connected, restores any saved odometer session and
 * starts updates. While the odometer is enabled, each sufficiently accurate fix adds to the
 * distance. That fix is also written to DbForGPS as a path point, saved to preferences and shown
 * in an ongoing notification. Network changes and auto check-in updates are reported to Firebase
 * Analytics through HitEvent.
 */
package calnonex.android.sos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForGPS;
import calnonex.android.receivers.NetworkReceiver;
import calnonex.android.request_claim.Odometer;

/**
 * The service is its own listener for Location task results and for network changes, so the caller
 * that starts the Location task and NetworkReceiver both call back into this instance.
 */
public abstract class BASE_SOS_LOCAT_SERVICE extends Service implements
        OnCompleteListener<Location>, OnSuccessListener<Location>,
        OnFailureListener, SOS_Service_Interface, NetworkReceiver.NetworkReceiverListener {

    /**
     * Odometer cutoff in metres against Location.getAccuracy: a fix reporting 150 m is counted,
     * while one reporting 200 m or 250 m is skipped for distance but still becomes lastLocation.
     */
    private static final int MIN_ACCURACY = 200;
    /**
     * The same id is used to post and to cancel, so each update() replaces the previous odometer
     * notification instead of adding another.
     */
    private static final int ODOMETER_ID = 965;
    NotificationManager notificationManager;
    Notification notif;
    DecimalFormat format;
    DbForGPS dbForGPS;
    NotificationChannel mChannel;
    /**
     * Remembered by startLocationUpdates(Activity) so the no-argument overload reuses it; while it
     * is null, the settings check is skipped and updates are requested directly.
     */
    Activity act;
    public FusedLocationProviderClient fusedLocationClient;
    public String TAG = "SOS_SERVICE";
    private LocationRequest locationRequest;
    private InterfaceGetLocation interfaceGetLocation;
    /**
     * Replaced with a new object on each accepted fix rather than mutated, so a reference handed
     * out earlier keeps the older fix.
     */
    private LocationWithAddress lastLocation;
    /**
     * Default interval and displacement; onCreate may widen both before createLocationRequest
     * reads them.
     */
    private int UPDATE_INTERVAL = 1000 * 5; // 5 sec
    private int DISPLACEMENT = 10; // 10 meters
    /**
     * Set only in onSuccess; until then startLocationUpdates and stopLocationUpdate do nothing.
     */
    private boolean isConnectedToGoogleClient = false;
    /**
     * Replaced wholesale by startOdometer and loadOdometerInfo, so callers holding the result of
     * getLocationInfo can end up with a stale object.
     */
    private OdometerLocationInfo odometer = new OdometerLocationInfo();
    AutoCheckInComponent autoCheckInComponent = null;
    /**
     * Set true by setCheckInPoints and re-read from preferences in stopLocationUpdates.
     */
    Boolean autoCheckInEnabled = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // When the company name, lowercased, matches this value, requests are every 30 s and 50 m
        // instead of 5 s and 10 m.
        if (APIConstants.getCompNAME().toLowerCase().equals("examplecorp")){
            UPDATE_INTERVAL = 1000 * 30;
            DISPLACEMENT = 50;
        }
        dbForGPS = DbForGPS.getInstance(this);
        // Created here, before any request, because FuseLocationToUpdate and stopLocationUpdate
        // both pass this same object; each result may hold several batched fixes, handled in
        // order.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    BASE_SOS_LOCAT_SERVICE.this.onLocationChanged(location);
                }
            }
        };
        lastLocation = new LocationWithAddress();
        initNotification();
        try {
            // Registration and listener setup run only when a shared receiver instance exists, and
            // any exception is swallowed so service creation still finishes.
            if (NetworkReceiver.getInstance() != null && !NetworkReceiver.getInstance().isOrderedBroadcast()) {
                NetworkReceiver.getInstance().registerReceiver(this, NetworkReceiver.getInstance());
            }
            if (NetworkReceiver.getInstance() != null) {
                NetworkReceiver.getInstance().setNetworkReceiverListener(BASE_SOS_LOCAT_SERVICE.this);
            }
        } catch (Exception ex) {
        }
        Log.i(TAG + "_LOC", "On create Command");
    }

    @Override
    public void onNetworkReceiverChange(boolean isConnected) {
        // Reports connectivity as the strings True or False under the NetworkStatus key.
        HitEvent("NetworkStatus", isConnected ? "True" : "False");
        Log.i(TAG + "_NetworkReceiver", isConnected ? "Network Available" : "Network Not Available");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback only if onSuccess has already marked the client connected.
        stopLocationUpdate();
        try {
            if (NetworkReceiver.getInstance() != null) {
                NetworkReceiver.getInstance().unRegisterReceiver(this);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Must run before startLocationUpdates, since both the settings builder and
     * requestLocationUpdates read locationRequest; onSuccess calls it first.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setSmallestDisplacement(DISPLACEMENT);
        Log.i(TAG + "_LOC", "createLocationRequest");
    }

    public void startLocationUpdates() {
        startLocationUpdates(act);
    }

    /**
     * With an activity, location settings are checked first and updates start only on success;
     * without one, updates are requested at once.
     */
    public void startLocationUpdates(Activity activity) {
        this.act = activity;
        if (isConnectedToGoogleClient) {
            try {
                if (activity != null) {
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);
                    builder.setAlwaysShow(true);
                    enableLocationUpdate(builder, activity);
                } else
                    FuseLocationToUpdate();
            } catch (SecurityException s) {
                Log.e(TAG + "_LOC", "Unable to get Last Known location", s);
            }
        }
    }


    private LocationCallback locationCallback;


    /**
     * When auto check-in is on, the existing registration of this callback is removed before
     * requesting again. Updates arrive on the main looper, so onLocationChanged runs on the main
     * thread.
     */
    private void FuseLocationToUpdate() throws SecurityException {
        if (autoCheckInEnabled) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        Log.i(TAG + "_LOC", "startLocationUpdates Initialised");
    }

    /**
     * Both listeners are registered against the activity. A resolvable failure opens the system
     * settings dialog with request code 1000, and its result goes to that activity, not to this
     * service, so updates are not started from here after resolution.
     */
    private void enableLocationUpdate(LocationSettingsRequest.Builder builder, Activity activity)
            throws SecurityException {
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());
        result.addOnSuccessListener(activity,
                new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse result) {
                        FuseLocationToUpdate();
                    }
                });
        result.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        resolvableApiException.startResolutionForResult(activity, 1000);
                    } catch (IntentSender.SendIntentException sendException) {

                    }
                }
            }
        });
    }


    /**
     * Unconditional removal, used on destroy; the public stopLocationUpdates stops only when no
     * feature still needs location.
     */
    private void stopLocationUpdate() {
        if (isConnectedToGoogleClient) {
            try {
                fusedLocationClient.removeLocationUpdates(locationCallback);
                Log.i(TAG + "_LOC", "stopLocationUpdates Closed");
            } catch (SecurityException s) {
                Log.e(TAG + "_LOC", "Unable to get Last Known location", s);
            }
        }
    }


    /**
     * Refreshes autoCheckInEnabled from preferences, then stops updates only when SOS and auto
     * check-in are both off in preferences and no odometer session is running.
     */
    public void stopLocationUpdates() {
        autoCheckInEnabled = Preferences.readBoolean(getApplicationContext(), Constants.AUTO_CHECKIN_ENABLED, false);
        if (
                !Preferences.readBoolean(this.getApplicationContext(), Constants.SOS_ENABLED, false) &&
                        !Preferences.readBoolean(this.getApplicationContext(), Constants.AUTO_CHECKIN_ENABLED, false) &&
                        !odometer.isOdometerEnabled()
        ) {
            stopLocationUpdate();
        }
    }

    public void loadAutoCheckInInfo() {

        // Creates a fresh component each time, replacing any component previously set through
        // setCheckInPoints.
        autoCheckInComponent = new AutoCheckInComponent(getApplicationContext(), this);

    }

    @Override
    public void onSuccess(Location location) {
        createLocationRequest();
        lastLocation = new LocationWithAddress();
        lastLocation.setLocation(location, getAddress(this, location));
        isConnectedToGoogleClient = true;
        loadAutoCheckInInfo();
        startLocationUpdates();
        Log.i(TAG + "_LOC", "googleApiClient Connected");
        loadOdometerInfo();
        if (interfaceGetLocation != null) {
            interfaceGetLocation.setOdometerInformation(getLocationInfo());
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Only logged; the connected flag stays false, so later start and stop calls do nothing.
        Log.i(TAG + "_LOC", "googleApiClient onConnectionFailed");
    }

    @Override
    public void onComplete(@NonNull Task<Location> task) {
    }

    public void onLocationChanged(Location location) {
        // Mock-provider fixes are dropped completely: they are not forwarded, not geocoded and not
        // counted by the odometer.
        if (!location.isFromMockProvider()) {
            lastLocation = new LocationWithAddress();
            lastLocation.setLocation(location, getAddress(this, location));
            // With no listener registered, stopLocationUpdates is tried, and it stops updates only
            // if nothing else needs them.
            if (interfaceGetLocation != null)
                interfaceGetLocation.setLocation(lastLocation);
            else
                stopLocationUpdates();

            if (autoCheckInEnabled) {
                if (autoCheckInComponent != null) {
                    autoCheckInComponent.updateLocation(lastLocation, getApplicationContext());
                    HitEvent("AutoClockInLocationUpdated", "");
                }
            }

            // Only fixes accurate enough are added to the odometer path
            if (odometer.isOdometerEnabled() && location.getAccuracy() < MIN_ACCURACY) {
                // The first accurate fix becomes both start and last point with path marker 1, and
                // distanceTo itself adds 0. For example, fix A then fix B 30 m away gives A stored
                // with marker 1 and distance 0, then B stored with marker 0 and distance 30.
                if (odometer.getLastLocationOdometer() == null) {
                    odometer.setLastLocationOdometer(location);
                    odometer.setStartLocationOdometer(location);
                    dbForGPS.insertPathTracker(lastLocation, 1);
                } else {
                    dbForGPS.insertPathTracker(lastLocation, 0);
                }
                odometer.increamentDistance(location.distanceTo(odometer.getLastLocationOdometer()));
                odometer.setLastLocationOdometer(location);

                // Refreshes the listener, persists the session and redraws the notification after
                // every counted fix.
                updateOdometerInterface();
                writeOdometerInfo();
                update();
            }
            Log.i(TAG + "_LOC", " onLocationChanged");
        } else {
            Log.i(TAG + "_LOC", " Using Mock Location Discarded");
        }

    }

    /**
     * With isPNG true, returns a short Google Maps link with accuracy; otherwise returns a
     * multi-line status block. Both fall back to the not-available string when there is no fix.
     */
    public String getLastLocation(boolean isPNG) {
        // The field is read once into a local so the null check and the later reads use the same
        // object.
        LocationWithAddress lastLocation = this.lastLocation;
        if (lastLocation == null)
            return getResources().getString(R.string.location_not_available);
        Location location = lastLocation.getLocation();
        if (location != null) {
            if (isPNG) {
                return "https://www.google.com/maps/?q=" + location.getLatitude() + "," + location.getLongitude() + "\nWithin " + location.getAccuracy() + "mtrs\n";
            } else {
                String status = "Location Status \n";
                status += "Latitude : " + location.getLatitude() + "\n";
                status += "Longitude : " + location.getLongitude() + "\n";
                status += "Accuracy : " + location.getAccuracy() + " mtrs\n";
                status += "MAP Link : https://www.google.com/maps/?q=" + location.getLatitude() + "," + location.getLongitude() + "\n";
                return status;
            }
        }
        return getResources().getString(R.string.location_not_available);
    }

    public void setLocationListener(InterfaceGetLocation interfaceGetLocation) {
        this.interfaceGetLocation = interfaceGetLocation;
    }

    /**
     * Starts a new session and discards the previous distance. The notification shows Locating
     * until the first accurate fix sets the start location.
     */
    public void startOdometer(boolean isExpenses) {
        odometer = new OdometerLocationInfo();
        odometer.setIs_expenses(isExpenses);
        odometer.setOdometerEnabled(true);
        writeOdometerInfo();
        update();
        updateOdometerInterface();
    }

    /**
     * The listener may be notified up to three times. Start and end address strings are geocoded
     * lazily while empty and stored in preferences; before the first fix getAddress returns an
     * empty string, so the start address is retried on later calls.
     */
    void updateOdometerInterface() {
        if (interfaceGetLocation != null) {
            interfaceGetLocation.setOdometerInformation(getLocationInfo());
        }
        if (odometer.isStartLocationStringEmpty()) {
            odometer.setStart_odometer(getAddress(this, odometer.getStartLocationOdometer()));
            Preferences.writeString(getApplicationContext(), Constants.ODO_Start_Str, odometer.getStart_location());
            if (interfaceGetLocation != null) {
                interfaceGetLocation.setOdometerInformation(getLocationInfo());
            }
        }
        if (odometer.isEndLocationStringEmpty()) {
            odometer.setEnd_odometer(getAddress(this, odometer.getEndLocationOdometer()));
            Preferences.writeString(getApplicationContext(), Constants.ODO_End_Str, odometer.getEnd_location());
            if (interfaceGetLocation != null) {
                interfaceGetLocation.setOdometerInformation(getLocationInfo());
            }
        }
    }

    /**
     * The end marker 2 is written with lastLocation, the newest non-mock fix, which may have
     * failed the accuracy cutoff. The end point is the last counted fix. The end address is
     * resolved last, inside updateOdometerInterface.
     */
    public void stopOdometer() {
        odometer.setOdometerEnabled(false);
        dbForGPS.insertPathTracker(lastLocation, 2);
        odometer.setEndLocationOdometer(odometer.getLastLocationOdometer());
        writeOdometerInfo();
        cancelNotification();
        updateOdometerInterface();
    }

    public OdometerLocationInfo getLocationInfo() {
        return odometer;
    }

    private void writeOdometerInfo() {
        odometer.saveInformationToPreference(getApplicationContext());
    }

    /**
     * Restores a session saved by writeOdometerInfo; if it was still enabled, updates and the
     * notification resume.
     */
    private void loadOdometerInfo() {
        odometer = new OdometerLocationInfo();
        odometer.loadOdometerInfoFromPref(getApplicationContext());
        if (odometer.isOdometerEnabled()) {
            startLocationUpdates();
            update();
        }
    }


    /**
     * The channel is only built here; update() registers it through createNotificationChannel
     * before each post. The "0.00" format turns 1234.5 into 1234.50.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        format = new DecimalFormat("0.00");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel("Calnonex", "Fieldapp", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Fieldapp Odometer Running");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(false);
        }
    }

    private void cancelNotification() {
        notificationManager.cancel(ODOMETER_ID);
    }

    /**
     * Uses a US-locale Geocoder for one result and joins all its address lines with a trailing
     * space each, so lines X and Y give "X Y ". Returns an empty string for a null location, no
     * result, or an IO or argument error.
     */
    public String getAddress(Context ctx, Location location) {
        String add = "";
        if (location != null) {
            Geocoder geocoder = new Geocoder(ctx, Locale.US);
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    try {
                        Log.i("Myapp", "Hey " + addresses.get(0).toString());
                        for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
                            add += addresses.get(0).getAddressLine(i) + " ";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        return add;
    }

    /**
     * Enables auto check-in without reading preferences; a later stopLocationUpdates may turn it
     * off again from preferences.
     */
    public void setCheckInPoints(AutoCheckInComponent autoCheckInComponent) {
        this.autoCheckInComponent = autoCheckInComponent;
        autoCheckInEnabled = true;
    }

    public AutoCheckInComponent getAutoCheckInComponent() {
        return this.autoCheckInComponent;
    }

    private void update() {
        String text;
        // Before the first accurate fix there is no start point, so no distance is shown.
        if (odometer.getStartLocationOdometer() == null) {
            text = "Locating";
        } else {
            text = "Distance " + format.format(odometer.getDistanceInMeters()) + " mtrs";
        }
        PendingIntent pIntent;

        // API 34 and later also allow a background activity start. API 23 and later mark the
        // intent immutable. All three variants share request code 0 with FLAG_UPDATE_CURRENT, so
        // the same PendingIntent is reused and updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            pIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), Odometer.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, options.toBundle());

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), Odometer.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), Odometer.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT);

        }

        // On Android O and later the channel must be registered before posting, and the builder's
        // channel id must match the one created in initNotification. Older versions use maximum
        // priority instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel);

            notif = new NotificationCompat.Builder(getApplicationContext(), "Calnonex")
                    .setContentTitle("Recording Odometer")
                    .setContentText(text)
                    .setColor(ContextCompat.getColor(BASE_SOS_LOCAT_SERVICE.this, R.color.app_toolbar_start_color))
                    .setChannelId("Calnonex")
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build();
        } else {
            notif = new NotificationCompat.Builder(getApplicationContext(), "Calnonex")
                    .setContentTitle("Recording Odometer")
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(pIntent).setAutoCancel(true)
                    .setOngoing(true).setOnlyAlertOnce(true)
                    .setPriority(Notification.PRIORITY_MAX).build();
        }

        // setOnlyAlertOnce keeps repeated distance updates under the same id from alerting again.
        notificationManager.notify(ODOMETER_ID, notif);
        Log.i("NSender", "Notification Sent");
    }

    /**
     * Every call logs one event named auto_clock_in, with the given key as its parameter name. The
     * value has the client id, stored user name and local timestamp appended, such as "True For
     * client-user-time". The user id and client property are set again on each call.
     */
    public void HitEvent(String analyticsKey, String analyticsVal) {
        String clientId = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String tempunames = Preferences.readString(this, Constants.TEMPUNAME, "unknown_email");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dataFormat = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault());
        String timeUpdate = dataFormat.format(new Date());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalytics.setUserProperty("client_id", clientId);
        mFirebaseAnalytics.setUserId(clientId + "-" + tempunames);

        Bundle bundle = new Bundle();
        bundle.putString(analyticsKey, analyticsVal + " For " + clientId + "-" + tempunames + "-" + timeUpdate);
        mFirebaseAnalytics.logEvent("auto_clock_in", bundle);
    }


    public void uploadCheckInPoints(InterfaceCheckInListener listener) {
    }

}
