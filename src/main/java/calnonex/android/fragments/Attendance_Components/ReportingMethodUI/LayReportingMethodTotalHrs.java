/*
 * Lets the user report a single total of hours worked for the day. initialize inflates the layout,
 * shows today's date, points the loading frame's retry at this class, and fetches the day's self
 * clock-in record. restoreState then either shows a total that was already reported and disables
 * sending, or makes the time label open TotalHrsPopup. The popup returns the chosen hours and
 * minutes through setTime, which stores them and updates the label, and tapping send posts them
 * through sendRequest. hrs, min and canReq are shared across these steps, and canReq keeps at most
 * one submission in flight.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.content.Context;
import android.graphics.Color;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.total_Hrs.TotalHrsHandler;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.total_Hrs.TotalHrsPopup;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class LayReportingMethodTotalHrs extends BaseLayReportingMethod implements TotalHrsHandler, LoadingInterface.RetryLoadData {
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView time;
    private ImageView send;
    /**
     * Selected time, set to 8 and 30 in initialize; the popup starts from these values and setTime
     * overwrites them.
     */
    private int hrs, min;
    /**
     * "00" pads each number to at least two digits, so 8 becomes "08" and 5 becomes "05"; larger
     * numbers keep all their digits.
     */
    private DecimalFormat decimalFormat;
    private CallLoginActivity fragment;
    LoadingFrameLayoutHandler layoutHandler;
    // Guards against sending a second request while one is in flight
    boolean canReq = true;

    public LayReportingMethodTotalHrs(Context context) {
        super(context);
        init();
    }

    public LayReportingMethodTotalHrs(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public LayReportingMethodTotalHrs(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initialize(CallLoginActivity fragment) {
        this.fragment = fragment;
        View view = layoutInflater.inflate(R.layout.reporting_method_total_hrs, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hrs = 8;
        min = 30;
        layoutHandler = (LoadingFrameLayoutHandler) view.findViewById(R.id.loading_handler);
        layoutHandler.setReloadHandler(this);
        decimalFormat = new DecimalFormat("00");
        time = (TextView) view.findViewById(R.id.select_hrs);
        send = (ImageView) view.findViewById(R.id.send);
        TextView currentdate = (TextView) view.findViewById(R.id.currentdate);
        // Formatted in the US locale rather than the device default.
        currentdate.setText(new SimpleDateFormat(Constants.EEE_MMM_DD_YYYY, Locale.US).format(new Date()));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest();
            }
        });
        addView(view);
        getStatus();
    }

    private void getStatus() {
        // Switches the frame to loading before the request is queued; each response path below
        // moves it on to SUCCESS or RETRY.
        layoutHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_SELF, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Clock In Self info Loading...");
                        try {
                            if (response.getString("status").equals("error")) {
                                String errorMessage = response.getString("message");
                                layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, errorMessage);
                            } else {
                                JSONObject data = response.getJSONObject("data");
                                Self_ClockIN clockIN = new Self_ClockIN(data);
                                restoreState(clockIN);
                                layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            // Any exception, from parsing or from restoreState, ends on the retry
                            // view with the generic parse-error text.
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
        // 20000 ms timeout with zero retries, so a failure goes straight to the error listener and
        // the retry view.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Load Clock Info");
    }

    private void restoreState(Self_ClockIN clockIN) {
        // A non-empty total means hours were already reported: it is shown, send is disabled, and
        // the label gets no click listener, so no new time can be picked.
        if (!Constants.TextUtils_isEmpty(clockIN.getTotal_working_hours())) {
            time.setText(clockIN.getTotal_working_hours());
            send.setEnabled(false);
        } else
            time.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TotalHrsPopup popup = new TotalHrsPopup(getContext(), R.style.DragDropDialogTheme);
                    popup.setHandler(LayReportingMethodTotalHrs.this, hrs, min);
                    popup.show();
                }
            });

    }

    @Override
    public void setTime(int hrs, int min) {
        // Stores the picked time for sendRequest and shows it padded, so 7 and 5 display as "07:05
        // Hrs"; the send icon also gets a colour filter.
        this.hrs = hrs;
        this.min = min;
        send.setColorFilter(Color.parseColor("#034683"));
        time.setText(decimalFormat.format(hrs) + ":" + decimalFormat.format(min) + " Hrs");
        Log.i("Myapp", "Hey " + hrs + ":" + min);
    }

    private void sendRequest() {
        // canReq is cleared before any work and set back on every exit path: the placeholder
        // check, the success listener after its try block, and the error listener. A second tap in
        // the meantime returns at once.
        if (!canReq) return;
        canReq = false;
        // Refuses only when the label reads exactly "__:__"; any text written by setTime passes
        // this check.
        if (time.getText().toString().equals("__:__")) {
            canReq = true;
            Constants.Toast(context, context.getString(R.string.please_select_time));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries a fixed type of 4 and the time with a dot, not a colon, between the
            // padded parts, so 8 hours 30 minutes become "08.30" and 7 hours 5 minutes become
            // "07.05".
            jsonObject.put("type", 4);
            jsonObject.put("total_hours", decimalFormat.format(hrs) + "." + decimalFormat.format(min));
        } catch (JSONException e) {
        }
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Clock In info Loading...");
                        try {
                            // An error status shows the server's message and leaves send enabled
                            // for another attempt; any other status counts as success.
                            if (response.getString("status").equals("error")) {
                                String errorMessage = response.getString("message");
                                Constants.Toast(context, errorMessage);
                            } else {
                                sendSuccessfully(response);
                            }
                        } catch (Exception e) {
                            Constants.Toast(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                        // Reset after either branch or a parse failure, so the user can send
                        // again.
                        canReq = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Load Clock Info");
    }

    private void sendSuccessfully(JSONObject response) {
        try {
            // Shows the server's message, or a built-in success text when the response has no
            // message; either way send is then disabled, so its click listener stops reaching
            // sendRequest.
            Constants.Toast(context, response.getString("message"));
        } catch (JSONException e) {
            Constants.Toast(context, getContext().getString(R.string.attendance_submitted_successfully));
        }
        send.setEnabled(false);
    }

    public void showError() {
        Log.i("Myapp", "Error Loading Clock Data");
    }

    /**
     * Ignores the status and retry count and loads the record again.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int retryCounter) {
        getStatus();
    }

    /**
     * There is no clock view here, so pause and resume have nothing to stop or restore.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
