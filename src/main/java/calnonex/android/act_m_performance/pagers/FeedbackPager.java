/*
 * Supplies a tab pager with two kinds of page. Position 0 gets a new OthersMyTeamFragment and the
 * others_my_team title, and every other position gets a new MeMyTeamFragment with the me_my_team
 * title. The page count is whatever tabCount the caller passed to the constructor.
 */
package calnonex.android.act_m_performance.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_m_performance.fragments.MeMyTeamFragment;
import calnonex.android.act_m_performance.fragments.OthersMyTeamFragment;

 public class FeedbackPager extends FragmentStatePagerAdapter {

	 private Context context;
	 private int tabCount;
	 
	 public FeedbackPager(FragmentManager fm, int tabCount2, Context activity) {
		 super(fm);
		 this.tabCount = tabCount2;
		 this.context  = activity;
	 }

	@Override
	 public Fragment getItem(int position) {
		 
		 switch (position) {
		 
		 case 0:
			 return OthersMyTeamFragment.newInstance(); 
			 
		 // The default covers position 1 and every higher position, so a tabCount above 2 repeats
		 // this page.
		 default:
			 return MeMyTeamFragment.newInstance();
		 }
	 }

	@Override
	 public CharSequence getPageTitle(int position) {
		 
		 if (position == 0) {
			 return context.getString(R.string.others_my_team);
		 }		 
		 return context.getString(R.string.me_my_team);
	 }

	@Override
	 public int getCount() {
		 return tabCount;
	 }
}
