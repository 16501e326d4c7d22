/*
 * Builds Android input views for one custom form field described by JSON and records the user's
 * answer back into public fields of the same instance. The constructor reads the field's mandatory
 * flag, id, slug and question list; customFields must then be called with the container layout and
 * the field's JSON, which picks either a grouped radio or checkbox view or a view keyed by
 * "field_type". The instance registers itself as listener on every input widget it creates, so
 * edits, spinner picks, radio choices and checkbox toggles all write into fieldValue or
 * fieldValue_jsonArray and set type. Dates are chosen through a material date picker dialog shown
 * via the hosting FragmentActivity.
 */
package calnonex.android.candidate_portal.activities;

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
 * One instance serves one field: the widgets it builds and the listener callbacks share the
 * layout_2, object and answer fields below, so a second customFields call on the same instance
 * repoints every callback at the new field.
 */
public class FormHandler implements CompoundButton.OnCheckedChangeListener,RadioGroup.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener {
    /**
     * Filled from the constructor's JSON; stays false when the "is_mandatory" key is missing.
     */
    public boolean is_mandatory=false;
    private LinearLayout layout_2;
    private TextView title;
    /**
     * Character counter shown under the input as "typed/limit"; it is only added to the layout
     * when max_limit is not -1.
     */
    TextView validation;
    /**
     * Ids of the checked boxes, replaced by a fresh array on every checkbox change rather than
     * edited in place.
     */
    JSONArray fieldValue_jsonArray = new JSONArray();
    public ArrayList<Form_Question> questions;
    private Context context;
    /**
     * JSON of the field being rendered; the listeners look up "element_details" and "element_ids"
     * in it, so customFields must run before any callback fires.
     */
    public JSONObject object;
    /**
     * Single answer: typed text, a picked date or time string, or an option id from a spinner or
     * radio group.
     */
    public String fieldValue;
    /**
     * 1 means the answer is in fieldValue, 2 means it is in fieldValue_jsonArray; it stays 0 until
     * a listener fires.
     */
    int type;
    public String _id, slog;
    /**
     * A max_limit of -1 means no length limit, and in that case neither the length filter nor the
     * counter is used.
     */
    int min_limit=1,max_limit=-1;
    int edit_right_field_type;
    ArrayList<ArrayList<JSONObject>> approver_list;

    TextView date;
    /**
     * Shared by the date picker launcher and DateListener: the chosen date is written into this
     * object, so the next dialog opens on it.
     */
    Time startTime;
    /**
     * At most one picker dialog is kept; a new click dismisses the old one first.
     */
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";


