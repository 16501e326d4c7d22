/*
 * Shows an informational dialog that reports whether the current position is inside the fenced
 * locations and what that means for automatic clock-in or clock-out; its only button just closes
 * it. setClockData supplies the fence and turns location checking on. It must run before show(),
 * since onCreate starts location updates only when that flag is set. Each result in
 * setLast_location rewrites the message. Inside the fence it gives the in-office state and the
 * auto clock-in text; outside it gives the out-of-office state, the distance and accuracy, and the
 * auto clock-out text.
 */
package calnonex.android.fragments.Attendance_Components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import calnonex.android.R;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.sos.LocationWithAddress;

public class AutoReporting_Location_Popup extends BaseLocationDialog {
    private View clock_in_disable;
    TextView location,error_info;
    boolean debug;
    public AutoReporting_Location_Popup(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_auto_reporting_location_popup);
        initialiseContent((FrameLayout) findViewById(R.id.content),(TextView) findViewById(R.id.close));
        setStatus(STATUS.GETTINGLOC);
        debug=true;
        clock_in_disable = findViewById(R.id.clock_in_disable);
        findViewById(R.id.clockin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        location=findViewById(R.id.location);
        error_info=findViewById(R.id.error_info);

        // Without a location requirement the location area and error text are hidden and no
        // updates start.
        if(!isLocationReq) {
            findViewById(R.id.content).setVisibility(View.GONE);
            error_info.setVisibility(View.GONE);
        }
        else {
            startLocationUpdates();
        }

    }
    public void setClockData(Class_ClockInTime clockInTime) {
        isLocationReq=true;
        setFencingLocation(clockInTime);
    }
    @Override
    public void setLast_location(LocationWithAddress locationWithAddress, boolean isWithinRadious, String do_distance, String locationName, String locationAddress) {

        // Both outcomes show clock_in_disable and hide error_info; only the message differs.
        if(isWithinRadious) {
            clock_in_disable.setVisibility(View.VISIBLE);
            error_info.setVisibility(View.GONE);
            // The in-office text is added only when fencing locations exist, but the line break is
            // always added, so an empty list leaves the message starting with a blank line.
            location.setText(new StringBuilder()
                    .append((fencingLocations.size()>0)?getContext().getString(R.string.you_are_iop):"")
                    .append("\n")
                    .append(getContext().getString(R.string.auto_clock_in_info)).toString()
            );
        }
        else {
            clock_in_disable.setVisibility(View.VISIBLE);
            error_info.setVisibility(View.GONE);
            // Outside the fence the distance and accuracy are always appended, unlike the in-fence
            // message.
            location.setText(new StringBuilder()
                    .append((fencingLocations.size()>0)?getContext().getString(R.string.you_are_oop):"")
                    .append(String.format(getContext().getString(R.string.ndistance_s_accuracy_s),do_distance,String.valueOf(locationWithAddress.getLocation().getAccuracy())))
                    .append("\n")
                    .append(getContext().getString(R.string.auto_clock_out_info)).toString()
            );
        }
    }

    @Override
    void serviceConnected() {

    }

}
