/*
 * Backs a three-way tab pager of documents, forms and letters pages, created without arguments.
 * getItem and getPageTitle use the same position mapping, so each tab title matches its page.
 */
package calnonex.android.profile.other_details.pagers;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.profile.other_details.fragments.DocumentsFragment;
import calnonex.android.profile.other_details.fragments.FormsFragment;
import calnonex.android.profile.other_details.fragments.LettersFragment;

public class FormsDocumentsPager extends FragmentStatePagerAdapter {

    /**
     * getCount returns this unchanged, so it decides how many tabs appear.
     */
    int tabCount;
    Context context;

    public FormsDocumentsPager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 and 1 pick documents and forms; every other position, including any beyond 2
        // when tabCount is larger, falls through to the letters page.
        if (position == 0)
            return new DocumentsFragment();
        else if (position==1)
            return new FormsFragment();
        else
            return new LettersFragment();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        if(position == 0)
            return context.getResources().getString(R.string.documents);
        else if(position == 1)
            return context.getResources().getString(R.string.forms);
        else
            return context.getResources().getString(R.string.letters);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
