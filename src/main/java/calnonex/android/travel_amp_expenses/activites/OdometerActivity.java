/*
 * Collects a trip's start and end odometer readings and a picture of each, and shows the running
 * distance as either reading is typed. One TextWatcher on both fields recomputes the distance
 * through distance(). A tap on a picture sets pickingStart before the base class's picture dialog
 * opens, so HandleSelectedFile can store the result under the right reading. proceed() checks
 * everything in a fixed order, and only then starts ExpenseNavigatorActivity and closes this
 * screen.
 */
package calnonex.android.travel_amp_expenses.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_claim.smartScan.updateImage.AbstractImageViewActivity;

/**
 * Odometer readings for a mileage expense: the start and end readings, each with a picture of the
 * odometer. The distance is end minus start. Proceed hands the trip to the expense navigator as
 * distance_method 2, with the two pictures as bill_path1 and bill_path2.
 */
public class OdometerActivity extends AbstractImageViewActivity implements View.OnClickListener {

    private EditText mStartReading, mEndReading;
    private ImageView mStartImg, mEndImg;
    private TextView mTotalDistance;
    private Uri startUri, endUri;
    /**
     * Which picture the next pick is for.
     */
    private boolean pickingStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_odometer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mStartReading = findViewById(R.id.start_reading);
        mEndReading = findViewById(R.id.end_reading);
        mStartImg = findViewById(R.id.start_img);
        mEndImg = findViewById(R.id.end_img);
        mTotalDistance = findViewById(R.id.total_distance);
        mStartImg.setOnClickListener(this);
        mEndImg.setOnClickListener(this);
        findViewById(R.id.proceed).setOnClickListener(this);
        // One watcher serves both fields, so editing either one recomputes the total; only
        // afterTextChanged does any work.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                double distance = distance();
                // Locale.US keeps the decimal point a dot. Start 1200 and end 1250.5 show 50.50
                // km, while an end of 1100 or an empty field shows the NA string.
                mTotalDistance.setText(distance < 0 ? getString(R.string.na) : String.format(Locale.US, "%.2f km", distance));
            }
        };
        mStartReading.addTextChangedListener(watcher);
        mEndReading.addTextChangedListener(watcher);
    }

    /**
     * -1 while a reading is missing or the end is below the start.
     */
    private double distance() {
        try {
            // Parsing an empty or non-numeric field throws NumberFormatException, which maps to
            // the same -1 as a negative result. A distance of exactly 0 is returned as 0 and
            // counts as valid.
            double distance = Double.parseDouble(mEndReading.getText().toString()) - Double.parseDouble(mStartReading.getText().toString());
            return distance < 0 ? -1 : distance;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start_img || id == R.id.end_img) {
            // This must be set before the dialog opens, because HandleSelectedFile gets only the
            // file and bitmap and uses this flag to choose which uri and preview to fill.
            pickingStart = id == R.id.start_img;
            showAddProfilePicDialog();
        } else if (id == R.id.proceed) {
            proceed();
        }
    }

    @Override
    protected void HandleSelectedFile(File file, Bitmap bitmap) {
        if (pickingStart) {
            // mImageUri belongs to AbstractImageViewActivity. Its current reference is stored in
            // this reading's own field, so a later pick for the other reading does not replace it.
            startUri = mImageUri;
            mStartImg.setImageBitmap(bitmap);
        } else {
            endUri = mImageUri;
            mEndImg.setImageBitmap(bitmap);
        }
    }

    private void proceed() {
        // Checks run in the order start text, start picture, end reading, end picture, and only
        // the first failure is shown. The distance check also catches a missing or unparsable end
        // and a non-numeric start, because distance() returns -1 for each.
        if (Constants.TextUtils_isEmpty(mStartReading.getText().toString())) {
            mStartReading.setError(getString(R.string.start_reading_is_required));
        } else if (startUri == null) {
            Constants.Toast(this, getString(R.string.start_reading_pic_is_required));
        } else if (distance() < 0) {
            mEndReading.setError(getString(R.string.end_reading_is_mgoetsr));
        } else if (endUri == null) {
            Constants.Toast(this, getString(R.string.end_reading_pic_is_required));
        } else {
            Intent intent = new Intent(this, ExpenseNavigatorActivity.class);
            intent.putExtra("emp_id", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
            intent.putExtra("distance_method", 2);
            intent.putExtra(Constants.ODO_DISTANCE, distance());
            // The current time in milliseconds is divided by 1000 to give seconds before it is
            // formatted as DD_MMMM_YYYY.
            intent.putExtra(Constants.BILL_DATE, Constants.TimeStampToString(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MMMM_YYYY));
            intent.putExtra("bill_path1", startUri);
            intent.putExtra("bill_path2", endUri);
            startActivity(intent);
            // Finishing here means pressing back from the navigator does not return to this
            // reading form.
            finish();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Odometer Reading Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Odometer Reading Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Odometer Reading Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
