/*
 * Builds and drives the main dashboard screen: a vertical pager of module cards, a navigation
 * drawer, toolbar shortcuts and several background requests. onCreateView binds the views, sets
 * drawer item visibility from permissions and calls initializeViewPager, which fills the pager
 * through setAdapter and getEnabledPages from the card order and on/off state in DbForDragDrop for
 * the current APP_USAGE_TYPE. Drawer taps look up a card and scroll to it after short delays, and
 * each settled page updates the toolbar and notifies the host activity. Switching between the
 * employee and a manager role comes back through setDragDropUpdateAdapter, which swaps
 * APP_USAGE_TYPE and my_permissions and rebuilds the adapter. The host activity must implement the
 * three listener interfaces cast in onAttach.
 */
package calnonex.android.GestureActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.AI.MainSpeechActivity;
import calnonex.android.app_rating.AppRatingActivity;
import calnonex.android.GestureActivity.navigation.Class_Nav_Key_Val;
import calnonex.android.GestureActivity.navigation.NavigationClass;
import calnonex.android.GestureActivity.navigation.NavigationSelectView;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.alerts.Activity_Alerts;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.PageTransformer;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.VerticalViewPager;
import calnonex.android.dashboard.DashBoardAdapter;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.drag_drop.CardsDataProvider;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.fragments.AttendanceFragment;
import calnonex.android.fragments.FragmentBirthdayCard;
import calnonex.android.fragments.FragmentClaims;
import calnonex.android.fragments.FragmentCollaboration;
import calnonex.android.fragments.FragmentCompensation;
import calnonex.android.fragments.FragmentExitManagement;
import calnonex.android.fragments.FragmentLnd;
import calnonex.android.fragments.FragmentOKR;
import calnonex.android.fragments.FragmentOrientation;
import calnonex.android.fragments.FragmentOrientationPOC;
import calnonex.android.fragments.FragmentPeople;
import calnonex.android.fragments.FragmentPerformanceManagement;
import calnonex.android.fragments.FragmentProvisions;
import calnonex.android.fragments.FragmentRecruitment;
import calnonex.android.fragments.FragmentTaskManagement;
import calnonex.android.fragments.FragmentTimeOff;
import calnonex.android.fragments.FragmentTimesheet;
import calnonex.android.fragments.FragmentTravelAndExpenses;
import calnonex.android.fragments_manager.Fragment_Attendance;
import calnonex.android.fragments_manager.Fragment_Compensation;
import calnonex.android.fragments_manager.Fragment_Lnd;
import calnonex.android.fragments_manager.Fragment_OKR;
import calnonex.android.fragments_manager.Fragment_Orientation;
import calnonex.android.fragments_manager.Fragment_Overview;
import calnonex.android.fragments_manager.Fragment_Performance;
import calnonex.android.fragments_manager.Fragment_Program;
import calnonex.android.fragments_manager.Fragment_Provision;
import calnonex.android.fragments_manager.Fragment_TaskManagement;
import calnonex.android.fragments_manager.Fragment_TimeOff;
import calnonex.android.full_calendar.Rmonth.MonthAndWeekFragment;
import calnonex.android.helpdesk.HelpDesk;
import calnonex.android.helpdesk_man.HelpDeskManager;
import calnonex.android.permissions.My_Permissions;
import calnonex.android.permissions.NoPermissionOrDisabledAll;
import calnonex.android.permissions.sub_permissions.Sub_Permissions;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import calnonex.android.resources.Resources;
import calnonex.android.search.SearchActivity;
import calnonex.android.settings.Settings;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.taphere.MaterialTapTargetPrompt;

/**
 * Fragment that owns the dashboard pager and drawer; it is also the drawer item listener, the
 * drag-drop/back callback target and the drawer toggle listener, so the host and the drawer call
 * back into it.
 */
