/*
 * Picks one employee out of the list passed in the intent, shows their name and designation, and
 * posts the typed message as a wish of the chosen type. The send view is disabled while a request
 * is open and enabled again on any reply or error. A "success" status shows the server message and
 * closes the screen, while any other status shows the message and stays open. A list that cannot
 * be parsed, or a position outside it, closes the screen at once.
 */
package calnonex.android.act_birthdays.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Sends a birthday or work-anniversary wish. The caller passes the day's list as a JSON string in
 * EXTRA_PARAM, the row's "position" and "birthday_employee" (true for birthdays, false for work
 * anniversaries). The message goes to BIRTHDAY_ANNIVERSARY_WISH_URL with the employee's _id.
 */
public class BirthdayWishActivity extends AbstractActBaseCustomJsonRequest {

    JSONObject employee;
    boolean birthday;
    EditText message;
    View send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_wish);
        // Defaults to true, so a caller that leaves out the flag gets the birthday title and sends
        // a birthday wish.
        birthday = getIntent().getBooleanExtra(APIConstants.BIRTHDAY_CARD.birthday_employee, true);
        setTitle(birthday ? R.string.birthdays : R.string.anniversaries);
        try {
            // A missing "position" means 0, the first entry. An index beyond the list throws
            // JSONException and lands in the catch.
            employee = new JSONArray(getIntent().getStringExtra(Constants.EXTRA_PARAM)).getJSONObject(getIntent().getIntExtra("position", 0));
        } catch (JSONException e) {
            Constants.showError(this, getString(R.string.no_data_available));
            // The return after finish keeps the code below from setting up views with a null
            // employee.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(employee.optString("name"));
        ((TextView) findViewById(R.id.designation)).setText(employee.optString("designation"));
        message = findViewById(R.id.message);
        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWish();
            }
        });
    }

    /**
     * The text is trimmed first, so a message of only spaces counts as empty. It is refused with a
     * toast naming the field's hint, and nothing is sent.
     */
    void sendWish() {
        String text = message.getText().toString().trim();
        if (text.length() == 0) {
            Constants.Toast(this, getString(R.string.please_fill) + " : " + message.getHint());
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put(APIConstants.BIRTHDAY_CARD.to_employee, employee.optString("_id"));
            postData.put(APIConstants.BIRTHDAY_CARD.message, text);
            // The type is "birthday" or "work_anniversary", following the flag read in onCreate.
            postData.put(APIConstants.BIRTHDAY_CARD.type, birthday ? "birthday" : "work_anniversary");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disabled before queueing, so further taps cannot post the same wish again while the
        // request is open. Both callbacks enable it again.
        send.setEnabled(false);
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.POST, APIConstants.BIRTHDAY_ANNIVERSARY_WISH_URL, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                send.setEnabled(true);
                try {
                    // Only status "success" closes the screen. Any other value shows the server's
                    // message, and the typed text stays in place for another try.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(BirthdayWishActivity.this, response.getString("message"));
                        finish();
                    } else {
                        Constants.showError(BirthdayWishActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply without status or message lands here. The send view has already been
                    // enabled above.
                    Constants.showError(BirthdayWishActivity.this, getString(R.string.parse_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                send.setEnabled(true);
                Constants.Toast(BirthdayWishActivity.this, VolleyErrorMessages.getErrorMessage(error, BirthdayWishActivity.this));
            }
        }, this);
        // A 20-second timeout with zero retries, so the wish is posted once per tap.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Sending wish");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int loadingViewId) {

    }

    @Override
    public void trackerCode() {

    }
}
