/*
 * Shows a manager's employees with each one's update schedule, template and last and next update
 * dates, loaded from the server into a sorted list with a letter side bar, and lets several rows
 * be selected so a schedule or template can be assigned to them. download_list_data runs when the
 * view is created, when the loading layout asks for a retry, and whenever an "updates.refresh"
 * broadcast arrives. Its success path rebuilds contacts, clears any selection, sorts, and only
 * then shows the side bar. contacts is the list handed to Adapter_Updates, and selectedPos holds
 * positions into it, so the two are reset together. Floating-menu buttons open the template and
 * schedule screens, and any touch seen by the dispatch view closes that menu.
 */
package calnonex.android.act_m_performance.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.activities.AllSchedulesActivity;
import calnonex.android.act_m_performance.activities.AllTemplatesActivity;
import calnonex.android.act_m_performance.activities.AssignScheduleActivity;
import calnonex.android.act_m_performance.activities.AssignTemplateActivity;
import calnonex.android.act_m_performance.activities.ScheduleSettingsActivity;
import calnonex.android.act_m_performance.adapters.Adapter_Updates;
import calnonex.android.act_m_performance.interfaces.SideBarWaveUpdater_forUpdates;
import calnonex.android.act_m_performance.others.Updates;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DispatchTouchEvent;
import calnonex.android.customComponents.ManagerRecyclerParamFragment;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.org_directory.Indexed;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.WaveSideBar;

public class Fragment_M_Updates extends ManagerRecyclerParamFragment implements ClickListenerInterface.ClickListener, SideBarWaveUpdater_forUpdates, InterfaceSheetShowing, LoadingInterface.RetryLoadData, View.OnClickListener, DispatchTouchEvent.onDispatchEvent {

    RecyclerView rvContacts;
    Adapter_Updates adapter_updates;
    /**
     * The same list object is passed to Adapter_Updates, so it is cleared and refilled in place
     * rather than replaced.
     */
    ArrayList<Updates> contacts = new ArrayList<>();
    /**
     * Maps each side-bar letter to a list position and is rebuilt by updateByList, for example
     * entries indexed "A", "A", "B" give (0,A), (1,A), (2,B).
     */
    ArrayList<Indexed> indexed = new ArrayList<>();

    LinearLayoutManager layoutManager;
    WaveSideBar sideBar;
    LoadingLayoutHandler lay_loading;

    Button assign_schedule, assign_template;
    /**
     * Positions into contacts in the order they were picked; they are only meaningful until
     * contacts is reloaded or re-sorted.
     */
    ArrayList<Integer> selectedPos;
    View multiple_options;

    /**
     * Row taps change the selection only while this is true; it is switched on by a long press and
     * off when the last row is deselected or the list reloads.
     */
    boolean selectedMode = false;
    boolean sheetShowing = false;

    FloatingActionMenu fabMenu;

    Context context;