public class DashboardFragment extends AbstractFragBaseCustomJsonRequest implements NavigationView.OnNavigationItemSelectedListener,
        Back_Drag_Drop_Interface.BackPress_Drag_Drop, DrawerToggleListener.DrawerListener {

    /**
     * Host activity cast in onAttach; this fragment registers itself on it through
     * setBackInterface.
     */
    AdapterInterface adapterInterface;
    /**
     * Host activity cast in onAttach; used for card repositioning, the FIRST_LAUNCH pager
     * animation and enabling or disabling pager scrolling in GotNewState.
     */
    BackInterfaceForFragments.BackPressListenerForFragment backPressListenerForFragment;
    /**
     * Host activity cast in onAttach; receives the title and const id of the settled card and is
     * asked to scroll to the detail page. Where it is null, the code restarts the app through
     * GestureAct instead.
     */
    DetailPageInterface.GetTitleAndIdFromDashboard titleandIdChangeListener;

    TextView title;
    ImageView icon;
    /**
     * Pager whose adapter is rebuilt by setAdapter whenever the mode, permissions or card order
     * change.
     */
    VerticalViewPager verticalViewPager;
    /**
     * Replaced by setAdapter; handleScrollToFragmentFromNavigation reads titles, const ids and
     * icons from it by page position.
     */
    DashBoardAdapter adapter;
    /**
     * Store of card order and on/off state per usage type; read by getEnabledPages and written by
     * the manager branch of initNavMenuWithPerm.
     */
    DbForDragDrop dragDropDb;
    /**
     * Role switcher in the drawer header; shown only after getManagerInfo returns at least one
     * profile field.
     */
    NavigationSelectView switchHelperView;
    TextView designation;
    View menu_search, menu_notif, menu_assistant;
    TextView badge_notif;
    View profileView;
    /**
     * First-launch tutorial overlay added to the coordinator layout; set to null once it is
     * removed, so the prompt code must not run after that.
     */
    View swipeTut;
    DrawerLayout drawer;

    /**
     * Drawer menu, kept so permission updates and title changes can reach its items; it must be
     * set before initNavMenuWithPerm runs.
     */
    private Menu navMenu;
    /**
     * Pages currently in the pager, in display order. findIfFragmentAlreadyAdded searches it for
     * existing instances, so a rebuild reuses fragments that stay enabled.
     */
    ArrayList<AbstractFragment> enabledPages;

    /**
     * 0 selects employee mode and any other value the manager mode; it chooses the drag-drop rows,
     * the visible menu group and whether getEnabledPages filters by permission. Starts in employee
     * mode.
     */
    private int APP_USAGE_TYPE = 0;
    /**
     * Reset to false in onCreateView and set true once manager info yields at least one profile
     * field; it then controls whether the switcher is shown.
     */
    private boolean multipleDesignation;
    /**
     * Employee settings from the stored preferences, or the permissions of the chosen manager
     * relation after a role switch.
     */
    My_Permissions my_permissions;
    /**
     * When true, every settled page position in onPageScrolled updates the toolbar; the else
     * branch there sets it back to true after skipping one event.
     */
    boolean isOriginalScroll = true;
    boolean accelerate = true;

    private String TAG = "dashboard";
    /**
     * Receiver created in onCreate and unregistered in onDestroy; it reacts to profile picture,
     * first launch, provision and feedback broadcasts.
     */
    BroadcastReceiver broadcastReceiver;

    /**
     * Factory that stores constId in the arguments under the key "someInt"; the fragment itself is
     * built with the no-argument constructor, which Android needs to recreate it.
     */
    public static DashboardFragment newInstance(int constId, String pageTitle ) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putInt("someInt",  constId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_dashboard, container, false);
        // In right-to-left locales, rotating the root view 180 degrees around the Y axis mirrors
        // the whole layout horizontally.
        if( getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }
        // Tags crash reports with the company name and user email joined by a hyphen.
        FirebaseCrashlytics.getInstance().setCustomKey("client_id",getCompanyName()+"-"+getUserEmail() );
        dragDropDb = new DbForDragDrop(getContext());
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        multipleDesignation = false;
        // Employee permissions from stored settings; they stay in use until the user picks a
        // manager role.
        my_permissions = new My_Permissions().getSettings(getContext());
        title = (TextView) rootView.findViewById(R.id.title);
        icon = (ImageView) rootView.findViewById(R.id.icon);
        verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.verticalviewpager);
        menu_search = rootView.findViewById(R.id.menu_search);
        menu_notif = rootView.findViewById(R.id.menu_notification);
        menu_assistant = rootView.findViewById(R.id.menu_assistant);
        badge_notif = (TextView)rootView.findViewById(R.id.badge);
        designation = rootView.findViewById(R.id.designation);
        drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);

        // The search shortcut shows only when the company is not a legal entity and the
        // "emp_peoples" preference is true; a missing preference counts as false.
        if(!Constants.isLegalEntity()){
            if(Preferences.readBoolean(getContext(), "emp_peoples",false)){
                menu_search.setVisibility(View.VISIBLE);
            }else{
                menu_search.setVisibility(View.GONE);
            }
        }else {
            menu_search.setVisibility(View.GONE);
        }

        // DrawerToggleListener also receives this fragment as its DrawerListener, whose callback
        // here is GotNewState.
        final ActionBarDrawerToggle toggle = new DrawerToggleListener(getActivity(), drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close, this);
        drawer.addDrawerListener(toggle);
        // Puts the toolbar drawer icon in step with whether the drawer is already open.
        toggle.syncState();
        // Must run after the shortcut views are bound above, since it sets their click listeners.
        handleMenuItems();
        NavigationView navigationView = (NavigationView) rootView.findViewById(R.id.nav_view);
        setNavigationColor(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header is header view 0; both the profile block and the role switcher live in
        // it.
        profileView = navigationView.getHeaderView(0).findViewById(R.id.profile);
        switchHelperView = (NavigationSelectView)navigationView.getHeaderView(0).findViewById(R.id.switchHelperView);
        // Any exception while setting the name leaves the header's layout text unchanged.
        try {
            TextView profile_name = (TextView)profileView.findViewById(R.id.profile_name);
            profile_name.setText(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME));
        }catch (Exception e){}
        // An empty stored designation hides the row, and so does any exception while reading or
        // setting it.
        try {
            String empDesignation = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_SECOND_PARAM);
            if(!Constants.TextUtils_isEmpty(empDesignation)){
                TextView profileDesignation = (TextView)profileView.findViewById(R.id.profile_designation);
                profileDesignation.setText(empDesignation);
            }else {
                profileView.findViewById(R.id.profile_designation).setVisibility(View.GONE);
            }
        }catch (Exception e){profileView.findViewById(R.id.profile_designation).setVisibility(View.GONE);}

        // Loads the stored picture now; later changes arrive through the PROFILE_PIC broadcast
        // handled in onCreate.
        updateProfileView();
        navMenu = navigationView.getMenu();
        // APP_USAGE_TYPE is still 0 here, so the employee branch runs and the manager menu group
        // is hidden; the argument and the field are the same object at this point.
        initNavMenuWithPerm(APP_USAGE_TYPE,my_permissions);
        // Shortcut items outside the module groups, set from the employee permissions only.
        initOtherMenu(navMenu, my_permissions);

        // Under the common-code preference, some drawer titles are replaced by the names set in
        // changeNavTitles.
        if(CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE, false)) {
            changeNavTitles();
        }

        // Needs dragDropDb and my_permissions set above, because getEnabledPages reads both while
        // building the first adapter.
        initializeViewPager();

        // Hands card reordering to the host activity, passing the current mode so it edits the
        // matching set of cards.
        rootView.findViewById(R.id.reposition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressListenerForFragment.handleDragDrop(APP_USAGE_TYPE);
            }
        });

        // Sends a broadcast with action calnonex.refresh_card; the receiver registered in this
        // class does not listen for that action.
        rootView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("calnonex.refresh_card");
                view.getContext().sendBroadcast(intent);
            }
        });

        // Closes the drawer first and opens the user's own profile 200 ms later, so the drawer
        // starts closing before the new activity covers it.
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                final Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ActBaseCustomJsonRequestProfile.class);
                        intent.putExtra(Constants.IS_MY_PROFILE, true);
                        startActivity(intent);
                    }
                }, 200);
            }
        });

        // The flag defaults to true, so a fresh install sees the tutorial; it is written false
        // below right after the first prompt shows, so the tutorial appears once even if the user
        // leaves it halfway.
        if(Preferences.readBoolean(getContext(),Constants.FIRST_LAUNCH,true)) {
            // Inflated with no parent, so the match-parent layout params are set by hand before it
            // is added to the coordinator layout.
            swipeTut = inflater.inflate(R.layout.lay_tutorial_swipe, null);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            swipeTut.setLayoutParams(layoutParams);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinator_layout);
            coordinatorLayout.addView(swipeTut);
            rootView.findViewById(R.id.gesture_view).setVisibility(View.VISIBLE);
            // Advances to the right-swipe step: the first button hides, the second shows and its
            // prompt opens. The first prompt's hide listener performs the same step.
            swipeTut.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipeTut.findViewById(R.id.next).setVisibility(View.GONE);
                    swipeTut.findViewById(R.id.next_one).setVisibility(View.VISIBLE);
                    showRightSwipeInfo(rootView);
                    isRightSwipeInfo = false;
                }
            });
            // Ends the tutorial: removes and drops the overlay, then points at the reposition
            // button.
            swipeTut.findViewById(R.id.next_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinator_layout);
                    coordinatorLayout.removeView(swipeTut);
                    swipeTut = null;
                    showCardReposition(rootView);
                }
            });
            // Starts the three-step chain: up/down swipe, right swipe, then card reposition.
            showUpDownSwipeInfo(rootView);
            Preferences.writeBoolean(getContext(),Constants.FIRST_LAUNCH,false);
        }
        // Background requests run each time the view is created: alert count, manager roles, user
        // details, broadcast notices only when the "enable_notice" preference is true, and the
        // push token upload.
        getNotifications();
        getManagerInfo();
        refresh_detail();
        if(Preferences.readBoolean(getContext(),"enable_notice",false))
            getBroadcastNotifications();
        checkIfRegIdUpdated();
        return rootView;
    }

    /**
     * Set false once the tutorial has moved to the right-swipe step.
     */
    boolean isRightSwipeInfo = true;
    /**
     * First tutorial prompt, aimed at the overlay's first button. Dismissing it without tapping
     * the target moves on to the right-swipe step, as the button itself does.
     */
    private void showUpDownSwipeInfo(final View rootView) {

        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(swipeTut.findViewById(R.id.next))
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(getResources().getColor(R.color.app_toolbar_dar_color_status))
                .setPrimaryText("Swipe Up/Down to change cards")
                .setSecondaryText("Cards contain overview information of module.")
                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                    @Override
                    public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                        if(!tappedTarget) {
                            swipeTut.findViewById(R.id.next).setVisibility(View.GONE);
                            swipeTut.findViewById(R.id.next_one).setVisibility(View.VISIBLE);
                            showRightSwipeInfo(rootView);
                            isRightSwipeInfo = false;
                        }
                    }

                    @Override
                    public void onHidePromptComplete() {

                    }
                })
                .show();
    }

    /**
     * Second tutorial prompt, aimed at the overlay's second button. Dismissing it without tapping
     * the target removes the overlay and moves on to the reposition prompt, as the button itself
     * does.
     */
    private void showRightSwipeInfo(final View rootView) {
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(swipeTut.findViewById(R.id.next_one))
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setBackgroundColour(getResources().getColor(R.color.app_toolbar_dar_color_status))
                .setPrimaryText("Swipe Right to Left to change screen")
                .setSecondaryText("Screen contain additional information of module.")
                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                    @Override
                    public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                        if(!tappedTarget) {
                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinator_layout);
                            coordinatorLayout.removeView(swipeTut);
                            swipeTut = null;
                            showCardReposition(rootView);
                        }
                    }

                    @Override
                    public void onHidePromptComplete() {

                    }
                })
                .show();
    }

    /**
     * Last tutorial step, shown 500 ms after the overlay is removed and aimed at the reposition
     * button in the toolbar; it has no hide listener, so nothing follows it.
     */
    private void showCardReposition(final View rootView) {
        final Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new MaterialTapTargetPrompt.Builder(getActivity())
                        .setTarget(rootView.findViewById(R.id.reposition))
                        .setAnimationInterpolator(new FastOutSlowInInterpolator())
                        .setBackgroundColour(getResources().getColor(R.color.app_toolbar_dar_color_status))
                        .setPrimaryText(R.string.tap_this_button_trc)
                        .setSecondaryText(R.string.tap_this_button_adwatwycacp)
                        .setIcon(R.drawable.ic_low_priority_black_24dp)
                        .show();
            }
        }, 500);
    }

    /**
     * Reloads the drawer avatar from the stored URL. NO_CACHE and NO_STORE make Picasso skip the
     * memory cache for both read and write, so a new picture at the same URL is fetched again. An
     * empty URL leaves the image as is, and any exception is swallowed. Runs from onCreateView and
     * from the PROFILE_PIC broadcast.
     */
    private void updateProfileView() {
        try {
            final String profilePic = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
            if(!Constants.TextUtils_isEmpty(profilePic)) {
                Picasso.with(getContext())
                        .load(profilePic)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into((ImageView) profileView.findViewById(R.id.profile_image));
            }
        }catch (Exception e){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and registered once per fragment, and unregistered in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent!=null) {
                    if (intent.getAction().equals(Constants.PROFILE_PIC)) {
                        updateProfileView();
                    }
                    if (intent.getAction().equals(Constants.FIRST_LAUNCH)) {
                        // A FIRST_LAUNCH broadcast builds a VertViewPagerFakeAnimator for the
                        // pager and the host listener; no reference to it is kept.
                        new VertViewPagerFakeAnimator(verticalViewPager, backPressListenerForFragment);
                    }
                    if(intent.getAction().equals(Constants.OPEN_PROVISION)){
                        // Scrolls the pager to the employee provision card, if it is enabled.
                        openProvision();
                    }
                    // After a successful action (Constants.showAppFeedback) the rating is asked
                    // for, unless "remind later" put it off to a time still to come.
                    if (intent.getAction().equals("app.feedback") && System.currentTimeMillis()
                            >= Preferences.readLong(getContext(), Constants.local_android_install_time, 0L)) {
                        startActivity(new Intent(getContext(), AppRatingActivity.class));
                    }

                }
            }

        };
        // The filter covers exactly the four actions the receiver tests; any failure while
        // registering is ignored.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.FIRST_LAUNCH);
            filter.addAction(Constants.PROFILE_PIC);
            filter.addAction(Constants.OPEN_PROVISION);
            filter.addAction("app.feedback");
            // From API 33, registerReceiver takes an export flag; RECEIVER_EXPORTED also accepts
            // broadcasts sent from other apps, and older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                getContext().registerReceiver(broadcastReceiver,filter, Context.RECEIVER_EXPORTED);
            }else{
                getContext().registerReceiver(broadcastReceiver,filter);
            }
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getContext().unregisterReceiver(broadcastReceiver);
        }catch (Exception e){}
    }


    /*--------------------------------------- Init of Nav Menu -------------------------------------------*/

    private void initOtherMenu(Menu menu, My_Permissions permissions){
        menu.findItem(R.id.qandleai).setVisible(permissions.isEmp_assistant());
        menu.findItem(R.id.resources).setVisible(permissions.isEmp_resources());
        menu.findItem(R.id.helpdesk).setVisible(permissions.isEmp_helpdesk());
        menu.findItem(R.id.helpdesk_man).setVisible(permissions.isMan_helpdesk());
    }

    @Override
    public void initNavMenuWithPerm(int CURRENT_APP_USAGE_TYPE, My_Permissions my_permissions) {
        if(CURRENT_APP_USAGE_TYPE==0) {
            navMenu.findItem(R.id.attendance).setVisible(this.my_permissions.isEmp_attendance());
            navMenu.findItem(R.id.time_off).setVisible(this.my_permissions.isEmp_time_off());
            navMenu.findItem(R.id.compensation).setVisible(this.my_permissions.isEmp_compensation());
            navMenu.findItem(R.id.calendar).setVisible(this.my_permissions.isEmp_calendar());
            navMenu.findItem(R.id.people).setVisible(this.my_permissions.isEmp_peoples());
            navMenu.findItem(R.id.provision).setVisible(this.my_permissions.isEmp_provisions());
            navMenu.findItem(R.id.performance).setVisible(this.my_permissions.isEmp_performance());
            navMenu.findItem(R.id.claims).setVisible(this.my_permissions.isEmp_claims());
            navMenu.findItem(R.id.collaboration).setVisible(this.my_permissions.isEmp_collaboration());
            navMenu.findItem(R.id.travel_amp_expenses).setVisible(this.my_permissions.isTravel_amp_expenses());
            navMenu.findItem(R.id.okr).setVisible(this.my_permissions.isEmp_okr());
            navMenu.findItem(R.id.timesheet).setVisible(this.my_permissions.isEmp_timesheet());
            navMenu.findItem(R.id.birthdays_amp_anniversaries).setVisible(this.my_permissions.isBirhdayCard());
            navMenu.findItem(R.id.task_list).setVisible(this.my_permissions.isEmp_task_list());
            navMenu.findItem(R.id.lnd).setVisible(this.my_permissions.isEmp_lnd());
            navMenu.findItem(R.id.orientation).setVisible(this.my_permissions.isEmp_orientation());
            navMenu.findItem(R.id.orientation_poc).setVisible(this.my_permissions.isEmp_orientation_poc());
            navMenu.findItem(R.id.recruitment).setVisible(this.my_permissions.isEmp_recruitment());
            navMenu.setGroupVisible(R.id.main_menu_m, false);
        }else {
            navMenu.findItem(R.id.overview_m).setVisible(my_permissions.isMan_overview());
            navMenu.findItem(R.id.attendance_m).setVisible(my_permissions.isMan_attendance());
            navMenu.findItem(R.id.time_off_m).setVisible(my_permissions.isMan_time_off());
            navMenu.findItem(R.id.compensation_m).setVisible(my_permissions.isMan_compensation());
            navMenu.findItem(R.id.provision_m).setVisible(my_permissions.isMan_provisions());
            navMenu.findItem(R.id.performance_m).setVisible(my_permissions.isMan_performance());
            navMenu.findItem(R.id.okr_m).setVisible(my_permissions.isMan_okr());
            navMenu.findItem(R.id.programs).setVisible(my_permissions.isMan_programs());
            navMenu.findItem(R.id.task_list_m).setVisible(this.my_permissions.isMan_task_list());
            navMenu.findItem(R.id.lnd_m).setVisible(my_permissions.isMan_lnd());
            navMenu.findItem(R.id.orientation_m).setVisible(my_permissions.isMan_orientation());
            navMenu.setGroupVisible(R.id.main_menu, false);
            // Mirrors the manager permissions into the drag-drop store, by the card ids handled in
            // findIfFragmentAlreadyAdded.
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_OVERVIEW, my_permissions.isMan_overview());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_ATTENDANCE, my_permissions.isMan_attendance());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_TIMEOFF, my_permissions.isMan_time_off());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_COMPENSATION, my_permissions.isMan_compensation());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_PROVISION, my_permissions.isMan_provisions());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_PERFORMANCE, my_permissions.isMan_performance());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_OKR, my_permissions.isMan_okr());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_TASK_LIST, my_permissions.isMan_task_list());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_LND, my_permissions.isMan_lnd());
            dragDropDb.updatePermissionEnabled(Constants.FragmentsConstIds.MAN_ORIENTATION, my_permissions.isMan_orientation());
        }
    }

    /**
     * Builds the role switcher from the manager info data. Each entry of profile_field becomes an
     * item labelled with its name, valued "rel_id=" plus its _id, with sub-options and
     * permissions. The reporting manager slug gets "direct_reportee=true" and
     * "direct_reportee=false" options, and any other slug only "direct_reportee=true". A field
     * that throws is skipped, and a missing profile_field array leaves the list empty. For
     * example, two fields produce three items with "Employee" first.
     */
    private void initialiseManagerView(JSONObject data){
        ArrayList<NavigationClass.NavigationItem> navKeyValArrayList = new ArrayList<>();
        JSONArray profile_fields;
        try {
            profile_fields = data.getJSONArray("profile_field");
            for (int i=0;i<profile_fields.length();i++){
                try {
                    ArrayList<Class_Nav_Key_Val> subNavKeyValArrayList = new ArrayList<>();
                    String fieldSlug = ((JSONObject)profile_fields.get(i)).getString("slug");
                    if (fieldSlug.equals("work_profile_reporting_manager")) {
                        subNavKeyValArrayList.add(new Class_Nav_Key_Val(getString(R.string.direct_reports_), "direct_reportee=true"));
                        subNavKeyValArrayList.add(new Class_Nav_Key_Val(getString(R.string.entire_team), "direct_reportee=false"));
                    }else{
                        subNavKeyValArrayList.add(new Class_Nav_Key_Val(getString(R.string.direct_reports_), "direct_reportee=true"));
                    }
                    JSONArray relationship_detail;
                    try {
                         // The relation's permission list is looked up by the field's slug; the
                         // overview entry is appended so every relation grants the manager
                         // overview card.
                         relationship_detail = (data.getJSONObject("relationship_detail").getJSONArray(fieldSlug));
                         relationship_detail.put("man_side_nav_overview");
                    }catch (JSONException je){
                        // When the relation has no list, org.json reads the unquoted token as a
                        // string, giving a list with only the overview entry.
                        relationship_detail = new JSONArray("[man_side_nav_overview]");
                    }
                    // parseSetting keys the relation's permissions by name, a space and "rel_id="
                    // with the id, for example "Lead rel_id=42".
                    NavigationClass.NavigationItem navigationItem = new NavigationClass.NavigationItem(new Class_Nav_Key_Val(
                            ((JSONObject) profile_fields.get(i)).getString("name"),
                            ("rel_id=" + ((JSONObject) profile_fields.get(i)).getString("_id"))),
                            subNavKeyValArrayList,
                            new My_Permissions().parseSetting(getContext(), relationship_detail,
                                    ((JSONObject)profile_fields.get(i)).getString("name") + " rel_id="+
                                            ((JSONObject) profile_fields.get(i)).getString("_id")
                            ));
                    navKeyValArrayList.add(navigationItem);
                }catch (Exception e){e.printStackTrace();}
            }
        } catch (JSONException e) {
        }
        // The "Employee" entry with an empty value and null sub-items and permissions goes at
        // index 0, so switching back to employee mode is the first choice.
        if(navKeyValArrayList.size()>0) {

            multipleDesignation = true;
            navKeyValArrayList.add(0, new NavigationClass.NavigationItem(
                    new Class_Nav_Key_Val("Employee", ""),
                    null, null));
        }
        // multipleDesignation is only ever set true here, so a failed or empty response leaves the
        // switcher hidden unless an earlier call already showed it.
        if(multipleDesignation) {
            switchHelperView.setVisibility(View.VISIBLE);
            boolean isEmployee;
            if(APP_USAGE_TYPE == 0)
                isEmployee = true;
            else
                isEmployee = false;
            // The switcher builds its rows into the drawer with the current mode marked and
            // reports choices back to this fragment.
            switchHelperView.generateLayout(navMenu, isEmployee, this, navKeyValArrayList);

            designation.setVisibility(View.VISIBLE);
            // The label follows APP_USAGE_TYPE; with no designation text in manager mode it reads
            // as manager.
            updateDesignation();
        }else {
            switchHelperView.setVisibility(View.GONE);
        }
    }

    /*--------------------------------------- Init of Nav Menu done -------------------------------------------*/

    /*------------------------------------------ Handling Drawer Menu ------------------------------------------*/

    private void handleMenuItems(){
            menu_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), SearchActivity.class));
                    // Slides the new screen up while the dashboard stays in place.
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
                }
            });
            menu_notif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), Activity_Alerts.class));
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
                    updateNotification(0);
                }
            });
            menu_assistant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), MainSpeechActivity.class));
                }
            });

    }

    /**
     * Relabels resources and collaboration, and picks helpdesk titles when
     * Constants.myGrievances() is true and grievance titles when it is false.
     */
    private void changeNavTitles(){
        navMenu.findItem(R.id.resources).setTitle(getResources().getString(R.string.knowledge_base));
        navMenu.findItem(R.id.helpdesk).setTitle(getResources().getString(Constants.myGrievances() ? R.string.helpdesk : R.string.grievances));
        navMenu.findItem(R.id.helpdesk_man).setTitle(getResources().getString(Constants.myGrievances() ? R.string.helpdesk_man : R.string.grievances_man));
        navMenu.findItem(R.id.collaboration).setTitle(getResources().getString(R.string.intranet));
    }

    /**
     * A ColorStateList uses the first state set that matches, so pressed wins over checked, and
     * the empty set at the end is the default for all other states.
     */
    private void setNavigationColor(NavigationView navigationView){
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_checked},
                        new int[]{}

                },
                new int[] {
                        getResources().getColor(R.color.app_toolbar_start_color),//pressed
                        Color.WHITE,
                        getResources().getColor(R.color.text_grey)

                }
        );
        navigationView.setItemTextColor(csl);
    }

    /**
     * A count of zero or less hides the badge with INVISIBLE, so it keeps its layout space; for
     * example, 5 sets the text "5" and makes it visible.
     */
    public void updateNotification(int count){
        if (count <= 0) {
            // hide the badge
            badge_notif.setVisibility(View.INVISIBLE);
        } else {
            // show the badge
            badge_notif.setText(count+"");
            if (badge_notif.getVisibility() == View.INVISIBLE) {
                badge_notif.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        closeDrawer();
        if (id == R.id.attendance) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getFragmentByConstID schedules the pager scroll itself and returns the const
                    // id or -1. Because the second argument is true, the value passed on is not
                    // used as a page index.
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_ATTENDANCE);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.time_off) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_TIMEOFF);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.compensation) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Handler myHandler = new Handler();
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_COMPENSATION);
                            if(pageId >= 0) {
                                handleScrollToFragmentFromNavigation(pageId, true);
                            } else {
                                Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                            }
                        }
                    }, 200);

                }
            }, 200);

        } else if (id == R.id.calendar) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Handler myHandler = new Handler();
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_CALENDAR);
                            if(pageId >= 0) {
                                handleScrollToFragmentFromNavigation(pageId, true);
                            } else {
                                Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                            }
                        }
                    }, 200);

                }
            }, 200);

        } else if (id == R.id.people) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_PEOPLES);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.provision) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_PROVISION);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.performance) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_PERFORMANCE_MANAGEMENT);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.claims) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_CLAIMS);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.collaboration) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_COLLABORATION);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.travel_amp_expenses) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_TRAVEL_AMP_EXPENSES);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.okr) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_OKR);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.timesheet) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_TIMESHEET);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.birthdays_amp_anniversaries) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_BIRTHDAY_CARD);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.task_list) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_TASK_LIST);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        // For a missing task list card, the toast text here is the task_list
                        // string rather than this_card_is_cd; the manager task list branch does
                        // the same.
                        Constants.Toast(getContext(),getString(R.string.task_list));
                    }
                }
            }, 200);

        } else if (id == R.id.lnd) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_LND);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        }else if (id == R.id.orientation) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_ORIENTATION);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        }
        else if (id == R.id.orientation_poc) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_ORIENTATION_POC);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        }
        else if (id == R.id.exit_management) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_EXIT_MANAGEMENT);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        }
        else if (id == R.id.recruitment) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.EMP_RECRUITMENT);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.overview_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_OVERVIEW);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.attendance_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_ATTENDANCE);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.time_off_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_TIMEOFF);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.performance_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_PERFORMANCE);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.okr_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_OKR);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.provision_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_PROVISION);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.lnd_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_LND);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        }else if (id == R.id.task_list_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_TASK_LIST);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.task_list));
                    }
                }
            }, 200);

        } else if (id == R.id.orientation_m) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pageId=getFragmentByConstID(Constants.FragmentsConstIds.MAN_ORIENTATION);
                    if(pageId >= 0) {
                        handleScrollToFragmentFromNavigation(pageId, true);
                    } else {
                        Constants.Toast(getContext(),getString(R.string.this_card_is_cd));
                    }
                }
            }, 200);

        } else if (id == R.id.qandleai) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Items below launch separate activities rather than pager cards, so no lookup
                    // or toast applies.
                    startActivity(new Intent(getContext(), MainSpeechActivity.class));
                }
            }, 200);

        } else if (id == R.id.resources) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), Resources.class);
                    startActivity(intent);
                }
            }, 200);

        } else if (id == R.id.helpdesk) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), HelpDesk.class);
                    startActivity(intent);
                }
            }, 200);

        } else if (id == R.id.helpdesk_man) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), HelpDeskManager.class);
                    startActivity(intent);
                }
            }, 200);

        }else if (id == R.id.settings) {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), Settings.class);
                    startActivity(intent);
                }
            }, 200);

        }
        return true;
    }

    /*------------------------------------------ Handling Drawer Menu Done ------------------------------------------*/

    /*-------------------------------- Detecting pages traversal request -----------------------------*/

    public int getFragmentByConstID(int constID){
        for(int i = 0; i< enabledPages.size(); i++){
            if(constID== enabledPages.get(i).getConstId()) {
                final int scrollIndex = i;
                final Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verticalViewPager.setCurrentItem(scrollIndex);
                    }
                }, 200);
                return constID;
            }
        }
        return -1;
    }

    /**
     * With isOriginalScroll false, called by the pager listener: it shows the title and icon of
     * the page at that position and sends the title and const id to the host. With true, called
     * after a drawer pick: it ignores pageNumber and, 600 ms later, asks the host to open the
     * detail page. A drawer pick thus waits 200 ms, scrolls at about 400 ms and opens the detail
     * page at about 600 ms. A null listener leads to a restart through GestureAct in both cases.
     */
    public void handleScrollToFragmentFromNavigation(int pageNumber, boolean isOriginalScroll){
        if (!isOriginalScroll) {
            CharSequence title1 = adapter.getPageTitle(pageNumber);
            int constId = adapter.getConstID(pageNumber);
            title.setText(title1);
            icon.setImageResource(adapter.getPageIcon(pageNumber));
            if (titleandIdChangeListener != null) {
                titleandIdChangeListener.getTitleAndConstIdFromDashboard(title1, constId);
            } else {
                ((GestureAct)getActivity()).restartApp();
            }
        } else {
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(titleandIdChangeListener!=null) {
                        titleandIdChangeListener.scrollToDetailPage();
                    }else{
                        ((GestureAct)getActivity()).restartApp();
                    }

                }
            }, 600);
        }
    }


    /*-------------------------------- Detecting pages traversal request Done -----------------------------*/

    /*---------------------------------- Handling Fragment Navigation -----------------------------------*/

    private void closeDrawer() {
        // The drawer opens from the start edge, which follows the layout direction.
        drawer.closeDrawer(GravityCompat.START);
    }
    @Override
    public boolean closeActivity() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return false;
        } else
            return true;
    }

    /*------------------------------ Handling Fragment Navigation Complete -----------------------------*/

    /*-------------------------------- Handling changes in drag-drop -----------------------------------*/

    @Override
    public void setDragDropUdateAdapter() {
        setAdapter();
    }

    @Override
    public void setDragDropUpdateAdapter(boolean isEmployee, int startPage, int APP_USAGE_TYPE, String person_id,
                                         My_Permissions man_per, Sub_Permissions cardsPermForDragDrop) {
        closeDrawer();
        if (isEmployee) {
            this.APP_USAGE_TYPE = 0;
            setManagerParams("", null);
            my_permissions = new My_Permissions().getSettings(getContext());
        } else {
            setManagerParams(person_id, cardsPermForDragDrop);
            this.APP_USAGE_TYPE = 1;
            my_permissions = man_per;
        }
        updateDesignation(switchHelperView.getStringByModule(startPage));
        final Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        }, 200);

    }

    private void updateDesignation(){
        updateDesignation(null);
    }

    /**
     * Employee mode always shows the employee label. In manager mode an empty or null text shows
     * the manager label, and any other text is shown as given.
     */
    private void updateDesignation(String d){
        if(APP_USAGE_TYPE == 0)
            designation.setText(getString(R.string.employee));
        else if(Constants.TextUtils_isEmpty(d))
            designation.setText(getString(R.string.manager));
        else
            designation.setText(d);
    }

    /*------------------------------ Handling changes in drag-drop Done-----------------------------------*/

    /*------------------------------ ViewPager and Enabled Pages Handling -----------------------------*/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            adapterInterface = (AdapterInterface) context;
            // Registers this fragment with the host so back presses and drag-drop changes reach
            // closeActivity and the adapter update callbacks.
            adapterInterface.setBackInterface(this);
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            throw new ClassCastException(context.toString()
                    + " must implement adapterInterface");
        }
        try {
            backPressListenerForFragment = (BackInterfaceForFragments.BackPressListenerForFragment) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            throw new ClassCastException(context.toString()
                    + " must implement backPressListenerForFragment");
        }
        try {
            titleandIdChangeListener = (DetailPageInterface.GetTitleAndIdFromDashboard) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement titleandIdChangeListener");
        }

    }


    public void initializeViewPager() {
        // Starts as an empty list so findIfFragmentAlreadyAdded, called during the first
        // setAdapter, has a list to search.
        enabledPages = new ArrayList<>();
        setAdapter();
        verticalViewPager.setPageTransformer(true,new PageTransformer());
        // Keeps up to six pages on each side of the current one alive, so nearby cards are not
        // recreated while scrolling.
        verticalViewPager.setOffscreenPageLimit(6);
        // setOnPageChangeListener replaces any earlier listener rather than adding one.
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int i1) {
                if(adapter!=null) {
                    // A page offset of zero or less means the pager rests exactly on the page at
                    // position, so the toolbar updates only when a page has settled, not on each
                    // drag frame.
                    if(positionOffset <= 0) {
                        if (isOriginalScroll) {
                            handleScrollToFragmentFromNavigation(position, false);
                        } else {
                            isOriginalScroll = true;
                        }
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * getEnabledPages reads the old enabledPages as a cache before this line replaces it, so
     * fragments that stay enabled keep their instances. The adapter uses the activity's fragment
     * manager, not this fragment's child manager.
     */
    public void setAdapter() {
        enabledPages = getEnabledPages();
        adapter = new DashBoardAdapter(getActivity().getSupportFragmentManager(), enabledPages);
        verticalViewPager.setAdapter(adapter);
    }

    /**
     * Walks the stored cards of the current mode in saved order and keeps only those switched on.
     * Manager mode also needs the card's const id in the permission list; employee mode adds every
     * enabled card without that check. For example, cards [A on, B off, C on] with manager
     * permissions [C] give [C]. No cards at all give the single no-permission page.
     */
    private ArrayList<AbstractFragment> getEnabledPages() {

        ArrayList<AbstractFragment> enabledPages = new ArrayList<>();
        ArrayList<CardsDataProvider.ConcreteData> managerList = dragDropDb.getMainAllConcreteData(APP_USAGE_TYPE);
        ArrayList<Integer> permissions = my_permissions.getPermissions();

        for(int i=0; i<managerList.size(); i++) {
            if(managerList.get(i).getstate()) {
                if (APP_USAGE_TYPE == 1) {
                    if (permissions.contains(managerList.get(i).getConstId())) {
                        enabledPages.add(findIfFragmentAlreadyAdded(managerList.get(i).getConstId()));
                    }
                } else {
                    enabledPages.add(findIfFragmentAlreadyAdded(managerList.get(i).getConstId()));
                }
            }
        }

        if(enabledPages.size()==0)
            return getEmptyView();
        return enabledPages;
    }

    private ArrayList<AbstractFragment> getEmptyView() {

        // Always one page, so the pager never gets an empty adapter.
        ArrayList<AbstractFragment> enabledPages = new ArrayList<>();
        enabledPages.add(findIfFragmentAlreadyAdded(Constants.FragmentsConstIds.NO_PERMISSION_DISABLED_ALL));
        return enabledPages;
    }

    /**
     * Returns the instance already in enabledPages for this const id, if any; otherwise it creates
     * a new page with the number its factory is given. The calendar page gets the current time
     * instead, and an unknown id falls back to the no-permission page.
     */
    private AbstractFragment findIfFragmentAlreadyAdded(int constId){
        for(int j = 0; j < enabledPages.size(); j++){
            if(enabledPages.get(j).getConstId() == constId) {
                return enabledPages.get(j);
            }
        }
        AbstractFragment pageFragment;
        switch (constId) {
            case Constants.FragmentsConstIds.EMP_ATTENDANCE:
                pageFragment = AttendanceFragment.newInstance(0);
                break;
            case Constants.FragmentsConstIds.EMP_TIMEOFF:
                pageFragment = FragmentTimeOff.newInstance(1);
                break;
            case Constants.FragmentsConstIds.EMP_COMPENSATION:
                pageFragment = FragmentCompensation.newInstance(2);
                break;
            case Constants.FragmentsConstIds.EMP_CALENDAR:
                // The calendar is created for the moment the page is built, so a later rebuild
                // reuses that instance and its start time.
                pageFragment = MonthAndWeekFragment.newInstance(System.currentTimeMillis());
                break;
            case Constants.FragmentsConstIds.EMP_PEOPLES:
                pageFragment = FragmentPeople.newInstance(4);
                break;
            case Constants.FragmentsConstIds.EMP_PROVISION:
                pageFragment = FragmentProvisions.newInstance(5);
                break;
            case Constants.FragmentsConstIds.MAN_OVERVIEW:
                pageFragment = Fragment_Overview.newInstance(6);
                break;
            case Constants.FragmentsConstIds.MAN_ATTENDANCE:
                pageFragment = Fragment_Attendance.newInstance(7);
                break;
            case Constants.FragmentsConstIds.MAN_TIMEOFF:
                pageFragment = Fragment_TimeOff.newInstance(8);
                break;
            case Constants.FragmentsConstIds.MAN_COMPENSATION:
                pageFragment = Fragment_Compensation.newInstance(9);
                break;
            case Constants.FragmentsConstIds.MAN_PROVISION:
                pageFragment = Fragment_Provision.newInstance(10);
                break;
            case Constants.FragmentsConstIds.MAN_PROGRAM:
                pageFragment = Fragment_Program.newInstance(11);
                break;
            case Constants.FragmentsConstIds.EMP_OKR:
                pageFragment = FragmentOKR.newInstance(12);
                break;
            case Constants.FragmentsConstIds.EMP_CLAIMS:
                pageFragment = FragmentClaims.newInstance(13);
                break;
            case Constants.FragmentsConstIds.EMP_COLLABORATION:
                pageFragment = FragmentCollaboration.newInstance(14);
                break;
            case Constants.FragmentsConstIds.EMP_TRAVEL_AMP_EXPENSES:
                pageFragment = FragmentTravelAndExpenses.newInstance(15);
                break;
            case Constants.FragmentsConstIds.EMP_PERFORMANCE_MANAGEMENT:
                pageFragment = FragmentPerformanceManagement.newInstance(16);
                break;
            case Constants.FragmentsConstIds.MAN_PERFORMANCE:
                pageFragment = Fragment_Performance.newInstance(17);
                break;
            case Constants.FragmentsConstIds.MAN_OKR:
                pageFragment = Fragment_OKR.newInstance(18);
                break;
            case Constants.FragmentsConstIds.EMP_TIMESHEET:
                pageFragment = FragmentTimesheet.newInstance(19);
                break;
            case Constants.FragmentsConstIds.EMP_BIRTHDAY_CARD:
                pageFragment = FragmentBirthdayCard.newInstance(20);
                break;
            case Constants.FragmentsConstIds.EMP_TASK_LIST:
                pageFragment = FragmentTaskManagement.newInstance(21);
                break;
            case Constants.FragmentsConstIds.MAN_TASK_LIST:
                pageFragment = Fragment_TaskManagement.newInstance(22);
                break;
            case Constants.FragmentsConstIds.EMP_LND:
                pageFragment = FragmentLnd.newInstance(23);
                break;
            case Constants.FragmentsConstIds.MAN_LND:
                pageFragment = Fragment_Lnd.newInstance(24);
                break;
            case Constants.FragmentsConstIds.EMP_ORIENTATION:
                pageFragment = FragmentOrientation.newInstance(25);
                break;
            case Constants.FragmentsConstIds.EMP_ORIENTATION_POC:
                pageFragment = FragmentOrientationPOC.newInstance(26);
                break;
            case Constants.FragmentsConstIds.MAN_ORIENTATION:
                pageFragment = Fragment_Orientation.newInstance(27);
                break;
            case Constants.FragmentsConstIds.EMP_EXIT_MANAGEMENT:
                pageFragment = FragmentExitManagement.newInstance(28);
                break;
            case Constants.FragmentsConstIds.EMP_RECRUITMENT:
                pageFragment = FragmentRecruitment.newInstance(29);
                break;
            case Constants.FragmentsConstIds.NO_PERMISSION_DISABLED_ALL:
                pageFragment = NoPermissionOrDisabledAll.newInstance(999);
                break;
            // Unknown ids, such as a stored card with no matching case, show the no-permission
            // page instead of failing.
            default:
                pageFragment = NoPermissionOrDisabledAll.newInstance(999);
                break;

        }
        return pageFragment;
    }


    /*------------------------------ ViewPager and Enabled Pages Handling Complete-----------------------------*/

    public void getNotifications() {
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_ALERTS_COUNT, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            String status = res.getString("status");
                            if (!status.equals("error")) {
                                showResponse(res.getJSONObject("data"));
                            }
                        } catch (Exception e) {
                            showError();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // 20000 ms timeout and zero retries, so one failed attempt ends the request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Load Clock Info");

    }

    /**
     * Fetches broadcast notices; any status other than "error" passes the data array to
     * showBroadCastResponse, which shows only notices whose time window includes now.
     */
    public void getBroadcastNotifications() {
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.BROADCAST_NOTIFICATIONS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            String status = res.getString("status");
                            if (!status.equals("error")) {
                                showBroadCastResponse(res.getJSONArray("data"));
                            }
                        } catch (Exception e) {
                            showError();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Load Clock Info");

    }

    /**
     * Refreshes the logged-in user's details and stores them in the preferences.
     **/
    public void refresh_detail() {
        // Requests the logged-in user's details by appending the stored user id to the refresh
        // URL. Only a "success" status is handled, and errors of any kind are ignored.
        CustomJsonRequest postRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.SPLASH_REFRESH + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    String status = result.getString("status");
                    if (status.equals("success")) {
                        JSONObject data_obj = result.getJSONObject("data");
                        handleData(data_obj);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },this);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postRequest, "getting_list");
    }
    private void handleData(JSONObject data_obj) throws JSONException {
        // Each value defaults to an empty string when its JSON path is missing, and all four are
        // stored anyway, so a missing field clears an earlier stored value.
        String profile_pic = "";
        String login_user_image = "";
        try {
            profile_pic = data_obj.getJSONObject("employee_preview").getString("profile_pic");
        } catch (JSONException e) {
        }


        try {
            login_user_image = data_obj.getJSONObject("company_detail")
                    .getString("company_log_path");

        } catch (JSONException e) {
        }


        String login_name = "";
        String login_second_param = "";

        try {
            JSONArray display_detail = data_obj.getJSONObject("employee_preview")
                    .getJSONArray("display_detail");
            // Element 0 is the name; the loop then takes the first non-empty entry from index 1
            // on. For example, ["Asha", "", "Engineer"] gives the name Asha and the second line
            // Engineer.
            login_name = (String) display_detail.get(0);
            try {
                for (int i=1;i<display_detail.length();i++){
                    // This local variable shadows the designation TextView field.
                    String designation = (String) display_detail.get(i);
                    if(!Constants.TextUtils_isEmpty(designation))
                    {login_second_param = designation;break;}
                }
            }catch (Exception e){}
        } catch (JSONException e) {
        }

        // The name and second line were already read in onCreateView before this refresh, so new
        // values show the next time the view is created; only the picture is updated at once
        // through the broadcast below.
        CalnonexApplication.getInstance().addToPreference(Constants.LOGIN_NAME,login_name);
        CalnonexApplication.getInstance().addToPreference(Constants.LOGIN_SECOND_PARAM,login_second_param);
        CalnonexApplication.getInstance().addToPreference(Constants.PROFILE_PIC,profile_pic);
        CalnonexApplication.getInstance().addToPreference(Constants.COMPANY_LOGO,login_user_image);

        // Announces the new picture so the receiver registered in onCreate reloads the drawer
        // avatar.
        Intent intent = new Intent();
        intent.setAction(Constants.PROFILE_PIC);
        getContext().sendBroadcast(intent);
    }
    /**
     * Fetches the manager roles; any status other than "error" passes data to
     * initialiseManagerView, and exceptions thrown there before its own handling end in showError.
     */
    public void getManagerInfo() {
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.GET_MANAGER_INFO, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            String status = res.getString("status");
                            if (!status.equals("error")) {
                                initialiseManagerView(res.getJSONObject("data"));
                            }
                        } catch (Exception e) {
                            showError();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Load Clock Info");

    }

    private void showError() {
        // The same message is logged for failures of the count, broadcast and manager requests
        // alike.
        Log.i("DashFragment","Error loading Notifications count");
    }

    private void showResponse(JSONObject res) {
        try {
            // A response without "count" leaves the badge unchanged.
            updateNotification(res.getInt("count"));
        } catch (JSONException e) {
        }

    }
    /**
     * Keeps notices whose window includes the current time, both ends inclusive. The server
     * timestamps are seconds, multiplied by 1000 to compare with milliseconds; start 1000 and end
     * 2000 match a current time from 1,000,000 to 2,000,000 ms. A notice without a timestamp
     * throws out of the loop, so none are shown and the caller logs the error.
     */
    private void showBroadCastResponse(JSONArray res) throws JSONException {
        ArrayList<JSONObject> validNotMessages = new ArrayList<>();
        long cur_time = Calendar.getInstance().getTimeInMillis();
        for (int i=0;i<res.length();i++){
            if(cur_time>=(res.getJSONObject(i).getLong("start_timestamp")*1000l)
                    && cur_time<=(res.getJSONObject(i).getLong("end_timestamp")*1000l))
                validNotMessages.add(res.getJSONObject(i));
        }
        if(validNotMessages.size()>0) {
            showBroadcastPopup(validNotMessages);
        }

    }
    /**
     * Shows all valid notices in one list dialog. The window background is made transparent so
     * only the inflated layout's own background shows, and the close button dismisses the dialog.
     */
    private void showBroadcastPopup(ArrayList<JSONObject> validNotMessages){
        final View view = View.inflate(getContext(),R.layout.layout_broadcast_popup,null);
        // Under common code the dialog title becomes the announcements string.
        if(CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE, false)) {
            TextView broadcast_notifications_title = view.findViewById(R.id.broadcast_notifications_title);
            broadcast_notifications_title.setText(getString(R.string.announcements));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final BroadCastAdapter listAdapter = new BroadCastAdapter(getContext(), validNotMessages);

        ListView content_layout = (ListView)view.findViewById(R.id.content_layout);
        content_layout.setAdapter(listAdapter);

        final AlertDialog alert = builder.create();
        alert.setView(view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


    @Override
    public void trackerCode(){
        Log.i("Analytics",getCompanyName()+" Screen: DashBoard Page");
        mTracker.setScreenName(getCompanyName()+" Screen: DashBoard Page");
        String client_id=getCompanyName();
        mTracker.set("&cd1", client_id);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(),"DashBoard Page", null);
    }

    /**
     * Forwards the chosen relation to the host; any exception, including a host that is not a
     * GestureAct, is swallowed and the switch goes on without it.
     */
    private void setManagerParams(String person_id, Sub_Permissions cardsPermForDragDrop) {
        try {
            ((GestureAct) getActivity()).setManagerParams(person_id, cardsPermForDragDrop);
        }catch (Exception e){}
    }

    @Override
    public void GotNewState() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            backPressListenerForFragment.can_Scroll(false);
        else
            backPressListenerForFragment.can_Scroll(true);
    }

    /**
     * Initialises Firebase when no app exists yet, then reads the push token. getResult throws if
     * the task failed, which is caught and logged. The token is sent only while the application's
     * "updated" flag is false, so later launches skip the upload.
     */
    private void checkIfRegIdUpdated(){
        if(FirebaseApp.getApps(getContext()).isEmpty())
            FirebaseApp.initializeApp(getContext());
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isComplete()) {
                    try {
                        String deviceToken = task.getResult();
                        if(!CalnonexApplication.getInstance().getIsRegIdUpdated()) {
                            try {
                                sendRegIdtoServer(deviceToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        Log.e("Calnonex", "Firebase service did not responded with token");
                    }

                }
            }
        });
    }

    /**
     * Sends the token with the device type "android" by PUT. A "success" status sets the
     * application flag so checkIfRegIdUpdated stops sending it; other statuses and errors leave
     * the flag false. No retry policy is set here.
     */
    void sendRegIdtoServer(String deviceId) throws JSONException {
        JSONObject json_object = new JSONObject();
        json_object.put("device_id", deviceId);
        json_object.put("device_type", "android");
        Log.d("Updating_reg_id", "device_type=android");
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PUT,
                APIConstants.UPDATE_REG_ID, json_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        Log.d("push_notif_reg_id", res.toString());
                        try {
                            String status = res.getString("status");

                            if (status.equals("success")) {
                                CalnonexApplication.getInstance().setIsRegIdUpdated(true);
                            }

                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        },this);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");


    }
   /**
    * Only scrolls the pager to the provision card, without opening its detail page. When the card
    * is not enabled nothing happens and no toast is shown.
    */
   public void openProvision(){
        getFragmentByConstID(Constants.FragmentsConstIds.EMP_PROVISION);
    }
}
