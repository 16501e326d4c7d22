/*
 * Lists job requisitions in a swipe-to-refresh recycler view and handles the actions a user takes
 * on each row. initView builds the adapter over a list that the fragment also mutates, then hands
 * the requisitions URL and the adapter to the base class through setURLAndAdapter. The
 * getDataJSONArray and getRequiredObject overrides turn a server response into ClassJobsItem rows.
 * Row taps are routed by view id in onClicked: close and delete send Volley requests and patch the
 * local list on success, and several other actions only show a dialog. A tap on the row body
 * stores the id and position and opens a bottom sheet; onClick(View) later reads those stored
 * values to open the job details screen.
 */
package calnonex.android.act_recruitment.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.activities.ApproversPopupActivity;
import calnonex.android.act_recruitment.activities.JobDetailsActivity;
import calnonex.android.act_recruitment.adapters.JobsListAdapter;
import calnonex.android.act_recruitment.recruitment_components.ClassJobsItem;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundTextView;

/**
 * Acts as the recycler's load and click callback, its refresh listener, and the bottom sheet's
 * listener, so most callbacks arrive on this one object.
 */
public class JobsFragment extends AbstractRecyclerFragment<ClassJobsItem> implements BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener, InterfaceSheetShowing, View.OnClickListener {

    public static final String ARG_COMM_ID = "comm_id";

    private String TAG = "jobs";
    JobsListAdapter adapter;
    /**
     * The same instance is given to the adapter, so removing or editing items here and then
     * calling notifyDataSetChanged is what updates the screen.
     */
    private ArrayList<ClassJobsItem> list;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    private LoadingLayoutHandler mLayLoading;
    /**
     * Set by the bottom sheet through notifyShowing and checked in showBottomSheet, so a second
     * tap does not stack another sheet.
     */
    private boolean sheetShowing = false;
    /**
     * Id and position of the last row whose body was tapped; onClick(View) depends on onClicked
     * having stored them first.
     */
    String _id;
    int position;

    public JobsFragment() {
        // Required empty public constructor
    }

