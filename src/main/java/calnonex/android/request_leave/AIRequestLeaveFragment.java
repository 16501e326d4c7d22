/*
 * Runs a leave request as a chat: each step adds a message bubble to layout_2, and the host
 * activity, cast to SetStatusHandler in onAttach, gets status, scrolling, progress and completion
 * calls. The arguments set by newInstance supply the AI result and the Event, which seeds
 * form_filled_status in onCreateView. handleNextField reads form_filled_status.getNextField() and
 * dispatches. The leave-type step downloads the leave types into obj, then picks one from the
 * event's modules or from buttons the user taps. That choice triggers download_Form, whose result
 * feeds back into handleNextField for the duration and confirm steps. A confirmed form ends in
 * mandatory questions or in a multipart POST guarded by canReq.
 */
package calnonex.android.request_leave;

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
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_leave.AI_Components.AI_FormFilledStatus;
import calnonex.android.request_leave.AI_Components.SelectedLeaveDetail;
import calnonex.android.request_leave.subLayouts.LeaveDetailDoneHandler;
import calnonex.android.request_leave.subLayouts.LeaveInformation;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * doneSelected is the LeaveDetailDoneHandler callback and submitQuestionData is the QuestionsView
 * callback; both lead to upload_data.
 */
public class AIRequestLeaveFragment extends BaseAIFragment implements CancelHandler, LeaveDetailDoneHandler, QuestionsView.SubmitQuestionView {

    private static final int REQUEST_PICK_FILE = 1;

