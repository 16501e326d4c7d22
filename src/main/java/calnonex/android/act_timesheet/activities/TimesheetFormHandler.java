/*
 * Turns one JSON form field into Android input widgets inside a given LinearLayout and keeps the
 * user's current answer in public fields. The constructor reads an entry's mandatory flag, id,
 * slug and "fields" array into Timesheet_Question objects. customFields must then be called before
 * any widget is touched, because it sets the context, layout and field JSON that every listener
 * reads. It renders either a grouped radio or check-box view (is_mandatory_group) or one of twelve
 * field types, and registers this object as the listener of each widget. The listeners leave a
 * single answer in fieldValue with type 1, or a list of ids in fieldValue_jsonArray with type 2,
 * and the date pickers share startTime.
 */
package calnonex.android.act_timesheet.activities;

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
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

/**
 * Serves as the listener for every widget it creates, and customFields overwrites context,
 * layout_2 and object on each call, so one instance should render only one field or the earlier
 * field's listeners would read the later field's JSON.
 */
public class TimesheetFormHandler implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener{
    /**
     * Holds the field name plus "*" when mandatory; only the grouped view and field types 5 to 12
     * add it to the layout, while types 1 to 4 show the name as a hint instead.
     */
    private TextView title;
    private Context context;
    /**
     * Receives every widget this class builds, and onCheckedChanged(CompoundButton) scans its
     * children to rebuild the list of checked ids.
     */
    private LinearLayout layout_2;
    /**
     * Holds the field JSON from customFields; the listeners look up "element_details" and
     * "element_ids" here when a choice changes.
     */
    public JSONObject object;
    /**
     * Holds the date dialog opened last, so a new click can dismiss it before another one is
     * shown.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * Holds the ids of the checked boxes; it is replaced by a new array on every check change
     * rather than appended to.
     */
    JSONArray fieldValue_jsonArray = new JSONArray();
    public String slog, _id;
    public boolean is_mandatory = false;
    /**
     * Shared between the date field built in customFields or getDatePicker and the DateListener
     * callback, so the date picked last also becomes the dialog's starting date.
     */
    Time startTime;
    TextView date;
    /**
     * Holds the latest single answer: the typed text or shown date or time, or the element_ids
     * entry for the chosen radio or spinner item.
     */
    public String fieldValue;
    /**
     * Set to 1 when fieldValue holds the answer and to 2 when fieldValue_jsonArray does; it stays
     * 0 until a listener fires.
     */
    int type,edit_right_field_type;
    /**
     * A max_limit of -1 means no length limit; every text widget checks it before adding a
     * LengthFilter, and the counter view is added only when it is set.
     */
    int min_limit = 1, max_limit = -1;
    /**
     * Shows the "typed/limit" counter under a text field; onTextChanged fills it in.
     */
    TextView validation;
    public ArrayList<Timesheet_Question> questions;
    ArrayList<ArrayList<JSONObject>> approver_list;

