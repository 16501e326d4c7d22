/*
 * Runs a leave request as a scripted chat: bubbles are appended to one container, and a status
 * object built from the event decides which step comes next. Each step is chosen by
 * handleNextField after a short delay. The leave-type step downloads the types once into obj and
 * then does one of three things: it loads the single type the event names, offers buttons for the
 * event's candidate types, or lists every type. Picking a type echoes the choice as the user's
 * bubble, shows that type's accrued, used, requested and balance figures, and finishes through
 * complete. Duration and confirm steps hand the form to LeaveInformation, and a downloaded form is
 * stored in the status object before the next step is chosen. The host activity must implement
 * SetStatusHandler, which receives typing, retry and success states, scroll requests and the final
 * completion.
 */
package calnonex.android.request_leave;

import android.content.Context;
import android.graphics.PorterDuff;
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
import com.android.QandleVolley.VolleyLog;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.AI.components.CancelHandler;
import calnonex.android.AI.components.IDhandler;
import calnonex.android.AI.components.SetStatusHandler;
import calnonex.android.AI.components.ai.AI_ReturnResult;
import calnonex.android.AI.components.ai.BaseAIFragment;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_leave.AI_Components.AI_FormFilledStatus;
import calnonex.android.request_leave.subLayouts.LeaveDetailDoneHandler;
import calnonex.android.request_leave.subLayouts.LeaveInformation;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/*

        Extends BaseAIFragment

        PURPOSE -                           Shows request leave form on AI chat fragment

        IMPLEMENTS -                        CancelHandler, LeaveDetailDoneHandler
*/

public class AILeaveDetailFragment extends BaseAIFragment implements CancelHandler, LeaveDetailDoneHandler {
    /**
     * Bundle keys under which newInstance stores the AI result and the event, and from which
     * onCreate reads them back.
     */
    public static final String ARG_AI = "arg_ai";
    public static final String ARG_EV = "arg_ev";
    private static final int REQUEST_PICK_FILE = 1;
    /**
     * Container that receives every chat bubble; addSimpleView appends to it in call order, so the
     * posting delays decide what appears first.
     */
    LinearLayout layout_2;
    /**
     * Leave types from the status download, kept for the fragment's life; once non-empty,
     * download_list_data reuses it instead of requesting again, and the ID lookups search it in
     * order.
     */
    ArrayList<JSONObject> obj = new ArrayList<>();
    AI_ReturnResult res_ai;
    Event event;
    Context context;
    /**
     * Image URLs read from preferences in onCreate: URL is drawn in the user's bubbles, URL_H in
     * the reply bubbles; an empty value leaves the image unset.
     */
    String URL, URL_H;
    /**
     * Overlay view whose click listener is replaced by an empty one in cancelIt and complete.
     */
    private View notClickableMaker;
    /**
     * The event's module entry for the leave module type; handleLeaveTypes branches on its result
     * count.
     */
    ModuleInfo.Module leaveModule;
    /**
     * Host activity cast in onAttach; it receives status changes, scroll requests and task
     * completion.
     */
    public SetStatusHandler handler;
    private Request_Leave_Form request_leave_form;
    /**
     * Tracks which form step is next; created per view in onCreateView from the event and given
     * the form by handleForm.
     */
    private AI_FormFilledStatus form_filled_status;

    public AILeaveDetailFragment() {
        super();
        Log.i("Myapp", "Default Const called");
    }

