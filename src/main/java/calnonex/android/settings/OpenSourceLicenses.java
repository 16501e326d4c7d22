/*
 * Fills one TextView with the licences page: readAsset loads the whole asset as one UTF-8 string,
 * fromHtml turns its markup into styled text, and onCreate sets the result once. If the asset
 * cannot be opened or read, the IOException is caught and the view shows the unable-to-load
 * message instead.
 */
package calnonex.android.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerActivity;

/**
 * The open source libraries the app is built with and their licences, read from the asset
 * osl/licenses.html. Opened from the licences link of the about layout (NoPermissionAct).
 */
public class OpenSourceLicenses extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osl);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_osl));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView licence = (TextView) findViewById(R.id.osl);
        try {
            // The file is read and converted on the main thread during onCreate, so the screen
            // shows its text only after the whole file is read.
            licence.setText(fromHtml(readAsset("osl/licenses.html", this)));
        } catch (IOException e) {
            licence.setText(getString(R.string.unable_to_load_data));
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Open Source Licenses");
        mTracker.setScreenName(getCompanyName() + " Screen: Open Source Licenses");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "Open Source Licenses", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        // From API 24 the one-argument call is deprecated; FROM_HTML_MODE_LEGACY gives the same
        // result, so both branches render alike.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * The asset is HTML, so its line breaks are kept as whitespace when the lines are joined.
     */
    private static String readAsset(String fileName, Context context) throws IOException {
        StringBuilder text = new StringBuilder();
        // If open throws, the reader is never built and nothing needs closing; once it is built,
        // the finally below closes it and the asset stream under it.
        BufferedReader input = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
        try {
            String line;
            while ((line = input.readLine()) != null) {
                // Example: the lines "<p>A</p>" and "<p>B</p>" become "<p>A</p>\n<p>B</p>\n", with
                // a newline after every line, including the last.
                text.append(line).append('\n');
            }
        } finally {
            input.close();
        }
        return text.toString();
    }
}
