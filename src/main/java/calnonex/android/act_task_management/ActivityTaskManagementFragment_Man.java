/*
 * Shows a two-page task screen: page 0 lists tasks for one chosen day, and page 1 lists tasks by a
 * status picked in a spinner. Radio buttons, swipes and tabs move the pager, and updateView keeps
 * the date label and spinner matching the page. The shared Calendar startTime holds the chosen
 * day; the date dialog writes it, and getTimeStamp turns it into midnight in seconds. Parameters
 * read from the host activity, which must be a GestureAct, flag the add screen, supply relation_id
 * and are appended to the list query.
 */
package calnonex.android.act_task_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_task_management.fragments.FragmentTaskListManager;
import calnonex.android.act_task_management.fragments.FragmentTaskStatusManager;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;

public class ActivityTaskManagementFragment_Man extends AbstractFragBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener {
    RadioButton mDaily, mStatus;
    TextView mDate;
    private ViewPager viewPager;
    Spinner spinner_status;
    /**
     * Child pages recorded by TaskManagementPager; null until the pager creates or restores them.
     */
    FragmentTaskListManager taskList;
    FragmentTaskStatusManager taskStatus;

    /**
     * The chosen day, first set to the current time; the date dialog listeners and getTimeStamp
     * share this one instance.
     */
    Calendar startTime;

    /**
     * Kept so that a later tap can dismiss the open dialog before a new one is shown.
     */
    private DatePickerDialog mDatePickerDialog;

    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    public static ActivityTaskManagementFragment_Man newInstance() {
        return new ActivityTaskManagementFragment_Man();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes any items already in the menu before the base class handles it;
        // setHasOptionsMenu(true) in initView makes this callback run.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.act_task_management, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.period);
        mDaily = (RadioButton) rootView.findViewById(R.id.daily);
        mStatus = (RadioButton) rootView.findViewById(R.id.status);
        mDate = (TextView) rootView.findViewById(R.id.date);

        // The first label uses DD_MMMM_YYYY_SPACE; after a pick, onDateSet rebuilds it with
        // DD_MMMM_YYYY.
        SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MMMM_YYYY_SPACE, Locale.US);
        String formattedDate = format.format(System.currentTimeMillis());
        mDate.setText(formattedDate);
        // Also creates startTime, so it must run before getTimeStamp is ever called.
        getDatePicker(mDate);

        spinner_status = (Spinner) rootView.findViewById(R.id.spinner_status);

