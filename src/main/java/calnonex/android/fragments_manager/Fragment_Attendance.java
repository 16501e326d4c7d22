/*
 * Shows a manager's attendance card: a pending-request count plus team strength, present, on-leave
 * and no-show figures, fetched as JSON from the attendance endpoint using the manager's query
 * parameters. onCreateView binds the views and calls download_data. That call either fetches
 * everything in one request (code 21) or, when the parameters carry direct_reportee=false, hands
 * codes 22 and 23 to the loading handler. retryLoadData turns each code into a download_data call
 * with its own pair of flags, and onCardDataLoaded uses the same flags to pick which views a
 * response fills. A broadcast with action actions.refresh, registered in onResume, recreates the
 * view and so reloads the card.
 */
package calnonex.android.fragments_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.alerts.Activity_Alerts;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments_manager.Attendance_Components.BeatManagement.MyAllAssignedBeatsActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class Fragment_Attendance extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {

    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Attendance";
    LoadingFrameLayoutHandler loading_handler;
    View pending_req_view, but_schedule_checkin;
    TextView pending_req, team_strength, present, on_leave, no_show;
    /**
     * Last pending count read from the server. It stays 0 until a response is parsed, and is reset
     * to 0 when parsing fails; at 0, onClick shows a toast instead of opening the alerts screen.
     */
    int pending_req_count;
    /**
     * Created once and kept across view recreations, so onResume and onDestroy unregister the same
     * object that was registered earlier.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Captured in onCreateView; onResume, onDestroy and the check-in click all use it, so they
     * rely on onCreateView having run first.
     */
    Context mContext;

    public Fragment_Attendance() {
    }

    /**
     * The section number goes into the arguments bundle so the framework restores it when it
     * recreates the fragment.
     */
    public static Fragment_Attendance newInstance(int sectionNumber) {
        Fragment_Attendance fragment = new Fragment_Attendance();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getResources().getString(R.string.attendance);
        mContext = getContext();
        // The null check stops clearAndReloadData, which reruns onCreateView, from replacing the
        // registered receiver with a new one that onResume could not unregister.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData();
            }
        };
        View rootView = inflater.inflate(R.layout.card_manager_attendance, container, false);
        loading_handler = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);
        pending_req_view = rootView.findViewById(R.id.pending_req_view);
        pending_req_view.setOnClickListener(this);
        pending_req = (TextView) rootView.findViewById(R.id.pending_req);
        team_strength = (TextView) rootView.findViewById(R.id.team_strength);
        present = (TextView) rootView.findViewById(R.id.present);
        on_leave = (TextView) rootView.findViewById(R.id.on_leave);
        no_show = (TextView) rootView.findViewById(R.id.no_show);
        try {
            // The check-in row is shown and wired to onClick only when this permission flag is
            // true. An exception from the permission lookup is printed and leaves the row as the
            // layout defines it.
            if (getManagerPerm().isMan_atten_can_assign_beat_checkin()) {
                View checkin_layout = rootView.findViewById(R.id.checkin_layout);
                checkin_layout.setVisibility(View.VISIBLE);
                but_schedule_checkin = rootView.findViewById(R.id.but_schedule_checkin);
                but_schedule_checkin.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every view creation, so each detach/attach from clearAndReloadData fetches fresh
        // figures.
        download_data();
        return rootView;
    }

    void download_data() {
        // With direct_reportee=false the card needs two requests. Code 22 fetches the pending
        // count with the flag switched to true, and code 23 fetches the team figures with the
        // parameters unchanged; retryLoadData maps both codes to those calls.
        if (getManagerParam().contains("direct_reportee=false")) {
            int reqid[] = {22, 23};
            loading_handler.startLoading(reqid);
        } else {
            download_data(true, true, 21);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_attendance_light;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and reattaching destroys and rebuilds the view, so onCreateView runs again
            // and re-downloads. commitAllowingStateLoss avoids the exception a plain commit throws
            // after state has been saved; any other failure is only printed.
            getFragmentManager().beginTransaction()
                    .detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void download_data(final boolean isDirectReportee, final boolean callDirectReporteeAPI, final int request_code) {
        // Same URL as the request below. The parameters are rewritten to direct_reportee=true only
        // when isDirectReportee is false and callDirectReporteeAPI is true, which is code 22;
        // codes 21 and 23 send getManagerParam() unchanged.
        Log.i("Myapp", "Testing Manager Params" + APIConstants.FRAG_MAN_ATTENDANCE_DATA + "?"
                + ((isDirectReportee || (!callDirectReporteeAPI)) ? getManagerParam() : getManagerParam().replace("direct_reportee=false", "direct_reportee=true")));
        // Status is tagged with the request code, so the handler tracks codes 22 and 23 separately
        // and can hand the right code back to retryLoadData.
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null, request_code);
        CustomJsonRequest card_manager_data_request = new CustomJsonRequest(Request.Method.GET,
                APIConstants.FRAG_MAN_ATTENDANCE_DATA + "?" + ((isDirectReportee || (!callDirectReporteeAPI)) ? getManagerParam() : getManagerParam().replace("direct_reportee=false", "direct_reportee=true")),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null, request_code);
                onCardDataLoaded(response, isDirectReportee, callDirectReporteeAPI);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error, request_code);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // 20-second timeout and zero automatic retries, so a failure goes straight to the RETRY
        // status and any further attempt comes through retryLoadData.
        card_manager_data_request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(card_manager_data_request, "Load_man_att_data");
    }

    /**
     * Flag pairs select the fields: (true, true), code 21, fills all five views; (false, true),
     * code 22, fills only the pending count; (false, false), code 23, fills only the four team
     * figures.
     */
    void onCardDataLoaded(JSONObject card_data, boolean isDirectReportee, boolean callDirectReporteeAPI) {
        if (isDirectReportee || callDirectReporteeAPI) {
            try {
                pending_req_count = card_data.getInt("pending_request");
                // getString needs the fragment to be attached, so the pending text is set only
                // while isAdded() holds.
                if (isAdded())
                    pending_req.setText(Constants.format2DigitString(pending_req_count) + " " + getString(R.string.pending));
            } catch (JSONException e) {
                pending_req.setText(getString(R.string.na));
                // A missing or non-integer pending_request shows the not-available text, and the
                // count goes to 0 so a tap gives the no-pending toast.
                pending_req_count = 0;
            }
        }
        if (isDirectReportee || (!callDirectReporteeAPI)) {
            try {
                // Each figure is parsed on its own, so one missing key shows the not-available
                // text in that view only. The values are formatted as two digits by
                // Constants.format2DigitString.
                team_strength.setText(Constants.format2DigitString(card_data.getInt("team_strength")));
            } catch (JSONException e) {
                team_strength.setText(getString(R.string.na));
            }
            try {
                present.setText(Constants.format2DigitString(card_data.getInt("present")));
            } catch (JSONException e) {
                present.setText(getString(R.string.na));
            }
            try {
                on_leave.setText(Constants.format2DigitString(card_data.getInt("on_leave")));
            } catch (JSONException e) {
                on_leave.setText(getString(R.string.na));
            }
            try {
                no_show.setText(Constants.format2DigitString(card_data.getInt("no_show")));
            } catch (JSONException e) {
                no_show.setText(getString(R.string.na));
            }
        }
    }

    @Override
    public void trackerCode() {
        String screen_name = "Card Manager Attendance";

        Log.i("Analytics", getCompanyName() + " Screen: " + screen_name);
        mTracker.setScreenName(getCompanyName() + " Screen: " + screen_name);
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), screen_name, null);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int requestCode) {
        // Codes 22 and 23 come from the two-request path in download_data() and code 21 from the
        // single-request path. Each code replays its own flag pair.
        if (requestCode == 22) {
            download_data(false, true, requestCode);
        }
        if (requestCode == 23) {
            download_data(false, false, requestCode);
        }
        if (requestCode == 21) {
            download_data(true, true, requestCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pending_req_view:
                // Opens the alerts screen in its alerts mode only when the last parsed count is
                // above zero.
                if (pending_req_count > 0) {
                    Intent intent = new Intent(v.getContext(), Activity_Alerts.class);
                    intent.putExtra(Constants.SHOW_ALERTS, true);
                    startActivity(intent);
                } else {
                    Constants.Toast(v.getContext(), getString(R.string.no_pending_rf));
                }
                break;
            case R.id.but_schedule_checkin:
                Intent intent = new Intent(mContext, MyAllAssignedBeatsActivity.class);
                // The beat list screen receives the overview endpoint with the same manager
                // parameters as this card.
                intent.putExtra(Constants.URL, APIConstants.ACT_MAN_OVERVIEW + "?" + getManagerParam());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first prevents a second registration when onResume runs again; the
        // IllegalArgumentException thrown for an unregistered receiver is swallowed.
        try { mContext.unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From API 33 the registration uses the form that takes an export flag; older versions
            // use the two-argument form. Registration failures are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"), Context.RECEIVER_EXPORTED);
            else
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistered in onDestroy rather than onPause, so the receiver stays active while
            // the fragment is paused.
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
    }


    @Override
    public int getConstId() {
        return 7;
    }
}
