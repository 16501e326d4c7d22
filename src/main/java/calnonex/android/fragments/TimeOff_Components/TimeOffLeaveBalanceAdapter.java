/*
 * Builds each pager page on demand from the balance list passed in. It inflates the page layout,
 * fills the title and value views and adds the page to the pager's container, then removes it when
 * the pager drops it. The list is held, not copied, so getCount follows its current size.
 */
package calnonex.android.fragments.TimeOff_Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;

/**
 * Pager adapter with one page per leave plan: its name and its balance ("Unlimited" when the plan
 * has no value).
 */
public class TimeOffLeaveBalanceAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<Class_KEY_Value> leave_balances;

    public TimeOffLeaveBalanceAdapter(Context context, ArrayList<Class_KEY_Value> leave_balances) {
        mContext = context;
        this.leave_balances = leave_balances;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return leave_balances.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so a view matches
        // only its own page.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand below, since PagerAdapter
        // expects instantiateItem to add its page to the container.
        View itemView = mLayoutInflater.inflate(R.layout.adap_frag_timeoff_leavebalance, container, false);
        // A null value, which Class_TimeOff sets for unlimited plans, shows the unlimited string
        // instead.
        Class_KEY_Value balance = leave_balances.get(position);
        ((TextView) itemView.findViewById(R.id.title)).setText(balance.getKey());
        ((TextView) itemView.findViewById(R.id.value)).setText(balance.getVal() == null ? mContext.getString(R.string.unlimited) : balance.getVal());
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; object is the view returned there.
        container.removeView((View) object);
    }
}
