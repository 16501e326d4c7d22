/*
 * Birthdays and anniversaries card: a radio group above an upper view. Each toggle is shown or
 * hidden according to the "notify_birthday" and "notify_work_anniversary" preferences, and the
 * checked toggle decides what the upper view displays. The upper view receives this fragment and a
 * colour list from Constants before any setView call. Reloading detaches and reattaches the
 * fragment, so the preferences are read again on the next view creation.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_birthdays.Birthday_Components.BirthdayCardUpperView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class FragmentBirthdayCard extends AbstractFragment implements LoadingInterface.RetryLoadData {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Birthdays & Anniversaries";
    RadioGroup radio_group;
    BirthdayCardUpperView birthdayCardUpperView;

    ArrayList<Integer> colors;

    public FragmentBirthdayCard() {
    }

    public static FragmentBirthdayCard newInstance(int sectionNumber) {
        FragmentBirthdayCard fragment = new FragmentBirthdayCard();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        title = getString(R.string.birthdays_amp_anniversaries);
        // Inflated against the container but not attached to it; the fragment manager attaches the
        // returned view.
        View rootView = inflater.inflate(R.layout.card_birthday, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.birth;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Unlike the collaboration card, this reload leaves use_cache untouched and only
            // rebuilds the view through onCreateView.
            getFragmentManager().beginTransaction().detach(FragmentBirthdayCard.this).attach(FragmentBirthdayCard.this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        // Same reporting as the other cards, with "Fragment Birthday Card" as the screen label.
        Log.i("Analytics",getCompanyName()+" Screen: "+"Fragment Birthday Card");
        mTracker.setScreenName(getCompanyName()+" Screen: "+"Fragment Birthday Card");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity() != null) {
            analytics.setCurrentScreen(getActivity(),"Fragment Birthday Card", /* class override */ null);
        }
    }

    private void initView(View base_view) {
        colors = Constants.initialiseColors(getContext());
        radio_group = base_view.findViewById(R.id.radio_group);
        RadioButton birthday_button = (RadioButton) radio_group.findViewById(R.id.birthday_button);
        birthdayCardUpperView = base_view.findViewById(R.id.birthday);
        // The upper view gets its fragment and colours here, before either branch below can call
        // setView on it.
        birthdayCardUpperView.setLoginAct(this, colors);
        if (Preferences.readBoolean(getContext(), "notify_birthday", false)) {
            birthday_button.setVisibility(View.VISIBLE);
        } else {
            birthday_button.setVisibility(View.GONE);
            // With birthdays disabled, the upper view is switched to its false state straight away
            // rather than waiting for a radio change.
            birthdayCardUpperView.setView(false);
        }
        if (Preferences.readBoolean(getContext(), "notify_work_anniversary",false)) {
            radio_group.findViewById(R.id.anniversaries_button).setVisibility(View.VISIBLE);
        } else {
            radio_group.findViewById(R.id.anniversaries_button).setVisibility(View.GONE);
        }
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Passes true only when the birthday toggle is the checked one; checking the
                // anniversaries toggle, or clearing the group, passes false.
                birthdayCardUpperView.setView(birthday_button.isChecked());
            }
        });
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int loader_handler_id) {

    }

    @Override
    public int getConstId() {
        // Fixed value 20; the other cards shown return 0, 13 and 14.
        return 20;
    }
}
