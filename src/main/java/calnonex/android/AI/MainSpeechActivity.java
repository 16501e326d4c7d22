/*
 * Runs a chat-style assistant screen. The user types a sentence or speaks one, and the text is
 * parsed by Apex.nlp into an Event whose module info decides the reply. Replies are chat bubbles
 * appended to chat_conversation. When a module is matched, the patterns JSON supplies a fragment
 * class name, and that fragment is created by reflection and placed in the conversation. The
 * speech recognizer is rebuilt in onResume and destroyed in onPause. Its callbacks drive the mic
 * view's state and fill input_text, which is sent when listening stops. Bot replies appear after a
 * 400 ms delay, with the status line showing typing and then online.
 */
package calnonex.android.AI;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.doodle.android.chips.FlowLayout_AttachFile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calnonex.nlp.core_files.Apex;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.ModuleInformation;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.model.Event;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.AI.components.CancelHandler;
import calnonex.android.AI.components.SetStatusHandler;
import calnonex.android.AI.components.SimpleCustomView;
import calnonex.android.AI.components.ai.AI_ReturnResult;
import calnonex.android.AI.components.ai.BaseAIFragment;
import calnonex.android.AI.components.ai.Patterns;
import calnonex.android.AI.components.ai.PatternsHandler;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.taphere.NumberProgressBar;

/**
 * Main Class for AI. This is where all the initialisation takes place and for starting of AI.
 */
public class MainSpeechActivity extends AbstractActBaseCustomJsonRequest implements RecognitionListener, TextToSpeech.OnInitListener, SetStatusHandler, ModuleInformationInterface {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both places must use this same value.
     */
    private final int MY_PERMISSIONS_REQUEST = 985;
    public static final String SPACE = " ";
    /**
     * Created anew in initListener on every onResume and destroyed in onPause, so it is null until
     * the first resume.
     */
    private SpeechRecognizer speech = null;
    private Intent recognizerIntent;
    private String LOG_TAG = "VoiceRecognitionAct";
    private TextToSpeech tts;
    /**
     * Mic button; whether it reports not listening decides whether a click starts recognition or
     * stops it and sends the text.
     */
    private SimpleCustomView simpleCustomView;
    private EditText input_text;
    /**
     * Last fragment added by addFragment; sendClicked calls cancelIt on it before each new typed
     * message. Null until the first fragment is shown.
     */
    private CancelHandler cancelHandler;
    private AdaptersMenuView send;
    private LinearLayout chat_conversation;
    /**
     * Loaded once in onCreate and scanned by parseMessage to turn a module id plus user text into
     * a fragment name.
     */
    private ArrayList<Patterns> patternses;
    private FloatingActionButton mBtnSend;
    private FloatingActionButton mBtnMic;
    NumberProgressBar progressBar;
    private TextView status;
    /**
     * Profile picture for the user's own bubbles, read from preferences; when empty, addChatView
     * loads no image.
     */
    String URL;
    /**
     * Shown on bot bubbles in addChatView; skipped when empty.
     */
    String URL_H;//Company Logo image url
    private ScrollView scroll_view;

