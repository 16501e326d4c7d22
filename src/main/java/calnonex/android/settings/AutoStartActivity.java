/*
 * Shows the auto-start help page in a WebView, with a ProgressBar that stays visible until a page
 * finishes loading. The toolbar menu adds a settings item that opens the app's details page in the
 * system settings, and the up arrow closes the screen.
 */
package calnonex.android.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Auto-start help for phones whose maker's auto-start screen LayReportingMethodAutoClockIn does
 * not know or cannot open: the web page ACT_AUTO_START_WEB explains how to let the app start by
 * itself, and the menu opens the app's page in the system settings.
 */
public class AutoStartActivity extends TrackerActivity {

    WebView webView;
    ProgressBar lay_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_start);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = (WebView) findViewById(R.id.webview);
        lay_loading = (ProgressBar) findViewById(R.id.lay_loading);
        // Setting a WebViewClient also keeps link taps inside this WebView instead of handing them
        // to a browser; onPageFinished may run more than once, and hiding the bar again does
        // nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                lay_loading.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(APIConstants.ACT_AUTO_START_WEB);
        // onPageFinished hides it again.
        lay_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void trackerCode() {
        // Logs the screen, then sends it as a screen view with the company as custom dimension 1
        // and a company-email client id, and names it for analytics.
        Log.i("Analytics", getCompanyName() + " Screen: Auto Start");
        mTracker.setScreenName(getCompanyName() + " Screen: Auto Start");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "Auto Start", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menut_autostart, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.settings) {
            // The app's system details page, as LayReportingMethodAutoClockIn opens it for location.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // fromParts builds a "package:" uri with the app's package name, which
            // ACTION_APPLICATION_DETAILS_SETTINGS needs in order to know which app to show.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
        // Every item, handled or not, still reaches the super call.
        return super.onOptionsItemSelected(item);
    }
}
