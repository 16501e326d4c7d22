/*
 * Routes an incoming app link URL to the matching screen, then finishes itself in every case so it
 * never stays on the back stack. Until the first sync has completed, the link is ignored and the
 * splash screen opens instead. URL patterns are tested by substring in a fixed order, so the first
 * match wins.
 */
package calnonex.android.alerts;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import calnonex.android.ResetPasswordPopUp;
import calnonex.android.Splash;
import calnonex.android.act_task_management.TaskManagementAppLinkActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.webView.AppLinkWebActivity;

public class AppLinkActivity extends AppCompatActivity {

    public static final String ALERT = "alert";
    public static final String TASK_TAB = "task?tab";
    public static final String CHANGE_PASSWORD = "change-password?resetToken=";
    public static final String ALERT_ACTION_1 = "alert?action=1";
    public static final String ACTION = "action-via-email?token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FIRST_SYNC defaults to true, so a missing preference counts as not yet synced.
        if (Preferences.readBoolean(getApplicationContext(),
                "FIRST_SYNC", true)) {
            startActivity(new Intent(AppLinkActivity.this, Splash.class));
        } else {
            Intent intent1 = getIntent();
            // Without data nothing is started, but the activity still finishes below.
            if (intent1.getData() != null) {
                String url = intent1.getData().toString();
                // Tested first, so any URL containing "alert" anywhere, even in a host or token,
                // opens the alerts screen.
                if (intent1.getData().toString().contains(ALERT)) {
                    Intent intent = new Intent(AppLinkActivity.this, Activity_Alerts.class);
                    // The alerts screen is flagged only when the URL carries action=1.
                    intent.putExtra(Constants.SHOW_ALERTS, url.contains(ALERT_ACTION_1));
                    startActivity(intent);
                } else if (url.contains(CHANGE_PASSWORD)) {
                    Intent intent = new Intent(AppLinkActivity.this, ResetPasswordPopUp.class);
                    intent.putExtra(Constants.EXTRA_PARAM,
                            url.substring(url.indexOf("=") + 1, url.length()));
                    intent.putExtra(Constants.EXTRA_PARAM_1,
                            url.substring(url.indexOf("//") + 2, url.indexOf(".")));
                    startActivity(intent);
                } else if (url.contains(ACTION)) {
                    Intent intent = new Intent(AppLinkActivity.this, AppLinkWebActivity.class);
                    intent.putExtra(Constants.EXTRA_PARAM, url);
                    startActivity(intent);
                } else if (url.contains(TASK_TAB)) {
                    Intent intent = new Intent(AppLinkActivity.this, TaskManagementAppLinkActivity.class);
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(AppLinkActivity.this, Splash.class));
                }
            }
        }
        finish();
    }

}
