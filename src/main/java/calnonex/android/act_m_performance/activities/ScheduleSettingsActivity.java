/*
 * Lets the user pick a schedule frequency and a unit within that frequency, then sends both as a
 * JSON body to the template-schedule endpoint. It sends a POST when the launching intent has no
 * "_id" extra and a PUT to that id when it has one. initView wires both spinners and both buttons
 * to this activity, and each frequency choice rebuilds the unit spinner's list so the units match
 * the frequency. Spinner positions are sent one-based and restored from intent extras by
 * subtracting one. On failure the loading layout offers a retry, which calls retryLoadData to
 * repeat whichever request the intent implies.
 */
package calnonex.android.act_m_performance.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ScheduleSettingsActivity extends AbstractActBaseCustomJsonRequest implements AdapterView.OnItemSelectedListener,View.OnClickListener {

    private Toolbar mToolbar;
    private Spinner mFrequency,mUnit;
    private AppCompatButton mSave,mCancel;
    /**
     * Lets the saved schedule_value be applied only on the first rebuild of the unit list, so a
     * later frequency change by the user does not jump the unit back to the stored one.
     */
    boolean isFirstTime=true;

    //Loading Layout Handler
    private LoadingLayoutHandler mLayLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_settings);
        initView();
    }

    @Override
    public void trackerCode() {
        //Google Analytics
        Log.i("Analytics", getCompanyName() + " Screen: "+"Schedule Settings Activity");

        // The screen name is the company name plus a fixed suffix, so each company's views are
        // reported apart.
        mTracker.setScreenName(getCompanyName() + " Screen: "+"Schedule Settings Activity");
        String CompanyName=this.getCompanyName();
        // Custom dimension 1 carries the company name on every hit from this tracker.
        mTracker.set("&cd1", CompanyName);

        // The client id joins company name and user email with a hyphen, so one user in two
        // companies counts as two clients.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Firebase
        analytics.setCurrentScreen(this,"Schedule Settings Activity", null /* class override */);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh only broadcasts "calnonex.refresh"; the item still falls through to super below.
        if(id == R.id.refresh){
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            sendBroadcast(intent);
        }

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow closes the screen; super still runs after finish for this item.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {

        mToolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mFrequency=(Spinner)findViewById(R.id.frequency);
        mUnit=(Spinner)findViewById(R.id.unit);
        mCancel=(AppCompatButton)findViewById(R.id.cancel);
        mCancel.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        mSave=(AppCompatButton)findViewById(R.id.save);

        //Loadig Layout
        mLayLoading = (LoadingLayoutHandler)findViewById(R.id.lay_loading);
        // Registers this activity as the reload handler, so the loading layout's retry can call
        // back retryLoadData.
        mLayLoading.setReloadHandler(this);

        // Frequency positions 0 and 1 get their own unit arrays in setScheduleUnitAdapter; every
        // later position gets the day-of-month list.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.schedule_frequency));
        mFrequency.setAdapter(adapter);
        mFrequency.setOnItemSelectedListener(this);
        mUnit.setOnItemSelectedListener(this);
        mSave.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // When editing, the stored frequency is one-based, so a value of 2 selects position 1; a
        // missing extra defaults to 1, which selects position 0. The selection callback then
        // builds the matching unit list.
        if(getIntent().hasExtra("_id"))
        {
            mFrequency.setSelection(getIntent().getIntExtra("schedule_frequency",1)-1);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only frequency changes rebuild the unit list; picking a unit is read later from the
        // spinner and needs no handling here.
        if(parent.getId()==R.id.frequency)
        {
            setScheduleUnitAdapter(position);
        }

    }

    /**
     * Chooses the unit list for a frequency position: 0 uses the weekly array, 1 the fortnightly
     * array, and any other position the numbers 1 to 28 followed by the last-day label, 29 entries
     * in all.
     */
    public void setScheduleUnitAdapter(int position)
    {
        ArrayAdapter<?> adapter=null;
        if(position==0){
            adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.weekly_schedule_values));
        }
        else if(position==1){
            adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.fortnightly_schedule_values));
        }
        else{
            ArrayList<Object> unitList = new ArrayList<>();
            // Adds Integer objects 1 through 28; the adapter takes Object items because the list
            // also holds the last-day String, and it shows each item's toString.
            for(int i=1;i<29;i++){
                unitList.add(i);
            }
            // The last-day entry sits at position 28, so it is sent and stored as schedule_value
            // 29.
            unitList.add(getString(R.string.last_day));

            adapter=new ArrayAdapter<Object>(this,android.R.layout.simple_spinner_dropdown_item,unitList);
        }

        // Setting a new adapter drops the old selection, so every frequency change resets the unit
        // choice.
        mUnit.setAdapter(adapter);
        // Runs once on edit: a stored schedule_value of 29 with the monthly list selects position
        // 28, the last-day entry.
        if(isFirstTime && getIntent().hasExtra("_id"))
        {
            isFirstTime=false;
            mUnit.setSelection(getIntent().getIntExtra("schedule_value",1)-1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.save:
                // Save sends a PUT when the intent carries an "_id" and a POST otherwise;
                // retryLoadData uses the same test.
                if(getIntent().hasExtra("_id"))
                {
                    EditTemplateSchedule();
                }
                else {
                    SaveTemplateSchedule();
                }
                break;
            case R.id.cancel:
                finish();
                break;

        }
    }


    /**
     * Stops SaveTemplateSchedule from sending a second POST while one is pending; cleared on entry
     * and set back in both the response and error listeners.
     */
    boolean canReq = true;

    public void SaveTemplateSchedule()
    {
        if(!canReq)
        {
            return;
        }
        canReq = false;
        JSONObject object=new JSONObject();
        try {
            // Sends one-based values: the first frequency position goes out as 1, matching the
            // subtraction used when restoring.
            object.put("schedule_frequency",mFrequency.getSelectedItemPosition()+1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            object.put("schedule_value",mUnit.getSelectedItemPosition()+1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Set loading status as LOADING
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest customJsonRequest=new CustomJsonRequest( Request.Method.POST,
                APIConstants.M_TEMPLATE_SCHEDULE_URL,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try{
                            // A missing "status" or "message" key throws JSONException and puts
                            // the loading layout into the retry state with a parse-error message.
                            if(response.getString("status").equals("success")){
                                new CustomToast.Builder(ScheduleSettingsActivity.this)
                                        .text(getString(R.string.schedule_saved_successfully))
                                        .textColor(Color.WHITE).backgroundColor(Color.GREEN).show();
                                finish();
                            }
                            else{
                                // A non-success status shows the server's message and leaves the
                                // screen open; the loading layout is still set to success
                                // afterwards, so the form can be changed and saved again.
                                Constants.showError(ScheduleSettingsActivity.this,response.getString("message"));
                            }
                            // when everything goes fine
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        }
                        catch ( JSONException e1){
                            //Status set as RETRY
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ScheduleSettingsActivity.this));
                            e1.printStackTrace();
                        }

                        // Re-enables saving after success, a server-reported error or a parse
                        // failure alike.
                        canReq = true;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Re-enables saving first so the retry offered by the loading layout can send a
                // new POST.
                canReq = true;
                //Status set as RETRY
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        },this);

        // Access the RequestQueue through your singleton class.
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest,"NO Data");
    }

    /**
     * Sends the same one-based body as SaveTemplateSchedule, but as a PUT to the schedule URL with
     * "/" and the "_id" extra appended.
     */
    public void EditTemplateSchedule()
    {
        JSONObject object=new JSONObject();
        try {
            object.put("schedule_frequency",mFrequency.getSelectedItemPosition()+1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            object.put("schedule_value",mUnit.getSelectedItemPosition()+1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Set loading status as LOADING
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest customJsonRequest=new CustomJsonRequest( Request.Method.PUT,
                APIConstants.M_TEMPLATE_SCHEDULE_URL+"/"+getIntent().getStringExtra("_id"),
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try{
                            if(response.getString("status").equals("success")){
                                new CustomToast.Builder(ScheduleSettingsActivity.this)
                                        .text(getString(R.string.schedule_edited_successfully))
                                        .textColor(Color.WHITE).backgroundColor(Color.GREEN).show();

                                // Only the edit path broadcasts "allSchedules.refresh", so
                                // receivers listing schedules can reload the changed entry before
                                // this screen closes.
                                Intent intent = new Intent();
                                intent.setAction("allSchedules.refresh");
                                sendBroadcast(intent);

                                finish();
                            }
                            else{
                                Constants.showError(ScheduleSettingsActivity.this,response.getString("message"));
                            }

                            // when everything goes fine
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        }
                        catch ( JSONException e1){
                            //Status set as RETRY
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ScheduleSettingsActivity.this));
                            e1.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //Status set as RETRY
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        },this);

        // Access the RequestQueue through your singleton class.
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }

    /***
     * retries the failed schedule request
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus currentStatus, int type) {
        // Picks PUT or POST with the same "_id" test as the save button, so a retry repeats the
        // request that failed.
        if(getIntent().hasExtra("_id"))
        {
            EditTemplateSchedule();
        }
        else {
            SaveTemplateSchedule();
        }
    }
}
