/*
 * Shows a clock-in confirmation dialog. When a location is required, it waits for location results
 * from BaseLocationDialog and enables the clock-in button only once setLast_location reports a
 * position inside the fencing radius. setClockData must run before the dialog is first shown,
 * because onCreate reads the location, shift and face-detection flags it sets. A confirmed tap
 * does not call back directly: it starts ClockInCaptureActivity with the location JSON, the
 * optional shift date, a clock-in marker and the face-detection and device-timestamp flags. When
 * the shift choice is enabled, the user picks today's or yesterday's date, and that pick is sent
 * as shift_date.
 */
package calnonex.android.fragments.Attendance_Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.sos.LocationWithAddress;

public class Attendance_ClockIn_Popup_Selfie extends BaseLocationDialog {
    okClockedIn clockInListener;
    private View clock_in_disable;
    TextView location,error_info;
    boolean debug,is_shift_popup_req,capture_device_timestamp;
    String shift_start_end_time;
    /**
     * Cleared on each accepted tap and set again one second later, so a quick second tap cannot
     * launch the capture activity twice.
     */
    boolean canReq=true;
    public Attendance_ClockIn_Popup_Selfie(Context context, int theme) {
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
                // ignore repeated taps for a second
                if(canReq) {
                    canReq=false;
                    postClockInData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canReq=true;
                        }
                    },1000);

                }
                // The dialog closes on every tap, including a tap ignored by the canReq guard.
                dismiss();
            }
        });
        location=findViewById(R.id.location);
        error_info=findViewById(R.id.error_info);
        if(!is_shift_popup_req) {
            findViewById(R.id.shift_popup).setVisibility(View.GONE);
        }
        else {

            Calendar cal_ =Calendar.getInstance();
            // Locale.US keeps the digits of the formatted date independent of the device language;
            // the same string is both shown and stored as the view's tag.
            String mydate= new SimpleDateFormat(Constants.DD_MM_YYYY1, Locale.US).format(cal_.getTime());
            ((TextView)findViewById(R.id.today_shift)).setText(content.getResources().getString(R.string.todays_shift) +" "+mydate+" ("+shift_start_end_time+")");
            // clockInData later reads the checked option's tag as shift_date, so the tag, not the
            // label text, is the value sent.
            findViewById(R.id.today_shift).setTag(mydate);

            // Calendar.add rolls across month and year ends, so on 1 March the yesterday option
            // shows the last day of February.
            cal_.add(Calendar.DATE, -1);
            mydate= new SimpleDateFormat(Constants.DD_MM_YYYY1, Locale.US).format(cal_.getTime());
            ((TextView)findViewById(R.id.yesterday_shift)).setText(getContext().getString(R.string.yesterdays_shift)+mydate+" ("+shift_start_end_time+")");
            findViewById(R.id.yesterday_shift).setTag(mydate);

        }
        // Without a location requirement the location area is hidden and the button is usable at
        // once.
        if(!isLocationReq) {
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.clockin).setEnabled(true);
            error_info.setVisibility(View.GONE);
        }
        else {
            // The button stays disabled until setLast_location reports a position within the
            // radius.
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
    /**
     * Copies the shift, face-detection and fence settings out of clockInTime and turns location
     * checking on; call it before show().
     */
    public void setClockData(okClockedIn clockData, Class_ClockInTime clockInTime) {
        this.clockInListener=clockData;
        isLocationReq=true;

        isFacedetection_required=clockInTime.isFacedetection_required();
        is_shift_popup_req=clockInTime.isShift_popup();
        shift_start_end_time=clockInTime.getShift_timing();
        setFencingLocation(clockInTime);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void setLast_location(LocationWithAddress locationWithAddress, boolean isWithinRadious, String do_distance, String locationName, String locationAddress) {

        // Inside the radius the clock_in_disable view is shown and the button enabled; outside,
        // both are reversed and error_info appears.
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
        // Inside the radius the message starts with the in-office text only when fencing locations
        // exist, adds distance and accuracy only in debug mode, then asks for confirmation;
        // outside it fills out_side_office_info with the distance, the clock-in label, the place
        // name and the address.
        location.setText(
                 isWithinRadious
                ?((fencingLocations.size()>0)?getContext().getString(R.string.you_are_iop):"")+(debug? String.format(getContext().getString(R.string.ndistance_s_accuracy_s),do_distance,String.valueOf(locationWithAddress.getLocation().getAccuracy())):"")+getContext().getString(R.string.do_you_wtci)
                :String.format(getContext().getString(R.string.out_side_office_info),do_distance,content.getResources().getString(R.string.clockin_popup_text),locationName,locationAddress)
                );
    }
    void postClockInData() {
            Intent intent = new Intent(getContext(), ClockInCaptureActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM,clockInData().toString());
            // The selfie clock-out dialog starts the same activity with false in this extra, while
            // clock-in passes true.
            intent.putExtra(Constants.EXTRA_PARAM_1,true);
            intent.putExtra(Constants.EXTRA_PARAM_2,isFacedetection_required);
            // The device-timestamp setting is sent under the key enable_international_clock.
            intent.putExtra("enable_international_clock",capture_device_timestamp);
            getContext().startActivity(intent);
    }

    /**
     * The location JSON, with the chosen shift date when the server asks for one. On a
     * JSONException the payload stays an empty object, which is sent as "{}".
     */
    JSONObject clockInData() {
            JSONObject clockInTime=new JSONObject();
            if(isLocationReq) {
                try {
                    clockInTime = last_location.getJSON(false);
                } catch (JSONException ignored) {
                }
            }
            if(is_shift_popup_req) {
                try {

                    // getCheckedRadioButtonId gives -1 when nothing is checked; findViewById then
                    // returns null and the broad catch absorbs the resulting exception, so the
                    // payload goes out without shift_date.
                    View radioButton = findViewById(((RadioGroup) findViewById(R.id.radio_group)).getCheckedRadioButtonId());
                    clockInTime.put("shift_date",radioButton.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return clockInTime;
    }

    /**
     * Read only when the clock-in tap builds the intent, so it can be set any time before that.
     */
    public void setCapture_device_timestamp(boolean capture_device_timestamp) {
        this.capture_device_timestamp = capture_device_timestamp;
    }

    /**
     * Left empty: this dialog does nothing extra when the service connects.
     */
    @Override
    void serviceConnected() {

    }

    public interface okClockedIn {
        void clockedIn(JSONObject clockInTime);
    }

}
