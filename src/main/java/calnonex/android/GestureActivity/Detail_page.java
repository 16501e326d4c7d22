/*
 * Hosts the second pager page: a toolbar plus a container whose content is one feature fragment
 * picked by a numeric id. The host first calls broadcastChange with a title and id. That call sets
 * the toolbar title and records the id as pending, and if the id differs from the loaded one it
 * removes the current fragment and raises positionIsChanged. loadPage then runs replaceFragment on
 * the pending id after 500 ms, building a new fragment only when needed and committing it into the
 * container. The fields prev_position, current_position, positionIsChanged and
 * currentLoadedFragment carry this state between calls, so broadcastChange must precede loadPage.
 */
package calnonex.android.GestureActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.act_attendance_components.Activity_Attendance_Fragment;
import calnonex.android.act_birthdays.ActivityBirthdayFragment;
import calnonex.android.act_calendar.Activity_Calendar_Fragment;
import calnonex.android.act_claims.Act_Frag_Claims;
import calnonex.android.act_compensation.Activity_Compensation_Fragment;
import calnonex.android.act_exit.Activity_Exit_Fragment;
import calnonex.android.act_lnd.Activity_Lnd_Fragment;
import calnonex.android.act_m_attendance.Activity_M_Attendance_Fragment;
import calnonex.android.act_m_lnd.ActivityMLndActivity;
import calnonex.android.act_m_okr.ActivityMOkrFragment;
import calnonex.android.act_m_orientation.Activity_MOrientation_Fragment;
import calnonex.android.act_m_overview.Activity_M_Overview_Fragment;
import calnonex.android.act_m_performance.Activity_M_Performance_Fragment;
import calnonex.android.act_m_provision.Activity_M_Provisions_Fragment;
import calnonex.android.act_m_timeoff.Recycler_M_FragmentTimeOff;
import calnonex.android.act_okr.ActivityOkrFragment;
import calnonex.android.act_orientation.Activity_Orientation_Fragment;
import calnonex.android.act_orientation_poc.Activity_Orientation_Poc_Fragment;
import calnonex.android.act_peoples_org_chart.animated.Activity_Peoples_Fragment;
import calnonex.android.act_provisions.Activity_Provisions_Fragment;
import calnonex.android.act_recruitment.ActivityRecruitmentFragment;
import calnonex.android.act_task_management.ActivityTaskManagementFragment;
import calnonex.android.act_task_management.ActivityTaskManagementFragment_Man;
import calnonex.android.act_timeoff_components.Activity_TimeOff_Fragment;
import calnonex.android.act_timesheet.ActivityTimesheetFragment;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.performance.Activity_Performance_Management_Fragment;
import calnonex.android.permissions.NoPermissionAct;
import calnonex.android.social.Activity_Collaboration_Fragment;
import calnonex.android.travel_amp_expenses.Activity_Travel_And_Expenses_Fragment;

public class Detail_page extends TrackerFragment implements DetailPageInterface.HandleTitleAndFragment {
    /**
     * Both listeners are taken from the host context in onAttach, which throws if the host lacks
     * either interface.
     */
    AdapterInterface adapterInterface;
    BackInterfaceForFragments.BackPressListenerForFragment backPressListenerForFragment;

    /**
     * Id of the fragment last committed by replaceFragment, which is -1 until the first load.
     */
    int prev_position = -1;
    /**
     * Id stored by broadcastChange and read by loadPage when its delayed task runs.
     */
    int current_position = -1;
    Toolbar toolbar;
    /**
     * Starts true so the first replaceFragment always builds a fragment. broadcastChange sets it
     * on an id change, and replaceFragment clears it.
     */
    Boolean positionIsChanged = true;

    /**
     * Fragment shown in the container, reused when replaceFragment is called again with the same
     * id and no change flagged.
     */
    Fragment currentLoadedFragment = null;

    public Detail_page() {
    }

    /**
     * Packs both values into the argument bundle, which the framework restores when it re-creates
     * the fragment.
     */
    public static Detail_page newInstance(int someInt, String someTitle) {
        Detail_page myFragment = new Detail_page();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reports a screen view to the inherited Google Analytics tracker, with custom dimension 1
     * ("&cd1") set to the company name and a client id of company name, hyphen and user email. It
     * then sets the current screen on the inherited analytics object.
     */
    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName() + " Screen: " + "Detail Page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Detail Page");
        String category = getCompanyName();
        mTracker.set("&cd" + 1, category);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // getActivity is null while the fragment is detached, so the second report is skipped in
        // that case.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Detail Page", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_dashboard_detail, container, false);
        // In right-to-left layouts, the whole page is mirrored by rotating it 180 degrees about
        // the vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }

