/*
 * Hosts a two-page task screen: page 0 holds a task list for one chosen day, and page 1 a task
 * status view filtered by a status spinner. The Daily and Status radio buttons and pager swipes
 * keep each other in sync through updateView and onPageSelected, which also switch between the
 * date label and the spinner. The pager adapter stores each fragment it creates or restores in
 * taskList and taskStatus. The date picker, resetData and onActivityResult reach the fragments
 * only through those fields and skip them while they are null. startTime is one Calendar shared by
 * the click listener, the date callback and getTimeStamp.
 */
package calnonex.android.act_task_management;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_task_management.fragments.FragmentTaskList;
import calnonex.android.act_task_management.fragments.FragmentTaskStatus;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class TaskManagementAppLinkActivity extends AbstractActBaseCustomJsonRequest
        implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    RadioButton mDaily, mStatus;
    TextView mDate;
    /**
     * Assigned by TaskManagementPager when page 0 (taskList) or page 1 (taskStatus) is created or
     * restored, and null until then.
     */
    FragmentTaskList taskList;
    FragmentTaskStatus taskStatus;
    Spinner spinner_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_app_link);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The up arrow is handled in onOptionsItemSelected, which starts GestureAct and finishes
        // this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        initView();

    }

    private void initView() {
        RadioGroup mRadioGroupPeriod = (RadioGroup) findViewById(R.id.period);
        mDaily = (RadioButton) findViewById(R.id.daily);
        mStatus = (RadioButton) findViewById(R.id.status);
        mDate = (TextView) findViewById(R.id.date);
        // The first label shows today in the DD_MMMM_YYYY_SPACE pattern, while a picked date is
        // later written with DD_MMMM_YYYY.
        SimpleDateFormat dtFormat = new SimpleDateFormat(Constants.DD_MMMM_YYYY_SPACE, Locale.US);
        mDate.setText(dtFormat.format(System.currentTimeMillis()));
        // Clicks on the date label open the picker, which starts from startTime.
        getDatePicker(mDate);

        spinner_status = (Spinner) findViewById(R.id.spinner_status);
        String[] statusItems = getResources().getStringArray(R.array.task_management_status_items);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                R.layout.custom_spinner_dropdown_item, statusItems);
        spinner_status.setAdapter(spinnerArrayAdapter);

        // The group listener is not registered yet, so this check does not move the pager; it only
        // marks Daily as checked.
        mDaily.setChecked(true);

        viewPager = (ViewPager) findViewById(R.id.pager);

        // There are two pages: 0 is the task list and 1 is the status view. getItem returns the
        // status fragment for any position other than 0.
        TaskManagementPager pager = new TaskManagementPager(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pager);
        // A limit of 2 keeps both pages instantiated, so taskList and taskStatus stay set while
        // the user switches pages.
        viewPager.setOffscreenPageLimit(2);

        // Mirror the pager for right-to-left layouts
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setRotationY(180);
        }

        mRadioGroupPeriod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both radio buttons lead here, and only the checked state picks the page, so
                // checkedId is not needed.
                updateView(mDaily.isChecked());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the radio buttons after a swipe. The isChecked guard skips pages that were
                // reached through the radio buttons. Checking a button also runs updateView
                // through the group listener, which then finds the pager already on this page.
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Status codes are 1-based: the first spinner item sends 1, the second sends 2.
                // taskStatus is assigned by TaskManagementPager and may still be null when
                // this fires, in which case there is nothing to update yet.
                if (taskStatus != null) {
                    taskStatus.changeStatus(spinner_status.getSelectedItemPosition() + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The group listener is registered by now, so this check runs updateView(false): the
        // screen opens on the status page with the spinner shown and the date label hidden.
        mStatus.setChecked(true);
    }

    /**
     * Maps the period choice to a page: true selects page 0 with the date label, and false selects
     * page 1 with the status spinner.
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

    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    Calendar startTime;

    /**
     * Sets startTime to the current time and gives that same Calendar to the listener. Because
     * onDateSet writes into it, the dialog reopens on the last picked day.
     */
    public void getDatePicker(TextView view) {

        startTime = Calendar.getInstance();
        DateClickListener date = new DateClickListener(startTime);

        view.setOnClickListener(date);
    }

    @Override
    public void trackerCode() {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int urlType) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions are used directly as pager pages: 0 for the list and 1 for status.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Truncates startTime in place to the start of its day and returns Unix seconds. Milliseconds
     * are not cleared, but the division by 1000 drops them; for example 14:35:20.750 becomes
     * 00:00:00.750, which divides to the whole second of local midnight. Since startTime is
     * shared, the picked date itself also moves to midnight.
     */
    private long getTimeStamp() {

        Calendar calendar = startTime;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    class DateClickListener implements View.OnClickListener {

        private Calendar mTime;

        public DateClickListener(Calendar time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);

            // Only one picker dialog is kept, so a previous one is dismissed before the reference
            // is replaced.
            if (mDatePickerDialog != null)
                mDatePickerDialog.dismiss();

            // The month is passed as Calendar stores it. onDateSet writes monthOfYear straight
            // back into Calendar.MONTH, so both ends use the same numbering.
            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, mTime.get(Calendar.YEAR)
                    , mTime.get(Calendar.MONTH), mTime.get(Calendar.DAY_OF_MONTH));
            try {
                FragmentManager fm = getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }

        }
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            // Only the date fields change here; the time of day stays until getTimeStamp zeroes
            // it.
            startTime.set(Calendar.YEAR, year);
            startTime.set(Calendar.MONTH, monthOfYear);
            startTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat dtFormat = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);

            ((TextView) mView).setText(dtFormat.format(startTime.getTimeInMillis()));
            // Reloads the task list for the new day at once.
            resetData();

        }
    }

    private void resetData() {
        // Nothing is reloaded until the pager has created page 0.
        if (taskList != null) {
            // The URL is TASK_DETAILS_URL followed by 1, then from_date and to_date set to the
            // same formatted day, so both bounds name the picked date.
            String apiPath = APIConstants.TASK_DETAILS_URL + 1;
            apiPath += "?from_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1) + "&to_date="
                    + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1);
            taskList.clearAndReloadDataWithURL(apiPath);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with RESULT_OK, whatever its requestCode, reloads both pages; other results
        // leave them unchanged.
        if (resultCode == RESULT_OK) {
            resetData();
            if (taskStatus != null) {
                taskStatus.clearAndReloadData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break and falls through to super, whose return value is used for
        // every item.
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent returnIntent = new Intent(this, GestureAct.class);
                startActivity(returnIntent);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Records each page fragment in the activity fields as it is made, which is how the rest of
     * the activity reaches them.
     */
    class TaskManagementPager extends FragmentStatePagerAdapter {

        private int tabCount;

        public TaskManagementPager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        /**
         * Called only for pages without saved state: position 0 gives a new task list, and any
         * other position gives a new status fragment.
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
            // Pages the pager restores after a recreation skip getItem, so they are kept here too.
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
}
