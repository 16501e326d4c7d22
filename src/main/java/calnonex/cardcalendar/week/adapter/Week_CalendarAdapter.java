/*
 * Base adapter for one row of calendar days: it serves the Week_MyDate array a subclass fills and
 * builds each cell with the view-holder pattern, leaving the look of a cell to updateItemView.
 * Subclasses must set weekDateBeen before the adapter is used, since getCount and getItem read it
 * directly.
 */
package calnonex.cardcalendar.week.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import calnonex.cardcalendar.R;
import calnonex.cardcalendar.week.utils.Week_MyDate;

public abstract class Week_CalendarAdapter extends BaseAdapter {
    protected Context    context;
    protected Resources  res         = null;

    protected Week_MyDate[]    weekDateBeen;

    public Week_MyDate[] getWeekDateBeen() {
        return weekDateBeen;
    }

    public Week_CalendarAdapter(Context context) {
        this.context = context;
        res          = context.getResources();
    }

    @Override
    public int getCount() {
        return weekDateBeen.length;
    }

    @Override
    public Object getItem(int position) {
        return weekDateBeen[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The cell layout is inflated only for new views; a reused view brings its ViewHolder in its
     * tag, so updateItemView must reset every look it might change.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        updateItemView(mHolder, position);
        return view;
    }

    class ViewHolder {
        TextView txDate;

        public ViewHolder(View convertView) {
            txDate = (TextView) convertView.findViewById(R.id.tx_date);
        }
    }

    public abstract void updateItemView(ViewHolder mHolder, int position);

}