    public static Fragment_M_Updates newInstance() {
        return new Fragment_M_Updates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment__m__updates, container, false);
        // Mirrors the whole inflated view around its vertical axis when the device uses a
        // right-to-left layout.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) view.setRotationY(180);
        initView(view);
        return view;
    }

    DispatchTouchEvent dispatchTouchEvent;

    BroadcastReceiver updates_handler;

    public void initView(View view) {

        // Created once per fragment instance and reused across view recreations; onResume
        // registers it and onDestroy unregisters it.
        if (updates_handler == null) updates_handler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh Updates Request");
                download_list_data();
            }
        };

        selectedPos = new ArrayList<>();

        rvContacts = view.findViewById(R.id.listview);

        multiple_options = view.findViewById(R.id.multiple_options);
        assign_schedule = view.findViewById(R.id.assign_schedule);
        assign_template = view.findViewById(R.id.assign_template);

        lay_loading = view.findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        assign_schedule.setOnClickListener(this);
        assign_template.setOnClickListener(this);

        fabMenu = view.findViewById(R.id.fabmenu);
        view.findViewById(R.id.all_templates).setOnClickListener(this);
        view.findViewById(R.id.create_template).setOnClickListener(this);
        view.findViewById(R.id.all_schedules).setOnClickListener(this);
        view.findViewById(R.id.schedule_settings).setOnClickListener(this);

        dispatchTouchEvent = view.findViewById(R.id.dispatch_event);
        dispatchTouchEvent.setDispatchEvent(this);

        view.findViewById(R.id.shadow).setVisibility(View.VISIBLE);

        lay_loading = view.findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        rvContacts = view.findViewById(R.id.listview);
        layoutManager =  new LinearLayoutManager(context);
        rvContacts.setLayoutManager(layoutManager);

        // The adapter gets this fragment twice, once as the click listener and once as the
        // side-bar updater, so row clicks and index updates both come back here.
        adapter_updates = new Adapter_Updates(contacts,R.layout.adapt_card_man_updates,this,this);

        rvContacts.setAdapter(adapter_updates);
        sideBar = view.findViewById(R.id.side_bar);
        // Hidden until a load succeeds, because the letter index is empty before that.
        sideBar.setVisibility(View.GONE);

        // The first load starts as soon as the views are wired; the loading layout shows progress
        // until a response arrives.
        download_list_data();

        setHasOptionsMenu(true);

    }

    /**
     * Sends a screen view with the company name as custom dimension 1 and a client id of
     * "company-email"; the second analytics call runs only while the fragment is attached to an
     * activity.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Fragment_M_Updates" + " Page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Fragment_M_Updates" + " Page");
        //Track companyname
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);

        //Track Company and emailId
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Fragment_M_Updates" + " Page", null /* class override */);
        }
    }



    /**
     * Runs after each successful load: it refreshes the adapter, shows the side bar and
     * (re)installs its letter listener.
     */
    private void initView() {
        rvContacts.getAdapter().notifyDataSetChanged();


        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String letter) {
                // "#" always jumps to the top, whatever is in indexed.
                if(letter.equals("#")) {
                    ((LinearLayoutManager) rvContacts.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    return;
                }
                // Takes the first match, which is the lowest position for that letter, so with
                // (0,A), (1,A) tapping A scrolls to 0; a letter with no entry leaves the list
                // where it is.
                for (int i = 0; i < indexed.size(); i++) {
                    if (indexed.get(i).getName().equals(letter)) {
                        ((LinearLayoutManager) rvContacts.getLayoutManager()).scrollToPositionWithOffset(indexed.get(i).getIndex(), 0);
                        break;
                    }
                }

            }
        });


    }

    /**
     * Sorting uses the natural order of Updates; the empty filter query is then passed to the
     * adapter.
     */
    private void initData() {
        Collections.sort(contacts);
        adapter_updates.filter("");
    }



    /**
     * Builds a GET to the updates URL with the manager parameters as its query, with a 20-second
     * timeout, no automatic retries and the "getting_list" tag; the success listener parses the
     * rows and the error listener puts the loading layout into retry mode.
     */
    public void download_list_data() {
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);

        Response.Listener<JSONObject> myReqSuccessListener = new Response.Listener<JSONObject>()	{
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Myapp", response.toString());

                    // getString throws if "status" is absent, which lands in the outer catch and
                    // shows the parse-error message.
                    String status = response.getString("status");
                    // A server-reported error shows the server's own message with a retry option
                    // and leaves the current list untouched.
                    if(status.equals("error"))
                    {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                        return;
                    }
                    // getJSONArray throws when "data" is absent or not an array, which also ends
                    // in the outer parse-error catch.
                    JSONArray jsonArray = response.getJSONArray("data");
                    if(jsonArray==null)
                    {
                        Log.i("Myapp", "null array");
                        //hide animation and show error message with retry
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.NO_DATA, context));
                        return;
                    }
                    // The selection is dropped before refilling because selectedPos stores
                    // positions, and after a reload they would point at different employees.
                    contacts.clear();
                    selectedPos.clear();
                    ToggleSelectedMode(false);
                    for(int i=0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // This lookup sits outside the per-entry try, so one entry without
                        // "emp_preview" aborts the whole load with the parse-error message after
                        // contacts has already been cleared.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("emp_preview");
                        // entries that fail to parse are skipped
                        try {
                        //Get the value from the JSONObject
                        String name = jsonObject1.getString("full_name");
                        String emp_id = jsonObject1.getString("_id");
                        String profile_pic = "";
                        try{
                            profile_pic = jsonObject1.getString("profile_pic");
                        }catch (JSONException e){
                        }
                        String designation = "";
                        try{
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("display_detail");
                            // The designation is the second element of display_detail; a missing
                            // or one-element array leaves it as an empty string.
                            designation = jsonArray1.getString(1);
                        }catch (Exception e){
                        }

                        int schedule_value = 0, schedule_freq = 0;

                        // Starts as an empty object so that missing schedule_details makes both
                        // getInt calls fail and leave frequency and value at 0.
                        JSONObject schedule=new JSONObject();

                        try{
                            schedule = jsonObject.getJSONObject("schedule_details");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            schedule_freq = schedule.getInt("schedule_frequency");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try{
                            schedule_value = schedule.getInt("schedule_value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String schedule_label = "";

                        // A frequency other than 1, 2 or 3, including the default 0, leaves the
                        // label empty.
                        switch (schedule_freq) {

                            case 1: // weekly

                                // schedule_value is 1-based here, so 1 picks index 0 of
                                // weekly_schedule_values. A value of 0 or past the array end
                                // shows the NA text.
                                String[] weekly = getResources().getStringArray(R.array.weekly_schedule_values);
                                schedule_label = getResources().getStringArray(R.array.schedule_frequency)[0]
                                        + " - "
                                        + (schedule_value > 0 && schedule_value <= weekly.length ? weekly[schedule_value - 1] : getString(R.string.na));
                                break;

                            case 2: // fortnightly

                                // This uses the same 1-based mapping as weekly, but into
                                // fortnightly_schedule_values. An out-of-range value shows the NA
                                // text.
                                String[] fortnightly = getResources().getStringArray(R.array.fortnightly_schedule_values);
                                schedule_label = getResources().getStringArray(R.array.schedule_frequency)[1]
                                        + " - "
                                        + (schedule_value > 0 && schedule_value <= fortnightly.length ? fortnightly[schedule_value - 1] : getString(R.string.na));
                                break;

                            case 3: // monthly

                                schedule_label = getResources().getStringArray(R.array.schedule_frequency)[2] + " - ";

                                // Value 29 shows the last-day text; any other value is appended as
                                // a number, so 15 gives the monthly label followed by " - 15".
                                if(schedule_value == 29) // last day of every month
                                    schedule_label += context.getString(R.string.last_day);
                                else
                                    schedule_label += schedule_value;
                                break;
                        }



                        // Template, code and both dates default to the NA text and keep it when
                        // their field is missing or cannot be parsed.
                        String template_name = getResources().getString(R.string.na);

                        try {

                            JSONObject template = jsonObject.getJSONObject("template_details");
                            template_name = template.getString("name");
                        } catch (Exception e){

                        }

                        String emp_code = getResources().getString(R.string.na);

                        try {

                            emp_code = jsonObject1.getString("emp_code");
                        }catch (Exception e)
                        {

                        }

                        String lastUpdated = getResources().getString(R.string.na);
                        String nextUpdate = getResources().getString(R.string.na);

                        try {

                            // The field is read as a string and parsed as a long; a non-numeric
                            // value throws and keeps NA.
                            lastUpdated = Constants.timeStampToDate(Long.parseLong(jsonObject.getString("lastupdate")),Constants.DD_MM_YYYY);
                        }
                        catch (Exception e)
                        {

                        }

                        try {

                            nextUpdate = Constants.timeStampToDate(Long.parseLong(jsonObject.getString("nextupdate")),Constants.DD_MM_YYYY);
                        }
                        catch (Exception e)
                        {

                        }

                        try {
                            // The index letter is the upper-cased first character of the name; an
                            // empty name throws here and that entry is skipped without stopping
                            // the loop.
                            Updates person = new Updates(String.valueOf(name.charAt(0)).toUpperCase(), name, emp_id, profile_pic, designation, emp_code, lastUpdated, nextUpdate, schedule_label,template_name);
                            contacts.add(person);
                        } catch(Exception e){

                        }
                        } catch (Exception e) {
                        }

                    }

                    // Sort and filter first so the adapter and the side bar see the final order
                    // before the list is shown.
                    initData();
                    initView();
                    lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                }
                catch(Exception e) {
                    //hide animation and show error meassage with retry
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    Log.i("Myapp","Error"+e.getMessage());
                }
            }
        };

        // Network failures and timeouts come here; the VolleyError is passed on so the loading
        // layout can choose its own message.
        Response.ErrorListener myResponseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                //hide animation and show error meassage with retry
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null,error);

            }
        };

        //setup the request
        CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.GET,  APIConstants.M_EMPLOYEES_UPDATES_URL+"?"+getManagerParam(),
                null,myReqSuccessListener,myResponseErrorListener,this);

        //Adding the request to the request queue
        getRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //add request to Volley queue
        CalnonexApplication.getInstance().addToRequestQueue(getRequest,"getting_list");
    }


    /**
     * Ignores the state and mode it is given and simply reloads the whole list.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus state, int mode)
    {
        download_list_data();
    }

    @Override
    public void notifyShowing(boolean showing) {
        sheetShowing = showing;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> tempList) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    protected void notifyError() {

    }

    /**
     * Returns an empty string when the host activity is not a GestureAct or the fragment is
     * detached, so the request then carries an empty query after "?".
     */
    @Override
    public String getManagerParam() {
        try{
            return ((GestureAct)getActivity()).getManagerParams();
        }
        catch (Exception e){
            return "";
        }

    }

    /**
     * Records one entry per item with a non-empty index, so a letter shared by many rows appears
     * many times and the side bar uses the first.
     */
    @Override
    public void updateByList(ArrayList<Updates> list) {
        indexed.clear();
        for(int i=0;i<list.size();i++)
        {
            if (!"".equals(list.get(i).getIndex())){
                Indexed index = new Indexed(i, list.get(i).getIndex());
                indexed.add(index);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.assign_schedule)
        {
                Intent assign_schedule_intent = new Intent(view.getContext(), AssignScheduleActivity.class);

                // Any RuntimeException while attaching the selected rows or starting the screen is
                // shown as a toast instead of ending the app.
                try{
                    assign_schedule_intent.putExtra(Constants.USERS_DATA,getSelectedEmps());
                    startActivity(assign_schedule_intent);
                }catch(RuntimeException e){
                    Constants.Toast(view.getContext(),e.getMessage());
                }

        }
        else if (id == R.id.assign_template)
        {
                Intent assign_template_intent = new Intent(view.getContext(), AssignTemplateActivity.class);

                try{
                    assign_template_intent.putExtra(Constants.USERS_DATA,getSelectedEmps());
                    startActivity(assign_template_intent);
                }catch(RuntimeException e){
                    Constants.Toast(view.getContext(),e.getMessage());
                }
        }
        else if (id == R.id.all_templates)
        {
                Intent all_templates_intent = new Intent(view.getContext(), AllTemplatesActivity.class);
                startActivity(all_templates_intent);
        }
        else if (id == R.id.create_template)
        {
                Constants.Toast(view.getContext(),view.getContext().getString(R.string.this_feature_icaoqwo));
        }
        else if (id == R.id.all_schedules)
        {
                Intent all_schedules_intent = new Intent(view.getContext(), AllSchedulesActivity.class);
                startActivity(all_schedules_intent);
        }
        else if (id == R.id.schedule_settings)
        {
                Intent schedule_settings_intent = new Intent(view.getContext(), ScheduleSettingsActivity.class);
                startActivity(schedule_settings_intent);
        }
    }

    /**
     * Keeps the order in which rows were selected; with selectedPos [5, 2] it returns contacts[5]
     * then contacts[2].
     */
    private ArrayList<Updates> getSelectedEmps()
    {
        ArrayList<Updates> updates = new ArrayList<>();

        for(int i=0;i<selectedPos.size();i++)
        {
            updates.add(contacts.get(selectedPos.get(i)));
        }

        return updates;
    }

    /**
     * Every touch routed through the dispatch view closes the floating menu with its animation,
     * whatever the touch was.
     */
    @Override
    public void dispatchEvent(MotionEvent ev) {
        if(fabMenu != null)
            fabMenu.close(true);
    }

    /**
     * The else belongs to the inner contains check, so nothing at all happens unless the tap is on
     * main_layout while selection mode is on.
     */
    @Override
    public void onClicked(int viewId, String name, ClickListenerInterface.HandleModifyOrCancel handleInterface, int pos) {

        if(viewId == R.id.main_layout && selectedMode)
        if(selectedPos.contains(pos))
        {
            contacts.get(pos).setSelected(false);
            handleInterface.handle(viewId,false);
            // The cast makes this remove by value rather than by index: with [3, 5], deselecting
            // row 5 leaves [3], whereas remove(5) would look for index 5.
            selectedPos.remove((Integer) pos);
            // Deselecting the last row leaves selection mode and hides the assign buttons.
            if(selectedPos.size() == 0)
                ToggleSelectedMode(false);
        }
        else
        {
            contacts.get(pos).setSelected(true);
            selectedPos.add(pos);
            handleInterface.handle(viewId,true);
        }
    }

    /**
     * Keeps the flag and the visibility of the assign-button bar in step; changing one without the
     * other would let taps select rows with no buttons to act on them.
     */
    private void ToggleSelectedMode(boolean mode)
    {
        selectedMode = mode;
        setSelView(mode);
    }

    public void setSelView(boolean sel)
    {
        if(sel){
            multiple_options.setVisibility(View.VISIBLE);
        }
        else {
            multiple_options.setVisibility(View.GONE);
        }
    }

    /**
     * Selection mode is switched on before delegating so the same press selects the row; a long
     * press on a row that is already selected deselects it instead.
     */
    @Override
    public void onLongClicked(int viewId, String name, ClickListenerInterface.HandleModifyOrCancel handleInterface, int pos) {
        ToggleSelectedMode(true);
        onClicked(viewId, name, handleInterface, pos);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first avoids a second registration when the fragment resumes again; the
        // exception thrown when it is not registered yet is ignored.
        try { getActivity().unregisterReceiver(updates_handler); } catch (Exception e) {}
        try{
            // From API 33 the receiver is registered with an explicit exported flag so it can
            // receive the "updates.refresh" action from outside the app; older versions take no
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getActivity().registerReceiver(updates_handler,new IntentFilter("updates.refresh"), Context.RECEIVER_EXPORTED);
            else
                getActivity().registerReceiver(updates_handler,new IntentFilter("updates.refresh"));
        }
        catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered from onResume until here, so broadcasts can reload the
        // list while the fragment is paused.
        try{
            getActivity().unregisterReceiver(updates_handler);
        }
        catch (Exception e){

        }
    }
}