    /**
     * Method for initialising the AI.
     *
     * @param savedInstanceState Saved instance state
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine initialises asynchronously, and onInit is called back later to set its
        // language.
        tts = new TextToSpeech(this, this);
        setContentView(R.layout.speek_up_ai_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressBar = (NumberProgressBar) findViewById(R.id.progress_bar);
        status = (TextView) findViewById(R.id.status);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        TextView textView = (TextView) findViewById(R.id.today_text);
        textView.setText(GetToday());

        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        // When the module cannot be initialised, a toast is shown and the activity is asked to
        // finish.
        if (!CalnonexApplication.getInstance().initialiseApex()) {
            Constants.Toast(this, getResources().getString(R.string.unable_to_initialise_module_issue));
            finish();
        }

        simpleCustomView = (SimpleCustomView) findViewById(R.id.simple);
        PatternsHandler patternsHandler = new PatternsHandler(this);
        // Pattern list kept in a field so every later message can be matched without reloading it.
        patternses = patternsHandler.getAllPatterns();
        input_text = (EditText) findViewById(R.id.input_text);
        send = (AdaptersMenuView) findViewById(R.id.send);
        chat_conversation = (LinearLayout) findViewById(R.id.chat_conversation);
        mBtnSend = (FloatingActionButton) findViewById(R.id.btn_send);
        mBtnMic = (FloatingActionButton) findViewById(R.id.btn_mic);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected with a toast, so sendClicked only ever runs with some
                // text.
                if (Constants.TextUtils_isEmpty(input_text.getText().toString())) {
                    Constants.Toast(view.getContext(), getResources().getString(R.string.input_box_cannot_empty));
                } else {
                    sendClicked();
                }
            }
        });
        simpleCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same view toggles: a tap while idle starts listening (after the permission
                // check), and a tap while active stops listening and sends whatever text was
                // recognised.
                if (simpleCustomView.isNotListening()) {
                    commonMethodToCheckPermissionAndStartListen();
                } else {
                    commonMethodToParseEvent();
                }
            }
        });
        // Greeting: the "hi" string is parsed, and allModules prepares the event's module map,
        // which addSelectableLayout later turns into one button per entry.
        final Event e = parseEvent(getResources().getString(R.string.hi));
        allModules(e);
        setStatus(STATUS.TYPING);
        // Status is set to typing first, and the greeting bubble appears 400 ms later, matching
        // the delay used for every other bot reply.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The format string takes two arguments: the stored login name and the time-of-day
                // greeting from getExclamation. The bubble type 2 selects the extended bubble
                // drawable.
                LinearLayout layout = addChatView(String.format(getResources().getString(R.string.hello_user_i_am_qanbot), CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME), getExclamation()), false, 2);
                addSelectableLayout(e, layout);
                scrollBottom();
                setStatus(STATUS.SUCCESS);
            }
        }, 400L);
    }

    /**
     * Get the today
     *
     * @return String
     */
    public String GetToday() {
        // Formats the current time with the Constants.HH_MM_A pattern in the device's default
        // locale and time zone, prefixed by the "today" string and a space.
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.HH_MM_A, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        return getResources().getString(R.string.today) + " " + dateFormat.format(d);
    }

    /**
     * Chooses a greeting from the hour of day: 0 to 11 gives morning, 12 to 15 afternoon, 16 to 23
     * evening. For example, 15:59 has hour 15 and gives afternoon, while 16:00 gives evening. Each
     * result ends with a space.
     */
    private String getExclamation() {
        Calendar c = Calendar.getInstance();
        int time = c.get(Calendar.HOUR_OF_DAY);
        if (time >= 0 && time < 12) {
            return getResources().getString(R.string.good_morning) + " ";
        } else if (time >= 12 && time < 16) {
            return getResources().getString(R.string.good_afternoon) + " ";
        } else if (time >= 16 && time < 24) {
            return getResources().getString(R.string.good_evening) + " ";
        } else {
            return SPACE;
        }
    }

    /**
     * Order matters. The previous fragment is cancelled first, then the text is echoed as a user
     * bubble, then it is parsed. The input is cleared last, because clearing it earlier would make
     * the echo and the parse read an empty string.
     */
    private void sendClicked() {
        if (cancelHandler != null) {
            cancelHandler.cancelIt();
        }
        addSimpleView(input_text.getText().toString(), true);
        parseEventForFillingForms(input_text.getText().toString());
        input_text.setText("");
    }

