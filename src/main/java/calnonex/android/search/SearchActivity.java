/*
 * Runs a live people search: each edit of search_box goes through search, which cancels any
 * request tagged TAG_SEARCH, clears the chips and, for text that is not blank, sends one GET with
 * the encoded text. showResults draws the reply's data array, while lay_loading shows loading,
 * success or a retry state. A retry tap reaches retryLoadData, which searches the current text
 * again.
 */
package calnonex.android.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.chips.SmallChipFullInfo;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Search from the dashboard toolbar. Every change of the text asks the server again; each person
 * found is shown as a chip that opens the person's profile.
 */
public class SearchActivity extends AbstractActBaseCustomJsonRequest {
    /**
     * The same tag is used to queue each search and to cancel pending ones, so each new edit drops
     * the request sent for the text before it.
     */
    private static final String TAG_SEARCH = "auto_search";
    EditText search_box;
    LinearLayout search_results;
    TextView no_result;
    LoadingLayoutHandler lay_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_lay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        search_box = (EditText) findViewById(R.id.search_box);
        search_results = (LinearLayout) findViewById(R.id.search_results);
        no_result = (TextView) findViewById(R.id.no_result);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Search");
        mTracker.setScreenName(getCompanyName() + " Screen: Search");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Search", null);
    }

    /**
     * Drops the answer still pending for older text, then asks for this text. Empty text clears
     * the results and asks nothing.
     */
    private void search(String text) {
        CalnonexApplication.getInstance().cancelPendingRequests(TAG_SEARCH);
        // Old chips and the empty-result note are removed before the blank check, so clearing the
        // box leaves an empty screen with neither.
        search_results.removeAllViews();
        no_result.setVisibility(View.GONE);
        // The blank check trims, but the sent text is not trimmed: "  ann " is sent with its
        // spaces, which the encoder turns into "+".
        if (Constants.TextUtils_isEmpty(text.trim())) {
            lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
            return;
        }
        String query;
        // Example: "a b&c" is sent as "a+b%26c".
        try {
            // SEARCH_URL ends with "search=", so the text must be encoded to stay one value.
            query = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            query = "";
        }
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.SEARCH_URL + query, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A reply whose status is not SUCCESS shows the server's message with a retry;
                    // a missing status or message throws and lands in the parse-error branch
                    // below.
                    if (!response.getString("status").equals(Constants.SUCCESS)) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                        return;
                    }
                    showResults(response.getJSONArray("data"));
                    lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (Exception e) {
                    // Any failure while reading ends here, including one part-way through
                    // showResults; chips already added by then stay on screen under the retry
                    // state.
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, SearchActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // Network failures pass the VolleyError to the loading layout instead of a message
                // string.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        // Waits up to 20 seconds and sends no retries, so a timed-out search stays failed until
        // the user retries or types again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, TAG_SEARCH);
    }

    private void showResults(JSONArray data) throws Exception {
        // Cleared again because this method fills the list from scratch each time it draws a
        // reply.
        search_results.removeAllViews();
        for (int i = 0; i < data.length(); i++) {
            JSONObject person = data.getJSONObject(i);
            // The id comes as {"$id": ...}; the chip opens the profile by the plain id.
            JSONObject id = person.optJSONObject("_id");
            if (id != null) {
                // The person object is changed in place so generateLayout sees _id as a plain
                // string; an _id that is already a string gives null from optJSONObject and is
                // left as it is.
                person.put("_id", id.getString(APIConstants.SEARCH_URL_C.$id));
            }
            SmallChipFullInfo chip = new SmallChipFullInfo(this);
            chip.generateLayout(person);
            search_results.addView(chip);
        }
        // The note shows only for an empty data array; any result hides it.
        no_result.setVisibility(data.length() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int id) {
        // Status and id are not used; the retry searches the box's current text, and by going
        // through search it also cancels anything pending.
        search(search_box.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