        String[] status = getResources().getStringArray(R.array.task_management_status_items);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, status);
        spinner_status.setAdapter(spinnerArrayAdapter);
        // Checked before the group listener is attached, so updateView does not run here; the
        // pager starts on page 0 by default.
        mDaily.setChecked(true);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        TaskManagementPager taskManagementPager = new TaskManagementPager(getChildFragmentManager(), 2);
        viewPager.setAdapter(taskManagementPager);
        // With two pages, a limit of 2 keeps both alive, so the recorded child fragments stay
        // attached.
        viewPager.setOffscreenPageLimit(2);


        // Mirror the pager for right-to-left layouts
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setRotationY(180);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fires for either button; whether Daily is checked picks page 0 or page 1.
                updateView(mDaily.isChecked());
            }
        });


        rootView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddAndAssignTaskActivity.class);
                // The chosen day as midnight in seconds.
                intent.putExtra(Constants.EXTRA_PARAM, getTimeStamp());
                // The host must be a GestureAct. EXTRA_PARAM_1 is true when its manager parameter
                // string contains "true" anywhere in it.
                if (((GestureAct) getActivity()).getManagerParams().contains("true")){
                    intent.putExtra(Constants.EXTRA_PARAM_1, true);
                }else {
                    intent.putExtra(Constants.EXTRA_PARAM_1, false);
                }
                // Sends the characters at indices 7 and 8 of the same string, so it must be at
                // least 9 characters long or substring throws.
                intent.putExtra("relation_id", ((GestureAct) getActivity()).getManagerParams().substring(7,9));
                // onActivityResult does not check request code 1 and reacts to any RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });

        setHasOptionsMenu(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with swipes. setChecked fires the group
                // listener, which calls updateView for the current page; the guard skips this when
                // the button already matches.
                if (position == 0) {
                    if (!mDaily.isChecked()) {
                        mDaily.setChecked(true);
                        mDate.setVisibility(View.VISIBLE);
                        spinner_status.setVisibility(View.GONE);
                    }
                } else {
                    if (!mStatus.isChecked()) {
                        mStatus.setChecked(true);
                        mDate.setVisibility(View.GONE);
                        spinner_status.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (taskStatus != null) {
                    // Spinner positions start at 0, so the first item is sent as status 1.
                    taskStatus.changeStatus(spinner_status.getSelectedItemPosition() + 1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Page 0 shows the date label and page 1 the status spinner; the add button stays visible on
     * both.
     */
    public void updateView(boolean daily) {
        if (daily) {
            viewPager.setCurrentItem(0);
            mDate.setVisibility(View.VISIBLE);
            spinner_status.setVisibility(View.GONE);
        } else {
            viewPager.setCurrentItem(1);
            mDate.setVisibility(View.GONE);
            spinner_status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces startTime with a fresh Calendar at the current time and ties taps on the label to
     * it.
     */
    public void getDatePicker(TextView textView) {

        startTime = Calendar.getInstance();

        textView.setOnClickListener(new DateClickListener(startTime));
    }

    /**
     * Opens the date dialog seeded from mTime, the same Calendar as startTime, so reopening shows
     * the last picked day.
     */
    class DateClickListener implements View.OnClickListener {

        private Calendar mTime;

        public DateClickListener(Calendar mTime) {
            this.mTime = mTime;
        }

        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);
            // Dismisses any earlier dialog so that repeated taps do not stack pickers.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }

            mDatePickerDialog = DatePickerDialog.newInstance(dateListener,
                    mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH), mTime.get(Calendar.DAY_OF_MONTH));
            // A ClassCastException while showing is logged, and no dialog appears.
            try {
                FragmentManager fragmentManager = getFragmentManager();
                mDatePickerDialog.show(fragmentManager, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }

        }
    }

    /**
     * Applies a picked date to startTime and the label, then reloads the daily list.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;


        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day change; getTimeStamp later zeroes the time of day.
            startTime.set(Calendar.YEAR, year);
            startTime.set(Calendar.MONTH, monthOfYear);
            startTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);
            String formattedDate = format.format(startTime.getTimeInMillis());
            ((TextView) mView).setText(formattedDate);
            resetData();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index maps directly to pager page.
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "ActivityTaskManagementFragment_Man");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "ActivityTaskManagementFragment_Man");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "ActivityTaskManagementFragment_Man", null);
        }
    }

    /**
     * Changes startTime to midnight of the chosen day and returns whole seconds; leftover
     * milliseconds are dropped by integer division, e.g. 123456789 ms gives 123456 s.
     */
    private long getTimeStamp() {
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        return startTime.getTimeInMillis() / 1000;
    }

    class TaskManagementPager extends FragmentStatePagerAdapter {
        private int tabCount;

        public TaskManagementPager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    taskList = FragmentTaskListManager.newInstance();
                    return taskList;
                default:
                    taskStatus = FragmentTaskStatusManager.newInstance();
                    return taskStatus;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Casts by position, not by type: page 0 must be a FragmentTaskListManager and any
            // other page a FragmentTaskStatusManager. This matches getItem's rule and also covers
            // fragments restored without getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                taskList = (FragmentTaskListManager) fragment;
            } else {
                taskStatus = (FragmentTaskStatusManager) fragment;
            }
            return fragment;
        }
    }

    /**
     * Reloads only the list page, with from_date and to_date both the chosen day, then appends the
     * host's manager parameter string as extra query text after '&'.
     */
    private void resetData() {
        if (taskList != null) {
            taskList.clearAndReloadDataWithURL(APIConstants.TASK_DETAILS_MYTEAM_URL + "3?from_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1) + "&to_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1) + "&" + ((GestureAct) getActivity()).getManagerParams());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts; only a successful result reloads both pages.
        if(resultCode == Activity.RESULT_OK){
            resetData();
            if (taskStatus!=null){
                taskStatus.clearAndReloadData();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
