/*
 * Runs a chat-style compensation flow inside the AI screen. After a 200 ms delay it appends an
 * assistant bubble holding the payslip prompt and a CompensationInformation options view, whose
 * answers come back through doneSelected. post_data sends a JSON body to the provisions endpoint
 * and reports typing and success states to the host activity. The host activity, bound in onAttach
 * as a SetStatusHandler, is used by nearly every step, so onAttach must run before any bubble is
 * added or request sent. onCreate reads its arguments, so instances must come from newInstance.
 * Error replies and a cancel both lock the overlay and end the task.
 */
package calnonex.android.request_compensation;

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
import com.google.android.gms.analytics.HitBuilders;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.Module_Types;
import com.calnonex.nlp.core_files.model.Event;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import calnonex.android.AI.components.CancelHandler;
import calnonex.android.AI.components.SetStatusHandler;
import calnonex.android.AI.components.ai.AI_ReturnResult;
import calnonex.android.AI.components.ai.BaseAIFragment;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_provision.Class_Allot_Provision;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class AICompensationFragment extends BaseAIFragment implements CancelHandler, CompensationDetailDoneHandler
{
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must stay in sync.
     */
    public static final String ARG_AI = "arg_ai";
    public static final String ARG_EV = "arg_ev";
    /**
     * Compensation module of the current event, looked up in onCreateView.
     */
    ModuleInfo.Module module ;
    /**
     * Provision types searched by setNameAndIcon; the first entry whose id matches wins.
     */
    ArrayList<Class_Allot_Provision> obj = new ArrayList<>();
    /**
     * Image URLs read from preferences in onCreate: the user's profile picture for "me" bubbles
     * and the company logo for assistant bubbles.
     */
    String URL,URL_H ;
    Context context ;
    Event event ;
    /**
     * Host activity cast in onAttach; it receives status changes, scroll requests and task
     * completion.
     */
    public SetStatusHandler handler;
    /**
     * Chat container that every bubble from addSimpleView is appended to.
     */
    LinearLayout layout_2;
    boolean canReq = true ;
    AI_ReturnResult res_ai ;
    /**
     * Overlay view that gets an empty click listener once the flow ends.
     */
    private View notClickableMaker ;
    
    
    /**
     * Fragments need a public no-argument constructor, both for system re-creation and for the
     * reflective call in newInstance.
     */
    public AICompensationFragment()
    {
        Log.i("Myapp","Default Const called");
    }
    
    /**
     * Builds the fragment through the given no-argument constructor and stores the AI result and
     * event as serializable arguments, so onCreate can restore them.
     */
    public static BaseAIFragment newInstance(Constructor constructor,AI_ReturnResult result ,Event event) throws IllegalAccessException, InvocationTargetException, java.lang.InstantiationException
    {
        BaseAIFragment fragment = (BaseAIFragment) constructor.newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AI, result);
        args.putSerializable(ARG_EV, event);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // getArguments() returns null if the fragment was not built through newInstance, so these
        // reads assume that path.
        res_ai = (AI_ReturnResult) getArguments().getSerializable(ARG_AI);
        event = (Event) getArguments().getSerializable(ARG_EV);
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState )
    {
        View v = inflater.inflate(R.layout.ai_chat_view_layout, container, false );
        context = getContext();
        layout_2 = (LinearLayout) v.findViewById(R.id.container);
        notClickableMaker =  v.findViewById(R.id.notclickmaker);
        // Needs the event restored in onCreate; its module info picks the compensation module by
        // its id.
        module = event.getModuleInfo().getModuleForModuleID(Module_Types.COMPENSATION.getModuleId());
        //add layout
        Handler handler = new Handler();
        // The local Handler declared just above shadows the field handler inside this method, so
        // it only schedules the runnable.
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // getResources() throws once the fragment is detached, so the delayed work is
                // dropped if the user has already left.
                if (!isAdded())
                    return;
                addCompensationLayout(getResources().getString(R.string.wish_to_download_payslip),true);
            }
        };
        // A 200 ms delay before the first bubble is added.
        handler.postDelayed(r, 200);
        
        setHasOptionsMenu(false);
        return v ;
    }
    
    
    /**
     * Appends an assistant bubble and hosts a CompensationInformation in its options area. The
     * bubble's text view is passed in so that, with isLast true, the options view can rewrite the
     * prompt and show its Edit and OK buttons.
     */
    private void addCompensationLayout(String download, boolean isLast) {
        LinearLayout layout = addSimpleView(download,false);
        TextView tv = (TextView) layout.findViewById(R.id.text);
        CompensationInformation leaveDetails = new CompensationInformation(getContext(), this,isLast,tv);
        layout.addView(leaveDetails);
    }
    private void submitData()
    {
        // Setting a click listener makes the overlay clickable, so it consumes taps that reach it;
        // the listener body is intentionally empty.
        notClickableMaker.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            
            }
        });
        // Tells the host the task is finished, right after the error bubble.
        handler.setTaskCompleted();
    }
    
    @Override
    public void trackerCode()
    {
        Log.i("Analytics",  getCompanyName() + " Screen: AI based Leave Detail");
        mTracker.setScreenName(getCompanyName() + " Screen: AI based Leave Detail");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "AI based Leave Detail", null);
        
    }
    
    
    /**
     * Inflates a "me" or assistant bubble, sets its avatar, text and time, appends it to layout_2
     * and returns its options container rather than the bubble root, so callers can add controls
     * under the text.
     */
    private LinearLayout addSimpleView(String text, boolean isYou) {
        View layout = View.inflate(context, isYou ? R.layout.chat_adapter_me : R.layout.chat_adapter_he, null);
        TextView textView = ((TextView) layout.findViewById(R.id.text));
        if (isYou) {
            // Avatars load only when a URL was saved; otherwise the layout's default image stays.
            if (!Constants.TextUtils_isEmpty(URL)) {
                ImageView imgView = (ImageView) layout.findViewById(R.id.profile_image);
                Picasso.with(getContext()).load(URL).into(imgView);
        
            }
        }
        else
        {
            if(!Constants.TextUtils_isEmpty(URL_H))
            {
                ImageView imgView = (ImageView) layout.findViewById(R.id.profile_image);
                Picasso.with(getContext()).load(URL_H).into(imgView);
            }
            // Assistant bubbles are tinted PaleGrey; SRC_ATOP keeps the drawable's shape and
            // replaces its colour.
            FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.background);
            Drawable drawable = frameLayout.getBackground();
            drawable.setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);
        }
        textView.setText(text);
        
        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.options);
        TextView tv = ((TextView) layout.findViewById(R.id.time_tag));
        try {
            // The timestamp helper takes seconds, so milliseconds are divided by 1000, e.g. 5250
            // ms becomes 5 s. A formatting failure only leaves the time tag blank.
            tv.setText(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.HH_MM_A));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bubble is added before scrollBottom, so the scroll reaches the new bubble.
        layout_2.addView(layout);
        handler.scrollBottom();
        return ll;
    }
    
    
    /**
     * Sets the button label from the first provision whose id equals id and returns it, or returns
     * null and leaves the button unchanged when none matches.
     */
    private Class_Allot_Provision setNameAndIcon(String id, Button button) {
        Class_Allot_Provision leaveType = null;
        for (Class_Allot_Provision lType : obj) {
            if (lType.getProvision_type_id().equals(id)) {
                button.setText(lType.getProvision_name());
                leaveType = lType;
                break;
            }
        }
        return leaveType;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement SetStatusHandler.
        handler = (SetStatusHandler) context;
    }
    
    
    @Override
    public void cancelIt() {
        // Only locks the overlay; unlike submitData and complete, it does not report the task as
        // completed.
        notClickableMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
            }
        });
    }
    
    
    public void post_data(JSONObject jsonObject)
    {
        // canReq allows one request at a time; a call while one is pending is dropped silently.
        // Both callbacks reset it while the fragment is attached.
        if(!canReq)
            return ;
        // The flag is lowered before the request is built, so a second call during this request is
        // dropped.
        canReq = false ;
        // The host shows a typing state until either callback switches it to success.
        handler.setStatus(SetStatusHandler.STATUS.TYPING);
        
        // POSTs the body to the provisions endpoint; the retry policy below sets a 20 000 ms
        // timeout with zero retries, so one failure goes straight to the error listener.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.POST,
                APIConstants.REQUEST_PROVISIONS, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        if (!isAdded())
                            return;
                        handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                        try {
                            // Only an explicit "error" status adds a bubble with the server's
                            // message; any other status adds nothing.
                            if (response.getString("status").equals("error")) {
                                addErrorView(response.getString("message"));
                            }
                        
                        } catch (Exception e) {
                            // A missing "status" or "message" key throws here and is shown as the
                            // parse error text.
                            addErrorView(VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,context));
                        }
                        canReq = true ;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                canReq = true ;
                handler.setStatus(SetStatusHandler.STATUS.SUCCESS);
                addErrorView(VolleyErrorMessages.getErrorMessage(error,context));
            }
        },this);
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag groups this request in the application's queue.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "posting_provisions");
        
    }
    
    /**
     * Shows the message as an assistant bubble, then locks the overlay and completes the task
     * through submitData.
     */
    private void addErrorView(String message) {
        addSimpleView(message, false);
        submitData();
    }
    
    @Override
    public void doneSelected(boolean confirmed)
    {
        // A confirmation only echoes "yes" as the user's bubble; the flow stays open.
        if (confirmed) {
            addSimpleView(getResources().getString(R.string.yes), true);
        }
        else
        {
            addSimpleView(getResources().getString(R.string.cancel), true);
            // A cancel echoes the user's reply first, then ends the flow.
            complete();
        }
    }
    
    private void complete()
    {
        // Locks the overlay at once; the completion signal follows after the delay below.
        notClickableMaker.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            
            }
        });
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // Qualified with the outer class because the local Handler in this method shadows
                // the field.
                AICompensationFragment.this.handler.setTaskCompleted();
            }
        };
        // 400 ms delay before the host is told the task is done.
        handler.postDelayed(r, 400);
    }
    
}
