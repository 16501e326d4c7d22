/*
 * Shows a clock-out confirmation dialog with the date, the clock-in time and live worked and break
 * counters, and reports the user's choice through okClockedOut. setClockData must be called before
 * show(): it supplies the text and the location flag that onCreate reads. It also returns this
 * dialog as a clockHandler, so the caller can push counter updates through updateClock. When
 * location is required, the clock-out button stays disabled until setLast_location reports a
 * position inside the fence, and a confirmed tap hands the last location to the listener.
 * Otherwise the listener gets an empty LocationWithAddress with a false flag.
 */
package calnonex.android.fragments.Attendance_Components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.fragments.Attendance_Components.Clock.TimeUtils;
import calnonex.android.sos.LocationWithAddress;

public class Attendance_ClockOut_Popup extends BaseLocationDialog implements ClockPopupUpdate.clockHandler {
    TextView counter_text,break_text,currentdate,clock_in_time;
    private okClockedOut clockOutListener;
    private View clock_in_disable;
    String date,clockInTime;
    /**
     * Cleared on the first accepted tap and never set again here, so one dialog instance reports
     * at most one clock-out.
     */
    boolean canReq=true;
    private TextView location;
    TextView error_info;
    boolean debug;
    public Attendance_ClockOut_Popup(Context context, int theme) {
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
        // String concatenation turns a date that was never set into the text null, which is why
        // setClockData has to come first.
        currentdate.setText(""+date);
        clock_in_time.setText(""+clockInTime);
        debug=Preferences.readBoolean(getContext(), Constants.DEBUG,false);
        findViewById(R.id.no_clock_out).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Only this branch looks up the location view that setLast_location writes to, so location
        // results belong to this branch.
        if(isLocationReq) {
        initialiseContent((FrameLayout) findViewById(R.id.content),(TextView) findViewById(R.id.close));
        setStatus(STATUS.GETTINGLOC);
        location=findViewById(R.id.location);
        location.setVisibility(View.VISIBLE);
        // Disabled until the first in-radius result arrives in setLast_location.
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
                }
                // Dismissed on every tap, whether or not the request was sent.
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
        // Inside the radius the running clock replaces the location panel and the error text
        // hides; outside, the location panel and error text take its place.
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
        // The in-office text appears only when fencing locations exist, and distance and accuracy
        // only in debug mode; outside the fence, out_side_office_info gets the distance, the
        // clock-out label, the place name and the address.
        location.setText(
                isWithinRadious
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


        // updateClock can be called before onCreate has found the views, because setClockData
        // hands out this handler before show(); a null view skips that tick.
        if(counter_text != null) {
            counter_text.setText(TimeUtils.createStyledSpannableString(getContext(),seconds,true));
        }
        if(break_text != null) {
            break_text.setText(TimeUtils.createStyledSpannableString(getContext(),timeBreak,true));
        }
    }

    /**
     * With location required, the last location is sent with true; otherwise a new empty
     * LocationWithAddress is sent with false.
     */
    private void postClockOutData() {
            if(isLocationReq) {
            clockOutListener.clockedOut(true,last_location);
            }
            else
            clockOutListener.clockedOut(false, new LocationWithAddress());

    }

    @Override
    void serviceConnected() {

    }

    public interface okClockedOut {
        void clockedOut(boolean isWithLocation,LocationWithAddress locationWithAddress);
    }

}
