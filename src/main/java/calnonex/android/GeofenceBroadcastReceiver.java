/*
 * Turns geofence transitions into automatic check-ins and check-outs. The stored
 * AutoCheckInLastSelPoint, with -1 meaning no open check-in, decides whether an event acts. An
 * enter with nothing open records the first triggering geofence as the open point. An exit closes
 * the point only when that geofence is among the triggering ones. In both cases markAttendance
 * builds a location record and writes it to DbForAutoClockIn. The location, address and shift data
 * come from Preferences, and the geofence's request id is used as an index into the stored
 * AutoCheckInLoc JSON array. A refresh broadcast and a high-priority notification follow each
 * write.
 */
package calnonex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.act_attendance_components.NotificationHelper;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.fragments.Attendance_Components.Clock.Class_location;
import calnonex.android.sos.LocationWithAddress;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GeofenceBReceiver";
    /**
     * Set at the start of onReceive so that markAttendance and write can use it. Those two methods
     * rely on that assignment having happened first.
     */
    Context context ;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context ;
        NotificationHelper mNotificationHelper = new NotificationHelper(context);
        Log.d(TAG, "onReceive:work");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An event with an error is only logged and has no effect.
        if (geofencingEvent.hasError()) {
            Log.d(TAG, "onReceive: Error receiving geofence event...");
            return;
        }

        List<Geofence> geofenceList = geofencingEvent.getTriggeringGeofences();
        for (Geofence geofence: geofenceList) {
            Log.d(TAG, "onReceive: " + geofence.getRequestId());
        }
        int transitionType = geofencingEvent.getGeofenceTransition();
        // -1 means no auto check-in is open. Any other value is the request id, parsed as an int,
        // of the point checked into.
        int lastSelectedPoint = Preferences.readInteger(context, Constants.AutoCheckInLastSelPoint, -1);
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                //handle check in
                Preferences.writeLong(context , Constants.AutoCheckInLastSelLocTime , 0);
                // Only the first triggering geofence is used. Its request id must parse as a
                // decimal int.
                if(lastSelectedPoint==-1){
                    Preferences.writeInteger(context, Constants.AutoCheckInLastSelPoint, Integer.parseInt(geofenceList.get(0).getRequestId()));
                    markAttendance(true, geofenceList.get(0) , geofencingEvent.getTriggeringLocation().getAccuracy());
                    //send notification as automatically checked in
                    mNotificationHelper.sendHighPriorityNotification(true, GestureAct.class);
                }
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                // An exit checks out only when a check-in is open and the stored geofence is
                // among the triggering ones.
                Geofence exitedGeofence = null;
                for (Geofence geofence: geofenceList) {
                    // When several ids match, the last one wins. For example, stored point 2 with
                    // an exit list [0, 2] checks out at geofence 2.
                    if (Integer.parseInt(geofence.getRequestId()) == lastSelectedPoint) {
                        exitedGeofence = geofence;
                    }
                }
                if(lastSelectedPoint!=-1 && exitedGeofence != null) {
                    //handle check out
                    Preferences.writeInteger(context , Constants.AutoCheckInLastSelPoint , -1);
                    markAttendance(false , exitedGeofence , geofencingEvent.getTriggeringLocation().getAccuracy());
                    mNotificationHelper.sendHighPriorityNotification(false , GestureAct.class);
                }
                break;
        }
    }

    /**
     * Records the triggering accuracy, the check-in or check-out flag and the saved shift end
     * time, id and date with the stored point.
     */
    private void markAttendance(boolean checkin , Geofence geofence , float accuracy){
        String json_locations = Preferences.readString(context, Constants.AutoCheckInLoc, "[]");
        ArrayList<Class_location> list_locations = new ArrayList<>();
        try {
            // The request id is an index into the stored array, so id "1" selects the second saved
            // location.
            int point_index = Integer.parseInt(geofence.getRequestId());
            JSONArray array = new JSONArray(json_locations);

            for (int i = 0; i < array.length(); i++)
            {
                list_locations.add(new Class_location(array.getJSONObject(i)));
            }
            LocationWithAddress location = new LocationWithAddress();
            location.setLocation(list_locations.get(point_index).getLocation(), list_locations.get(point_index).getAddr());
            location.getLocation().setAccuracy(accuracy);
            location.setIscheckIn(checkin);
            // The shift end time is saved as a string and parsed here. The default "0" gives 0
            // when nothing is saved.
            long shift_end_time = Long.parseLong(Preferences.readString(context,Constants.AutoCheckInShiftTime, "0"));
            String shift_id = Preferences.readString(context, Constants.AutoCheckInShiftID, "");
            long shift_date = Preferences.readLong(context,Constants.AutoCheckInShiftDate, 0);
            location.setShift_end_time(shift_end_time);
            location.setShift_id(shift_id);
            location.setShift_date(shift_date);
            // The row is written before the broadcast, so receivers of the refresh action can see
            // it.
            write(location);

            //send broadcast to refresh auto check in  : calnonex.refreshAutoClockIn
            Intent mIntent = new Intent();
            mIntent.setAction("calnonex.refreshAutoClockIn");
            context.sendBroadcast(mIntent);

        } catch (Exception e) {

        }
    }

    private void write(LocationWithAddress object){
        DbForAutoClockIn database = DbForAutoClockIn.getInstance(context);
        // Goes through the DbForAutoClockIn singleton for this context.
        database.insertFastCheck(context, object);
    }

}
