/*
 * Shows one poll question as a fillable form and sends the answers back to the server.
 * handleFormData parses the question JSON from the launching intent into a Form_Question, renders
 * it through a FormQuestionLayout and records that layout in parentQuestions. On submit,
 * setUpSendingData collects every layout's key/value answers, onSubmitClick flattens them into one
 * JSONObject, and post_data sends it as a PUT whose URL ends with the id passed in EXTRA_PARAM_1.
 * A successful reply shows the server message, sets result code 1 and closes the activity.
 */
package calnonex.android.social.polls_surveys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundImageView;

public class PollsFormActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {
    private ForegroundImageView mClose;
    private AppCompatButton mSubmit;
    private TextView mTitle;
    private LinearLayout mLayForm;
    private LoadingFrameLayoutHandler mLoadingHandler;


    /**
     * Holds one FormQuestionLayout per rendered question, in the order they were added;
     * handleFormData always adds a single entry, and setUpSendingData walks the list in that
     * order.
     */
    ArrayList<FormQuestionLayout> parentQuestions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polls_form);
        initView();

    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mLayForm = findViewById(R.id.lay_form);
        mLoadingHandler=findViewById(R.id.loading_handler);
        mSubmit = findViewById(R.id.submit);
        mTitle.setText(getIntent().getStringExtra(Constants.EXTRA_PARAM_2));
        mSubmit.setOnClickListener(this);
        // Must run after the view lookups above, because handleFormData adds its layout to
        // mLayForm.
        handleFormData();

    }

    /**
     * Rebuilds parentQuestions from scratch, so calling it again drops earlier layouts from the
     * list but not from mLayForm. If the EXTRA_PARAM string does not parse, an error is shown and
     * no question is added, leaving parentQuestions empty.
     */
    public void handleFormData() {
        parentQuestions = new ArrayList<>();
        FormQuestionLayout layout;
        int leftColor = getResources().getColor(R.color.button_color);
        JSONObject object;
        try {
            object = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
            Form_Question question = new Form_Question(object, this);
            layout = new FormQuestionLayout(this);
            layout.generateFormFromQuestion(question);
            // The question id is stored as the view tag so the layout can be matched back to its
            // question.
            layout.setTag(question._id);
            layout.findViewById(R.id.left_view).setBackgroundColor(leftColor);
            parentQuestions.add(layout);
            mLayForm.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (JSONException e) {
            Constants.showError(PollsFormActivity.this, getResources().getString(R.string.no_data_available));
        }

    }

    @Override
    public void trackerCode() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.submit:
                // Submit always passes status 3; post_data sets result code 1 only for this
                // status.
                onSubmitClick(3);
                break;

        }
    }
    /**
     * Sends nothing when setUpSendingData returns null, that is when some question has no answer.
     * Otherwise every pair is copied into one JSONObject; put replaces an existing key, so if two
     * questions yield the same key the later one wins. A pair whose put throws is logged and
     * skipped, and the rest are still sent.
     */
    public void onSubmitClick(int status) {
        JSONObject toSend = new JSONObject();
        ArrayList<Class_KEY_Value> keyValArray;

       keyValArray = setUpSendingData(status);

        if (keyValArray != null) {

            for (int i = 0; keyValArray.size() > i; i++) {
                try {
                    toSend.put(keyValArray.get(i).getKey(), keyValArray.get(i).getVal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            post_data(toSend, status);


        }
    }
    /**
     * Stops at the first question whose layout returns null and shows a toast with that question's
     * title. For example, with questions A and B where B is empty, A's pairs are collected, the
     * toast names B, and null is returned.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData(int status) {
        ArrayList<Class_KEY_Value> mainDataArray = new ArrayList<>();
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<Class_KEY_Value> childDataArray = parentQuestions.get(i).getQuestionAnswer(true);
            if(childDataArray == null){
                Constants.Toast(PollsFormActivity.this, getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                return null;
            }
            mergeJSON(mainDataArray, childDataArray);
        }
        return mainDataArray;
    }

    /**
     * Plain append with no duplicate check; repeated keys are settled later by JSONObject.put in
     * onSubmitClick.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> mainDataArray, ArrayList<Class_KEY_Value> qDataArray) {
        mainDataArray.addAll(qDataArray);
    }
    public void post_data(JSONObject toSend, final int status) {

        // The id in EXTRA_PARAM_1 becomes the last path segment of the URL.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, APIConstants.ACT_POLLS_POST_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM_1), toSend,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            // A reply without "status" or "message" makes getString throw, which
                            // the catch below turns into the parse_error message.
                            if (response.getString("status").equals("success")) {

                                Constants.showSuccess(PollsFormActivity.this, response.getString("message"));
                                // The result must be set before finish so that the caller receives
                                // code 1.
                                if(status == 3)
                                    setResult(1);
                                finish();

                            } else {
                                Constants.showError(PollsFormActivity.this, response.getString("message"));
                            }
                        } catch (Exception e) {
                            Constants.showError(PollsFormActivity.this, getResources().getString(R.string.parse_error));

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only a toast appears; the form stays open so the
                // user can submit again.
                Constants.Toast(PollsFormActivity.this, VolleyErrorMessages.getErrorMessage(error, PollsFormActivity.this));
            }
        }, this);
        // A 20 second timeout with zero retries, so a slow PUT is never resent automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(request, "");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int requestType) {

    }


}
