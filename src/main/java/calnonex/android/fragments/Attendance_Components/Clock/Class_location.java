package calnonex.android.fragments.Attendance_Components.Clock;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;

/**
 * One workplace of the clock-in setup: its position (lat, lng) and address. getJSON gives back the
 * object it was built from, so the lists saved in the preferences (LocalPunchInLoc,
 * AutoCheckInLoc) read back into the same places.
 */
public class Class_location {
    private final JSONObject json;
    private final Location location;
    private final String addr;

    public Class_location(JSONObject object) throws JSONException {
        json = object;
        location = new Location("GPS");
        location.setLatitude(object.getDouble(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.lat));
        location.setLongitude(object.getDouble(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.lng));
        addr = object.optString(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.address, "");
    }

    /**
     * A new Location each call, since callers set their own accuracy on it.
     */
    public Location getLocation() {
        return new Location(location);
    }

    public String getAddr() {
        return addr;
    }

    public JSONObject getJSON() throws JSONException {
        return new JSONObject(json.toString());
    }
}
