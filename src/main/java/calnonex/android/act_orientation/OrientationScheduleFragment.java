/*
 * Shows an orientation schedule as a row of week radio buttons above a list of task rows, all
 * built from a JSON string passed in the fragment arguments. initData reads a boolean argument to
 * choose between two payload shapes: in onboarding mode "task_details" is an object keyed by week
 * number, otherwise it is an array indexed by week. Each button carries its week key as both tag
 * and id. Checking a button makes the group listener call addTask, which clears the list and adds
 * one TaskItemLay per task of that week. The parsed object or array is kept in a field so addTask
 * can read it on later selections.
 */
package calnonex.android.act_orientation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.AbstractFragment;

public class OrientationScheduleFragment extends AbstractFragment implements LoadingInterface.RetryLoadData {
    private RadioGroup radioGroup;
    private LinearLayout list_view;
    JSONObject object;
    JSONArray array;
    Boolean IsOnboarding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_orientationr_schedule, container, false);
        initData(view);
        return view;
    }


    public void initData(View view) {
        radioGroup = view.findViewById(R.id.radio_group);
        // The listener looks up the checked button by id and reads its tag, so each button must
        // get its tag and id before it is checked. The first check happens inside the loops below.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                addTask(radioButton.getTag().toString());

            }
        });
        list_view = view.findViewById(R.id.list_view);
        try {
            // addTask reads this same field to pick its matching branch.
            IsOnboarding = getArguments().getBoolean(Constants.EXTRA_PARAM_1);
            if (IsOnboarding) {
                // Stored in the field before any button is checked, because checking the first
                // button runs addTask, which reads it.
                object = new JSONObject(getArguments().getString(Constants.EXTRA_PARAM)).getJSONObject("task_details");

                Iterator keys = object.keys();
                while (keys.hasNext()) {
                    final String sectionKey = (String) keys.next();

                    RadioButton child = (RadioButton) getLayoutInflater().inflate(R.layout.orientation_week_button, null);
                    // Key "2" gives "Week Two"; a key above ten, such as "12", gives "Week 12".
                    child.setText("Week " + getWeekText(sectionKey));

                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getContext(), null);
                    params.setMargins(0, 0, 20, 0);
                    child.setLayoutParams(params);

                    child.setTag(sectionKey);
                    // The key must be numeric because it doubles as the view id the listener uses
                    // to find the button again.
                    child.setId(Integer.parseInt(sectionKey));

                    radioGroup.addView(child);
                    // Only the first button added is checked. RadioGroup fires its listener for
                    // it, so that week's tasks show at once without a tap.
                    if (radioGroup.getChildCount() == 1) {

                        child.setChecked(true);
                    }

                }
            } else {

                array = new JSONObject(getArguments().getString(Constants.EXTRA_PARAM)).getJSONArray("task_details");

                // Counting down puts the highest index first and makes it the button checked by
                // default. Index 0 is labelled "Last working Week" and comes last.
                for (int i = array.length() - 1; i >= 0; i--) {
                    RadioButton child = (RadioButton) getLayoutInflater().inflate(R.layout.orientation_week_button, null);
                    // For i = 3 this gives "Three Week".
                    child.setText(getWeekText("" + i) + " Week");

                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getContext(), null);
                    params.setMargins(0, 0, 20, 0);
                    child.setLayoutParams(params);

                    child.setTag("" + i);
                    child.setId(Integer.parseInt("" + i));

                    radioGroup.addView(child);
                    if (radioGroup.getChildCount() == 1) {

                        child.setChecked(true);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        // Sends one screen view to the inherited tracker, tagged with the company name as custom
        // dimension 1 and a client id made of company name and user email joined by a hyphen. It
        // then reports the screen to the second analytics object only while attached to an
        // activity.
        Log.i("Analytics", getCompanyName() + " Screen: OrientationScheduleFragment");
        mTracker.setScreenName(getCompanyName() + " Screen: OrientationScheduleFragment");
        String CompanyName = getCompanyName();
        mTracker.set("&cd1", CompanyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "OrientationScheduleFragment", null);

    }

    /**
     * Spells the week keys "1" to "10" as words and maps "0" to "Last working". Any other text
     * comes back unchanged.
     */
    private String getWeekText(String week) {
        switch (week) {
            case "1":
                return "One";
            case "2":
                return "Two";
            case "3":
                return "Three";
            case "4":
                return "Four";
            case "5":
                return "Five";
            case "6":
                return "Six";
            case "7":
                return "Seven";
            case "8":
                return "Eight";
            case "9":
                return "Nine";
            case "10":
                return "Ten";
            case "0":
                return "Last working";
            default:
                return week;
        }

    }

    /**
     * Rebuilds the task list for one week. Each TaskItemLay appends its own row to list_view when
     * constructed, so creating it is all that is needed. Both branches clear the list first so
     * rows from the previously selected week don't remain.
     */
    private void addTask(String week) {
        if (IsOnboarding) {
            list_view.removeAllViews();
            try {
                // In onboarding mode a week is an object of named groups, each an array of task
                // objects, rendered in the object's key order.
                JSONObject object1 = object.getJSONObject(week);
                Iterator keys = object1.keys();
                while (keys.hasNext()) {
                    final String key = (String) keys.next();

                    JSONArray array = object1.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        TaskItemLay taskItemLay = new TaskItemLay(getContext(), list_view, item);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            list_view.removeAllViews();
            try {
                // Here the tag is an array index, set from the loop counter in initData.
                JSONObject object1 = array.getJSONObject(Integer.parseInt(week));
                Iterator keys = object1.keys();
                String lastWorkingDay = "";
                // The first key met is held back in lastWorkingDay and skipped, and its tasks are
                // added after all other groups. With keys A, B, C the rows come out as B, C, A.
                while (keys.hasNext()) {
                    final String key = (String) keys.next();
                    if (Constants.TextUtils_isEmpty(lastWorkingDay)) {
                        lastWorkingDay = key;
                        continue;
                    }
                    JSONArray array = object1.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        TaskItemLay taskItemLay = new TaskItemLay(getContext(), list_view, item);

                    }
                }
                // Adds the held-back first group last. This is skipped when the week object has no
                // keys.
                if (!Constants.TextUtils_isEmpty(lastWorkingDay)) {
                    JSONArray array = object1.getJSONArray(lastWorkingDay);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        TaskItemLay taskItemLay = new TaskItemLay(getContext(), list_view, item);

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Does nothing; the schedule comes only from the arguments read in initData.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int errorCode) {

    }

    @Override
    public void clearAndReloadData() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public int getIconID() {
        return 0;
    }


}
