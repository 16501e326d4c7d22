/*
 * A LinearLayout that shows one shift spinner and reports the chosen shift together with a date.
 * generateFormFromQuestion stores the fields and the date, inflates the layout and wires the
 * spinner. getSelectedValues then reads selection_id, which the spinner listener keeps current,
 * and the stored date.
 */
package calnonex.android.request_regularisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class ShiftFieldsSelector extends LinearLayout {

    /**
     * Empty until the spinner reports a selection, so calling getSelectedValues before that sends
     * an empty shift_id.
     */
    String selection_id = "";
    ClassShiftFields classShiftFields;
    Spinner shift_type;
    Context myContext;
    LayoutInflater inflater;
    String date_format;

    public ShiftFieldsSelector(Context context) {
        super(context);
        myContext = context;
        // Every constructor caches the context and the inflater, because getQuestionView inflates
        // through it.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ShiftFieldsSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ShiftFieldsSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Each call appends another inflated view, and the shift_type field then points to the spinner
     * of the latest one.
     */
    public void generateFormFromQuestion(ClassShiftFields classShiftFields, String date_format) {
        this.classShiftFields = classShiftFields;
        this.date_format = date_format;
        addView(getQuestionView(classShiftFields));
    }


    ViewGroup getQuestionView(ClassShiftFields field) {
        ViewGroup fields;
        fields = (ViewGroup) inflater.inflate(R.layout.request_regularisation_shift_field, null);

        shift_type(fields, field);

        return fields;
    }


    /**
     * date is the string given to generateFormFromQuestion, passed on unchanged; each put is
     * wrapped separately so a failure on one key keeps the other.
     */
    public JSONObject getSelectedValues() {
        JSONObject _val = new JSONObject();

        try {
            _val.put("date", date_format);
        } catch (JSONException ignored) {
        }

        try {
            _val.put("shift_id", selection_id);
        } catch (JSONException ignored) {
        }

        return _val;
    }


    /**
     * Sets up the shift type spinner and keeps the id of the selected shift in selection_id.
     *
     * @param fields           --> inflated layout holding the shift type spinner
     * @param classShiftFields --> shift names and their ids
     */
    public void shift_type(ViewGroup fields, final ClassShiftFields classShiftFields) {
        shift_type = (Spinner) fields.findViewById(R.id.spinner_shift_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.req_leave_spinner, android.R.id.text1, classShiftFields.getList());
        shift_type.setAdapter(adapter);

        shift_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes get_ids() directly, so getList() and get_ids() must
                // have the same order and length for the id to match the shown name.
                selection_id = classShiftFields.get_ids().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
