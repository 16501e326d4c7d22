/*
 * Lists the logged-in user's scheduled form dates as radio buttons, loads the questions for the
 * chosen date and sends the answers back with a PUT. getData fills two index-aligned lists: list
 * holds the display dates and ids holds each form id joined to its raw schedule timestamp.
 * notifyDataChanged turns these into radio buttons, and a checked button leads through
 * onCheckedChanged to getAnswersData and handleForm, which builds the question layouts. The save
 * chip gathers answers through setUpSendingData and calls putAnswersData. lastApi and
 * selectedItemPosition record which call and which date were last requested, so retryLoadData can
 * repeat that call; attach clicks open a file picker whose result is copied into app storage.
 */
package calnonex.android.performance.updates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.performance.OnAttachViewClickListener;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as the retry handler for both loading layouts, the question child handler, the date
 * radio-group listener and the attachment click listener.
 */
public class Updates_Fragment extends AbstractFragment implements LoadingInterface.RetryLoadData,
        PerformanceQuestionLayout.QuestionChildHandler, RadioGroup.OnCheckedChangeListener, OnAttachViewClickListener {

    View rootView;
    private LinearLayout questions_layout;
    Context context;
    CustomJsonRequest request;
    /**
     * Layouts for questions that have a parent; they are held off-screen and only attached under a
     * parent's sub-question container by showQuestionViews.
     */
    ArrayList<PerformanceQuestionLayout> childQuestions;
    /**
     * Top-level question layouts, added straight into questions_layout; both lists are rebuilt on
     * every handleForm call.
     */
    ArrayList<PerformanceQuestionLayout> parentQuestions;
    private Request_Updates_Form request_updates_form;
    RadioGroup mList;
    /**
     * Display dates, index-aligned with ids and with the radio buttons in mList.
     */
    ArrayList<String> list = new ArrayList<String>();
    LinearLayout error_message_lay;
    Chip save;
    LoadingLayoutHandler mLayLoading;
    HorizontalScrollView date_lay;
    LoadingLayoutHandler mChildLayoutLoading;

    /**
     * Each entry is form_id + "/" + schedule_date and is used as the URL suffix for the answers
     * GET and PUT.
     */
    ArrayList<String> ids = new ArrayList<String>();
    /**
     * Kept as a field so a retried PUT resends the same body.
     */
    JSONObject objectForPut;

    /**
     * Call to repeat on retry: 0 = getData, 1 = getAnswersData, 2 = putAnswersData.
     */
    int lastApi = 0;
    /**
     * Index into list and ids of the checked radio button.
     */
    int selectedItemPosition = 0;

    @Override
    public void trackerCode() {
        // Sends a screen view tagged with the company name as custom dimension 1 and a client id
        // of company plus "-" plus user email; the second analytics call needs an attached
        // activity.
        Log.i("Analytics", getCompanyName() + " Screen: Updates Fragment Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Updates Fragment Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Updates Fragment Page", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_updates, container, false);

        if (getContext().getResources().getConfiguration().getLayoutDirection() == 1) // mirror the view for RTL layouts
            rootView.setRotationY(180);
        initView(rootView);
        return rootView;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getConstId() {
        return 0;
    }


    /**
     * Does nothing; data is reloaded only through getData and retryLoadData.
     */
    @Override
    public void clearAndReloadData() {

    }

    /**
     * Binds the views and registers this fragment as listener before getData runs, so checking the
     * first radio button in notifyDataChanged already reaches onCheckedChanged.
     */
    public void initView(View view) {

        mList = view.findViewById(R.id.list);
        mList.setOnCheckedChangeListener(this);
        mLayLoading = view.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        mChildLayoutLoading = view.findViewById(R.id.lay_loading_child);
        mChildLayoutLoading.setReloadHandler(this);

        error_message_lay = view.findViewById(R.id.error_message_lay);

        questions_layout = rootView.findViewById(R.id.questions_layout);
        save = view.findViewById(R.id.save);
        date_lay = rootView.findViewById(R.id.date_lay);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null means a required answer is missing; setUpSendingData has already shown a
                // toast, so nothing is sent.
                ArrayList<Class_KEY_Value> data = setUpSendingData();
                if (data != null) {
                    // A new object on each click; JSONObject.put replaces earlier values, so if
                    // two entries share key "q1", the later entry's value is the one sent.
                    objectForPut = new JSONObject();
                    for (int i = 0; data.size() > i; i++) {
                        try {
                            objectForPut.put(data.get(i).getKey(), data.get(i).getVal());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Set before the request so a failed PUT is retried as a PUT and not as a
                    // reload.
                    lastApi = 2;
                    putAnswersData(ids.get(selectedItemPosition), objectForPut);
                }
                Log.i("Myapp", "Data to send " + data);
            }
        });

        getData();
        setHasOptionsMenu(true);
    }

    public void getData() {
        // Uses the main loading layout, which covers the whole screen until the schedule list
        // arrives.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.SCHEDULE_TEMPLATE_URL + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // Any missing key in the response throws JSONException and drops to the RETRY
                    // state below.
                    if (response.getString("status").equals("success")) {
                        JSONArray answers = response.getJSONArray("data");
                        // Both lists are cleared first so a reload does not append duplicates.
                        list.clear();
                        ids.clear();
                        for (int i = 0; i < answers.length(); i++) {
                            JSONObject jsonObject = answers.getJSONObject(i);
                            list.add(Constants.timeStampToDate(jsonObject.getLong("schedule_date"), Constants.DD_MM_YYYY));
                            // Example: form_id "abc" and schedule_date 123 give "abc/123".
                            ids.add(jsonObject.getString("form_id") + "/" + jsonObject.getLong("schedule_date"));
                        }
                        if (answers.length() > 0) {
                            date_lay.setVisibility(View.VISIBLE);
                            error_message_lay.setVisibility(View.GONE);
                            notifyDataChanged();
                            // Only entries longer than 12 characters fetch a form; "abc/123" has 7
                            // characters, so it would show the no-questions message instead.
                            if (ids.get(0).length() > 12) {
                                lastApi = 1;
                                getAnswersData(ids.get(0));
                            } else {
                                noQuestionsAvailable();
                            }
                        } else {
                            // An empty data array hides the date strip and shows the error message
                            // layout.
                            date_lay.setVisibility(View.GONE);
                            error_message_lay.setVisibility(View.VISIBLE);
                        }
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    } else {
                        // A non-success status still ends in SUCCESS and shows the server message,
                        // so no retry button appears.
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures switch to RETRY; the retry goes through retryLoadData, which
                // picks the call from lastApi.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Rebuilds the date strip; every button except the last gets a dashed suffix that separates it
     * from the next date.
     */
    private void notifyDataChanged() {
        mList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            if (i == list.size() - 1) {
                radioButton.setText(list.get(i));
            } else {
                radioButton.setText(list.get(i) + "   -- -- --   ");
            }
            mList.addView(radioButton);
            // Checked after addView so the group tracks it and fires onCheckedChanged for index 0.
            if (i == 0) {
                radioButton.setChecked(true);
            }
        }
    }

    public void getAnswersData(String formId) {
        // Uses the child loading layout so the date strip stays usable while a form loads;
        // handleForm sets SUCCESS when it finishes.
        mChildLayoutLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_ANSWERS_URL + formId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        handleForm(response);
                    } else {
                        mChildLayoutLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        Constants.showError(context, response.getString("message"));
                    }
                } catch (JSONException e) {
                    mChildLayoutLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mChildLayoutLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    public void putAnswersData(String formId, JSONObject objectForPut) {
        // Sends the collected answers with a PUT to the same URL that getAnswersData reads.
        mChildLayoutLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.PUT, APIConstants.PERFORMANCE_ANSWERS_URL + formId, objectForPut, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        new CustomToast.Builder(context)
                                .text(getString(R.string.Template_question_ass))
                                .textColor(Color.WHITE)
                                .backgroundColor(Color.GREEN)
                                .show();
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                    // Both a success and a server-side failure end the loading state here; only a
                    // parse error leads to RETRY.
                    mChildLayoutLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mChildLayoutLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mChildLayoutLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int fromLoading) {
        // Both loading layouts share this handler, so the repeated call depends only on lastApi
        // and selectedItemPosition; other values do nothing.
        switch (lastApi) {
            case 0:
                getData();
                break;
            case 1:
                getAnswersData(ids.get(selectedItemPosition));
                break;
            case 2:
                putAnswersData(ids.get(selectedItemPosition), objectForPut);
                break;
        }
    }

    /**
     * Shows the form header with the R.string.qater_updates text and the selected date, hides the
     * description and save chip, and replaces the questions with one centered message.
     */
    public void noQuestionsAvailable() {
        rootView.findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.form_name)).setText(context.getString(R.string.qater_updates) + " " + list.get(selectedItemPosition));
        rootView.findViewById(R.id.form_detail).setVisibility(View.GONE);
        save.setVisibility(View.GONE);

        questions_layout.removeAllViews();

        TextView tv = new TextView(context);
        tv.setText(context.getString(R.string.no_questions));
        tv.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        questions_layout.addView(tv);
    }

    public void handleForm(JSONObject response) {

        // Request_Updates_Form parses the response; the string passed in is handed to it along
        // with the response.
        request_updates_form = new Request_Updates_Form(response, getString(R.string.your_quater_update_for));

        // An empty form name hides the header; otherwise the header shows the name followed by the
        // selected date.
        if (Constants.TextUtils_isEmpty(request_updates_form.formName)) {
            rootView.findViewById(R.id.form_name).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.form_name).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.form_name)).setText(request_updates_form.formName + " " + list.get(selectedItemPosition));
        }
        if (Constants.TextUtils_isEmpty(request_updates_form.description)) {
            rootView.findViewById(R.id.form_detail).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.form_detail).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.form_detail)).setText(request_updates_form.description);
        }

        rootView.findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        // New lists on every call, so layouts from a previously selected date are dropped.
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();
        getResources().getColor(R.color.app_toolbar_end_color);

        // Clears old question views before any are added, including the no-questions case.
        questions_layout.removeAllViews();
        if (request_updates_form.questions != null && request_updates_form.questions.size() > 0) {
            save.setVisibility(View.VISIBLE);

            for (int i = 0; i < request_updates_form.questions.size(); i++) {

                PerformanceQuestionLayout questionLayout = new PerformanceQuestionLayout(context);
                questionLayout.setListener(this);
                questionLayout.generateFormFromQuestion(request_updates_form.questions.get(i), this);
                // The question _id is the tag that showQuestionViews matches against child ids.
                questionLayout.setTag(request_updates_form.questions.get(i)._id);

                // Child questions are kept out of questions_layout here and only shown once their
                // parent reveals them.
                if (request_updates_form.questions.get(i).hasParent) {
                    childQuestions.add(questionLayout);
                } else {
                    parentQuestions.add(questionLayout);
                    questions_layout.addView(questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        } else {
            // A null or empty question list falls back to the no-questions message and hides save.
            noQuestionsAvailable();
        }

        // Runs after the build loop so every child layout already exists; each parent's
        // answered_Options is passed as the list of child ids to attach under that parent.
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> option = parentQuestions.get(i).answered_Options;
            if (option != null && option.size() > 0) {
                showQuestionViews(parentQuestions.get(i).mSubQuestions, option);
            }
        }

        mChildLayoutLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    @Override
    public void showQuestionViews(LinearLayout layout, ArrayList<String> childQuestionId) {
        if (childQuestionId != null && childQuestionId.size() > 0) {
            for (int j = 0; j < childQuestionId.size(); j++) {
                for (int i = 0; i < childQuestions.size(); i++) {
                    View view = childQuestions.get(i);
                    if (view != null && view.getTag() != null && view.getTag().equals(childQuestionId.get(j))) {
                        layout.addView(view);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only broadcasts "calnonex.refresh"; this fragment does not reload itself here.
        if (item.getItemId() == R.id.refresh) {

            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks parents first, then children, and stops at the first question whose
     * getQuestionAnswer(false) returns null, showing "please fill : title" and returning null.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> form = new ArrayList<>();
        // Parsing Parent Questions
        for (int i = 0; i < parentQuestions.size(); i++) {

            ArrayList<Class_KEY_Value> parsedData = parentQuestions.get(i).getQuestionAnswer(false);
            if (parsedData == null) {
                Constants.Toast(context, getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                return null;
            } else {
                mergeJSON(form, parsedData);
            }
        }

        // Parsing Child Questions
        for (int i = 0; i < childQuestions.size(); i++) {
            // Only children currently attached to a parent view are checked and sent, so hidden
            // sub-questions are skipped.
            if (childQuestions.get(i).getParent() != null) {
                ArrayList<Class_KEY_Value> parsedData = childQuestions.get(i).getQuestionAnswer(false);
                if (parsedData == null) {
                    Constants.Toast(context, getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                    return null;
                } else {
                    mergeJSON(form, parsedData);
                }
            }
        }

        return form;
    }

    /**
     * Appends dataToAdd to mainData in order without removing duplicate keys.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> mainData, ArrayList<Class_KEY_Value> dataToAdd) {

        for (int i = 0; i < dataToAdd.size(); i++) {
            mainData.add(dataToAdd.get(i));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        try {
            // The callback passes the checked view's id; indexOfChild turns it into the position
            // shared by list and ids.
            int id = radioGroup.indexOfChild(radioGroup.findViewById(i));
            selectedItemPosition = id;

            // Same length rule as in getData; any index outside ids throws, and the catch only
            // logs it.
            if (ids.get(id).length() > 12) {
                lastApi = 1;
                getAnswersData(ids.get(selectedItemPosition));
            } else {
                noQuestionsAvailable();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The TextView last clicked for an attachment; after a copy it gets the stored file path as
     * its tag and the file name as its text.
     */
    private TextView lastAttachView;

    @Override
    public void attachClick(View view) {
        this.lastAttachView = (TextView) view;
        // The picker result comes back through onActivityResult with request code 1.
        pickFile();
    }

    @Override
    public void attachClick(View view, Boolean test) {

    }

    private void pickFile() {
        // Accepts any MIME type and one file only; a launch failure, such as having no picker, is
        // only logged.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getFileNameByUri(Uri uri) {

        // The current time in milliseconds is the fallback name when the provider returns no row.
        String filename = System.currentTimeMillis() + "";
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                    // display-name column; the cursor is still closed by the finally block.
                    filename = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        return filename;
    }

    private void copyUriToExternalFilesDir(Uri uri, final String fileName, int id) {
        InputStream stream = null;
        try {
            final Context context = getContext();
            stream = context.getContentResolver().openInputStream(uri);
            final File myfile;
            FileOutputStream fileOutputStream;
            // Copies into the "temp" folder of the app's external files directory; a null
            // directory or stream skips the copy.
            File file = context.getExternalFilesDir("temp");
            // File.getName keeps only the last path segment, so "a/b.pdf" becomes "b.pdf"; empty,
            // "." and ".." names are rejected, which keeps the file inside the temp folder.
            String name = new File(fileName).getName();
            if (stream != null && file != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")) {
                myfile = new File(file, name);
                // Opening the stream truncates any existing file with the same name, so picking a
                // file with a repeated name overwrites the earlier copy.
                fileOutputStream = new FileOutputStream(myfile);
                byte[] buf = new byte[1024];
                int len;
                BufferedInputStream in = new BufferedInputStream(stream);
                BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
                try {
                    len = in.read(buf);
                    // read returns -1 at end of stream, which ends the loop; each 1024-byte chunk
                    // is flushed as it is written.
                    while (len > 0) {
                        out.write(buf, 0, len);
                        out.flush();
                        len = in.read(buf);
                    }
                    out.close();
                    fileOutputStream.close();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lastAttachView != null) {
                                lastAttachView.setTag(myfile.getPath());
                                lastAttachView.setText(fileName);
                            }
                        }
                    });
                } catch (IOException e) {

                    e.printStackTrace();
                } finally {
                    // Closes again in every case so the streams are released after an IOException
                    // too; closing an already closed stream has no further effect.
                    try {
                        out.close();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Thrown when the URI cannot be opened or the target file cannot be created; it is
            // only logged.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Any result code other than RESULT_CANCELED is treated as a picked file and
            // data is assumed non-null.
            if (resultCode != Activity.RESULT_CANCELED) {
                Uri uri = data.getData();
                // The name is resolved first because the copy uses it both as the stored file name
                // and as the text shown in the view.
                String uriName = getFileNameByUri(uri);
                copyUriToExternalFilesDir(uri, uriName, requestCode);
            }
        }
    }
}