    /**
     * Each key is read in its own try block, so a missing key only leaves that member at its
     * default and the others still load; for example JSON without "slug" still yields _id and
     * questions.
     */
    TimesheetFormHandler(JSONObject obj) {
        try {
            is_mandatory = obj.getBoolean("is_mandatory");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            _id = obj.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            slog = obj.getString("slug");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // questions is assigned only after getJSONArray succeeds, so when "fields" is missing
            // questions stays null rather than empty.
            JSONArray array = obj.getJSONArray("fields");
            questions = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
            {
                // A malformed element is skipped with a printed stack trace, and the loop goes on
                // with the next one.
                try {
                    Timesheet_Question question = new Timesheet_Question((JSONObject) array.get(i), context);

                    // The end date question is only kept while it has no answer yet
                    if(question.slug.equals("timesheet_end_date")) {
                        if (Constants.TextUtils_isEmpty(question.answer)) {
                            questions.add(question);
                        }
                    } else {
                        questions.add(question);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before any listener fires, because the listeners read the context, layout and JSON
     * stored here; a JSONException only prints its trace and leaves whatever was added so far.
     */
    public void customFields(Context context, LinearLayout layout_2, JSONObject jsonObject) {
        this.context = context;
        this.layout_2 = layout_2;
        this.object = jsonObject;
        title = new TextView(context);
        validation = new TextView(context);
        String titleString;
        // The name and the mandatory flag share one try block, so a missing "name" also skips
        // adding the "*".
        try {
            titleString = jsonObject.getString("name");
            title.setText(titleString);

            if (jsonObject.getBoolean("is_mandatory")) {
                title.append("*");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If "is_mandatory_group" is missing the exception skips both branches, and no widgets
            // are added for this field.
            if (jsonObject.getBoolean("is_mandatory_group")) {
                showFormatTypeView(jsonObject.getInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.format_type));
            } else {
                showFieldTypeView(jsonObject.getInt("field_type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Format 1 builds a radio group and any other value builds check boxes directly in layout_2;
     * the title is added first, so it sits at child 0 ahead of the check boxes.
     */
    private void showFormatTypeView(int format) throws JSONException {

        RadioButton button;
        CheckBox checkBox;
        layout_2.addView(title);
        if (format == 1) {
            RadioGroup groupChecked = new RadioGroup(context);
            for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                button = new RadioButton(context);
                button.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                groupChecked.addView(button);
                groupChecked.setOnCheckedChangeListener(this);
                try {
                    // "value" may be a JSON array or a plain string: when getJSONArray or
                    // getString(0) throws, the catch block compares the id with the value read as
                    // a string, so both ["a1"] and "a1" select the element with _id "a1".
                    if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))) {
                        // The group listener is already set, so this preselection fires
                        // onCheckedChanged(RadioGroup) and puts the stored answer into fieldValue
                        // without a user tap.
                        button.setChecked(true);
                    }
                }
                catch (JSONException e)
                {
                    if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))) {
                        button.setChecked(true);
                    }
                }
            }
            layout_2.addView(groupChecked);
        } else {
            // Each box gets its listener before it is checked, so preselecting it fires
            // onCheckedChanged and rebuilds fieldValue_jsonArray from the boxes added so far.
            for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                checkBox = new CheckBox(context);
                checkBox.setOnCheckedChangeListener(this);
                layout_2.addView(checkBox);
                checkBox.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                // Every id in "value" is compared, so several boxes can start checked; here
                // "value" must be an array, or the exception ends the rendering.
                for (int j = 0; j < object.getJSONArray("value").length(); j++) {
                    if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(j))) {
                        checkBox.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Codes 1 to 4 build an icon next to an input box with the name as its hint, 5 a date picker,
     * 6 a time picker, 7 and 12 spinners, 8 and 9 typed text boxes, 10 a horizontal radio row and
     * 11 check boxes; any other code adds nothing but the optional counter.
     */
    private void showFieldTypeView(int field_type) throws JSONException {

        switch (field_type) {

            case 1:
                final LinearLayout fixedHeaderText = new LinearLayout(context);

                // Fixed header view - Icon
                ImageView fixedHeaderIcon = new ImageView(context);
                // A public_visible of 2 shows the public icon and any other value the lock icon; a
                // missing key throws, so the field is not drawn.
                if(object.getInt("public_visible")==2){
                    fixedHeaderIcon.setImageResource(R.drawable.ic_community_public);
                }else {
                    fixedHeaderIcon.setImageResource(R.drawable.ic_lock);
                }
                // SRC_ATOP tints the icon's opaque pixels; this type uses grey while types 2 to 4
                // use black.
                fixedHeaderIcon.getDrawable().setColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout textInputLayout = new TextInputLayout(context);
                // Full width lets the input box fill the rest of the row beside the icon.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textInputLayout.setLayoutParams(params);

                final EditText editText = new EditText(context);

                if (max_limit != -1) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }

                // The watcher is attached before setText, so the stored value already fires
                // onTextChanged and fills fieldValue even if the user never edits.
                editText.addTextChangedListener(this);
                editText.setHint(object.getString("name"));
                editText.setText(object.getString("value"));

                textInputLayout.addView(editText);
                fixedHeaderText.addView(fixedHeaderIcon);
                fixedHeaderText.addView(textInputLayout);

                // Centers the icon vertically against the taller input box.
                fixedHeaderText.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(fixedHeaderText);
                break;

            case 2:
                final LinearLayout fixedHeaderLongText = new LinearLayout(context);

                // Fixed header view - Icon
                ImageView longTextIcon = new ImageView(context);
                if(object.getInt("public_visible")==2){
                    longTextIcon.setImageResource(R.drawable.ic_community_public);
                }else {
                    longTextIcon.setImageResource(R.drawable.ic_lock);
                }
                longTextIcon.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout longTextTextInputLayout = new TextInputLayout(context);
                LinearLayout.LayoutParams longTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                longTextTextInputLayout.setLayoutParams(longTextParams);

                final EditText longTextEditText = new EditText(context);

                if (max_limit != -1) {
                    longTextEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }
                // Added before setText for the same reason as in type 1, so the stored text
                // becomes fieldValue at once.
                longTextEditText.addTextChangedListener(this);
                longTextEditText.setHint(object.getString("name"));
                longTextEditText.setText(object.getString("value"));

                longTextTextInputLayout.addView(longTextEditText);
                fixedHeaderLongText.addView(longTextIcon);
                fixedHeaderLongText.addView(longTextTextInputLayout);
                fixedHeaderLongText.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(fixedHeaderLongText);
                break;

            case 3:
                final LinearLayout fixHeaderNumber = new LinearLayout(context);

                // Fixed header view - Icon
                ImageView numberIcon = new ImageView(context);
                if(object.getInt("public_visible")==2){
                    numberIcon.setImageResource(R.drawable.ic_community_public);
                }else {
                    numberIcon.setImageResource(R.drawable.ic_lock);
                }
                numberIcon.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout numberTextInputLayout = new TextInputLayout(context);
                LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                numberTextInputLayout.setLayoutParams(numberParams);


                final EditText numberEditText = new EditText(context);
                // Attached before the setText below, so the stored number is reported as
                // fieldValue straight away.
                numberEditText.addTextChangedListener(this);
                if (max_limit != -1) {
                    numberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }
                // Requests a numeric keyboard for this box.
                numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                numberEditText.setHint(object.getString("name"));
                numberEditText.setText(object.getString("value"));

                numberTextInputLayout.addView(numberEditText);
                fixHeaderNumber.addView(numberIcon);
                fixHeaderNumber.addView(numberTextInputLayout);
                fixHeaderNumber.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(fixHeaderNumber);
                break;

            case 4:
                final LinearLayout fixedHeaderEmail = new LinearLayout(context);

                // Fixed header view - Icon
                ImageView emailIcon = new ImageView(context);
                if(object.getInt("public_visible")==2){
                    emailIcon.setImageResource(R.drawable.ic_community_public);
                }else {
                    emailIcon.setImageResource(R.drawable.ic_lock);
                }
                emailIcon.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);


                TextInputLayout emailTextInputLayout = new TextInputLayout(context);
                LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                emailTextInputLayout.setLayoutParams(emailParams);

                final EditText emailEditText = new EditText(context);

                // With no limit this box gets neither filter; with a limit, filters run in array
                // order, so the length filter counts text the ANInputFilter has already passed.
                if (max_limit != -1) {
                    List<InputFilter> filterList = new ArrayList<>();
                    filterList.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if (max_limit != -1) {
                        filterList.add(1, new InputFilter.LengthFilter(max_limit));
                    }
                    emailEditText.setFilters(filterList.toArray(new InputFilter[filterList.size()]));
                }
                emailEditText.addTextChangedListener(this);
                emailEditText.setHint(object.getString("name"));
                emailEditText.setText(object.getString("value"));
                emailTextInputLayout.addView(emailEditText);

                fixedHeaderEmail.addView(emailIcon);
                fixedHeaderEmail.addView(emailTextInputLayout);
                fixedHeaderEmail.setGravity(Gravity.CENTER_VERTICAL);
                layout_2.addView(fixedHeaderEmail);
                break;

            case 5:
                layout_2.addView(title);
                //Date Button
                startTime = new Time();
                startTime.set(Constants.StringToTimeInMillis(object.getString("value"), Constants.DD_MM_YYYY));
                date = new TextView(context);
                // The watcher makes both the initial setText and every picked date update
                // fieldValue with the shown date string.
                date.addTextChangedListener(this);
                Drawable dateImage = context.getResources().getDrawable(R.drawable.ic_date_range);
                // setCompoundDrawables draws with each drawable's own bounds, so 48 by 48 pixel
                // bounds must be set first or the icons are not sized.
                dateImage.setBounds(0, 0, 48, 48);
                Drawable arrowImage = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down);
                arrowImage.setBounds(0, 0, 48, 48);
                date.setCompoundDrawables(dateImage, null, arrowImage, null);
                date.setTextSize(18);
                date.setCompoundDrawablePadding(10);
                LinearLayout.LayoutParams dateParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                date.setLayoutParams(dateParams);
                date.setText(object.getString("value"));
                // Passes the same startTime object the DateListener writes to, so reopening the
                // dialog starts at the date picked last.
                date.setOnClickListener(new DateClickListener(startTime));
                layout_2.addView(date);

                break;

            case 6:
                layout_2.addView(title);

                final TextView time = new TextView(context);
                time.addTextChangedListener(this);
                Drawable timeImage = context.getResources().getDrawable(R.drawable.ic_event_timing);
                timeImage.setBounds(0, 0, 48, 48);
                Drawable arrowImage1= context.getResources().getDrawable(R.drawable.ic_arrow_drop_down);
                arrowImage1.setBounds(0, 0, 48, 48);
                time.setCompoundDrawables(timeImage, null, arrowImage1, null);
                time.setTextSize(18);
                time.setCompoundDrawablePadding(10);
                LinearLayout.LayoutParams timeParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                time.setLayoutParams(timeParams);
                time.setText(object.getString("value"));
                // The dialog opens at the current time in 24-hour mode, not at the stored value.
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Pads both parts to two digits with Locale.US digits, so hour 9
                                // and minute 5 become "09:05"; the watcher then copies it into
                                // fieldValue.
                                time.setText(String.format(Locale.US,"%02d",selectedHour) + ":" + String.format(Locale.US, "%02d",selectedMinute));
                            }
                        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
                        mTimePicker.setTitle(R.string.select_time);
                        mTimePicker.show();
                    }
                });
                layout_2.addView(time);

