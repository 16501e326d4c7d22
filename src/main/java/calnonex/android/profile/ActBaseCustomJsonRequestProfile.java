/*
 * Shows an employee profile screen. onCreate works out which user to show from intent extras and
 * the stored login id, and sets up the header buttons. It then calls download_data, which fetches
 * the profile and hands the response's data object to onDataLoaded. onDataLoaded builds the
 * badges, the header card, the permission map and the tabs, catching each section's JSONException
 * separately. ProfileFragment takes this activity as its IsFieldEditable in onAttach, so
 * isFieldEditable answers edit checks from the map. A "calnonex.refresh" broadcast and the loading
 * view's retry both rerun download_data.
 */
package calnonex.android.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.profile.adapter.IsFieldEditable;
import calnonex.android.profile.adapter.ProfileFragmentsAdapter;
import calnonex.android.profile.other_details.ProfileOtherDetails;
import calnonex.android.profile.other_details.activities.BadgesDetailsActivity;
import calnonex.android.profile.other_details.activities.FormsDocumentsActivity;
import calnonex.android.profile.updateImage.AbstractImageViewActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Serves as the IsFieldEditable source for its tab fragments, and as the click listener for the
 * documents button.
 */
public class ActBaseCustomJsonRequestProfile extends AbstractImageViewActivity implements IsFieldEditable, View.OnClickListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Becomes true when the IS_MY_PROFILE extra is set, or when the requested id equals the
     * logged-in user's id.
     */
    private boolean is_my_profile = false;
    /**
     * Appended to the profile request path. It stays null when there is no PROFILE_USER_ID extra
     * and this is not the user's own profile.
     */
    private String user_id;
    private Context context;
    private LoadingLayoutHandler loading_handler;
    /**
     * Keys are the permission names from the latest response; every value is true.
     */
    HashMap<String,Boolean> permissions;
    /**
     * Holds the last profile_pic value from the response. The more-details click passes it on.
     */
    String URL;
    ImageView more_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_profile);
        loading_handler = findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);
        // In right-to-left locales, the loading view alone is forced to left-to-right layout and
        // text direction.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            loading_handler.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            loading_handler.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        context = this;
        // The map is created here, before download_data runs, so that generatePermissions always
        // has a map to clear.
        permissions = new HashMap<>();
        // Any "calnonex.refresh" broadcast reloads the whole profile. It is registered in onResume
        // and removed in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp","Hello Refresh  please ok ");
                download_data();
            }
        };
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();

        /** required values */
        if (intent.hasExtra(calnonex.android.customComponents.Constants.PROFILE_USER_ID)) {
            user_id = intent.getStringExtra(calnonex.android.customComponents.Constants.PROFILE_USER_ID);
        }
        if(intent.hasExtra(calnonex.android.customComponents.Constants.IS_MY_PROFILE));
        // When the extra is absent, getBooleanExtra returns false.
        is_my_profile = intent.getBooleanExtra(calnonex.android.customComponents.Constants.IS_MY_PROFILE,false);
        // For the user's own profile, the stored login id replaces any PROFILE_USER_ID extra.
        if(is_my_profile)
            user_id = CalnonexApplication.getInstance().getFromPreference(calnonex.android.customComponents.Constants.LOGIN_USER_ID);
        // Catches a viewer who opens their own profile by id. For example, login id "42" with
        // extra "42" sets is_my_profile, which shows the documents button and turns on picture
        // editing.
        if(!is_my_profile && user_id != null){
            String temp_id = CalnonexApplication.getInstance().getFromPreference(calnonex.android.customComponents.Constants.LOGIN_USER_ID);
            if(temp_id.equals(user_id))
                is_my_profile = true;
        }

        more_details = findViewById(R.id.more_details);
        // Only the presence of this extra matters, not its value.
        if(intent.hasExtra(calnonex.android.customComponents.Constants.SHOW_ALLOW_VIEW_ATTENDANCE))
        {
            more_details.setVisibility(View.VISIBLE);
            more_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads user_id, URL and the toolbar title at click time, so after a
                    // load it passes the downloaded picture and name.
                    Intent i = new Intent(context, ProfileOtherDetails.class);
                    i.putExtra("emp_id",user_id);
                    i.putExtra("profile_pic",URL);
                    i.putExtra(calnonex.android.customComponents.Constants.EXTRA_PARAM_1,false);
                    i.putExtra("full_name",((TextView)findViewById(R.id.toolbar_title)).getText());
                    startActivity(i);
                }
            });
        }else
        {
            more_details.setVisibility(View.GONE);
        }
        /** is for self profile */
        if(is_my_profile){
            findViewById(R.id.documents).setVisibility(View.VISIBLE);
            findViewById(R.id.documents).setOnClickListener(this);
        }

        setImageView((ImageView)findViewById(R.id.img_icon));

        /** to retrieve users data */
        download_data();
    }

    @Override
    public void trackerCode() {
        // Sends the screen view with the company name as custom dimension cd1, and a client id
        // made of the company name and the user's email.
        Log.i("Analytics",getCompanyName() + " Screen: Profile Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() +"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Profile Page", null);
    }

    /**
     * Builds the tabs from two lists that are aligned by index: each title goes with the field
     * array at the same position. On the user's own profile, tapping the picture calls
     * checkPermissions. The analytics event for that tap is only sent below Android 12 (S).
     */
    private void initView(ArrayList<String> main_tab_title,ArrayList<JSONArray> array)
    {
        if(is_my_profile){
            findViewById(R.id.edit_text).setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermissions();
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Change Profile Pic").build());
                    }
                }

            });
        }

        mViewPager.setAdapter(new ProfileFragmentsAdapter(getSupportFragmentManager(),mViewPager,main_tab_title, array,is_my_profile));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager on the page of the tapped tab.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus previousViewSetStatus, int retry_code) {
        download_data();
    }

    BroadcastReceiver broadcastReceiver;
    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first stops a repeated onResume from registering the same receiver twice.
        // The exception thrown when it is not yet registered is swallowed.
        try { unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From Android 13, a runtime receiver must be registered with an export flag.
            // RECEIVER_EXPORTED also accepts this action from other apps.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"),RECEIVER_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"));
            }
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Swallows the exception thrown when the receiver was never registered.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {

        }
    }


    public void  download_data()
{
    // Puts the loading view into LOADING, then sends a GET to PROFILE_VIEW followed by "/" and
    // user_id.
    loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
    CustomJsonRequest jsonReq = new CustomJsonRequest(Request.Method.GET, APIConstants.PROFILE_VIEW + "/" + user_id, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.i("Myapp",jsonObject.toString());
                    JSONObject data;
                    try {
                        // Only a status of "error" shows the server's message with a retry. Any
                        // other status is treated as success. A missing status key throws and ends
                        // in the parse-error retry below.
                        if (jsonObject.getString("status").equals("error")) {
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY,
                                    jsonObject.getString("message"));
                        } else {
                            // A missing data object becomes null. onDataLoaded then throws
                            // NullPointerException on its first read, which the outer catch turns
                            // into the parse-error retry.
                            try{
                                data = jsonObject.getJSONObject("data");
                            }catch (Exception e)
                            {
                                data = null;
                            }
                            onDataLoaded(data);
                            // SUCCESS is set only after onDataLoaded returns without throwing.
                            loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        }
                    } catch (Exception e) {
                        Log.i("Myapp","Error "+e.getMessage());
                        loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,context));
                    }
                }
            }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network and HTTP failures put the loading view into RETRY and pass it the Volley
            // error.
            loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null,error);
            VolleyLog.d("Error", "Error: " + error.getMessage());
        }
    }, this);
    // A 20-second timeout with zero retries, so a timeout goes straight to the retry view.
    jsonReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    CalnonexApplication.getInstance().addToRequestQueue(jsonReq, "Loading Profile data");
}

    /**
     * Each section is read under its own catch, so a missing or malformed key skips only that
     * section. generatePermissions runs before generateProfileFragments, so the map is already
     * filled when the tabs are built.
     */
    public void onDataLoaded(JSONObject data) {

        try {
            generateBadges(data.getJSONArray("badges"));
        } catch (JSONException e) { }

        try {
            generateProfileCard(data.getJSONObject("emp_detail"));
        } catch (JSONException e) { }

        try {
            generatePermissions(data.getJSONArray("permission"));
        } catch (JSONException e) { }

        try {
            generateProfileFragments(data.getJSONArray("field_Detail"));
        } catch (JSONException e) { }

    }

    private void generateBadges(JSONArray badges) {
        // An empty array hides the badge icon. Otherwise a click passes the whole array, as a JSON
        // string, to BadgesDetailsActivity.
        if (badges.length() > 0) {
            findViewById(R.id.badge).setVisibility(View.VISIBLE);
            findViewById(R.id.badge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActBaseCustomJsonRequestProfile.this, BadgesDetailsActivity.class);
                    intent.putExtra(calnonex.android.customComponents.Constants.EXTRA_PARAM, badges.toString());
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.badge).setVisibility(View.GONE);
        }
    }

    /**
     * Keys from earlier responses are cleared first, so only the latest list applies. Only
     * presence matters; the stored value is always true.
     */
    private void generatePermissions(JSONArray permission_list) {
        permissions.clear();
        for (int i = 0; i <permission_list.length() ; i++)
            try {
                String permission = permission_list.getString(i);
                permissions.put(permission,true);
        } catch (JSONException e) {}
    }

    private void generateProfileCard(JSONObject empdetail) {
        try {
            URL = empdetail.getString("profile_pic");
            // NO_CACHE and NO_STORE make Picasso skip reading from and writing to its memory
            // cache, so a newly changed picture is fetched rather than reused.
            if(!calnonex.android.customComponents.Constants.TextUtils_isEmpty(URL))
                Picasso.with(context).load(URL).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mImageView);
        } catch (Exception e) {}
        try {
            JSONArray display_detail = empdetail.getJSONArray("display_detail");
            ArrayList<String> items_to_show = new ArrayList<>();
            for (int i = 0; i < display_detail.length(); i++) {
                // A non-string entry throws ClassCastException. The outer catch then abandons the
                // whole header update.
                String detail = (String) display_detail.get(i);
                if (!calnonex.android.customComponents.Constants.TextUtils_isEmpty(detail))
                    items_to_show.add(detail);
            }
            // Empty entries are dropped first. Then the first entry fills the toolbar title and
            // txt, the second fills the first subtitle, and the third fills the second subtitle.
            // For example, ["", "Name", "Role"] sets the title to "Name" and the first subtitle to
            // "Role", and leaves the second subtitle unchanged.
            if(items_to_show.size() > 0) {
                ((TextView) findViewById(R.id.toolbar_title)).setText(items_to_show.get(0));
                ((TextView) findViewById(R.id.txt)).setText(items_to_show.get(0));

                if(items_to_show.size() > 1){
                    ((TextView) findViewById(R.id.first_sub_title)).setText(items_to_show.get(1));

                    if(items_to_show.size() > 2)
                        ((TextView) findViewById(R.id.second_sub_title)).setText(items_to_show.get(2));
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Keeps only sections that are not system plans and have at least one visible field. The
     * section's name and field array are appended together, so the two lists stay index-aligned. A
     * malformed entry, such as one missing is_system_plan, is skipped.
     */
    private void generateProfileFragments(JSONArray response) {

        ArrayList<String> main_tab_title = new ArrayList<>();
        ArrayList<JSONArray> array = new ArrayList<>();

        for (int i = 0; i < response.length(); i++)
        {
            try {
                if (!response.getJSONObject(i).getBoolean("is_system_plan"))
                {
                    if(response.getJSONObject(i).getJSONArray("emp_visible_profile_field").length() > 0 ) {
                        JSONObject temp = (JSONObject) response.get(i);
                        main_tab_title.add(temp.getString("name"));
                        array.add(temp.getJSONArray("emp_visible_profile_field"));
                    }
                }

            } catch (Exception e) {
            }
        }

        initView(main_tab_title,array);
    }

    @Override
    public boolean isFieldEditable(String field_id) {
        // For example, field id "12" is editable only when "can_edit_12" appeared in the latest
        // permission list.
        return permissions.containsKey("can_edit_" + field_id);
    }

    @Override
    public void onClick(View v) {
        // Only the documents view uses this listener, and it is set only on the user's own
        // profile.
        if(v.getId() == R.id.documents)
            startActivity(new Intent(context,FormsDocumentsActivity.class));

    }

}
