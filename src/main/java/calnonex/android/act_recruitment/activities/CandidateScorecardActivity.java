/*
 * Loads a candidate's scorecard with a GET and shows one row per skill, plus an overall rating bar
 * and a recommendation text field; the user can edit ratings and per-row notes, and the edited
 * scorecard is sent back with a PUT. getData passes the response's data object to setAllData,
 * which hands each record to handleData. handleData stores each server record id, skill id and
 * note as view tags, and submitScoreCard later reads those tags back from the views to rebuild the
 * records, so the load must finish before a submit. lastApi records whether the last request was
 * the load (0) or the submit (1), so retryLoadData repeats the right one.
 */
package calnonex.android.act_recruitment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.RecruitmentRatingBar;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class CandidateScorecardActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private Toolbar mToolbar;
    private LinearLayout mScoreCardLay;
    private RecruitmentRatingBar mOverallFeedback;
    private TextInputEditText mOverallRecommendation;
    private LoadingLayoutHandler mLayLoading;
    /**
     * 0 from the start and set to 1 only when send is pressed; nothing here sets it back to 0, so
     * after a send every retry resubmits.
     */
    int lastApi = 0;
    /**
     * Looked up with the same id as mScoreCardLay, so both fields refer to the same container;
     * handleData appends skill rows here and submitScoreCard walks its children.
     */
    LinearLayout lay_score_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_scorecard);
        // initView also starts the load, so the GET goes out as soon as the screen is created.
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: CandidateScorecard Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: CandidateScorecard Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
        /**
         * Reuses the request_leave menu resource; its item ids are matched in
         * onOptionsItemSelected.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.request_leave, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
            // Checked independently of the home check. Setting lastApi before the request lets a
            // failed submit be repeated through retryLoadData, and the body is built from the
            // views as they are at the moment of the press.
            if (item.getItemId() == R.id.send) {
                lastApi = 1;
                  putData(submitScoreCard());
            }
            // Always delegates to the superclass, even for the items handled above.
            return super.onOptionsItemSelected(item);
        }

        private void initView() {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            mToolbar.setNavigationIcon(R.drawable.ic_close_24dp);
            mScoreCardLay = (LinearLayout) findViewById(R.id.score_card_lay);
            mOverallFeedback = (RecruitmentRatingBar) findViewById(R.id.overall_feedback);
            mOverallRecommendation = (TextInputEditText) findViewById(R.id.overall_recommendation);
            mLayLoading =  (LoadingLayoutHandler) findViewById(R.id.lay_loading);
            lay_score_card =  (LinearLayout) findViewById(R.id.score_card_lay);
            // This activity is the reload handler, so the loading layout's retry action lands in
            // retryLoadData.
            mLayLoading.setReloadHandler(this);
            getData();
                }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Views with the note id come from rows inflated in handleData, which register this
        // activity as their click listener.
        if(id==R.id.cancel){

            finish();
        }
        if(id==R.id.note){

            showNoteDialog(v);
        }

    }

    /**
     * A row's note lives only in its note view's tag: the dialog starts with that tag's text and,
     * on Yes, replaces the tag with the typed text. The view must already carry a tag, because
     * getTag().toString() is called on it; handleData sets one, at least "". Closing the dialog
     * without Yes keeps the old note.
     */
    public void showNoteDialog(final View v){
        final EditText et=new EditText(this);
        et.setHint("Enter Note...");
        et.setText(v.getTag().toString());
        et.setMaxLines(6);
        new AlertDialog.Builder(this)
                .setTitle("Note")
                .setView(et)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Stores the EditText's Editable rather than a String; submitScoreCard
                        // calls toString on the tag, so either form is sent as plain text.
                        v.setTag(et.getText());
                    }

                })
                .show();
    }

    public void getData(){
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);
        // The scorecard id comes from the launching intent's EXTRA_PARAM and is appended as a path
        // segment, for example base URL + "/" + id.
        final CustomJsonRequest customJsonRequest = new CustomJsonRequest( Request.Method.GET, APIConstants.CANDIDATE_SCORECARD_URL+"/"+getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response.toString() );
                try {
                    // Only "success" fills the screen; any other status clears the spinner and
                    // toasts the status text. A missing status or data key ends in the parse-error
                    // retry state.
                    if(response.getString("status").equals("success")) {
                        setAllData(response.getJSONObject("data"));
                    }else {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                        Toast.makeText(CandidateScorecardActivity.this, response.getString("status"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures show the retry view; with lastApi still 0, a retry
                // repeats this GET.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);

            }
        },this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest,"NO Data");




    }


    /**
     * Any status other than "error" counts as saved. The screen then closes and a "calnonex.refresh"
     * broadcast is sent so other screens can reload. On "error" the message is shown and the
     * screen stays open for another try.
     */
    public void putData(JSONObject body){
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);
        // Same path scheme as the load but with the update endpoint constant, again keyed by
        // EXTRA_PARAM.
        final CustomJsonRequest customJsonRequest = new CustomJsonRequest( Request.Method.PUT, APIConstants.UPDATE_CANDIDATE_SCORECARD_URL+"/"+getIntent().getStringExtra(Constants.EXTRA_PARAM), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("response", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        Constants.showError(CandidateScorecardActivity.this, response.getString("message"));
                    } else {
                        // The message is read before the toast is shown. If it is missing, the
                        // JSON exception drops to the catch below: the screen stays open, no
                        // broadcast is sent and the retry view appears.
                        Constants.Toast(CandidateScorecardActivity.this, "Success : " + response.getString("message"));
                        finish();
                        Intent intent=new Intent();
                        intent.setAction("calnonex.refresh");
                        sendBroadcast(intent);

                    }
                    // Also runs after an error message, so the form is usable again for another
                    // send.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                }catch (Exception ex){
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);

            }
        },this);
        // 20 second timeout with zero retries, so Volley does not resend the PUT by itself; a
        // resend happens only through retryLoadData.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy( 20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest,"posting_scorecard");
    }

    /**
     * Each value under the data object is one scorecard record, whatever its key. A value that is
     * not a JSON object is skipped and the rest still load. An empty object adds no rows but still
     * clears the loading state.
     */
    private void setAllData(JSONObject data) {
        Iterator<String> keys =data.keys();
        // The hasNext guard keeps next() from being called on an empty object.
        if(keys.hasNext()) {
         do {
            String key = keys.next();
            try {
                handleData(data.getJSONObject(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (keys.hasNext());
     }
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

    }

    /**
     * Routes one record by skill_id: "1" fills the overall rating bar, "2" fills the
     * recommendation text, and anything else becomes a new row appended to lay_score_card. A
     * record missing skill_id or _id is dropped by the outer catch. In every branch the record's
     * _id is kept as a tag, so submitScoreCard can send it back.
     */
    public void  handleData(JSONObject data){

        try {
            String skill_id=data.getString("skill_id");
            String recordId=data.getString("_id");
            if(skill_id.equals("1")){
                try {
                    // A missing or non-numeric rating leaves the bar as it was, but the record id
                    // below is still tagged.
                    mOverallFeedback.setRating(data.getInt("rating"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                mOverallFeedback.setTag( recordId);

                }
            else if(skill_id.equals("2")){
                // The if covers only the try block, so setTag below runs even when the note is
                // empty. A missing note key throws here and jumps to the outer catch before the
                // tag is set.
                if(!Constants.TextUtils_isEmpty(data.getString("note")))
                try {
                    mOverallRecommendation.setText(data.getString("note")) ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mOverallRecommendation.setTag(recordId);


            }

                    else{

                        // Inflated without a parent and added only at the end. Any exception from
                        // a missing note or skill_name before addView discards the row, so partial
                        // rows are not shown.
                        View view=View.inflate(this,R.layout.lay_candidate_scorecard_item,null);

                        TextView tv_note=(TextView) view.findViewById(R.id.note);
                        tv_note.setOnClickListener(this);
                        // Empty notes are stored as "", so showNoteDialog and submitScoreCard
                        // always find a tag on the note view.
                        if(!Constants.TextUtils_isEmpty(data.getString("note")))
                            tv_note.setTag(data.getString("note"));
                        else
                            tv_note.setTag("");
                        TextView textView=(TextView) view.findViewById(R.id.title);
                        textView.setText(data.getString("skill_name"));
                        RecruitmentRatingBar bar=(RecruitmentRatingBar) view.findViewById(R.id.rating_bar);
                        try {
                            // A missing rating still adds the row, with the bar left at its
                            // default.
                            bar.setRating(data.getInt("rating"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // These tags are read back by submitScoreCard. For
                        // {"_id":"a1","skill_id":"7","skill_name":"Java","rating":3,"note":""},
                        // the row is titled Java with rating 3; the row view gets tag "a1", the
                        // title tag "7" and the note tag "".
                        view.setTag(recordId);
                        textView.setTag(data.get("skill_id"));
                                 lay_score_card.addView(view);
                        }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds {"scorecard":[...]}: one record per row in layout order, then the overall rating
     * (skill_id "1", note ""), then the recommendation (skill_id "2", rating ""). Each put has its
     * own catch, so a failure drops only that field. Rating is the bar's getSelectPosition().
     * Assumes the load has already tagged every row; an untagged overall view is sent without "_id".
     */
    public JSONObject submitScoreCard(){

        JSONObject body= new JSONObject();
        JSONArray arrayScoreCard=new JSONArray();
        // Children are visited in layout order, which is the order handleData added them. Each
        // child must contain note, title and rating_bar views whose tags are set, as rows from
        // handleData do; only JSONException is caught here.
        for(int i=0;i<lay_score_card.getChildCount();i++){
            JSONObject record=new JSONObject();
            View view=lay_score_card.getChildAt(i);
            TextView tv_note=(TextView) view.findViewById(R.id.note);
            TextView tv_title=(TextView) view.findViewById(R.id.title);
            RecruitmentRatingBar rating_bar=(RecruitmentRatingBar) view.findViewById(R.id.rating_bar);
            try {
                record.put("note", tv_note.getTag().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                record.put("rating", rating_bar.getSelectPosition());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                record.put("skill_id", tv_title.getTag().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                record.put("_id", view.getTag().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrayScoreCard.put(record);

        }
        JSONObject overallEnteries=new JSONObject();
        try {
            overallEnteries.put("note","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            overallEnteries.put("rating", mOverallFeedback.getSelectPosition());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            overallEnteries.put("skill_id","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (mOverallFeedback.getTag() != null)
                overallEnteries.put("_id", mOverallFeedback.getTag().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arrayScoreCard.put(overallEnteries);
        JSONObject overallRecommendation=new JSONObject();
        try {
            // Sends whatever is typed in the recommendation field, including "" when it is empty.
            overallRecommendation.put("note",mOverallRecommendation.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            overallRecommendation.put("rating","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            overallRecommendation.put("skill_id", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (mOverallRecommendation.getTag() != null)
                overallRecommendation.put("_id", mOverallRecommendation.getTag().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arrayScoreCard.put(overallRecommendation);

        try {
            body.put("scorecard", arrayScoreCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus previousStatus, int customStatus) {
        // 0 re-runs the load. 1 rebuilds the body from the current views and resubmits, so edits
        // made since the failure are included. Any other value does nothing.
        switch (lastApi){
            case 0:
                getData();
                break;
            case 1:
                putData(submitScoreCard());
                break;
        }
    }
}
