/*
 * Supplies the tab pages of a candidate screen. Position 0 gets a details fragment, 1 a feedback
 * fragment, and any other position a CV fragment, with titles from matching string resources. The
 * constructor puts comm_id into one Bundle under Constants.EXTRA_PARAM, and every fragment built
 * here gets that Bundle as its arguments. The page count is whatever tabCount the caller passes.
 */
package calnonex.android.act_recruitment.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_recruitment.fragments.CandidateCVFragment;
import calnonex.android.act_recruitment.fragments.CandidateDetailsFragment;
import calnonex.android.act_recruitment.fragments.CandidateFeedbackFragment;
import calnonex.android.customComponents.Constants;

public class CandidateDetailsPager extends FragmentStatePagerAdapter {

    int tabCount;
    Context context;
    String comm_id;
    /**
     * Created once per pager, and the same Bundle object is handed to each fragment, not a copy.
     */
    Bundle bundle = new Bundle();

    public CandidateDetailsPager(String comm_id, FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        this.comm_id = comm_id;
        // Filled before any getItem call, so every fragment sees the id from its first page
        // request.
        bundle.putString(Constants.EXTRA_PARAM, comm_id);

    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            CandidateDetailsFragment candidateDetailsFragment = new CandidateDetailsFragment();
            candidateDetailsFragment.setArguments(bundle);
            return candidateDetailsFragment;
        } else if (position == 1) {
            CandidateFeedbackFragment candidateFeedbackFragment = new CandidateFeedbackFragment();
            candidateFeedbackFragment.setArguments(bundle);
            return candidateFeedbackFragment;
        } else {
            CandidateCVFragment candidateCVFragment = new CandidateCVFragment();
            candidateCVFragment.setArguments(bundle);
            return candidateCVFragment;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.details);
        } else if (position == 1) {
            return context.getString(R.string.feedback);
        }else {
            return context.getString(R.string.cv);
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
