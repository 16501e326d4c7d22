/*
 * Lists the breaks of a shift in a popup. initView parses the JSON array passed under
 * Constants.EXTRA_PARAM and closes with a toast when it cannot be parsed or is empty. setData then
 * turns each element into a Break and inflates one row per break into the detail container. Break
 * formats the fields: it joins the from and to times and adds a minutes suffix to the duration.
 * Any field Break leaves null hides its label in the row.
 */
package calnonex.android.act_attendance_components;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class Popup_Attendance_Shiftt_Details extends AbstractActBaseCustomJsonRequest {
    private TextView mTitle;
    private LinearLayout mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_shift_break_details);
        initView();
    }

    private void initView() {
        JSONArray _temp = null;
        try {
            _temp = new JSONArray(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        } catch (JSONException e) {
            //No Action
        }
        // An unparsable string leaves _temp null. Both that case and an empty array end the popup
        // before any view is bound.
        if (_temp == null || _temp.length() < 1) {
            // Nothing to show
            Constants.Toast(this, getString(R.string.nothing_to_show));
            finish();
            return;
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = findViewById(R.id.title);
        mDetail = findViewById(R.id.detail);
        setData(_temp);
    }

    private void setData(JSONArray _array) {
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        mDetail.removeAllViews();
        for (int i = 0; i < _array.length(); i++) {
            try {
                Break currentBreak = new Break(_array.getJSONObject(i));
                View convertView = View.inflate(this, R.layout.item_popup_shift_details, null);

                TextView lblName = convertView.findViewById(R.id.name);
                TextView lblBreakFromTo = convertView.findViewById(R.id.break_from_to);
                TextView lblDuration = convertView.findViewById(R.id.duration);

                lblName.setText(currentBreak.name);
                // The null check is needed because Break leaves break_from_to null when either
                // time key is missing or unreadable.
                if (currentBreak.break_from_to != null && !Constants.TextUtils_isEmpty(currentBreak.break_from_to)) {
                    lblBreakFromTo.setVisibility(View.VISIBLE);
                    lblBreakFromTo.setText(currentBreak.break_from_to);
                } else {
                    lblBreakFromTo.setVisibility(View.GONE);
                }
                if (currentBreak.duration != null && !Constants.TextUtils_isEmpty(currentBreak.duration)) {
                    lblDuration.setVisibility(View.VISIBLE);
                    lblDuration.setText(currentBreak.duration);
                } else {
                    lblDuration.setVisibility(View.GONE);
                }

                mDetail.addView(convertView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: PopUp Shift Break Details");
        // [START screen_view_hit]
        mTracker.setScreenName(getCompanyName() + " Screen: PopUp Shift Break Details");
        String tenantId = getCompanyName();
        mTracker.set("&cd1", tenantId);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]

        analytics.setCurrentScreen(this, "PopUp Shift Break Details", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int position) {
    }

    /**
     * One break's display strings, built once from its JSON object. Each field stays null when its
     * keys are missing or cannot be read.
     */
    public class Break {
        public String name;
        public String break_from_to;
        public String duration;

        public Break(JSONObject _obj) {
            try {
                name = _obj.getString("name");
            } catch (JSONException e) {
                //No Action
            }
            // Both keys must exist for the range to be built. For example, break_from "13:00" and
            // break_to "13:30" give "13:00 - 13:30".
            if (_obj.has("break_from") && _obj.has("break_to")) {
                try {
                    break_from_to = _obj.getString("break_from") + " - " + _obj.getString("break_to");
                } catch (JSONException e) {
                    //No Action
                }
            }
            if (_obj.has("duration")) {
                try {
                    // For example, a duration of 30 becomes "30 (mins)".
                    duration = _obj.getString("duration") + " (mins)";
                } catch (JSONException e) {
                    //No Action
                }
            }
        }
    }
}