    /**
     * Each key is read in its own try block, so a missing or mistyped key only leaves that one
     * field at its default and the remaining reads still run.
     */
    FormHandler(JSONObject object, Context context) {
        this.context = context;

        try {
            is_mandatory      = object.getBoolean("is_mandatory");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            _id = object.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            slog = object.getString("slug");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // questions is created only when "form_detail" and its "questions" array both exist;
        // otherwise it stays null.
        try {
            JSONObject object1 = object.getJSONObject("form_detail");
            JSONArray questions_array = object1.getJSONArray("questions");
            questions = new ArrayList<>();
            for (int i = 0; i < questions_array.length(); i++) {

                // A question that fails to parse is skipped and logged, and the loop continues
                // with the next one.
                try {

                    JSONObject question_object = (JSONObject) questions_array.get(i);
                    Form_Question question = new Form_Question(question_object,context);
                    questions.add(question);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



    /**
     * Stores the layout and JSON for later use by the listeners, builds the title, then hands off
     * to one of the two view builders.
     */
    public void customFields(LinearLayout layout_2, JSONObject object) {
        this.layout_2 = layout_2;
        this.object = object;

        title = new TextView(context);
        validation = new TextView(context);
        // The title is the field name with "*" appended when mandatory, so "Gender" becomes
        // "Gender*"; a missing name leaves the title empty.
        try {
            title.setText(object.getString("name"));
            if (object.getBoolean("is_mandatory")){
                title.append("*");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Grouped fields are rendered by "format_type" and all others by "field_type"; if
            // either key is absent the exception is logged and no input view is added.
            if (object.getBoolean("is_mandatory_group")) {
                showFormatTypeView(object.getInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.format_type));

            } else {
                showFieldTypeView(object.getInt("field_type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * format_type 1 gives a single-choice radio group; any other value gives one checkbox per
     * option. The title is added first, so it is always child 0 of layout_2.
     */
    private void showFormatTypeView(int format_type) throws JSONException {
        layout_2.addView(title);

        if (format_type==1){
            final RadioGroup group=new RadioGroup(context);
            for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                RadioButton button=new RadioButton(context);
                button.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                group.addView(button);
                // Set inside the loop, this keeps replacing the group's listener with the same
                // object, so the result matches setting it once before any button is checked.
                group.setOnCheckedChangeListener(this);


                // The stored value may be a JSON array or a plain string: the first element of the
                // array is tried, and if "value" is not an array or is empty the exception path
                // compares against the plain string instead. Either ["a1"] or "a1" checks the
                // button whose _id is "a1".
                try {
                    if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                        button.setChecked(true);
                    }
                }catch (JSONException e){
                    if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                        button.setChecked(true);
                    }
                }

            }
            layout_2.addView(group);

        }else {
            for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                CheckBox box=new CheckBox(context);
                box.setOnCheckedChangeListener(this);
                layout_2.addView(box);
                box.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));

                // Every box whose _id appears anywhere in the value array is checked; because the
                // listener is already set, each check rebuilds fieldValue_jsonArray. If "value" is
                // not an array, the exception leaves this method and customFields logs it.
                for (int j = 0; j < object.getJSONArray("value").length(); j++) {
                    if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(j))){
                        box.setChecked(true);
                    }
                }

            }

        }

    }

    // Builds the input view matching the field's type
    private void showFieldTypeView(int field_type) throws JSONException {

        // Cases 1 to 4 are text boxes with a visibility icon, 5 a date, 6 a time, 7 and 12
        // spinners, 8 a URL box, 9 an email box, 10 horizontal radios and 11 checkboxes; any other
        // number adds no input view.
        switch (field_type) {
            case 1:

                final LinearLayout linearLayout = new LinearLayout(context);
                ImageView img = new ImageView(context);
                // A public_visible value of 2 shows the public icon; any other number shows the
                // lock icon.
                if (object.getInt("public_visible") == 2) {
                    img.setImageResource(R.drawable.ic_community_public);
                } else {
                    img.setImageResource(R.drawable.ic_lock);
                }
                // Tints the icon grey here, whereas the other text cases tint it black.
                img.getDrawable().setColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);

                TextInputLayout til = new TextInputLayout(context);
                til.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                final EditText editText = new EditText(context);

                if (max_limit != -1) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }
                // The watcher is attached before setText, so loading the stored value already
                // fires onTextChanged and records it as fieldValue with type 1.
                editText.addTextChangedListener(this);


                editText.setHint(object.getString("name"));
                editText.setText(object.getString("value"));

                til.addView(editText);
                linearLayout.addView(img);
                linearLayout.addView(til);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);


                layout_2.addView(linearLayout);
                break;
            case 2:
                final LinearLayout linearLayout1 = new LinearLayout(context);
                ImageView img1 = new ImageView(context);
                if (object.getInt("public_visible") == 2) {
                    img1.setImageResource(R.drawable.ic_community_public);
                } else {
                    img1.setImageResource(R.drawable.ic_lock);
                }
                img1.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

                TextInputLayout til1 = new TextInputLayout(context);
                til1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                final EditText editText1 = new EditText(context);

                if (max_limit != -1) {

                    editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }

                editText1.addTextChangedListener(this);
                editText1.setHint(object.getString("name"));
                editText1.setText(object.getString("value"));
                til1.addView(editText1);
                linearLayout1.addView(img1);
                linearLayout1.addView(til1);
                linearLayout1.setGravity(Gravity.CENTER_VERTICAL);

                layout_2.addView(linearLayout1);


                break;
            case 3:
                final LinearLayout linearLayout2 = new LinearLayout(context);
                ImageView img2 = new ImageView(context);
                if (object.getInt("public_visible") == 2) {
                    img2.setImageResource(R.drawable.ic_community_public);
                } else {
                    img2.setImageResource(R.drawable.ic_lock);
                }
                img2.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

                TextInputLayout til2 = new TextInputLayout(context);
                til2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                final EditText editText2 = new EditText(context);

                if (max_limit != -1) {
                    editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }

                editText2.addTextChangedListener(this);
                // Restricts the keyboard and input to digits for this field type.
                editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText2.setHint(object.getString("name"));
                editText2.setText(object.getString("value"));
                til2.addView(editText2);
                linearLayout2.addView(img2);
                linearLayout2.addView(til2);
                linearLayout2.setGravity(Gravity.CENTER_VERTICAL);

                layout_2.addView(linearLayout2);
                break;
            case 4:
                final LinearLayout linearLayout13 = new LinearLayout(context);
                ImageView img3 = new ImageView(context);
                if (object.getInt("public_visible") == 2) {
                    img3.setImageResource(R.drawable.ic_community_public);
                } else {
                    img3.setImageResource(R.drawable.ic_lock);

                }
                img3.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

                TextInputLayout til3 = new TextInputLayout(context);
                til3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                final EditText editText13 = new EditText(context);

                // The alphanumeric filter comes first and the length filter second; both are
                // applied only when a limit is set, so without a limit this box accepts any
                // characters.
                if (max_limit != -1) {
                    ArrayList<InputFilter> alphaNumericInputFilters = new ArrayList<>();
                    alphaNumericInputFilters.add(0,new AlphaNumericInputFilter.ANInputFilter());
                    if (max_limit != -1) {
                        alphaNumericInputFilters.add(1,new InputFilter.LengthFilter(max_limit));
                    }
                    // setFilters replaces the whole filter array, so both filters have to be
                    // passed together in one call.
                    editText13.setFilters(alphaNumericInputFilters.toArray(new InputFilter[alphaNumericInputFilters.size()]));
                }


                editText13.addTextChangedListener(this);
                editText13.setHint(object.getString("name"));
                editText13.setText(object.getString("value"));
                til3.addView(editText13);


                linearLayout13.addView(img3);
                linearLayout13.addView(til3);
                linearLayout13.setGravity(Gravity.CENTER_VERTICAL);

                layout_2.addView(linearLayout13);

                break;
            case 5:
                layout_2.addView(title);
                // Parses the stored value with the DD_MM_YYYY pattern so the picker opens on the
                // saved date rather than on today.
                startTime=new Time();
                startTime.set(Constants.StringToTimeInMillis(object.getString("value"),Constants.DD_MM_YYYY) );

                date = new TextView(context);
                // The watcher is attached before setText, so the stored date becomes fieldValue at
                // once and later picks update it the same way.
                date.addTextChangedListener(this);

                Drawable drawable=context.getResources().getDrawable(R.drawable.ic_date_range);
                // setCompoundDrawables draws a drawable only if its bounds are set, so each icon
                // is given a 48 by 48 pixel box first.
                drawable.setBounds(0,0,48,48);
                Drawable drawable1=context.getResources().getDrawable(R.drawable.ic_arrow_drop_down);
                drawable1.setBounds(0,0,48,48);
                date.setCompoundDrawables(drawable,null,drawable1,null);
                date.setTextSize(18);
                date.setCompoundDrawablePadding(10);
                LinearLayout.LayoutParams linearLayout4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                date.setLayoutParams(linearLayout4Params);
                date.setText(object.getString("value"));
                // The listener holds the same startTime object that DateListener later writes
                // into, which keeps dialog and text in step.
                date.setOnClickListener(new DateClickListener(startTime));
                layout_2.addView(date);
                break;
            case 6:
                layout_2.addView(title);

                final TextView time = new TextView(context);
                time.addTextChangedListener(this);

                Drawable drawable2=context.getResources().getDrawable(R.drawable.ic_event_timing);
                drawable2.setBounds(0,0,48,48);
                Drawable drawable3=context.getResources().getDrawable(R.drawable.ic_arrow_drop_down);
                drawable3.setBounds(0,0,48,48);
                time.setCompoundDrawables(drawable2,null,drawable3,null);
                time.setTextSize(18);
                time.setCompoundDrawablePadding(10);
                LinearLayout.LayoutParams linearLayout5Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                time.setLayoutParams(linearLayout5Params);
                // The stored text is shown at first, but the time dialog below opens on the
                // current clock time, not on this value.
                time.setText(object.getString("value"));
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Zero-pads both parts to a 24-hour string, so 9 and 5 become
                                // "09:05"; Locale.US keeps ASCII digits. Setting the text fires
                                // onTextChanged, which stores it.
                                time.setText(String.format(Locale.US,"%02d",selectedHour) + ":" + String.format(Locale.US,"%02d",selectedMinute));
                            }
                        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);//Yes 24 hour time
                        mTimePicker.setTitle(R.string.select_time);
                        mTimePicker.show();

                    }
                });
                layout_2.addView(time);

                break;
            case 7:
                layout_2.addView(title);

                // Spinner labels come from option names, while onItemSelected maps the chosen
                // position through "element_ids", so both arrays must use the same order.
                ArrayList<String> list = new ArrayList<String>();

                for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    list.add(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, list);
                final Spinner spinner = new Spinner(context);
                spinner.setAdapter(dataAdapter);
                spinner.setOnItemSelectedListener(this);



                // Each option is compared with the stored value, and a match selects its position.
                for (int i = 0; i < object.getJSONArray("element_details").length(); i++){
                    // Same array-or-string fallback as the radio group: "value" is read as an
                    // array first and as a plain string when that throws.
                    try {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                            spinner.setSelection(i);
                        }
                    }catch (JSONException e){
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                            spinner.setSelection(i);
                        }
                    }
                }


                layout_2.addView(spinner);
                break;
            case 8:
                layout_2.addView(title);

                //textfield
                final EditText editText8 = new EditText(context);
                if (max_limit != -1) {
                    editText8.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }

                editText8.addTextChangedListener(this);
                // Sets a URI keyboard variant; the text itself is not checked against any URL
                // format here.
                editText8.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                editText8.setText(object.getString("value"));
                layout_2.addView(editText8);
                break;
            case 9:
                layout_2.addView(title);

                //textfield
                final EditText editText12 = new EditText(context);

                if (max_limit != -1) {
                    editText12.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }


                editText12.addTextChangedListener(this);
                // Sets an email keyboard variant; no address format is checked here.
                editText12.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText12.setText(object.getString("value"));
                layout_2.addView(editText12);
                break;
            case 10:
                layout_2.addView(title);

                final RadioGroup group1=new RadioGroup(context);
                // Options are laid out in one horizontal row here, unlike the vertical group built
                // in showFormatTypeView.
                group1.setOrientation(RadioGroup.HORIZONTAL);
                for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    RadioButton button=new RadioButton(context);
                    button.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));

                    group1.addView(button);
                }
                // The listener is set before the pre-check loop, so checking the stored option
                // fires onCheckedChanged and records its id as fieldValue.
                group1.setOnCheckedChangeListener(this);
                // Child index i is matched with element_details index i, which holds because the
                // buttons were added in that order just above.
                for (int i = 0; i < group1.getChildCount(); i++) {

                    try {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                            ((RadioButton)group1.getChildAt(i)).setChecked(true);
                        }
                    }catch (JSONException e){
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                            ((RadioButton)group1.getChildAt(i)).setChecked(true);
                        }
                    }
                }
                layout_2.addView(group1);

                break;
            case 11:
                layout_2.addView(title);

                // Boxes go straight into layout_2 after the title, giving the child 0 title and
                // children 1 to n layout that the checkbox listener walks through.
                for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    final CheckBox checkBox=new CheckBox(context);
                    checkBox.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                    checkBox.setOnCheckedChangeListener(this);

                    layout_2.addView(checkBox);

                    // Each box is checked once for every matching id in the value array, and every
                    // check fires the listener, which rebuilds the id list.
                    for (int j = 0; j < object.getJSONArray("value").length(); j++) {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(j))){
                            checkBox.setChecked(true);
                        }
                    }
                }

                break;
            case 12:
                layout_2.addView(title);

                ArrayList<String> list1 = new ArrayList<String>();

                for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    list1.add(object.getJSONArray("element_details").getJSONObject(i).getString("name"));

                }

                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, list1);
                final Spinner spinner1 = new Spinner(context);
                spinner1.setAdapter(dataAdapter1);
                spinner1.setOnItemSelectedListener(this);

                for (int i = 0; i < object.getJSONArray("element_details").length(); i++){
                    try {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                            spinner1.setSelection(i);
                        }
                    }catch (JSONException e){
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                            spinner1.setSelection(i);
                        }
                    }
                }


                layout_2.addView(spinner1);


                break;

        }
        // The counter is placed after the input view, right-aligned across the full width; it
        // starts empty until the first text change.
        if (max_limit != -1) {
            validation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            validation.setGravity(Gravity.END);
            layout_2.addView(validation);

        }



    }

    /**
     * Lets a caller attach the date picker to its own TextView, opening on today. It also replaces
     * the stored context, so the dialog uses that caller's fragment manager.
     */
    public void getDatePicker(Context context, TextView date) {
        this.context = context;
        startTime=new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        date.setOnClickListener(new DateClickListener(startTime));
    }



    /**
     * Opens the date dialog on the date held in the Time it was built with.
     */
    private class DateClickListener implements View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            // A fresh DateListener is bound to the clicked view, so the picked date is written
            // back into that exact TextView.
            DateListener dateSetListeners = new DateListener(v);
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(dateSetListeners, mTime.year, mTime.month, mTime.monthDay);
            // Dates after today cannot be chosen.
            mDatePickerDialog.setMaxDate(Calendar.getInstance());
            try {
                // Only a FragmentActivity context can show the dialog; any other context is logged
                // and nothing appears.
                mDatePickerDialog.show(((FragmentActivity) context).getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp","Can't get fragment manager");
            }

        }
    }

    /**
     * Receives the picked date and writes it both into startTime and into the clicked view.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int monthDay) {

            // Updates the shared startTime so the next dialog opens on this date. normalize(true)
            // gives the epoch millis that are formatted as DD_MM_YYYY, and setting the view's text
            // fires onTextChanged, which stores the string.
            startTime.year=year;
            startTime.month=month;
            startTime.monthDay = monthDay;
            ((TextView) mView).setText(new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.getDefault()).format(startTime.normalize(true)));

        }


    }

    /**
     * Rebuilds the list of checked option ids from scratch on every toggle of any box, so the
     * result always reflects all boxes, not only the one that changed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        fieldValue_jsonArray = new JSONArray();

        // Starts at child 1 to skip the title and runs to the last child, casting each child to
        // CheckBox. With title, "Red" and "Blue" and only Blue checked, the result is just Blue's
        // _id.
        for (int i = 0; i < layout_2.getChildCount()-1; i++) {
            final CheckBox checkBox = (CheckBox) layout_2.getChildAt(i+1);
            if (checkBox.isChecked()){
                try {

                    for (int j = 0; j < object.getJSONArray("element_details").length(); j++) {

                        // Matching is by visible label against option names, so two options with
                        // the same name would both add their ids when either box is checked.
                        if (checkBox.getText().toString().equals(object.getJSONArray("element_details").getJSONObject(j).getString("name"))){
                            fieldValue_jsonArray.put(object.getJSONArray("element_details").getJSONObject(j).getString("_id"));

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // type becomes 2 even when no box is checked, in which case the answer is an empty array.
        type=2;

    }

    /**
     * The index of the first checked button is mapped through "element_ids", which must follow the
     * button order. If no button is checked, fieldValue keeps its previous value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (((RadioButton)group.getChildAt(i)).isChecked()){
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
   * The spinner position is used directly as an index into "element_ids"; a position outside that
   * array throws, and the exception is logged.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            fieldValue = object.getJSONArray("element_ids").getString(position);
            type=1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing to record when the selection is cleared; the previous fieldValue stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Required by TextWatcher; the answer is recorded in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every text view built here shares this watcher, so fieldValue holds whichever view changed
     * last. With a limit of 50 and 7 characters typed, the counter reads "7/50".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (max_limit != -1) {
            validation.setText(String.valueOf(s.length())+ "/" +String.valueOf(max_limit));
        }

      fieldValue=s.toString();
      type=1;
    }

    /**
     * Required by TextWatcher; no work is needed once the edit is applied.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
