/*
 * Dialog-style screen that sends one recruitment action for a candidate, with an option to email
 * them. The intent supplies the action object as a JSON string in "data", plus the candidate's
 * full_name and a BasicJobDetails parcel; initView reads these and prefills the subject and
 * message from the object's status. Submit adds the switch state as is_send_mail and sends the
 * object with PUT to RECRUITMENT_ACTION/<id>. On success the screen returns result code 1 and
 * closes; on a server error it shows the message and stays open.
 */
package calnonex.android.act_recruitment.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.BasicJobDetails;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.library.ForegroundImageView;

public class RecruitmentActionPopupActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {
    private TextView mTitle;
    private ForegroundImageView mClose;
    private EditText mSubject;
    private EditText mMessage;
    private Switch mEmailToCandidate;
    private AppCompatButton mSubmit;
    private LinearLayout mDetail;
    private LoadingLayoutHandler mLayLoading;
    /**
     * Request body: it starts as the intent's data JSON and gains is_send_mail on submit. If that
     * string cannot be parsed, an empty object is used, the status lookup then throws, and the
     * subject and message stay empty.
     */
    JSONObject object;
    String full_name;
    BasicJobDetails details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_action_popup);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: RecruitmentActionPopup Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: RecruitmentActionPopup Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mSubject = findViewById(R.id.subject);
        mMessage = findViewById(R.id.message);
        mEmailToCandidate = findViewById(R.id.email_to_candidate);
        mSubmit = findViewById(R.id.submit);
        mSubmit.getBackground().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
        mSubmit.setOnClickListener(this);
        mDetail = findViewById(R.id.detail);
        mLayLoading = findViewById(R.id.lay_loading);
        try {
            object = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        full_name = getIntent().getStringExtra("full_name");
        // Read before mailSubject and mailBody run, because the subject text uses the job title
        // and company name from it.
        details = getIntent().getParcelableExtra("details");
        try {
            // The status picks both texts: 2 gives the shortlist text, 3, 4 and 5 share one text,
            // and 1 or any other value gives empty strings.
            int status = object.getInt("status");
            mSubject.setText(mailSubject(status));
            mMessage.setText(mailBody(status));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.submit) {
            try {
                // put overwrites any earlier is_send_mail, so a repeated submit sends the switch's
                // current state.
                object.put("is_send_mail",mEmailToCandidate.isChecked());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            putData();
        }
    }

    public void putData() {

        // The loading state covers the form while the PUT is pending.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.RECRUITMENT_ACTION + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                Constants.showError(RecruitmentActionPopupActivity.this, response.getString("message"));

                            } else {
                                Constants.Toast(RecruitmentActionPopupActivity.this, "Success : " + response.getString("message"));
                                Intent intent = new Intent();
                                // Result code 1 with an empty intent tells the calling screen that
                                // the action went through.
                                setResult(1, intent);
                                finish();
                            }
                            // Runs on both branches; after a server error it clears the loading
                            // state so the form can be edited and submitted again.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        } catch (Exception e) {
                            // A response missing status or message ends here with the parse-error
                            // retry state.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show the retry state with an empty message and the Volley
                // error.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);

            }

        }, this);
        // 20-second timeout with 0 retries, so the client does not resend the PUT after a timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest,
                "posting_action");
    }

    /**
     * Example: status 3 with job title T and company C gives "Notification about your application
     * for T at C".
     */
    public String mailSubject(int status) {
        switch (status) {
            case 1:
                return "";
            case 2:
                return "Congratulations! You have been shortlisted to the next round for "+details.getJob_title() + " at " + details.getCompany_name();
            case 3:
                return "Notification about your application for "+details.getJob_title() + " at " + details.getCompany_name();
            case 4:
                return "Notification about your application for "+details.getJob_title() + " at " + details.getCompany_name();
            case 5:
                return "Notification about your application for "+details.getJob_title() + " at " + details.getCompany_name();
            default:
                return "";
        }

    }

    /**
     * Each non-empty body starts with "Dear " + full_name and a newline; a null full_name becomes
     * the text "null".
     */
    public String mailBody(int status) {
        switch (status) {
            case 1:
                return "";
            case 2:
                return "Dear " + full_name + "\n You have been shortlisted to the next round. You will soon hear from us about the next steps.All the best!";
            case 3:
                return "Dear " + full_name + "\nThanks a lot for your interest in working with us.After careful consideration of your profile, we have decided to go a different route at this point in time. However, we have stored your details in our database and will surely reach out to you if a more suitable role comes up in the future.We wish you all the very best in all your endeavours!";
            case 4:
                return "Dear " + full_name + "\nThanks a lot for your interest in working with us.After careful consideration of your profile, we have decided to go a different route at this point in time. However, we have stored your details in our database and will surely reach out to you if a more suitable role comes up in the future.We wish you all the very best in all your endeavours!";
            case 5:
                return "Dear " + full_name + "\nThanks a lot for your interest in working with us.After careful consideration of your profile, we have decided to go a different route at this point in time. However, we have stored your details in our database and will surely reach out to you if a more suitable role comes up in the future.We wish you all the very best in all your endeavours!";
            default:
                return "";
        }

    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus newStatus, int pos) {

    }
}
