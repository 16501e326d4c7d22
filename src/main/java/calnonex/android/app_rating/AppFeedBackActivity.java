/*
 * Collects free-text feedback, posts it as JSON to the feedback endpoint, then closes itself.
 * initView wires the back and submit buttons and a text watcher that keeps the chip checked while
 * the review field has text. Submit with text goes through submitFeedBack, which builds the
 * payload, and then submitFeedback, which uses canReq to block overlapping requests. Success and
 * error both go through showPopup, which resets the install-time preference to 0 and finishes.
 * Back instead returns result 111 so the calling rating screen can uncheck its chips. Every tap is
 * logged as a Firebase "app_review" event through HitEvent.
 */
package calnonex.android.app_rating;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class AppFeedBackActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {
    private ImageView mBack;
    private AppCompatEditText mReview;
    private FloatingActionButton mSubmit;
    private Chip mReviewChip;
    private LoadingFrameLayoutHandler mLoadingHandler;

    /**
     * True while no request is in flight. It is set false before enqueueing and back to true in
     * both response callbacks, so taps made while loading are ignored.
     */
    private boolean canReq = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AppFeedBackActivity");
        mTracker.setScreenName(getCompanyName() + " Screen: AppFeedBackActivity");
        String label = getCompanyName();
        mTracker.set("&cd1", label);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "AppFeedBackActivity", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int id) {
        // Rebuilds the payload from the current field text and resubmits through the same canReq
        // guard. Unlike the submit button, it does not check that the text is non-empty.
        submitFeedBack();
    }

    private void initView() {
        mLoadingHandler = findViewById(R.id.loading_handler);
        // The frame width comes from the extra that AppRatingActivity fills with its own loading
        // frame's width, so both screens line up. It falls back to 400 when the extra is absent,
        // and the height wraps content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getIntent().getIntExtra(Constants.EXTRA_PARAM, 400), ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadingHandler.setLayoutParams(lp);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mReview = findViewById(R.id.review);
        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mReviewChip = findViewById(R.id.review_chip);
        // SRC_ATOP recolours only the opaque pixels, so the icon takes the button colour and the
        // round background turns white without losing their shapes.
        mSubmit.getDrawable().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
        mSubmit.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        mReview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, with the same result. Typing "a" checks the chip;
                // deleting back to empty unchecks it.
                if (mReview.getText().toString().length() > 0) {
                    mReviewChip.setChecked(true);
                } else {
                    mReviewChip.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                HitEvent("btn_back_tapped");
                // AppRatingActivity.onActivityResult treats 111 as "returned without submitting":
                // it unchecks both chips and stays open instead of finishing.
                setResult(111);
                // On API 21+, finishAfterTransition plays the reverse of the scene transition the
                // rating screen started.
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.submit:
                HitEvent("btn_submit_tapped");
                // An empty field shows an error and sends nothing. Whitespace-only text counts as
                // non-empty and is submitted.
                if (mReview.getText().toString().length() > 0) {
                    submitFeedBack();
                } else {
                    Constants.showError(this, getResources().getString(R.string.please_provide_your_feedback));
                }
                break;
        }
    }

    private void showPopup() {
        // Stores 0 under the same key that the rating screen's remind-later writes a future time
        // to, replacing any pending reminder. The finish is posted 100 ms later on the calling
        // thread's Looper.
        Preferences.writeLong(this, Constants.local_android_install_time, 0L);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    private void submitFeedBack() {
        JSONObject jsonObject = new JSONObject();
        String portal_name = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_NAME);
        // Both the email and the employee id fall back to the string "unknown_email" when no value
        // is stored.
        String userEmail = Preferences.readString(this, Constants.TEMPUNAME, "unknown_email");
        String empId = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID, "unknown_email");
        // Converts milliseconds to whole seconds by integer division, so 12_345_678 ms becomes
        // 12_345.
        Long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        String feedback = String.valueOf(mReview.getText());
        try {
            jsonObject.put("portal_name", portal_name);
            jsonObject.put("employee_email_id", userEmail);
            jsonObject.put("emp_id", empId);
            jsonObject.put("feedback_time", tsLong);
            // This screen is reached from the "meh" chip, and it always sends a rating of 1.
            jsonObject.put("rating", 1);
            jsonObject.put("feedback", feedback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitFeedback(jsonObject);
    }

    public void submitFeedback(JSONObject jsonObject) {
        if (!canReq)
            return;

        canReq = false;

        // Shows the loading state before enqueueing. Both callbacks later set SUCCESS to clear it.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, "");
        CustomJsonRequest postRequest = new CustomJsonRequest(com.android.QandleVolley.Request.Method.POST, APIConstants.SAVE_APP_FEEDBACK, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        HitEvent("review_submitted_successfully");
                        // The prefs are reset and the finish is scheduled before the loading state
                        // clears. The delay leaves time for that SUCCESS update to apply.
                        showPopup();
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, "");
                        canReq = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        canReq = true;
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, "");
                        // An error is handled like success: no message is shown, the preference is
                        // reset and the screen closes.
                        showPopup();
                    }
                }, this);
        // Sets a 20-second timeout with 0 retries, so a slow POST is not sent a second time.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postRequest, "posting_feedback_data");
    }

    public void HitEvent(String event_name) {
        String companyName = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String userEmail = Preferences.readString(this, Constants.TEMPUNAME, "unknown_email");
        // Formats the time as day/month/year, then "at", then a 12-hour time with an AM/PM marker
        // in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault());
        Date date = new Date();
        String time = dateFormat.format(date);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserProperty("client_id", companyName);
        firebaseAnalytics.setUserId(companyName + "-" + userEmail);

        Bundle bundle = new Bundle();
        // The event name is the bundle key, so every tap logs the same "app_review" event and
        // differs only in its parameter key. The value carries company, email and time.
        bundle.putString(event_name, "For " + companyName + "-" + userEmail + "-" + time);
        firebaseAnalytics.logEvent("app_review", bundle);
    }
}
