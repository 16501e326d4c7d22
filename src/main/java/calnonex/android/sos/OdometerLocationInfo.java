/*
 * Keeps the odometer's fields in memory and round-trips them through Preferences.
 * saveInformationToPreference writes every field and loadOdometerInfoFromPref reads each one back,
 * so a caller changes this copy and saves it before the next load needs it. Points are stored as
 * latitude and longitude only, so a loaded point has no accuracy and no original provider. Only
 * the start point also gets its time back.
 */
package calnonex.android.sos;

import android.content.Context;
import android.location.Location;

import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;

/**
 * State of one odometer run: whether it is running, the distance so far, the start, last and end
 * points with their addresses, and whether it is for an expense claim. It is kept in Preferences
 * under the ODO_ keys that Constants.clearGpsData resets, where a point at 0,0 means none.
 */
public class OdometerLocationInfo {
    private boolean odometerEnabled = false;
    private double distanceInMeters = 0;
    private Location startLocationOdometer;
    private Location lastLocationOdometer;
    private Location endLocationOdometer;
    private String start_location = "";
    private String end_location = "";
    private boolean is_expenses = false;

    public boolean isOdometerEnabled() {
        return odometerEnabled;
    }

    public void setOdometerEnabled(boolean odometerEnabled) {
        this.odometerEnabled = odometerEnabled;
    }

    public double getDistanceInMeters() {
        return distanceInMeters;
    }

    /**
     * The step is added to the running total with no sign or range check. For example, 120.0 plus
     * a step of 35.5f gives 155.5 meters.
     */
    public void increamentDistance(float meters) {
        distanceInMeters += meters;
    }

    public Location getStartLocationOdometer() {
        return startLocationOdometer;
    }

    public void setStartLocationOdometer(Location startLocationOdometer) {
        this.startLocationOdometer = startLocationOdometer;
    }

    public Location getLastLocationOdometer() {
        return lastLocationOdometer;
    }

    public void setLastLocationOdometer(Location lastLocationOdometer) {
        this.lastLocationOdometer = lastLocationOdometer;
    }

    public Location getEndLocationOdometer() {
        return endLocationOdometer;
    }

    public void setEndLocationOdometer(Location endLocationOdometer) {
        this.endLocationOdometer = endLocationOdometer;
    }

    public String getStart_location() {
        return start_location;
    }

    /**
     * Despite its name, this sets the start address string that getStart_location returns and
     * isStartLocationStringEmpty tests.
     */
    public void setStart_odometer(String start_location) {
        this.start_location = start_location;
    }

    public boolean isStartLocationStringEmpty() {
        return Constants.TextUtils_isEmpty(start_location);
    }

    public String getEnd_location() {
        return end_location;
    }

    public void setEnd_odometer(String end_location) {
        this.end_location = end_location;
    }

    public boolean isEndLocationStringEmpty() {
        return Constants.TextUtils_isEmpty(end_location);
    }

    public void setIs_expenses(boolean is_expenses) {
        this.is_expenses = is_expenses;
    }

    /**
     * Writes the whole state, so a new run also clears the addresses of the last one.
     */
    public void saveInformationToPreference(Context context) {
        Preferences.writeBoolean(context, Constants.ODO_ENABLED, odometerEnabled);
        Preferences.writeDouble(context, Constants.ODO_DISTANCE, distanceInMeters);
        Preferences.writeBoolean(context, Constants.ODO_IS_EXPENSES, is_expenses);
        writeLocation(context, Constants.ODO_Start_Lat, Constants.ODO_Start_Lng, startLocationOdometer);
        writeLocation(context, Constants.ODO_Last_Lat, Constants.ODO_Last_Lng, lastLocationOdometer);
        writeLocation(context, Constants.ODO_End_Lat, Constants.ODO_End_Lng, endLocationOdometer);
        // Only the start point's time is saved, under its own key, because writeLocation keeps
        // just latitude and longitude. The value is 0 when there is no start point.
        Preferences.writeLong(context, Constants.ODO_Start_time, startLocationOdometer == null ? 0 : startLocationOdometer.getTime());
        Preferences.writeString(context, Constants.ODO_Start_Str, start_location);
        Preferences.writeString(context, Constants.ODO_End_Str, end_location);
    }

    public void loadOdometerInfoFromPref(Context context) {
        odometerEnabled = Preferences.readBoolean(context, Constants.ODO_ENABLED, false);
        // A missing key decodes to 0.0, so a fresh install starts at zero meters.
        distanceInMeters = readDouble(context, Constants.ODO_DISTANCE);
        is_expenses = Preferences.readBoolean(context, Constants.ODO_IS_EXPENSES, false);
        startLocationOdometer = readLocation(context, Constants.ODO_Start_Lat, Constants.ODO_Start_Lng);
        lastLocationOdometer = readLocation(context, Constants.ODO_Last_Lat, Constants.ODO_Last_Lng);
        endLocationOdometer = readLocation(context, Constants.ODO_End_Lat, Constants.ODO_End_Lng);
        // readLocation returns null for an unset or cleared start, so the saved time is restored
        // only when there is a start point to put it on.
        if (startLocationOdometer != null) {
            startLocationOdometer.setTime(Preferences.readLong(context, Constants.ODO_Start_time, 0));
        }
        // The default "" matches the field's initial value, so an address that was never saved
        // still counts as empty.
        start_location = Preferences.readString(context, Constants.ODO_Start_Str, "");
        end_location = Preferences.readString(context, Constants.ODO_End_Str, "");
    }

    private static void writeLocation(Context context, String latKey, String lngKey, Location location) {
        // A null location is written as 0,0, which readLocation turns back into null.
        Preferences.writeDouble(context, latKey, location == null ? 0 : location.getLatitude());
        Preferences.writeDouble(context, lngKey, location == null ? 0 : location.getLongitude());
    }

    private static Location readLocation(Context context, String latKey, String lngKey) {
        double lat = readDouble(context, latKey);
        double lng = readDouble(context, lngKey);
        // Both coordinates must be zero for the point to count as none. A real point on the
        // equator, such as 0, 36.8, is still restored; only exactly 0,0 reads as none.
        if (lat == 0 && lng == 0) {
            return null;
        }
        // The provider is always the literal "GPS", whatever produced the original fix. Apart from
        // the start time that the loader restores, no time, accuracy or altitude is set.
        Location location = new Location("GPS");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    // Preferences keeps a double as the bits of a long (see Preferences.writeDouble).
    private static double readDouble(Context context, String key) {
        // The default is the bit pattern of 0.0, which is 0L, so an absent key reads as 0.0.
        return Double.longBitsToDouble(Preferences.readLong(context, key, Double.doubleToRawLongBits(0)));
    }
}
