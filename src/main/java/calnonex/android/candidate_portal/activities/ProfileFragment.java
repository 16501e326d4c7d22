/*
 * Loads the candidate's pre-join profile form from the server, renders it as nested question
 * layouts and sends the edited answers back. getData fetches the form, and handleForm builds one
 * PrejoinFormQuestionLayout per question. Top-level questions are shown directly, and child
 * questions are held aside until showQuestionViews attaches each one under a selected option.
 * Pressing the send menu item runs onSubmitClick, which validates and collects answers through
 * setUpSendingData and then calls post_data to issue a PUT. The canReq flag keeps only one
 * submission in flight. A swipe refresh detaches and reattaches the fragment, which rebuilds the
 * view and fetches the form again.
 */
package calnonex.android.candidate_portal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ProfileFragment extends AbstractFragBaseCustomJsonRequest implements PrejoinFormQuestionLayout.QuestionChildHandler , LoadingInterface.RetryLoadData, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Layouts of questions that have a parent. They are never added to the screen directly, and
     * only those that showQuestionViews has attached (non-null getParent) are validated and
     * submitted.
     */
    ArrayList<PrejoinFormQuestionLayout> childQuestions;
    /**
     * Top-level question layouts shown in change_management_layout, in server order; submission
     * validates them in this order before any child.
     */
    ArrayList<PrejoinFormQuestionLayout> parentQuestions;
    LoadingLayoutHandler mLayLoading;
    String form_id;

    private PrejoinProfileFormHandler formHandler;
    /**
     * PUT body, rebuilt on every submit; type-3 answers are written into it during
     * setUpSendingData, and all other answers are copied in afterwards.
     */
    JSONObject objectForPut;
    /**
     * Cleared while a PUT is pending and set again by both response listeners, so extra taps on
     * send are ignored until the server answers.
     */
    boolean canReq = true;
    View form_full_view;
    LinearLayout change_management_layout;
    SwipeRefreshLayout mSwipeRefreshLayout;

    public ProfileFragment(){
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        initView(v);
        return v;
    }

    /**
     * Every time the view is created, this binds the widgets and reloads the form, including after
     * onRefresh detaches and reattaches the fragment.
     */
    private void initView(View v) {
        form_full_view =  v.findViewById(R.id.form_full_view);
        change_management_layout = v.findViewById(R.id.questions_layout);

        mLayLoading = v.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);


        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        getData();
        setHasOptionsMenu(true);
    }


    public void getData() {
        // A missing "status" key throws JSONException, which the catch below turns into the
        // parse-error retry state.
        final CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.PREJOIN_CANDIDATE_PORTAL_FIELDS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    String status = response.getString("status");
                    // Only the literal status "error" counts as a failure and shows the server
                    // message with a retry option; any other value is treated as success.
                    if (status.equals("error")) {
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, "");
                        handleForm(response);
                    }
                } catch (Exception e) {
                    // Exceptions thrown inside handleForm also land here, so a failure while
                    // rendering the form shows the same parse-error message.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, ProfileFragment.this);

        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Form_submitting");


    }


    public void handleForm(JSONObject response) {
        formHandler = new PrejoinProfileFormHandler(response, getContext());
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        final int red = getResources().getColor(R.color.button_color);



        // Returns before removeAllViews, so an empty or missing question list leaves any
        // previously rendered questions on screen.
        if (formHandler.questions == null || formHandler.questions.size() <= 0) {
            return;
        }

        // Clearing here keeps a reload from stacking a second copy of the form under the first.
        change_management_layout.removeAllViews();

        for (int i = 0; i < formHandler.questions.size(); i++) {
            PrejoinFormQuestionLayout prejoinFormQuestionLayout = new PrejoinFormQuestionLayout(getContext());
            prejoinFormQuestionLayout.generateFormFromQuestion(formHandler.questions.get(i), this);
            // The question _id becomes the tag; showQuestionViews compares child tags with a
            // parent's selected option values, so this id links a child to the option that reveals
            // it.
            prejoinFormQuestionLayout.setTag(formHandler.questions.get(i)._id);
            if (formHandler.questions.get(i).hasParent) {
                childQuestions.add(prejoinFormQuestionLayout);
            } else {
                View left_view = prejoinFormQuestionLayout.findViewById(R.id.left_view);
                left_view.setBackgroundColor(red);

                parentQuestions.add(prejoinFormQuestionLayout);
                change_management_layout.addView(prejoinFormQuestionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        }

        // Restores answers that were already saved: each parent with answered options immediately
        // shows the children tied to those options.
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> selected_options = parentQuestions.get(i).answered_Options;
            if (selected_options != null && selected_options.size() > 0)
                showQuestionViews(parentQuestions.get(i).sub_questions, selected_options);
        }
    }



    public void onSubmitClick() {
        objectForPut = new JSONObject();

        // A null list means validation stopped at an unanswered question and a toast was shown, so
        // nothing is sent.
        ArrayList<Class_KEY_Value> list = setUpSendingData();
        if (list != null) {
            for (int i = 0; list.size() > i; i++) {
                try {
                    objectForPut.put(list.get(i).getKey(), list.get(i).getVal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            post_data(objectForPut);
        }
    }

    /**
     * Returns null at the first unanswered question. For example, if parent 1 is answered and
     * parent 2 is blank, the toast names parent 2 and children are never checked.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> list = new ArrayList<>();

        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<Class_KEY_Value> getAllData = parentQuestions.get(i).getQuestionAnswer(objectForPut);
            if (getAllData == null) {
                Constants.Toast(getContext(), getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                return null;
            } else if (parentQuestions.get(i).q.question_type == 3) {
                Class_KEY_Value toRemove = getAllData.get(0);
                try {
                    JSONArray value = new JSONArray(toRemove.getVal());
                    objectForPut.put(toRemove.getKey(), value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mergeJSON(list, getAllData);
            }
        }
        for (int i = 0; i < childQuestions.size(); i++) {
            // Only children currently attached under a parent, meaning their option is selected,
            // are validated and sent; hidden children are skipped.
            if (childQuestions.get(i).getParent() != null) {
                ArrayList<Class_KEY_Value> getAllData = childQuestions.get(i).getQuestionAnswer(objectForPut);
                if (getAllData == null) {
                    Constants.Toast(getContext(), getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                    return null;
                }
                mergeJSON(list, getAllData);
            }
        }
        return list;
    }

    private void mergeJSON(ArrayList<Class_KEY_Value> list, ArrayList<Class_KEY_Value> getAllData) {
        list.addAll(getAllData);
    }

    @Override
    public void trackerCode() {

    }

    public void post_data(JSONObject obj) {
        if (!canReq) return;
        // The flag is cleared before the request is queued, so a second call made before a
        // response arrives returns at the check above.
        canReq = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);

        CustomJsonRequest CustomRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.PREJOIN_CANDIDATE_PORTAL_FIELDS, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // The loading overlay is cleared before the status is read, so the form stays
                    // visible for both server errors and success.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                    String status = response.getString("status");
                    if (status.equals("error")) {
                        Constants.showError(getContext(),response.getString("message"));
                    } else {
                        Constants.showSuccess(getContext(),"Success : " + response.getString("message"));
                        // Other receivers can reload the profile through the "profile.refresh"
                        // broadcast. It is skipped if the fragment is no longer attached to a
                        // context.
                        Intent intent = new Intent();
                        intent.setAction("profile.refresh");
                        if(getContext()!=null)
                            getContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,getContext()));

                }
                // Reached even when parsing threw, because the catch above does not return.
                canReq = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, ProfileFragment.this);
        // Sets a 20-second timeout with zero retries, so a timed-out PUT is not sent again
        // automatically.
        CustomRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(CustomRequest, "Form_submitting");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int errorCode) {

    }

    /**
     * Nested loop over selected options and child layouts. With selected ["a"] and children tagged
     * "a" and "b", only the "a" child is added to parentTextView.
     */
    public void showQuestionViews(LinearLayout parentTextView, ArrayList<String> selected_options) {
        if (selected_options != null && selected_options.size() > 0) {
            for (int i = 0; i < selected_options.size(); i++) {
                for (int j = 0; j < childQuestions.size(); j++) {
                    View child = childQuestions.get(j);

                    if (child != null && child.getTag() != null && child.getTag().equals(selected_options.get(i))) {
                        parentTextView.addView(child);
                    }
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.request_leave, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The send item triggers submission, and the item is still passed to the superclass
        // afterwards.
        if (id == R.id.send) {
            onSubmitClick();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    * method used to refresh the fragment
    * */
    @Override
    public void onRefresh() {
        try {
            // Detaching and reattaching recreates the view, which reruns onCreateView, initView
            // and getData. commitAllowingStateLoss lets this commit even after state has been
            // saved. Failures such as a missing fragment manager are only logged.
            getFragmentManager().beginTransaction().detach(ProfileFragment.this).attach(ProfileFragment.this).commitAllowingStateLoss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
