/*
 * Builds one removable leg of a one-way trip. It holds a from/to city pair, optional free-text
 * city fields and a departure-date row that opens a date picker. Only the three-argument and
 * city-handler constructors inflate content through initView. Picking a from city enables the to
 * field and narrows its suggestions to that origin, and picking a to city narrows the from
 * suggestions in turn. The date row's listeners share the startTime object, so each chosen date
 * becomes where the picker opens next time, and removal is handed to the OneWayRemover set by the
 * owner.
 */
package calnonex.android.travel_amp_expenses.customViews;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.travel_amp_expenses.interFaces.OneWayRemover;
import calnonex.android.travel_amp_expenses.others.Handle_Country_Cities;

public class TravelOneWayLayout extends LinearLayout implements View.OnClickListener {

    AutoCompleteTextView travel_from;
    AutoCompleteTextView travel_to;
    TextView depart_date;
    LinearLayout depart_layout;
    public ImageView remove;
    EditText from_other_city, to_other_city;
    /**
     * Selects the domestic adapters over the general ones in every city lookup; it is false unless
     * set by the city-handler constructor.
     */
    boolean isDomestic;
    Handle_Country_Cities handleCountryCities;

    private OneWayRemover oneWayRemover;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private DatePickerDialog mDatePickerDialog;
    /**
     * Earliest selectable date, read only when the picker is opened; while null, setMinDate is
     * skipped.
     */
    private Calendar min;

    public TravelOneWayLayout(Context context) {
        super(context);
    }

    public TravelOneWayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TravelOneWayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs initView with no city handler, so the from field gets no adapter on this path.
        initView(context);
    }


    public TravelOneWayLayout(Context context, Handle_Country_Cities handleCountryCities, boolean isDomestic) {
        super(context);
        this.handleCountryCities = handleCountryCities;
        this.isDomestic = isDomestic;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and attached as this layout's child at the end of initView.
        View view = inflater.inflate(R.layout.travel_one_way, null);

        remove = (ImageView) view.findViewById(R.id.remove);
        travel_from = (AutoCompleteTextView) view.findViewById(R.id.travel_from);
        travel_to = (AutoCompleteTextView) view.findViewById(R.id.travel_to);
        from_other_city = (EditText) view.findViewById(R.id.from_other_city);
        to_other_city = (EditText) view.findViewById(R.id.to_other_city);

        // Without a city handler the from field gets no suggestions; the domestic flag only picks
        // which of the handler's adapters is used.
        if (isDomestic && handleCountryCities != null) {
            travel_from.setAdapter(handleCountryCities.getDomesticAdapter());
        } else if (handleCountryCities != null) {
            travel_from.setAdapter(handleCountryCities.getAdapter());
        }
        // The to field stays disabled until a from city is chosen from the list, because its
        // suggestions are built from the origin.
        travel_to.setEnabled(false);
        travel_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                travel_from.setText(travel_from.getText().toString());

                travel_to.setEnabled(true);

                // Text containing Constants.OTHER_CITY marks the free-text option, so the matching
                // EditText is shown for the user to type the actual city.
                if (travel_from.getText().toString().contains(Constants.OTHER_CITY))
                    from_other_city.setVisibility(VISIBLE);
                else
                    from_other_city.setVisibility(GONE);

                if (isDomestic)
                    travel_to.setAdapter(handleCountryCities.getDomesticAdapter(travel_from.getText().toString()));
                else
                    travel_to.setAdapter(handleCountryCities.getAdapter(travel_from.getText().toString()));
            }
        });
        travel_to.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                travel_to.setText(travel_to.getText().toString());

                if (travel_to.getText().toString().contains(Constants.OTHER_CITY))
                    to_other_city.setVisibility(VISIBLE);

                else to_other_city.setVisibility(GONE);

                // Picking a destination rebuilds the from suggestions from it, so each field's
                // list follows the other field's latest choice.
                if (isDomestic)
                    travel_from.setAdapter(handleCountryCities.getDomesticAdapter(travel_to.getText().toString()));
                else
                    travel_from.setAdapter(handleCountryCities.getAdapter(travel_to.getText().toString()));
            }
        });


        remove.setOnClickListener(this);

        depart_date = (TextView) view.findViewById(R.id.depart_date);
        depart_layout = (LinearLayout) view.findViewById(R.id.depart_layout);
        getDatePicker(depart_layout);


        addView(view);
    }

    public void setOneWayRemover(OneWayRemover oneWayRemover) {
        this.oneWayRemover = oneWayRemover;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remove) {
            // Depends on setOneWayRemover having been called before the remove icon is tapped; the
            // owner decides how this leg is taken out of its container.
            oneWayRemover.removeView(this);
        }
    }

    Time startTime;

    /**
     * Seeds startTime with the current time and gives that same object to the click listener, so
     * onDateSet's later edits are what the next picker opens on.
     */
    public void getDatePicker(LinearLayout depart_layout) {
        startTime = new Time();
        Calendar instance = Calendar.getInstance();
        startTime.set(instance.getTimeInMillis());

        depart_layout.setOnClickListener(new DateClickListener(startTime));

    }

    private class DateClickListener implements OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View view) {
            DateListener dateListener = new DateListener(view);

            // Dismissing the previous dialog keeps repeated taps from stacking several pickers.
            if (mDatePickerDialog != null) mDatePickerDialog.dismiss();
            mDatePickerDialog = DatePickerDialog
                    .newInstance(dateListener, mTime.year, mTime.month, mTime.monthDay);
            try {
                // The fragment manager comes from the hosting activity; if the context is not an
                // AppCompatActivity the cast throws, the error is logged and no picker appears.
                FragmentManager supportFragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();

                if (min != null)
                    mDatePickerDialog.setMinDate(min);
                mDatePickerDialog.show(supportFragmentManager, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }


    private class DateListener implements DatePickerDialog.OnDateSetListener {

        public DateListener(View v) {

        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            // Time months are zero-based like the picker's, so the values pass through unchanged;
            // normalize(true) turns the edited fields into epoch milliseconds for formatting.
            long calendar = startTime.normalize(true);
            // Locale.US keeps the formatted digits the same whatever the device locale.
            String date = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(calendar);
            depart_date.setText(date);
            // Clears any error left on the date field now that a date is filled in.
            depart_date.setError(null);
        }
    }

    /**
     * Takes effect on the next tap of the date row; a picker that is already open keeps its old
     * bound.
     */
    public void setMin(Calendar min) {

        this.min = min;
    }
}
