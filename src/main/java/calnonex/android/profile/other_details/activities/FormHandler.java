/*
 * Builds Android input views for one form field from its JSON description and records the user's
 * answer as they use them. The constructor reads the field's id, slug, mandatory flag and nested
 * questions. customFields then adds a title and, depending on is_mandatory_group, format_type or
 * field_type, one of these to the given layout: radio buttons, checkboxes, text boxes, a date or
 * time label, or a dropdown. The same instance is registered as the listener on every view it
 * creates, so each change updates the shared fieldValue (single value, type 1) or
 * fieldValue_jsonArray (list of ids, type 2). customFields must run before any callback fires,
 * because the callbacks read the layout_2 and object it sets.
 */
package calnonex.android.profile.other_details.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

/**
 * Acts as the listener for every view it builds, and the callbacks do not check which view fired,
 * so one instance serves exactly one field.
 */
public class FormHandler implements  CheckBox.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener{
    public String _id;
    /**
     * Filled from the "slug" key.
     */
    public String slog;
    /**
     * Stays null when form_detail or its questions array is missing; entries that throw while
     * being parsed are skipped.
     */
    public ArrayList<Form_Question> questions;
    ArrayList<ArrayList<JSONObject>> approver_list;
    /**
     * Latest single answer: typed text, a date or time string, or the id of the chosen radio
     * button or dropdown item.
     */
    public String fieldValue;
    /**
     * 1 when the answer is in fieldValue, 2 when it is the id list in fieldValue_jsonArray; 0
     * until a callback first runs.
     */
    int type;
    /**
     * Field description passed to customFields; the callbacks look up element_details and
     * element_ids in it.
     */
    public JSONObject object;
    /**
     * Container for the built views; the checkbox callback expects it to hold the title at index 0
     * followed only by checkboxes.
     */
    private LinearLayout layout_2;
    private TextView title;
    private Context context;
    TextView date;
    /**
     * Date the picker opens at; DateListener writes each picked date back into it, so reopening
     * starts from the last pick.
     */
    Time startTime;
    /**
     * Ids of the checked checkboxes, rebuilt from scratch on every checkbox change.
     */
    JSONArray fieldValue_jsonArray=new JSONArray();

    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Last date dialog shown, kept so the next click can dismiss it before opening another.
     */
    private DatePickerDialog mDatePickerDialog;
    int edit_right_field_type ;
    public boolean is_mandatory=false;
    int min_limit = 1;
    /**
     * Length cap for text input; -1 means no length filter and no counter view.
     */
    int max_limit = -1;
    /**
     * Shows the "typed/max" counter, added below the field only when max_limit is not -1.
     */
    TextView validation;

    /**
     * Each key is read in its own try block, so a missing is_mandatory, _id or slug leaves that
     * field at its default and the later reads still run. The object passed here is not stored;
     * customFields receives its own.
     */
    FormHandler(JSONObject object,Context context){
        this.context=context;
        try {
            is_mandatory=object.getBoolean("is_mandatory");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            _id=object.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            slog=object.getString("slug");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray questions_jsonArray = null;
        try {
            // A missing form_detail or questions key skips the loop entirely and leaves questions
            // null.
            questions_jsonArray = object.getJSONObject("form_detail").getJSONArray("questions");
            questions=new ArrayList<Form_Question>();
            for(int i=0;i<questions_jsonArray.length();i++){
                // A question that throws while being built is logged and skipped, so questions can
                // be shorter than the JSON array.
                try {
                    Form_Question form_question=new Form_Question((JSONObject) questions_jsonArray.get(i),context);
                    questions.add(form_question);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Call once per instance with an empty layout, before any callback, since it sets layout_2 and
     * object. Example: name "Size", is_mandatory true, is_mandatory_group false, field_type 7
     * gives the title "Size*" followed by a dropdown.
     */
    public  void customFields(LinearLayout layout_2, JSONObject object) {

        this.layout_2=layout_2;
        this.object=object;
        title = new TextView(context);
        validation = new TextView(context);

        try {
            // A missing name or mandatory flag abandons this block with the title only partly set;
            // the input view is still chosen below.
            title.setText(object.getString("name"));
            if(object.getBoolean("is_mandatory")){
                title.append("*");
            }
        } catch (JSONException e) {e.printStackTrace();}

        try {
            // is_mandatory_group picks the layout: format_type for grouped choices, field_type for
            // every other kind. A JSON error while building is printed, and the views not yet
            // added are left out.
            if (object.getBoolean("is_mandatory_group")) {
                showFormatTypeView(object.getInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.format_type));
            }
            else{
                showFieldTypeView(object.getInt("field_type"));
            }
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * format_type 1 gives a single radio group; any other value gives checkboxes placed directly
     * in layout_2 after the title.
     */
    private void showFormatTypeView(int format_type) throws JSONException {
        // Added first so the title is child 0, which the checkbox callback relies on when it skips
        // index 0.
        layout_2.addView(title);
        if(format_type==1){
            //for RadioButton
            RadioGroup group=new RadioGroup(context);
            for(int i=0;i<object.getJSONArray("element_details").length();i++) {
                RadioButton rdbtn= new RadioButton(context);
                rdbtn.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                group.addView(rdbtn);
                // The listener is attached before setChecked, so preselecting a button fires
                // onCheckedChanged and fieldValue starts as the stored choice.
                group.setOnCheckedChangeListener(this);
                //checking object
                try{
                    // value is first read as an array and compared with its first entry. If value
                    // is a plain string, getJSONArray throws and the catch compares against that
                    // string instead.
                    if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                        rdbtn.setChecked(true);
                    }
                }
                catch(JSONException e) {
                    if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                        rdbtn.setChecked(true);
                    }
                }
            }
            layout_2.addView(group);

        }
        else{
            //for checkboxes

            for(int i=0;i<object.getJSONArray("element_details").length();i++) {
                CheckBox chkbox = new CheckBox(context);
                // Set before the box is checked, so each preselection rebuilds
                // fieldValue_jsonArray from the boxes added so far.
                chkbox.setOnCheckedChangeListener(this);
                layout_2.addView(chkbox);
                chkbox.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));

                //checking
                for(int j=0;j<object.getJSONArray("value").length();j++)
                if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(j))){
                    chkbox.setChecked(true);
                }
            }

        }
    }

