/*
 * Shows a learning-and-development card with two panels that load on their own: counts of
 * trainings in progress and upcoming, and counts of trainings attended, assessed, certified and
 * completed. initView binds the views, starts both GET requests, and requests a panel again
 * whenever its selector changes: the spinner drives getEventCount and the segmented button drives
 * getEvenDetails. getPeriod turns a selector position into the query string appended to each API
 * URL. Each panel has its own loading overlay, tagged 1 or 2 in setStatus, and retryLoadData uses
 * that tag to reload only that panel with its current selection.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * Class to display LND card.
 */

public class FragmentLnd extends AbstractFragment implements LoadingInterface.RetryLoadData {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    String title="Learning & Development";

    //Views
    TextView mStatusTitle, mTrainingsInProgress, mUpcomingTrainings, mAttended, mAssessed, mCertified, mCompleted;
    Spinner mUpcomingDays;
    /**
     * Its selected position is copied into checkedTag as a string, so a retry of panel 2 reuses
     * the last chosen period.
     */
    SegmentedButtonGroup mPeriod;
    /**
     * Each request reports its loading, success and retry state to its own overlay; the trailing 1
     * or 2 passed to setStatus matches the ID branches in retryLoadData.
     */
    LoadingFrameLayoutHandler mLoadingUpcomingDetails, mLoadingPastDetails;
    LinearLayout mLayAttended,mLayAssessed, mLayCertified, mLayCompleted;

    //local variables
    String checkedTag="0";

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    @SuppressWarnings("unchecked")
    public static FragmentLnd newInstance(int sectionNumber) {

        // The section number goes into the argument bundle rather than a constructor, because
        // Android rebuilds fragments through the no-argument constructor and restores only the
        // bundle.
        FragmentLnd fragment = new FragmentLnd();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.card_lnd, container, false);

