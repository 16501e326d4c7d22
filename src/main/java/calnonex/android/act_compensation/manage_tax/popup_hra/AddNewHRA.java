/*
 * Collects a house-rent or landlord entry for a tax record, attaches one document and posts them
 * as a multipart upload. The landlord-type flag and the tax id arrive in the starting intent. The
 * flag picks which fields are shown, which are checked and which endpoint gets the post. A picked
 * document is first copied into the app's external "temp" folder, and the resulting File is held
 * in a field that both the validation and the upload read. The from date comes from a picker
 * limited to month starts in the investment year, and choosing it also fills the to date. On a
 * non-error server reply the screen returns RESULT_OK to its caller and closes.
 */
package calnonex.android.act_compensation.manage_tax.popup_hra;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.materialdatepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.FormNotFilledException;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

public class AddNewHRA extends AbstractActBaseCustomJsonRequest implements Response.ProgressListener {

    /**
     * Holds the picker that is currently open, if any, so a new click can dismiss it before
     * showing another.
     */
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    Context context;

    EditText landlord_name, amount, address, pin, city, pan;
    TextView mFromDate, mToDate;
    Switch mIsMetro;

    /**
     * Shared by the click listener and the date listener: each chosen date is written back here,
     * so the next picker opens on the last date chosen.
     */
    Time startTime;

    /**
     * Appended as-is to the end of the post URL.
     */
    String tax_id;
    /**
     * True switches the form to landlord mode: PAN is required and sent, amount is skipped, the
     * landlord endpoint is used and the other layout group is hidden.
     */
    boolean land_lord_type;

    /**
     * Investment year that bounds which dates can be picked.
     */
    int yyyy;

    private static final int REQUEST_PICK_FILE = 1;
    /**
     * Local copy of the picked document; null means nothing is attached and the form will refuse
     * to submit.
     */
    File file;
    NumberProgressBar progressBar;
    TextView file_name;
    View close;

