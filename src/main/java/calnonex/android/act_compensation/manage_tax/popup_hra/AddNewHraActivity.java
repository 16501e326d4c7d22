/*
 * Runs a form for adding or editing one house rent entry under a tax record, then posts it as a
 * multipart request. The intent supplies the investment year and tax id, and may supply an
 * existing entry; with an entry the form is prefilled and the request URL also names that entry.
 * The send menu item validates the fields in a fixed order, collects them as key/value pairs and
 * hands them to upload_data. While the request is in flight the send item is disabled. A
 * successful reply broadcasts a refresh action and closes the screen. Picking the from date also
 * fills the to date with the last day of that month.
 */
package calnonex.android.act_compensation.manage_tax.popup_hra;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_compensation.manage_tax.HouseRentDetails;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.FormNotFilledException;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

/**
 * Implements Response.ProgressListener so it can be passed to the multipart request as its
 * progress listener; onProgress ignores the values it receives.
 */
public class AddNewHraActivity extends AbstractActBaseCustomJsonRequest implements Response.ProgressListener {

    private EditText mAddress, mPin, mCity, mLandlordName, mPan, mLandlordAddress, mLandlordCity, mLandlordPin, mAmount;
    private TextView mFromDate, mToDate;
    private Switch mIsMetro;
    /**
     * Year taken from the first four characters of the investment year extra, for example an extra
     * starting with "2024" gives 2024; it anchors the months the from-date picker allows.
     */
    int yyyy;
    /**
     * One Time object is shared by the click listener, which opens the picker on it, and by
     * DateListener, which writes each chosen date back into it, so reopening the picker starts at
     * the last choice.
     */
    Time startTime;
    private DatePickerDialog mDatePickerDialog;
    MenuItem sendButton;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private Toolbar mToolbar;
    private NumberProgressBar mProgressBar;
    private ScrollView mMainScrollView;

    private LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Path segment appended to the post URL; in edit mode the entry id follows it.
     */
    String tax_id;
    HouseRentDetails details;

