/*
 * Shows a punch confirmation dialog built on the clock-in layout, retitled with the punch label
 * and with the shift choice hidden. setClockData builds a Class_ClockInTime from a JSON array
 * string of locations and the stored IS_FENCE preference, and hands it to the base class as the
 * fence. It also turns location checking on, so it must be called before show(). The punch button
 * stays disabled until setLast_location reports a position inside the fence. A confirmed tap sends
 * the last location's JSON straight to the okClockedIn listener.
 */
package calnonex.android.fragments.Attendance_Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.sos.LocationWithAddress;

public class Attendance_Punchin_Popup extends BaseLocationDialog {
    private okClockedIn clockInListener;
    private View clock_in_disable;
    TextView location,error_info;
    boolean debug;
    public Attendance_Punchin_Popup(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_attendance_clockin_popup);
        initialiseContent((FrameLayout) findViewById(R.id.content),(TextView) findViewById(R.id.close));
        setStatus(STATUS.GETTINGLOC);
        debug=Preferences.readBoolean(getContext(), Constants.DEBUG,false);
        clock_in_disable = findViewById(R.id.clock_in_disable);
        findViewById(R.id.clockin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener gets the payload first, then the dialog closes.
                postClockInData();
                dismiss();
            }
        });

        // The shared clock-in layout is relabelled: both the title and the button show the punch
        // text.
        TextView textView = ((TextView) findViewById(R.id.title));
        textView.setText(getContext().getResources().getString(R.string.punch));
        textView = ((TextView) findViewById(R.id.clockin));
        textView.setText(getContext().getResources().getString(R.string.punch));
        location=findViewById(R.id.location);
        error_info=findViewById(R.id.error_info);
        // Punches send no shift date, so the shift choice is always hidden.
        findViewById(R.id.shift_popup).setVisibility(View.GONE);
        // Without a location requirement the location area is hidden and the button enabled at
        // once; otherwise the button waits for setLast_location.
        if(!isLocationReq) {
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.clockin).setEnabled(true);
        }
        else {
            findViewById(R.id.clockin).setEnabled(false);
            startLocationUpdates();
        }


        findViewById(R.id.no_clock_in).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    public void setClockData(okClockedIn clockData, String classLocations) {
        this.clockInListener=clockData;
        isLocationReq=true;
        Class_ClockInTime clockInTime=new Class_ClockInTime();
        // If classLocations is not valid JSON, the error is printed and setFencingLocation still
        // receives the unfilled Class_ClockInTime.
        try {
            clockInTime.setClass_locations(new JSONArray(classLocations), Preferences.readBoolean(getContext(), Constants.IS_FENCE,false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setFencingLocation(clockInTime);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void setLast_location(LocationWithAddress locationWithAddress, boolean isWithinRadious, String do_distance, String locationName, String locationAddress) {

        // Inside the radius the button is enabled and error_info hidden; outside, the button is
        // disabled and error_info shown.
        if(isWithinRadious) {
            clock_in_disable.setVisibility(View.VISIBLE);
            findViewById(R.id.clockin).setEnabled(true);
            error_info.setVisibility(View.GONE);
        }
        else {
            clock_in_disable.setVisibility(View.GONE);
            findViewById(R.id.clockin).setEnabled(false);
            error_info.setVisibility(View.VISIBLE);
        }
        // The in-office line appears only when fencing locations exist, and distance and accuracy
        // only in debug mode; outside the fence the message gives the distance, the punch label,
        // the place name and the address.
        location.setText(
                 isWithinRadious
                ?((fencingLocations.size()>0)?getContext().getString(R.string.you_are_iop):"")+(debug? String.format(getContext().getString(R.string.ndistance_s_accuracy_s),do_distance,String.valueOf(locationWithAddress.getLocation().getAccuracy())):"")+getContext().getString(R.string.do_you_wtp)
                :String.format(getContext().getString(R.string.out_side_office_info),do_distance,content.getResources().getString(R.string.punch),locationName,locationAddress)
                );
    }
    private void postClockInData() {
            // Starts as an empty object, so the listener receives {} when no location is required
            // or when getJSON throws.
            JSONObject clockInTime=new JSONObject();
            if(isLocationReq) {
                try {
                    clockInTime = last_location.getJSON(false);
                } catch (JSONException e) {
                }
            }

                clockInListener.clockedIn(clockInTime);

    }

    @Override
    void serviceConnected() {

    }

    public interface okClockedIn {
        void clockedIn(JSONObject clockInTime);
    }

}
