/*
 * Supplies one pager page per upcoming holiday, each a card showing its title, its date and
 * whether it is optional-restricted or mandatory. The pager calls getCount to size itself,
 * instantiateItem to build and attach a page, and destroyItem to detach it. The page view itself
 * serves as the key object, which is why isViewFromObject compares the view with that object. The
 * list passed in is held by reference.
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

public class TimeOffUpcomHoliAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<Class_Upcoming_Holidays> upcoming_holidays;

    public TimeOffUpcomHoliAdapter(Context context, ArrayList<Class_Upcoming_Holidays> upcoming_holidays) {
        mContext = context;
        this.upcoming_holidays = upcoming_holidays;
        // instantiateItem uses both mContext and mLayoutInflater, so pages can only be built when
        // a non-null context was given here.
        if (context != null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return upcoming_holidays.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.adap_frag_timeoff_upcom_holi, container, false);

        ((TextView)itemView.findViewById(R.id.title)).setText(upcoming_holidays.get(position).getTitle());
        ((TextView)itemView.findViewById(R.id.date)).setText(upcoming_holidays.get(position).getDate());
        // A restricted holiday gets the optional-restricted label in the button colour; any other
        // gets the mandatory label in green.
        boolean is_restricted = upcoming_holidays.get(position).isIs_restricted();
        ((TextView)itemView.findViewById(R.id.type)).setText(mContext.getString(is_restricted ?R.string.optional_restricted : R.string.mandatory));
        ((TextView)itemView.findViewById(R.id.type)).setTextColor(is_restricted ? mContext.getResources().getColor(R.color.button_color): mContext.getResources().getColor(R.color.graph_green_color));


        // The view is inflated unattached and added here because the pager expects instantiateItem
        // to attach the page itself; destroyItem later removes this same view.
        container.addView(itemView);
        // Each page spins one full turn about its vertical axis as it is created.
        itemView.animate().rotationYBy(360).start();
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
