/*
 * The constructor reads the field description once: its ids, type and limits, the saved set
 * indexes for type 14, the reasons, the optional questions and the non-empty approver levels.
 * customFields must then be called with a layout and the field object before any input exists. It
 * rebinds object and layout_2, chooses the widget (mandatory group first, then the country-code
 * case, then field_type) and registers this instance as the widget's listener. Each listener
 * writes the answer into fieldValue with type 1 or into fieldValue_jsonArray with type 2. A reader
 * must check type to know which of the two holds the latest answer. getReasonSet and getDatePicker
 * build separate widgets into layouts the caller supplies.
 */
package calnonex.android.profile.change_management;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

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

/**
 * One profile field of a change request, parsed from the form the server sends for it: what the
 * field is, its limits, the reasons, questions and approvers of the request, and for a repeated
 * field set (field_type 14) its cards. customFields builds the field's input and keeps the answer
 * in fieldValue (type 1) or fieldValue_jsonArray (type 2), whichever widget last reported.
 */
public class Request_Change_Management implements TextWatcher, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    public String _id;
    public String slug;
    public int field_type;
    public boolean is_mandatory;
    public boolean is_mandatory_group;
    public boolean isEffectiveDate;
    public int edit_right_field_type;
    /**
     * Kept when the server omits min_limit.
     */
    int min_limit = 1;
    /**
     * -1 means no length limit; addEditText only adds a LengthFilter for other values.
     */
    int max_limit = -1;
    /**
     * 0 when the server omits them.
     */
    int min_repeat, max_repeat;
    /**
     * Indexes of the repeated field sets that are saved on the server.
     */
    public ArrayList<Integer> values = new ArrayList<>();
    public ArrayList<String> reasonsSet = new ArrayList<>();
    /**
     * Stays null unless form_detail has "questions"; an empty questions array gives an empty list.
     */
    public ArrayList<Leave_Question> questions;
    boolean hasApprovers;
    /**
     * One inner list per approver level that has approvers, in chain order.
     */
    ArrayList<ArrayList<JSONObject>> approver_list = new ArrayList<>();
    /**
     * Read only by customFields, so it must be set before that call for the dial-code spinner to
     * appear.
     */
    public JSONArray dial_codes;
    /**
     * Starts as the constructor's data and is replaced by the object given to customFields.
     */
    public JSONObject object;

    /**
     * Null until a single-value widget reports.
     */
    public String fieldValue;
    public JSONArray fieldValue_jsonArray = new JSONArray();
    /**
     * 0 until any widget reports; the last widget to report decides between 1 and 2.
     */
    int type;

    private Context context;
    /**
     * Null until customFields sets it; the check box listener reads its children.
     */
    private LinearLayout layout_2;
    private Time startTime;

    public Request_Change_Management(JSONObject data, Context context) {
        this.context = context;
        this.object = data;
        // The opt reads turn missing keys into "", 0 or false instead of throwing.
        _id = data.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C._id);
        slug = data.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.slug);
        field_type = data.optInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.field_type);
        is_mandatory = data.optBoolean(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.is_mandatory);
        is_mandatory_group = data.optBoolean(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.is_mandatory_group);
        // A change that does not apply at once needs the date it takes effect.
        isEffectiveDate = !data.optBoolean(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.immediate_changed, true);
        edit_right_field_type = data.optInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.edit_right_field_type);
        // The current field value is passed as the default, so 1 and -1 stay when the key is
        // absent.
        min_limit = data.optInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.min_limit, min_limit);
        max_limit = data.optInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.max_limit, max_limit);
        min_repeat = data.optInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.min_repeat);
        max_repeat = data.optInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.max_repeat);

        // Only a repeated field set carries saved set indexes; a non-numeric entry reads as 0, so
        // a value of [0, 2] gives values [0, 2].
        if (field_type == 14) {
            JSONArray saved = data.optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.value);
            for (int i = 0; saved != null && i < saved.length(); i++) {
                values.add(saved.optInt(i));
            }
        }

        JSONArray reasons = data.optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.edit_right_element_details);
        for (int i = 0; reasons != null && i < reasons.length(); i++) {
            // Each reason's name, in server order; getReasonSet shows them in this order.
            reasonsSet.add(reasons.optJSONObject(i).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.name));
        }

        JSONObject form_detail = data.optJSONObject(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.form_detail);
        if (form_detail != null && form_detail.has(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.questions)) {
            questions = new ArrayList<>();
            JSONArray questions_array = form_detail.optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.questions);
            for (int i = 0; questions_array != null && i < questions_array.length(); i++) {
                questions.add(new Leave_Question(questions_array.optJSONObject(i), context));
            }
        }

        JSONArray approver_chain = data.optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.approver_chain);
        for (int i = 0; approver_chain != null && i < approver_chain.length(); i++) {
            // Example: a chain [{approver_list: [a, b]}, {approver_list: []}] gives approver_list
            // [[a, b]] and hasApprovers true.
            JSONArray approvers = approver_chain.optJSONObject(i).optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.approver_list);
            ArrayList<JSONObject> sub_list = new ArrayList<>();
            for (int j = 0; approvers != null && j < approvers.length(); j++) {
                sub_list.add(approvers.optJSONObject(j));
            }
            // Empty levels are dropped; there are approvers when any level has one.
            if (sub_list.size() > 0) {
                hasApprovers = true;
                approver_list.add(sub_list);
            }
        }
    }

    /**
     * The field sets of a repeated field, one object per set index, keyed by field slug.
     */
    public JSONArray getChild_detail() {
        return object.optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.child_detail);
    }

    /**
     * Builds the input of the field described by object into layout_2, filled with its current
     * value. Must run before any widget can fire, since the listeners read object and layout_2.
     */
    public void customFields(LinearLayout layout_2, JSONObject object) {
        this.layout_2 = layout_2;
        // Overwriting object means the listeners, getChild_detail and isSelected all read the
        // object passed here from now on.
        this.object = object;
        TextView title = new TextView(context);
        // The "*" comes from the passed object's is_mandatory, not from the value parsed in the
        // constructor.
        title.setText(object.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.name) + (object.optBoolean(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.is_mandatory) ? "*" : ""));
        layout_2.addView(title);
        try {
            // A mandatory group takes precedence over field_type. getInt throws if format_type is
            // missing, and the catch below then leaves only the title.
            if (object.optBoolean(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.is_mandatory_group)) {
                // format_type 1 is one choice of the elements, any other several.
                if (object.getInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.format_type) == 1) {
                    addRadioGroup(LinearLayout.VERTICAL);
                } else {
                    addCheckBoxes();
                }
                return;
            }
            // The country-code contact field gets the dial-code spinner only when dial_codes is
            // set; otherwise it falls through to a plain text input as type 2.
            if (field_type == 2 && APIConstants.REQUEST_CHANGE_MANAGEMENT_C.contact_details_country_code.equals(slug) && dial_codes != null) {
                addDialCodes();
                return;
            }
            // A type not listed here, such as 14, adds only the title.
            switch (field_type) {
                case 1:
                case 2:
                case 9:
                    addEditText(InputType.TYPE_CLASS_TEXT, null);
                    break;
                case 3:
                    addEditText(InputType.TYPE_CLASS_NUMBER, null);
                    break;
                case 4:
                    addEditText(InputType.TYPE_CLASS_TEXT, new AlphaNumericInputFilter.ANInputFilter());
                    break;
                case 5:
                    addDate();
                    break;
                case 6:
                    addTime();
                    break;
                case 7:
                case 12:
                    addSpinner();
                    break;
                case 8:
                    addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, null);
                    break;
                case 10:
                    addRadioGroup(LinearLayout.HORIZONTAL);
                    break;
                case 11:
                    addCheckBoxes();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEditText(int inputType, InputFilter filter) {
        EditText editText = new EditText(context);
        editText.setInputType(inputType);
        ArrayList<InputFilter> filters = new ArrayList<>();
        if (filter != null) {
            filters.add(filter);
        }
        // For example, max_limit 50 stops input at 50 characters.
        if (max_limit != -1) {
            filters.add(new InputFilter.LengthFilter(max_limit));
        }
        // setFilters replaces the EditText's filters with exactly this list.
        editText.setFilters(filters.toArray(new InputFilter[0]));
        // Added before setText, so the current value is the answer until it is edited.
        editText.addTextChangedListener(this);
        editText.setText(object.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.value));
        layout_2.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shared by the date and time inputs. The text listener is attached before setText, so the
     * saved value becomes fieldValue and every later picked value is reported through
     * onTextChanged. The icon is drawn at 48 by 48 pixels.
     */
    private TextView addPickerText(int icon) {
        TextView textView = new TextView(context);
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, 48, 48);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(10);
        textView.setTextSize(18);
        textView.addTextChangedListener(this);
        textView.setText(object.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.value));
        layout_2.addView(textView);
        return textView;
    }

    private void addDate() {
        TextView date = addPickerText(R.drawable.ic_date_range);
        startTime = new Time();
        // The picker opens at the saved date, read as DD_MM_YYYY.
        startTime.set(Constants.StringToTimeInMillis(object.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.value), Constants.DD_MM_YYYY));
        // true caps the date at today.
        date.setOnClickListener(new DateClickListener(startTime, true));
    }

    private void addTime() {
        final TextView time = addPickerText(R.drawable.ic_event_timing);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time, not the saved value, in 24-hour mode. For
                // example, hour 9 and minute 5 are written as "09:05", and the text change then
                // sets fieldValue.
                TimePickerDialog picker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        time.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
                picker.setTitle(R.string.select_time);
                picker.show();
            }
        });
    }

    /**
     * Whether element i of element_details is among the field's current value, which is a single
     * id or an array of ids.
     */
    private boolean isSelected(JSONObject element) {
        String id = element.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C._id);
        // optJSONArray is null when the value is a single string, so that value is compared as one
        // id. A value of "e2" matches element e2; a value of ["e1","e3"] matches e1 and e3.
        JSONArray value = object.optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.value);
        if (value == null) {
            return id.equals(object.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.value));
        }
        for (int j = 0; j < value.length(); j++) {
            if (id.equals(value.optString(j))) {
                return true;
            }
        }
        return false;
    }

    private JSONArray elements() {
        JSONArray elements = object.optJSONArray(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.element_details);
        // A missing element_details gives an empty array, so the loops below add nothing.
        return elements == null ? new JSONArray() : elements;
    }

    private void addSpinner() {
        JSONArray elements = elements();
        ArrayList<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < elements.length(); i++) {
            names.add(elements.optJSONObject(i).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.name));
            // The first matching element wins.
            if (selected == -1 && isSelected(elements.optJSONObject(i))) {
                selected = i;
            }
        }
        Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, names));
        if (selected != -1) {
            spinner.setSelection(selected);
        }
        spinner.setOnItemSelectedListener(this);
        layout_2.addView(spinner);
    }

    private void addDialCodes() {
        ArrayList<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < dial_codes.length(); i++) {
            JSONObject code = dial_codes.optJSONObject(i);
            names.add(code.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.country) + " (" + code.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.dial_code) + ")");
            // There is no break, so the last match wins; if two countries share a dial code, the
            // later one is selected.
            if (code.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.dial_code).equals(object.optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.value))) {
                selected = i;
            }
        }
        Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, names));
        if (selected != -1) {
            spinner.setSelection(selected);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the dial code itself, not an element id, as the answer.
                fieldValue = dial_codes.optJSONObject(position).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.dial_code);
                type = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        layout_2.addView(spinner);
    }

    private void addRadioGroup(int orientation) {
        JSONArray elements = elements();
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(orientation);
        // The buttons are added before the listener, so adding them reports nothing. The listener
        // is set before the saved choice is checked, so that choice becomes fieldValue.
        for (int i = 0; i < elements.length(); i++) {
            RadioButton button = new RadioButton(context);
            button.setText(elements.optJSONObject(i).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.name));
            group.addView(button);
        }
        group.setOnCheckedChangeListener(this);
        // Only the first matching element is checked.
        for (int i = 0; i < elements.length(); i++) {
            if (isSelected(elements.optJSONObject(i))) {
                ((RadioButton) group.getChildAt(i)).setChecked(true);
                break;
            }
        }
        layout_2.addView(group);
    }

    /**
     * The check boxes follow the title in layout_2, child i + 1 for element i.
     */
    private void addCheckBoxes() {
        JSONArray elements = elements();
        for (int i = 0; i < elements.length(); i++) {
            CheckBox box = new CheckBox(context);
            box.setText(elements.optJSONObject(i).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.name));
            // The box is added before its listener and setChecked. Checking a box therefore runs
            // onCheckedChanged over the boxes already in layout_2, and the last saved box sees all
            // of them. setChecked(false) on an unchecked box does not fire the listener, so with
            // nothing saved the answer stays empty and type stays 0.
            layout_2.addView(box);
            box.setOnCheckedChangeListener(this);
            box.setChecked(isSelected(elements.optJSONObject(i)));
        }
    }

    /**
     * Opens the date picker from this text view, starting today; the picked date is written into
     * it as DD_MM_YYYY.
     */
    public void getDatePicker(Context context, TextView textView) {
        Time time = new Time();
        // Starts at now; passing false sets no upper date limit.
        time.set(Calendar.getInstance().getTimeInMillis());
        textView.setOnClickListener(new DateClickListener(time, false));
    }

    /**
     * Lists the reasons into reasonsLayout after a title: one single-button radio group each when
     * edit_right_field_type is 1, where checking one clears the others, otherwise a check box
     * each. The send reads reason i back from child i + 1.
     */
    public void getReasonSet(Context context, LinearLayout reasonsLayout) {
        TextView title = new TextView(context);
        title.setText(R.string.please_select_reason);
        reasonsLayout.addView(title);
        // Shared by the listeners, so checking any reason can clear all the others.
        final ArrayList<RadioButton> buttons = new ArrayList<>();
        for (String reason : reasonsSet) {
            if (edit_right_field_type == 1) {
                // Each reason sits in its own group, so the groups cannot clear each other; the
                // listener below does it instead.
                RadioGroup group = new RadioGroup(context);
                final RadioButton button = new RadioButton(context);
                button.setText(reason);
                group.addView(button);
                buttons.add(button);
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                        for (RadioButton other : buttons) {
                            // Checking one button unchecks the others; their listeners then fire
                            // with isChecked false and do nothing.
                            if (isChecked && other != button) {
                                other.setChecked(false);
                            }
                        }
                    }
                });
                reasonsLayout.addView(group);
            } else {
                CheckBox box = new CheckBox(context);
                box.setText(reason);
                reasonsLayout.addView(box);
            }
        }
    }

    /**
     * Opens the picker at the date held in time, and onDateSet writes the picked date back into
     * that same object. The next opening therefore starts at the last picked date. normalize
     * returns milliseconds, which SimpleDateFormat formats as a Number.
     */
    private class DateClickListener implements View.OnClickListener {
        private Time time;
        private boolean noLaterThanToday;

        DateClickListener(Time time, boolean noLaterThanToday) {
            this.time = time;
            this.noLaterThanToday = noLaterThanToday;
        }

        @Override
        public void onClick(final View v) {
            DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    time.year = year;
                    time.month = monthOfYear;
                    time.monthDay = dayOfMonth;
                    ((TextView) v).setText(new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.getDefault()).format(time.normalize(true)));
                }
            }, time.year, time.month, time.monthDay);
            if (noLaterThanToday) {
                // Calendar.getInstance is now, so later dates cannot be picked.
                dialog.setMaxDate(Calendar.getInstance());
            }
            // The view's context must be a FragmentActivity, or the cast throws.
            dialog.show(((FragmentActivity) v.getContext()).getSupportFragmentManager(), "datePickerDialogFragment");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change, whether typed or from setText, replaces fieldValue with the whole text.
        fieldValue = s.toString();
        type = 1;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Rebuilds the ids of every checked box of the field, in element order.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        JSONArray elements = elements();
        fieldValue_jsonArray = new JSONArray();
        // Assumes child 0 of layout_2 is the title and children 1 onward are the boxes. With
        // elements [e1, e2, e3] and the first and third boxes checked, the answer is ["e1","e3"].
        // The i + 1 bound skips boxes that addCheckBoxes has not added yet.
        for (int i = 0; i < elements.length() && i + 1 < layout_2.getChildCount(); i++) {
            if (((CheckBox) layout_2.getChildAt(i + 1)).isChecked()) {
                fieldValue_jsonArray.put(elements.optJSONObject(i).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C._id));
            }
        }
        type = 2;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is not used; the index of the checked button gives the element at the same
        // index.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                fieldValue = elements().optJSONObject(i).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C._id);
                type = 1;
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is the element index, because addSpinner lists names in element order; the
        // dial-code spinner has its own listener and never reaches here.
        fieldValue = elements().optJSONObject(position).optString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C._id);
        type = 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
