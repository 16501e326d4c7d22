/*
 * Runs a chat-style flow in which the user picks one asset provision type and confirms a request
 * for it. onCreateView reads the event's asset module results and, through handleNextField or
 * download_list_data, fetches the provision list once into provisions. handleAIView then selects
 * the single matching id directly, offers only the provisions matching several module ids, or
 * offers the whole list as buttons. A choice is stored in form_filled_status, whose getNextField
 * picks the next bubble, ending in a confirmation layout whose doneSelected callback either posts
 * the request or cancels. Status changes, scrolling and completion go to the host activity through
 * handler, which onAttach sets before any of this runs.
 */
package calnonex.android.request_provision;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.FlowLayout_AttachFile;
import com.google.android.gms.analytics.HitBuilders;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.Module_Types;
import com.calnonex.nlp.core_files.model.Event;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.AI.components.CancelHandler;
import calnonex.android.AI.components.SetStatusHandler;
import calnonex.android.AI.components.ai.AI_ReturnResult;
import calnonex.android.AI.components.ai.BaseAIFragment;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_provision.subLayouts.AssetDetailDoneHandler;
import calnonex.android.request_provision.subLayouts.AssetInformation;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class AIAssetRequestFragment extends BaseAIFragment implements CancelHandler, AssetDetailDoneHandler {

    /**
     * Bundle keys under which newInstance stores the AI result and the event; without the event
     * argument, onCreateView fails at event.title().
     */
    public static final String ARG_AI = "arg_ai";

    public static final String ARG_EV = "arg_ev";
    /**
     * Host activity cast in onAttach; it receives status changes (TYPING, SUCCESS, RETRY), scroll
     * requests and the final task-completed call.
     */
    public SetStatusHandler handler;
    Context context;
    /**
     * Provisions from the server, filled by download_list_data; while it holds any entries, later
     * calls skip the network and go straight to handleAIView.
     */
    ArrayList<Class_Allot_Provision> provisions = new ArrayList<>();
    LinearLayout chatLayout;
    ModuleInfo.Module module;
    /**
     * Given an empty click listener by submitData, cancelIt and complete, which makes the view
     * clickable so taps on it are consumed and go no further.
     */
    private View notClickableMaker;
    private AI_Class_Asset_Request_Status form_filled_status;

    AI_ReturnResult res_ai;
    Event event;

    // URL
    String URL, URL_H;

    /**
     * Creates the fragment through the given reflective constructor, so any BaseAIFragment
     * subclass with a no-argument constructor can be built; reflection failures are thrown to the
     * caller. Result and event go into the arguments bundle, so they survive fragment re-creation.
     */
    public static BaseAIFragment newInstance(Constructor con, AI_ReturnResult res, Event event) throws IllegalAccessException, InvocationTargetException, java.lang.InstantiationException {
        BaseAIFragment aiLoginFragment = (BaseAIFragment) con.newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AI, res);
        args.putSerializable(ARG_EV, event);
        aiLoginFragment.setArguments(args);
        return aiLoginFragment;
    }

    public AIAssetRequestFragment() {
        Log.i("Myapp", "Default Const called");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res_ai = (AI_ReturnResult) getArguments().getSerializable(ARG_AI);
        event = (Event) getArguments().getSerializable(ARG_EV);

        // Getting Image URL
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        // URL is the user's picture for the user's bubbles and URL_H the company logo for bot
        // bubbles; when Constants.TextUtils_isEmpty reports one empty, addSimpleView loads no
        // image for it.
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
    }

    /**
     * Guards post_data against a second POST while one is pending; cleared before the request and
     * set again in the response and error listeners.
     */
    boolean canReq = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_chat_view_layout, container, false);
        context = getContext();
        chatLayout = (LinearLayout) view.findViewById(R.id.container);
        notClickableMaker = view.findViewById(R.id.notclickmaker);
        form_filled_status = new AI_Class_Asset_Request_Status();
        form_filled_status.setTitle(event.title());

        // Start path depends on the asset module's result count: more than one, or none, goes
        // through handleNextField, which dispatches on getNextField after 500 ms; exactly one
        // first sets _id to that result's id and downloads at once, so handleAIView can select it
        // directly.
        module = event.getModuleInfo().getModuleForModuleID(Module_Types.ASSET.getModuleId());
        if (module.getResultsCount() > 0) {
            if (module.getResultsCount() > 1) {
                handleNextField();
            } else {
                form_filled_status._id = module.getModuleFor(0).get_id();
                download_list_data();
            }
        }
         else {
            handleNextField();
        }
        setHasOptionsMenu(false);
        return view;
    }

    private void handleNextField() {
        // Delays each bot reply by 500 ms. Handler() binds to the calling thread's looper, so this
        // must be called from the UI thread for the bubbles to be added there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (form_filled_status.getNextField()) {
                    case ASSET_TYPE:
                        download_list_data();
                        break;
                    case SELECT_ASSET_TYPE:
                        addAssetLayout(context.getResources().getString(R.string.select_asset_type_for_request), false);
                        break;
                    case DONE:
                        addAssetLayout(form_filled_status.getAssetFilledRequestDetail(context), true);
                        break;
                }
            }
        }, 500);

    }

    /**
     * Ends the flow: notClickableMaker swallows taps and the host is told the task is done.
     * Reached after a successful post through showSentSuccessully, and after any error shown by
     * addErrorView.
     */
    private void submitData() {
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        handler.setTaskCompleted();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AI based Leave Detail");

        mTracker.setScreenName(getCompanyName() + " Screen: "
                + "AI based Leave Detail");

        // &cd1 is Google Analytics custom dimension 1, set here to the company name for later hits
        // from this tracker.
        mTracker.set("&cd1", getCompanyName());

        // Client id is the company name and the user email joined by a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "AI based Leave Detail", null);
        }
    }

    public void download_list_data() {
        // Provisions already loaded: reuse them, so a second pass through ASSET_TYPE sends no
        // request.
        if (provisions.size() > 0) {
            handleAIView();
            return;
        }
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest sr = new CustomJsonRequest(Request.Method.GET, APIConstants.PROVISIONS_ALL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded())
                    return;
                try {
                    // A body with status "error" shows the server message and sets RETRY;
                    // getString or getJSONArray throws when status or data is missing, landing in
                    // the catch below.
                    if (response.getString("status").equals("error")) {
                        handler.setStatus(SetStatusHandler.STATUS.RETRY);
                        addSimpleView(response.getString("message"), false);
                        return;
                    } else {
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray != null) {
                            // Each array element becomes a Class_Allot_Provision, whose
                            // constructor throws JSONException on a missing key and so also leads
                            // to the parsing-error bubble.
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                provisions.add(new Class_Allot_Provision(jsonArray.getJSONObject(i)));
                            }
                        }
                        handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                    }
                } catch (Exception e) {
                    handler.setStatus(SetStatusHandler.STATUS.RETRY);
                    addSimpleView(getResources().getString(R.string.server_parsing_error), false);
                    return;
                }
                // Runs only after a successful parse. An error-status or unparsable body, and the
                // network error listener below, do not continue the flow.
                handleAIView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                addSimpleView(VolleyErrorMessages.getErrorMessage(error, context), false);
            }
        }, this);
        // 20 s timeout with zero retries, so a failed GET is reported once through the error
        // listener and not repeated.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        CalnonexApplication.getInstance().addToRequestQueue(sr, "getting_list");
    }

    /**
     * Appends one chat bubble and returns its options container, where callers add buttons or an
     * AssetInformation form. me picks the user layout with the profile picture; otherwise the bot
     * layout with the company logo and a background tinted PaleGrey. Every call also asks the host
     * to scroll to the bottom.
     */
    private LinearLayout addSimpleView(String text, boolean me) {
        View view = View.inflate(context, me ? R.layout.chat_adapter_me : R.layout.chat_adapter_he, null);

        if(me)
        {
            if(!Constants.TextUtils_isEmpty(URL))
                Picasso.with(getContext()).load(URL).into(((ImageView)view.findViewById(R.id.profile_image)));
        }
        else
        {
            if(!Constants.TextUtils_isEmpty(URL_H))
                Picasso.with(getContext()).load(URL_H).into(((ImageView)view.findViewById(R.id.profile_image)));

            Drawable mDrawable = ((FrameLayout)view.findViewById(R.id.background)).getBackground();

            mDrawable.setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);
        }

        ((TextView) view.findViewById(R.id.text)).setText(text);
        // The time tag is the current time in seconds (milliseconds divided by 1000) formatted
        // with Constants.HH_MM_A; if formatting fails, the tag stays unset and the bubble is still
        // added.
        try {
            ((TextView) view.findViewById(R.id.time_tag)).setText(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.HH_MM_A));
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatLayout.addView(view);
        handler.scrollBottom();
        return (LinearLayout) view.findViewById(R.id.options);
    }

    /**
     * One button per provision, labelled with its name and tagged with the provision object, so
     * the shared click handler reads the chosen provision from the clicked view.
     */
    private void addSelectableLayout(ArrayList<Class_Allot_Provision> optionsDetail, LinearLayout linear) {
        View view = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile fl = (FlowLayout_AttachFile) view.findViewById(R.id.selectable_options);
        Button button;

        for (int k = 0; k < optionsDetail.size(); k++) {
            button = (Button) View.inflate(context, R.layout.ai_button, null);

            button.setText(optionsDetail.get(k).getProvision_name());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSimpleView(((TextView) v).getText().toString(), true);
                    // The choice is echoed as a user bubble before advancing, so the transcript
                    // shows it above the next bot reply.
                    leave_type_selected((Class_Allot_Provision) v.getTag());
                }
            });

            button.setTag(optionsDetail.get(k));
            fl.addView(button);
        }
        linear.addView(view);
    }


    /**
     * Stores the choice in both _id and the status's provision, so the next handleNextField gets
     * DONE; for example, choosing id "p1" sets both to "p1" and leads to the confirmation layout.
     */
    private void leave_type_selected(Class_Allot_Provision selLeaveType) {
        form_filled_status._id = selLeaveType.getProvision_type_id();
        form_filled_status.setSelAsset(selLeaveType);
        handleNextField();
    }

    /**
     * Runs once the list is loaded. Several module results show only the provisions matching those
     * ids. One result is selected directly if its id is in the list. Otherwise, as with no
     * results, the full list is shown.
     */
    private void handleAIView() {
        if (module.getResultsCount() > 0) {
            if (module.getResultsCount() > 1) {
                handleMultipleModulesInfo( module);
            } else {
                if (!findAndLoadId(module.getModuleFor(0).get_id())) {
                    showAllAsset();
                }
            }
        } else {
            showAllAsset();
        }
    }

    /**
     * The bot message is the current FIELDS_STATUS's toString, which returns its prompt text.
     */
    private void showAllAsset() {
        LinearLayout linear = addSimpleView(form_filled_status.getNextField().toString(), false);
        addSelectableLayout(provisions, linear);
    }

    /**
     * Linear search of provisions by type id: the first match is selected through
     * leave_type_selected and true is returned; with no match nothing changes and false is
     * returned.
     */
    public boolean findAndLoadId(String object_id) {
        Class_Allot_Provision selLeaveType;
        Iterator<Class_Allot_Provision> iterator = provisions.iterator();
        while (iterator.hasNext()) {
            selLeaveType = iterator.next();
            if (selLeaveType.getProvision_type_id().equals(object_id)) {
                leave_type_selected(selLeaveType);
                return true;
            }
        }
        return false;
    }

    private void handleMultipleModulesInfo(ModuleInfo.Module module) {
        LinearLayout linear = addSimpleView(
                getResources().getString(R.string.select_asset_type_for_request), false);
        addSelectableLayoutLeaveName(module.getModules(), linear);
    }

    /**
     * Builds buttons only for module results whose id matches a loaded provision; results with no
     * match are skipped, so the row can be empty. HashMap iteration gives no fixed button order.
     */
    private void addSelectableLayoutLeaveName(HashMap<Integer,
            ModuleInfo.Module> providedLeaves, LinearLayout linear) {
        View view = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile fl = (FlowLayout_AttachFile) view.findViewById(R.id.selectable_options);
        Iterator<Map.Entry<Integer, ModuleInfo.Module>> iterator = providedLeaves.entrySet().iterator();
        Button button;
        Class_Allot_Provision leaveType;
        Map.Entry<Integer, ModuleInfo.Module> item;

        while (iterator.hasNext()) {
            item = iterator.next();
            button = (Button) View.inflate(getContext(), R.layout.ai_button, null);

            leaveType = setNameAndIcon(item.getValue().get_id(), button);
            if (leaveType == null) {
                continue;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSimpleView(((TextView) v).getText().toString(), true);

                    // Reads the provision from the tag set below and records it the same way
                    // leave_type_selected does.
                    Class_Allot_Provision leaveType = (Class_Allot_Provision) v.getTag();

                    form_filled_status._id = leaveType.getProvision_type_id();
                    form_filled_status.setSelAsset(leaveType);
                    handleNextField();
                }
            });

            button.setTag(leaveType);
            fl.addView(button);
        }
        linear.addView(view);
    }

    /**
     * Finds the provision whose type id equals id, sets only the button's text to its name and
     * returns it; with no match it returns null and leaves the button untouched.
     */
    private Class_Allot_Provision setNameAndIcon(String id, Button button) {
        Iterator<Class_Allot_Provision> it = provisions.iterator();
        while (it.hasNext()) {
            Class_Allot_Provision leaveType = it.next();
            if (leaveType.getProvision_type_id().equals(id)) {
                button.setText(leaveType.getProvision_name());
                return leaveType;
            }
        }
        return null;
    }

    /**
     * Places an AssetInformation view inside a bot bubble, passing this fragment as its done
     * handler and the bubble's text view; addCancelBtnAlso is true only for the DONE confirmation.
     */
    private void addAssetLayout(String text, boolean addCancelBtnAlso) {
        LinearLayout linearLayout = addSimpleView(text, false);
        linearLayout.addView(new AssetInformation(context, form_filled_status, this, addCancelBtnAlso, (TextView) linearLayout.findViewById(R.id.text)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host context implements SetStatusHandler.
        handler = (SetStatusHandler) context;
    }

    public void showSentSuccessully() {
        // The text is formatted now. The bubble appears 400 ms later, and then submitData
        // blocks taps and reports the task completed.
        final String send = String.format(getString(R.string.request_for_allotment_successfully_with_remark), form_filled_status.getSelectedPovisionName(), event.title());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addSimpleView(send, false);
                submitData();
            }
        }, 400);
    }

    /**
     * Makes notClickableMaker consume taps without reporting completion to the host, unlike
     * submitData and complete.
     */
    @Override
    public void cancelIt() {
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Request body: provision_type_id, request_type 1 and workflow_id from the status, plus remark
     * set to the event title and requested_quantity set to the string "1". A JSONException shows a
     * generic error and ends the flow through addErrorView.
     */
    private void generatedPacketAndPostIt() {
        try
        {
            JSONObject object = form_filled_status.getFilledStatus();
            object.put("remark", event.title());
            object.put("requested_quantity", "1");
            post_data(object);
        }
        catch (JSONException e) {
            addErrorView(getResources().getString(R.string.request_to_allot_provision));
        }
    }

    public void post_data(JSONObject postData) {
        // Drops the call while a post is pending, so a second confirmation does not send a
        // duplicate request.
        if (!canReq) {
            return;
        }
        canReq = false;

        handler.setStatus(SetStatusHandler.STATUS.TYPING);

        CustomJsonRequest sr = new CustomJsonRequest(Request.Method.POST, APIConstants.REQUEST_PROVISIONS, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                if (!isAdded())
                    return;
                // Status returns to SUCCESS for any answered request, even one whose body reports
                // an error; the outcome appears as a bubble instead.
                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                try {
                    if (response.getString("status").equals("error")) {
                        addErrorView(response.getString("message"));
                    } else {
                        showSentSuccessully();
                    }
                } catch (Exception e) {
                    addErrorView(VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
                canReq = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                // Re-enables posting before showing the error; addErrorView then ends the flow, so
                // no further post follows from this screen.
                canReq = true;
                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                addErrorView(VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);
        sr.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        CalnonexApplication.getInstance().addToRequestQueue(sr, "posting_provisions");
    }

    /**
     * Shows the error as a bot bubble and ends the flow at once through submitData; no retry is
     * offered from here.
     */
    private void addErrorView(String error) {
        addSimpleView(error, false);
        submitData();
    }

    @Override
    public void doneSelected(boolean result) {
        // AssetDetailDoneHandler callback. false echoes a cancel reply and closes after 400 ms
        // without posting; true echoes a yes reply and sends the request.
        if (!result) {
            addSimpleView(getResources().getString(R.string.cancel), true);
            complete();
        } else {
            addSimpleView(getResources().getString(R.string.yes), true);
            generatedPacketAndPostIt();
        }
    }

    /**
     * Like submitData, but reports completion to the host after a 400 ms delay.
     */
    private void complete() {
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.setTaskCompleted();
            }
        },400);
    }

}
