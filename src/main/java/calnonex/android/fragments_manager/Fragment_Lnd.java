/*
 * Shows a manager's learning and development card built from three separate GET requests, each
 * with its own loading frame and request code. Code 1 fetches in-progress and upcoming counts for
 * a chosen period, code 2 fetches attended, assessed, certified and completed totals, optionally
 * for one training, and code 3 fetches the trainings that fill the filter spinner. initView binds
 * the views, starts all three loads and attaches spinner listeners that reissue requests 1 and 2.
 * The options list backs the training spinner with a fixed first entry, so spinner positions index
 * straight into it, and retryLoadData rebuilds a failed request from the current selections.
 */
package calnonex.android.fragments_manager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.VolleyLog;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_lnd.TrainingDetailsM;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments_manager.Lnd_Components.Options;
import calnonex.android.fragments_manager.Lnd_Components.Question_type_3_Adapter;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.library.ForegroundLinearLayout;

public class Fragment_Lnd extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData {

    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Learning & Development";
    TextView mStatusTitle, mTrainingsInProgress, mUpcomingTrainings;
    Spinner mUpcomingDays;
    LoadingFrameLayoutHandler mLoadingUpcomingDetails, mLoadingPastDetails, mLoadingTraining;
    ForegroundLinearLayout mSelectTraining;
    Spinner mSpinnerTraining;

    TextView mAttended, mAssessed, mCertified, mCompleted;

    /**
     * Placeholder without query parameters; initView replaces it with the version carrying the
     * manager parameters before the training list is requested.
     */
    String url = APIConstants.MAN_LND_TRAINING_LIST;
    /**
     * Shared with trainingAdapter. Index 0 is the fixed All Trainings entry with an empty id, and
     * later entries follow the server order of valid trainings. A spinner position is therefore an
     * index into this list.
     */
    ArrayList<Options> options = new ArrayList<>();
    Question_type_3_Adapter trainingAdapter;

    public Fragment_Lnd() {
    }

