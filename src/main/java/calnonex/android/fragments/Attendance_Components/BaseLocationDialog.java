/*
 * Turns the location service's fixes into an inside-or-outside verdict for the dialog shown on top
 * of this base. A subclass calls initialiseContent, then startLocationUpdates. Once the binding
 * completes, the service has this dialog as its listener, updates are running, and
 * serviceConnected is called. onPause and onResume detach and reattach the listener and stop or
 * restart updates. onStop does the same detach and then unbinds, so a stopped dialog gets no more
 * fixes. The fencing flag and list are read afresh on each fix, so setFencingLocation takes effect
 * from the next fix.
 */
package calnonex.android.fragments.Attendance_Components;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.fragments.Attendance_Components.Clock.Class_location;
import calnonex.android.sos.InterfaceGetLocation;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.sos.OdometerLocationInfo;
import calnonex.android.sos.SOS_SERVICE;

/**
 * Base of the clock and punch dialogs that need the user's position. startLocationUpdates binds to
 * SOS_SERVICE and takes its fixes; each fix is kept in last_location and measured against the
 * workplaces set by setFencingLocation, and the subclass hears the result in setLast_location.
 * Without fencing every fix counts as inside.
 */
public abstract class BaseLocationDialog extends Dialog implements InterfaceGetLocation {

    /**
     * Only GETTINGLOC puts text into content; LOCATIONFOUND just empties it (see setStatus).
     */
    public enum STATUS {GETTINGLOC, LOCATIONFOUND}

    boolean isLocationReq;
    public boolean isFacedetection_required;
    /**
     * False until setFencingLocation runs, so a dialog never given a setup treats every fix as
     * inside.
     */
    boolean isFencingRequired;
    /**
     * Starts empty rather than null so setLocation can read its size before any setup arrives;
     * setFencingLocation swaps in the list the setup object holds.
     */
    ArrayList<Class_location> fencingLocations = new ArrayList<>();
    /**
     * The latest fix, kept for subclasses; null until the first fix arrives.
     */
    LocationWithAddress last_location;
    FrameLayout content;
    private TextView close;
    /**
     * Set when the binding completes and cleared if the service goes away; onPause and onResume do
     * nothing while it is null.
     */
    private SOS_SERVICE sosService;
    /**
     * True only while a binding made by startLocationUpdates is held, so onStop unbinds at most
     * once.
     */
    private boolean isBound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sosService = ((SOS_SERVICE.ServiceBinder) service).getService();
            // The listener is set before updates start so the first fix already reaches this
            // dialog; serviceConnected runs last so the subclass sees a running service.
            sosService.setLocationListener(BaseLocationDialog.this);
            sosService.startLocationUpdates();
            serviceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; isBound stays true, so onStop still releases the
            // binding.
            sosService = null;
        }
    };

    public BaseLocationDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * content shows the location state; close dismisses the dialog.
     */
    void initialiseContent(FrameLayout content, TextView close) {
        this.content = content;
        this.close = close;
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    void setStatus(STATUS status) {
        // Nothing to draw until initialiseContent has supplied the frame.
        if (content == null) return;
        // Every status clears the frame first, so LOCATIONFOUND removes the waiting text.
        content.removeAllViews();
        if (status == STATUS.GETTINGLOC) {
            TextView textView = new TextView(getContext());
            textView.setText(R.string.getting_your_current_location);
            content.addView(textView);
        }
    }

    public void setFencingLocation(Class_ClockInTime clockInTime) {
        fencingLocations = clockInTime.getFencing_locations();
        isFencingRequired = clockInTime.isFencingRequired();
    }

    void startLocationUpdates() {
        // BIND_AUTO_CREATE starts the service if needed; a false result means no connection was
        // made and nothing needs unbinding.
        isBound = getContext().bindService(new Intent(getContext(), SOS_SERVICE.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void onPause() {
        if (sosService != null) {
            // The listener is cleared before updates stop so no fix is delivered while paused.
            sosService.setLocationListener(null);
            sosService.stopLocationUpdates();
        }
    }

    public void onResume() {
        if (sosService != null) {
            sosService.setLocationListener(this);
            sosService.startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches and stops updates first, then releases the binding.
        onPause();
        if (isBound) {
            getContext().unbindService(connection);
            // Reset so a second onStop does not unbind again, which Android rejects with an
            // exception.
            isBound = false;
        }
    }

    /**
     * Measures the fix against the nearest workplace. A workplace's own "acc" (metres) is its
     * radius, else MyGeoFencing.GEOFENCE_RADIUS. Example: 80 m from a place with acc 100 is inside.
     */
    @Override
    public void setLocation(LocationWithAddress location) {
        last_location = location;
        setStatus(STATUS.LOCATIONFOUND);
        // No fencing, or no workplaces: the fix counts as inside, and distance, name and
        // coordinates are passed as empty strings.
        if (!isFencingRequired || fencingLocations.size() == 0) {
            setLast_location(location, true, "", "", "");
            return;
        }
        Class_location nearest = null;
        // Starts at the largest float so the first workplace measured becomes the nearest.
        float nearestDistance = Float.MAX_VALUE;
        // Inside if any workplace's radius holds the fix, not only the nearest's. Example: 150 m
        // from A with radius 200 and 100 m from B with radius 50 is inside, yet B is reported as
        // nearest.
        boolean inside = false;
        for (Class_location place : fencingLocations) {
            Location point = place.getLocation();
            float distance = location.getLocation().distanceTo(point);
            double radius = MyGeoFencing.GEOFENCE_RADIUS;
            try {
                // optDouble returns the default radius when acc is absent; the catch handles
                // getJSON's JSONException by keeping that default too.
                radius = place.getJSON().optDouble(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.acc, MyGeoFencing.GEOFENCE_RADIUS);
            } catch (Exception ignored) {
            }
            if (distance <= radius) inside = true;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = place;
            }
        }
        // The list has at least one entry here, so the loop has picked a nearest place.
        Location point = nearest.getLocation();
        // Distance is rounded to whole metres, e.g. 82.6 gives "83 m"; the last argument is the
        // nearest place's coordinates to five decimals, not its street address.
        setLast_location(location, inside, String.format(Locale.US, "%.0f m", nearestDistance), nearest.getAddr(),
                String.format(Locale.US, "%.5f, %.5f", point.getLatitude(), point.getLongitude()));
    }

    /**
     * Odometer data plays no part in these dialogs.
     */
    @Override
    public void setOdometerInformation(OdometerLocationInfo odometerLocationInfo) {
    }

    /**
     * isWithinRadious carries the verdict; the three strings are empty when fencing is off.
     */
    public abstract void setLast_location(LocationWithAddress locationWithAddress, boolean isWithinRadious, String do_distance, String locationName, String locationAddress);

    /**
     * Called once the service is bound and sending fixes to this dialog.
     */
    abstract void serviceConnected();
}