    /**
     * Method to add recognize listener to recognize speech input.
     */
    void initListener() {
        // A fresh recognizer is needed on each resume because onPause destroys the previous one.
        speech = SpeechRecognizer.createSpeechRecognizer(this);
        speech.setRecognitionListener(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        // Partial results let onPartialResults copy the text into input_text while the user
        // speaks; commonMethodToParseEvent later sends that text.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
        // Up to three alternatives may be returned, but onPartialResults only ever reads the
        // first.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
    }

    @Override
    public void trackerCode() {
        // Screen name and custom dimension cd1 both carry the company name; the client id joins
        // company name and user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: Calnonex AI");
        mTracker.setScreenName(getCompanyName() + " Screen: Calnonex AI");
        String companyId = getCompanyName();
        mTracker.set("&cd1", companyId);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Calnonex AI", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_assistant, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the info item opens AssistantInformation with a slide
        // animation; both cases still pass through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.open_assistant_info) {
            startActivity(new Intent(this, AssistantInformation.class));
            overridePendingTransition(R.anim.slide_left, R.anim.stay);
        }
        return super.onOptionsItemSelected(item);
    }

    private void commonMethodToCheckPermissionAndStartListen() {
        // Runtime permission checks only exist from Android M; on older versions the permission is
        // granted at install, so listening starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            commonMethodToStartListen();
        }
    }

    /**
     * Requires speech to be non-null, meaning onResume has run. Typing controls are disabled and
     * the buttons hidden while listening, so only the recognizer writes to input_text.
     */
    private void commonMethodToStartListen() {
        speech.startListening(recognizerIntent);
        input_text.setEnabled(false);
        send.setEnabled(false);
        mBtnSend.hide();
        mBtnMic.hide();
    }

    private void commonMethodToParseEvent() {
        // Recognition is stopped and cancelled before the controls are restored. Any text left in
        // input_text by partial results is then sent as if typed.
        speech.stopListening();
        speech.cancel();
        simpleCustomView.setState(SimpleCustomView.STATE.NOT_LISTENING);
        input_text.setEnabled(true);
        send.setEnabled(true);
        mBtnSend.show();
        mBtnMic.show();
        if (!Constants.TextUtils_isEmpty(input_text.getText().toString())) {
            sendClicked();
        }
    }

    /**
     * Passes language "en" and this activity, which implements ModuleInformationInterface, to the
     * parser, and prints the elapsed milliseconds.
     */
    Event parseEvent(String val) {
        long startTime = System.currentTimeMillis();
        Log.i("Myapp", "Parsing " + val);
        Event event = Apex.nlp("en", val, this);
        Log.i("Myapp", event.toString());
        System.out.println("Takes " + (System.currentTimeMillis() - startTime) + " millis\n");
        return event;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the recognizer and its intent each time the screen returns to the foreground.
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the recognizer while paused; onResume builds a new one through initListener.
        if (speech != null) {
            speech.destroy();
            Log.i(LOG_TAG, "destroy");
        }
    }

    @Override
    public void onDestroy() {
        // The speech engine is stopped and shut down before the superclass teardown.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    private void speakOut(String text) {
        // The four-argument speak overload exists from Lollipop; older versions use the
        // three-argument form. QUEUE_FLUSH drops any utterance still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.i(LOG_TAG, "onReadyForSpeech");
        // The recognizer is ready but no speech has been heard yet, so the mic shows its
        // initialising state.
        simpleCustomView.setState(SimpleCustomView.STATE.INITIALISING);
    }

    @Override
    public void onBeginningOfSpeech() {
        simpleCustomView.setState(SimpleCustomView.STATE.LISTENING);
        Log.i(LOG_TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The float level is truncated to an int for the mic view's progress; for example, 7.8
        // becomes 7.
        simpleCustomView.setProgress((int) rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.i(LOG_TAG, "onBufferReceived: " + buffer);
    }

    @Override
    public void onEndOfSpeech() {
        Log.i(LOG_TAG, "onEndOfSpeech");
        // The end of speech triggers sending immediately; onResults only logs, so the last partial
        // result in input_text is what gets sent.
        this.commonMethodToParseEvent();
    }

    @Override
    public void onError(int errorCode) {
        // For ERROR_CLIENT no toast is shown, and input text and mic state stay as they are. Every
        // other code clears the input and resets the mic. The controls are re-enabled in all
        // cases.
        if (errorCode != SpeechRecognizer.ERROR_CLIENT) {
            String errorMessage = getErrorText(errorCode, this);
            Log.d(LOG_TAG, "FAILED " + errorMessage);
            Constants.Toast(this, errorMessage);
            input_text.setText("");
            simpleCustomView.setState(SimpleCustomView.STATE.NOT_LISTENING);
        }
        input_text.setEnabled(true);

        send.setEnabled(true);
        mBtnSend.show();
        mBtnMic.show();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Log.i(LOG_TAG, "onEvent");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Takes the first, best-ranked guess and overwrites input_text on every partial update.
        ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        input_text.setText(matches.get(0));
        Log.i(LOG_TAG, "onPartialResults");
    }

    @Override
    public void onResults(Bundle results) {
        Log.i(LOG_TAG, "onResults");
    }

    /**
     * Any exception from parsing or logging leads to addComplexView(null), which answers with the
     * plain "still learning" message.
     */
    private void parseEventForFillingForms(String text) {
        try {
            Event e = parseEvent(text);
            printModuleInformation(text, e);
            addComplexView(e);
        } catch (Exception exception) {
            addComplexView(null);
        }
    }

    private void printModuleInformation(String str, Event e) {
        // Logs a summary of the modules the parser found for this input.
        Log.i("Myapp", ModuleInfo.getModulesInfo(e.getModuleInfo().getModules()));

        // The analytics event is sent only below Android S. Its action joins the raw input and the
        // module summary with " --> ".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getResources().getString(R.string.action))
                    .setAction(str + " --> " + ModuleInfo.getModulesInfo(e.getModuleInfo().getModules()))
                    .build());
        }
    }

    private void addFormsView(Event e, AI_ReturnResult result) {
        // Creates the fragment for the result, or shows the error bubble when the result is null.
        addFragment(result, e);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Listening starts only once the microphone permission has been granted;
                    // otherwise a toast reports the denial.
                    commonMethodToStartListen();
                } else {
                    Constants.Toast(MainSpeechActivity.this, getResources().getString(R.string.microphone_permission_denied));
                }
            }
        }
    }

    /**
     * Maps each known SpeechRecognizer error code to a string resource; any other code gets the
     * generic "did not understand, try again" message.
     */
    public static String getErrorText(int errorCode, Context context) {
        String message;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = context.getResources().getString(R.string.audio_recording_error);
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = context.getResources().getString(R.string.claint_side_error);
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = context.getResources().getString(R.string.insufficient_permissions);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = context.getResources().getString(R.string.network_error);
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = context.getResources().getString(R.string.network_timeout);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = context.getResources().getString(R.string.no_match);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = context.getResources().getString(R.string.recognition_service_busy);
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = context.getResources().getString(R.string.error_from_server);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = context.getResources().getString(R.string.no_speech_input);
                break;
            default:
                message = context.getResources().getString(R.string.did_not_understand_try_again);
                break;
        }
        return message;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int whichRequest) {

    }

    private AI_ReturnResult handleResult(String id, String val) {
        return parseMessage(id, val);
    }

    /**
     * Finds the Patterns entry whose pattern equals the module id, then scans its sub-objects in
     * order. Each sub-object has a "pattern" array of substrings, and the first substring
     * contained in val wins. For example, with id matching and val "apply leave tomorrow", a
     * pattern array ["leave"] matches. Matching is case-sensitive. Returns null when no entry or
     * substring matches. A JSONException skips the rest of that sub-object.
     */
    private AI_ReturnResult parseMessage(String id, String val) {
        for (int i = 0; i < patternses.size(); i++) {
            String s = patternses.get(i).getPattern();
            if (id.equals(s)) {
                JSONArray o = patternses.get(i).getSubJSON();
                for (int j = 0; j < o.length(); j++) {
                    try {
                        JSONObject object = o.getJSONObject(j);
                        JSONArray jsonArray = object.getJSONArray("pattern");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            if (val.contains(jsonArray.getString(k))) {
                                // Default name used when the matched sub-object has no "fragment"
                                // key.
                                String fragment = "request_leave.AIRequestLeaveFragment";
                                try {
                                    fragment = object.getString("fragment");
                                } catch (JSONException ignore) {
                                }
                                return new AI_ReturnResult(fragment);
                            }
                        }
                    } catch (JSONException ignore) {
                    }
                }
            }
        }
        return null;
    }

    public void addFragment(AI_ReturnResult result, Event e) {
        String error_Message = getResources().getString(R.string.not_recognise_retry);
        // With no match, an error bubble is shown instead of a form.
        if (result == null) {
            addSimpleView(error_Message, false);
            return;
        }
        try {
            // The class name is built by prefixing the package. For example,
            // "request_leave.AIRequestLeaveFragment" becomes
            // "calnonex.android.request_leave.AIRequestLeaveFragment".
            Class c = Class.forName("calnonex.android." + result.getFragment_name());
            // The class's first declared constructor is handed to its static
            // newInstance(Constructor, AI_ReturnResult, Event), which returns the fragment; the
            // Method invoke receives null because the method is static.
            Constructor[] constructors = c.getDeclaredConstructors();
            Constructor constructor = constructors[0];
            Method m = c.getMethod("newInstance", Constructor.class, AI_ReturnResult.class, Event.class);
            BaseAIFragment fragment = (BaseAIFragment) m.invoke(null, constructor, result, e);
            // Kept so that the next typed message can call cancelIt on this fragment.
            cancelHandler = fragment;
            // Random id for the container that hosts the fragment
            int fragmentId = (new Random()).nextInt(900000) + 100000;
            FrameLayout optionLayout = new FrameLayout(this);
            optionLayout.setId(fragmentId);
            // The container is added to the conversation before the commit, so the fragment has
            // somewhere to attach.
            chat_conversation.addView(optionLayout);
            getSupportFragmentManager().beginTransaction().add(optionLayout.getId(), fragment)
                    .commit();
        } catch (NoSuchMethodException e1) {
            addSimpleView(error_Message, false);
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            addSimpleView(error_Message, false);
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            addSimpleView(error_Message, false);
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            addSimpleView(error_Message, false);
            e1.printStackTrace();
        }
    }

    /**
     * Returns the first constructor that takes exactly one parameter whose simple type name is
     * "String", or null if none does.
     */
    private Constructor<?> getStringTypeConstructor(Constructor[] constructors) {
        for (int i = 0; i < constructors.length; i++) {
            //get the required parameter type for this constructor
            Class[] parameterTypes = constructors[i].getParameterTypes();
            //see number of parameters expected
            final int PARAM_TOTAL = 1;
            if (parameterTypes.length == PARAM_TOTAL) {
                //only 1 parameter, now isolate first parameter type
                for (int i2 = 0; i2 < parameterTypes.length; i2++) {
                    if (parameterTypes[i2].getSimpleName().equals("String")) {
                        return constructors[i];
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onInit(int status) {
        // Sets US English once the engine is ready; missing or unsupported language data is only
        // logged.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", getResources().getString(R.string.language_not_supported));
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    public void setStatus(STATUS status) {
        // TYPING shows the typing text; any other status shows online.
        if (status == STATUS.TYPING) {
            this.status.setText(getResources().getString(R.string.typing___));
        } else {
            this.status.setText(getResources().getString(R.string.online));
        }
    }

    @Override
    public void scrollBottom() {
        // The delay lets a newly added bubble be laid out, so the height of the scroll view's
        // single child includes it when scrolling to the bottom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_view.smoothScrollTo(0, scroll_view.getChildAt(0).getHeight());
            }
        }, 400L);
    }

    @Override
    public void setTaskCompleted() {
        // Adds a follow-up bot question after a fragment reports that its task is done.
        addSimpleView(getResources().getString(R.string.is_there_anything_help), false);
    }

    @Override
    public void showProgressBar(boolean visible) {
        // The bar is reset to zero whenever it is shown, so a new task starts empty.
        progressBar.setVisibility((visible) ? View.VISIBLE : View.GONE);
        if (visible) {
            progressBar.setProgress(0);
        }
    }

    @Override
    public void setProgressForBar(final int progress) {
        // View.post runs the update on the UI thread, so this method can be called from a
        // background thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * User bubbles appear and scroll at once. Bot bubbles show the typing status and appear 400 ms
     * later. Type 1 selects the normal bubble drawable.
     */
    private void addSimpleView(final String text, final boolean me) {
        if (me) {
            addChatView(text, me, 1);
            scrollBottom();
        } else {
            setStatus(STATUS.TYPING);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addChatView(text, me, 1);
                    scrollBottom();
                    setStatus(STATUS.SUCCESS);
                }
            }, 400L);
        }
    }

    private void addComplexView(final Event e) {
        // Four outcomes. A detected module with several results shows selectable buttons; a
        // detected module with one result opens the form for module 0. An event with no detected
        // module gets a "still learning" message plus buttons for all modules. A null event gets
        // only the plain "still learning" message.
        if (e != null && e.getModuleInfo().isModuleDetected()) {
            e.getModuleInfo().clearModuleInformation();
            if (e.getModuleInfo().hasMultipleResults()) {
                setStatus(STATUS.TYPING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout layout = addChatView(getResources().getString(R.string.multiple_modules_detected), false, 2);
                        addSelectableLayout(e, layout);
                        scrollBottom();
                        setStatus(STATUS.SUCCESS);
                    }
                }, 400L);
            } else {
                addModuleView(e.getModuleInfo().getModuleFor(0), e);
            }
        } else {
            if (e == null) {
                addSimpleView(getResources().getString(R.string.still_learning_to_speak), false);
            } else {
                // Fills the module map with the available modules so the buttons below offer a
                // choice even though nothing was detected.
                allModules(e);
                setStatus(STATUS.TYPING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final LinearLayout layout = addChatView(getResources().getString(R.string.still_learning_to_speak_select_following_option), false, 2);
                        addSelectableLayout(e, layout);
                        scrollBottom();
                        setStatus(STATUS.SUCCESS);
                    }
                }, 400L);
            }
        }
    }

    /**
     * The me flag picks the outgoing or incoming layout and drawable. Type 1 uses the normal
     * bubble and any other value the extended one. Bot bubbles are tinted PaleGrey. The bubble is
     * appended to the conversation, and its options LinearLayout is returned so buttons can be
     * added under it.
     */
    private LinearLayout addChatView(String text, boolean me, int type) {
        View chat = View.inflate(this, ((me) ? R.layout.chat_adapter_me : R.layout.chat_adapter_he), null);
        FrameLayout background = (FrameLayout) chat.findViewById(R.id.background);
        if (me) {
            background.setBackground(getResources().getDrawable((type == 1) ? R.drawable.chat_outgoing_normal : R.drawable.chat_outgoing_normal_ext));
        } else {
            background.setBackground(getResources().getDrawable((type == 1) ? R.drawable.chat_incoming_normal : R.drawable.chat_incoming_normal_ext));
            background.getBackground().setColorFilter(getResources().getColor(R.color.PaleGrey), PorterDuff.Mode.SRC_ATOP);
        }

        if (me) {
            if (!Constants.TextUtils_isEmpty(URL)) {
                // Picasso loads the avatar asynchronously into the bubble's profile image.
                Picasso.with(this).load(URL).into((ImageView) chat.findViewById(R.id.profile_image));
            }
        } else {
            if (!Constants.TextUtils_isEmpty(URL_H)) {
                Picasso.with(this).load(URL_H).into((ImageView) chat.findViewById(R.id.profile_image));
            }

        }
        ((TextView) chat.findViewById(R.id.text)).setText(text);
        try {
            // Milliseconds are divided by 1000 because timeStampToDate is given seconds; for
            // example, 5,500 ms becomes 5. A formatting failure only prints a stack trace, so the
            // bubble is still added.
            long currentTimestamp = Calendar.getInstance().getTimeInMillis() / 1000;
            ((TextView) chat.findViewById(R.id.time_tag)).setText(Constants.timeStampToDate(currentTimestamp, Constants.HH_MM_A));
        } catch (Exception e) {
            e.printStackTrace();
        }
        chat_conversation.addView(chat);
        return ((LinearLayout) chat.findViewById(R.id.options));
    }

    @Override
    public ModuleInformation getModuleInformation() {
        // Returns the module information held by the application object, shared by every caller.
        return CalnonexApplication.getInstance().getModuleInformation();
    }

    private void addSelectableLayout(final Event e, LinearLayout ll) {
        // Each entry in the event's module map becomes one button, labelled with its module type.
        HashMap<Integer, ModuleInfo.Module> hashMap = e.getModuleInfo().getModules();
        View selectable_options = View.inflate(this, R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile attachedFiles = (FlowLayout_AttachFile) selectable_options.findViewById(R.id.selectable_options);
        for (int myKey : hashMap.keySet()) {
            Button button = (Button) View.inflate(this, R.layout.ai_button, null);
            button.setText(ModuleInfo.getModule(hashMap.get(myKey).getTypeID()).toString());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((View) (v.getParent().getParent().getParent())).findViewById(R.id.disable_handler).setVisibility(View.VISIBLE);
                    // The choice is echoed as a user message, and the chosen module's form is then
                    // opened; the module is read back from the button's tag.
                    addSimpleView(ModuleInfo.getModule(((ModuleInfo.Module) v.getTag()).getTypeID()).toString(), true);
                    addModuleView((ModuleInfo.Module) v.getTag(), e);
                }
            });
            // The tag carries the module, so the shared listener can tell which button was
            // pressed.
            button.setTag(hashMap.get(myKey));
            attachedFiles.addView(button);
        }
        ll.addView(selectable_options);
    }

    private void addModuleView(final ModuleInfo.Module module, final Event e) {
        // The module id selects the pattern group, and the event title is the text searched for
        // substrings.
        addFormsView(e, handleResult(module.get_id(), e.title()));
    }

    private void allModules(Event e) {
        // The event's module map is generated and its module information then cleared, in this
        // order, before addSelectableLayout reads the map.
        e.getModuleInfo().generateAllModulesDetected();
        e.getModuleInfo().clearModuleInformation();
    }

    private void checkPermission() {
        // Listening starts at once when the permission is already held. Otherwise it is requested,
        // and onRequestPermissionsResult starts listening if it is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                requestPermissions();
            } else {
                requestPermissions();
            }
        } else {
            commonMethodToStartListen();
        }
    }

    private void requestPermissions() {
        // Asks only for RECORD_AUDIO, under MY_PERMISSIONS_REQUEST.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                MY_PERMISSIONS_REQUEST);
    }

    /**
     * Inflates a time tag layout, sets it to the current time in seconds formatted with HH_MM_A,
     * and appends it to the given layout.
     */
    private void addTimeTag(final LinearLayout time_tag) {
        View timestamp = View.inflate(time_tag.getContext(), R.layout.qan_bot_time_tag, null);
        long currentTimestamp = Calendar.getInstance().getTimeInMillis() / 1000;
        ((TextView) timestamp.findViewById(R.id.time_tag)).setText(Constants.timeStampToDate(currentTimestamp, Constants.HH_MM_A));
        time_tag.addView(timestamp);
    }

}
