/*
 * Screen for creating a new objective from a title, a description, a public or private choice,
 * extra owners, followers and an optional public and private alignment to an existing objective.
 * initView wires the widgets and fires two GET requests whose results fill the two alignment
 * spinners. Both requests share one loading layout, and publicAlignPending keeps the private
 * response from marking it successful while the public list is still pending. Owners and followers
 * are picked in a separate activity and come back through onActivityResult as chips. Save checks
 * the title, generateJsonObject builds the request body from the widgets, and createObjective
 * posts it one request at a time before broadcasting a refresh and opening the details screen.
 */
package calnonex.android.act_okr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.adapters.AlignObjectiveAdapter;
import calnonex.android.act_okr.okr_components.AlignObjectiveItem;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Registered as the loading layout's retry handler through setReloadHandler, and as the click
 * listener for the cancel and save buttons.
 */
public class CreateNewObjective extends AbstractActBaseCustomJsonRequest implements LoadingInterface.RetryLoadData, View.OnClickListener {


    EditText mObjTitle;
    EditText mDescription;
    RadioButton mPublic;
    RadioButton mPrivate;
    ChipsView mOtherOwners;
    ChipsView mFollowers;
    Spinner mAlignPublic;
    Spinner mAlignPrivate;
    Button mCancel;
    AppCompatButton mSave;
    TextView other_owners;
    TextView followers;
    TextView visibility_info;
    /**
     * The adapters keep these same list objects, so clearing and refilling a list and then calling
     * notifyDataSetChanged updates its spinner in place.
     */
    AlignObjectiveAdapter AlignPublicAdapter;
    AlignObjectiveAdapter AlignPrivateAdapter;
    /**
     * Index 0 of each list always holds a placeholder built from an empty JSONObject.
     * generateJsonObject treats spinner position 0 as "no alignment" and only reads positions
     * above zero.
     */
    ArrayList<AlignObjectiveItem> AlignPublicValues = new ArrayList<AlignObjectiveItem>();
    ArrayList<AlignObjectiveItem> AlignPrivateValues = new ArrayList<AlignObjectiveItem>();
    LoadingLayoutHandler mLayLoading;
    /**
     * Set to true when the public request starts, and set back to false only when its response
     * parses. The private response reads it to decide whether it may mark the loading layout as
     * successful.
     */
    boolean publicAlignPending=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_objective);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        initView();
    }



    /**
     * Must run after setContentView, because every field is looked up in the inflated layout. It
     * ends by issuing both alignment requests.
     */
    public void initView()
    {
        mObjTitle=(EditText)findViewById(R.id.obj_title);
        mDescription=(EditText)findViewById(R.id.description);
        RadioGroup group=(RadioGroup)findViewById(R.id.visibility_group);
        mPublic=(RadioButton)findViewById(R.id.public_);
        mPrivate=(RadioButton)findViewById(R.id.private_);
        visibility_info=(TextView)findViewById(R.id.visibility_info);
        // Each change of the radio selection replaces the note text with the one for the chosen
        // visibility.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(mPublic.isChecked())
                {
                    visibility_info.setText("Note: Visible to everyone in the organization");
                }else
                {
                    visibility_info.setText("Note: Visible to all owners of this objective, all the collaborators of the Key Results of this objective, and their upline managers");
                }
            }
        });
        // Set after the listener is attached, so the listener fires right away and the private
        // note is shown from the start.
        mPrivate.setChecked(true);
        mOtherOwners=(ChipsView)findViewById(R.id.other_owners);
        mFollowers=(ChipsView)findViewById(R.id.followers);
        mAlignPublic=(Spinner)findViewById(R.id.align_public);
        mAlignPrivate=(Spinner)findViewById(R.id.align_private);
        mCancel=(Button)findViewById(R.id.cancel);
        mSave=(AppCompatButton) findViewById(R.id.save);
        mLayLoading=(LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);


        // Each spinner gets its placeholder before its adapter is attached, so it shows one empty
        // entry until its request returns.
        AlignPublicValues.add(new AlignObjectiveItem(new JSONObject()));
        AlignPublicAdapter=new AlignObjectiveAdapter(this,AlignPublicValues);
        mAlignPublic.setAdapter(AlignPublicAdapter);
        AlignPrivateValues.add(new AlignObjectiveItem(new JSONObject()));
        AlignPrivateAdapter=new AlignObjectiveAdapter(this,AlignPrivateValues);
        mAlignPrivate.setAdapter(AlignPrivateAdapter);

        // Tapping the chip field's mask text opens the picker with the chips already chosen. The
        // request code tells onActivityResult whether the result is for owners or followers.
        other_owners=mOtherOwners.getMaskView();
        other_owners.setText("Add Other Owner(s)...");
        other_owners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateNewObjective.this, ActBaseCustomJsonRequestNotify.class);
                i.putExtra(Constants.REQ_NOTIFY_LIST,mOtherOwners.getSelectedChips());
                i.putExtra(Constants.LOGIN_SECOND_PARAM,getString(R.string.start_typing_ntaefof));
                startActivityForResult(i,Constants.REQ_OWNER_NOTIFY_CODE);
            }
        });

        followers=mFollowers.getMaskView();
        followers.setText(getString(R.string.followers)+"...");
        // Same flow as for owners, but the result comes back under REQ_NOTIFY_CODE.
        followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateNewObjective.this, ActBaseCustomJsonRequestNotify.class);
                i.putExtra(Constants.REQ_NOTIFY_LIST,mFollowers.getSelectedChips());
                i.putExtra(Constants.LOGIN_SECOND_PARAM,getString(R.string.start_typing_ntaefof));
                startActivityForResult(i,Constants.REQ_NOTIFY_CODE);
            }
        });

        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        findViewById(R.id.align_public_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v,"This alignment will be visible to everyone who can view this objective of yours.");
            }
        });
        findViewById(R.id.align_private_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v,"This alignment will be only visible to you.");
            }
        });

        // Current user info

        TintImageView profile_image=(TintImageView)findViewById(R.id.profile_image);
        TextView chip_data_1=(TextView)findViewById(R.id.chip_data_1);
        TextView chip_data_2=(TextView)findViewById(R.id.chip_data_2);


        // Each preference read sits in its own try, so a failure in one only prints a stack trace
        // and does not skip the others.
        try{
            profile_image.setTag(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        }catch (Exception e)
        {e.printStackTrace();}
        try{
            // The picture is loaded only when a stored URL is present, and the drawable
            // placeholder shows while it loads.
            if(!Constants.TextUtils_isEmpty(CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC)))
            Picasso.with(profile_image.getContext()).load(CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC))
                    .placeholder(R.drawable.dashboardprofile)
                    .into(profile_image);

        }catch (Exception e){e.printStackTrace();}
        try {
            chip_data_1.setText(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME));
            chip_data_2.setText(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_SECOND_PARAM));
        }catch(Exception e)
        {e.printStackTrace();}




        // The two requests are sent back to back. Each one sets the loading layout to LOADING
        // before it is queued.
        getPublicAlignData();
        getPrivateAlignData();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home finishes the activity, and the item is still passed on to the superclass.
        if(id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the public list from the response's "data" array, keeping the placeholder at index
     * 0. For example, three objects in "data" give a list of four, so spinner position 2 maps to
     * the second object.
     */
    public void getPublicAlignData()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);
        publicAlignPending=true;

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET,APIConstants.OKR_OBJECTIVES+"/5", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try {


                                // A missing "status" or "message" key makes getString throw, which
                                // falls through to the retry state below.
                                if(response.getString("status").equals("success")) {
                                    AlignPublicValues.clear();
                                    AlignPublicValues.add(new AlignObjectiveItem(new JSONObject()));
                                    JSONArray array = null;
                                    try {
                                        // If "data" is missing, the array stays null and the loop
                                        // condition becomes 0 > i. The loop then never runs and
                                        // only the placeholder is left.
                                        array = response.getJSONArray("data");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    for (int i = 0; (array != null ? array.length() : 0) > i; i++) {

                                        JSONObject object = null;
                                        try {
                                            object = array.getJSONObject(i);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // An entry that is not a JSON object is skipped and the
                                        // loop goes on with the rest.
                                        if (object != null)
                                            AlignPublicValues.add(new AlignObjectiveItem(object));
                                    }
                                    AlignPublicAdapter.notifyDataSetChanged();
                                }else
                                {
                                    Constants.showError(CreateNewObjective.this,response.getString("message"));
                                }

                                // Reached for both success and non-success statuses, so a server
                                // error message still clears the pending flag and the spinner.
                                publicAlignPending=false;
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

                            }catch (JSONException e)
                            {
                                // The trailing 1 is the id that retryLoadData maps back to
                                // getPublicAlignData.
                                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CreateNewObjective.this),1);

                                e.printStackTrace();
                            }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error publicAlignPending stays true, so a later private
                        // success leaves the loading layout as it is.
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
                    }
                },this
        );

        CalnonexApplication.getInstance().addToRequestQueue(request,"NO Data");
    }

    /**
     * Same parsing as the public list, but it reads publicAlignPending and never sets it.
     */
    public void getPrivateAlignData()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET,APIConstants.OKR_OBJECTIVES+"/6", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try {


                            if(response.getString("status").equals("success")) {
                                AlignPrivateValues.clear();
                                AlignPrivateValues.add(new AlignObjectiveItem(new JSONObject()));
                                JSONArray array = null;
                                try {
                                    array = response.getJSONArray("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; (array != null ? array.length() : 0) > i; i++)
                                {

                                    JSONObject object = null;
                                    try {
                                        object = array.getJSONObject(i);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (object != null)
                                        AlignPrivateValues.add(new AlignObjectiveItem(object));
                                }
                                AlignPrivateAdapter.notifyDataSetChanged();
                            }else
                            {
                                Constants.showError(CreateNewObjective.this,response.getString("message"));
                            }

                            // Shows success only if the public list has already finished.
                            // Otherwise the public response will set it.
                            if(!publicAlignPending)
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

                        }catch (JSONException e)
                        {
                            // The trailing 2 is the id that retryLoadData maps back to
                            // getPrivateAlignData.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CreateNewObjective.this),2);

                            e.printStackTrace();
                        }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
                    }
                },this
        );

        CalnonexApplication.getInstance().addToRequestQueue(request,"NO Data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int view_id) {
        // Ids 1, 2 and 3 match the ones passed by the parse-error paths of the public, private and
        // create requests. For 3 the body is rebuilt from the current widgets, so edits made after
        // the failure are sent.
        if(view_id==1)
        getPublicAlignData();
        else
        if(view_id==2)
        getPrivateAlignData();
        else
        if(view_id==3)
            createObjective(generateJsonObject());

    }

    @Override
    public void trackerCode() {

        // Screen name and custom dimension are prefixed with the company name, and the client id
        // joins company and user email with a hyphen.
        Log.i("Analytics",getCompanyName()+" Screen: Create New Objective Page");
        mTracker.setScreenName(getCompanyName()+" Screen: Create New Objective Page");
        mTracker.set("&cd1",getCompanyName());
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Create New Objective Page", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data or without the list extra is ignored and the chips stay as they
        // were. Otherwise the returned list replaces every existing chip.
        if (requestCode == Constants.REQ_NOTIFY_CODE && data!=null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {

            mFollowers.clearAllChips();
            ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact c : list) {
                mFollowers.addChip(c);
            }
            // The prompt text is cleared while at least one chip is shown and comes back when the
            // list is empty. For example, picking two followers clears it, and picking none
            // restores the followers prompt.
            if(list.size()>0)
            {
               followers.setText("");
            }else
            {
                followers.setText(getString(R.string.followers)+"...");
            }

            Log.i("Myapp", "Contacts " + list.size());

        }else
        if (requestCode == Constants.REQ_OWNER_NOTIFY_CODE && data!=null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {

            // Same replace-all handling for the owner chips, restoring the owner prompt when the
            // list is empty.
            mOtherOwners.clearAllChips();
            ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact c : list) {
                mOtherOwners.addChip(c);
            }
            if(list.size()>0)
            {
                other_owners.setText("");
            }else
            {
                other_owners.setText("Add Other Owner(s)...");
            }

            Log.i("Myapp", "Contacts " + list.size());

        }
    }

    @Override
    public void onClick(View v) {

        // Cancel closes the screen without saving. Save first checks the title.
        switch (v.getId())
        {
            case R.id.cancel:
                finish();
                break;
            case R.id.save:

                // An empty title or a title of only whitespace is rejected here. Any other
                // text goes on to createObjective.
                if (mObjTitle.getText().toString().trim().length()==0) {
                    mObjTitle.setError(getString(R.string.this_field_is_required));
                }else
                {
                    createObjective(generateJsonObject());
                }

                break;
        }

    }

    /**
     * Each key is put in its own try, so a failure on one key does not drop the others. Example
     * body: created_by, description, owner, followers, an empty notes array, name, visibility and
     * the optional alignment keys.
     */
    public JSONObject generateJsonObject()
    {

        JSONObject object=new JSONObject();
        try {
            object.put("created_by",CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            object.put("description",mDescription.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONArray owner =new JSONArray();

        // The current user's id always comes first in the owner array, and the other-owner contact
        // ids follow in chip order. With two chips the array is [userId, id1, id2].
        owner.put(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));

        for (int i = 0; i < mOtherOwners.getChips().size(); i++) {


            owner.put(mOtherOwners.getChips().get(i).getContact().getId());


        }


        try {
            object.put("owner",owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONArray followers =new JSONArray();
        // Followers are sent as contact ids in chip order, and as an empty array when there are
        // none.
        for (int i = 0; i < mFollowers.getChips().size(); i++) {


            followers.put(mFollowers.getChips().get(i).getContact().getId());


        }

        try {
            object.put("followers",followers);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Notes are always sent as an empty array.
        JSONArray notes =new JSONArray();



        try {
            object.put("notes",notes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            object.put("name",mObjTitle.getText().toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Visibility is 1 when public is checked and 2 in every other case.
        if(mPublic.isChecked())
        {

            try{
                object.put("visibility",1);
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }else
        {

            try{
                object.put("visibility",2);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }


        try {
            // At position 0, the placeholder, the "aligned_objectives" key is left out entirely
            // rather than sent empty.
            if(mAlignPublic.getSelectedItemPosition()>0) {

                AlignObjectiveItem item = AlignPublicValues.get(mAlignPublic.getSelectedItemPosition());
                object.put("aligned_objectives", item.get_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(mAlignPrivate.getSelectedItemPosition()>0) {

                AlignObjectiveItem item = AlignPrivateValues.get(mAlignPrivate.getSelectedItemPosition());
                // The private alignment key is the user id plus a suffix. For example, user id
                // "u1" gives "u1_aligned_objectives".
                object.put(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID)+"_aligned_objectives", item.get_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }


    /**
     * Guards against double submission. It is cleared when a request starts and set again on every
     * response or error.
     */
    boolean canReq=true;

    /**
     * Does nothing if a create request is already in flight, so repeated taps on save send only
     * one POST.
     */
    public void createObjective(JSONObject data)
    {
        if(!canReq)
            return;

        canReq=false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST,APIConstants.OKR_OBJECTIVE, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        JSONObject object=null;
                        try {


                            if(response.getString("status").equals("success")) {
                                Constants.showSuccess(CreateNewObjective.this,response.getString("message"));
                                // optJSONObject gives null when "data" is absent or not an object,
                                // and the check below handles that case.
                                object=response.optJSONObject("data");
                                Intent mintent = new Intent();
                                // Broadcast with action "objective.refresh" so that receivers
                                // registered for it can reload their objectives.
                                mintent.setAction("objective.refresh");
                                sendBroadcast(mintent);

                                Intent intent = new Intent(CreateNewObjective.this, ObjectiveDetails.class);
                                // The new objective's "_id" comes from the response's "data"
                                // object. If it is missing, the details screen is not opened.
                                if(object!=null && object.has("_id")) {
                                    intent.putExtra("_id", object.getString("_id"));
                                    intent.putExtra("isOwn", true);
                                    startActivity(intent);
                                }

                                finish();
                            }else
                            {
                                Constants.showError(CreateNewObjective.this,response.getString("message"));
                            }

                            // Also runs after finish on success, and after a non-success status,
                            // which keeps the form open for another try.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

                        }catch (JSONException e)
                        {
                            // The trailing 3 makes a retry regenerate the body and call
                            // createObjective again.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CreateNewObjective.this),3);

                            e.printStackTrace();
                        }

                        // Reached after success, after a non-success status and after a parse
                        // error, so save works again on every one of these paths.
                        canReq=true;


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reset before the retry state is shown, so a retry or a new tap on save
                        // can submit again.
                        canReq=true;
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
                    }
                },this
        );

        CalnonexApplication.getInstance().addToRequestQueue(request,"NO Data");
    }


}
