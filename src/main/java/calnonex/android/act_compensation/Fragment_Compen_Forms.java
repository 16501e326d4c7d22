/*
 * Shows a compensation forms screen with a spinner of two accounting years, the current one and
 * the one before it. initView wires the views and fills the spinner through SpinnerDatesAdapter,
 * and this fragment listens for spinner selections.
 */
package calnonex.android.act_compensation;

import android.os.Bundle;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;

import calnonex.android.R;
import calnonex.android.act_compensation.sal_detail_comp.Class_Dates;
import calnonex.android.act_compensation.sal_detail_comp.SpinnerDatesAdapter;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;

public class Fragment_Compen_Forms extends AbstractFragBaseCustomJsonRequest implements AdapterView.OnItemSelectedListener {

    Spinner mAccYear;
    /**
     * The forms list view and the loading frame are looked up in initView.
     */
    LoadingLayoutHandler mForms;
    LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Cleared before refilling, so calling initView again does not duplicate entries.
     */
    ArrayList<Class_Dates> years = new ArrayList<>();

    public Fragment_Compen_Forms() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_compen_forms, container, false);
        initView(v);
        return v;
    }

    public void initView(View v) {
        // Mirrors the layout for right-to-left locales.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == LayoutDirection.RTL) {
            v.setRotationY(180);
        }
        mAccYear = v.findViewById(R.id.acc_year);
        mForms = v.findViewById(R.id.forms);
        mLoadingHandler = v.findViewById(R.id.loading_handler);
        mAccYear.setOnItemSelectedListener(this);

        // For calendar year Y, the first entry reads "Y-(Y+1)" with value Y, and the second reads
        // "(Y-1)-Y" with value Y-1, so the current year comes first.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String acctext = year + "-" + (year + 1);
        int pastYear = year - 1;
        String acctext1 = pastYear + "-" + year;
        years.clear();
        years.add(new Class_Dates(acctext, year));
        years.add(new Class_Dates(acctext1, pastYear));
        SpinnerDatesAdapter adapter = new SpinnerDatesAdapter(getContext(), years);
        // Setting the adapter makes the spinner select the first entry, which is the current
        // accounting year.
        mAccYear.setAdapter(adapter);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Compensation Forms Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Compensation Forms Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Compensation Forms Fragment", null);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