    public static Fragment_Lnd newInstance(int sectionNumber) {
        Fragment_Lnd fragment = new Fragment_Lnd();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_lndm, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * The cast means the host activity must be a GestureAct; any other host gives a
     * ClassCastException here.
     */
    private void initView(View rootView) {
        title = getResources().getString(R.string.learning_and_development);
        url = APIConstants.MAN_LND_TRAINING_LIST + "?" + ((GestureAct) getActivity()).getManagerParams();
        mStatusTitle = (TextView) rootView.findViewById(R.id.status_title);
        mTrainingsInProgress = (TextView) rootView.findViewById(R.id.trainings_in_progress);
        mUpcomingTrainings = (TextView) rootView.findViewById(R.id.upcoming_trainings);
        mUpcomingDays = (Spinner) rootView.findViewById(R.id.upcoming_days);
        mLoadingUpcomingDetails = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_upcoming_details);
        mLoadingTraining = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_training);
        mSpinnerTraining = (Spinner) rootView.findViewById(R.id.spinner_training);
        mSelectTraining = (ForegroundLinearLayout) rootView.findViewById(R.id.select_training);
        mAttended = (TextView) rootView.findViewById(R.id.attended);
        mAssessed = (TextView) rootView.findViewById(R.id.assessed);
        mCertified = (TextView) rootView.findViewById(R.id.certified);
        mCompleted = (TextView) rootView.findViewById(R.id.completed);
        mLoadingPastDetails = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_past_details);
        mLoadingUpcomingDetails.setReloadHandler(this);
        mLoadingPastDetails.setReloadHandler(this);
        mLoadingTraining.setReloadHandler(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
                R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.lnd_event_period));
        mUpcomingDays.setAdapter(dataAdapter);
        // Initial loads use the first period option and no training filter, which match the
        // spinners' starting selections.
        getEventCount(getPeriod("0"));
        getEvenDetails("");
        mUpcomingDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is turned into a string because getPeriod switches on string cases.
                getEventCount(getPeriod(String.valueOf(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        options.clear();
        // Cleared first, so a recreated view starts with exactly one entry before the training
        // list arrives.
        options.add(new Options("All Trainings", ""));
        trainingAdapter = new Question_type_3_Adapter(getContext(), options);
        mSpinnerTraining.setAdapter(trainingAdapter);
        mSpinnerTraining.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 means no filter. Position 2, for example, appends ?search= and the id
                // of the second valid training in the list.
                if (position == 0)
                    getEvenDetails("");
                else
                    getEvenDetails("?search="+options.get(position).get_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Requested after the adapter is attached, so the loaded trainings are appended to the
        // list the spinner already shows.
        getTrainingDetails();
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
        try {
            getFragmentManager().beginTransaction()
                    .detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Card Manager LND");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Card Manager LND");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void getEventCount(final String period) {
        // Request code 1 ties this frame's retry to the event-count reload in retryLoadData.
        mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.LOADING, null, 1);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.MAN_LND_EVENT_COUNT + period, null, new com.android.QandleVolley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A status of error shows the server message with a retry option. A missing
                    // status or data key throws, and the catch below shows the parse-error text
                    // instead. Network failures go to the error listener with the VolleyError.
                    if (response.getString("status").equals("error")) {
                        mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), 1);
                    } else {
                        setEventCount(response.getJSONObject("data"));
                        mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.SUCCESS, null, 1);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error), 1);
                }
            }
        }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                mLoadingUpcomingDetails.setStatus(LoadingInterface.STATUS.RETRY, null, error, 1);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading Upcoming Card data");
    }

    /**
     * The argument is appended directly to the endpoint, so it must be empty or a complete query
     * string of the form ?search=<id>.
     */
    public void getEvenDetails(String search){
        mLoadingPastDetails.setStatus(LoadingInterface.STATUS.LOADING, null, 2);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.MAN_LND_EVENT_DETAILS + search, null, new com.android.QandleVolley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        mLoadingPastDetails.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), 2);
                    } else {
                        setEventDetails(response.getJSONObject("data"));
                        mLoadingPastDetails.setStatus(LoadingInterface.STATUS.SUCCESS, null, 2);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadingPastDetails.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error), 2);
                }
            }
        }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                mLoadingPastDetails.setStatus(LoadingInterface.STATUS.RETRY, null, error, 2);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading Upcoming Card data");
    }

    public void getTrainingDetails() {
        mLoadingTraining.setStatus(LoadingInterface.STATUS.LOADING, null, 3);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET,
                url, null, new com.android.QandleVolley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        mLoadingTraining.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), 3);
                    } else {
                        setTrainingDetails(response.getJSONArray("data"));
                        mLoadingTraining.setStatus(LoadingInterface.STATUS.SUCCESS, null, 3);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadingTraining.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error), 3);
                }
            }
        }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                mLoadingTraining.setStatus(LoadingInterface.STATUS.RETRY, null, error, 3);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading Training card data");
    }

    private void setTrainingDetails(JSONArray jsonArray) throws JSONException {
        // Drops every entry after index 0, so a reload replaces the trainings instead of
        // duplicating them. This needs the All Trainings entry added in initView to be present; on
        // an empty list the call would throw.
        options.subList(1, options.size()).clear();
        for(int i=0;i<jsonArray.length();i++){
            TrainingDetailsM trainingDetailsM = new TrainingDetailsM(jsonArray.getJSONObject(i));
            // Entries whose TrainingDetailsM reports them invalid are skipped, so list positions
            // count only valid trainings.
            if(trainingDetailsM.isValid()){
                Options options1 = new Options(trainingDetailsM.getTraining_name(), trainingDetailsM.get_id());
                options.add(options1);
            }
        }
        // The list keeps its first entry, so the adapter is notified after each rebuild.
        if(options.size()>0)trainingAdapter.notifyDataSetChanged();
    }

    private void setEventCount(JSONObject jsonObject){
        // optInt with default 0 turns a missing or non-numeric field into "0" rather than a retry
        // state.
        mTrainingsInProgress.setText(String.valueOf(jsonObject.optInt("in_progress", 0)));
        mUpcomingTrainings.setText(String.valueOf(jsonObject.optInt("upcoming", 0)));
    }

    private void setEventDetails(JSONObject jsonObject){
        // Missing totals likewise show as 0; the order of the calls has no effect on the result.
        mAssessed.setText(String.valueOf(jsonObject.optInt("assessed", 0)));
        mAttended.setText(String.valueOf(jsonObject.optInt("attended", 0)));
        mCertified.setText(String.valueOf(jsonObject.optInt("certified", 0)));
        mCompleted.setText(String.valueOf(jsonObject.optInt("completed", 0)));
    }

    /**
     * Maps the period spinner position to a search query: "0" becomes ?search=7, "1" ?search=14,
     * "2" ?search=21, and any other position, such as "3", ?search=30.
     */
    private String getPeriod(String position){
        switch (position){
            case "0":
                return "?search=7";
            case "1":
                return "?search=14";
            case "2":
                return "?search=21";
            default:
                return "?search=30";
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int req_code) {
        // Codes 1, 2 and 3 match the status codes set in getEventCount, getEvenDetails and
        // getTrainingDetails. Other codes do nothing.
        switch (req_code) {
            case 1:
                getEventCount(getPeriod(String.valueOf(mUpcomingDays.getSelectedItemPosition())));
                break;
            case 2:
                // The training filter is rebuilt from the current selection with the same rule as
                // the spinner listener, so a retry repeats the request the user last chose.
                getEvenDetails(mSpinnerTraining.getSelectedItemPosition() > 0 ? "?search=" + options.get(mSpinnerTraining.getSelectedItemPosition()).get_id() : "");
                break;
            case 3:
                getTrainingDetails();
                break;
        }
    }

    @Override
    public int getConstId() {
        return 24;
    }
}
