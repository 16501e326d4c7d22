/*
 * Shows an orientation summary screen: it fetches the orientation type, uses it to pick onboarding
 * or offboarding labels, then fetches week-wise tasks for that type and fills in a date, a buddy
 * card and a pager of tabs. On success, control runs getType, then setBasicDetails, then getData,
 * then setData. The IsOnboarding flag set in the middle step chooses both the second request's URL
 * suffix and the pager's tab count. The loading layout tracks the two requests as type 1 and type
 * 2, and its retry routes back through retryLoadData to the matching request.
 */
package calnonex.android.act_orientation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_Orientation_Fragment extends AbstractRecyclerFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {

    /**
     * Container for the buddy card; setData makes it visible and hides it again when the response
     * has no usable buddy_details object.
     */
    LinearLayout buddy_lay;

    /**
     * Starts false and becomes true only in setBasicDetails; read later by getData for the URL
     * suffix and by setData for the date field, the feedback radio and the number of pager tabs.
     */
    private boolean IsOnboarding = false;
    private LoadingLayoutHandler layLoading;
    private TextView title;
    private TextView buddyTitle;
    private TintImageView profileImage;
    private TextView chipData1;
    private TextView chipData2;
    private RadioGroup radioGroup;
    private RadioButton schedule;
    private RadioButton feedback;
    private TextView titleDate;
    private TextView date;
    private ViewPager pager;



    public static Activity_Orientation_Fragment newInstance() {
        return new Activity_Orientation_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_orientation, container, false);
        // Reassigns the context field, whose initializer at construction may run before the
        // fragment is attached; the request callbacks and the pager adapter read this field later.
        context = getContext();
        // initView binds the views and ends by starting the first request, so it must run after
        // the layout is inflated.
        initView(view);

        return view;
    }

    @Override
    public void trackerCode() {
        // Reports the screen view twice: to the Google Analytics tracker, with the company name as
        // custom dimension 1 and a client id of company name, a hyphen and the user email, and
        // through the analytics object's current-screen call.
        Log.i("Analytics", getCompanyName() + " Screen: My360 Feedback Activity");

        mTracker.setScreenName(getCompanyName() + " Screen: My360 Feedback Activity");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(getActivity(), "My360 Feedback Activity", null);
    }

    private void initView(View view) {
        layLoading = (LoadingLayoutHandler) view.findViewById(R.id.lay_loading);
        title = view.findViewById(R.id.title);
        buddyTitle = view.findViewById(R.id.buddy_title);
        profileImage = view.findViewById(R.id.profile_image);
        chipData1 = view.findViewById(R.id.chip_data_1);
        chipData2 = view.findViewById(R.id.chip_data_2);
        radioGroup = view.findViewById(R.id.radio_group);
        schedule = view.findViewById(R.id.schedule);
        feedback = view.findViewById(R.id.feedback);
        titleDate = view.findViewById(R.id.title_date);
        date = view.findViewById(R.id.date);
        buddy_lay = (LinearLayout) view.findViewById(R.id.buddy_lay);
        pager = view.findViewById(R.id.pager);

        // In right-to-left layouts the pager is flipped 180 degrees around its vertical axis so it
        // is drawn mirrored.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) pager.setRotationY(180);

        // Radio selection drives the pager: schedule checked moves to page 0, anything else to
        // page 1, with animation. The page listener below drives it back the other way, so the two
        // stay in step.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pager.setCurrentItem(schedule.isChecked() ? 0 : 1, true);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                schedule.setChecked(position == 0);
                feedback.setChecked(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setHasOptionsMenu(true);
        // The retry handler is registered before the first request so that a failed load's retry
        // reaches retryLoadData.
        layLoading.setReloadHandler(this);
        // Starts the request chain last, once every view its callbacks write to has been looked
        // up.
        getType();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int type) {
        // Type 1 is the value getType passes to setStatus; any other value, in practice 2 from
        // getData, retries the task request.
        if (type == 1) {
            getType();
        } else {
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_feedback:
                break;
        }
    }

    /**
     * Overwritten in onCreateView before initView starts any request that reads it.
     */
    Context context = getContext();

    public void getType() {
        // Uses status type 1 throughout. A "success" status hands the "data" string on; any other
        // status shows the server's "message" with retry; a missing key throws JSONException and
        // shows the parse-error text; a network failure passes the VolleyError to the retry state.
        layLoading.setStatus(LoadingInterface.STATUS.LOADING, null, 1);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_TYPES, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        // SUCCESS is set before setBasicDetails, which calls getData straight away
                        // and puts the layout back into LOADING as type 2.
                        layLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null, 1);
                        setBasicDetails(response.getString("data"));
                    } else {
                        layLoading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), 1);
                    }
                } catch (JSONException e) {
                    layLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context), 1);

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error, 1);
            }
        }, Activity_Orientation_Fragment.this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "NO Data");
    }

    public void getData() {
        layLoading.setStatus(LoadingInterface.STATUS.LOADING, null, 2);
        // The URL is ORIENTATION_WEEK_WISE_TASKS with "1" appended for onboarding and "2"
        // otherwise, so this must run only after setBasicDetails has set the flag.
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_WEEK_WISE_TASKS + (IsOnboarding ? "1" : "2"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        // setData runs before SUCCESS so the views are filled when the loading
                        // state ends. A missing or non-object "data" throws here and lands in the
                        // parse-error branch.
                        setData(response.getJSONObject("data"));
                        layLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null, 2);
                    } else {
                        layLoading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), 2);
                    }
                } catch (JSONException e) {
                    layLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context), 2);

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error, 2);
            }
        }, Activity_Orientation_Fragment.this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "NO Data");
    }


    private void setBasicDetails(String type) {
        // Matches by substring: "1" selects onboarding and "2" offboarding, but any value
        // containing the digit 1, such as "12", also counts as onboarding.
        if (type.contains("1")) {
            IsOnboarding = true;
            title.setText("Onboarding Summary");
            titleDate.setText("Joining Date");
        } else {
            title.setText("Offboarding Summary");
            titleDate.setText("Last working Date");
        }
        // The second request is chained here because its URL depends on the flag just set.
        getData();
    }

    public void setData(JSONObject jsonObject) {
        // optLong yields 0 when the date key is absent, and that 0 is passed on to
        // timeStampToDate.
        if (IsOnboarding) {
            date.setText(Constants.timeStampToDate(jsonObject.optLong("joining_date"), Constants.DD_MMMM_YYYY_SPACE));
        } else {
            // Offboarding has only the schedule page, so the feedback radio is hidden to match the
            // single-tab pager built below.
            feedback.setVisibility(View.GONE);
            date.setText(Constants.timeStampToDate(jsonObject.optLong("last_working_date"), Constants.DD_MMMM_YYYY_SPACE));
        }


        try {
            // Shown first, then hidden in the catch when getJSONObject finds buddy_details missing
            // or not an object. The optString reads below give empty text for missing name or
            // code.
            buddy_lay.setVisibility(View.VISIBLE);
            JSONObject buddyDetails = jsonObject.getJSONObject("buddy_details");

            String profilePic = buddyDetails.optString("profile_pic");
            // The image is loaded only for a non-empty URL; otherwise the view keeps whatever it
            // already shows.
            if (!Constants.TextUtils_isEmpty(profilePic))
                Picasso.with(getContext())
                    .load(profilePic)
                    .into(profileImage);
            chipData1.setText(buddyDetails.optString("full_name"));
            chipData2.setText(buddyDetails.optString("personal_profile_employee_code"));
        } catch (JSONException e) {
            buddy_lay.setVisibility(View.GONE);
        }

        try {
            // The page count argument is 2 for onboarding (schedule and feedback) and 1 for
            // offboarding (schedule only). Any exception from building or attaching the adapter is
            // only printed and leaves the pager without a new adapter.
            OrientationPager adapter = new OrientationPager(getChildFragmentManager(), context, jsonObject, IsOnboarding ? 2 : 1, IsOnboarding);
            pager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject dataObj) throws JSONException {
        return null;
    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected void notifyError() {

    }
}
