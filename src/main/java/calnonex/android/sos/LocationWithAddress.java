package calnonex.android.sos;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calnonex.android.customComponents.APIConstants;

/**
 * A location fix with its address and, for automatic check-ins, the check-in flag and the shift it
 * belongs to. The timestamp is in milliseconds and defaults to the time the object was made; the
 * JSON forms send it in seconds.
 */
public class LocationWithAddress {
    private Location location;
    private String address = "";
    private long timestamp = System.currentTimeMillis();
    private boolean ischeckIn;
    private long shift_end_time;
    private String shift_id = "";
    private long shift_date;
    private long databaseID;
    private int type;
    private String placeId;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location, String address) {
        this.location = location;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * What the entry records, e.g. "Check In".
     */
    public String getDescription() {
        return ischeckIn ? "Check In" : "Check Out";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean ischeckIn() {
        return ischeckIn;
    }

    public void setIscheckIn(boolean ischeckIn) {
        this.ischeckIn = ischeckIn;
    }

    public long getShift_end_time() {
        return shift_end_time;
    }

    public void setShift_end_time(long shift_end_time) {
        this.shift_end_time = shift_end_time;
    }

    public String getShift_id() {
        return shift_id;
    }

    public void setShift_id(String shift_id) {
        this.shift_id = shift_id;
    }

    public long getShift_date() {
        return shift_date;
    }

    public void setShift_date(long shift_date) {
        this.shift_date = shift_date;
    }

    public long getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(long databaseID) {
        this.databaseID = databaseID;
    }

    /**
     * Path point type of DbForGPS: 1 start, 0 on the way, 2 stop.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * The position for a clock-in or clock-out: lat, lng and acc, and the address when withAddress
     * is set.
     */
    public JSONObject getJSON(boolean withAddress) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.lat, location.getLatitude());
        object.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.lng, location.getLongitude());
        object.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.acc, location.getAccuracy());
        if (withAddress) {
            object.put(APIConstants.LOCATIONS_C.address, address);
        }
        return object;
    }

    /**
     * One stored automatic check-in or check-out for the path upload, with its time in seconds and
     * its shift.
     */
    public JSONObject getJSONwithTimeStamp() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(APIConstants.LOCATIONS_C.latitude, location.getLatitude());
        object.put(APIConstants.LOCATIONS_C.longitude, location.getLongitude());
        object.put(APIConstants.LOCATIONS_C.accuracy, location.getAccuracy());
        object.put(APIConstants.LOCATIONS_C.address, address);
        object.put(APIConstants.LOCATIONS_C.description, getDescription());
        object.put(APIConstants.LOCATIONS_C.ischeckIn, ischeckIn);
        object.put(APIConstants.LOCATIONS_C.time, timestamp / 1000);
        object.put(APIConstants.LOCATIONS_C.shift_id, shift_id);
        object.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_date, shift_date);
        object.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_end_time, shift_end_time);
        return object;
    }

    /**
     * The entry as the ping reports it, e.g. "Check In at 05/03/2024 09:12:30 AM, Main Road".
     */
    public String dataForPing() {
        String time = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).format(new Date(timestamp));
        return getDescription() + " at " + time + ", " + address;
    }
}
