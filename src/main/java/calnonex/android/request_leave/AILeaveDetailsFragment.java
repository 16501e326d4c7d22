/*
 * Runs a chat-style step that shows an employee's leave balance for one leave plan. It reads the
 * AI result and the event from its arguments, then checks the event's leave module: with exactly
 * one result that plan is preselected, otherwise the plan list is offered as buttons. The plan
 * list is fetched once from the time-off status endpoint and kept in obj. A choice, or a matching
 * preselection, posts a balance message and asks AI_Class_Leave_Status for the next step, and a
 * DONE step blocks further taps and reports completion. Status and scrolling go through the host
 * activity as SetStatusHandler, which is set in onAttach, so the host must implement it.
 */
package calnonex.android.request_leave;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.materialdatepicker.date.DatePickerDialog;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.Module_Types;
import com.calnonex.nlp.core_files.model.Event;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;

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
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class AILeaveDetailsFragment extends BaseAIFragment implements CancelHandler {
    public static final String ARG_AI = "arg_ai";
    public static final String ARG_EV = "arg_ev";
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Leave-type entries from the server, each expected to carry plan_id and name. The list fills
     * on the first successful fetch and is reused for the life of the fragment, so later fetches
     * skip the network.
     */
    ArrayList<JSONObject> obj = new ArrayList<>();
    /**
     * URL holds the user's profile picture, shown on the user's bubbles. URL_H holds the company
     * logo, shown on the other side's bubbles. Either may be empty, in which case no image is
     * loaded.
     */
    String URL, URL_H;
    Context context;
    LinearLayout layout_2;
    AI_ReturnResult res_ai;
    Event event;
    /**
     * Assigned in onAttach from the host context. Every network callback, bubble and completion
     * step uses it, so it must be set before any of them run.
     */
    public SetStatusHandler handler;
    private View notClickableMaker;
    private AI_Class_Leave_Status form_filled_status;
    private DatePickerDialog mDatePickerDialog;
    private Request_Leave_Form request_leave_form;
    ModuleInfo.Module leaveModule;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. The data
     * comes from the arguments bundle, not from constructor parameters.
     */
    public AILeaveDetailsFragment() {
        Log.i("Myapp", "Default Const called");
    }

    /**
     * Builds the fragment through the given reflective constructor and stores both objects as
     * serializable arguments. onCreate reads them back, so creating the fragment without these
     * arguments fails there.
     */
    public static BaseAIFragment newInstance(Constructor constructor, AI_ReturnResult mAI_result,
                          Event mEv) throws IllegalAccessException,
            InvocationTargetException, java.lang.InstantiationException {
        BaseAIFragment frag = (BaseAIFragment)constructor.newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AI, mAI_result);
        args.putSerializable(ARG_EV, mEv);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        res_ai = (AI_ReturnResult) getArguments().getSerializable(ARG_AI);
        event = (Event)getArguments().getSerializable(ARG_EV);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_chat_view_layout, container, false);
        context = getContext();
        layout_2 = (LinearLayout) view.findViewById(R.id.container);

        notClickableMaker = view.findViewById(R.id.notclickmaker);
        form_filled_status = new AI_Class_Leave_Status();
        // Only a single result can be taken as the chosen plan. Zero or several results fall
        // through to handleNextField, which decides whether the user must pick a plan.
        leaveModule = event.getModuleInfo().getModuleForModuleID(Module_Types.LEAVE.getModuleId());
        if(leaveModule.getResultsCount() > 0){
            if(leaveModule.getResultsCount() > 1){
                handleNextField();
            }else {
                form_filled_status.plan_id = leaveModule.getModuleFor(0).get_id();
                download_list_data();
            }
        }else {
            handleNextField();
        }
        setHasOptionsMenu(false);
        return view;
    }

    private void handleNextField(){
        // The step runs after a 500 ms delay, so the reply appears after the previous bubble
        // rather than at the same moment.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only LEAVE_TYPE and DONE lead anywhere. Any other value the status object
                // reports ends the chain with no further bubble.
                switch (form_filled_status.getNextField()) {
                    case LEAVE_TYPE:
                        download_list_data();
                        break;
                    case DONE:
                        submitData();
                        break;
                    default:
                        break;
                }
            }
        },500);
    }

    private void submitData(){
        // Setting a listener makes the view clickable, so it consumes taps that reach it. The
        // empty body means those taps do nothing.
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //not a clickable view
            }
        });
        handler.setTaskCompleted();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AI based Leave Detail");
        mTracker.setScreenName(getCompanyName() + " Screen: AI based Leave Detail");
        // &cd1 is the tracker's custom dimension 1. It carries the company name alongside the
        // screen name.
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "AI based Leave Detail", null);
    }

    public void download_list_data() {
        // With the list already cached, the buttons are shown again after 400 ms without a
        // request. This path goes straight to handleLeaveTypes and skips the plan_id match in
        // handleAIView.
        if (obj.size() > 0) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleLeaveTypes();
                }
            }, 400);
            return;
        }
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_TIMEOFF_STATUS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!isAdded())
                            return;
                        try {
                            // A reply with status "error" shows the server's message as a bubble
                            // and sets RETRY. Nothing is added to obj in that case.
                            if (jsonObject.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                                addSimpleView(jsonObject.getString("message"), false);
                                return;
                            } else {
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (array != null) {
                                    int len = array.length();
                                    for (int i = 0; i < len; i++) {
                                        // Entries are appended, not replaced, so obj only grows. A
                                        // failure part-way through the array is caught below and
                                        // reported as a parsing error.
                                        obj.add((JSONObject) array.get(i));
                                    }
                                }
                                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                            }
                        } catch (Exception e) {
                            handler.setStatus(SetStatusHandler.STATUS.RETRY);
                            addSimpleView(getResources().getString(R.string.server_parsing_error), false);
                            return;
                        }
                        // Runs only after success. An error status or a parse failure returns
                        // above, and a transport failure goes to onErrorResponse, which only shows
                        // the message and sets RETRY.
                        handleAIView();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (!isAdded())
                    return;
                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                addSimpleView(VolleyErrorMessages.getErrorMessage(e,context), false);
            }
        }, this);
        // A 20 000 ms timeout with zero retries, so a failed or slow request is reported once and
        // never resent automatically.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_list");
    }

    /**
     * Left is true for the user's own bubble and false for the other side, which is tinted pale
     * grey. The bubble is appended to layout_2 and the list scrolls to the bottom. The returned
     * options container is where addSelectableLayout places buttons.
     */
    private LinearLayout addSimpleView(String text, boolean left) {
        View view;
        if (left) {
            view = View.inflate(context, R.layout.chat_adapter_me, null);
            if (!Constants.TextUtils_isEmpty(URL))
                Picasso.with(getContext()).load(URL).into((ImageView) view.findViewById(R.id.profile_image));
        } else {
            view = View.inflate(context, R.layout.chat_adapter_he, null);
            if (!Constants.TextUtils_isEmpty(URL_H))
                Picasso.with(getContext()).load(URL_H).into((ImageView) view.findViewById(R.id.profile_image));
            ((FrameLayout) view.findViewById(R.id.background)).getBackground().setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);
        }
        ((TextView) view.findViewById(R.id.text)).setText(text);
        try {
            ((TextView) view.findViewById(R.id.time_tag)).setText(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.HH_MM_A));
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout_2.addView(view);
        handler.scrollBottom();
        return (LinearLayout) view.findViewById(R.id.options);
    }

    /**
     * Adds one button per entry in the given list, labelled with its name, or the na string if the
     * name is missing. Each button's tag is its own JSONObject, which the click handler reads back
     * to know which plan was chosen.
     */
    private void addSelectableLayout(ArrayList<JSONObject> key, LinearLayout child) {
        View view = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile flow_layout = (FlowLayout_AttachFile) view.findViewById(R.id.selectable_options);
        Button B;
        for (int i = 0; i < key.size(); i++) {
            B = (Button) View.inflate(context, R.layout.ai_button, null);
            try {
                B.setText(key.get(i).getString("name"));
            } catch (JSONException e) {
                B.setText(getResources().getString(R.string.na));
            }
            B.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leave_type_selected((JSONObject) v.getTag());
                }
            });
            B.setTag(key.get(i));
            flow_layout.addView(B);
        }
        child.addView(view);
    }

    /**
     * Echoes the chosen plan as the user's bubble, records it in the status object, then shows its
     * balance. An entry without plan_id or name throws before anything is shown, so the tap has no
     * visible effect.
     */
    private void leave_type_selected(JSONObject object) {
        try {
            String planId = object.getString("plan_id");
            String planName = object.getString("name");
            addSimpleView(planName, true);
            form_filled_status.setPlan_id(planId, planName);
            download_Form(planName, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the preselected plan_id against the fetched list by string equality, and the first
     * match wins. For example, with plan_id "7" and entries whose plan_ids are "3" and "7",
     * selectedForm becomes 1 and the second entry's balance is shown. No match, an empty id or a
     * malformed entry falls back to offering the list.
     */
    private void handleAIView() {
        int selectedForm = -1;
        if (!TextUtils.isEmpty(form_filled_status.plan_id) && obj.size() > 0) {
            try {
                for (int j = 0; j < obj.size(); j++) {
                    if (obj.get(j).getString("plan_id").equals(form_filled_status.plan_id)) {
                        selectedForm = j;
                        break;
                    }
                }
                if (selectedForm > -1) {
                    String planName = obj.get(selectedForm).getString("name");
                    form_filled_status.setPlan_id(obj.get(selectedForm).getString("plan_id"), planName);
                    download_Form(planName, obj.get(selectedForm));
                } else {
                    handleLeaveTypes();
                }
            } catch (JSONException e) {
                handleLeaveTypes();
            }
        } else {
            handleLeaveTypes();
        }
    }

    private void handleLeaveTypes() {
        // The prompt text is whatever the status object's next field gives as a string.
        LinearLayout child = addSimpleView(form_filled_status.getNextField().toString(), false);
        addSelectableLayout(obj, child);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        handler = (SetStatusHandler) context;
    }

    /**
     * Starts from the your_status_for_ template filled with the plan name, then appends one line
     * for each of accrued, used, requested and balance that the entry has. A missing key throws
     * JSONException and its line is skipped. For example, an entry with accrued "10" and balance
     * "4" yields the title line followed by only those two lines.
     */
    public void download_Form(String planName, JSONObject j_object) {
        String message = String.format(getResources().getString(R.string.your_status_for_),planName);
        try {
            message += "\n" + getString(R.string.accrued) + " : " + j_object.getString("accrued");
        } catch (JSONException e) {
        }
        try {
            message += "\n" + getString(R.string.used) + " : " + j_object.getString("used");
        } catch (JSONException e) {
        }
        try {
            message += "\n" + getString(R.string.requested) + " : " + j_object.getString("requested");
        } catch (JSONException e) {
        }
        try {
            message += "\n" + getString(R.string.balance) + " : " + j_object.getString("balance");
        } catch (JSONException e) {
        }
        final String send = message;
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 400 ms delay can outlast the fragment. The isAdded check stops a detached
                // fragment from touching resources or views, and it also stops the flow from
                // advancing.
                if (!isAdded())
                    return;
                addSimpleView(send, false);
                handleNextField();
            }
        }, 400);
    }

    @Override
    public void cancelIt() {
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //not a clickable view
            }
        });
    }
}
