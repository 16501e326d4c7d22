/*
 * Base screen for creating a crowd-solve issue: it finds the form fields and handles the menu, and
 * a subclass supplies validate(). Tapping the send item calls validate(); a non-null list of
 * key/value pairs is posted as string parts of a multipart request. A success message closes the
 * screen and broadcasts "calnonex.refresh"; an error status or a failed request shows a message
 * and leaves the form open for another try.
 */
package calnonex.android.crowd_solve.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Form of a new crowd-solve issue: name, description, end date and reward. The send item posts
 * what validate() returns; a null from validate() sends nothing. A posted issue closes the form
 * and asks the lists to reload.
 */
public abstract class CreateNewCrowdIssue extends AbstractActBaseCustomJsonRequest {

    /**
     * Package-visible so the subclass's validate() can read the entered values.
     */
    EditText issue_name, description, end_date, reward;
    TextInputLayout issue_name_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_crowd_issue);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_create_social_crowd);
        issue_name = (EditText) findViewById(R.id.issue_name);
        issue_name_input = (TextInputLayout) findViewById(R.id.issue_name_input);
        description = (EditText) findViewById(R.id.description);
        end_date = (EditText) findViewById(R.id.end_date);
        reward = (EditText) findViewById(R.id.reward);
    }

    /**
     * Returns the form's fields as key/value pairs in posting order, or null when the input is not
     * acceptable; the subclass handles any message to the user for a null.
     */
    abstract ArrayList<Class_KEY_Value> validate();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the leave-request menu, whose send item the handler below acts on.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.send) {
            ArrayList<Class_KEY_Value> map = validate();
            // A null from validate() sends nothing, but the item still counts as handled.
            if (map != null)
                upload_data(map);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the validated pairs as multipart string parameters and handles the reply in the
     * callbacks below.
     */
    private void upload_data(ArrayList<Class_KEY_Value> map) {
        CustomMultiPartRequest request = new CustomMultiPartRequest(Request.Method.POST, APIConstants.ACT_SOCIAL_CROWD_SOLVE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Both the status and the message are read with getString, so a reply without
                    // either one falls into the catch and shows the parse error.
                    if (jobj.getString("status").equals("error"))
                        Constants.showError(CreateNewCrowdIssue.this, jobj.getString("message"));
                    else {
                        Constants.showSuccess(CreateNewCrowdIssue.this, jobj.getString("message"));
                        finish();
                        // The crowd-solve list reloads on "calnonex.refresh", as the wall does after a new post.
                        Intent refresh = new Intent();
                        refresh.setAction("calnonex.refresh");
                        sendBroadcast(refresh);
                    }
                } catch (Exception e) {
                    // Catches any failure while reading the reply, so a malformed body shows the
                    // parse error instead of crashing.
                    Constants.showError(CreateNewCrowdIssue.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CreateNewCrowdIssue.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(CreateNewCrowdIssue.this, VolleyErrorMessages.getErrorMessage(error, CreateNewCrowdIssue.this));
            }
        }, this);
        for (Class_KEY_Value pair : map) {
            // Each pair becomes one string part, in list order; a repeated key is added as a
            // second part.
            request.addStringParam(pair.getKey(), pair.getVal());
        }
        // A 20-second timeout and no retries, so a slow post is not sent again and can't create
        // the issue twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag names this request in the shared application queue.
        CalnonexApplication.getInstance().addToRequestQueue(request, "posting_new_crowd_issue");
    }

    @Override
    public void trackerCode() {
        mTracker.setScreenName(getCompanyName() + " Screen: New Crowd Issue");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Empty: the form loads nothing that could need a retry.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus callback, int request_code) {
    }
}