        // The toolbar becomes the host's action bar with an up arrow, and the cast requires the
        // host to be a GestureAct.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitleMarginTop(24);
        ((GestureAct) getActivity()).setSupportActionBar(toolbar);
        ((GestureAct) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((GestureAct) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow forwards a back press to the host. The exception is when the loaded
        // fragment is an Activity_Lnd_Fragment reporting an open search, in which case the tap is
        // ignored here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isSearchOpen = false;
                if (currentLoadedFragment instanceof Activity_Lnd_Fragment) {
                    isSearchOpen = ((Activity_Lnd_Fragment) currentLoadedFragment).isSearchOpen();
                }
                if (!isSearchOpen)
                    backPressListenerForFragment.backPressed();
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        try {
            // Registering this page as the title handler is what lets the host call
            // broadcastChange and loadPage on it.
            adapterInterface = (AdapterInterface) context;
            adapterInterface.setTitleInterface(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement adapterInterface");
        }

        try {
            backPressListenerForFragment = (BackInterfaceForFragments.BackPressListenerForFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement backPressListenerForFragment");
        }
    }

    /**
     * A new fragment is built only if the id differs from the last load, nothing is loaded yet, or
     * broadcastChange flagged a change. Otherwise the existing fragment is committed again.
     * Example: with 3 loaded, a call with 3 and no flag re-adds the same instance, while a call
     * with 7 creates the fragment for 7.
     */
    public void replaceFragment(int position) throws NullPointerException, IllegalStateException {

        if (position != prev_position || currentLoadedFragment == null || positionIsChanged) {

            try {

                // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack
                // entry, so after the commit below the stack holds only this load. Any exception
                // from the pop is swallowed and loading continues.
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {

            }
            // Each known feature id maps to its fragment factory, and an id matching no case gets
            // NoPermissionAct.
            switch (position) {
                case Constants.FragmentsConstIds.EMP_ATTENDANCE:
                    currentLoadedFragment = Activity_Attendance_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_TIMEOFF:
                    currentLoadedFragment = Activity_TimeOff_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_COMPENSATION:
                    currentLoadedFragment = Activity_Compensation_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_CALENDAR:
                    currentLoadedFragment = Activity_Calendar_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_PEOPLES:
                    currentLoadedFragment = Activity_Peoples_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_PROVISION:
                    currentLoadedFragment = Activity_Provisions_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_OVERVIEW:
                    currentLoadedFragment = Activity_M_Overview_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_ATTENDANCE:
                    currentLoadedFragment = Activity_M_Attendance_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_TIMEOFF:
                    currentLoadedFragment = Recycler_M_FragmentTimeOff.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_PROVISION:
                    currentLoadedFragment = Activity_M_Provisions_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_OKR:
                    currentLoadedFragment = ActivityOkrFragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_CLAIMS:
                    currentLoadedFragment = Act_Frag_Claims.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_COLLABORATION:
                    currentLoadedFragment = Activity_Collaboration_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_TRAVEL_AMP_EXPENSES:
                    currentLoadedFragment = Activity_Travel_And_Expenses_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_PERFORMANCE_MANAGEMENT:
                    currentLoadedFragment = Activity_Performance_Management_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_PERFORMANCE:
                    currentLoadedFragment = Activity_M_Performance_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_OKR:
                    currentLoadedFragment = ActivityMOkrFragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_TIMESHEET:
                    currentLoadedFragment = ActivityTimesheetFragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_BIRTHDAY_CARD:
                    currentLoadedFragment = ActivityBirthdayFragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_TASK_LIST:
                    currentLoadedFragment = ActivityTaskManagementFragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_TASK_LIST:
                    currentLoadedFragment = ActivityTaskManagementFragment_Man.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_LND:
                    currentLoadedFragment = Activity_Lnd_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_LND:
                    currentLoadedFragment = ActivityMLndActivity.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_ORIENTATION:
                    currentLoadedFragment = Activity_Orientation_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_ORIENTATION_POC:
                    currentLoadedFragment = Activity_Orientation_Poc_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.MAN_ORIENTATION:
                    currentLoadedFragment = Activity_MOrientation_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_EXIT_MANAGEMENT:
                    currentLoadedFragment = Activity_Exit_Fragment.newInstance();
                    break;
                case Constants.FragmentsConstIds.EMP_RECRUITMENT:
                    currentLoadedFragment = ActivityRecruitmentFragment.newInstance();
                    break;
                default:
                    currentLoadedFragment = NoPermissionAct.newInstance();
                    break;
            }
        }
        // getFragmentManager returns null once the fragment is detached, giving the
        // NullPointerException declared above. A commit after the host has saved its state throws
        // IllegalStateException.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The tag is the id as text, e.g. "7" for id 7, which broadcastChange later uses to find
        // the loaded fragment.
        ft.replace(R.id.container, currentLoadedFragment, "" + position);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The transaction is recorded on the back stack, so the pop at the start of the next load
        // removes it.
        ft.addToBackStack(null);
        ft.commit();


        // Clearing the flag and recording the id makes a repeat call with the same id reuse
        // currentLoadedFragment.
        positionIsChanged = false;
        prev_position = position;
    }

    /**
     * The parameter prev_position is the new id and shadows the field, while this.prev_position is
     * the loaded one. Example: with 3 loaded, a call with 7 stores 7, finds tag "3", removes the
     * fragment and flags a change, whereas a call with 3 only updates the title.
     */
    @Override
    public void broadcastChange(CharSequence charSequence, int prev_position) {
        toolbar.setTitle(charSequence);

        current_position = prev_position;
        if (current_position != this.prev_position) {


            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where commit would throw.
            if (getFragmentManager().findFragmentByTag("" + this.prev_position) != null)
                getFragmentManager().beginTransaction().remove(currentLoadedFragment).commitAllowingStateLoss();

            positionIsChanged = true;
        }
    }

    @Override
    public void loadPage() {


        // The Handler binds to the calling thread's looper. current_position is read when the task
        // runs, so a broadcastChange within the 500 ms decides which page loads. Exceptions, such
        // as one from a detached fragment, are printed and leave the container unchanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    replaceFragment(current_position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

}