    /**
     * Set only when an existing entry arrives in the intent; it selects the edit URL in
     * upload_data.
     */
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_hra);
        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close_24dp);

        mProgressBar = (NumberProgressBar) findViewById(R.id.progress_bar);

        mFromDate = (TextView) findViewById(R.id.from_date);
        mToDate = (TextView) findViewById(R.id.to_date);
        mAmount = (EditText) findViewById(R.id.amount);
        mAddress = (EditText) findViewById(R.id.address);
        mIsMetro = (Switch) findViewById(R.id.is_metro);
        mPin = (EditText) findViewById(R.id.pin);
        mCity = (EditText) findViewById(R.id.city);
        mLandlordName = (EditText) findViewById(R.id.landlord_name);
        mLandlordAddress = (EditText) findViewById(R.id.landlord_address);
        mPan = (EditText) findViewById(R.id.pan);
        mLandlordPin = (EditText) findViewById(R.id.landlord_pin);
        mLandlordCity = (EditText) findViewById(R.id.landlord_city);
        mMainScrollView = (ScrollView) findViewById(R.id.main_scroll_view);
        mLoadingHandler = (LoadingFrameLayoutHandler) findViewById(R.id.loading_handler);
        // Requires the intent to carry the investment year starting with four digits; a missing
        // extra or a non-numeric prefix throws here and onCreate fails.
        yyyy = Integer.parseInt(getIntent().getStringExtra(Constants.INVESTMENT_YEAR).substring(0, 4));
        tax_id = getIntent().getStringExtra(Constants.HRD_TAX_ID);

        // Only the from date gets a picker; the to date is filled by the picker's result rather
        // than chosen directly.
        getDatePicker(mFromDate);
        if (getIntent().hasExtra(Constants.EXTRA_PARAM)) {
            details = getIntent().getParcelableExtra(Constants.EXTRA_PARAM);
            isEdit = true;
            setDetails();
        }
    }


    /**
     * Copies the passed entry into the form; each date sits in its own try so a bad timestamp
     * leaves only that field blank, and text fields are set only when the stored value is
     * non-empty.
     */
    public void setDetails() {

        try {
            mFromDate.setText(Constants.timeStampToDate(details.getFrom_timestamp(), Constants.DD_MM_YYYY));
            // In edit mode the from date is locked, so the period start of an existing entry
            // cannot be changed here.
            mFromDate.setEnabled(false);
        } catch (Exception e) {

        }
        try {
            mToDate.setText(Constants.timeStampToDate(details.getEnd_timestamp(), Constants.DD_MM_YYYY));
        } catch (Exception e) {

        }
        if (!Constants.TextUtils_isEmpty(details.getAmount()))
            mAmount.setText(details.getAmount());
        if (!Constants.TextUtils_isEmpty(details.getAddress()))
            mAddress.setText(details.getAddress());
        // The switch is set unconditionally because the stored flag is a plain boolean.
        mIsMetro.setChecked(details.isIs_metro());
        if (!Constants.TextUtils_isEmpty(details.getPincode()))
            mPin.setText(details.getPincode());
        if (!Constants.TextUtils_isEmpty(details.getCity()))
            mCity.setText(details.getCity());
        if (!Constants.TextUtils_isEmpty(details.getLandlord_name()))
            mLandlordName.setText(details.getLandlord_name());
        if (!Constants.TextUtils_isEmpty(details.getLandlord_address()))
            mLandlordAddress.setText(details.getLandlord_address());
        if (!Constants.TextUtils_isEmpty(details.getLandlord_pan()))
            mPan.setText(details.getLandlord_pan());
        if (!Constants.TextUtils_isEmpty(details.getLandlord_pincode()))
            mLandlordPin.setText(details.getLandlord_pincode());
        if (!Constants.TextUtils_isEmpty(details.getLandlord_city()))
            mLandlordCity.setText(details.getLandlord_city());

    }

    /**
     * Validates in a fixed order and stops at the first problem, so nothing is sent on any
     * failure; missing dates show an error and return quietly, while the other required fields
     * throw FormNotFilledException, which onOptionsItemSelected turns into a toast.
     */
    private void generatePacketAndPostIt() throws FormNotFilledException {
        ArrayList<Class_KEY_Value> mParams = new ArrayList<>();

        if (Constants.TextUtils_isEmpty(mFromDate.getText().toString())) {
            Constants.showError(this, getResources().getString(R.string.from_date_is_required));
            return;
        } else {
            mParams.add(new Class_KEY_Value("from_date", mFromDate.getText().toString()));
        }
        if (Constants.TextUtils_isEmpty(mToDate.getText().toString())) {
            Constants.showError(this, getResources().getString(R.string.to_date_is_required));
            return;
        } else {
            mParams.add(new Class_KEY_Value("end_date", mToDate.getText().toString()));
        }

        String name = mLandlordName.getText().toString();
        if (Constants.TextUtils_isEmpty(name))
            throw new FormNotFilledException(getString(R.string.landlord_name_is_required), mLandlordName);
        else
            mParams.add(new Class_KEY_Value("landlord_name", name));

        String amount = mAmount.getText().toString();
        if (Constants.TextUtils_isEmpty(amount))
            throw new FormNotFilledException(getString(R.string.amount_is_required), mAmount);
        else
            mParams.add(new Class_KEY_Value("amount", amount));
        // Sent as the text "true" or "false" from the switch state; it needs no check.
        mParams.add(new Class_KEY_Value("is_metro", String.valueOf(mIsMetro.isChecked())));

        String address = mAddress.getText().toString();
        if (Constants.TextUtils_isEmpty(address))
            throw new FormNotFilledException(getString(R.string.address_is_required), mAddress);
        else
            mParams.add(new Class_KEY_Value("address", address));

        String pincode = mPin.getText().toString();
        if (Constants.TextUtils_isEmpty(pincode))
            throw new FormNotFilledException(getString(R.string.pin_is_required), mPin);
        else
            mParams.add(new Class_KEY_Value("pincode", pincode));

        String city = mCity.getText().toString();
        if (Constants.TextUtils_isEmpty(city))
            throw new FormNotFilledException(getString(R.string.city_is_required), mCity);
        else
            mParams.add(new Class_KEY_Value("city", city));

        // PAN is optional, but when present it must be five uppercase letters, four digits and one
        // uppercase letter: "ABCDE1234F" passes, while "abcde1234f" fails on case.
        String pan = mPan.getText().toString();
        if (!Constants.TextUtils_isEmpty(pan)) {
            if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]"))
                throw new FormNotFilledException(getString(R.string.not_a_valid_pan), mPan);
            else
                mParams.add(new Class_KEY_Value("landlord_pan", pan));
        }

        mParams.add(new Class_KEY_Value("document_type", "1"));

        upload_data(mParams);
    }


    /**
     * Disables the send item, then builds a POST to the base URL plus the tax id, or in edit mode
     * plus tax id, "/" and the entry id; with tax id "t1" and entry id "h9" the suffix is "t1/h9".
     */
    public void upload_data(ArrayList<Class_KEY_Value> params) {

        setProgressBar(true);

        final CustomMultiPartRequest multiPartRequest = new CustomMultiPartRequest(Request.Method.POST, APIConstants.ACT_COMP_MANAGE_TAX_HRA_RENT_POST + (isEdit ? tax_id + "/" + details.get_id() : tax_id), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                setProgressBar(false);
                Log.i("Myapp", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without a boolean status, or without a message, throws and reaches
                    // the catch below; both status values show the server message, but only true
                    // triggers the refresh broadcast and closes the screen.
                    boolean status = object.getBoolean("status");

                    if (!status)
                        Constants.Toast(AddNewHraActivity.this, object.getString("message"));
                    else {
                        Constants.Toast(AddNewHraActivity.this, object.getString("message"));
                        Intent intent2 = new Intent();
                        // The "hra.refresh" action is broadcast so receivers registered for it can
                        // react to the saved entry.
                        intent2.setAction("hra.refresh");
                        sendBroadcast(intent2);
                        finish();
                    }


                } catch (Exception e) {
                    // Any failure to read the reply as the expected JSON ends in the generic parse
                    // error message; the send item was already re-enabled above.
                    Constants.Toast(AddNewHraActivity.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AddNewHraActivity.this));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables send so the user can try again after a network or server error.
                setProgressBar(false);
                Constants.Toast(AddNewHraActivity.this, VolleyErrorMessages.getErrorMessage(error, AddNewHraActivity.this));
            }
        }, this);
        generateRequestWithParam(multiPartRequest, params);

        multiPartRequest.setFixedStreamingMode(true);
        multiPartRequest.setOnProgressListener(this);
        // Twenty-second timeout and zero retries, so a POST that times out is not sent a second
        // time by the queue.
        multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag groups this request in the shared application queue, where Volley can find or
        // cancel requests by tag.
        CalnonexApplication.getInstance().addToRequestQueue(multiPartRequest, "posting_new_hra");

    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {

    }

    /**
     * Adds every collected pair as a string part, in the order validation added them.
     */
    private void generateRequestWithParam(CustomMultiPartRequest multiPartRequest, ArrayList<Class_KEY_Value> params) {

        for (int i = 0; i < params.size(); i++) {
            multiPartRequest.addStringParam(params.get(i).getKey(), params.get(i).getVal());
        }
    }

    /**
     * Only toggles the send menu item; it relies on onCreateOptionsMenu having already stored
     * sendButton.
     */
    private void setProgressBar(boolean show) {
        if (show) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }

    }


    @Override
    public void trackerCode() {

    }

    /**
     * Seeds the shared Time with the current moment, so the first picker opens on today.
     */
    public void getDatePicker(TextView mDate) {
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        mDate.setOnClickListener(new DateClickListener(startTime));
    }


    private class DateListener implements DatePickerDialog.OnDateSetListener {


        View mView;

        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
            startTime.year = year;
            startTime.month = month;

            startTime.monthDay = day;


            SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            // normalize(true) recomputes the Time fields and returns milliseconds, ignoring
            // daylight saving, which the formatter then renders with the DD_MM_YYYY pattern.
            long toMillis = startTime.normalize(true);
            String dateString = dateFormat.format(toMillis);
            ((TextView) mView).setText(dateString);

            // the end date is the last day of the chosen month
            Calendar cal = Calendar.getInstance();
            // getActualMaximum depends on the chosen year and month, so picking 1 February 2024
            // gives the 29th, while 1 April gives the 30th.
            cal.set(year, month, day);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            mToDate.setText(dateFormat.format(cal.getTime()));
        }
    }

    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);
            // Dismisses any earlier dialog, so only one picker is shown at a time.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = com.materialdatepicker.date.DatePickerDialog.newInstance(listener, mTime.year, mTime.month,
                    mTime.monthDay);
            // only the first day of each month from April of the investment year onward is selectable
            Calendar[] arr = new Calendar[12];
            // Month indexes run from 3 to 14; the lenient Calendar rolls 12, 13 and 14 into
            // January to March of the next year, so the allowed days span April of yyyy through
            // March of yyyy + 1.
            for (int i = 0; i < arr.length; i++) {
                Calendar tempcal = Calendar.getInstance();
                tempcal.set(Calendar.DAY_OF_MONTH, 1);
                tempcal.set(Calendar.MONTH, i + 3);
                tempcal.set(Calendar.YEAR, yyyy);
                arr[i] = tempcal;
            }
            mDatePickerDialog.setSelectableDays(arr);
            try {
                FragmentManager fm = getSupportFragmentManager();

                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close icon finishes without saving or validating.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.send) {
            try {
                generatePacketAndPostIt();
            } catch (FormNotFilledException e) {
                Constants.Toast(this, e.getMessage());
            }
        }
        // Both branches still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.request_leave, menu);
        // Keeps the send item so setProgressBar can enable and disable it during an upload.
        sendButton = menu.findItem(R.id.send);

        return true;
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int requestCode) {

    }
}