    /**
     * Sends a screen view with the company name as custom dimension 1 and a client id of company
     * name, dash, user email; the second analytics call needs an activity, so it is skipped while
     * detached.
     */
    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName()+" Screen: AI based Leave");
        mTracker.setScreenName(getCompanyName() + " Screen: AI based Leave");

        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName()+"-" +getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity()!=null) {
            analytics.setCurrentScreen(getActivity(), "AI based Leave", null);
        }

    }


    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_AI = "arg_ai";
    public static final String ARG_EV = "arg_ev";
    Event event;
    /**
     * Arguments must have been set through newInstance; a fragment created any other way has no
     * bundle here, and the casts assume the stored Serializables have these exact types.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // URL is drawn in the user's own bubbles and URL_H in the other side's bubbles by
        // addSimpleView.
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        res_ai = (AI_ReturnResult) getArguments().getSerializable(ARG_AI);
        event = (Event) getArguments().getSerializable(ARG_EV);
        // The leave module of the parsed event; handleLeaveTypes later reads its result count and
        // ids.
        leaveModule = event.getModuleInfo().getModuleForModuleID(Module_Types.LEAVE.getModuleId());
    }

    /**
     * A public no-argument constructor is needed because newInstance calls cons.newInstance() with
     * no arguments, and Android also re-creates fragments this way.
     */
    public AIRequestLeaveFragment() {
        Log.i("Myapp", "Default Const called");

    }

    /**
     * cons must be a no-argument constructor of a BaseAIFragment subclass; the values go into the
     * argument Bundle rather than fields so they survive re-creation.
     */
    public static BaseAIFragment newInstance(Constructor cons,  AI_ReturnResult res_ai, Event event) throws IllegalAccessException, InvocationTargetException, java.lang.InstantiationException {
        BaseAIFragment a= (BaseAIFragment) cons.newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AI, res_ai);
        args.putSerializable(ARG_EV, event);
        a.setArguments(args);
        return a;
    }
    LinearLayout layout_2;
    private View notClickableMaker;

    AI_ReturnResult res_ai;
    Context context;
    /**
     * form_filled_status is rebuilt from the event each time the view is created, so the flow
     * restarts from whatever the event already fills in.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view  = inflater.inflate(R.layout.ai_chat_view_layout, container, false);
        // Cached because the network callbacks and helpers below use context after this call
        // returns.
        context = getContext();
        layout_2 = (LinearLayout) view.findViewById(R.id.container);
        notClickableMaker = view.findViewById(R.id.notclickmaker);
        form_filled_status = new AI_FormFilledStatus(event);
        handleNextField();
        setHasOptionsMenu(false);
        return view;
    }

    String URL,URL_H;
    ModuleInfo.Module leaveModule ;
    /**
     * Waits 500 ms before acting, on a Handler bound to the calling thread's looper. The isAdded
     * check drops the step if the fragment was detached during the wait. SELECT_DURATION shows the
     * leave details with isLast false; CONFIRM shows the whole form with isLast true. Any other
     * field value does nothing.
     */
    private void handleNextField() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                switch (form_filled_status.getNextField()) {
                    case LEAVE_TYPE:
                        download_list_data();
                        break;
                    case SELECT_DURATION:
                        addLeaveLayout(form_filled_status.getLeaveFilledDetails(context),false);

                        break;
                    case CONFIRM:
                        addLeaveLayout(form_filled_status.getFormFilledDetails(context),true);
                        break;
                    case CANCELLED:
                        doneSelected(false);
                        break;
                }
            }
        },500);

    }



    /**
     * Leave types from the time-off status call, each read below for name, plan_id, an optional
     * balance and an id through IDhandler. It is filled only while empty, so later calls reuse it
     * without a new request.
     */
    ArrayList<JSONObject> obj = new ArrayList<JSONObject>();
    public void download_list_data() {

        if (obj.size()>0){
            handleLeaveTypes();
            return;
        }
        // TYPING is shown while waiting; each path below replaces it with RETRY or SUCCESS.
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        final CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_TIMEOFF_STATUS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded())
                            return;

                        try {

                            // A body with status "error" shows the server's own message as a
                            // bubble and stops the flow at RETRY.
                            if (response.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);

                                addSimpleView(response.getString("message"), false);
                                return;
                            } else {
                                JSONArray JArray = response.getJSONArray("data");
                                if (JArray != null) {
                                    int len = JArray.length();
                                    for (int i = 0; i < len; i++) {
                                        // Appending is safe because this code is reached only when
                                        // obj started empty.
                                        obj.add((JSONObject) JArray.get(i));
                                    }
                                }
                                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);

                            }
                        } catch (Exception e) {
                            handler.setStatus(SetStatusHandler.STATUS.RETRY);
                            addSimpleView(getResources().getString(R.string.server_parsing_error), false);
                            return;
                        }

                        // Runs only after success. An "error" status, a parse failure and a
                        // network error do not reach this.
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
        }, this);

        // A 20-second timeout with zero retries means one attempt; the backoff multiplier has no
        // effect without retries.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "getting_list");
    }


    /**
     * Cleared when a POST starts and set again in both response listeners, so a second submit
     * while one is in flight returns at once.
     */
    boolean canReq = true;
    /**
     * isThis true draws the user's bubble (chat_adapter_me) with the profile image; false draws
     * the other side's bubble with the company logo and a PaleGrey tint on its background. Returns
     * the bubble's options layout so callers can attach buttons or views under the message.
     */
    private LinearLayout addSimpleView(String text, boolean isThis){

        View view = View.inflate(context, isThis ? R.layout.chat_adapter_me : R.layout.chat_adapter_he, null);

        if (isThis) {
            if (!Constants.TextUtils_isEmpty(URL) ) {

                ImageView imgV = (ImageView) view.findViewById(R.id.profile_image);
                Picasso.with(getContext()).load(URL).into(imgV);
            }
        } else {

            if (!Constants.TextUtils_isEmpty(URL_H) ) {

                ImageView imgV = (ImageView) view.findViewById(R.id.profile_image);
                Picasso.with(getContext()).load(URL_H).into(imgV);
            }

            FrameLayout linearLayout  = (FrameLayout) view.findViewById(R.id.background);
            Drawable drawable = linearLayout.getBackground();
            drawable.setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);

        }
        TextView texts = (TextView) view.findViewById(R.id.text);
        texts.setText(text);
        try {
            TextView timeTag = (TextView) view.findViewById(R.id.time_tag);
            // Converted to seconds before formatting as hour, minute and AM/PM; a failure there
            // only loses the time tag, not the bubble.
            long currentTimeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            String timeStamp = Constants.timeStampToDate(currentTimeStamp, Constants.HH_MM_A);
            timeTag.setText(timeStamp);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The bubble is appended at the end of the chat, then the host scrolls to show it.
        layout_2.addView(view);
        handler.scrollBottom();
        return (LinearLayout) view.findViewById(R.id.options);
    }

    /**
     * The LeaveInformation view sits inside the bubble and gets the bubble's text view; isLast
     * marks the final confirmation form rather than the duration step.
     */
    private void addLeaveLayout(String leave_des, boolean isLast){
        LinearLayout linearLayout = addSimpleView(leave_des, false);
        LeaveInformation leaveInformation = new LeaveInformation(getContext(), form_filled_status, this, isLast, (TextView) linearLayout.findViewById(R.id.text));
        leaveInformation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(leaveInformation);
    }



    /**
     * One button per leave type, labelled by its "name", or by the na string when the name is
     * missing. Each button carries its JSON object as a tag, and the click handler reads the tag
     * back.
     */
    private void addSelectableLayout(final ArrayList<JSONObject> X_datas, LinearLayout linearLayout) {

        View selectedLayouts = View.inflate(context, R.layout.ai_chat_clickable_options, null);

        FlowLayout_AttachFile options_layout = (FlowLayout_AttachFile) selectedLayouts.findViewById(R.id.selectable_options);
        for (int i = 0; i< X_datas.size(); i++ ){
            Button xview = (Button) View.inflate(context, R.layout.ai_button, null);
            try{
                xview.setText(X_datas.get(i).getString("name"));
            } catch (JSONException e) {
                xview.setText(getResources().getString(R.string.na));
            }
            xview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leave_type_selected((JSONObject)v.getTag());
                }
            });
            xview.setTag(X_datas.get(i));
            options_layout.addView(xview);
        }
        linearLayout.addView(selectedLayouts);
    }


    /**
     * Acts only while no leave is selected, so later taps on any leave button are ignored.
     * Example: name "Sick" with balance "3" echoes "Sick (" + the balance label + " : 3)" as the
     * user's bubble. The details are stored before the form request starts. A missing plan_id or
     * name shows the no-plan message and ends the task.
     */
    private void leave_type_selected(JSONObject leave_detail){
        if (form_filled_status.getSelectedLeaveDetail()==null) {
            try {

                String plan_id = leave_detail.getString("plan_id");
                String leave_name = leave_detail.getString("name");
                String balance = leave_detail.has("balance") ? " (" + getResources().getString(R.string.balance) + " : " + leave_detail.getString("balance") + ")" : "";
                addSimpleView(leave_name + balance, true);
                String leave_balance = leave_detail.has("balance") ? leave_detail.getString("balance") : "";
                SelectedLeaveDetail leaveDetails = new SelectedLeaveDetail(plan_id, leave_name, leave_balance);
                form_filled_status.setLeaveDetails(leaveDetails);
                download_Form(plan_id, false);
            } catch (JSONException e) {
                e.printStackTrace();
                addSimpleView(getResources().getString(R.string.no_plan_assigned_for_leave), true);
                complete();
            }
        }
    }
    private AI_FormFilledStatus form_filled_status;

    /**
     * A single detected module is matched by id against obj; more than one lets the user choose
     * among them. With no results, or no match, every leave type is offered.
     */
    private void handleLeaveTypes() {
        if (leaveModule.getResultsCount()>0) {
            if (leaveModule.getResultsCount()>1) {
                handleMultipleModulesInfo(leaveModule);
            } else if (findAndLoadId(leaveModule.getModuleFor(0).get_id())){
            } else {
                showAllLeaves();
            }
        } else{
            showAllLeaves();
        }
    }

    private void showAllLeaves() {
        // The prompt is the label of the current field value, produced by its toString.
        LinearLayout linearLayout = addSimpleView(form_filled_status.getNextField().toString(), false);
        addSelectableLayout(obj, linearLayout);
    }



    /**
     * Returns true at the first entry whose IDhandler id equals id, after storing its details and
     * starting the form download with autoselect true. Entries whose id cannot be read are
     * skipped. If reading name or balance fails, no details are stored but the download is still
     * tried. If plan_id is missing the loop moves on. Returns false when nothing matches.
     */
    public boolean findAndLoadId(String id) {
        for ( JSONObject j:obj) {
            try {
                if (IDhandler.getID(j).equals(id)) {
                    try{
                        String name = j.getString("name");
                        // Here the balance is stored as is, e.g. "3" stays "3". A
                        // missing balance gives "".
                        String balance = j.has("balance") ? j.getString("balance"):"";
                        SelectedLeaveDetail leaveDetails = new SelectedLeaveDetail(j.getString("plan_id"), name, balance);
                        form_filled_status.setLeaveDetails(leaveDetails);
                    } catch (JSONException e) {}
                    download_Form(j.getString("plan_id"),true);
                    return true;
                }
            } catch (JSONException e) {

            }
        }
        return false;
    }


    /**
     * Offers only the modules the event detected, not the full list in obj.
     */
    private void handleMultipleModulesInfo(ModuleInfo.Module leaveModule) {
        LinearLayout linearLayout = addSimpleView(getResources().getString(R.string.select_leave_type), false);
        addSelectableLayoutLeaveName(leaveModule.getModules(), linearLayout);
    }

    /**
     * HashMap iteration order is unspecified, so the buttons may not follow the order of the
     * integer keys.
     */
    private void addSelectableLayoutLeaveName(HashMap<Integer,ModuleInfo.Module> modules, LinearLayout linearLayout) {

        View selectedLayouts = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);

        FlowLayout_AttachFile options_layout = (FlowLayout_AttachFile) selectedLayouts.findViewById(R.id.selectable_options);

        for (Map.Entry<Integer,ModuleInfo.Module> moduleEntry: modules.entrySet() ){
            Button xview = (Button) View.inflate(getContext(), R.layout.ai_button, null);

            // Labels the button from the matching entry in obj, so obj must already be filled.
            setNameAndBalance(moduleEntry.getValue().get_id(),xview);
            xview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addModuleView((ModuleInfo.Module)v.getTag());
                }
            });
            // The tag is read at click time, so setting it after the listener is fine.
            xview.setTag(moduleEntry.getValue());
            options_layout.addView(xview);
        }
        linearLayout.addView(selectedLayouts);

    }

    /**
     * If no entry matches id, the button keeps its inflated text. The balance is shown as is.
     */
    private void setNameAndBalance(String id, Button button) {
        // The first matching entry wins; entries whose id or name cannot be read are skipped. The
        // _bal_ format takes the name and then the balance, e.g. "Casual" and "2", with "" when
        // the balance is absent.
        for (JSONObject j: obj) {
            try {
                if (IDhandler.getID(j).equals(id)) {
                    String name = j.getString("name");
                    String balance = j.has("balance") ? j.getString("balance"):"";
                    button.setText(String.format(getResources().getString(R.string._bal_), name, balance));
                    break;
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Ignored once a leave is chosen; if the id matches nothing in obj, the tap does nothing.
     */
    private void addModuleView(ModuleInfo.Module module) {
        if (form_filled_status.getSelectedLeaveDetail()!=null) {
            return;
        }
        findAndLoadId(module.get_id());
    }


    /**
     * Set from the host in onAttach; the cast throws ClassCastException if the host activity does
     * not implement SetStatusHandler.
     */
    public SetStatusHandler handler;
    public void onAttach(Context context) {
        super.onAttach(context);
        handler = (SetStatusHandler) context;
    }

    /**
     * Written by handleForm and read by handleQuestions, so the confirm step must come after a
     * form was downloaded.
     */
    private Request_Leave_Form request_leave_form ;
    /**
     * plan_id is appended directly to the form URL path. The response is logged before the isAdded
     * check.
     */
    public void download_Form(String plan_id, final boolean autoselect){
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        final CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.REQUEST_LEAVE_FORM+plan_id, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        if (!isAdded())
                            return;
                        try {
                            if (response.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                                addSimpleView(response.getString("message"), false);
                            } else {
                                JSONObject res = response.getJSONObject("data");
                                // handleForm runs before SUCCESS is set; an exception while
                                // building the form lands in the catch below and leaves the status
                                // at RETRY.
                                handleForm(res,autoselect);
                                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);

                            }
                        } catch (Exception e) {
                            Log.i("Myapp","Error" + e.getMessage());
                            handler.setStatus(SetStatusHandler.STATUS.RETRY);
                            addSimpleView(getResources().getString(R.string.server_parsing_error), false);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                addSimpleView(VolleyErrorMessages.getErrorMessage(error, context), false);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "getting_list");

    }


    /**
     * After the form is stored, the step dispatcher runs again and reads the updated fill state to
     * pick the next step.
     */
    private void handleForm(JSONObject res, boolean autoselect) {
        request_leave_form = new Request_Leave_Form(res);
        form_filled_status.setForm(request_leave_form);
        handleNextField();

    }


    /**
     * Giving the view any click listener makes it clickable in Android, so it absorbs taps that
     * land on it; the empty body does nothing else.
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
     * false echoes the cancel text as the user's reply and ends the task; true moves on to the
     * mandatory questions.
     */
    @Override
    public void doneSelected(boolean isConfirmed) {
        if (!isConfirmed) {
            addSimpleView(getResources().getString(R.string.cancel), true);
            complete();
        } else {
            handleQuestions();
        }


    }

    /**
     * Blocks taps on the same view as cancelIt, then reports completion after 400 ms so the last
     * bubble is shown first.
     */
    private void complete(){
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
        }, 400);
    }


    /**
     * Keeps only mandatory questions, with those without a parent placed first, each group in form
     * order. Example: A (has parent), B, C (has parent) gives B, A, C. With none, the form is
     * submitted at once after a "yes" reply.
     */
    private void handleQuestions() {
        ArrayList<Leave_Question> questions = new ArrayList<>();
        ArrayList<Leave_Question> questions_with_parents = new ArrayList<>();
        if (request_leave_form.questions!=null) {
            for (Leave_Question q: request_leave_form.questions) {
                if (q.isMandatory) {
                    if (q.hasParent){
                        questions_with_parents.add(q);
                    } else {
                        questions.add(q);
                    }
                }
            }
        }
        questions.addAll(questions_with_parents);
        if (questions.size()>0){

            addSimpleView(getResources().getString(R.string.please_answer_to_submit),true);
            QuestionsView questionsView = new QuestionsView(getContext());
            questionsView.generateFormFromQuestion(questions, handler, this);
            layout_2.addView(questionsView);
            handler.scrollBottom();

        } else {
            addSimpleView(getResources().getString(R.string.yes),true);
            submitData();
        }

    }

    private void submitData() {
        upload_data(form_filled_status.getSelectedValues());
    }

    /**
     * Sends the key-value pairs as a multipart POST. The progress bar is used only when there is
     * an attachment, and canReq stops a second POST while one is in flight.
     */
    public void upload_data(ArrayList<Class_KEY_Value> a) {

        if (!canReq) {
            return;
        }
        canReq = false;
        if (form_filled_status.attachment !=null) {
            handler.showProgressBar(true);
        }

        CustomMultiPartRequest multipart = new CustomMultiPartRequest(Request.Method.POST, APIConstants.REQUEST_LEAVE_FORM_POST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response1) {
                if (!isAdded())
                    return;

                if (form_filled_status.attachment !=null) {
                    handler.showProgressBar(false);
                }
                Log.i("Myapp", response1);

                try {
                    JSONObject response =  new JSONObject(response1);

                    // A body that is not JSON, or that lacks status or message, falls to the catch
                    // and shows the processing message.
                    if (response.getString("status").equals("error")) {

                        addErrorView(response.getString("message"));
                    }else{
                        dataSubmittedSuccessfully();
                    }
                } catch (Exception e) {
                    addErrorView(getResources().getString(R.string.processing_message));
                }
                // Reset after either outcome, so a failed submit can be tried again.
                canReq = true;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                canReq = true;
                if (form_filled_status.attachment !=null) {
                    handler.showProgressBar(false);
                }
                addErrorView(VolleyErrorMessages.getErrorMessage(error, context));
            }
        },this);

        // The attachment is sent only if its file exists; otherwise doc_file goes as an empty
        // string, so the field is present either way.
        if (form_filled_status.attachment !=null && form_filled_status.attachment.exists()){
            multipart.addFile("doc_file",form_filled_status.attachment.getPath());
        } else {
            multipart.addStringParam("doc_file","");
        }

        // Each pair becomes a string part, in list order.
        generateRequestWithParam(multipart, a);

        multipart.setFixedStreamingMode(true);
        multipart.setOnProgressListener(new Response.ProgressListener() {
            @Override
            public void onProgress(long transferredBytes, long totalSize) {
                if (form_filled_status.attachment ==null) {
                    return;
                }
                //calculating progress percentage
                float progress = ((float) transferredBytes / (float)totalSize) * 100;
                handler.setProgressForBar((int) progress);
            }
        });
        multipart.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(multipart, "posting_leave");
    }



    /**
     * Copies every pair in a into the request in list order.
     */
    private void generateRequestWithParam(CustomMultiPartRequest request, ArrayList<Class_KEY_Value> a) {


        for (int i=0; i<a.size(); i++) {
            request.addStringParam(a.get(i).getKey(),a.get(i).getVal());
        }
    }

    private void addErrorView(String message) {

        addSimpleView(message, false);

    }

    /**
     * The success text is filled with the form summary; completion is reported at once here,
     * without the delay used by complete.
     */
    private void dataSubmittedSuccessfully(){
        addSimpleView(String.format(getResources().getString(R.string.leave_applied_successfuly), form_filled_status.getSimpleFilledDetails(context)), false);
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        handler.setTaskCompleted();
    }

    /**
     * The answers are appended after the form's own selected values, and the combined list is
     * uploaded.
     */
    @Override
    public void submitQuestionData(ArrayList<Class_KEY_Value> a) {
        ArrayList<Class_KEY_Value> selected_values = form_filled_status.getSelectedValues() ;
        selected_values.addAll(a);
        upload_data(selected_values);
    }


}
