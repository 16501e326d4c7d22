/*
 * Builds the route and date section of a round trip: from and to city fields with optional
 * free-text city fields, and a DateS2E view for the dates. Every constructor runs initView, but
 * only the city-handler constructor sets the handler and domestic flag first, so the others leave
 * the from field without suggestions. Choosing a from city enables the to field, rebuilds its
 * suggestions from that origin and clears it if it now matches the origin. Choosing a to city only
 * toggles its free-text field. Text watchers clear the free-text fields' errors once they hold
 * text.
 */
package calnonex.android.travel_amp_expenses.customViews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateS2E;
import calnonex.android.travel_amp_expenses.others.Handle_Country_Cities;

public class TravelRoundTripLayout extends LinearLayout {

    AutoCompleteTextView travel_from;
    AutoCompleteTextView travel_to;
    DateS2E dateS2E;
    EditText from_other_city, to_other_city;
    boolean isDomestic;
    Handle_Country_Cities handleCountryCities;

    public TravelRoundTripLayout(Context context) {
        super(context);
        initView(context);
    }

    public TravelRoundTripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TravelRoundTripLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public TravelRoundTripLayout(Context context, Handle_Country_Cities handleCountryCities, boolean isDomestic) {
        super(context);
        this.handleCountryCities = handleCountryCities;
        this.isDomestic = isDomestic;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.travel_round_trip, null);

        travel_from = (AutoCompleteTextView) view.findViewById(R.id.travel_from);
        travel_to = (AutoCompleteTextView) view.findViewById(R.id.travel_to);
        from_other_city = (EditText) view.findViewById(R.id.from_other_city);
        to_other_city = (EditText) view.findViewById(R.id.to_other_city);
        // Clears an error set on this field as soon as any character is present; deleting back to
        // empty does not restore the error.
        from_other_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    from_other_city.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        to_other_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    to_other_city.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The domestic flag only picks which adapter the handler supplies; with no handler the
        // from field has no suggestions.
        if (handleCountryCities != null) {
            if (isDomestic)
                travel_from.setAdapter(handleCountryCities.getDomesticAdapter());
            else
                travel_from.setAdapter(handleCountryCities.getAdapter());
        }

        // Kept disabled until an origin is picked from the list, since the destination suggestions
        // are derived from it.
        travel_to.setEnabled(false);
        travel_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                travel_from.setText(travel_from.getText().toString());

                travel_to.setEnabled(true);

                // Text containing Constants.OTHER_CITY marks the free-text option, so the EditText
                // for typing the actual city is shown.
                if (travel_from.getText().toString().contains(Constants.OTHER_CITY))
                    from_other_city.setVisibility(VISIBLE);
                else
                    from_other_city.setVisibility(GONE);
                if (isDomestic)
                    travel_to.setAdapter(handleCountryCities.getDomesticAdapter(travel_from.getText().toString()));
                else
                    travel_to.setAdapter(handleCountryCities.getAdapter(travel_from.getText().toString()));

                // A destination equal to the newly picked origin is blanked; for example, to "X"
                // followed by choosing from "X" empties the to field.
                if (travel_to.getText() != null)
                    if (travel_to.getText().toString().equals(travel_from.getText().toString()))
                        travel_to.setText("");
            }
        });
        travel_to.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the origin pick, a destination pick leaves the from suggestions as they
                // are and only toggles the free-text field.
                travel_to.setText(travel_to.getText().toString());

                travel_to.setText(travel_to.getText().toString());

                if (travel_to.getText().toString().contains(Constants.OTHER_CITY))
                    to_other_city.setVisibility(VISIBLE);

                else to_other_city.setVisibility(GONE);
            }
        });

        dateS2E = (DateS2E) view.findViewById(R.id.date_ste_view);
        dateS2E.setLimit(0);

        // Attached as this vertical layout's child once the fields, listeners and date view are
        // set up.
        addView(view);

    }
}
