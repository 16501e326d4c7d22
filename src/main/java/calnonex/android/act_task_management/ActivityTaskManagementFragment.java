/*
 * Shows a two-page task screen: page 0 lists tasks for one chosen day, and page 1 lists tasks
 * filtered by a status picked in a spinner. The radio buttons, the pager and swipes stay in step
 * through updateView and the page-change listener. The shared Calendar startTime holds the chosen
 * day. The date dialog writes it, and getTimeStamp reads it as midnight in seconds for the list
 * request and the add screen. taskList and taskStatus are recorded by the pager adapter and stay
 * null until their pages exist, so each caller checks them first.
 */
package calnonex.android.act_task_management;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.act_task_management.fragments.FragmentTaskList;
import calnonex.android.act_task_management.fragments.FragmentTaskStatus;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;

public class ActivityTaskManagementFragment extends AbstractFragBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener {
    RadioButton mDaily, mStatus;
    TextView mDate;
    private ViewPager viewPager;
    Spinner spinner_status;
    /**
     * Child pages recorded by TaskManagementPager; null until the pager creates or restores them.
     */
    FragmentTaskList taskList;
    FragmentTaskStatus taskStatus;

    /**
     * The chosen day, first set to the current time; the date dialog listeners and getTimeStamp
     * all read or change this one instance, so its value carries over between calls.
     */
    Calendar startTime;

    /**
     * Kept so that a later tap can dismiss the open dialog before a new one is shown.
     */
    private DatePickerDialog mDatePickerDialog;

    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    public static ActivityTaskManagementFragment newInstance() {
        return new ActivityTaskManagementFragment();
    }

