/*
 * Builds every page and title up front in the constructor from a JSON object and a stage id, then
 * serves them by index. Stage 1 gives a single ApplicationFragment with an empty title. Stages 2
 * and 3 read summary.Shortlist.substages or summary.Interviews.substages and make one
 * ShortlistFragment or InterviewsFragment per entry. getItem, getPageTitle and getCount only read
 * the two lists built here.
 */
package calnonex.android.act_recruitment.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.act_recruitment.fragments.ApplicationFragment;
import calnonex.android.act_recruitment.fragments.InterviewsFragment;
import calnonex.android.act_recruitment.fragments.ShortlistFragment;
import calnonex.android.customComponents.Constants;

public class JobDetailsPager extends FragmentStatePagerAdapter {
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    Bundle bundle;
    public JobDetailsPager(String comm_id, FragmentManager fm, Context context, JSONObject obj, int stage_id) {
        super(fm);
        bundle = new Bundle();
        // Stage 1 passes the whole JSON object, as a string, under sub_stage_id instead of a
        // single sub stage id.
        if (stage_id == 1) {
            bundle.putString(Constants.EXTRA_PARAM, comm_id);
            bundle.putString("sub_stage_id", obj.toString());
            ApplicationFragment applicationFragment = new ApplicationFragment();
            applicationFragment.setArguments(bundle);
            fragments.add(applicationFragment);
            titles.add("");
        }else {
            bundle.putString(Constants.EXTRA_PARAM, comm_id);
            JSONObject jsonObject = null;
            try {
                jsonObject = obj.getJSONObject("summary");
                // Starts empty, so a stage id other than 1, 2 or 3 skips the loop and the pager
                // has zero pages.
                JSONArray jsonArray = new JSONArray();
                if (stage_id == 2) {
                    jsonArray= jsonObject.getJSONObject("Shortlist").getJSONArray("substages");
                }else if (stage_id == 3) {
                    jsonArray= jsonObject.getJSONObject("Interviews").getJSONArray("substages");
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // A missing or empty name gets a 1-based label. For example, index 0 without a
                    // name is titled "SubStage 1".
                    if (jsonObject1.has("name") && !Constants.TextUtils_isEmpty(jsonObject1.getString("name"))) {
                        titles.add(jsonObject1.getString("name"));
                    }else {
                        titles.add("SubStage "+ (i+1));
                    }
                    // each sub stage fragment gets its own copy of the arguments
                    Bundle stageBundle = new Bundle(bundle);
                    // Each page learns its own sub stage id, the total count and its index. With
                    // three substages, the second page gets length 3 and stage_index 1.
                    stageBundle.putString("sub_stage_id", jsonObject1.getString("_id"));
                    stageBundle.putInt("length", jsonArray.length());
                    stageBundle.putInt("stage_index", i);
                    if (stage_id == 2) {
                        ShortlistFragment shortlistFragment = new ShortlistFragment();
                        shortlistFragment.setArguments(stageBundle);
                        fragments.add(shortlistFragment);
                    }else if (stage_id == 3) {
                        InterviewsFragment interviewsFragment = new InterviewsFragment();
                        interviewsFragment.setArguments(stageBundle);
                        fragments.add(interviewsFragment);
                    }
                }

            } catch (JSONException e) {
                // A JSON error ends the build, but the pages added before it stay in the lists.
                e.printStackTrace();
            }

        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // Counts built fragments, not titles, so only pages that got a fragment are shown.
        return fragments.size();

    }
}