        // Runs on every view creation, including the rebuild from clearAndReloadData, so both
        // requests are issued again each time.
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {

        mStatusTitle=(TextView) rootView.findViewById(R.id.status_title);
        mTrainingsInProgress= (TextView) rootView.findViewById(R.id.trainings_in_progress);
        mUpcomingTrainings= (TextView) rootView.findViewById(R.id.upcoming_trainings);
        mUpcomingDays= (Spinner) rootView.findViewById(R.id.upcoming_days);
        mLoadingUpcomingDetails= (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_upcoming_details);

        mPeriod= (SegmentedButtonGroup) rootView.findViewById(R.id.period);

        mAttended= (TextView) rootView.findViewById(R.id.attended);
        mAssessed= (TextView) rootView.findViewById(R.id.assessed);
        mCertified= (TextView) rootView.findViewById(R.id.certified);
        mCompleted= (TextView) rootView.findViewById(R.id.completed);

        mLayAttended= (LinearLayout) rootView.findViewById(R.id.lay_attended);
        mLayAssessed= (LinearLayout) rootView.findViewById(R.id.lay_assessed);
        mLayCertified= (LinearLayout) rootView.findViewById(R.id.lay_certified);
        mLayCompleted= (LinearLayout) rootView.findViewById(R.id.lay_completed);


        mLoadingPastDetails= (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_past_details);

        // Both overlays send retries back to this fragment's retryLoadData.
        mLoadingUpcomingDetails.setReloadHandler(this);
        mLoadingPastDetails.setReloadHandler(this);

        // Spinner entries come from the lnd_event_period array; their positions go to getPeriod,
        // which tells apart only 0, 1 and anything else.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
                R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.lnd_event_period));

        mUpcomingDays.setAdapter(dataAdapter);

        // The first count request uses position 0, which getPeriod maps to ?search=7.
        getEventCount(getPeriod("0"));

        // checkedTag still holds "0" here, so the details panel also starts with ?search=7.
        getEvenDetails(getPeriod(checkedTag));

        mPeriod.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // The position is stored before the request so a later retry of panel 2 uses it;
                // position 2 becomes "2", which getPeriod maps to ?search=30.
                checkedTag=String.valueOf(position);
                getEvenDetails(getPeriod(checkedTag));
            }
        });

        mUpcomingDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Position 1 gives ?search=14; any position above 1 falls through to ?search=30.
                getEventCount(getPeriod(String.valueOf(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_action_nav_lnd;
    }

    @Override
    public void clearAndReloadData() {
        try{
            // Detaching and re-attaching destroys and rebuilds the view, so initView runs again
            // and both panels reload; commitAllowingStateLoss lets this run after the host's state
            // is saved. Any exception, such as a missing fragment manager, is printed and the
            // reload is skipped.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        // The screen name carries the company name as a prefix.
        Log.i("Analytics", getCompanyName() + " Screen: Card LND");
        mTracker.setScreenName(getCompanyName() + " Screen: Card LND");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void getEventCount(String period){

        // Panel 1 is set to LOADING first; every path through the listeners below then moves it to
        // SUCCESS or RETRY.
        mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.LOADING, null, 1);

        // Unlike getEvenDetails, this sets no retry policy or cache flag and calls no
        // clearCacheForAPI before sending.
        CustomJsonRequest postreq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.EMP_EVENT_COUNT+period, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());

                        try {

                            // A missing status key throws JSONException and ends in the catch
                            // below as a parse error; a status of "error" puts the server's
                            // message on the retry view.
                            if(response.getString("status").equals("error")){

                                mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.RETRY,
                                        response.getString("message"), 1);

                            } else {

                                // Counts are written before SUCCESS is set; a missing data object
                                // throws here and leaves the panel on RETRY.
                                setEventCount(response.getJSONObject("data"));

                                mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.SUCCESS,
                                        null, 1);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.RETRY,
                                    getResources().getString(R.string.parse_error), 1);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures hand the VolleyError itself to the overlay instead of a message
                // string.
                mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.RETRY, null, error, 1);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, FragmentLnd.this);

        // Nothing is sent until the request joins the application-wide queue; the same tag string
        // is used by getEvenDetails.
        CalnonexApplication.getInstance().addToRequestQueue(postreq, "Loading Upcoming Card data");
    }

    public void getEvenDetails(String period){

        // Same flow as getEventCount, but for panel 2 and its attended, assessed, certified and
        // completed counts.
        mLoadingPastDetails.setStatus(LoadingInterface.STATUS.LOADING, null, 2);

        // Called with the same URL, period included, as the request below; because that request is
        // cached, each period gets its own cache entry.
        clearCacheForAPI(APIConstants.EMP_EVENT_DETAILS+period);

        CustomJsonRequest postreq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.EMP_EVENT_DETAILS+period, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());

                        try {

                            if(response.getString("status").equals("error")){

                                mLoadingPastDetails.setStatus(LoadingInterface.STATUS.RETRY,
                                        response.getString("message"), 2);

                            } else {

                                setEventDetails(response.getJSONObject("data"));

                                mLoadingPastDetails.setStatus(LoadingInterface.STATUS.SUCCESS,
                                        null, 2);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingPastDetails.setStatus(LoadingInterface.STATUS.RETRY,
                                    getResources().getString(R.string.parse_error), 2);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingPastDetails.setStatus(LoadingInterface.STATUS.RETRY, null, error, 2);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, FragmentLnd.this);

        // A 20000 ms timeout with zero retries, so a slow server ends in one timeout error rather
        // than repeated attempts.
        postreq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        postreq.setShouldCache(true);

        CalnonexApplication.getInstance().addToRequestQueue(postreq, "Loading Upcoming Card data");
    }

    @Override
    public int getConstId() {
        return 23;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mFragment, int ID) {
        // ID 1 reads the spinner's current position rather than a stored value; ID 2 uses
        // checkedTag from the last segmented-button change. Any other ID does nothing.
        if(ID==1){
            getEventCount(getPeriod(String.valueOf(mUpcomingDays.getSelectedItemPosition())));
        } else if(ID==2){
            getEvenDetails(getPeriod(checkedTag));
        }
    }

    private void setEventCount(JSONObject data) {
        // optInt falls back to 0 when a key is missing or not numeric, so partial data still
        // shows.
        mTrainingsInProgress.setText(String.valueOf(data.optInt("inprogress", 0)));
        mUpcomingTrainings.setText(String.valueOf(data.optInt("upcoming", 0)));
    }

    private void setEventDetails(JSONObject data) {
        // Each panel's Y rotation is animated to 360 degrees before the new counts are set.
        mLayAssessed.animate().rotationY(360).start();
        mLayAttended.animate().rotationY(360).start();
        mLayCertified.animate().rotationY(360).start();
        mLayCompleted.animate().rotationY(360).start();
        mAssessed.setText(String.valueOf(data.optInt("assessed", 0)));
        mAttended.setText(String.valueOf(data.optInt("attended", 0)));
        mCertified.setText(String.valueOf(data.optInt("certified", 0)));
        mCompleted.setText(String.valueOf(data.optInt("completed", 0)));
    }

    /**
     * Maps a position string to the query appended to the event URLs: "0" gives ?search=7, "1"
     * gives ?search=14, and any other value, such as "2" or "5", gives ?search=30.
     */
    private String getPeriod(String checked){
        switch (checked){
            case "0":
                return "?search=7";
            case "1":
                return "?search=14";
            default:
                return "?search=30";
        }
    }
}
