/*
 * Displays an HTML information page bundled in the app's assets on a screen with a back-navigating
 * toolbar, and reports the screen view to two analytics trackers. onCreate sets up the toolbar and
 * then calls initView. initView reads the asset through ReadFromFile, renders it with fromHtml,
 * and falls back to a string resource if that throws. Leaving the screen, by the up arrow or any
 * other finish call, plays a slide-out animation.
 */
package calnonex.android.AI;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerActivity;

public class AssistantInformation extends TrackerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osl);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initView();
    }

    @Override
    public void trackerCode() {
        // The same label goes to the log and to the tracker's screen name. The company name is
        // also sent as custom dimension 1 and, joined to the user email with a hyphen, as the
        // client id before the screen-view hit is built and sent.
        Log.i("Analytics", getCompanyName() + " " +  "Screen: App Assistant Information");

        mTracker.setScreenName(getCompanyName() + " " +  "Screen: App Assistant Information");

        String companyNameDimension = getCompanyName();
        mTracker.set("&cd1", companyNameDimension);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        analytics.setCurrentScreen(this, "App Assistant Information", null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home; it closes the screen instead of
        // navigating to a parent, and the finish override below adds the exit animation.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_right);
    }
    /**
     * The debug view shares the layout but is hidden on this screen; the catch covers exceptions
     * thrown while reading, converting or setting the text.
     */
    private void initView() {
        TextView licence = (TextView) findViewById(R.id.osl);
        TextView debug = (TextView) findViewById(R.id.osl_debug);
        try {
            licence.setText(fromHtml(ReadFromFile("osl/assistant_info.html",this)));
        } catch (Exception e) {
            licence.setText(getString(R.string.unable_to_lai));
        }
        debug.setVisibility(View.GONE);
    }


    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Reads an asset file line by line with the default charset and concatenates the lines without
     * separators, which HTML rendering tolerates because it collapses whitespace. An asset that
     * cannot be opened, or a read that fails, is logged and yields whatever was read so far,
     * possibly an empty string, rather than throwing. The reader is closed in finally whenever it
     * was created.
     */
    private String ReadFromFile(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn;
        InputStreamReader isr;
        BufferedReader input = null;
        try {
            fIn = context.getAssets().open(fileName);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line;
            try {
                line = input.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                line = null;
            }
            while (line != null) {
                returnString.append(line);
                try {
                    line = input.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    line = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnString.toString();
    }
}
