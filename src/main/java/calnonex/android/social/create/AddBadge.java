/*
 * Screen where the user picks people and one badge to send back to the calling screen. Two GET
 * requests run through one loading view: the badge list fills a toggle and is kept in badgeData,
 * and the people list is parsed into contacts, sorted, and bound to the chips view's autocomplete
 * through AdapterAddBadge. Choosing a dropdown row adds that contact as a chip, and the toggle
 * records the chosen badge index in badge_pos. The check action then returns the chips plus that
 * badge's type, message and image URL as result extras.
 */
package calnonex.android.social.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import calnonex.taphere.MultiStateToggleView;
import calnonex.taphere.ToggleButton;

public class AddBadge extends AbstractActBaseCustomJsonRequest {

    ChipsView cv_contacts;
    ArrayList<Contact> contacts;
    AutoCompleteTextView myAutoComplete;
    AdapterAddBadge myAdapter;
    LoadingLayoutHandler notify_loading_view;
    /**
     * Set to the people endpoint in onCreate; download_list_data reads it.
     */
    String URL = "";
    MultiStateToggleView badge;
    /**
     * Index into badgeData, updated by the toggle listener and read only by the check action.
     */
    int badge_pos;
    /**
     * Replaced by the server's data array once the badge request succeeds; the toggle positions
     * index into it.
     */
    JSONArray badgeData = new JSONArray();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.act_add_badge);

        URL = APIConstants.PEOPLES_USER_PREVIEW;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);

        notify_loading_view = (LoadingLayoutHandler) findViewById(R.id.notify_loading_view);
        cv_contacts = (ChipsView) findViewById(R.id.cv_contacts);
        // initView attaches the adapter to this field later, once the contact list has loaded.
        myAutoComplete = cv_contacts.getOldCustomAutoCompleteView();
        badge = (MultiStateToggleView) findViewById(R.id.badge);

        contacts = new ArrayList<>();

        // Chips chosen on an earlier visit arrive in the same extra the result is sent back in, so
        // the screen reopens with them already picked.
        if(getIntent().hasExtra(Constants.REQ_NOTIFY_LIST)){
            ArrayList<Contact> previous = (ArrayList<Contact>) getIntent().getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact c : previous) {
                cv_contacts.addChip(c);
            }
        }

        findViewById(R.id.message).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.message)).setText(getString(R.string.start_typing_nasetgb));

        badge.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                Log.i("Myapp","Value "+value);
                // This only records the position; nothing is sent until the check action.
                badge_pos = value;
            }
        });

        badge_pos = 0;
        notify_loading_view.setReloadHandler(this);
        // Both requests share one loading view, which asks retryLoadData for them one at a time
        // by their code (0 for badges, 1 for the list): the next once one succeeds, and the one
        // that failed when its retry is tapped.
        notify_loading_view.startLoading(new int[]{0, 1});

    }

    @Override
    public void trackerCode() {


        // The screen view is tagged with the company name as custom dimension 1, and the client id
        // is built from the company name and the user email.
        Log.i("Analytics", getCompanyName()+" Screen: Notify To Page");
        mTracker.setScreenName(getCompanyName()+" Screen: Notify To Page");
        String code = getCompanyName();
        mTracker.set("&cd1", code);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        analytics.setCurrentScreen(this, "Notify To Page", null);

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int error_code) {

        // Code 0 is the badge request and any other code is the list request, matching the codes
        // this class passes to setStatus.
        if (error_code == 0) {
            download_badge_data();
        } else {
            download_list_data();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_notify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.check) {

            // At least one chip is required; with none, an error is shown and the screen stays
            // open.
            int selected = cv_contacts.getSelectedChips().size();
            if (selected > 0) {

                try {
                    // Throws when the badges never loaded or badge_pos is past the end. The catch
                    // then says so and keeps the screen open with the picked contacts, as the
                    // caller takes the contacts only together with a badge.
                    JSONObject badgesdata = badgeData.getJSONObject(badge_pos);


                    // optInt and optString give 0 or an empty string where a badge lacks that
                    // field, so a partial badge still returns.
                    Intent i = new Intent();
                    i.putExtra(Constants.REQ_NOTIFY_LIST, cv_contacts.getSelectedChips());
                    i.putExtra(Constants.REQ_SOCIAL_BADGE, badgesdata.optInt("badge_type"));
                    i.putExtra(Constants.REQ_SOCIAL_BADGE_TEXT, badgesdata.optString("badge_message"));
                    i.putExtra(Constants.REQ_SOCIAL_BADGE_IMG, badgesdata.optString("badge_url"));
                    // The result code is Constants.REQ_NOTIFY_CODE, not RESULT_OK, so that is the
                    // code the caller receives.
                    setResult(Constants.REQ_NOTIFY_CODE, i);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showError(this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.NO_DATA, this));
                }
            } else {

                String msg = getResources().getString(R.string.please_select_etpta);
                Constants.showError(this, msg);
            }

        }
        // Every branch, including the ones that called finish, still falls through to the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }

    public void download_badge_data() {

        Log.i("Myapp", "Calling " + APIConstants.ACT_SOCIAL_BADGES);
        // Code 0 tags every status change of this request, so the loading view can retry it on its
        // own.
        notify_loading_view.setStatus(LoadingInterface.STATUS.LOADING, null, 0);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_SOCIAL_BADGES, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            String status = response.getString("status");

                            // A body whose status is "error" is shown with the server's own
                            // message; any other status counts as success.
                            if (status.equals("error")) {
                                notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), 0);
                            } else {
                                // The array is kept for the check action and also handed to the
                                // toggle, together with APIConstants.API_URL.
                                badgeData = response.getJSONArray("data");
                                badge.setElements(badgeData, APIConstants.API_URL);
                                notify_loading_view.setStatus(LoadingInterface.STATUS.SUCCESS, null, 0);

                            }
                        } catch (Exception e) {
                            // A missing status, message or data field lands here and offers a
                            // retry with the parse-error text.
                            Log.i("Myapp", "Error" + e.getMessage());
                            notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AddBadge.this), 0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, null, error, 0);
            }
        }, this);

        // DefaultRetryPolicy(20000 ms timeout, 0 retries): Volley makes a single attempt, and a
        // failure goes to the retry button instead.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_badge_list");

    }

    public void download_list_data() {

        Log.i("Myapp", "Calling " + URL);
        // Code 1 tags every status change of this request, keeping it apart from the badge request
        // on the shared loading view.
        notify_loading_view.setStatus(LoadingInterface.STATUS.LOADING, null, 1);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            String status = response.getString("status");

                            if (status.equals("error")) {
                                notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), 1);
                            } else {
                                JSONArray post_arr = response.getJSONArray("data");
                                // Parsing json object response

                                if (post_arr != null) {
                                    int len = post_arr.length();
                                    for (int i = 0; i < len; i++) {
                                        // Each entry is parsed on its own. One lacking full_name
                                        // or _id is skipped without failing the others, while a
                                        // missing profile_pic or profile_data falls back to an
                                        // empty string. For example, {"full_name":"A","_id":"1"}
                                        // becomes a Contact with no picture and no designation.
                                        try {
                                            String full_name = ((JSONObject) post_arr.get(i)).getString("full_name");
                                            String id = ((JSONObject) post_arr.get(i)).getString("_id");
                                            String profile_pic;
                                            try {
                                                profile_pic = ((JSONObject) post_arr.get(i)).getString("profile_pic");
                                            } catch (JSONException e) {
                                                profile_pic = "";
                                            }

                                            String desi;
                                            try {
                                                // Only the first entry of profile_data is used as
                                                // the designation.
                                                desi = ((JSONObject) post_arr.get(i)).getJSONArray("profile_data").getString(0);
                                            }catch (Exception ignored){
                                                desi = "";
                                            }

                                            Contact c = new Contact(full_name, id, profile_pic, desi);
                                            // contacts is the same list the adapter searches, so
                                            // it must be filled before initView builds the
                                            // adapter.
                                            contacts.add(c);
                                        } catch (Exception ignored) {

                                        }
                                    }


                                    // The order matters: sort and bind the adapter before
                                    // reporting success, then focus the field so typing can start.
                                    initData();
                                    initView();
                                    notify_loading_view.setStatus(LoadingInterface.STATUS.SUCCESS, null, 1);
                                    requestFocus();

                                } else {
                                    Log.i("Myapp", "null array");
                                    notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.NO_DATA, AddBadge.this), 1);
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error" + e.getMessage());
                            notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AddBadge.this), 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, null, error, 1);
            }
        }, this);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_list");

    }


    private void initData() {

        // Contact's own ordering decides the dropdown order; initView sorts again, which leaves an
        // already sorted list as it is.
        Collections.sort(contacts);

    }

    private void initView() {

        Collections.sort(contacts);

        try {
        /* Dropdown items */
            myAdapter = new AdapterAddBadge(this, R.layout.adap_notify_popup, contacts);
            myAutoComplete.setAdapter(myAdapter);

            myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tag is the Contact set by AdapterAddBadge.getView, so the chip added is
                    // the clicked row's contact, whatever its position in the filtered list.
                    Contact mContactTag = (Contact) view.getTag();
                    cv_contacts.addChip(mContactTag);
                }
            });
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open so the user can type straight into the autocomplete field
        // once the list has loaded.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void requestFocus() {
        // Called only after the list request reports success, so focus lands on a field that
        // already has its adapter.
        myAutoComplete.requestFocus();
    }

}