                break;
            case 7:
                layout_2.addView(title);
                // Names are listed in element_details order, so spinner position i is index i
                // there, and onItemSelected reads the same position from element_ids.
                List<String> items = new ArrayList<>();

                for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    items.add(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, items);
                Spinner spinner = new Spinner(context);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(this);

                // Each element is compared with the stored value, and the matching one is
                // selected. The first element is what the spinner shows by default.
                for (int i = 0; i < object.getJSONArray("element_details").length(); i++){
                    try {
                        // Uses the same array-or-string fallback as the radio views; if several
                        // ids match, the last match stays selected.
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                            spinner.setSelection(i);
                        }
                    }
                    catch (JSONException e)
                    {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                            spinner.setSelection(i);
                        }
                    }

                }

                layout_2.addView(spinner);
                break;

            case 8:
                layout_2.addView(title);
                // Unlike types 1 to 4 this box has no hint, and the title above it names the
                // field.
                EditText uriEditText = new EditText(context);
                if (max_limit != -1) {
                    uriEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }
                uriEditText.addTextChangedListener(this);
                // Asks for a keyboard suited to web addresses.
                uriEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                uriEditText.setText(object.getString("value"));
                layout_2.addView(uriEditText);
                break;

            case 9:
                layout_2.addView(title);
                EditText emailAddressEditText = new EditText(context);
                if (max_limit != -1) {
                    emailAddressEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_limit)});
                }
                emailAddressEditText.addTextChangedListener(this);
                // Asks for a keyboard suited to email addresses.
                emailAddressEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                emailAddressEditText.setText(object.getString("value"));
                layout_2.addView(emailAddressEditText);
                break;

            case 11:
                layout_2.addView(title);

                // Each box gets its listener before being checked, so stored ids already fill
                // fieldValue_jsonArray during rendering.
                for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    CheckBox multiChoiceCheckBox = new CheckBox(context);
                    multiChoiceCheckBox.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                    multiChoiceCheckBox.setOnCheckedChangeListener(this);
                    layout_2.addView(multiChoiceCheckBox);

                    for (int j = 0; j < object.getJSONArray("value").length(); j++) {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(j))) {
                            multiChoiceCheckBox.setChecked(true);
                        }
                    }
                }
                break;

            case 10:
                layout_2.addView(title);
                RadioGroup groupSingleChoice = new RadioGroup(context);
                // Lays the buttons out in one row instead of a column.
                groupSingleChoice.setOrientation(RadioGroup.HORIZONTAL);

                for (int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    RadioButton singleChoiceButton = new RadioButton(context);
                    singleChoiceButton.setText(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                    groupSingleChoice.addView(singleChoiceButton);
                }

                // Set after all buttons exist but before preselection, so checking the stored
                // choice below fires the listener and fills fieldValue.
                groupSingleChoice.setOnCheckedChangeListener(this);
                for (int i = 0; i < groupSingleChoice.getChildCount(); i++) {
                    try {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))) {
                            ((RadioButton) groupSingleChoice.getChildAt(i)).setChecked(true);
                        }
                    }
                    catch (JSONException e)
                    {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))) {
                            ((RadioButton) groupSingleChoice.getChildAt(i)).setChecked(true);
                        }
                    }

                }
                layout_2.addView(groupSingleChoice);
                break;

            case 12:
                // Built the same way as type 7: names in element_details order and preselection
                // from "value".
                layout_2.addView(title);
                List<String> list = new ArrayList<>();

                for(int i = 0; i < object.getJSONArray("element_details").length(); i++) {
                    list.add(object.getJSONArray("element_details").getJSONObject(i).getString("name"));
                }

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, list);
                Spinner spinner1 = new Spinner(context);
                spinner1.setAdapter(adapter1);
                spinner1.setOnItemSelectedListener(this);

                for (int i = 0; i < object.getJSONArray("element_details").length(); i++){
                    try {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getJSONArray("value").getString(0))){
                            spinner1.setSelection(i);
                        }
                    }
                    catch (JSONException e)
                    {
                        if (object.getJSONArray("element_details").getJSONObject(i).getString("_id").equals(object.getString("value"))){
                            spinner1.setSelection(i);
                        }
                    }

                }

                layout_2.addView(spinner1);
                break;
            default:
                break;
        }

        // Added last so the counter sits under the widget, aligned to the end; it stays empty
        // until a text change fires onTextChanged.
        if(max_limit!=-1){
            validation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            validation.setGravity(Gravity.END);
            layout_2.addView(validation);
        }

    }

    /**
     * Makes any given TextView open the date dialog starting at today; it replaces startTime and
     * context, and the context must be a FragmentActivity for the dialog to show.
     */
    public void getDatePicker(Context context, final TextView editText) {
        this.context = context;
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());

        editText.setOnClickListener(new DateClickListener(startTime));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fieldValue_jsonArray = new JSONArray();

        // Child 0 is the title, the check boxes follow it
        for (int i = 0; i < layout_2.getChildCount() - 1; i++) {
            CheckBox buttonChecked = (CheckBox) layout_2.getChildAt(i + 1);
            if (buttonChecked.isChecked()) {
                try {
                    for (int j = 0; j < object.getJSONArray("element_details").length(); j++) {
                        if (buttonChecked.getText().toString().equals(object.getJSONArray("element_details").getJSONObject(j).getString("name")))
                            fieldValue_jsonArray.put(object.getJSONArray("element_details").getJSONObject(j).getString("_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Type 2 tells callers to read fieldValue_jsonArray rather than fieldValue.
        type = 2;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int i=0;
        try {
            for(i=0; i<group.getChildCount(); i++) {
                if (((RadioButton)group.getChildAt(i)).isChecked()) {

                    fieldValue = object.getJSONArray("element_ids").getString(i);
                    type = 1;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int size) {
        if (max_limit != -1) {
            validation.setText(charSequence.length() + "/" + max_limit);
        }
        fieldValue = charSequence.toString();
        type = 1;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Each click creates a DateListener bound to the clicked view, so the picked date is written
     * back to that view.
     */
    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time messageTimeT) {
            mTime = messageTimeT;
        }

        public void onClick(View v) {

            DateListener mDateListener = new DateListener(v);
            // Dismisses any earlier dialog so only one date dialog stays open.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }

            // Time.month is zero-based and is passed to the dialog unchanged.
            mDatePickerDialog = com.materialdatepicker.date.DatePickerDialog.newInstance(mDateListener, mTime.year,
                    mTime.month, mTime.monthDay);
            // Dates after the current moment cannot be picked.
            mDatePickerDialog.setMaxDate(Calendar.getInstance());
            try {
                // The fragment manager is reachable only when the context is a FragmentActivity;
                // otherwise the error is logged and no dialog is shown.
                FragmentManager mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                mDatePickerDialog.show(mFragmentManager, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    /**
     * Receives the picked date and shows it formatted in the view that was clicked.
     */
    private class DateListener implements
            com.materialdatepicker.date.DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(com.materialdatepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Writes into the outer startTime, which is the click listener's mTime only until
            // another date field or getDatePicker assigns a new startTime.
            startTime.year = year;
            startTime.month = monthOfYear;
            startTime.monthDay = dayOfMonth;

            SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.getDefault());
            // normalize(true) fixes the fields and returns epoch milliseconds while ignoring
            // daylight saving; setting the text fires the watcher when the view came from
            // customFields.
            String date = dateFormat.format(startTime.normalize(true));
            ((TextView) mView).setText(date);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            fieldValue = object.getJSONArray("element_ids").getString(i);
            type = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
