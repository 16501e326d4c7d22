/*
 * Shows a screen that invites the user to rate the app on the Play Store or on an external review
 * page, or to be reminded later. Tapping a row checks its chip, and the chip's listener opens the
 * matching page. Opening a page first posts a feedback record to the server, then 400 ms later
 * zeroes the stored install time and finishes. The remind-later row sets a skip flag and moves the
 * stored install time a week ahead. A GET issued while the views are set up may replace the
 * review-page text and URL. Each tap also logs a Firebase event.
 */
package calnonex.android.app_rating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;
import com.google.firebase.analytics.FirebaseAnalytics;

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

/**
 * Works with the base class fields mTracker and analytics, and passes itself as the final argument
 * of each CustomJsonRequest.
 */
public class AppReviewActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private Chip mChipPlaystore;
    private Chip mChipCapterra;
    private FrameLayout mLayPlaystor;
    private FrameLayout mLayCapterra;
    private LinearLayout mRemindLater;
    private TextView mTextPlayStore;
    private TextView mTextCapterra;
    private TextView mCapterraText;
    /**
     * Lets only one feedback POST be in flight at a time; submitFeedback clears it, and either
     * listener sets it again.
     */
    private boolean canReq = true;
    private LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Default target for the review-page redirect, used until fetchCapterraText supplies a
     * capterra_url from the server.
     */
    private String mCapterra_url = "https://review.capterra.com/Feedback-Example-000000-0000000000?lang=english";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_review);
        initView();
    }

    @Override
    public void trackerCode() {
        // Sends a screen view to the tracker, with the company name in custom dimension 1 and a
        // client id of company name, hyphen, then user email, and also reports the screen to
        // Firebase.
        Log.i("Analytics", getCompanyName() + " Screen: AppReviewActivity");
        mTracker.setScreenName(getCompanyName() + " Screen: AppReviewActivity");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + (getUserEmail()));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this,
                "AppReviewActivity",
                null /* class override */);
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int type) {

    }

    /**
     * this will init views
     */
    private void initView() {
        mLoadingHandler = findViewById(R.id.loading_handler);
        // The width comes from the launching intent's EXTRA_PARAM and defaults to 400 pixels when
        // the extra is absent; the height wraps its content.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(getIntent().getIntExtra(Constants.EXTRA_PARAM, 400),
                                             FrameLayout.LayoutParams.WRAP_CONTENT);
        mLoadingHandler.setLayoutParams(layoutParams);

        mCapterraText = findViewById(R.id.capterra_text);
        mCapterraText.setVisibility(View.GONE);
        // Issued early so the reply can fill mCapterraText, which stays hidden until non-empty
        // text arrives.
        fetchCapterraText();
        mLayPlaystor = findViewById(R.id.lay_playstor);
        mLayPlaystor.setOnClickListener(this);
        mLayCapterra = findViewById(R.id.lay_capterra);
        mLayCapterra.setOnClickListener(this);
        mRemindLater = findViewById(R.id.remind_later);
        mRemindLater.setOnClickListener(this);
        mTextPlayStore = findViewById(R.id.text_play_store);
        mTextCapterra = findViewById(R.id.text_capterra);
        mChipPlaystore = findViewById(R.id.chip_playstore);
        mChipCapterra = findViewById(R.id.chip_capterra);
        findViewById(R.id.back).setOnClickListener(this);

        // CompoundButton calls this only when the checked state actually changes, so checking an
        // already checked chip does not redirect again.
        mChipPlaystore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton compoundButton,
                    boolean b
            ) {
                // On check, the chip shows its close icon and white label text before redirecting;
                // on uncheck, it reverts to black text with no icon.
                if(b)
                {
                    mChipPlaystore.setCloseIconVisible(true);
                    mTextPlayStore.setTextColor(getResources().getColor(R.color.white));
                    redirectToPlayStore();
                }else
                {
                    mChipPlaystore.setCloseIconVisible(false);
                    mTextPlayStore.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        mChipCapterra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton compoundButton,
                    boolean b
            ) {
                if(b)
                {
                    mChipCapterra.setCloseIconVisible(true);
                    mTextCapterra.setTextColor(getResources().getColor(R.color.white));
                    redirectTocapterra();
                }else
                {
                    mChipCapterra.setCloseIconVisible(false);
                    mTextCapterra.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The Play Store row only checks the chip, and the redirect runs from the chip listener.
        if (id == R.id.lay_playstor) {
            HitEvent("btn_playstore_tapped");
            mChipPlaystore.setCloseIconVisible(true);
            mChipPlaystore.setChecked(true);
        } else if (id == R.id.lay_capterra) {
            // This branch styles the chip and text directly and then calls redirectTocapterra
            // itself, in addition to whatever the chip listener does when setChecked changes the
            // state.
            HitEvent("btn_capterra_tapped");
            mChipCapterra.setCloseIconVisible(true);
            mChipCapterra.setChecked(true);
            mTextCapterra.setTextColor(getResources().getColor(R.color.white));
            redirectTocapterra();

        } else if (id == R.id.remind_later) {
            // Unlike the redirect paths, this finishes at once, and the stored install time is
            // pushed ahead rather than zeroed.
            HitEvent("btn_remind_after_2_days_tapped");
            setNextRatingInterval();
        } else if (id == R.id.back) {
            HitEvent("btn_back_tapped");
            // The caller receives result code 111 only when the user leaves through the back
            // control.
            setResult(111);
            // From API 21 on, finishAndRemoveTask also drops the task from the recents list; older
            // versions just finish.
            if (Build.VERSION.SDK_INT >= 21) finishAndRemoveTask();
            else finish();
        }
    }

    /**
     * sets next Rating Interval
     */
    private void setNextRatingInterval() {
        // The skip flag and the shifted install time are written together, so a reader of either
        // sees the user chose to postpone.
        Preferences.writeBoolean(this, Constants.CAN_SKIP_RATING,
                                 true);
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so overflowing the day rolls into the next month: on day
        // 28 of a 31-day month, day 35 becomes the 4th of the next month, at the same time of day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
        // hack : making android install time so that rating will show exactly after 7 days
        Preferences.writeLong(this, Constants.local_android_install_time,
                              calendar.getTimeInMillis());
        finish();
    }

    /**
     * Public so the chip listener can call it; feedback is sent before leaving, and the flow ends
     * with the activity finishing.
     */
    public void redirectToPlayStore() {
        submitFeedBack(1);
        // The market scheme opens the installed Play Store app directly on this package's listing.
        String playStoreUrl = "market://details?id=" + getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));

        } catch (ActivityNotFoundException e) {

            // When no app handles the market scheme, the same listing opens as a web page in a
            // browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // A Handler created without arguments posts to this thread's looper, so after 400 ms the
        // zero install time is written and the activity closes on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Preferences.writeLong(AppReviewActivity.this,
                                      Constants.local_android_install_time, 0);
                finish();

            }
        }, 400);
    }

    /**
     * Same flow as redirectToPlayStore, but it targets mCapterra_url, which may already have been
     * replaced by the server value.
     */
    public void redirectTocapterra() {
        submitFeedBack(2);
        try {
            // If no app can open the URL, the exception is swallowed and the delayed finish below
            // still runs.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mCapterra_url)));

        } catch (ActivityNotFoundException e) {

        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Preferences.writeLong(AppReviewActivity.this,
                                      Constants.local_android_install_time, 0);
                finish();

            }
        }, 400);
    }

    /**
     * Any target other than 1 is reported as a Capterra redirect.
     */
    private void submitFeedBack(int target) {
        JSONObject jsonObject = new JSONObject();

        String companyName = CalnonexApplication.getInstance()
                .getFromPreference(Constants.COMPANY_NAME);
        String TEMPUNAME = Preferences.readString(this, Constants.TEMPUNAME,
                                                  "unknown_email");
        String empId = CalnonexApplication.getInstance()
                .getFromPreference(Constants.LOGIN_USER_ID, "unknown_email");
        long dataTime = Calendar.getInstance().getTimeInMillis();
        // Milliseconds are truncated to whole seconds, so 5,999 ms becomes 5.
        dataTime = dataTime / 1000;
        try {
            jsonObject.put("portal_name", companyName);
            jsonObject.put("employee_email_id", TEMPUNAME);
            jsonObject.put("emp_id", empId);
            jsonObject.put("feedback_time", dataTime);
            // Every redirect is recorded with the same rating of 2; only the feedback text tells
            // the targets apart.
            jsonObject.put("rating", 2);
            jsonObject.put("feedback", (target == 1) ? "Redirected To PlayStore" : "Redirected To Capterra");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If an earlier POST has not yet answered, this record is dropped rather than queued.
        submitFeedback(jsonObject);
    }
    public void submitFeedback(JSONObject mSubmit_feedback_object) {
        // Checking and clearing the flag here, then setting it in both listeners, keeps a second
        // tap from posting a duplicate while the first request is pending.
        if (!canReq) return;
        canReq = false;
        CustomJsonRequest mSubmitFeedBackRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.SAVE_APP_FEEDBACK,
                                                                         mSubmit_feedback_object,
                                                                         new Response.Listener<JSONObject>() {
                                                                             @Override
                                                                             public void onResponse(
                                                                                     JSONObject response) {
                                                                                 Log.i("Myapp", response.toString());
                                                                                 canReq = true;
                                                                             }
                                                                         },
                                                                         new Response.ErrorListener() {
                                                                             @Override
                                                                             public void onErrorResponse(
                                                                                     VolleyError error) {
                                                                                 canReq = true;

                                                                             }
                                                                         },
                                                                         this);
        // Waits 20 seconds with zero retries, so a timeout reaches the error listener and
        // re-enables posting after a single attempt.
        mSubmitFeedBackRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                      20000,
                                                      0,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(
                mSubmitFeedBackRequest,
                "posting_feedback_data"
        );
    }

    /**
     * Reads capterra_text and capterra_url from a remote JSON file once per activity creation.
     */
    public void fetchCapterraText() {
        CustomJsonRequest mFetchCapterraText =
                new CustomJsonRequest(Request.Method.GET, "https://www.vendor.example/js/capterra.json",
                                      null,
                                      new Response.Listener<JSONObject>() {
                                          @Override
                                          public void onResponse(
                                                  JSONObject response) {
                                              Log.i("Myapp", response.toString());
                                              String text =
                                                      response.optString("capterra_text", "");
                                              // optString with a fallback keeps the current URL
                                              // when the key is missing, so a partial reply cannot
                                              // blank the redirect target.
                                              mCapterra_url = response.optString("capterra_url",mCapterra_url);
                                              // Empty or missing text leaves the view hidden; on a
                                              // failed request neither the text nor the URL
                                              // changes.
                                              if (!Constants.TextUtils_isEmpty(text)) {
                                                  mCapterraText.setText(text);
                                                  mCapterraText.setVisibility(View.VISIBLE);
                                              }
                                          }
                                      },
                                      new Response.ErrorListener() {
                                          @Override
                                          public void onErrorResponse(
                                                  VolleyError error) {

                                          }
                                      },
                                      this);
        mFetchCapterraText.setRetryPolicy(new DefaultRetryPolicy(
                                                  20000,
                                                  0,
                                                  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(
                mFetchCapterraText,
                "get_capterra_text"
        );
    }
    /**
     * Public so any caller can log one of the named button taps.
     */
    public void HitEvent(String event_name){

        //for google analytics
        String company_name = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String TEMPUNAME = Preferences.readString(this, Constants.TEMPUNAME,
                                                  "unknown_email");
        //getting current timestamp
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa",
                                                                 Locale.getDefault());
        // The time is formatted as day/month/year, the word "at", then a 12-hour clock with an
        // AM/PM marker, in the device locale.
        String currentDateTime = simpleDateFormat.format(new Date());


        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The user property and user id are set again on each event, from the same company name
        // and email that go into the payload.
        mFirebaseAnalytics.setUserProperty("client_id", company_name);
        mFirebaseAnalytics.setUserId(company_name + "-" + TEMPUNAME);

        Bundle bundle = new Bundle();
        // The event name is used as the bundle key, and every tap is logged under the single event
        // "app_review", so the key tells the taps apart.
        bundle.putString(event_name, "For " +
                company_name + "-" + TEMPUNAME + "-" + currentDateTime);
        mFirebaseAnalytics.logEvent("app_review", bundle);


    }
}
