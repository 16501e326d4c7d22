/*
 * Collects a place typed in by hand (title, address, latitude, longitude) and hands it back to the
 * calling activity as a result. The submit view and the send menu item both run validation first.
 * Only when every field passes do they build a CheckInPlace, put it under Constants.REQ_CHECK_IN
 * with RESULT_OK and finish. The home button finishes without setting a result, so the caller
 * receives Android's default canceled result.
 */
package calnonex.android.fragments_manager.Attendance_Components;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import calnonex.android.R;
import calnonex.android.customComponents.CheckInPlace;
import calnonex.android.customComponents.Constants;
import calnonex.library.ForegroundTextView;

public class AssignManualBeats extends AppCompatActivity implements View.OnClickListener {
    private EditText mTitle;
    private EditText mAddress;
    private EditText mLat;
    private EditText mLang;
    private ForegroundTextView mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_assign_beat);
        initView();
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle = findViewById(R.id.title);
        mAddress = findViewById(R.id.address);
        mLat = findViewById(R.id.lat);
        mLang = findViewById(R.id.lang);
        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        setTitle(getResources().getString(R.string.assign_beat_manually));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Nothing happens on a failed validation beyond the error message it already
                // showed.
                if (validation()) returnCheckInData();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.send:
                if (validation())
                    returnCheckInData();
                break;
        }
        // The super call runs even for items handled above, so it also runs after finish().
        return super.onOptionsItemSelected(item);
    }


    public void returnCheckInData() {
        // Parsing relies on validation having run first, which rejects empty text and a lone "."
        // for both coordinates.
        CheckInPlace data = new CheckInPlace(Double.parseDouble(mLat.getText().toString()), Double.parseDouble(mLang.getText().toString()), mTitle.getText().toString(), mAddress.getText().toString());
        Intent intent = new Intent();
        intent.putExtra(Constants.REQ_CHECK_IN, data);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fields are checked in order title, address, latitude, longitude, and only the first empty
     * one is reported. For example, a blank title and a blank address show only the title message
     * before returning false.
     */
    public boolean validation() {
        if (Constants.TextUtils_isEmpty(mTitle.getText().toString())) {
            Constants.showError(this, getResources().getString(R.string.please_fill_title));
            return false;
        } else if (Constants.TextUtils_isEmpty(mAddress.getText().toString())) {
            Constants.showError(this, getResources().getString(R.string.fill_address));
            return false;
        } else if (Constants.TextUtils_isEmpty(mLat.getText().toString()) || mLat.getText().toString().equals(".")) {
            Constants.showError(this, getResources().getString(R.string.fill_latitude));
            return false;
        } else if (Constants.TextUtils_isEmpty(mLang.getText().toString()) || mLang.getText().toString().equals(".")) {
            Constants.showError(this, getResources().getString(R.string.fill_longitude));
            return false;
        }
        return true;
    }
}
