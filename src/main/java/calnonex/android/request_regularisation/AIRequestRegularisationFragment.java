/*
 * Runs a chat-style flow that builds and posts a regularisation request: it fetches the list of
 * regularisation types, lets the user pick one or picks it automatically from the event's module
 * results, downloads that type's form, shows duration and confirmation layouts, asks any mandatory
 * questions, then posts the data. The AI_FormFilledStatus created per view holds the state, and
 * handleNextField reads its next step after a 500 ms delay; network callbacks and child views call
 * back into the flow through handleForm, doneSelected and submitQuestionData. The host context
 * must implement SetStatusHandler, which every request uses to report TYPING, SUCCESS or RETRY.
 * The fragment must be built through newInstance so onCreate finds its arguments.
 */
package calnonex.android.request_regularisation;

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
import java.util.Iterator;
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
import calnonex.android.request_regularisation.AI_Components.AI_FormFilledStatus;
import calnonex.android.request_regularisation.AI_Components.SelectedRegularisationDetail;
import calnonex.android.request_regularisation.subLayouts.RegularDetailDoneHandler;
import calnonex.android.request_regularisation.subLayouts.RegularisationInformation;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * RegularisationInformation reports back through doneSelected (RegularDetailDoneHandler), and
 * QuestionsView reports its answers through submitQuestionData.
 */
