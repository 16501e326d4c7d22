/*
 * Shows one candidate's interview scorecard. The schedule date and time come from a JSON string in
 * the intent extra "data". The scores come from a GET request built from the scorecard URL and the
 * id in the intent extra `EXTRA_PARAM`. On a "success" reply, each entry under "data" is routed by
 * its skill_id: "1" fills the overall rating bar, "2" fills the remark text, and any other value
 * adds an inflated row to `mScoreCardLay`. The loading handler is set to LOADING before every
 * request and to SUCCESS or RETRY when it ends, and its reload callback runs the same request
 * again.
 */
package calnonex.android.act_recruitment.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.CandidateFeedback;
import calnonex.android.act_recruitment.recruitment_components.RecruitmentRatingBar;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.library.ForegroundImageView;

public class ScoreCardDetailsActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {
    private LoadingLayoutHandler mLayLoading;
    private TextView mTitle;
    private TextView mName;
    private RecruitmentRatingBar mOverallFeedback;
    private ForegroundImageView mClose;
    private TextView mDate;
    private TextView mTime;
    private TextView mRemark;
    /**
     * Container for the rows built in handleData for skill ids other than "1" and "2". The code
     * shown only adds rows to it.
     */
    private LinearLayout mScoreCardLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card_details);

        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: ScoreCardDetails Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: ScoreCardDetails Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initView(){
        mScoreCardLay = (LinearLayout) findViewById(R.id.score_card_lay);
        mOverallFeedback = (RecruitmentRatingBar)findViewById(R.id.overall_feedback);
        mLayLoading = (LoadingLayoutHandler)findViewById(R.id.lay_loading);
        // This activity is the reload handler, so a retry from the loading layout comes back
        // through retryLoadData, which calls getData again.
        mLayLoading.setReloadHandler(this);
        mTitle = (TextView)findViewById(R.id.title);
        mClose = (ForegroundImageView)findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mDate = (TextView)findViewById(R.id.date);
        mTime = (TextView)findViewById(R.id.time);
        mRemark = (TextView)findViewById(R.id.remark);
        /*
        Dummy view covering the empty space; it takes the taps on that space
         */
        View dummy_view = findViewById(R.id.dummy_view);
        // onClick acts only on the close id, so taps on this view are taken by the listener and do
        // nothing else.
        dummy_view.setOnClickListener(this);

        try {
            // Only the schedule date and time are read from this extra. Malformed JSON throws
            // JSONException, which is caught and logged, so the two fields keep their layout text
            // and the scorecard request still runs.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            CandidateFeedback feedback = new CandidateFeedback(data);

            // An empty schedule date shows "N/A". The time below is handled the same way.
            if (!Constants.TextUtils_isEmpty(feedback.getSchedule_date())){
                mDate.setText(feedback.getSchedule_date());
            }else{
                mDate.setText("N/A");
            }

            if (!Constants.TextUtils_isEmpty(feedback.getSchedule_time())){
                mTime.setText(feedback.getSchedule_time());
            }else{
                mTime.setText("N/A");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // getData is outside the try block, so the scorecard loads even when the "data" extra
        // cannot be parsed.
        getData();



    }

    /**
     * getData sets the loading state, sends a GET with no body to CANDIDATE_SCORECARD_URL + "/" +
     * the extra id (an id "abc" gives ".../abc"), and queues the request with the tag "NO Data".
     * It returns at once, and the listeners handle the reply.
     */
    public void getData(){

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest scorecardRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.CANDIDATE_SCORECARD_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.d("response",response.toString());
                        try {
                            // The status must equal "success" exactly. Any other status clears the
                            // loading state and shows that raw status as a toast. A missing
                            // "status" or "data" key throws, and the catch switches to RETRY with
                            // the parse error text.
                            if(response.getString("status").equals("success")){
                                setAllData(response.getJSONObject("data"));
                            }else{
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                Toast.makeText(ScoreCardDetailsActivity.this, response.getString("status"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors show the retry state with an empty message and the
                // error object.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, ScoreCardDetailsActivity.this);

        CalnonexApplication.getInstance().addToRequestQueue(scorecardRequest, "NO Data");
    }

    /**
     * Every key of the "data" object is visited, and only its value is used. A value that is not a
     * JSON object throws, is logged and skipped, and the remaining keys are still processed.
     * SUCCESS is set after the loop, also when "data" is empty.
     */
    private void setAllData(JSONObject response){


        Iterator<?> keys = response.keys();

        if (keys.hasNext()){
            do {
                String key = (String)keys.next();
                try {
                    handleData( response.getJSONObject(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while( keys.hasNext());
        }

        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    public void handleData(JSONObject response){
        try {
            String skill_id = response.getString("skill_id");
            String _id = response.getString("_id");

            // getInt truncates a fractional rating, so 3.7 becomes 3. The entry's _id is kept as
            // the bar's tag.
            if ( skill_id.equals("1")){
                mOverallFeedback.setRating(response.getInt("rating"));
                mOverallFeedback.setTag(_id);
            }else if (skill_id.equals("2")){
                // For skill "2" only the note is used, and its rating is not read.
                mRemark.setText(response.getString("note"));
            }else {

                // If a key such as "skill_name" or "rating" is missing, the throw happens before
                // addView, so the half-built row is discarded and not shown.
                View view =  View.inflate(this, R.layout.lay_candidate_scorecard_item, null);
                TextView note = (TextView) view.findViewById(R.id.note);
                note.setVisibility(View.GONE);

                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(response.getString("skill_name"));

                RecruitmentRatingBar rating_bar = (RecruitmentRatingBar)view.findViewById(R.id.rating_bar);
                rating_bar.setRating(response.getInt("rating"));

                view.setTag(_id);
                // get keeps skill_id with its JSON type on the title tag, while the row itself is
                // tagged with _id.
                title.setTag(response.get("skill_id"));

                mScoreCardLay.addView(view);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int ErrorCode) {
        // The status and error code are ignored, and the same request is sent again.
        getData();
    }

    @Override
    public void onClick(View v) {
        // Only the close button ends the activity. The dummy view shares this listener and falls
        // through.
        if (v.getId() == R.id.close) {
            finish();
        }
    }
}