    FloatingActionButton add;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes any items already in the menu before the base class handles it;
        // setHasOptionsMenu(true) in initView is what makes this callback run.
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
        // The first label uses the current time and the DD_MMMM_YYYY_SPACE pattern; after a pick,
        // onDateSet rebuilds it with DD_MMMM_YYYY.
        SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MMMM_YYYY_SPACE, Locale.US);
        String formattedDate = format.format(System.currentTimeMillis());
        mDate.setText(formattedDate);
        // Also creates startTime, so it must run before anything calls getTimeStamp.
        getDatePicker(mDate);
        spinner_status = (Spinner) rootView.findViewById(R.id.spinner_status);

        String[] status = getResources().getStringArray(R.array.task_management_status_items);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, status);
        spinner_status.setAdapter(spinnerArrayAdapter);
        // Daily is checked before the group listener is attached, so updateView does not run here;
        // the pager starts on page 0 by default.
        mDaily.setChecked(true);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        TaskManagementPager taskManagementPager = new TaskManagementPager(getChildFragmentManager(), 2);
        viewPager.setAdapter(taskManagementPager);
        // With two pages, a limit of 2 keeps both alive, so taskList and taskStatus stay attached
        // while switching.
        viewPager.setOffscreenPageLimit(2);

        // Mirror the pager for right-to-left layouts
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setRotationY(180);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fires for either button; whether Daily is checked decides between page 0 and
                // page 1.
                updateView(mDaily.isChecked());
            }
        });

        add = (FloatingActionButton) rootView.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddNewTaskActivity.class);
                // Passes the chosen day as midnight in seconds; onActivityResult ignores request
                // code 1 and reacts to any RESULT_OK.
                intent.putExtra(Constants.EXTRA_PARAM, getTimeStamp());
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
                // listener, which calls updateView for the page already showing; the guard skips
                // this when the button already matches.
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
                if (taskStatus!=null) {
                    // Spinner positions start at 0, so the first item is sent as status 1, the
                    // second as 2, and so on.
                    taskStatus.changeStatus(spinner_status.getSelectedItemPosition() + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the date label for page 0 and the status spinner for page 1; the add button is offered
     * only on the daily page.
     */
    public void updateView(boolean daily) {
        if (daily) {
            viewPager.setCurrentItem(0);
            mDate.setVisibility(View.VISIBLE);
            spinner_status.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        } else {
            viewPager.setCurrentItem(1);
            mDate.setVisibility(View.GONE);
            spinner_status.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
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
     * Opens the date dialog seeded from mTime, which is the same Calendar as startTime, so
     * reopening shows the last picked day.
     */
    class DateClickListener implements View.OnClickListener {

        private Calendar mTime;

        public DateClickListener(Calendar mTime) {
            this.mTime = mTime;
        }

        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);
            // Dismisses any earlier dialog first so that repeated taps do not stack several
            // pickers.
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
     * Applies a picked date in this order: startTime, the label, the add button state, then the
     * daily list reload.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;


        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day change; startTime keeps its time of day, which
            // EnableOrDisabledDate compares as is and getTimeStamp later zeroes.
            startTime.set(Calendar.YEAR, year);
            startTime.set(Calendar.MONTH, monthOfYear);
            startTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);
            String formattedDate = format.format(startTime.getTimeInMillis());
            ((TextView) mView).setText(formattedDate);
            EnableOrDisabledDate(startTime.getTimeInMillis());
            resetData();
        }
    }

    // Adding tasks is disabled for dates more than five days in the past
    private void EnableOrDisabledDate(long dayStartTimestamp) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day below 1 rolls into the previous month: on 3
        // March in a non-leap year, 3 - 5 = -2 resolves to 26 February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 5);
        // The cut-off keeps the current time of day. On the 10th at 15:00 the cut-off is the 5th
        // at 15:00, and any earlier picked timestamp greys out and disables the button.
        long dayEndTimestamp = calendar.getTimeInMillis();
        if (dayStartTimestamp < dayEndTimestamp) {
            add.setEnabled(false);
            add.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        } else {
            add.setEnabled(true);
            add.setBackgroundTintList(ColorStateList.valueOf(Color.BLUE));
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
        Log.i("Analytics", getCompanyName() + " Screen: " + "ActivityTaskManagementFragment");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "ActivityTaskManagementFragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "ActivityTaskManagementFragment", null);
        }
    }

    /**
     * Changes startTime to midnight of the chosen day and returns seconds since the epoch.
     * Milliseconds are not reset, but integer division drops them: 123456789 ms gives 123456 s.
     */
    private long getTimeStamp() {
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        return startTime.getTimeInMillis() / 1000;
    }

    /**
     * Builds the two pages and records the live fragments in taskList and taskStatus.
     */
    class TaskManagementPager extends FragmentStatePagerAdapter {
        private int tabCount;

        public TaskManagementPager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        /**
         * taskList and taskStatus are set here for new fragments, and in instantiateItem for
         * fragments restored by the adapter. Callers still null-check both fields before the pages
         * exist.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    taskList = FragmentTaskList.newInstance();
                    return taskList;
                default:
                    taskStatus = FragmentTaskStatus.newInstance();
                    return taskStatus;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The base class can return a fragment restored from saved state without calling
            // getItem, so the fields are refreshed here by type.
            Object item = super.instantiateItem(container, position);
            if (item instanceof FragmentTaskList) {
                taskList = (FragmentTaskList) item;
            } else if (item instanceof FragmentTaskStatus) {
                taskStatus = (FragmentTaskStatus) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    /**
     * Reloads only the daily list. from_date and to_date are both startTime's day formatted with
     * DD_MM_YYYY1, so the range is that single day; nothing happens while the list page does not
     * exist.
     */
    private void resetData(){
        if (taskList!=null) {
            taskList.clearAndReloadDataWithURL(APIConstants.TASK_DETAILS_URL + "1" + "?from_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1) + "&to_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts. On success, both pages reload; any other result changes
        // nothing.
        if(resultCode == Activity.RESULT_OK){
            resetData();
            if (taskStatus!=null){
                taskStatus.clearAndReloadData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
