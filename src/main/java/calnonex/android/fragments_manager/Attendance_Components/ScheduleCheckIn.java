/*
 * Runs a screen where a user builds a scheduled check-in from a date, a description, a list of
 * places and a set of employees, then sends it to the server. Places arrive as results from two
 * other activities and are stored as the tags of rows in the locations layout. Employees are
 * returned by a notify picker and held as chips. submit validates the form, getJSON reads the row
 * tags and chips into a JSON body, and postData sends it. When the launching intent carries an
 * existing schedule as JSON, the form is pre-filled and its _id turns the later send into an
 * update.
 */
package calnonex.android.fragments_manager.Attendance_Components;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.CheckInPlace;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ScheduleCheckIn extends AbstractActBaseCustomJsonRequest {

    /**
     * Used both to show the chosen day and to parse it back in getJSON, so display and request use
     * the same pattern and time zone.
     */
    SimpleDateFormat dateFormat;

    Button but_schedule_checkin;
    TextView date;
    /**
     * Guards against double submission: it is cleared when a request starts and set again in both
     * the success and the error listener.
     */
    boolean canReq = true;
    EditText title, description;
    LinearLayout locations;
    LayoutInflater layoutInflater;
    ChipsView chipsView;

    String manager_url;
    /**
     * Empty unless an existing schedule was loaded from the intent; postData uses it to pick
     * between creating and updating.
     */
    String _id;

    TextView notify_click;
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android rejects the window
        // feature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schedule_checkin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.submit_beats);

        dateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);

        but_schedule_checkin = findViewById(R.id.but_schedule_checkin);
        date = findViewById(R.id.date);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        locations = findViewById(R.id.locations);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        manager_url = getIntent().getStringExtra(Constants.URL);

        but_schedule_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both place buttons share REQ_CHECK_IN_CODE, so onActivityResult handles their
                // results the same way.
                Intent intent = new Intent(v.getContext(), PlaceAutoComplete.class);
                startActivityForResult(intent, Constants.REQ_CHECK_IN_CODE);
            }
        });

        findViewById(R.id.but_manual_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AssignManualBeats.class);
                startActivityForResult(intent, Constants.REQ_CHECK_IN_CODE);
            }
        });


        chipsView = findViewById(R.id.notify_chip_view);
        // When Constants.isLegalEntity() is true the chips are hidden, but submit still requires
        // at least one selected chip.
        if (Constants.isLegalEntity()) {
            chipsView.setVisibility(View.GONE);
        }else{
            chipsView.setVisibility(View.VISIBLE);
        }
        chipsView.clearAllChips();

        notify_click = chipsView.getMaskView();
        notify_click.setText(getString(R.string.add_employees_));

        notify_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleCheckIn.this, ActBaseCustomJsonRequestNotify.class);
                // Sends the current chips and manager_url to the picker, whose result later
                // replaces the whole chip set.
                intent.putExtra(Constants.REQ_NOTIFY_LIST, chipsView.getSelectedChips());
                intent.putExtra(Constants.URL, manager_url);
                intent.putExtra(Constants.LOGIN_SECOND_PARAM, getString(R.string.start_typing_ntaefc));
                startActivityForResult(intent, Constants.REQ_NOTIFY_CODE);
            }
        });

        Calendar calendar = Calendar.getInstance();
        // Starts the date field at today, formatted in the device's default time zone.
        setTime(date, calendar);

        findViewById(R.id.but_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        // The Calendar given here is fixed when the screen opens, and later clicks use it as the
        // earliest day the picker allows.
        date.setOnClickListener(new DateClickListener(Calendar.getInstance()));

        // Pre-fill the form when editing an existing schedule
        if (getIntent().hasExtra(Constants.EXTRA_PARAM)) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
                // The server stores seconds; multiplying by 1000 gives milliseconds for the
                // formatter, e.g. 86400 becomes 86400000.
                long lDate = jsonObject.getLong("date");
                date.setText(dateFormat.format(lDate * 1000));
                description.setText(jsonObject.getString("description"));
                JSONArray jsonArray = jsonObject.getJSONArray("beats");

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each beat is parsed in its own try, so a malformed entry is skipped
                        // while the rest still become rows.
                        JSONObject beat = jsonArray.getJSONObject(i);
                        CheckInPlace checkInPlace = new CheckInPlace(beat.getDouble("lat"),
                                beat.getDouble("lng"),
                                beat.getString("title"),
                                beat.getString("address"));
                        addSimpleView(checkInPlace);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                chipsView.clearAllChips();
                boolean selected = false;
                JSONArray array = jsonObject.getJSONArray("employee_ids");
                for (int i = 0; i < array.length(); i++) {
                    String fullName = ((JSONObject) array.get(i)).getString("full_name");
                    // This local _id is the employee's id for the chip and shadows the field,
                    // which is set only at the end of the block.
                    String _id = ((JSONObject) array.get(i)).getString("_id");
                    String profilePic = "";
                    // profile_pic and the first profile_data entry are optional; when missing, the
                    // contact gets an empty string.
                    try {
                        profilePic = ((JSONObject) array.get(i)).getString("profile_pic");
                    } catch (JSONException e) {
                    }
                    String role = "";
                    try {
                        role = ((JSONObject) array.get(i)).getJSONArray("profile_data").getString(0);
                    } catch (Exception e) {
                    }
                    Contact contact = new Contact(fullName, _id, profilePic, role);

                    chipsView.addChip(contact);

                    selected = true;
                }

                // The mask text is cleared only when at least one chip was added, so the hint
                // stays for an empty employee list.
                if (selected) {
                    notify_click.setText("");
                } else {
                    notify_click.setText(getString(R.string.add_employees_));
                }

                // This is the last step, so a JSONException earlier in the block leaves _id unset
                // and a later submit creates a new schedule instead of updating.
                _id = jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Checks employees first, then places, showing one message and stopping at the first failure;
     * a date that fails to parse also ends here with an error toast.
     */
    private void submit() {
        List<Contact> selected = chipsView.getSelectedChips();
        if (selected.size() <= 0) {
            Constants.Toast(this, getString(R.string.no_employees_selected));
            return;
        }
        if (locations.getChildCount() <= 0) {
            Constants.Toast(this, getString(R.string.no_check_ips));
            return;
        }
        try {
            postData(getJSON(selected));
        } catch (JSONException | ParseException e) {
            Constants.Toast(this, getString(R.string.some_error_odpd));
        }

    }

    private void postData(JSONObject jsonObject) {
        // Ignores taps while a request is in flight.
        if (!canReq) return;
        canReq = false;
        Log.i("Myapp", "Locations " + jsonObject.toString());

        // With _id "abc" this sends PUT to FRAG_ATTENDANCE_MAN_BEATS + "/abc"; with an empty _id
        // it sends POST to the base path.
        final boolean updateMode = !Constants.TextUtils_isEmpty(_id);

        CustomJsonRequest myReq = new CustomJsonRequest(updateMode ? Request.Method.PUT : Request.Method.POST, APIConstants.FRAG_ATTENDANCE_MAN_BEATS + (updateMode ? "/" + _id : ""), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A reply whose "status" is "error" is shown with its message and
                            // keeps the screen open; any other status counts as success.
                            if (response.getString("status").equals("error")) {
                                Constants.showError(ScheduleCheckIn.this, response.getString("message"));
                            } else {
                                Constants.showSuccess(ScheduleCheckIn.this, getString(R.string.checkin_scheduled_successfully));
                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                // Sends the "calnonex.refresh" action so any receiver of that
                                // action can reload, then closes this screen.
                                sendBroadcast(intent);
                                Constants.showAppFeedback(ScheduleCheckIn.this);
                                finish();
                            }
                        } catch (Exception e) {
                            // A reply missing "status" or "message" ends here as a parse error.
                            Constants.showError(ScheduleCheckIn.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ScheduleCheckIn.this));
                        }
                        canReq = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;

                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.Toast(ScheduleCheckIn.this, VolleyErrorMessages.getErrorMessage(error, ScheduleCheckIn.this));
            }
        }, this);


        // Adding request to request queue
        CustomJsonRequest jsonObjReq = myReq;

        // 20000 ms timeout and zero retries, so a slow create is never sent to the server twice by
        // the queue.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "posting_checkin_information");
    }

    private JSONObject getJSON(List<Contact> selected) throws JSONException, ParseException {
        List<CheckInPlace> checkInPlaces = new ArrayList<>();
        // Every row in locations carries its CheckInPlace as its tag, set in addSimpleView; this
        // cast depends on that.
        for (int i = 0; i < locations.getChildCount(); i++) {
            checkInPlaces.add((CheckInPlace) locations.getChildAt(i).getTag());
        }

        String _date = date.getText().toString();
        String _desc = description.getText().toString();

        JSONObject jsonObject = new JSONObject();
        // Parses the shown text with the same formatter that wrote it and divides by 1000, turning
        // milliseconds back into the seconds the server uses.
        jsonObject.put("date", dateFormat.parse(_date).getTime() / 1000);
        jsonObject.put("description", _desc);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selected.size(); i++) {
            jsonArray.put(selected.get(i).getId());
        }

        jsonObject.put("employee_ids", jsonArray);

        // This local JSONArray shadows the locations field; the row tags were already copied out
        // above, so the field is no longer needed here.
        JSONArray locations = new JSONArray();
        for (int i = 0; i < checkInPlaces.size(); i++) {
            locations.put(checkInPlaces.get(i).toJSON());
        }

        jsonObject.put("beats", locations);
        return jsonObject;

    }

    @Override
    public void trackerCode() {
        // The screen name is prefixed with the company name, and the client id joins company and
        // user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: " + "Schedule Check In");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Schedule Check In");
        String companyName = getCompanyName();
        // Custom dimension 1 carries the company name on every hit sent after this call.
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Schedule Check In", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void setTime(TextView textView, Calendar calendar) {
        // Aligning the formatter's zone with the calendar's keeps the shown day equal to the
        // calendar's day.
        dateFormat.setTimeZone(calendar.getTimeZone());
        textView.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; a result counts only if it carries the expected extra, so a
        // cancelled picker with no data changes nothing.
        if (requestCode == Constants.REQ_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
            chipsView.clearAllChips();

            // The returned list fully replaces the chips; an empty list leaves none selected and
            // puts the hint back.
            ArrayList<Contact> notifyList = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact contact : notifyList) {
                chipsView.addChip(contact);
            }
            if (notifyList.size() > 0) {
                notify_click.setText("");
            } else {
                notify_click.setText(getString(R.string.add_employees_));
            }
        } else if (requestCode == Constants.REQ_CHECK_IN_CODE && data != null && data.hasExtra(Constants.REQ_CHECK_IN)) {
            // Each check-in result appends one row, so picking the same place twice gives two
            // rows.
            addSimpleView((CheckInPlace) data.getSerializableExtra(Constants.REQ_CHECK_IN));
        }

    }

    private void addSimpleView(CheckInPlace stringAdapter) {
        // Inflated without a parent; it gets its layout params when addView attaches it to
        // locations.
        final View v = layoutInflater.inflate(R.layout.adap_checkin, null);
        TextView title = v.findViewById(R.id.text1);
        title.setText(stringAdapter.title);

        TextView address = v.findViewById(R.id.text2);
        address.setText(stringAdapter.address);

        // The tag is the row's only link to its place data, and getJSON reads it back when
        // building the request.
        v.setTag(stringAdapter);

        v.findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the row also drops its place from the next request, since getJSON reads
                // only the current children.
                locations.removeView(v);
            }
        });

        locations.addView(v);
    }

    private class DateClickListener implements View.OnClickListener {
        private Calendar mTime;

        public DateClickListener(Calendar time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DatePickerDialog.OnDateSetListener callBack = new DateListener();

            // Dismisses any dialog that is still open so repeated taps never stack pickers.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(callBack, mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH), mTime.get(Calendar.DAY_OF_MONTH));
            mDatePickerDialog.setYearRange(1970, 2036);
            // The fixed start calendar is also the minimum, so days before the screen opened
            // cannot be chosen.
            mDatePickerDialog.setMinDate(mTime);

            try {

                mDatePickerDialog.show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    private class DateListener
            implements DatePickerDialog.OnDateSetListener {

        public DateListener() {
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day change; the time of day stays at the moment this listener
            // was created.
            temptime.set(Calendar.YEAR, year);
            temptime.set(Calendar.MONTH, monthOfYear);
            temptime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            setTime(date, temptime);
        }

        /**
         * A new DateListener is made on every click, so each pick starts from a fresh Calendar.
         */
        Calendar temptime = Calendar.getInstance();
    }

    /**
     * Left empty, so a retry request from the base class does nothing on this screen.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus viewSetStatus, int pageNo) {

    }

}
