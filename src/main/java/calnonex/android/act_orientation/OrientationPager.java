/*
 * Supplies the orientation pager's pages: always a schedule fragment, plus a feedback fragment
 * when the count argument is 2. The schedule fragment gets the whole task JSON as a string and the
 * onboarding flag in its arguments. All fragments are created once in the constructor and kept in
 * the list that drives both getItem and getCount.
 */
package calnonex.android.act_orientation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class OrientationPager extends FragmentStatePagerAdapter {
    Context context;

    ArrayList<Fragment> list = new ArrayList<>();

    public OrientationPager(FragmentManager supportFragmentManager, Context context, JSONObject jsonObject, int i, boolean onboarding) {
        super(supportFragmentManager);
        this.context = context;
        OrientationScheduleFragment orientationScheduleFragment = new OrientationScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_PARAM, jsonObject.toString());
        bundle.putBoolean(Constants.EXTRA_PARAM_1, onboarding);
        orientationScheduleFragment.setArguments(bundle);
        list.add(orientationScheduleFragment);
        // Only a count of exactly 2 adds the feedback page; any other value leaves a single
        // schedule page.
        if (i == 2) {
            ActivityORientationFeedback orientationFeedbackTabFragment = new ActivityORientationFeedback();
            list.add(orientationFeedbackTabFragment);
        }
    }


    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled schedule and every other position feedback, matching the order the
        // list is filled in.
        if (position == 0) {
            return context.getString(R.string.schedule);
        } else {
            return context.getString(R.string.feedback);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
