/*
 * Shows one peer review's strengths and weaknesses, question-wise feedback and analytics by
 * chaining three GET requests, each built from a base URL plus "/" and the EXTRA_PARAM argument.
 * initData starts the chain, and each parse step starts the next request once it has filled its
 * section: strengths and weaknesses, then feedback, then analytics. The lastApi field records how
 * far the chain got, so a retry from the loading view resumes at that request instead of starting
 * over. All three requests drive one shared loading view, switching it between LOADING, RETRY and
 * SUCCESS.
 */
package calnonex.android.performance.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.performance.Components.AnalyticsHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class PeerGoalFragment extends AbstractFragment implements LoadingInterface.RetryLoadData {

    /**
     * One loading view shared by all three requests; each request sets LOADING when it starts and
     * RETRY or SUCCESS when its response arrives.
     */
    LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Step that retryLoadData repeats: 0 is strengths/weaknesses, 1 is feedback, 2 is analytics.
     * It becomes 1 at the end of setStrength and 2 at the end of setFeedback, and no code here
     * sets it back to 0.
     */
    int lastApi = 0;
    LinearLayout mLayStrength, mLayStrengthMain;
    LinearLayout mLayWeakness, mLayWeaknessMain;
    LinearLayout mLayFeedback;
    LinearLayout mAnalytics;
    TextView no_strength, no_feedback, no_analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_peer_goal, container, false);
        initData(view);
        return view;
    }

    /**
     * Binds every view before the first request is queued, because the response handlers write
     * into these fields.
     */
    public void initData(View rootView) {

        mLayStrength = (LinearLayout) rootView.findViewById(R.id.lay_strength);
        mLayStrengthMain = (LinearLayout) rootView.findViewById(R.id.lay_strength_main);
        mLayWeakness = (LinearLayout) rootView.findViewById(R.id.lay_weakness);
        mLayWeaknessMain = (LinearLayout) rootView.findViewById(R.id.lay_weakness_main);
        mLayFeedback = (LinearLayout) rootView.findViewById(R.id.lay_feedback);
        mAnalytics = (LinearLayout) rootView.findViewById(R.id.analytics);

        mLoadingHandler = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_handler);
        mLoadingHandler.setReloadHandler(this);

        no_strength = (TextView) rootView.findViewById(R.id.no_strength);
        no_feedback = (TextView) rootView.findViewById(R.id.no_feedback);
        no_analytics = (TextView) rootView.findViewById(R.id.no_analytics);

        getStrengthWeaknessData();
    }



    /**
     * getArguments() must return a bundle, or this throws a NullPointerException; a missing
     * EXTRA_PARAM string is concatenated into the URL as the text "null".
     */
    public void getStrengthWeaknessData() {

        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonGetReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.PERFORMANCE_STRENGTH_WEAKNESS_URL+"/"+getArguments().getString(Constants.EXTRA_PARAM)
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {

                    // A response with no "status" key, or an error response with no "message",
                    // makes getString throw a JSONException, which the outer catch turns into the
                    // generic parse-error retry.
                    if (response.getString("status").equals("error")) {
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                    } else {
                        // Any exception while filling the section stops here, and the loading view
                        // offers a retry instead of reporting success for this step.
                        try {
                            setStrength(response.getJSONObject("data"));
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            return;
                        }
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }

                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures pass the VolleyError itself to the loading view with
                // RETRY; lastApi is unchanged, so a retry repeats this same request.
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonGetReq, "Loading Peer Review data");
    }

    /**
     * Second step, started from setFeedback's caller setStrength after lastApi becomes 1; "data"
     * must be an array, otherwise getJSONArray throws inside the inner try.
     */
    public void getFeedback() {

        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonGetReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.PERFORMANCE_QUESTION_WISE_ANSWERS_URL+"/"+getArguments().getString(Constants.EXTRA_PARAM)
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {

                    if (response.getString("status").equals("error")) {
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                    } else {
                        try {
                            setFeedback(response.getJSONArray("data"));
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            return;
                        }
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }

                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonGetReq, "Loading Peer Review data");
    }

    /**
     * Third step, started from setFeedback after lastApi becomes 2; "data" must be an object for
     * setAnalytics.
     */
    public void getAnalytics() {

        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonGetReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.PERFORMANCE_QUESTION_WISE_ANSWERS_ANALYTICS_URL+"/"+getArguments().getString(Constants.EXTRA_PARAM)
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {

                    if (response.getString("status").equals("error")) {
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                    } else {
                        try {
                            setAnalytics(response.getJSONObject("data"));
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            return;
                        }
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }

                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonGetReq, "Loading Peer Review data");
    }

    /**
     * A missing or non-array "strength" or "weekness" key is only logged and leaves that list
     * empty, so the other list and the feedback request still go ahead. Example: 2 strengths and 0
     * weaknesses hide no_strength, show the strength section and hide the weakness section; with
     * both empty, no_strength is shown and both sections are hidden.
     */
    public void setStrength(JSONObject object) {

        JSONArray strength = new JSONArray();
        try {
            strength = object.getJSONArray("strength");
            setStrengthWeak(strength, true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray weakness = new JSONArray();
        try {
            weakness = object.getJSONArray("weekness");
            setStrengthWeak(weakness, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        no_strength.setVisibility(View.VISIBLE);
        if (strength.length()>0||weakness.length()>0)
            no_strength.setVisibility(View.GONE);

        if (strength.length()>0)mLayStrengthMain.setVisibility(View.VISIBLE); else mLayStrengthMain.setVisibility(View.GONE);
        if (weakness.length()>0)mLayWeaknessMain.setVisibility(View.VISIBLE); else mLayWeaknessMain.setVisibility(View.GONE);

        // Set before requesting feedback, so a failed feedback load retries feedback rather than
        // reloading strengths.
        lastApi = 1;
        getFeedback();
    }

    /**
     * Appends one row per array entry to the strength or weakness container, green for strengths
     * and red for weaknesses. This method removes no existing rows, so each call adds to what the
     * container already holds.
     */
    public void setStrengthWeak(JSONArray array, boolean isStrength){

        for (int i =0;i<array.length();i++){

            View view = View.inflate(getContext(), R.layout.lay_item_strength_weakness, null);

            TextView average_rating = (TextView) view.findViewById(R.id.average_rating);
            TextView question = (TextView) view.findViewById(R.id.question);
            RatingBar rating = (RatingBar) view.findViewById(R.id.rating);

            int id = R.color.graph_green_color;
            if (!isStrength){
                id = R.color.graph_red_color_pressed;
            }


            // MULTIPLY multiplies the badge background's pixels by the color, tinting it while
            // keeping its shape.
            average_rating.getBackground().setColorFilter(getResources().getColor(id), PorterDuff.Mode.MULTIPLY);


            // The cast needs the RatingBar's progress drawable to be a LayerDrawable; its third
            // layer is tinted only on API 21 and above, where Drawable.setTint exists, so older
            // devices keep the default star color.
            LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                stars.getDrawable(2).setTint(getResources().getColor(id));
            }

            // A missing or non-numeric "average_rating" leaves 0 and a missing "question" leaves
            // an empty string, so a bad entry still yields a row. Example: an average_rating of 4
            // shows the text "4.0" and sets the bar to 4.0f.
            double av_rating = 0;
            try {
                av_rating = array.getJSONObject(i).getDouble("average_rating");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String mQuestion = "";
            try {
                mQuestion = array.getJSONObject(i).getString("question");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            average_rating.setText(String.valueOf(av_rating));
            question.setText(mQuestion);
            rating.setRating((float) av_rating);

            if (isStrength) {
                mLayStrength.addView(view);
            }else {
                mLayWeakness.addView(view);
            }

        }

    }

    /**
     * Builds one card per question, and inside it one item per answer labelled "Feedback 1",
     * "Feedback 2" and so on from the zero-based index j. A missing "answers" array gives a card
     * with no items, and a missing "ans" leaves that item's text as inflated.
     */
    public void setFeedback(JSONArray array){

        for (int i =0;i<array.length();i++){

            View view = View.inflate(getContext(), R.layout.lay_item_peer_feedback, null);
            TextView question = (TextView) view.findViewById(R.id.question);
            LinearLayout answers = (LinearLayout) view.findViewById(R.id.answers);

            String mQuestion = "";
            try {
                mQuestion = array.getJSONObject(i).getString("question");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray ans_array = new JSONArray();
            try {
                ans_array = array.getJSONObject(i).getJSONArray("answers");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            question.setText(mQuestion);


            for (int j=0;j<ans_array.length();j++) {
                View viewSpecific = View.inflate(getContext(), R.layout.item_peer_feedback, null);

                TextView count = (TextView) viewSpecific.findViewById(R.id.feed_count);
                TextView ans = (TextView) viewSpecific.findViewById(R.id.ans);


                count.setText("Feedback "+(j+1));
                try {
                    ans.setText(ans_array.getJSONObject(j).getString("ans"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                answers.addView(viewSpecific);
            }
            mLayFeedback.addView(view);
        }
        // no_feedback depends only on the number of questions, not on how many answers each has.
        if (array.length()>0)no_feedback.setVisibility(View.GONE); else no_feedback.setVisibility(View.VISIBLE);
        // Set before requesting analytics, so a failure there retries analytics.
        lastApi = 2;
        getAnalytics();
    }

    /**
     * Passes the container and the whole data object to AnalyticsHandler, then picks the empty
     * message from "graph_details" alone: a missing or empty array shows no_analytics.
     */
    public void setAnalytics(JSONObject object){

        new AnalyticsHandler(getContext(), mAnalytics, object);
        JSONArray array = new JSONArray();
        try {
            array = object.getJSONArray("graph_details");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array.length()>0)no_analytics.setVisibility(View.GONE); else no_analytics.setVisibility(View.VISIBLE);
    }


    /**
     * Screen name and client id are prefixed with the company name, the client id also carries the
     * user's email, and the company name is sent as custom dimension 1 through the "&cd1" key. The
     * second screen report is made only while the fragment is attached to an activity.
     */
    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName() + " Screen: Peer Goal Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Peer Goal Fragment");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Peer Goal Fragment", null);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    /**
     * Neither argument is used; the choice depends only on lastApi.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewStatus, int requestCode) {
        // repeat the request that was pending when loading failed
        switch (lastApi){
            case 0: getStrengthWeaknessData();
            break;
            case 1: getFeedback();
            break;
            case 2: getAnalytics();
            break;
        }
    }

    @Override
    public void clearAndReloadData() {

    }
}
