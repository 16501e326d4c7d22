/*
 * Lets the user report attendance for the day as start, break and end times. initialize inflates
 * the layout, shows today's date, points the loading frame's retry at this class, and fetches the
 * day's self clock-in record. restoreState turns that record into time labels, status icons and a
 * progress mode. Tapping the panel opens StartEndPopup with the current mode and a default 8:30
 * time, unless the mode shows the day is complete. The popup reports back through setTime, which
 * runs restoreState again with the record it passes.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.start_end_time.StartEndHandler;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.start_end_time.StartEndPopup;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class LayReportingMethodStartEnd extends BaseLayReportingMethod  implements StartEndHandler, LoadingInterface.RetryLoadData {
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView currentdate;
    // currMode: 0 = nothing reported, 1 = clocked in (break pending), 2 = ready to clock out, 3 = done
    private int hrs, min, currMode;
    private TextView start_time, break_time, end_time;
    private ImageView start_time_status, end_time_status, break_time_status;
    /**
     * Loading frame inside the inflated layout; getStatus drives it through loading, success and
     * retry, and its retry action calls back into retryLoadData.
     */
    LoadingFrameLayoutHandler layoutHandler;
    CallLoginActivity fragment;

    public LayReportingMethodStartEnd(Context context) {
        super(context);
        init();
    }

    public LayReportingMethodStartEnd(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public LayReportingMethodStartEnd(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initialize(CallLoginActivity fragment) {
        this.fragment = fragment;
        View view = layoutInflater.inflate(R.layout.reporting_method_start_end_time, null);
        layoutHandler = (LoadingFrameLayoutHandler) view.findViewById(R.id.loading);
        // Set before getStatus runs, so a failed first load can already be retried from this view.
        layoutHandler.setReloadHandler(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        currentdate = (TextView) view.findViewById(R.id.currentdate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault());
        String sDate = simpleDateFormat.format(new Date());
        currentdate.setText(sDate);
        start_time = (TextView) view.findViewById(R.id.start_time);
        end_time = (TextView) view.findViewById(R.id.end_time);
        start_time_status = (ImageView) view.findViewById(R.id.start_time_status);
        end_time_status = (ImageView) view.findViewById(R.id.end_time_status);
        view.findViewById(R.id.start_end_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 3 means a clock-out time is recorded, so only a toast appears; modes 0 to 2
                // open the popup.
                if(currMode>2){
                    Constants.Toast(context, getContext().getString(R.string.attendance_already_provided));
                }else startPopUp();
            }
        });
        addView(view);
        // Runs after addView because restoreState finds the break views through this layout's
        // findViewById, which sees them only once the inflated view is a child.
        getStatus();
    }

    private void startPopUp(){
        StartEndPopup popup = new StartEndPopup(getContext(), R.style.DragDropDialogTheme);
        // The popup gets the current mode, the stored time and the fragment, with this class
        // passed as its StartEndHandler.
        popup.setHandler(currMode, this, hrs, min, fragment);
        popup.show();
    }



    /**
     * The hrs, min and mode arguments are not used; the record passed in alone rebuilds the
     * screen, including currMode.
     */
    @Override
    public void setTime(int hrs, int min, int mode, Self_ClockIN clockin) {
        restoreState(clockin);
    }


    private void getStatus() {
        // Switches the frame to loading before the request is queued; every response path below
        // moves it on to SUCCESS or RETRY.
        layoutHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_SELF, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Clock In Self info Loading...");
                        try {
                            // A body with status "error" puts the server's message on the retry
                            // view; any other status is read as success and must carry a data
                            // object.
                            if (response.getString("status").equals("error")) {
                                String errorMessage = response.getString("message");
                                layoutHandler.setStatus(LoadingInterface.STATUS.RETRY,  errorMessage);

                            } else {
                                JSONObject data = response.getJSONObject("data");

                                Self_ClockIN clockIN = new Self_ClockIN(data);
                                restoreState(clockIN);

                                layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            // Any exception, whether from a missing key or from inside
                            // restoreState, ends on the retry view with the generic parse-error
                            // text.
                            showError();
                            layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);

        // 20000 ms timeout with zero retries, so a slow or failed call goes straight to the error
        // listener and the retry view.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Load Clock Info");
    }

    private void restoreState(Self_ClockIN clockIN) {
        // Starts again from mode 0 and the 8:30 popup default on every call, so the result depends
        // only on the record passed in. For example, a clock-in time with breaks allowed and no
        // break time gives mode 1; adding a break time gives 2; with breaks off, a clock-in alone
        // gives 2; any clock-out time gives 3, even with no clock-in.
        currMode = 0;
        hrs = 8;
        min = 30;
        boolean breaks_allowed = clockIN.isBreaks_allowed();
        if (breaks_allowed) {
            // The break row is only ever made visible here, never hidden; break_time and
            // break_time_status are looked up only in this branch, so they stay null when breaks
            // are off and are used only inside the breaks_allowed branch below.
            findViewById(R.id.break_duration_layout).setVisibility(VISIBLE);
            break_time = (TextView) findViewById(R.id.break_time);
            break_time_status = (ImageView) findViewById(R.id.break_time_status);
        }
        if(!Constants.TextUtils_isEmpty(clockIN.getClock_in_time())) {
            start_time.setText(clockIN.getClock_in_time());
            start_time_status.setImageResource(R.drawable.ic_approved_status);
            if(breaks_allowed){
                currMode =1;
                if (!Constants.TextUtils_isEmpty(clockIN.getBreak_time())) {
                    currMode =2;
                    break_time.setText(clockIN.getBreak_time());
                    break_time_status.setImageResource(R.drawable.ic_approved_status);
                }
            } else currMode =2;

        }
        if(!Constants.TextUtils_isEmpty(clockIN.getClock_out_time())) {
            end_time.setText(clockIN.getClock_out_time());
            end_time_status.setImageResource(R.drawable.ic_approved_status);
            currMode =3;
        }
    }

    public void showError() {
        Log.i("Myapp", "Error Loading Clock Data");
    }

    /**
     * Ignores the status and retry count and simply loads the record again.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int retryCounter) {
        getStatus();
    }

    /**
     * This layout has no clock view to stop or restore, so pause and resume do nothing.
     */
    @Override
    public void onPause() { }

    @Override
    public void onResume() { }

}
