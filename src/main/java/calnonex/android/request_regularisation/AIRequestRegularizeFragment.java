/*
 * Runs a chat-style conversation that collects a regularisation request one answer at a time,
 * adding each prompt and each answer as a bubble in a scrolling container. Each answer handler
 * stores its value in the shared AI_Form_Filled_Status and calls handleNextField. After half a
 * second, handleNextField asks that object for the next field and opens the matching prompt, so
 * that object alone sets the order of steps. The first step downloads the available types, and
 * picking one downloads that type's form into Request_Regularisation_Form, which the duration and
 * credit-day prompts read. The host activity, cast to SetStatusHandler in onAttach, gets typing,
 * retry and success states, scroll requests and the final completion call. After confirmation, the
 * collected data is POSTed.
 */
package calnonex.android.request_regularisation;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.FlowLayout_AttachFile;
import com.google.android.gms.analytics.HitBuilders;
import com.materialdatepicker.date.DatePickerDialog;
import com.calnonex.nlp.core_files.model.Event;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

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

/**
 * Implements CancelHandler so the host can call cancelIt to put a no-op listener on the overlay
 * view.
 */
public class AIRequestRegularizeFragment extends BaseAIFragment implements CancelHandler {
    public static final String ARG_AI = "arg_ai";
    public static final String ARG_EV = "arg_ev";
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Profile picture and company logo URLs, read from preferences in onCreate. addSimpleView
     * loads them into user bubbles and bot bubbles.
     */
    String URL, URL_H;
    LinearLayout layout_2;
    /**
     * Guard for post_data. It is false while a submission is in flight and is set back to true
     * when a response or error comes back, so repeated taps cannot queue a second POST.
     */
    boolean canReq = true;
    AI_ReturnResult res_ai;
    Context context;
    Event event;
    /**
     * Set in onAttach from the host context. Every network callback and every addSimpleView call
     * dereferences it, so none of them may run before attach.
     */
    public SetStatusHandler handler;
    /**
     * Overlay view that gets an empty click listener on completion or cancel. Setting any listener
     * makes an Android view clickable, so it absorbs the taps that reach it.
     */
    private View notClickableMaker;
    /**
     * Stays null until handleForm runs. The duration and credit-day prompts dereference it, so
     * those steps must follow the form download.
     */
    private Request_Regularisation_Form request_regularisation_form;
    private AI_Form_Filled_Status form_filled_status;

    /**
     * Holds the last date picker shown, so a new tap can dismiss it before opening another.
     */
    private DatePickerDialog mDatePickerDialog;

    public AIRequestRegularizeFragment() {
        Log.i("Myapp", "Default Const called");
    }

