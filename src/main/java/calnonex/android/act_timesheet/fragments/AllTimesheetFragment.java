package calnonex.android.act_timesheet.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_timesheet.activities.TimesheetDetailsActivity;
import calnonex.android.act_timesheet.adapters.Adapter_Approver_AllTimesheets;
import calnonex.android.act_timesheet.others.TimesheetItem;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.ManagerRecyclerParamFragment;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Approver view of all timesheets. It has client, job and status spinners that filter the list. A
 * long press enters multi-select, and approve or reject is sent as one bulk action.
 */
public class AllTimesheetFragment extends ManagerRecyclerParamFragment implements ClickListenerInterface.ClickListener, View.OnClickListener, LoadingInterface.RetryLoadData, AdapterView.OnItemSelectedListener {

    RecyclerView rvItems;
    Adapter_Approver_AllTimesheets adapter;
    ArrayList<JSONObject> list_item_original = new ArrayList<>();
    ArrayList<JSONObject> list_item;
    LoadingLayoutHandler lay_loading;

    View multiple_options;
    Button approve,reject;

    //List of selected timesheets
    ArrayList<Integer> selectedPos;
    //To check whether the multiselect mode is on or off
    boolean selectedMode=false;
    /**
     * Set from each list response and passed to TimesheetDetailsActivity.
     */
    int duration_type;

    private Spinner mClient, mJob, mStatus;
    ArrayAdapter clientsAdapter, jobsAdapter, statusAdapter;
    /**
     * Parallel lists: display names for the spinners, and ids or slugs at the same index for the
     * query.
     */
    ArrayList<String> clients=new ArrayList<>(), client_ids=new ArrayList<>();
    ArrayList<String> jobs=new ArrayList<>(), job_slug=new ArrayList<>();

    //Method to generate a new instance
    public static AllTimesheetFragment newInstance(){
        return new AllTimesheetFragment();
    }

    //Inflates the layout of the fragment and initialises the views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_timesheet, container, false);

        initView(rootView);