    /**
     * Assigned only when the options menu is built; setProgressBar relies on it being set by then.
     */
    MenuItem sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_house_rent);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);

        context = this;

        // Both extras are read once here and stay fixed for the life of the screen.
        land_lord_type = getIntent().getBooleanExtra(Constants.IS_LANDLORD_TYPE, false);
        tax_id = getIntent().getStringExtra(Constants.HRD_TAX_ID);

        setTitle(getString(land_lord_type ? R.string.landlord_details : R.string.house_rent_pop));

        progressBar = findViewById(R.id.progress_bar);
        file_name = findViewById(R.id.file_name);
        close = findViewById(R.id.close);

        findViewById(R.id.choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFile();
            }
        });
        // Detaching only drops the reference and resets the label; the copied file stays in the
        // temp folder.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                file_name.setText(getString(R.string.chous_file));
                file = null;
                close.setVisibility(View.GONE);
            }
        });

        landlord_name = findViewById(R.id.landlord_name);
        amount = findViewById(R.id.amount);
        address = findViewById(R.id.address);
        pin = findViewById(R.id.pin);
        city = findViewById(R.id.city);
        pan = findViewById(R.id.pan);
        mFromDate = findViewById(R.id.from_date);
        mToDate = findViewById(R.id.to_date);
        // Only the from date gets a click handler; the to date is filled solely by the picker's
        // callback.
        getDatePicker(mFromDate);
        // Parses the first four characters of the year extra, so "2023..." gives 2023; a missing
        // extra or a non-numeric prefix throws here and stops creation.
        yyyy = Integer.parseInt(getIntent().getStringExtra(Constants.INVESTMENT_YEAR).substring(0, 4));
        mIsMetro = findViewById(R.id.is_metro);

        initialiseView();
    }

    @Override
    public void trackerCode() {
        // Sends a screen view tagged with the company as custom dimension 1 and a client id of
        // company plus user email.
        Log.i("Analytics", getCompanyName() + " Screen: Add New House Rent Details");
        mTracker.setScreenName(getCompanyName() + " Screen: Add New House Rent Details");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        (analytics).setCurrentScreen(this, "Add New House Rent Details", null);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.request_leave, menu);
        sendButton = menu.findItem(R.id.send);
        return true;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus s, int errorCodeToShow) {
    }

    private void initialiseView() {
        // Hides whichever layout group does not belong to the current mode.
        if (land_lord_type) {
            findViewById(R.id.hrp_type).setVisibility(View.GONE);
        } else {
            findViewById(R.id.landlord_type1).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.send) {
            // Validation failures surface as a FormNotFilledException, shown here as a toast; a
            // successful pass starts the upload asynchronously.
            try {
                generatePacketAndPostIt();
            } catch (FormNotFilledException fe) {
                Constants.Toast(this, fe.getMessage());
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, adding each accepted value to
     * the list in the order it will be posted. Missing dates show an error and return quietly,
     * while the other fields throw to the menu handler.
     */
    private void generatePacketAndPostIt() throws FormNotFilledException {

        ArrayList<Class_KEY_Value> list = new ArrayList<Class_KEY_Value>();

        //Validate Date
        if (Constants.TextUtils_isEmpty(mFromDate.getText().toString())) {
            Constants.showError(context, getResources().getString(R.string.from_date_is_required));
            return;
        }
        list.add(new Class_KEY_Value("from_date", mFromDate.getText().toString()));
        if (Constants.TextUtils_isEmpty(mToDate.getText().toString())) {
            Constants.showError(context, getResources().getString(R.string.to_date_is_required));
            return;
        }
        list.add(new Class_KEY_Value("end_date", mToDate.getText().toString()));

        //Validate Landlord Name
        String landlord_name_processed = landlord_name.getText().toString();
        if (Constants.TextUtils_isEmpty(landlord_name_processed)) {
            throw new FormNotFilledException(getString(R.string.landlord_name_is_required), landlord_name);
        }
        list.add(new Class_KEY_Value("landlord_name", landlord_name_processed));

        //Validate Amount
        if (!land_lord_type) {
            String amount_processed = amount.getText().toString();
            if (Constants.TextUtils_isEmpty(amount_processed)) {
                throw new FormNotFilledException(getString(R.string.amount_is_required), amount);
            }
            list.add(new Class_KEY_Value("amount", amount_processed));
        }

        //isMetro
        list.add(new Class_KEY_Value("is_metro", String.valueOf(mIsMetro.isChecked())));

        //Validate Address
        String address_processed = address.getText().toString();
        if (Constants.TextUtils_isEmpty(address_processed)) {
            throw new FormNotFilledException(getString(R.string.address_is_required), address);
        }
        list.add(new Class_KEY_Value("address", address_processed));

        //Validate Pin
        String pin_processed = pin.getText().toString();
        if (Constants.TextUtils_isEmpty(pin_processed)) {
            throw new FormNotFilledException(getString(R.string.pin_is_required), pin);
        }
        list.add(new Class_KEY_Value("pincode", pin_processed));

        //Validate City
        String city_processed = city.getText().toString();
        if (Constants.TextUtils_isEmpty(city_processed)) {
            throw new FormNotFilledException(getString(R.string.city_is_required), city);
        }
        list.add(new Class_KEY_Value("city", city_processed));

        //Validate Landlord Pan
        if (land_lord_type) {
            String pan_processed = pan.getText().toString();
            if (Constants.TextUtils_isEmpty(pan_processed)) {
                throw new FormNotFilledException(getString(R.string.pan_is_required), pan);
            }
            // The whole value must match five uppercase letters, four digits and one uppercase
            // letter: "ABCDE1234F" passes, while "abcde1234f" or an 11-character value fails.
            if (!pan_processed.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                throw new FormNotFilledException(getString(R.string.not_a_valid_pan), pan);
            }
            list.add(new Class_KEY_Value("landlord_pan", pan_processed));
            // Sent only in landlord mode, next to the PAN.
            list.add(new Class_KEY_Value("document_type", "1"));
        }

        //Validate Attatchment
        if (file == null || !file.exists()) {
            throw new FormNotFilledException(getString(R.string.attachment_not_found), pan);
        } else {
            upload_data(list);
        }
    }

    /**
     * Disables the send button and shows the bar, then builds a POST to one of two endpoints with
     * the tax id appended. The document goes under the part name "file", followed by every
     * validated field as a string part. Progress is reported back through onProgress.
     */
    public void upload_data(final ArrayList<Class_KEY_Value> list) {
        setProgressBar(true);
        CustomMultiPartRequest mr;
        mr = new CustomMultiPartRequest(Request.Method.POST, (land_lord_type ? APIConstants.ACT_COMP_MANAGE_TAX_HRA_LAND_POST : APIConstants.ACT_COMP_MANAGE_TAX_HRA_RENT_POST) + tax_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The button is re-enabled before the body is parsed, so a parse failure still
                // leaves the form usable.
                setProgressBar(false);
                Log.i("Myapp", s);
                try {
                    JSONObject response_json = new JSONObject(s);
                    // The reply must be JSON with "status" and "message"; any other shape, or a
                    // missing key, ends in the parse-error toast from the catch.
                    if (response_json.getString("status").equals("error")) {
                        Constants.Toast(context, response_json.getString("message"));
                    } else {
                        Constants.Toast(context, response_json.getString("message"));
                        Intent data = getIntent();
                        // Hands back the same intent that started the screen, with the landlord
                        // flag set to true.
                        data.putExtra(Constants.IS_LANDLORD_TYPE, true);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } catch (Exception e) {
                    Constants.Toast(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                setProgressBar(false);
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(volleyError, context));
            }
        }, this);
        mr.addFile("file", file.getPath());
        generateRequestWithParam(mr, list);
        mr.setFixedStreamingMode(true);
        mr.setOnProgressListener(this);
        // A 20-second timeout with zero retries, so a slow upload fails once rather than being
        // sent again.
        mr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag "posting_new_hra", which identifies this request within the shared
        // queue.
        CalnonexApplication.getInstance().addToRequestQueue(mr, "posting_new_hra");
    }

    private void generateRequestWithParam(CustomMultiPartRequest req, ArrayList<Class_KEY_Value> list) {
        // Adds the parts in list order, so the post follows the validation order.
        for (int i = 0; i < list.size(); i++) {
            req.addStringParam(list.get(i).getKey(), list.get(i).getVal());
        }
    }

    // Date Clickers Done Below
    public void getDatePicker(TextView shifttime) {
        // Seeds the shared time with now, so the first picker opens on today.
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        shifttime.setOnClickListener(new AddNewHRA.DateClickListener(startTime));
    }

    private class DateClickListener implements View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View view) {

            DateListener dateListener = new AddNewHRA.DateListener(view);

            // Only one picker stays open, even after repeated taps.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }

            mDatePickerDialog = DatePickerDialog.newInstance(dateListener,
                    mTime.year,
                    mTime.month,
                    mTime.monthDay);

            // Only the first day of each month from April of the investment year onwards is selectable
            Calendar[] calendars = new Calendar[12];

            // Months 3 to 14 with a lenient Calendar give April of yyyy through March of yyyy+1.
            // For yyyy 2023, i = 11 sets month 14, which rolls over to 1 March 2024. The time of
            // day is left at the current time.
            for (int i = 0; i < 12; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, (i + 3));
                calendar.set(Calendar.YEAR, yyyy);
                calendars[i] = calendar;
            }

            mDatePickerDialog.setSelectableDays(calendars);

            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Showing under a fixed tag lets the fragment manager keep track of the dialog.
                mDatePickerDialog.show(fragmentManager, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        /**
         * Writes the chosen date into the shared time, shows it in dd-mm-yyyy form on the clicked
         * view, then derives the to date.
         */
        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int monthDay) {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;

            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            // normalize(true) returns the epoch milliseconds that SimpleDateFormat formats.
            long dateShown = startTime.normalize(true);
            String date = sdf.format(dateShown);
            ((TextView) mView).setText(date);

            // The end date is the last day of the chosen month
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, monthDay);
            // getActualMaximum accounts for month length and leap years: a pick of 1 February 2024
            // gives 29 February 2024, and 1 April gives 30 April.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            mToDate.setText(sdf.format(calendar.getTime()));
        }
    }

    /**
     * The bar is shown or hidden only when a file is attached, but the send button is toggled in
     * every case. Progress is reset to 0 at the start so a second upload does not begin at the
     * last percentage.
     */
    private void setProgressBar(boolean var) {
        if (var) {
            sendButton.setEnabled(false);
            if (file != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(0);
        } else {
            sendButton.setEnabled(true);
            if (file != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the current attachment as it is.
        if (REQUEST_PICK_FILE == requestCode && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String fileName = getFileNameByUri(uri);
            // The copy runs synchronously on the thread delivering this result, so the file field
            // and label change only after the whole stream has been written.
            copyUriToExternalFilesDir(uri, fileName, requestCode);
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        // Progress callbacks are ignored when no file is attached.
        if (file == null) {
            return;
        }

        // Float division then truncation: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99. A
        // zero total gives NaN, which the int cast turns into 0.
        final int percentage = (int) ((((float) progress) / total) * 100);
        // Posting to the bar runs the update on the view's own thread, whatever thread the
        // callback arrives on.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percentage);
            }
        });
        Log.i("HelpDeskMAN ", "Uploading Progress : " + percentage);
    }

    private void pickFile() {
        // Any MIME type is accepted, and only a single item is requested.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        try {
            startActivityForResult(intent, REQUEST_PICK_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the provider's display name when the query returns at least one row, and otherwise the
     * current time in milliseconds, for example "1700000000000". getColumnIndexOrThrow throws if
     * the provider has no display-name column. The cursor is closed in all cases.
     */
    private String getFileNameByUri(Uri uri) {
        String filename = "" + System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    filename = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        return filename;
    }

    /**
     * Streams the picked content into the app's external "temp" folder under the given name and
     * replaces any earlier copy with the same name. Nothing happens if the stream or the folder is
     * unavailable. The attachment field changes only after the copy completes without an
     * IOException.
     */
    private void copyUriToExternalFilesDir(Uri uri, String fileName, int requestCode) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            File myfile;
            File file_dir = getExternalFilesDir("temp");

            if (inputStream != null && file_dir != null) {
                // Keep only the last path segment so the copy stays inside the temp folder
                String safeName = fileName == null ? null : new File(fileName).getName();
                myfile = new File(file_dir + "/" + safeName);
                FileOutputStream fileOutputStream = new FileOutputStream(myfile);
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                BufferedOutputStream bufOutStream = new BufferedOutputStream(fileOutputStream);
                byte[] data = new byte[1024];
                try {
                    // Copies in chunks of up to 1024 bytes and stops when read returns -1 at end
                    // of stream.
                    for (int i = bis.read(data); i > 0; i = bis.read(data)) {
                        bufOutStream.write(data, 0, i);
                        bufOutStream.flush();
                    }
                    bufOutStream.close();
                    fileOutputStream.close();

                    final File finalMyfile = myfile;
                    // The field, label and detach button are updated together, so the label always
                    // shows the name of the file that will be uploaded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            file = new File(finalMyfile.getAbsolutePath());
                            file_name.setText(file.getName());
                            close.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing both streams again here covers the IOException path; the extra
                    // closes after a successful copy have no effect that this code relies on.
                    try {
                        bufOutStream.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed in every outcome, including when the output was never
            // opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
