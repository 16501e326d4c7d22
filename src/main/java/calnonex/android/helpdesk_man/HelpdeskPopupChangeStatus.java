/*
 * A dialog that lets the user set a helpdesk item to open or closed and sends the choice as a JSON
 * PUT request. The caller must call setData with the target URL, a result listener and the
 * activity before the user presses done, because post_data reads all three. Pressing done and the
 * loading layout's retry both go through generateAndPostData, which builds the body from the
 * current form and hands it to post_data. On success the response's "data" object goes to the
 * listener and the dialog closes. On an error status or a failed request the loading layout
 * switches to its retry state and the dialog stays open.
 */
package calnonex.android.helpdesk_man;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class HelpdeskPopupChangeStatus extends Dialog implements LoadingInterface.RetryLoadData {

    /**
     * Receives the response's "data" object after a successful update; it is set through setData
     * and stays null until then.
     */
    ChangeByData statusListner;
    String url;
    Spinner spinner_status;
    LoadingLayoutHandler lay_loading;
    View close_view;
    EditText comment_box;

    RadioGroup group;
    /**
     * Activity used as the context for toasts and passed into the request; it is assigned in
     * setData.
     */
    AbstractActBaseCustomJsonRequest act;

    public interface ChangeByData {
        void setData(JSONObject data);
    }


    /**
     * The theme goes straight to Dialog; the fields used for posting stay null until setData is
     * called.
     */
    public HelpdeskPopupChangeStatus(Context context, int theme) {

        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.lay_helpdesk_status_popup);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateAndPostData();
            }
        });
        close_view = findViewById(R.id.close_view);
        spinner_status = (Spinner) findViewById(R.id.spinner_status);
        group = (RadioGroup) findViewById(R.id.group);
        comment_box = (EditText) findViewById(R.id.comment_box);
        // Makes this dialog the retry handler, so tapping retry on the loading layout calls
        // retryLoadData and resends the form.
        lay_loading.setReloadHandler(this);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This runs last because the spinner listener it installs uses close_view and
        // spinner_status, which are looked up above.
        setUpAdapter();
    }

    /**
     * Must be called before done is pressed, since post_data and its callbacks read url, act and
     * statusListner.
     */
    public void setData(String url,ChangeByData listener,AbstractActBaseCustomJsonRequest act) {
        statusListner = listener;
        this.url = url;
        this.act = act;
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus s, int z) {
        generateAndPostData();
    }

    /**
     * Index 0 is "open" and index 1 is "closed"; generateAndPostData relies on this order because
     * it sends position + 1 as the status code.
     */
    private void setUpAdapter() {
        ArrayList<String> al = new ArrayList<>();
        al.add(getContext().getString(R.string.open));
        al.add(getContext().getString(R.string.closed));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.req_leave_spinner, al);
        spinner_status.setAdapter(adapter);
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Any position after the first (closed) shows the close-reason section; open hides
                // it again.
                if (position > 0) {
                    close_view.setVisibility(View.VISIBLE);
                } else {
                    close_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Shows the loading state, then sends params with PUT to url; the response decides between the
     * success and retry states.
     */
    public void post_data(JSONObject params) {

        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest req = new CustomJsonRequest(Request.Method.PUT, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A missing "status" key throws JSONException, which the catch below reports
                    // as a parse error and turns into the retry state.
                    if (response.getString("status").equals("error")) {
                        Constants.Toast(act, response.getString("message"));
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.Toast(act, getContext().getResources().getString(R.string.success) + " : " + response.getString("message"));
                        // The listener is notified before dismiss, so it gets the new data while
                        // the dialog still exists.
                        statusListner.setData(response.getJSONObject("data"));
                        dismiss();
                    }
                } catch (Exception e) {

                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null);
                    Constants.Toast(act, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                Constants.Toast(act, VolleyErrorMessages.getErrorMessage(error, getContext()));
            }
        }, act);
        // A 20000 ms timeout with 0 retries means a failed PUT is not resent automatically; the
        // user retries through the loading layout.
        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(req, "posting_priority_data");

    }

    /**
     * For example, choosing closed with the wrong-ticket radio gives
     * {"comment_type":1,"status":2,"close_due_to":"2","close_due_to_comment":<typed text>}, and
     * choosing open gives only comment_type 1 and status 1.
     */
    private void generateAndPostData() {
        JSONObject jo = new JSONObject();
        try {
            int position = spinner_status.getSelectedItemPosition();
            jo.put("comment_type", 1);
            // Spinner position 0 (open) maps to status 1, and position 1 (closed) maps to status
            // 2.
            jo.put("status", position + 1);
            if (position > 0) {
                int pos = group.getCheckedRadioButtonId();
                switch (pos) {
                    case R.id.resolved:
                        // Close due to: resolved = 1, wrong ticket = 2
                        jo.put("close_due_to", "1");
                        break;
                    case R.id.wrong_ticket:
                        jo.put("close_due_to", "2");
                        break;
                    // When no radio button is checked (getCheckedRadioButtonId returns -1) or an
                    // unknown id comes back, the user is warned and the method returns without
                    // posting, so the dialog stays open.
                    default:
                        Constants.Toast(getContext(), getContext().getString(R.string.please_select_cdt));
                        return;
                }
                // The comment is sent even when it is empty, and it is added only for the closed
                // status.
                jo.put("close_due_to_comment", comment_box.getText().toString());
            }
            post_data(jo);
        } catch (JSONException e) {
            Constants.Toast(getContext(), getContext().getString(R.string.could_not_post_data));
        }

    }
}