        return rootView;
    }

    public void initView(View rootView) {
        mClient = rootView.findViewById(R.id.client);
        mJob = rootView.findViewById(R.id.job);
        mStatus = rootView.findViewById(R.id.status);

        clientsAdapter = new ArrayAdapter(getContext(), R.layout.mediam_text_dropdown_item, clients);
        jobsAdapter = new ArrayAdapter(getContext(), R.layout.mediam_text_dropdown_item, jobs);
        statusAdapter = new ArrayAdapter(getContext(), R.layout.mediam_text_dropdown_item, getResources().getStringArray(R.array.timesheet_status_items));

        mClient.setAdapter(clientsAdapter);
        mJob.setAdapter(jobsAdapter);
        mStatus.setAdapter(statusAdapter);

        list_item=new ArrayList<>();
        selectedPos=new ArrayList<>();

        rvItems= rootView.findViewById(R.id.listview);

        multiple_options=rootView.findViewById(R.id.multiple_options);
        approve=rootView.findViewById(R.id.approve);
        reject=rootView.findViewById(R.id.reject);

        lay_loading=rootView.findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        approve.setOnClickListener(this);
        reject.setOnClickListener(this);

        adapter=new Adapter_Approver_AllTimesheets(rvItems,list_item,this,false,this);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.TIMESHEETS_APPROVER_URL).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));

        mClient.setOnItemSelectedListener(this);
        mJob.setOnItemSelectedListener(this);
        mStatus.setOnItemSelectedListener(this);

        download_list_data();
        setHasOptionsMenu(true);
    }

    @Override
    public void clearAndReloadData(){
        // Selected positions index into list_item, which is about to be replaced, so they are
        // dropped and the bar is hidden before reloading.
        handleSelViews();
        selectedPos.clear();
        super.clearAndReloadData();
    }

    @Override
    public void onClicked(int layoutId, String verifyId, ClickListenerInterface. HandleModifyOrCancel pickerCancel, int pos) {
        if(layoutId==R.id.main_layout){
            if (selectedMode) {
                //If already exist then remove of white background image
                if (selectedPos.contains(pos)) {
                    try {
                        // The "selected" flag is stored on the row's JSON so the adapter can
                        // redraw it. The handle call updates the visible row.
                        list_item.get(pos).put("selected", false);
                        pickerCancel.handle(layoutId, false);
                        // remove(Object) is needed here: remove(int) would drop the entry at index
                        // pos rather than the entry equal to pos, and could throw when pos is past
                        // the list's end.
                        selectedPos.remove(new Integer(pos));
                        // Removing the last selection leaves selection mode and hides the
                        // approve/reject bar.
                        if(selectedPos.size() == 0){
                            ToggleSelectedMode(false);
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    //Else add a white background image
                    try {
                        list_item.get(pos).put("selected", true);
                        selectedPos.add(pos);
                        pickerCancel.handle(layoutId, true);
                    } catch (JSONException e) {
                    }
                }
            }
        }else if(layoutId == R.id.view_details){
            Intent intent_timesheet_selection=new Intent(getContext(), TimesheetDetailsActivity.class);
            // The details screen receives the row at pos together with the duration_type from the
            // latest load.
            intent_timesheet_selection.putExtra(Constants.EXTRA_PARAM, new TimesheetItem(list_item.get(pos)));
            intent_timesheet_selection.putExtra("duration_type", duration_type);
            startActivity(intent_timesheet_selection);
        }else if(layoutId == R.id.approve) {
            // A single-row approve uses status 10 and a reject uses 11. These are the same codes
            // the bulk buttons send.
            showCommentPopup(new String[]{verifyId}, 10);
        }else if(layoutId == R.id.reject){
            showCommentPopup(new String[]{verifyId}, 11);
        }
    }

    private void showCommentPopup(String[] ids, int status){
        View v= View.inflate(getContext(), R.layout.popup_approver_comment, null);

        final TextView comment = v.findViewById(R.id.comment);


        // Approving hides the note and makes the comment optional. Any other status makes the
        // comment required.
        if(status == 10){
            TextView note = v.findViewById(R.id.note);
            note.setVisibility(View.GONE);
            comment.setHint(getResources().getString(R.string.enter_comment_optional));
        }else{
            comment.setHint(getResources().getString(R.string.enter_a_comment));
        }

        final AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.setPositiveButton(getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                actionData(comment, ids, status);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alert=builder.create();

        alert.setView(v);
        //Showing the Completed dialogg
        alert.show();

        ImageView cancel = v.findViewById(R.id.close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // getButton is only called after alert.show(), because AlertDialog creates its buttons
        // when shown and returns null before that.
        if(status == 11) {
            //Getting the positive button and making the textbox to validate or not.
            final Button okButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            // A reject must carry a comment, so Proceed starts disabled and only the watcher below
            // can enable it.
            okButton.setEnabled(false);

            comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any non-empty text enables Proceed, including text that is only spaces.
                    if (s.length() > 0) {
                        //If a comment is written only then allow to proceed
                        okButton.setEnabled(true);
                    } else {
                        //Else not
                        okButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    private void actionData(TextView comment,String[] ids, int status){
        JSONObject jObject = new JSONObject();
        JSONArray jArray = new JSONArray();
        JSONObject jo = null;
        // The comment is read when Proceed is pressed, not when the popup opens. The same text is
        // sent with every selected id.
        String comm=comment.getText().toString();
        // Each id gets its own entry with the shared status and comment. For example, ids
        // {"a","b"} with status 11 give
        // {"actions":[{"action_id":"a","status":11,"comment":"x"},{"action_id":"b","status":11,"comment":"x"}]}.
        for (int i = 0; i < ids.length; i++) {
            jo = new JSONObject();
            try {
                jo.put("action_id", ids[i]);
                jo.put("status", status);
                jo.put("comment", comm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jArray.put(jo);
        }
        try {
            jObject.put("actions", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        putApproverAction(jObject);
    }

    private void ToggleSelectedMode(boolean mode){
        selectedMode=mode;
        setSelView(mode);
    }

    @Override
    public void onLongClicked(int layoutId, String verifyId,  ClickListenerInterface. HandleModifyOrCancel pickerCancel, int pos) {
        // Selection mode is switched on before delegating, so onClicked treats the long-pressed
        // row as the first selection instead of ignoring it.
        ToggleSelectedMode(true);
        onClicked(layoutId,verifyId,pickerCancel,pos);
    }

    /**
     * The approve/reject bar is shown only while selection mode is on.
     */
    public void setSelView(boolean selectedmode){
        if(selectedmode==true)
            this.multiple_options.setVisibility(View.VISIBLE);
        else
            this.multiple_options.setVisibility(View.GONE);
    }

    @Override
    public void trackerCode() {
        // The screen name and client id combine the company name, and the user email for the
        // client id, so hits can be grouped per company.
        Log.i("Analytics", getCompanyName() + " Screen: " + "Fragment All Timesheet Approver Page");
        //Set Screen name to see in the analytics
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Fragment All Timesheet Approver Page");
        mTracker.set("&cd1",getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        //Send an event to check it.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Fragment All Timesheet Approver Page", null);
        }
    }

    //Returns the list of data in the json array, so that is shown in the adapter...
    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {

        // The raw rows are copied into list_item_original on every load. duration_type comes from
        // the same response and is forwarded to the details screen.
        list_item_original.clear();

        JSONArray listItems= response.getJSONObject("data").getJSONArray("timesheets");

        int count=listItems.length();
        for(int i=0;i<count;i++)
            list_item_original.add(listItems.getJSONObject(i));

        // getInt throws if duration_type is missing, which fails the whole page load.
        duration_type = response.getJSONObject("data").getInt("duration_type");

        return listItems;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {
    }

    @Override
    protected void notifyError() {
    }

    @Override
    public void onClick(View v) {
        // The ids follow the order in which rows were selected. Each one is taken from the current
        // list_item, so positions must still be valid.
        int count =selectedPos.size();
        String[] ids = new String[count];

        for(int i =0; i < count; i++){
            ids[i] = new TimesheetItem(list_item.get(selectedPos.get(i))).getAction_id();
        }

        switch (v.getId()) {
            case R.id.approve:
                showCommentPopup(ids, 10);
                break;
            case R.id.reject:
                showCommentPopup(ids, 11);
                break;
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus current_status, int layoutId) {
        // Retry always restarts from the client list, whichever request failed.
        download_list_data();
    }

    //Method to download the list of clients...
    public void download_list_data(){

        //setting initial layoutsStatus
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);

        //Creating a json object request with the method type as get and passing the constants url
        CustomJsonRequest jsonObjectRequest=new CustomJsonRequest
                (Request.Method.GET, APIConstants.TIMESHEETS_APPROVER_CLIENTS_URL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        // Both lists are cleared before parsing, so after an error response or
                        // parse failure the client spinner is left empty.
                        clients.clear();
                        client_ids.clear();
                        try {
                            //checks the status whether error or not...
                            if(response.getString("status").equals("error")){
                                //fetches the message of the error and displays to the user
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                            }
                            //If no error starts getting the response and creates a array of the response
                            else {
                                JSONArray questionaries=response.getJSONArray("data");
                                if(questionaries!=null) {
                                    int len = questionaries.length();
                                    for (int i=0;i<len;i++){
                                        // clients and client_ids are filled in step, so a spinner
                                        // position indexes both lists.
                                        clients.add(questionaries.getJSONObject(i).getString("client_name"));
                                        client_ids.add(questionaries.getJSONObject(i).getString("_id"));
                                    }
                                }
                                //sets the status of loadingview as success after getting all the stuffs
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                            }

                            //gets the error message if any error occoured during the process and displays the message to the user
                        } catch (Exception e) {
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,getContext()));
                        }
                        // The adapter is notified on every path, including errors, because the
                        // lists were cleared above.
                        clientsAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    //if something is wrong and has error then it gets the error response
                    public void onErrorResponse(VolleyError error) {
                        //Displays the proper error message according to the cause of the error such as network issues, server issues etc..
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY,null,error);

                    }
                },this);

        //Setting the policytimeout to the volleyrequest
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        //adding this volley request
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "getting_list");
    }

    //Method to download the list of job groups of a client...
    public void download_jobgroups_data(String id){

        //setting initial layoutsStatus
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);

        //Creating a json object request with the method type as get and passing the constants url
        CustomJsonRequest jsonObjectRequest=new CustomJsonRequest
                (Request.Method.GET, APIConstants.TIMESHEETS_APPROVER_JOBS_URL + "/" + id, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        jobs.clear();
                        job_slug.clear();
                        try {
                            //checks the status whether error or not...
                            if(response.getString("status").equals("error")){
                                //fetches the message of the error and displays to the user
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                            }
                            //If no error starts getting the response and creates a array of the response
                            else {
                                JSONArray questionaries=response.getJSONArray("data");
                                if(questionaries!=null) {
                                    int len = questionaries.length();
                                    for (int i=0;i<len;i++){
                                        // jobs and job_slug are parallel lists in the same way as
                                        // clients and client_ids.
                                        jobs.add(questionaries.getJSONObject(i).getString("job_group"));
                                        job_slug.add(questionaries.getJSONObject(i).getString("job_slug"));
                                    }
                                }
                                //sets the status of loadingview as success after getting all the stuffs
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                            }

                            //gets the error message if any error occoured during the process and displays the message to the user
                        } catch (Exception e) {
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,getContext()));
                        }
                        jobsAdapter.notifyDataSetChanged();
                        // After the job list is replaced, the first job is selected. ApplyFilter
                        // is then called directly, because Spinner does not call onItemSelected
                        // when the position is unchanged.
                        mJob.setSelection(0);
                        // With no job groups, job_slug is empty and ApplyFilter does nothing, so
                        // the list keeps its previous filter.
                        ApplyFilter();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    //if something is wrong and has error then it gets the error response
                    public void onErrorResponse(VolleyError error) {
                        //Displays the proper error message according to the cause of the error such as network issues, server issues etc..
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY,null,error);

                    }
                },this);

        //Setting the policytimeout to the volleyrequest
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        //adding this volley request
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "getting_list");
    }

    private void handleSelViews() {
        selectedPos.clear();
        ToggleSelectedMode(false);
    }

    //Method to send the approve or reject action of the approver...
    public void putApproverAction(JSONObject params){

        //setting initial layoutsStatus
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);

        //Creating a json object request with the given parameters and passing the constants url
        CustomJsonRequest jsonObjectRequest=new CustomJsonRequest
                (Request.Method.PUT, APIConstants.TIMESHEETS_APPROVER_BULKACTION_URL, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        try {
                            //checks the status whether error or not...
                            if(response.getString("status").equals("error")){
                                //fetches the message of the error and displays to the user
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                            }
                            //If no error reloads the list
                            else {
                                // On success the list is reloaded, which also clears the selection
                                // and hides the bar.
                                clearAndReloadData();
                                //sets the status of loadingview as success after getting all the stuffs
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                            }

                            //gets the error message if any error occoured during the process and displays the message to the user
                        } catch (Exception e) {
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,getContext()));
                        }
                        jobsAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    //if something is wrong and has error then it gets the error response
                    public void onErrorResponse(VolleyError error) {
                        //Displays the proper error message according to the cause of the error such as network issues, server issues etc..
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY,null,error);

                    }
                },this);

        //Setting the policytimeout to the volleyrequest
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        //adding this volley request
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "putting_list");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A client change reloads that client's job groups, and that reload applies the filter. A
        // job or status change applies the filter at once.
        if(parent.getId() == R.id.client){
            download_jobgroups_data(client_ids.get(position));
        }else{
            ApplyFilter();
        }
    }

    public void ApplyFilter() {
       // Both the client and job lists must be non-empty before a filter query is built from their
       // selected positions.
       if(client_ids.size() > 0 && job_slug.size() > 0) {
           int position = mStatus.getSelectedItemPosition();
           // The status spinner's order must match the codes: 0 gives "P", 1 gives "A", and any
           // other position gives "R". For example, client id "c1", job slug "j1" and status
           // position 1 give "?client=c1&job=j1&status=A".
           clearAndReloadData(new StringBuilder()
                   .append("?client=").append(client_ids.get(mClient.getSelectedItemPosition()))
                   .append("&job=").append(job_slug.get(mJob.getSelectedItemPosition()))
                   .append("&status=").append(position == 0 ? "P" : position == 1 ? "A" : "R")
                   .toString());
       }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_timesheet);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_available);
    }
}