    public static JobsFragment newInstance() {
        JobsFragment fragment = new JobsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.act_lay_recruitment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Under a right-to-left locale the whole inflated view is mirrored around its vertical
        // axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        ForegroundTextView newJob = view.findViewById(R.id.new_job);
        newJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The button shows only this notice, whatever the preference says.
                    showAleartDialog("Can't Create new Job!", "The feature is Currently Available on Calnonex Web only!");
            }
        });

        // The button is visible only when the stored flag is true; a missing key counts as false.
        if(Preferences.readBoolean(getContext(), "emp_job_requisition", false)) {
            newJob.setVisibility(View.VISIBLE);
        } else {
            newJob.setVisibility(View.GONE);
        }

        mLayLoading = view.findViewById(R.id.lay_loading);
        list = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        adapter = new JobsListAdapter(rvItems, list,this, false,this);
        rvItems.setAdapter(adapter);

        // Configures the base loader for this endpoint, marked as single-page data and shown in
        // normal rather than reversed order.
        BaseParameters parameters = new BaseParameters().withURL(APIConstants.JOB_REQUISITIONS)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false);

        setURLAndAdapter(parameters);

    }

    @Override
    public void onClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int pos) {
        if (id == R.id.publish) {
            showAleartDialog("Can't Publish or Complete", "The feature is Currently Available on Calnonex Web only!");
        } else if (id == R.id.close) {
            closeRequest(_id, pos);
        } else if (id == R.id.edit) {
            showAleartDialog("Can't Edit", "The feature is Currently Available on Calnonex Web only!");
        }else if (id == R.id.delete) {
            showDeleteAleartDialog(_id, pos);
        }else if (id == R.id.status) {
            Intent intent = new Intent(getContext(), ApproversPopupActivity.class);
            // Passes the row's approver chain as a JSON string, along with the request id, to the
            // popup activity.
            intent.putExtra(Constants.EXTRA_PARAM, list.get(pos).getApprover_chain_status().toString());
            intent.putExtra("request_id", _id);
            startActivity(intent);
        }else if (id == R.id.main_layout) {
            this._id = _id;
            this.position = pos;
            // Does nothing if a sheet is already showing, but the stored id and position are still
            // overwritten.
            showBottomSheet();
        }

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Recruitment Jobs Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Recruitment Jobs Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void notifyError() {
        // Stops the pull-to-refresh spinner when loading fails, so it does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<ClassJobsItem> list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Clears the spinner before parsing, so it stops even if the lookup below throws.
        swipeRefreshLayout.setRefreshing(false);

        // Expects rows under data.listing; if either key is missing, a JSONException is thrown to
        // the caller.
        return response.getJSONObject("data").getJSONArray("listing");
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh drops the current rows and reloads them from the URL set in initView.
        clearAndReloadData();
    }

    @Override
    protected ClassJobsItem getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new ClassJobsItem(jsonObject);
    }

    @Override
    public void onLongClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int pos) {

    }


    private void notifyDataDelete(int position){
        // The position must still index the row the action was started on; list.remove(int) throws
        // if it is out of range.
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void notifyDataChanged(int position){
        ClassJobsItem jobsItem = list.get(position);
        // Updates the row in place instead of reloading: it sets status 3 and today's date.
        jobsItem.setJob_status(3);
        // The milliseconds are divided by 1000 because the helper is given seconds; for example,
        // 1700000000000 ms becomes 1700000000.
        jobsItem.setTime(Constants.TimeStampToString(Calendar.getInstance().getTimeInMillis() / 1000, "dd/MM/yyyy"));
        adapter.notifyDataSetChanged();
    }

    private void deletePost(String commentId, final int position){
        // Builds the target as the requisition endpoint plus "/" and the row id, then sends an
        // HTTP DELETE with no body.
        String DELETE_COMMENT = APIConstants.JOB_REQUISITION + "/"+commentId;
        Log.d(TAG, "URL "+DELETE_COMMENT);

        CustomJsonRequest stringRequest = new CustomJsonRequest(Request.Method.DELETE,
                DELETE_COMMENT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without a status key is silently ignored. With one, the message
                        // is toasted whether or not it reports success, and the row is removed
                        // only on "success".
                        if(response.has("status")){
                            try {
                                if(response.getString("status").equals("success")){
                                    notifyDataDelete(position);
                                }
                                Constants.Toast(getContext(), response.getString("message"));
                            }catch (Exception e){
                                // A malformed reply, such as a status without a message, shows the
                                // exception's own text.
                                Constants.Toast(getContext(), e.getMessage());
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Network and HTTP failures are turned into a readable message by
                        // VolleyErrorMessages.
                        Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
                    }
                }, this);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, "delete_request");
    }

    private void closeRequest(String commentId, final int position){
        // Closing uses an HTTP PUT to the close endpoint plus "/" and the row id; on success the
        // row is updated locally through notifyDataChanged.
        String CLOSE_REQUEST = APIConstants.CLOSE_JOBS_URL + "/"+commentId;
        Log.d(TAG, "URL "+CLOSE_REQUEST);

        CustomJsonRequest stringRequest = new CustomJsonRequest(Request.Method.PUT,
                CLOSE_REQUEST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response.has("status")){
                            try {
                                if(response.getString("status").equals("success")){
                                    notifyDataChanged(position);
                                }
                                Constants.Toast(getContext(), response.getString("message"));
                            }catch (Exception e){
                                // Any parse failure here shows a fixed string resource instead of
                                // the exception text.
                                Constants.Toast(getContext(), getString(R.string.error_deleting_post));
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error,getContext()));
                    }
                }, this);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, "close_request");
    }

    private void showAleartDialog(String title, String msg) {
        AlertDialog.Builder aleartDialogBuilder = new AlertDialog.Builder(getContext());
        aleartDialogBuilder.setTitle(title);
        aleartDialogBuilder.setMessage(msg);
        // The button has no action of its own; tapping it just closes the dialog.
        aleartDialogBuilder.setPositiveButton("GOT IT!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = aleartDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The deletion request is sent only after the user confirms with "Yes"; "No" just dismisses
     * the dialog.
     */
    private void showDeleteAleartDialog(String _id, int pos) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setMessage(getResources().getString(R.string.job_delete_msg));
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deletePost(_id, pos);
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    public void showApproverDetails(int pos) {

        ClassJobsItem item = list.get(pos);
        Approvers_Layout layout = new Approvers_Layout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // The approver chain of the row is grouped by getApprovers before the layout renders it.
        layout.generateApproversLayout(getApprovers(item.getApprover_chain_status()));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setView(layout);

        // The button is created with an empty click handler, so tapping it only closes the dialog.
        alertDialog.setPositiveButton("Send Reminder",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Turns each chain entry's all_approver_preview array into a list of objects. Entries that are
     * not objects or lack that key are logged and skipped, and empty groups are dropped. For
     * example, [{all_approver_preview:[a,b]},{all_approver_preview:[]}] yields [[a,b]].
     */
    public ArrayList<ArrayList<JSONObject>> getApprovers(JSONArray jsonArray) {
        ArrayList<ArrayList<JSONObject>> arrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONArray jsonArray1 = ((JSONObject) jsonArray.get(i)).getJSONArray("all_approver_preview");
                ArrayList<JSONObject> arrayList1 = new ArrayList<>();
                for (int k = 0; k < jsonArray1.length(); k++) {
                    arrayList1.add((JSONObject) jsonArray1.get(k));
                }
                if (arrayList1.size() > 0)
                    arrayList.add(arrayList1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    private void showBottomSheet() {
        if(!sheetShowing){
            // The fragment registers itself as listener and is also passed to show, which lets the
            // sheet report its visibility back through notifyShowing.
            BottomFragmentJobs bottomFragmentJobs = new BottomFragmentJobs().newInstance();
            bottomFragmentJobs.setListener(this);
            bottomFragmentJobs.show(getChildFragmentManager(), this);
        }
    }

    @Override
    public void notifyShowing(boolean isShowing) {
        sheetShowing = isShowing;
    }


    @Override
    public void onClick(View view) {
        // Uses the _id and position saved by the last row-body tap, not anything taken from the
        // clicked view itself.
        Intent intent = new Intent(getContext(), JobDetailsActivity.class);
        intent.putExtra(Constants.EXTRA_PARAM, _id);
        intent.putExtra("sub_stage_id", list.get(position).getSubstage_id());
        // The clicked view's tag must hold an Integer, or the cast throws ClassCastException.
        intent.putExtra("stage_name", (Integer) view.getTag());
        startActivity(intent);
        // Swaps the default transition for a slide-in animation once the activity starts.
        getActivity().overridePendingTransition(R.anim.slide_left,R.anim.stay);
    }
}
