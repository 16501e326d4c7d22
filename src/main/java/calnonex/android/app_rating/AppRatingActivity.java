/*
 * Shows a rating prompt with two chips and a remind-later option. Checking "meh" opens
 * AppFeedBackActivity and checking "love it" opens AppReviewActivity. Both are started for result
 * with request code 100 and given this screen's loading-frame width so the child can size its
 * frame to match. onActivityResult unchecks both chips when the child returns 111 and closes this
 * screen on any other result. Remind-later stores a time seven days ahead under the install-time
 * preference and closes. HitEvent logs each action as a Firebase "app_review" event.
 */
package calnonex.android.app_rating;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class AppRatingActivity extends AbstractActBaseCustomJsonRequest {
    private Chip mChipMeh, mChipLoveIt;
    private LinearLayout mRemindLater;
    private LoadingFrameLayoutHandler mLoadingHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_rating);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AppCompatActivity");
        mTracker.setScreenName(getCompanyName() + " Screen: AppCompatActivity");
        String label = getCompanyName();
        mTracker.set("&cd1", label);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "AppCompatActivity", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int id) {
    }

    private void initView() {
        mChipMeh = findViewById(R.id.chip_meh);
        mLoadingHandler = findViewById(R.id.loading_handler);

        mChipMeh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the chip launches a screen. Unchecking, including the reset done
                // in onActivityResult, just hides the close icon.
                if (isChecked) {
                    HitEvent("btn_meh_tapped");
                    mChipMeh.setCloseIconVisible(true);

                    Intent intent = new Intent(AppRatingActivity.this, AppFeedBackActivity.class);
                    // Passes the frame's current laid-out width, which AppFeedBackActivity uses as
                    // its frame width.
                    intent.putExtra(Constants.EXTRA_PARAM, mLoadingHandler.getWidth());
                    // The scene transition on API 21+ pairs with finishAfterTransition in the
                    // feedback screen.
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(AppRatingActivity.this);
                        startActivityForResult(intent, 100, options.toBundle());
                    } else {
                        startActivityForResult(intent, 100);
                    }
                } else {
                    mChipMeh.setCloseIconVisible(false);
                }
            }
        });

        mChipLoveIt = findViewById(R.id.chip_love_it);
        mChipLoveIt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HitEvent("btn_love_it_tapped");
                    mChipLoveIt.setCloseIconVisible(true);

                    Intent intent = new Intent(AppRatingActivity.this, AppReviewActivity.class);
                    intent.putExtra(Constants.EXTRA_PARAM, mLoadingHandler.getWidth());
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(AppRatingActivity.this);
                        startActivityForResult(intent, 100, options.toBundle());
                    } else {
                        startActivityForResult(intent, 100);
                    }
                } else {
                    mChipLoveIt.setCloseIconVisible(false);
                }
            }
        });

        mRemindLater = findViewById(R.id.remind_later);
        mRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HitEvent("btn_remind_after_7_days_tapped");
                setNextRatingInterval();
            }
        });

        // Styles the close icon, which is shown only while a chip is checked, as white at size 54.
        mChipMeh.setCloseIconTint(getResources().getColorStateList(R.color.white));
        mChipLoveIt.setCloseIconTint(getResources().getColorStateList(R.color.white));
        mChipMeh.setCloseIconSize(54);
        mChipLoveIt.setCloseIconSize(54);
        // Logged once each time the activity is created, including after a recreation.
        HitEvent("popup_opened");
    }

    private void setNextRatingInterval() {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so an overflowing day rolls into the next month. For
        // example, day 28 of a 30-day month plus 7 gives day 35, which becomes day 5 of the next
        // month. The time of day is kept.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 7);
        Preferences.writeLong(this, Constants.local_android_install_time, c.getTimeInMillis());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any result other than 111 closes this screen, including
        // RESULT_CANCELED (0) from a child that finishes without calling setResult, as the
        // feedback screen does after a submit.
        if (resultCode == 111) {
            mChipMeh.setChecked(false);
            mChipLoveIt.setChecked(false);
        } else {
            finish();
        }
    }

    /**
     * Same logic as AppFeedBackActivity.HitEvent: each call builds the user id from the company
     * name and email, then logs "app_review" with the event name as the key.
     */
    public void HitEvent(String event_name) {
        String companyName = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String userEmail = Preferences.readString(this, Constants.TEMPUNAME, "unknown_email");
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault());
        Date date = new Date();
        String time = dateFormat.format(date);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserProperty("client_id", companyName);
        firebaseAnalytics.setUserId(companyName + "-" + userEmail);

        Bundle bundle = new Bundle();
        bundle.putString(event_name, "For " + companyName + "-" + userEmail + "-" + time);
        firebaseAnalytics.logEvent("app_review", bundle);
    }
}
