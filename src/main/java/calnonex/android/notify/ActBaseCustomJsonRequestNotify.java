/*
 * An activity that downloads a list of people, leaves out the logged-in user and anyone named in
 * selectionList, sorts the rest and offers them as autocomplete suggestions inside a chips view.
 * The intent can carry the list URL, chips that are already chosen, a message to display and the
 * exclusion string. download_list_data runs from onCreate and again from retryLoadData. Its
 * response handler fills contacts, then initView attaches AutoCompAdapt to the chips view's
 * autocomplete field. Pressing the check menu item returns the selected chips to the caller.
 */
package calnonex.android.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ActBaseCustomJsonRequestNotify extends AbstractActBaseCustomJsonRequest {

    ChipsView cv_contacts;
    LoadingLayoutHandler notify_loading_view;
    /**
     * Candidate list behind the suggestions; download_list_data fills it and it is sorted before
     * AutoCompAdapt takes it as its filter source.
     */
    ArrayList<Contact> contacts;
    AutoCompleteTextView myAutoComplete;
    AutoCompAdapt myAdapter;
    /**
     * Text checked with a plain substring test against each contact id to leave people out; it
     * stays empty when EXTRA_PARAM is absent.
     */
    String selectionList = "";
    String URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notify);
        // A missing extra and an empty string both fall back to the default people endpoint.
        if (getIntent().getStringExtra(Constants.URL) != null) {
            URL = getIntent().getStringExtra(Constants.URL);
            if (Constants.TextUtils_isEmpty(URL)) {
                URL = APIConstants.PEOPLES_USER_PREVIEW;
            }
        } else {
            URL = APIConstants.PEOPLES_USER_PREVIEW;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        notify_loading_view = (LoadingLayoutHandler) findViewById(R.id.notify_loading_view);
        cv_contacts = (ChipsView) findViewById(R.id.cv_contacts);
        // The suggestion field belongs to the ChipsView; initView attaches the adapter and click
        // handler to it.
        myAutoComplete = cv_contacts.getOldCustomAutoCompleteView();
        contacts = new ArrayList<>();
        if (getIntent().hasExtra(Constants.REQ_NOTIFY_LIST)) {
            // Unchecked cast of the serializable extra; each contact becomes a chip before the
            // list download starts.
            ArrayList<Contact> list = (ArrayList<Contact>) getIntent().getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact c : list) {
                cv_contacts.addChip(c);
            }
        }
        if (getIntent().hasExtra(Constants.LOGIN_SECOND_PARAM)) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra(Constants.LOGIN_SECOND_PARAM));
        }
        notify_loading_view.setReloadHandler(this);
        // In right-to-left configurations the loading view is forced to left-to-right layout and
        // text direction.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            notify_loading_view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            notify_loading_view.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        if (getIntent().hasExtra(Constants.EXTRA_PARAM)) {
            selectionList = getIntent().getStringExtra(Constants.EXTRA_PARAM);
        }


        download_list_data();

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Notify To Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Notify To Page");
        String company = getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Notify To Page", null /* class override */);

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus s, int z) {
        download_list_data();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon set on the toolbar acts as home, so it finishes the activity without
        // setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.check) {
            // Returns the selected chips under REQ_NOTIFY_LIST, using REQ_NOTIFY_CODE as the
            // result code.
            Intent intent = new Intent();
            intent.putExtra(Constants.REQ_NOTIFY_LIST, cv_contacts.getSelectedChips());
            setResult(Constants.REQ_NOTIFY_CODE, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the list with GET. On success it fills contacts, sorts it, builds the adapter, shows
     * the success state and focuses the input. An error status or a parse failure shows the retry
     * state instead.
     */
    public void download_list_data() {
        Log.i("Myapp", "Calling " + URL);
        notify_loading_view.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {

                    if (response.getString("status").equals("error")) {
                        notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        JSONArray data = response.getJSONArray("data");
                        // A missing or non-array "data" makes getJSONArray throw, and the outer
                        // catch reports that as a parse error.
                        if (data != null) {
                            int len = data.length();
                            for (int i = 0; i < len; i++) {

                                try {
                                    // Items that are not objects, or that lack full_name or _id,
                                    // throw here and are skipped silently by the empty catch
                                    // below.
                                    String name = ((JSONObject) data.get(i)).getString("full_name");
                                    String id = ((JSONObject) data.get(i)).getString("_id");
                                    String image;
                                    try {
                                        // profile_pic is optional; when it is missing the image is
                                        // an empty string, which the adapter treats as no picture.
                                        image = ((JSONObject) data.get(i)).getString("profile_pic");
                                    } catch (JSONException e) {
                                        image = "";
                                    }

                                    String designation;
                                    try {
                                        // The designation is the first entry of profile_data; a
                                        // missing or empty array gives "".
                                        designation = ((JSONObject) data.get(i)).getJSONArray("profile_data").getString(0);
                                    } catch (Exception e) {
                                        designation = "";
                                    }


                                    Contact contact = new Contact(name, id, image, designation);
                                    // The logged-in user's id from preferences, compared with each
                                    // contact so that the user never appears as a suggestion.
                                    String logged_in_user = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);

                                    if (selectionList != null) {

                                        // This is a substring test, so an id that only appears
                                        // inside a longer id in selectionList also counts as
                                        // present; for example, selectionList "a1,b2" excludes
                                        // contact "a" as well as "a1".
                                        boolean fresh_found = !selectionList.contains(contact.getId());
                                        // The non-short-circuit & evaluates both sides; the
                                        // contact is added only when it is neither the logged-in
                                        // user nor found in selectionList.
                                        if (!logged_in_user.equals(contact.getId()) & fresh_found) {
                                            contacts.add(contact);
                                        }
                                    } else {
                                        if (!logged_in_user.equals(contact.getId())) {
                                            contacts.add(contact);
                                        }
                                    }

                                } catch (Exception e) {

                                }
                            }
                            // initData and initView both sort contacts, so the adapter receives
                            // the list in Contact's natural order.
                            initData();
                            initView();

                            notify_loading_view.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            // Focus moves to the autocomplete field once the success state is
                            // shown, so typing can start at once.
                            requestFocus();

                        } else {
                            Log.i("Myapp", "null array");
                            notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.NO_DATA, ActBaseCustomJsonRequestNotify.this));
                        }
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                    notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ActBaseCustomJsonRequestNotify.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        // A 20 s timeout with no automatic retry; the user retries through the loading view
        // instead.
        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(req, "getting_list");

    }

    private void initData() {
        Collections.sort(contacts);
    }

    private void initView() {
        Collections.sort(contacts);
        try {
            myAdapter = new AutoCompAdapt(this, R.layout.adap_notify_popup, contacts);
            myAutoComplete.setAdapter(myAdapter);
            myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // AutoCompAdapt.getView stores each row's Contact as the view tag, so the
                    // tapped row's contact becomes a chip.
                    cv_contacts.addChip((Contact) view.getTag());
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up so names can be typed straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void requestFocus() {
        myAutoComplete.requestFocus();
    }
}
