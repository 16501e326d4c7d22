package calnonex.android.fragments.Attendance_Components;

import android.content.Context;
import android.os.Bundle;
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

/**
 * Location-gated clock-in dialog of the app clock-in. Clock In is enabled once a fix inside the
 * radius arrives; it then hands the location JSON (and the chosen shift date when the server asks
 * for one) to clockInListener and closes.
 */
public class Attendance_ClockIn_Popup extends BaseLocationDialog {
    private okClockedIn clockInListener;
    private View clock_in_disable;
    TextView location, error_info;
    boolean debug, is_shift_popup_req;
    String shift_start_end_time;

    public Attendance_ClockIn_Popup(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_attendance_clockin_popup);
        initialiseContent((FrameLayout) findViewById(R.id.content), (TextView) findViewById(R.id.close));
        setStatus(STATUS.GETTINGLOC);
        debug = Preferences.readBoolean(getContext(), Constants.DEBUG, false);
        clock_in_disable = findViewById(R.id.clock_in_disable);
        location = findViewById(R.id.location);
        error_info = findViewById(R.id.error_info);
        findViewById(R.id.clockin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postClockInData();
                dismiss();
            }
        });
        if (!is_shift_popup_req) {
            findViewById(R.id.shift_popup).setVisibility(View.GONE);
        } else {
            Calendar cal_ = Calendar.getInstance();
            String mydate = new SimpleDateFormat(Constants.DD_MM_YYYY1, Locale.US).format(cal_.getTime());
            ((TextView) findViewById(R.id.today_shift)).setText(getContext().getString(R.string.todays_shift) + " " + mydate + " (" + shift_start_end_time + ")");
            findViewById(R.id.today_shift).setTag(mydate);
            cal_.add(Calendar.DATE, -1);
            mydate = new SimpleDateFormat(Constants.DD_MM_YYYY1, Locale.US).format(cal_.getTime());
            ((TextView) findViewById(R.id.yesterday_shift)).setText(getContext().getString(R.string.yesterdays_shift) + mydate + " (" + shift_start_end_time + ")");
            findViewById(R.id.yesterday_shift).setTag(mydate);
        }
        if (!isLocationReq) {
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.clockin).setEnabled(true);
            error_info.setVisibility(View.GONE);
        } else {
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
     * Must precede show(), because onCreate reads the fields set here.
     */
    public void setClockData(okClockedIn clockData, Class_ClockInTime clockInTime) {
        this.clockInListener = clockData;
        isLocationReq = true;
        is_shift_popup_req = clockInTime.isShift_popup();
        shift_start_end_time = clockInTime.getShift_timing();
        setFencingLocation(clockInTime);
    }

    @Override
    public void setLast_location(LocationWithAddress locationWithAddress, boolean isWithinRadious, String do_distance, String locationName, String locationAddress) {
        clock_in_disable.setVisibility(isWithinRadious ? View.VISIBLE : View.GONE);
        findViewById(R.id.clockin).setEnabled(isWithinRadious);
        error_info.setVisibility(isWithinRadious ? View.GONE : View.VISIBLE);
        location.setText(
                isWithinRadious
                        ? ((fencingLocations.size() > 0) ? getContext().getString(R.string.you_are_iop) : "") + (debug ? String.format(getContext().getString(R.string.ndistance_s_accuracy_s), do_distance, String.valueOf(locationWithAddress.getLocation().getAccuracy())) : "") + getContext().getString(R.string.do_you_wtci)
                        : String.format(getContext().getString(R.string.out_side_office_info), do_distance, getContext().getString(R.string.clockin_popup_text), locationName, locationAddress)
        );
    }

    /**
     * Without a location the listener gets an empty object.
     */
    private void postClockInData() {
        JSONObject clockInTime = new JSONObject();
        if (isLocationReq && last_location != null) {
            try {
                clockInTime = last_location.getJSON(false);
            } catch (JSONException ignored) {
            }
        }
        if (is_shift_popup_req) {
            try {
                View radioButton = findViewById(((RadioGroup) findViewById(R.id.radio_group)).getCheckedRadioButtonId());
                clockInTime.put("shift_date", radioButton.getTag());
            } catch (Exception e) {
                e.printStackTrace();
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
