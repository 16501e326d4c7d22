/*
 * Shows the clock-out confirmation dialog for the selfie flow. It has the same date, clock-in
 * time, counters and fence check as the plain clock-out dialog, but a confirmed tap starts
 * ClockInCaptureActivity instead of calling a listener. setClockData must come before show(),
 * since onCreate reads the date, the clock-in time and the location flag. Its return value lets
 * the caller feed worked and break seconds into updateClock. The activity receives the location
 * JSON, or an empty string when no location is required, plus a clock-out marker and the
 * face-detection and device-timestamp flags.
 */
package calnonex.android.fragments.Attendance_Components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.fragments.Attendance_Components.Clock.TimeUtils;
import calnonex.android.sos.LocationWithAddress;

public class Attendance_ClockOut_Popup_Selfie extends BaseLocationDialog implements ClockPopupUpdate.clockHandler {
    TextView counter_text,break_text,currentdate,clock_in_time;
    private okClockedOut clockOutListener;
    private View clock_in_disable;
    String date,clockInTime;
    /**
     * Cleared on an accepted tap and reset one second later by a Handler, so rapid taps launch the
     * capture activity once.
     */
    boolean canReq=true;

    private TextView location;
    TextView error_info;
    boolean debug,capture_device_timestamp;
    public Attendance_ClockOut_Popup_Selfie(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_attendance_clockout_popup);
        currentdate=(TextView)findViewById(R.id.currentdate);
        counter_text=(TextView)findViewById(R.id.counter_text);
        clock_in_time=(TextView)findViewById(R.id.clock_in_time);
        break_text=(TextView)findViewById(R.id.break_text);
        clock_in_disable = findViewById(R.id.clock_in_disable);
        // A date never set by setClockData shows as the text null.
        currentdate.setText(""+date);
        clock_in_time.setText(""+clockInTime);
        debug= Preferences.readBoolean(getContext(), Constants.DEBUG,false);
        findViewById(R.id.no_clock_out).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Location work starts only when setClockData asked for it; the location view used by
        // setLast_location is found only here.
        if(isLocationReq) {
        initialiseContent((FrameLayout) findViewById(R.id.content),(TextView) findViewById(R.id.close));
        setStatus(STATUS.GETTINGLOC);
        location=findViewById(R.id.location);
        location.setVisibility(View.VISIBLE);
        // Stays disabled until setLast_location reports a position within the radius.
        findViewById(R.id.clockout).setEnabled(false);
        startLocationUpdates();

        }

        error_info=findViewById(R.id.error_info);
        findViewById(R.id.clockout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if(canReq){
                    canReq=false;
                postClockOutData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canReq=true;
                        }
                    },1000);


                }
                // The dialog closes on every tap, even one ignored by canReq.
                dismiss();

            }
        });

    }

    @Override
    public void setLast_location(LocationWithAddress locationWithAddress, boolean isWithinRadious, String do_distance, String locationName, String locationAddress) {

        if(isWithinRadious) {
            clock_in_disable.setVisibility(View.VISIBLE);
            findViewById(R.id.clockout).setEnabled(true);
        }
        else {
            clock_in_disable.setVisibility(View.GONE);
            findViewById(R.id.clockout).setEnabled(false);
        }
        // Inside the radius the clock panel replaces the location panel and the error text hides;
        // outside it is the reverse.
        if(isWithinRadious) {
            findViewById(R.id.location_view).setVisibility(View.GONE);
            findViewById(R.id.clock_view).setVisibility(View.VISIBLE);
            error_info.setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.clock_view).setVisibility(View.GONE);
            findViewById(R.id.location_view).setVisibility(View.VISIBLE);
            error_info.setVisibility(View.VISIBLE);
        }
        // The in-office line appears only when fencing locations exist, and distance and accuracy
        // only in debug mode; outside the fence the message is filled with the distance, the
        // clock-out label, the place name and the address.
        location.setText(isWithinRadious
                ?((fencingLocations.size()>0)?getContext().getString(R.string.you_are_iop):"")+(debug? String.format(getContext().getString(R.string.ndistance_s_accuracy_s),do_distance, String.valueOf(locationWithAddress.getLocation().getAccuracy())):"")+getContext().getString(R.string.do_you_wtco)
                :String.format(getContext().getString(R.string.out_side_office_info),do_distance,content.getResources().getString(R.string.clockout_popup_text),locationName,locationAddress)
        );
    }

    public  ClockPopupUpdate.clockHandler setClockData(String date, String clockInTime, okClockedOut clockData, boolean isLocationReq) {
        this.date=date;
        this.clockInTime=clockInTime;
        this.clockOutListener=clockData;
        this.isLocationReq=isLocationReq;
        return this;
    }

    @Override
    public void updateClock(double timeInSeconds, double timeBreak) {
        setTime(timeInSeconds,timeBreak);
    }

    private void setTime(double seconds,double timeBreak) {


        // Ticks can arrive through updateClock before onCreate finds the views, so a null view
        // just skips the update.
        if(counter_text != null) {
            counter_text.setText(TimeUtils.createStyledSpannableString(getContext(),seconds,true));
        }
        if(break_text != null) {
            break_text.setText(TimeUtils.createStyledSpannableString(getContext(),timeBreak,true));
        }
    }

    private void postClockOutData() {


        Intent intent = new Intent(getContext(), ClockInCaptureActivity.class);

        // Starts as an empty object, so a JSONException from getJSON sends {} rather than failing.
        JSONObject clockInTime=new JSONObject();
            if(isLocationReq) {
                try {
                    clockInTime = last_location.getJSON(false);
                } catch (JSONException e) {

                }
                // The JSON is sent only when location is required; otherwise EXTRA_PARAM is an
                // empty string, not {}.
                intent.putExtra(Constants.EXTRA_PARAM,clockInTime.toString());
            }
            else
                intent.putExtra(Constants.EXTRA_PARAM,"");
        // false marks this launch as clock-out; the selfie clock-in dialog passes true here.
        intent.putExtra(Constants.EXTRA_PARAM_1,false);
        intent.putExtra(Constants.EXTRA_PARAM_2,isFacedetection_required);
        // The device-timestamp flag is sent under the key enable_international_clock.
        intent.putExtra("enable_international_clock",capture_device_timestamp);
        getContext().startActivity(intent);


    }

    /**
     * Read only when the clock-out tap builds the intent.
     */
    public void setCapture_device_timestamp(boolean capture_device_timestamp) {
        this.capture_device_timestamp = capture_device_timestamp;
    }

    @Override
    void serviceConnected() {

    }

    public interface okClockedOut {
        void clockedOut(boolean isWithLocation,LocationWithAddress locationWithAddress);
    }

}
