/*
 * Builds the tabs of the collaboration pager from four flags. The constructor turns the flags into
 * an ordered list of tab kinds. getItem and getPageTitle both map a pager position through that
 * list, so pages and titles always line up, and getCount is the list size. Only the wall and
 * communities fragments get the anonymous-posting and media-sharing flags.
 */
package calnonex.android.social;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.community.Activity_Fragment_Community;
import calnonex.android.crowd_solve.Activity_Fragment_Crowd_Solve;
import calnonex.android.customComponents.Constants;
import calnonex.android.social.polls_surveys.PollsAndSurveysFragment;

/**
 * Tabs of the collaboration page: the wall, my communities, crowd solve and polls and surveys,
 * each only when its flag is on. The wall and community pages get the anonymous-posting and
 * media-sharing flags in their arguments.
 */
public class SocialPager extends FragmentStatePagerAdapter {

    /**
     * These are tab kinds, not positions; tabs maps each position to a kind. Example: wall off,
     * communities and polls on gives tabs [1, 3], so position 0 is COMMUNITIES and position 1 is
     * POLLS_SURVEYS.
     */
    private static final int WALL = 0, COMMUNITIES = 1, CROWD_SOLVE = 2, POLLS_SURVEYS = 3;
    private Context context;
    private String comm_id;
    private boolean is_enable_anonymos_posting, is_media_sharing_allowed;
    private ArrayList<Integer> tabs = new ArrayList<>();

    public SocialPager(String comm_id, FragmentManager fm, boolean is_social_wall, boolean is_communities, boolean is_crowd_solve,
                       Context context, boolean is_enable_anonymos_posting, boolean is_media_sharing_allowed, boolean is_polls_surveys) {
        super(fm);
        this.comm_id = comm_id;
        this.context = context;
        this.is_enable_anonymos_posting = is_enable_anonymos_posting;
        this.is_media_sharing_allowed = is_media_sharing_allowed;
        // Tabs are always added in this fixed order, whatever order the flags arrive in.
        if (is_social_wall)
            tabs.add(WALL);
        if (is_communities)
            tabs.add(COMMUNITIES);
        if (is_crowd_solve)
            tabs.add(CROWD_SOLVE);
        if (is_polls_surveys)
            tabs.add(POLLS_SURVEYS);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The kind at this position picks the fragment. A position at or past getCount makes
        // tabs.get throw, so it depends on the pager asking only within the count.
        switch (tabs.get(position)) {
            case WALL:
                fragment = SocialFragment.newInstance(comm_id);
                break;
            case COMMUNITIES:
                fragment = Activity_Fragment_Community.newInstance();
                // A fresh Bundle is set so getArguments is non-null for the putBoolean calls
                // below; it replaces any arguments newInstance set.
                fragment.setArguments(new Bundle());
                break;
            case CROWD_SOLVE:
                // Crowd solve and polls return at once, so they skip the flag writes below.
                return Activity_Fragment_Crowd_Solve.newInstance();
            default:
                return PollsAndSurveysFragment.newInstance();
        }
        fragment.getArguments().putBoolean("is_enable_anonymos_posting", is_enable_anonymos_posting);
        fragment.getArguments().putBoolean("is_media_sharing_allowed", is_media_sharing_allowed);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position-to-kind lookup as getItem, so each title matches its page.
        switch (tabs.get(position)) {
            case WALL:
                return context.getString(R.string.wall);
            case COMMUNITIES:
                return context.getString(R.string.community);
            case CROWD_SOLVE:
                // In intranet mode, crowd solve reads "idea box", as on the collaboration card.
                if (CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE, false))
                    return context.getString(R.string.idea_box);
                return context.getString(R.string.crowd_solve);
            default:
                // Covers POLLS_SURVEYS, the only kind left, and joins the two strings with " & ".
                return context.getString(R.string.polls) + " & " + context.getString(R.string.surveys);
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