    /**
     * Builds the fragment through the given no-argument constructor, so any BaseAIFragment
     * subclass can be created the same way, and stores both values as Serializable arguments for
     * onCreate; reflection failures are thrown to the caller.
     */
    public static BaseAIFragment newInstance(Constructor constructor, AI_ReturnResult res, Event event) throws IllegalAccessException, InvocationTargetException, java.lang.InstantiationException {
        BaseAIFragment fragment = (BaseAIFragment) constructor.newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AI, res);
        args.putSerializable(ARG_EV, event);
        fragment.setArguments(args);
        return fragment;
    }

    // Fragment Overridden Method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newInstance; without them getArguments returns null and this
        // line throws.
        res_ai = (AI_ReturnResult) getArguments().getSerializable(ARG_AI);
        event = (Event) getArguments().getSerializable(ARG_EV);
        // Empty preference values are allowed; addSimpleView skips loading an image for them.
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);

        leaveModule = event.getModuleInfo().getModuleForModuleID(Module_Types.LEAVE.getModuleId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.ai_chat_view_layout, container, false);
        this.context = getContext();
        layout_2 = (LinearLayout) thisView.findViewById(R.id.container);
        notClickableMaker = thisView.findViewById(R.id.notclickmaker);
        // A fresh status object per created view, so the step sequence restarts from the event
        // each time the view is built.
        form_filled_status = new AI_FormFilledStatus(event);
        // Starts the step sequence; the first bubble appears only after the 500 ms delay inside
        // handleNextField.
        handleNextField();
        setHasOptionsMenu(false);
        return thisView;
    }

    /**
     * Dispatches on the next unfilled field, posted 500 ms later on the main thread. LEAVE_TYPE
     * downloads types, SELECT_DURATION shows leave details with submitAllowed false, CONFIRM shows
     * the full form details with submitAllowed true, and CANCELLED ends as if the user cancelled;
     * any other value adds nothing.
     */
    private void handleNextField() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        switch (form_filled_status.getNextField()) {
                            case LEAVE_TYPE:
                                download_list_data();
                                break;
                            case SELECT_DURATION:
                                addLeaveLayout(form_filled_status.getLeaveFilledDetails(context), false);
                                break;

                            case CONFIRM:
                                addLeaveLayout(form_filled_status.getFormFilledDetails(context), true);
                                break;

                            case CANCELLED:
                                doneSelected(false);
                                break;

                        }
                    }

                },
                500);
    }

    @Override
    public void trackerCode() {
        // Reports the screen to the Analytics tracker, with the company name as custom dimension 1
        // and a company-plus-email client ID, and also to the screen logger when an activity is
        // attached.
        Log.i("Analytics", getCompanyName() + " Screen: AI based Leave");
        mTracker.setScreenName(getCompanyName() + " Screen: AI based Leave");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "AI based Leave", null);
        }
    }

    /**
     * Shows leave types, downloading them first only when obj is empty. On success every array
     * element is appended to obj, the status becomes SUCCESS and handleLeaveTypes runs. An error
     * status, a parse failure or a network error sets RETRY and shows a message bubble instead.
     */
    public void download_list_data() {
        if (obj.size() > 0) {
            handleLeaveTypes();
            return;
        }
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest objectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_TIMEOFF_STATUS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Responses arriving after the fragment is detached are dropped, since the
                        // resource and bubble calls below need an attached fragment.
                        if (!isAdded())
                            return;
                        try {
                            // A status of "error" carries a server message shown verbatim as a
                            // reply bubble; a missing status key throws and lands in the catch
                            // below.
                            if (response.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                                addSimpleView(response.getString("message"), false);
                                return;
                            } else {
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        // Each element must be a JSONObject; any other element
                                        // type makes the cast throw, which the catch turns into
                                        // the parsing error bubble.
                                        obj.add((JSONObject) jsonArray.get(i));
                                    }
                                }
                                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                            }
                        } catch (Exception e) {
                            handler.setStatus(SetStatusHandler.STATUS.RETRY);
                            addSimpleView(getResources().getString(R.string.server_parsing_error), false);
                            return;
                        }
                        // Runs only after success. The error status, parse error and network
                        // error paths do not reach this.
                        handleLeaveTypes();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                addSimpleView(VolleyErrorMessages.getErrorMessage(error, context), false);
            }
        }, this
        );

        // 20000 ms timeout with 0 retries, so a slow server gets a single attempt before the error
        // listener runs.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(objectRequest, "getting_list");
    }

    /**
     * Appends one chat bubble and returns its options container, into which callers add buttons or
     * views. me_he true uses the user layout and profile picture; false uses the reply layout, the
     * company logo and a pale grey tint on the background.
     */
    private LinearLayout addSimpleView(String str, boolean me_he) {

        View thisView = View.inflate(context, me_he ? R.layout.chat_adapter_me : R.layout.chat_adapter_he, null);
        if (me_he) {
            if (!Constants.TextUtils_isEmpty(URL))
                Picasso.with(getContext())
                        .load(URL)
                        .into((ImageView) thisView.findViewById(R.id.profile_image));
        } else {
            if (!Constants.TextUtils_isEmpty(URL_H)) {
                Picasso.with(getContext())
                        .load(URL_H)
                        .into((ImageView) thisView.findViewById(R.id.profile_image));
            }
            FrameLayout fr = (FrameLayout) thisView.findViewById(R.id.background);
            fr.getBackground().setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);
        }

        TextView textView = (TextView) thisView.findViewById(R.id.text);
        textView.setText(str);
        try {
            // The formatter is given seconds, so milliseconds are divided by 1000; for example
            // 90500 ms gives 90 s. A formatting failure only leaves the time tag as inflated.
            String time = Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.HH_MM_A);
            ((TextView) thisView.findViewById(R.id.time_tag)).setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout_2.addView(thisView);
        // Every bubble asks the host to scroll, so the newest message stays in view.
        handler.scrollBottom();

        return ((LinearLayout) thisView.findViewById(R.id.options));
    }

    /**
     * Shows the body as a reply bubble and puts a LeaveInformation view into its options area.
     * That view gets the status object, this fragment as its done handler and the bubble's text
     * view; handleNextField passes submitAllowed as true only for CONFIRM.
     */
    private void addLeaveLayout(String body, boolean submitAllowed) {
        LinearLayout addSelectable = addSimpleView(body, false);
        LeaveInformation leaveInformation = new LeaveInformation(getContext(), form_filled_status, this, submitAllowed, (TextView) addSelectable.findViewById(R.id.text));
        leaveInformation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addSelectable.addView(leaveInformation);
    }

    /**
     * Adds one button per leave type object, labelled with its name or with the not-available
     * string when name is missing. The object is stored as the button's tag, so the click handler
     * reads the chosen type back from the view rather than from the loop index.
     */
    private void addSelectableLayout(final ArrayList<JSONObject> obj, LinearLayout view) {
        View thisView = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile layout = (FlowLayout_AttachFile) thisView.findViewById(R.id.selectable_options);
        for (int i = 0; i < obj.size(); i++) {
            Button button = (Button) View.inflate(context, R.layout.ai_button, null);
            try {
                button.setText(obj.get(i).getString("name"));
            } catch (JSONException e) {
                button.setText(getResources().getString(R.string.na));
            }
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Label and JSON are both read from the clicked view, so the echoed
                            // text matches what the button showed, including the not-available
                            // fallback.
                            showLeaveDetail(((TextView) v).getText().toString(), (JSONObject) v.getTag());
                        }
                    }
            );
            button.setTag(obj.get(i));
            layout.addView(button);

        }
        view.addView(thisView);
    }

    /**
     * Echoes the chosen label as the user's bubble, then after 400 ms loads that type; a JSON
     * failure shows the retry text as a user bubble.
     */
    void showLeaveDetail(String text, final JSONObject jsonObject) {
        addSimpleView(text, true);
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (!isAdded())
                            return;
                        try {
                            leave_type_selected(jsonObject);
                        } catch (JSONException e) {
                            addSimpleView(getResources().getString(R.string.getting_leave_data_retry), true);
                        }
                    }
                },
                400);
    }

    /**
     * Builds the status summary for one type. name is required, and a missing one throws to the
     * caller; accrued, used, requested and balance each add a line only when present. For example,
     * name "Sick" with only balance "4" gives the formatted title plus one balance line.
     */
    public void leave_type_selected(JSONObject jsonObject) throws JSONException {


        String her_dialog = String.format(getResources().getString(R.string.your_status_for_), jsonObject.getString("name"));
        try {
            her_dialog += "\n" + getString(R.string.accrued) + " : " + jsonObject.getString("accrued");
        } catch (JSONException e) {
        }
        try {
            her_dialog += "\n" + getString(R.string.used) + " : " + jsonObject.getString("used");
        } catch (JSONException e) {
        }
        try {
            her_dialog += "\n" + getString(R.string.requested) + " : " + jsonObject.getString("requested");
        } catch (JSONException e) {
        }
        try {
            her_dialog += "\n" + getString(R.string.balance) + " : " + jsonObject.getString("balance");
        } catch (JSONException e) {
        }
        final String send = her_dialog;
        // The summary uses the same 400 ms delay as the task-completed call in complete and is
        // posted first, so the main looper runs it before the host is told the task is done.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (!isAdded())
                            return;
                        addSimpleView(send, false);
                    }
                },
                400);
        complete();
    }

    /**
     * Chooses how to offer types. More than one module result shows buttons for those results
     * only. Exactly one result loads that type directly when its ID is in obj and otherwise falls
     * back to every type. Zero results list every type. For example, one result whose ID matches
     * the second entry of obj skips the buttons and shows that entry's summary.
     */
    private void handleLeaveTypes() {
        if (leaveModule.getResultsCount() > 0) {
            if (leaveModule.getResultsCount() > 1) {
                handleMultipleModulesInfo(leaveModule);
            } else {
                if (findAndLoadId(leaveModule.getModuleFor(0).get_id()))
                    return;
                else {
                    showAllLeaves();
                }
            }
        } else {
            showAllLeaves();
        }
    }

    private void showAllLeaves() {
        // The prompt text is the next field's string form rather than a resource string.
        LinearLayout view = addSimpleView(form_filled_status.getNextField().toString(), false);
        addSelectableLayout(obj, view);
    }

    /**
     * Searches obj in order by IDhandler ID; the first match is selected and true is returned. An
     * entry whose ID lookup or selection throws JSONException is skipped and the search goes on,
     * so false means no entry both matched and loaded.
     */
    public boolean findAndLoadId(String data) {
        for (JSONObject ro : obj) {
            try {
                String id = IDhandler.getID(ro);
                if (id.equals(data)) {
                    leave_type_selected(ro);
                    return true;
                }
            } catch (JSONException e) {
            }
        }
        return false;
    }

    private void handleMultipleModulesInfo(ModuleInfo.Module leaveModule) {
        LinearLayout view = addSimpleView(getString(R.string.select_leave_type), false);
        addSelectableLayoutLeaveName(leaveModule.getModules(), view);
    }

    /**
     * Adds one button per module in the map's iteration order, which a HashMap does not fix.
     * Labels come from the matching leave type in obj, and the module is the tag the click handler
     * reads back.
     */
    private void addSelectableLayoutLeaveName(HashMap<Integer, ModuleInfo.Module> leaveNames, LinearLayout view) {
        View thisView = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile layout = (FlowLayout_AttachFile) thisView.findViewById(R.id.selectable_options);
        for (Map.Entry<Integer, ModuleInfo.Module> leaveTypeIdInfo : leaveNames.entrySet()) {
            Button button = (Button) View.inflate(getContext(), R.layout.ai_button, null);
            setNameAndBalance(leaveTypeIdInfo.getValue().get_id(), button);
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addModuleView(((TextView) v).getText().toString(), (ModuleInfo.Module) v.getTag());
                        }
                    }
            );
            button.setTag(leaveTypeIdInfo.getValue());
            layout.addView(button);
        }
        view.addView(thisView);
    }

    /**
     * If no entry in obj matches moduleId, the button keeps its default text. When "balance" is
     * absent, it is passed as an empty string.
     */
    private void setNameAndBalance(String moduleId, Button button) {
        // Stops at the first entry whose ID matches; for example, name "Annual" and balance "12"
        // are passed in that order to the _bal_ format string.
        for (JSONObject ro : obj) {
            try {
                String id = IDhandler.getID(ro);
                if (id.equals(moduleId)) {
                    String name = ro.getString("name"), balance = "";
                    if(ro.has("balance")){
                        balance = ro.getString("balance");
                    }
                    button.setText(String.format(getResources().getString(R.string._bal_), name, balance));
                    return;
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Echoes the module button's label as the user's bubble, then after 400 ms loads the matching
     * leave type; when no entry in obj matches, the retry text appears as a reply bubble.
     */
    private void addModuleView(String text, final ModuleInfo.Module data) {
        addSimpleView(text, true);
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (!isAdded())
                            return;
                        if (!findAndLoadId(data.get_id())) {
                            addSimpleView(getResources().getString(R.string.getting_leave_data_retry), false);
                            return;
                        }
                    }
                },
                400);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SetStatusHandler; otherwise this cast throws
        // ClassCastException during attach.
        this.handler = (SetStatusHandler) context;
    }

    /**
     * Requests the form by appending leaveid to the form endpoint, with the same single-attempt 20
     * s policy. On success the data object goes to handleForm before SUCCESS is set. An error
     * status, any exception while handling, or a network error sets RETRY and shows a reply
     * bubble.
     */
    public void download_Form(String leaveid, final boolean submit) {
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest objectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.REQUEST_LEAVE_FORM + leaveid, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                                addSimpleView(response.getString("message"), false);
                            } else {
                                handleForm(response.getJSONObject("data"), submit);
                                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error" + e.getMessage());
                            handler.setStatus(SetStatusHandler.STATUS.RETRY);
                            addSimpleView("Server Data Parsing Error ", false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                addSimpleView(VolleyErrorMessages.getErrorMessage(error, context), false);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this
        );
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(objectRequest, "getting_list");
    }

    /*
    * function to add leave_request detail to form.
    */
    private void handleForm(JSONObject jsonObject, boolean submit) {
        // Storing the form in the status object changes what getNextField returns, so the
        // following handleNextField moves the chat to the step the form leaves unfilled.
        request_leave_form = new Request_Leave_Form(jsonObject);
        form_filled_status.setForm(request_leave_form);
        handleNextField();
    }


    @Override
    public void cancelIt() {
        // setOnClickListener also makes the overlay clickable, so the empty listener consumes its
        // taps.
        notClickableMaker.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //nothing to do
                    }
                }
        );
    }

    /**
     * Runs for the CANCELLED step and as the LeaveDetailDoneHandler callback. It echoes Done or
     * Cancel as the user's bubble, and only on true posts the success message built from the
     * filled details 400 ms later; complete runs either way.
     */
    @Override
    public void doneSelected(boolean b) {
        addSimpleView(getResources().getString(b ? R.string.done : R.string.cancel), true);
        if (b) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            addSimpleView(String.format(getResources().getString(R.string.leave_applied_successfuly),
                                    form_filled_status.getSimpleFilledDetails(context)), false);
                        }
                    },
                    400);

        }
        complete();
    }

    private void complete() {
        // Swallow clicks so the finished chat can no longer be interacted with
        notClickableMaker.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        // Completion is posted 400 ms later, after any bubble posted earlier with the same delay,
        // such as the success message or the type summary, so those are added before the host is
        // told the task is done.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        handler.setTaskCompleted();
                    }
                },
                400);

    }
}
