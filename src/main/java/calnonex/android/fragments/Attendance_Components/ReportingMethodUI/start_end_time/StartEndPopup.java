/*
 * A dialog that reuses the hour and minute pickers of TotalHrsPopup to report a start, break or
 * end time to the server instead of returning it locally. setHandler(mode, ...) must run before
 * the dialog is first shown, because onCreate reads mode for the title and picked reads it for the
 * body. An OK tap posts the time. On success the handler gets the time and the parsed record, and
 * the dialog closes. On any failure a toast shows and the dialog stays open for another try.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI.start_end_time;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.Self_ClockIN;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.total_Hrs.TotalHrsPopup;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Reports the next step of the day in start/end-time mode: mode 0 the start time (type 1,
 * in_time), mode 1 the break taken (type 2, break_duration), mode 2 the end time (type 3,
 * out_time), each as "HH:mm". The server's answer is the day's record, handed to the handler.
 */
public class StartEndPopup extends TotalHrsPopup {
    /**
     * The step being reported. It picks the title and the body's time key, and sets type to mode +
     * 1.
     */
    private int mode;
    private StartEndHandler handler;
    private CallLoginActivity fragment;
    /**
     * False while a post is in flight, so a second OK tap is ignored. Both listeners set it back,
     * which lets the user try again after any answer.
     */
    private boolean canReq = true;

    public StartEndPopup(Context context, int theme) {
        super(context, theme);
    }

    public void setHandler(int mode, StartEndHandler handler, int hrs, int min, CallLoginActivity fragment) {
        this.mode = mode;
        this.handler = handler;
        this.fragment = fragment;
        // The base handler is left null because picked is overridden here and the base class never
        // calls it. hrs and min only preset the pickers.
        setHandler(null, hrs, min);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the layout and sets the total-hours title, so the title can
        // only be replaced after it.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(mode == 0 ? R.string.att2_start_time : mode == 1 ? R.string.break_duration : R.string.end_time);
    }

    /** Reports the time picked; the popup stays open until the server takes it. */
    @Override
    protected void picked(final int hrs, final int min) {
        if (!canReq) return;
        canReq = false;
        // Pads each part to two digits, so 9 and 5 become "09:05".
        DecimalFormat two = new DecimalFormat("00");
        String time = two.format(hrs) + ":" + two.format(min);
        JSONObject body = new JSONObject();
        try {
            // Start is 1, break 2, end 3.
            body.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS_C.type, mode + 1);
            body.put(mode == 0 ? APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS_C.in_time
                    : mode == 1 ? APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS_C.break_duration
                    : APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS_C.out_time, time);
        } catch (JSONException e) {
            // If a put fails, the request still goes out with whatever was already in the body.
            e.printStackTrace();
        }
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_SELF_POST, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        canReq = true;
                        try {
                            // The server's own message is shown as is, and the popup stays open.
                            if (response.getString("status").equals("error")) {
                                Constants.Toast(getContext(), response.getString("message"));
                            } else {
                                // The handler gets the picked time, not one read back from the
                                // server. A throw inside the handler lands in the catch below,
                                // shows the parse-error toast and skips dismiss.
                                handler.setTime(hrs, min, mode, new Self_ClockIN(response.getJSONObject("data")));
                                dismiss();
                            }
                        } catch (Exception e) {
                            Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure resets the flag and leaves the popup open.
                canReq = true;
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);
        // A 20 s timeout with zero retries, so each tap sends at most one post.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Report Attendance");
    }
}
