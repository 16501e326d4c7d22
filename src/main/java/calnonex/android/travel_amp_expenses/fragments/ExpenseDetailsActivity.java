/*
 * Loads one expense from the server by the intent's obj_id, then shows its category and a
 * CustomExpenseView built from the response. The loading frame shows progress, success or a retry
 * state. Because this activity is the frame's reload handler, a retry comes back through
 * retryLoadData and runs loadExpense again. Each load replaces the content instead of adding to
 * it.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.travel_amp_expenses.customViews.CustomExpenseView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * One stored expense ("obj_id"): its category and the expense card with bill, amounts, status and
 * receipts to download.
 */
public class ExpenseDetailsActivity extends AbstractActBaseCustomJsonRequest {

    private LoadingFrameLayoutHandler handler;
    private LinearLayout mContent;
    private TextView mCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_expense_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handler = findViewById(R.id.custom_layout);
        handler.setReloadHandler(this);
        mContent = findViewById(R.id.content_layout);
        mCategory = findViewById(R.id.expense_category);
        loadExpense();
    }

    private void loadExpense() {
        // The frame is set to loading before every request, including retries.
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        // This is a GET on EXPENSE_REQUEST_URL with the obj_id appended as a path segment.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSE_REQUEST_URL + "/" + getIntent().getStringExtra("obj_id"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A body without status, a success without a data object, or a failure without
                    // a message throws JSONException and ends in the parse-error retry state. A
                    // status other than success shows the server's message.
                    if (response.getString("status").equals("success")) {
                        JSONObject data = response.getJSONObject("data");
                        // A missing expense_category_name falls back to the NA text.
                        mCategory.setText(data.optString("expense_category_name", getString(R.string.na)));
                        // The content is cleared first so that each load leaves exactly one
                        // expense card.
                        mContent.removeAllViews();
                        mContent.addView(new CustomExpenseView(ExpenseDetailsActivity.this, data, 1));
                        handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    } else {
                        handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    }
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ExpenseDetailsActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures hand the VolleyError itself to the frame along with
                // the retry state.
                handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        // The request is queued under the tag expense_details on the application's request queue.
        CalnonexApplication.getInstance().addToRequestQueue(request, "expense_details");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int id) {
        // Called by the loading frame's retry. status and id go unused because this screen has
        // only one load.
        loadExpense();
    }

    @Override
    public void trackerCode() {
        // Reports this screen to both analytics services. The company name is the screen prefix
        // and custom dimension, and company plus user email form the client id.
        Log.i("Analytics", getCompanyName() + " Screen: Expense Details Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Expense Details Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Expense Details Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen, and the item is still passed on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