public class AIRequestRegularisationFragment extends BaseAIFragment implements CancelHandler,
        RegularDetailDoneHandler,
        QuestionsView.SubmitQuestionView {
    private static final int REQUEST_PICK_FILE = 1;
    /**
     * Profile picture URL from preferences, drawn as the avatar on user-side bubbles when not
     * empty.
     */
    String URL;
    /**
     * Company logo URL from preferences, drawn as the avatar on app-side bubbles when not empty.
     */
    String URL_H;
    /**
     * Assigned in onAttach from the host context; it must be set before any bubble is added,
     * because addSimpleView calls scrollBottom on it.
     */
    public SetStatusHandler handler;
    Context context;
    LinearLayout chatLayout;
    AI_ReturnResult res_ai;
    Event event;
    ModuleInfo.Module regularisationModule;
    /**
     * Cache of type objects from the list request, kept in response order; while it is non-empty,
     * download_list_data skips the network.
     */
    ArrayList<JSONObject> regularisationTypes = new ArrayList<>();
    /**
     * Setting any click listener makes a view clickable, so cancelIt, complete and
     * dataSubmittedSuccessfully give this view an empty listener, which makes it consume the taps
     * that reach it.
     */
    private View notClickableMaker;
    /**
     * Set only by handleForm; handleQuestions reads its questions, so doneSelected(true) needs a
     * form download to have finished first.
     */
    private Request_Regularisation_Form Request_Regularisation_Form;
    /**
     * The single state object shared with RegularisationInformation; its getNextField decides what
     * each pass of handleNextField shows.
     */
    private AI_FormFilledStatus form_filled_status;
    /**
     * Guard that allows one POST in flight; post_data clears it and both of its callbacks set it
     * back.
     */
    boolean canReq = true;

    public AIRequestRegularisationFragment() {
        // Required empty public constructor
        Log.i("Myapp", "Default Const called");
    }

    /**
     * Creates the instance reflectively through the given constructor, so the caller chooses the
     * concrete class, and stores both objects as serializable arguments under ARG_AI and ARG_EV.
     * Reflection exceptions propagate to the caller.
     */
    public static BaseAIFragment newInstance(Constructor c, AI_ReturnResult res_ai, Event ev) throws IllegalAccessException, InvocationTargetException, java.lang.InstantiationException {
        BaseAIFragment fragment = (BaseAIFragment) c.newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AI, res_ai);
        args.putSerializable(ARG_EV, ev);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String ARG_EV = "arg_ev";
    public static final String ARG_AI = "arg_ai";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        // getArguments() is null unless arguments were set, as newInstance does, so these reads
        // need that path.
        res_ai = (AI_ReturnResult) getArguments().getSerializable(ARG_AI);
        event = (Event) getArguments().getSerializable(ARG_EV);

        // The regularise module entry decides, in handleRegularisationTypes, between
        // auto-selecting a type, offering module buttons and listing every type.
        regularisationModule = event.getModuleInfo().getModuleForModuleID(Module_Types.REGULARISE.getModuleId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.ai_chat_view_layout, container, false);
        // Cached for inflating views and building error messages inside request callbacks.
        context = getContext();
        chatLayout = (LinearLayout) view.findViewById(R.id.container);
        notClickableMaker = view.findViewById(R.id.notclickmaker);
        // A new status object per view creation means a recreated view restarts the flow from the
        // event.
        form_filled_status = new AI_FormFilledStatus(event);
        handleNextField();

        setHasOptionsMenu(false);
        return view;
    }

    /**
     * Schedules the step on the current thread's looper 500 ms later. It is called from
     * onCreateView and again from handleForm after each form download.
     */
    private void handleNextField() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A step value that has no case here shows nothing and leaves the flow waiting.
                switch (form_filled_status.getNextField()) {
                    case REGUL_TYPE:
                        download_list_data();
                        break;
                    case SELECT_DURATION:
                        // Passes last=false for the editable duration step; the CONFIRM case below
                        // passes true with the full filled details.
                        addRegularisationLayout(form_filled_status.getRegularisationFilledDetails(context), false);
                        break;
                    case CONFIRM:
                        addRegularisationLayout(form_filled_status.getFormFilledDetails(context), true);
                        break;
                    case CANCELLED:
                        // Reuses the cancel path: a user-side cancel bubble, then complete().
                        doneSelected(false);
                        break;


                }
            }
        }, 500);

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AI based Regularization");
        mTracker.setScreenName(getCompanyName() + " Screen: AI based Regularization");
        mTracker.set("&cd1", getCompanyName());
        // The client id joins the company name and user email with a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Firebase screen tracking needs an activity, so it is skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "AI based Regularization", null);
        }
    }

    public void download_list_data() {
        // For example, if an earlier response cached three types, this goes straight to choosing
        // without a second request.
        if (regularisationTypes.size() > 0) {
            handleRegularisationTypes();
            return;
        }

        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest request = new CustomJsonRequest(
                Request.Method.GET, (APIConstants.REQUEST_REGULARISATION_TYPE + CalnonexApplication
                .getInstance().getFromPreference(
                        Constants.LOGIN_USER_ID)),

                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Responses can arrive after the fragment is detached, when getResources
                        // and the views are no longer usable, so they are dropped.
                        if (!isAdded())
                            return;
                        try {
                            if (response.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                                addSimpleView(response.getString("message"), false);
                                return;
                            } else {
                                // org.json throws when "data" is absent, which the catch below
                                // reports as a parsing error.
                                JSONArray resultArray = response.getJSONArray("data");

                                if (resultArray != null) {
                                    int len = resultArray.length();
                                    for (int i = 0; i < len; i++) {
                                        // A non-object element throws ClassCastException into the
                                        // same catch; elements added before it stay in the cache.
                                        regularisationTypes.add((JSONObject) resultArray.get(i));
                                    }
                                }
                                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);

                            }
                        } catch (Exception e) {
                            handler.setStatus(SetStatusHandler.STATUS.RETRY);

                            addSimpleView(getResources().getString(R.string.server_parsing_error), false);
                            return;
                        }
                        // This runs only after a parsed success. An error status, a parse failure
                        // and a network error show their message and no choices.
                        handleRegularisationTypes();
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

        // Adding request to request queue

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy set above gives a 20 000 ms timeout with zero retries, so one failure goes
        // straight to RETRY. The tag is shared with download_Form.
        CalnonexApplication.getInstance().addToRequestQueue(request, "getting_list");

    }


    /**
     * With me=true it builds a user bubble with the profile picture; otherwise it builds an app
     * bubble with the company logo and a PaleGrey tint. It returns the bubble's options container
     * so callers can append buttons or layouts under the message.
     */
    private LinearLayout addSimpleView(String text, boolean me) {
        View view;
        if (me)
            view = View.inflate(context, R.layout.chat_adapter_me, null);
        else
            view = View.inflate(context, R.layout.chat_adapter_he, null);
        if (me) {
            // An empty URL skips Picasso and leaves the layout's default image.
            if (!Constants.TextUtils_isEmpty(URL))
                Picasso.with(getContext()).load(URL).into((ImageView) view.findViewById(R.id.profile_image));
        } else {

            if (!Constants.TextUtils_isEmpty(URL_H))
                Picasso.with(getContext()).load(URL_H).into((ImageView) view.findViewById(R.id.profile_image));
            ((FrameLayout) view.findViewById(R.id.background)).getBackground().setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);
        }
        ((TextView) view.findViewById(R.id.text)).setText(text);


        try {
            // Divides milliseconds by 1000 before formatting, so 5 250 ms becomes 5 s and the
            // sub-second part is dropped.
            long time_st = Calendar.getInstance().getTimeInMillis();
            ((TextView) view.findViewById(R.id.time_tag)).setText(Constants.timeStampToDate(time_st
                    / 1000, Constants.HH_MM_A));

        } catch (Exception e) {
            // A formatting failure only leaves the time tag unset; the bubble is still added.
            e.printStackTrace();
        }

        chatLayout.addView(view);
        handler.scrollBottom();
        return (LinearLayout) view.findViewById(R.id.options);
    }

    private void addRegularisationLayout(String text, boolean last) {
        LinearLayout con = addSimpleView(text, false);
        // Hands the child view the shared status, this as its done callback, the step flag and the
        // bubble's own text view.
        con.addView(new RegularisationInformation(getContext(), form_filled_status, this, last, (TextView) con.findViewById(R.id.text)));
    }


    /**
     * Adds one button per type object. A missing "name" falls back to the "na" string, and the
     * button's tag carries the object so the click handler knows which type was chosen.
     */
    private void addSelectableLayout(ArrayList<JSONObject> selectableList, LinearLayout
            container) {
        View clickable = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile fl = (FlowLayout_AttachFile) clickable.findViewById(R.id.selectable_options);

        for (int i = 0; i < selectableList.size(); i++) {
            Button btn = (Button) View.inflate(context, R.layout.ai_button, null);
            String name;
            try {
                name = selectableList.get(i).getString("name");
            } catch (JSONException e) {
                name = getResources().getString(R.string.na);
            }
            btn.setText(name);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regularisation_type_selected((JSONObject) v.getTag());
                }

            });
            btn.setTag(selectableList.get(i));
            fl.addView(btn);
        }
        container.addView(clickable);
    }

    /**
     * Acts only while no type is selected, so taps on the other buttons after a choice do nothing.
     * A type without "id" or "name" shows a user-side message and ends the task.
     */
    private void regularisation_type_selected(JSONObject jsonObject) {

        if (form_filled_status.getSelectedRegularisationDetail() == null) {
            try {
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                addSimpleView(name, true);
                SelectedRegularisationDetail selectedLeaveType = new SelectedRegularisationDetail(id, name);
                form_filled_status.setRegularisationDetails(selectedLeaveType);
                // autoSelect=false marks a manual choice, unlike findAndLoadId.
                download_Form(id, false);
            } catch (JSONException e) {
                e.printStackTrace();
                addSimpleView(getResources().getString(R.string.no_plane_assigned_for_leave), true);
                complete();
                return;
            }
        }
    }

    /**
     * For example, a results count of 2 shows one button per module; a count of 1 whose id is in
     * the cache loads that type directly; a count of 1 with no match, or 0, lists every type.
     */
    private void handleRegularisationTypes() {
        if (regularisationModule.getResultsCount() > 0) {
            if (regularisationModule.getResultsCount() > 1) {
                handleMultipleModulesInfo(regularisationModule);
            } else {
                if (!findAndLoadId(regularisationModule.getModuleFor(0).get_id())) {
                    showAllRegularisations();
                }
            }
        } else {
            showAllRegularisations();
        }
    }

    private void showAllRegularisations() {
        LinearLayout container;
        // The prompt text is the string form of the current step value.
        container = addSimpleView(form_filled_status
                .getNextField().toString(), false);
        addSelectableLayout(regularisationTypes, container);
    }

    /**
     * searhes and loads the json object with the given id
     *
     * @param id
     *         id of the object to be loaded
     *
     * @return returns true if and only if the item was found else false
     */
    public boolean findAndLoadId(String id) {
        // The first cached object whose IDhandler id equals the argument wins. Objects that throw
        // JSONException are skipped. If "name" is missing, no detail is stored but the form is
        // still downloaded for that id. Unlike regularisation_type_selected, it overwrites an
        // existing selection.
        for (JSONObject oj : regularisationTypes) {
            try {
                if (IDhandler.getID(oj).equals(id)) {
                    try {
                        String name = oj.getString("name");
                        SelectedRegularisationDetail selectedLeaveType = new SelectedRegularisationDetail(oj.getString("id"), name);
                        form_filled_status.setRegularisationDetails(selectedLeaveType);
                    } catch (JSONException e) {
                    }
                    download_Form(oj.getString("id"), true);
                    return true;

                }
            } catch (JSONException e) {

            }
        }
        return false;


    }


    private void handleMultipleModulesInfo(ModuleInfo.Module module) {
        LinearLayout container;
        container = addSimpleView(getResources().getString(R.string.select_regularisation_type), false);
        // Offers one button per module result instead of the raw type list.
        addSelectableLayoutRegularisationName(module.getModules(), container);
    }

    private void addSelectableLayoutRegularisationName(HashMap<Integer, ModuleInfo.Module> regularisationTypeModules, LinearLayout
            container) {

        View clickable = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile fl = (FlowLayout_AttachFile) clickable.findViewById(R.id.selectable_options);

        // Buttons follow HashMap iteration order, not key order.
        for (Map.Entry<Integer, ModuleInfo.Module> item : regularisationTypeModules.entrySet()) {
            Button btn = (Button) View.inflate(getContext(), R.layout.ai_button, null);
            // A module with no matching cached type keeps the button layout's default text.
            setNameAndBalance(item.getValue().get_id(), btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addModuleView((ModuleInfo.Module) v.getTag());
                }

            });
            btn.setTag(item.getValue());
            fl.addView(btn);
        }
        container.addView(clickable);
    }

    /**
     * Labels the button with the first matching type's name and leaves it unchanged when none
     * matches.
     */
    private void setNameAndBalance(String id, Button btn) {
        for (JSONObject oj : regularisationTypes) {
            try {
                if (IDhandler.getID(oj).equals(id)) {
                    btn.setText("" + oj.getString("name"));
                    return;
                }
            } catch (JSONException e) {
            }
        }
        return;
    }

    private void addModuleView(ModuleInfo.Module module) {
        // The boolean result is ignored, so a module whose id is not cached gives the tap no
        // visible effect.
        findAndLoadId(module.get_id());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SetStatusHandler fails here with ClassCastException.
        handler = (SetStatusHandler) context;
    }

    public void download_Form(String id, boolean autoSelect) {
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest request = new CustomJsonRequest(
                Request.Method.GET, (APIConstants.REQUEST_REGULARISATION_FORM

                + id),

                null, new Response.Listener<JSONObject>() {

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
                        // A missing or non-object "data" throws and shows the parsing error
                        // bubble.
                        JSONObject form_data = response.getJSONObject("data");
                        // handleForm only stores the form and schedules the next step, so the
                        // SUCCESS status is set before that step appears.
                        handleForm(form_data, autoSelect);
                        handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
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

        // Adding request to request queue

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "getting_list");

    }


    private void handleForm(JSONObject form, boolean autoSelect) {
        // The second constructor argument is always false here; autoSelect is not used.
        Request_Regularisation_Form = new Request_Regularisation_Form(form, false);
        form_filled_status.setForm(Request_Regularisation_Form);
        handleNextField();

    }

    /**
     * Only makes the overlay consume taps; it neither adds a bubble nor completes the task.
     */
    @Override
    public void cancelIt() {
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void doneSelected(boolean success) {
        // false is the cancel path, used by child views and by the CANCELLED step.
        if (success == false) {
            addSimpleView(getResources().getString(R.string.cancel), true);
            complete();
            return;
        }
        handleQuestions();
    }

    /**
     * Keeps mandatory questions only, top-level ones first and then those with a parent, each
     * group in form order. For example, A (mandatory), B (mandatory, has parent), C (optional) and
     * D (mandatory) become A, D, B. With none, a "yes" bubble is shown and the data is posted at
     * once.
     */
    private void handleQuestions() {
        ArrayList<Regularisation_Question> questions = new ArrayList<>();
        ArrayList<Regularisation_Question> nested_questions = new ArrayList<>();
        if (Request_Regularisation_Form.questions != null)
            for (Regularisation_Question q : Request_Regularisation_Form.questions) {
                if (q.isMandatory) {
                    if (q.hasParent)
                        nested_questions.add(q);
                    else
                        questions.add(q);
                }
            }
        questions.addAll(nested_questions);
        if (questions.size() > 0) {
            addSimpleView(getResources().getString(R.string.please_answer_to_submit), true);
            QuestionsView questionsView = new QuestionsView(getContext());
            // QuestionsView returns the answers through submitQuestionData.
            questionsView.generateFormFromQuestion(questions, handler, this);
            chatLayout.addView(questionsView);
            handler.scrollBottom();
        } else {
            addSimpleView(getResources().getString(R.string.yes), true);
            post_data(form_filled_status.getSendingData());

        }
    }

    /**
     * Makes the overlay consume taps, then signals task completion to the host 400 ms later.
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
        }, 400);
    }

    public void post_data(JSONObject data) {
        // A second call while a POST is pending, such as a double tap, returns without sending.
        if (canReq == false)
            return;
        canReq = false;
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, APIConstants.REQUEST_REGULARISE_FORM_POST,
                data, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                if (!isAdded())
                    return;
                // Unlike the GET requests, SUCCESS is set even for an error reply; the message is
                // shown as a bubble instead of the RETRY state.
                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                try {
                    if (response.getString("status").equals("error"))
                        addErrorView(response.getString("message"));
                    else
                        dataSubmittedSuccessfully();

                } catch (Exception e) {
                    addErrorView(VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,
                            context));
                }
                // Reset only after a reply has been handled, so no new POST can start while it is
                // being processed.
                canReq = true;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                addErrorView(
                        VolleyErrorMessages.getErrorMessage(error, context));
                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
            }
        }, this);
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag differs from the "getting_list" tag used by both GET requests.
        CalnonexApplication.getInstance().addToRequestQueue(request, "posting_reqularisation_data");
    }

    /**
     * The POST error callback has no attachment check of its own, so the check here keeps detached
     * fragments from inflating views.
     */
    private void addErrorView(String message) {
        if (isAdded())
            addSimpleView(message, false);
    }


    private void dataSubmittedSuccessfully() {
        // The success string is formatted with the short filled-details summary.
        addSimpleView(String.format(getResources().getString(R.string.leave_applied_successfuly),
                form_filled_status.getSimpleFilledDetails()
        ), false);
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Unlike complete(), this notifies the host immediately, with no 400 ms delay.
        handler.setTaskCompleted();
    }


    @Override
    public void submitQuestionData(ArrayList<JSONObject> data) {
        // Starts from the form's sending data and overlays each answer object in order, so a later
        // key replaces both form keys and earlier answers. For example, {"q1":"a"} followed by
        // {"q1":"b"} leaves q1 as "b".
        JSONObject o = form_filled_status.getSendingData();
        for (JSONObject oj : data) {
            mergeJSON(o, oj);
        }
        post_data(o);

    }


    /*
     * merges two json objects similar to putAll
     */
    private void mergeJSON(JSONObject first, JSONObject sec) {
        // Copies top-level keys only, so a nested object under a shared key is replaced whole, not
        // merged. A key whose put throws JSONException is skipped.
        Iterator<String> keys = sec.keys();
        while (keys.hasNext()) {
            String j = keys.next();
            try {
                first.put(j, sec.get(j));
            } catch (JSONException e) {
            }
        }
    }

}