    /**
     * Builds the fragment reflectively from the given no-argument constructor and stores both
     * objects as serializable arguments, which onCreate reads back.
     */
    public static BaseAIFragment newInstance(Constructor constructor, AI_ReturnResult res_ai, Event event) throws IllegalAccessException, InvocationTargetException, java.lang.InstantiationException {
        BaseAIFragment fragment = (BaseAIFragment) constructor.newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AI, res_ai);
        args.putSerializable(ARG_EV, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        // getArguments() is used without a null check, so the fragment must carry the arguments
        // that newInstance sets.
        res_ai = (AI_ReturnResult) getArguments().getSerializable(ARG_AI);
        event = (Event) getArguments().getSerializable(ARG_EV);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_chat_view_layout, container, false);
        // Stored so later prompt builders and the picker dialogs can inflate views and reach the
        // activity.
        context = getContext();
        layout_2 = (LinearLayout) view.findViewById(R.id.container);
        notClickableMaker = view.findViewById(R.id.notclickmaker);
        form_filled_status = new AI_Form_Filled_Status();
        // Starts the conversation. The first field returned is expected to be the type selection,
        // which triggers the type list download.
        handleNextField();
        setHasOptionsMenu(false);
        return view;
    }

    private void handleNextField() {
        // A Handler created without a Looper posts to the calling thread. Every caller here runs
        // on the main thread (view creation, clicks, Volley callbacks), so the prompts are built
        // on the UI thread after a 500 ms pause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next field is read when the delayed task runs, not when it is posted, so it
                // reflects every setter called before then. A value that is not listed in the
                // switch shows nothing.
                switch (form_filled_status.getNextField()) {
                    case REGULARISE_TYPE:
                        download_list_data();
                        break;
                    case START_DATE:
                        handleDate();
                        break;
                    case START_TIME:
                        handleTime();
                        break;
                    case END_TIME:
                        handleTime();
                        break;
                    case DATE_DURATION:
                        handleStartEndDateType();
                        break;
                    case CREDIT_DAYS:
                        handleCreditDaysType();
                        break;

                    case CONFIRM:
                        ConfirmData();
                        break;

                    case DONE:
                        postDataConfirm();
                        break;
                }
            }
        }, 500);
    }

    private void postDataConfirm() {
        // Posts only when the confirmation value equals 1. Otherwise it shows the finished summary
        // and completes the task without any network request.
        if (form_filled_status.confirmed == 1)
            post_data(form_filled_status.getSendingData());
        else
            successfullySubmitedData();
    }

    private void handleStartEndDateType() {
        final ArrayList data = new ArrayList();
        // The form decides the choices: when the minimum-duration flag is set, both Full day and
        // Half day are offered, otherwise only Full day.
        if(request_regularisation_form.classFormFields.isSlug_minimum_duration_value()) {
            data.add(getResources().getString(R.string.full_day));
            data.add(getResources().getString(R.string.half_day));
        }else{
            data.add(getResources().getString(R.string.full_day));
        }
        LinearLayout layout_inside_button = addSimpleView(form_filled_status.getNextField().toString(), false);
        View linearLayout = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile fl = (FlowLayout_AttachFile) linearLayout.findViewById(R.id.selectable_options);
        for (int i = 0; i < data.size(); i++) {
            Button button = (Button) View.inflate(context, R.layout.ai_button, null);
            button.setText((String) data.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button tag holds the 0-based index, and the value stored is one-based.
                    // For example, Half day has tag 1 and is recorded as 2, and Full day is
                    // recorded as 1.
                    selDate_type_selected((String) data.get((Integer) view.getTag()), ((Integer) view.getTag()) + 1);
                }
            });

            button.setTag(i);
            fl.addView(button);
        }
        layout_inside_button.addView(linearLayout);
    }

    private void handleCreditDaysType() {

        LinearLayout layout_inside_button = addSimpleView(form_filled_status.getNextField().toString(), false);
        View linearLayout = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile fl = (FlowLayout_AttachFile) linearLayout.findViewById(R.id.selectable_options);
        // One button is built for each credit entry from the downloaded form. The label shows the
        // entry's value followed by the localized word for days.
        final ArrayList<CompOffCredit> data = request_regularisation_form.classFormFields.getCredit_days();
        for (int i = 0; i < data.size(); i++) {
            Button button = (Button) View.inflate(context, R.layout.ai_button, null);
            button.setText(data.get(i).getValue() + " " + getResources().getString(R.string.days));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with the duration choice, the stored type is the tag plus one, so the
                    // first credit option is recorded as 1.
                    selCreditDays(data.get((Integer) view.getTag()) + " " + getResources().getString(R.string.days), ((Integer) view.getTag()) + 1);
                }
            });

            button.setTag(i);
            fl.addView(button);
        }
        layout_inside_button.addView(linearLayout);
    }

    private void selCreditDays(String s, int i) {
        form_filled_status.setCredit_days_type(i, s);
        addSimpleView(s, true);
        handleNextField();
    }

    private void selDate_type_selected(String s, Integer integer) {
        form_filled_status.setStart_date_type(integer, s);
        addSimpleView(s, true);
        handleNextField();
    }

    private void ConfirmData() {
        final ArrayList data = new ArrayList();
        data.add(getResources().getString(R.string.no));
        data.add(getResources().getString(R.string.yes));
        // The prompt text is the summary of everything filled so far, built by the status object
        // from the current context.
        LinearLayout layout_inside_button = addSimpleView(form_filled_status.getFormFilledDetails(context), false);
        View linearLayout = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile fl = (FlowLayout_AttachFile) linearLayout.findViewById(R.id.selectable_options);
        for (int i = 0; i < data.size(); i++) {
            Button button = (Button) View.inflate(context, R.layout.ai_button, null);
            button.setText((String) data.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the other choices, the raw 0-based index is passed. No is at index 0
                    // and Yes at index 1.
                    selConfirm((String) data.get((Integer) view.getTag()), (Integer) view.getTag());
                }
            });

            button.setTag(i);
            fl.addView(button);
        }
        layout_inside_button.addView(linearLayout);
    }

    private void selConfirm(String s, Integer integer) {
        // Tapping Yes (index 1) passes true and tapping No (index 0) passes false. The next
        // handleNextField then reaches DONE, where postDataConfirm decides whether to submit.
        form_filled_status.setConfirmed(integer != 0);
        addSimpleView(s, true);
        handleNextField();
    }

    private void successfullySubmitedData() {
        addSimpleView(form_filled_status.getFormDoneFilledDetails(context), false);
        // The empty listener makes the overlay clickable, so it absorbs the taps that reach it
        // once the flow is over.
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Tells the host that the conversation has finished.
        handler.setTaskCompleted();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "AI based Leave");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "AI based Leave");
        // Custom dimension 1 carries the company name on this screen hit.
        mTracker.set("&cd" + 1, getCompanyName());
        // The client id combines company name and user email with a hyphen, so hits are grouped
        // per user per company.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "AI based Leave", null);
    }

    public void download_list_data() {
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        // GET for the type list. The logged-in user's id is appended directly to the endpoint
        // constant.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.REQUEST_REGULARISATION_TYPE + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The response may arrive after the fragment is detached. Returning early
                        // avoids calling getResources() and the host handler without an attached
                        // activity.
                        if (!isAdded())
                            return;
                        // The prompt below runs only after a parsed success. An error status or
                        // parse failure shows its message and no prompt.
                        ArrayList<JSONObject> list = new ArrayList();
                        try {
                            // A body with status "error" is reported by the server's own message
                            // and puts the host into the retry state. Any other status is treated
                            // as success.
                            if (response.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                                addSimpleView(response.getString("message"), false);
                                return;
                            } else {
                                JSONArray data = response.getJSONArray("data");
                                if (data != null) {
                                    int len = data.length();
                                    // Each element of the data array is collected as a JSONObject.
                                    // The "name" and "id" keys are read later, when buttons are
                                    // built and clicked.
                                    for (int i = 0; i < len; i++) {
                                        JSONObject obj = (JSONObject) data.get(i);
                                        list.add(obj);
                                    }
                                }
                                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                            }
                        } catch (Exception e) {
                            // A missing key or a non-object element lands here, and the user sees
                            // the generic parsing message instead of a prompt.
                            handler.setStatus(SetStatusHandler.STATUS.RETRY);
                            addSimpleView(getResources().getString(R.string.server_parsing_error), false);
                            return;
                        }
                        handleRegularizationTypes(list);
                    }
                }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                addSimpleView(VolleyErrorMessages.getErrorMessage(error, context), false);
            }
        }, AIRequestRegularizeFragment.this);

        // 20-second timeout with zero retries, so a slow server produces one error after 20
        // seconds instead of repeated requests.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_list");
    }

    private LinearLayout addSimpleView(String text, boolean me) {
        // The me flag picks the bubble layout: true for the user's answer with the profile
        // picture, false for a prompt with the company logo and a pale grey tint on its
        // background.
        View chat_view = View.inflate(context, me ? R.layout.chat_adapter_me : R.layout.chat_adapter_he, null);
        if (me) {
            if (!Constants.TextUtils_isEmpty(URL)) {
                Picasso.with(getContext()).load(URL).into(((ImageView) chat_view.findViewById(R.id.profile_image)));
            }
        } else {
            if (!Constants.TextUtils_isEmpty(URL_H)) {
                Picasso.with(getContext()).load(URL_H).into(((ImageView) chat_view.findViewById(R.id.profile_image)));
            }
            FrameLayout linearLayout = (FrameLayout) chat_view.findViewById(R.id.background);
            linearLayout.getBackground().setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);
        }
        ((TextView) chat_view.findViewById(R.id.text)).setText(text);
        // Failures while setting the time tag are only logged, so the bubble is still added even
        // if the tag cannot be styled.
        try {

            TextView timeTag = ((TextView) chat_view.findViewById(R.id.time_tag));
            if (me) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. If the layout has
                // none, the null dereference is caught below.
                timeTag.getCompoundDrawables()[2].setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
            }
            // Current time in whole seconds, formatted with the hour-minute pattern from
            // Constants, for example a reading of 14:05 shown in that format.
            timeTag.setText(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.HH_MM_A));
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout_2.addView(chat_view);
        // The host scrolls to the newest bubble after every addition.
        handler.scrollBottom();
        // Returns the bubble's options area. Prompt builders add their buttons there, so the
        // choices appear inside the prompt bubble.
        return ((LinearLayout) chat_view.findViewById(R.id.options));
    }

    private void addSelectableLayout(ArrayList<JSONObject> list, LinearLayout layout_inside_button_2) {
        View linearLayout = View.inflate(context, R.layout.ai_chat_clickable_options, null);
        final FlowLayout_AttachFile fl = (FlowLayout_AttachFile) linearLayout.findViewById(R.id.selectable_options);
        for (int i = 0; i < list.size(); i++) {
            Button button = (Button) View.inflate(context, R.layout.ai_button, null);
            try {
                // An item without "name" still gets a button, labelled with the not-available
                // string.
                button.setText(list.get(i).getString("name"));
            } catch (JSONException e) {
                button.setText(getResources().getString(R.string.na));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leave_type_selected((JSONObject) view.getTag());
                }
            });

            // The whole JSON item is the tag, so the click handler reads its id and name directly
            // from it.
            button.setTag(list.get(i));
            fl.addView(button);
        }
        layout_inside_button_2.addView(linearLayout);
    }

    private void leave_type_selected(JSONObject jsonObject) {
        try {
            // Both keys are read before anything changes. If either is missing, the exception is
            // only logged, and no answer bubble appears and no form is requested.
            String id = jsonObject.getString("id");
            String name = jsonObject.getString("name");
            addSimpleView(name, true);
            form_filled_status.setPlan_id(id, name);
            // The chosen type's id selects which form to download. The flow continues from
            // download_Form's callback, not from a handleNextField call here.
            download_Form(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleRegularizationTypes(ArrayList<JSONObject> arrayList) {
        addSelectableLayout(arrayList, addSimpleView(form_filled_status.getNextField().toString(), false));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SetStatusHandler. Any other context fails here with a
        // ClassCastException.
        handler = (SetStatusHandler) context;
    }

    public void download_Form(String id) {
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        // GET for the form of the chosen type, with the id appended to the form endpoint.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.REQUEST_REGULARISATION_FORM + id, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the raw body before the isAdded check, so it is logged even when
                        // the fragment is already detached.
                        Log.i("Myapp", response.toString());
                        if (!isAdded())
                            return;
                        try {
                            if (response.getString("status").equals("error")) {
                                handler.setStatus(SetStatusHandler.STATUS.RETRY);
                                addSimpleView(response.getString("message"), false);
                            } else {
                                // handleForm only posts the next prompt with a delay, so the
                                // status is already SUCCESS when that prompt appears. A missing
                                // "data" object goes to the catch and shows the parsing message.
                                JSONObject j = response.getJSONObject("data");
                                handleForm(j);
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
        }, AIRequestRegularizeFragment.this);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_list");
    }

    private void handleForm(JSONObject jsonObject) {
        // The parsed form is kept both here and in the status object. The false argument is passed
        // as given to the form's constructor.
        request_regularisation_form = new Request_Regularisation_Form(jsonObject, false);
        form_filled_status.setForm(request_regularisation_form);
        handleNextField();
    }


    private void handleDate() {
        LinearLayout layout_inside_button = addSimpleView(form_filled_status.getNextField().toString(), false);
        View linearLayout = View.inflate(context, R.layout.ai_lay_button, null);
        Button select_date = (Button) linearLayout.findViewById(R.id.select_date);
        select_date.setText(getResources().getString(R.string.select_date));
        // A new listener is made for each date prompt, so its starting date is the time that
        // prompt was built.
        select_date.setOnClickListener(new DateClickListener());
        layout_inside_button.addView(linearLayout);
    }

    @Override
    public void cancelIt() {
        // Same effect as on completion: the overlay becomes clickable and absorbs taps, and no
        // further requests are started from here.
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void setDate(String s) {
        form_filled_status.setStart_date(s);
        addSimpleView(s, true);
        handleNextField();
    }

    private void handleTime() {
        LinearLayout layout_inside_button = addSimpleView(form_filled_status.getNextField().toString(), false);
        View linearLayout = View.inflate(context, R.layout.ai_lay_button, null);
        Button select_date = (Button) linearLayout.findViewById(R.id.select_date);
        select_date.setText(getResources().getString(R.string.select_time));
        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are zero-padded to two digits. For example, 9 and 5
                        // become "09:05", and 18 and 30 become "18:30".
                        String time_String = String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);
                        setTime(time_String);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                mTimePicker.setTitle(getResources().getString(R.string.select_time));
                mTimePicker.show();
            }
        });
        layout_inside_button.addView(linearLayout);
    }

    private void setTime(String s) {
        // The same picker serves both start and end time. The value is stored as the start time
        // only while the next field is still START_TIME, and as the end time otherwise.
        if (form_filled_status.getNextField() == AI_Form_Filled_Status.FIELDS_STATUS.START_TIME) {
            form_filled_status.setStart_time(s);
            addSimpleView(s, true);
            handleNextField();
        } else {
            form_filled_status.setEnd_time(s);
            addSimpleView(s, true);
            handleNextField();
        }
    }

    public void post_data(JSONObject jsonObject) {
        // A tap that arrives while a POST is pending is ignored.
        if (!canReq)
            return;
        canReq = false;
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.POST, APIConstants.REQUEST_REGULARISE_FORM_POST, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        if (!isAdded())
                            return;
                        // The typing indicator is replaced with SUCCESS even when the body reports
                        // an error, because the error is shown as a chat bubble instead of a retry
                        // state.
                        handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                        try {
                            if (response.getString("status").equals("error")) {
                                addErrorView(response.getString("message"));
                            } else {
                                successfullySubmitedData();
                            }
                        } catch (Exception e) {
                            addErrorView(VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                        // Re-enables submission after either outcome. An error leaves the
                        // conversation where it is, since handleNextField is not called.
                        canReq = true;
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                canReq = true;
                addErrorView(VolleyErrorMessages.getErrorMessage(error, context));
                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
            }
        }, AIRequestRegularizeFragment.this);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "posting_reqularisation_data");
    }

    private void addErrorView(String message) {
        addSimpleView(message, false);
        // Shared by the error-body, parse-failure and network-error paths of post_data. After
        // showing the message it calls clearConfirmed on the status object.
        form_filled_status.clearConfirmed();
    }

    private class DateClickListener implements View.OnClickListener {

        /**
         * Date shown when the picker opens. Initialised to the moment this listener was created,
         * and shared by reference with each DateListener.
         */
        private Time mTime = new Time();

        public DateClickListener() {
            long now = Calendar.getInstance().getTimeInMillis();
            mTime.set(now);
        }

        @Override
        public void onClick(View v) {
            DateListener callback = new DateListener(mTime);
            // Dismisses any earlier picker first, so repeated taps never stack two dialogs.
            if (mDatePickerDialog != null)
                mDatePickerDialog.dismiss();

            mDatePickerDialog = DatePickerDialog.newInstance(callback, mTime.year,
                    mTime.month, mTime.monthDay);
            // Years in the picker are limited to 2016 through 2036.
            mDatePickerDialog.setYearRange(2016, 2036);

            try {
                // The picker needs a support FragmentManager. If the host is not a
                // FragmentActivity, the error is only logged and no dialog appears.
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {
        Time startTime;

        public DateListener(Time time) {
            startTime = time;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            // Writes into the shared Time object, so reopening the picker from the same prompt
            // starts at the last date picked.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;

            // Locale.US keeps the digits ASCII whatever the device locale. normalize(true) returns
            // milliseconds, which SimpleDateFormat formats into the day-month-year pattern from
            // Constants.
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            String sel_date = sdf.format(startTime.normalize(true));
            setDate(sel_date);
        }
    }
}