    /**
     * Builds the input for a non-grouped field; an unlisted field_type adds only the optional
     * counter. Cases 1 to 4 show the name as a hint inside the text box rather than as a separate
     * title.
     */
    private  void showFieldTypeView(int fieldType) throws JSONException {
        switch (fieldType){
            case 1:
            {
                LinearLayout linearLayout = new LinearLayout(context);

                ImageView iv = new ImageView(context);
                // public_visible 2 shows the public icon and any other value shows the lock; the
                // icon is tinted gray here and black in cases 2 to 4.
                if (object.getInt("public_visible") == 2) {
                    iv.setImageResource(R.drawable.ic_community_public);


                } else {
                    iv.setImageResource(R.drawable.ic_lock);


                }
                iv.getDrawable().setColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout til = new TextInputLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                til.setLayoutParams(params);

                EditText editText_alphanumeric = new EditText(context);

                // The length filter is installed only when max_limit differs from -1.
                if (max_limit != -1) {
                    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(max_limit);
                    editText_alphanumeric.setFilters(new InputFilter[]{lengthFilter});

                }
                // The watcher is added before setText, so filling in the stored value fires
                // onTextChanged and fieldValue starts out equal to it.
                editText_alphanumeric.addTextChangedListener(this);

                editText_alphanumeric.setHint(object.getString("name"));
                editText_alphanumeric.setText(object.getString("value"));
                til.addView(editText_alphanumeric);

                linearLayout.addView(iv);
                linearLayout.addView(til);

                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(linearLayout);



            }
            break;
            case 2:
            {
                LinearLayout linearLayout = new LinearLayout(context);

                ImageView iv = new ImageView(context);
                if (object.getInt("public_visible") == 2) {
                    iv.setImageResource(R.drawable.ic_community_public);
                } else {
                    iv.setImageResource(R.drawable.ic_lock);
                }
                iv.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout til = new TextInputLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                til.setLayoutParams(params);

                EditText editText_alphanumeric = new EditText(context);
                if (max_limit != -1) {
                    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(max_limit);
                    editText_alphanumeric.setFilters(new InputFilter[]{lengthFilter});

                }
                editText_alphanumeric.addTextChangedListener(this);


                editText_alphanumeric.setHint(object.getString("name"));
                editText_alphanumeric.setText(object.getString("value"));
                til.addView(editText_alphanumeric);

                linearLayout.addView(iv);
                linearLayout.addView(til);

                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(linearLayout);




            }
            break;

            //number
            case 3:
            {
                LinearLayout linearLayout = new LinearLayout(context);

                ImageView iv = new ImageView(context);
                if (object.getInt("public_visible") == 2) {
                    iv.setImageResource(R.drawable.ic_community_public);


                } else {
                    iv.setImageResource(R.drawable.ic_lock);


                }
                iv.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout til = new TextInputLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                til.setLayoutParams(params);

                EditText editText_alphanumeric = new EditText(context);
                editText_alphanumeric.addTextChangedListener(this);
                if (max_limit != -1) {
                    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(max_limit);
                    editText_alphanumeric.setFilters(new InputFilter[]{lengthFilter});

                }
                // A number input type brings up a numeric keyboard.
                editText_alphanumeric.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText_alphanumeric.setHint(object.getString("name"));
                editText_alphanumeric.setText(object.getString("value"));
                til.addView(editText_alphanumeric);

                linearLayout.addView(iv);
                linearLayout.addView(til);

                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(linearLayout);




            }
            break;

            //alphanumeric filter
            case 4:
            {
                LinearLayout linearLayout = new LinearLayout(context);

                ImageView iv = new ImageView(context);
                if (object.getInt("public_visible") == 2) {
                    iv.setImageResource(R.drawable.ic_community_public);


                } else {
                    iv.setImageResource(R.drawable.ic_lock);


                }
                iv.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout til = new TextInputLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                til.setLayoutParams(params);

                EditText editText_alphanumeric = new EditText(context);
                // Both filters depend on max_limit differing from -1, so without a limit the
                // alphanumeric filter is not installed either. Android applies filters in array
                // order, so the alphanumeric one runs first.
                if (max_limit != -1) {
                    ArrayList<InputFilter> filters = new ArrayList<InputFilter>();
                    filters.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if (max_limit != -1) {
                        filters.add(1, new InputFilter.LengthFilter(max_limit));

                    }

                    editText_alphanumeric.setFilters(filters.toArray(new InputFilter[filters.size()]));
                }
                editText_alphanumeric.addTextChangedListener(this);
                editText_alphanumeric.setHint(object.getString("name"));
                editText_alphanumeric.setText(object.getString("value"));
                til.addView(editText_alphanumeric);

                linearLayout.addView(iv);
                linearLayout.addView(til);

                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(linearLayout);



            }
            break;

            //date
            case 5:
            layout_2.addView(title);

            // getting start time
            startTime=new Time();
            // The stored value is read with the DD_MM_YYYY pattern into startTime, where the
            // picker opens.
            startTime.set(Constants.StringToTimeInMillis(object.getString("value"),Constants.DD_MM_YYYY));

            date = new TextView(context);
            // Watching the label sends both the prefilled value and every picked date into
            // fieldValue.
            date.addTextChangedListener(this);

            Drawable calendar_Icon = context.getResources().getDrawable(R.drawable.ic_date_range);
            // The bounds are set explicitly because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws with the bounds already on the drawable.
            calendar_Icon.setBounds(0, 0, 48, 48);
            Drawable filter_drop_down = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down);
            filter_drop_down.setBounds(0, 0, 48, 48);
            date.setCompoundDrawables(calendar_Icon, null, filter_drop_down, null);
            date.setTextSize(18);
            date.setCompoundDrawablePadding(10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            date.setLayoutParams(params);



            date.setText(object.getString("value"));
            // The click listener holds this same startTime object, so the dialog opens at the
            // stored date, and DateListener's writes into startTime carry over to the next click.
            date.setOnClickListener(new DateClickListener(startTime));
            layout_2.addView(date);


            break;
            //time
            case 6:

            layout_2.addView(title);
            TextView time = new TextView(context);
            time.addTextChangedListener(this);

            Drawable time_Icon = context.getResources().getDrawable(R.drawable.ic_event_timing);
            time_Icon.setBounds(0, 0, 48, 48);
            Drawable filter_drop_down1 = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down);
            filter_drop_down1.setBounds(0, 0, 48, 48);
            time.setCompoundDrawables(time_Icon, null, filter_drop_down1, null);
            time.setTextSize(18);
            time.setCompoundDrawablePadding(10);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            time.setLayoutParams(params1);



            // Prefilled after the watcher is attached, so fieldValue starts with the stored time.
            time.setText(object.getString("value"));

            View.OnClickListener  onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimePickerDialog mTimePicker;
                    // The dialog opens at the current hour and minute in 24-hour mode, not at the
                    // stored value. A pick of 9 and 5 is written as "09:05", which again reaches
                    // onTextChanged.
                    mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            time.setText( String.format(Locale.US,"%02d",selectedHour) + ":" +String.format(Locale.US,"%02d",selectedMinute));
                        }
                    }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);//Yes 24 hour time
                    mTimePicker.setTitle(R.string.select_time);
                    mTimePicker.show();
                }
            };
            time.setOnClickListener(onClickListener);
            layout_2.addView(time);


            break;
            //dropdown
            case 7:
            layout_2.addView(title);
            ArrayList<String> stringArrayList=new ArrayList<>();
            ArrayAdapter<String> adapter;

            // Labels are taken from element_details in order, so adapter position i matches
            // element_details index i.
            for(int i=0;i<object.getJSONArray("element_details").length();i++){
                // adding strings in stringArrayList
                stringArrayList.add(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
            }
            adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, stringArrayList);
            final Spinner spinner = new Spinner(context);
            spinner.setAdapter(adapter);
            // onItemSelected maps the position through element_ids, so that array must list ids in
            // the same order as element_details.
            spinner.setOnItemSelectedListener(this);

            // Each option is compared with the stored value, and a match selects its position.
            for(int i=0;i<object.getJSONArray("element_details").length();i++){

                //for checking selection
                try{
                    // If value is an array, only its first entry counts; if it is a string, the
                    // catch compares against it. With no match the spinner stays at position 0.
                    if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                        spinner.setSelection(i);
                    }
                }
                catch(JSONException e) {
                    if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                        spinner.setSelection(i);
                    }
                }
            }

            layout_2.addView(spinner);

            break;


            //long answer
            case 8:
            // The long answer has no hint, so the title above it names the field.
            layout_2.addView(title);
            EditText long_ans_text = new EditText(context);

            if (max_limit != -1) {
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(max_limit);
                long_ans_text.setFilters(new InputFilter[]{lengthFilter});

            }
            long_ans_text.addTextChangedListener(this);
            // The URI variation requests a keyboard suited to typing web addresses.
            long_ans_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

            long_ans_text.setText(object.getString("value"));
            layout_2.addView(long_ans_text);

            break;


            //short answer
            case 9:
            layout_2.addView(title);
            EditText short_ans_text = new EditText(context);

            if (max_limit != -1) {
                InputFilter.LengthFilter lengthFilter2 = new InputFilter.LengthFilter(max_limit);
                short_ans_text.setFilters(new InputFilter[]{lengthFilter2});
            }
            short_ans_text.addTextChangedListener(this);

            // The email variation requests a keyboard suited to typing email addresses for the
            // short answer.
            short_ans_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            short_ans_text.setText(object.getString("value"));
            layout_2.addView(short_ans_text);

            break;


            //horizontal radio button
            case 10: {

                // All buttons are added before any is checked, so child index i lines up with
                // element_details index i and with element_ids index i in onCheckedChanged.
                layout_2.addView(title);
                RadioGroup rg = new RadioGroup(context);
                rg.setOrientation(LinearLayout.HORIZONTAL);
                for(int i=0;i<object.getJSONArray("element_details").length();i++) {
                    RadioButton rdbtn =new RadioButton(context);
                    rdbtn.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                    rg.addView(rdbtn);
                }
                // Attached before the preselection loop, so checking the stored option fires
                // onCheckedChanged and sets fieldValue.
                rg.setOnCheckedChangeListener(this);
                for(int i=0;i<rg.getChildCount();i++)
                {
                    //checking selection
                    try{
                        if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                            ((RadioButton) rg.getChildAt(i)).setChecked(true);
                        }
                    }
                    catch(JSONException e) {
                        if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                            ((RadioButton) rg.getChildAt(i)).setChecked(true);
                        }
                    }
                }
                layout_2.addView(rg);
            }
            break;

            //vertical checkboxes
            case 11: {

                // Same shape as the checkbox branch of showFormatTypeView: the title at index 0,
                // then one checkbox per element directly in layout_2.
                layout_2.addView(title);

                for(int i=0;i<object.getJSONArray("element_details").length();i++) {
                    CheckBox chkbox = new CheckBox(context);
                    chkbox.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                    chkbox.setOnCheckedChangeListener(this);
                    layout_2.addView(chkbox);

                    //checking
                    for(int j=0;j<object.getJSONArray("value").length();j++)
                    if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(j))){
                        chkbox.setChecked(true);
                    }
                }
            }
            break;

            //dropdown
            case 12: {

                // Builds the same dropdown as case 7, under the same ordering rule for
                // element_ids.
                layout_2.addView(title);
                ArrayList<String> stringArray=new ArrayList<>();
                ArrayAdapter<String> array;

                for(int i=0;i<object.getJSONArray("element_details").length();i++){
                    // adding strings in stringArray
                    stringArray.add(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                }

                array = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, stringArray);
                final Spinner spn = new Spinner(context);
                spn.setAdapter(array);
                spn.setOnItemSelectedListener(this);

                for(int i=0;i<object.getJSONArray("element_details").length();i++){

                    //for checking selection
                    try{
                        if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                            spn.setSelection(i);
                        }
                    }
                    catch(JSONException e) {
                        if(object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                            spn.setSelection(i);
                        }
                    }
                }
                layout_2.addView(spn);

            }
            break;

        }
        // The counter view goes last and is created only when a limit exists; onTextChanged fills
        // in its text.
        if(max_limit!=-1){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            validation.setLayoutParams(params);
            validation.setGravity(Gravity.END);
            layout_2.addView(validation);
        }


    }

    /**
     * Attaches the date dialog to any TextView. It replaces context, which must be a
     * FragmentActivity for the dialog to show, and resets startTime to now. Labels set up earlier
     * keep their own old Time, while DateListener writes into the new one.
     */
    public void getDatePicker(Context context, TextView textView){
        this.context = context;
        startTime =new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        textView.setOnClickListener(new DateClickListener(startTime));
    }
    /**
     * Receives the picked date and writes it into startTime and, formatted, onto the view that was
     * clicked.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;
        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The values go back in the same month convention they were passed to newInstance, so
            // the round trip leaves the month unchanged.
            startTime.year = year;
            startTime.month = monthOfYear;
            startTime.monthDay = dayOfMonth;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.getDefault());
            // normalize(true) recomputes the fields and returns milliseconds, which are formatted
            // with the DD_MM_YYYY pattern in the device locale.
            String date = simpleDateFormat.format(startTime.normalize(true));

            ((TextView) mView).setText(date);

        }
    }
    /**
     * Opens the date dialog at the Time given when the listener was created.
     */
    private class DateClickListener implements View.OnClickListener {
        private Time mTime;
        public DateClickListener(Time time) {
            mTime = time;
        }
        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);
            // Any open dialog is dismissed first, so repeated taps do not stack dialogs.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();

            }
            mDatePickerDialog =
                    DatePickerDialog.newInstance(dateListener, mTime.year, mTime.month, mTime.monthDay);

            // The latest selectable date is the current moment, so future dates cannot be chosen.
            mDatePickerDialog.setMaxDate(Calendar.getInstance());
            try {
                // The fragment manager is reached by casting context. A context that is not a
                // FragmentActivity throws ClassCastException, which is logged, and no dialog
                // appears.
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                mDatePickerDialog.show(fragmentManager, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }
    /**
     * Ignores which box changed and rebuilds the id list from every checkbox in layout_2. Each
     * checked box's text is matched against the element_details names, and each element with that
     * name adds its _id, so duplicate names add several ids. Example: boxes A, B, C with B and C
     * checked give [idB, idC].
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fieldValue_jsonArray =new JSONArray();

        // child 0 is the title, checkboxes follow it
        for(int i=0;i<layout_2.getChildCount()-1;i++){
            // Every child after index 0 must be a CheckBox for this cast to hold.
            CheckBox chk=(CheckBox)layout_2.getChildAt(i + 1);
            if(chk.isChecked()){
                try {
                    for(int j=0;j<object.getJSONArray("element_details").length();j++){
                        if(chk.getText().toString().equals(object.getJSONArray("element_details").getJSONObject(j).getString("name"))){
                            fieldValue_jsonArray.put(object.getJSONArray("element_details").getJSONObject(j).getString("_id"));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Type 2 tells whoever reads this object to take fieldValue_jsonArray rather than
        // fieldValue.
        type=2;


    }

    /**
     * Finds the first checked button and stores element_ids at that index, so button order must
     * match element_ids order. When no button is checked, fieldValue and type keep their earlier
     * values.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            for(int i=0;i<group.getChildCount();i++){
                RadioButton rb=(RadioButton)group.getChildAt(i);
                if(rb.isChecked()){
                    fieldValue =object.getJSONArray("element_ids").getString(i);
                    type=1;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unused; onTextChanged does all the handling.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by every text box and by the date and time labels. With a limit it shows the running
     * count, so 12 characters with max_limit 50 give "12/50". The text itself becomes fieldValue.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(max_limit!=-1){
            validation.setText(s.length() + "/" + max_limit);
        }
        fieldValue =s.toString();
        type=1;

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Stores the id at the selected position in element_ids. If the array is missing or too short,
     * the exception is printed and fieldValue keeps its earlier value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            fieldValue =object.getJSONArray("element_ids").getString(position);
            type=1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
