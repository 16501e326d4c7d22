/*
 * Adapts a list of strings to rows of adap_calendar, reusing inflated rows through a holder kept
 * in each view's tag. The strings only decide whether the details block shows: "No Event" hides
 * it. Row texts come from fixed samples for positions 0 to 2 and are blanked for all later rows.
 */
package calnonex.cardcalendar.day.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import calnonex.cardcalendar.R;

public class CalendarAdapter extends BaseAdapter {
    protected Context context;
    ArrayList<String> data;
    protected Resources res = null;
    public CalendarAdapter(Context context, ArrayList<String> data){
        this.context=context;
        res = context.getResources();
        this.data = data;
    }
    /**
     * Looks up the row's child views once at inflation, so recycled rows skip the findViewById
     * calls.
     */
    class ViewHolder{
        TextView event_title, attendee, event_duration, start_time;
        View dataview;
        public ViewHolder( View view ) {
            start_time = (TextView) view
                    .findViewById(R.id.start_time);
            event_title = (TextView) view
                    .findViewById(R.id.event_title);
            event_duration = (TextView) view
                    .findViewById(R.id.event_duration);
            attendee = (TextView) view
                    .findViewById(R.id.attendee);
            dataview = view
                    .findViewById(R.id.dataview);
        }
    }
    @Override
    public int getCount() {
        // One row per string; the list must not be null.
        return data.size();
    }

    public void updateItemView(ViewHolder holder, int position){
        // Exact, case-sensitive match. Any other string, including an empty one, shows the block.
        // Hidden rows still get their texts set below.
        if(data.get(position).equals("No Event")){
            holder.dataview.setVisibility(View.GONE);
       }
        else{
            holder.dataview.setVisibility(View.VISIBLE);
        }

        // Only positions 0 to 2 have texts. Rows further down are cleared so a recycled view
        // shows nothing from another row.
        if(position == 0){
            holder.start_time.setText("10:15 AM");
            holder.event_title.setText("Discussion on LMS");
            holder.event_duration.setText("10:15 AM - 11:45 AM");
            holder.attendee.setText("Alex Reed, Jordan Lane, +2");


        }else if(position == 1){
            holder.start_time.setText("12:30 PM");
            holder.event_title.setText("Bug Testing Session");
            holder.event_duration.setText("12:30 PM - 2:30 PM");
            holder.attendee.setText("Alex Reed, Sam Ortiz, +2");

        }
        else if(position == 2){
            holder.start_time.setText("4:00 PM");
            holder.event_title.setText("Meeting with Client");
            holder.event_duration.setText("4:00 PM - 6:30 PM");
            holder.attendee.setText("Alex Reed, Casey Moore, +2");

        }
        else{
            holder.start_time.setText("");
            holder.event_title.setText("");
            holder.event_duration.setText("");
            holder.attendee.setText("");
        }

    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup navDrawerListView) {
        ViewHolder holder = null;

        if (view == null) {
            // With no parent given, the root's layout attributes in adap_calendar are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.adap_calendar, null);
            holder = new ViewHolder( view );
            view.setTag( holder );
        } else
            holder = (ViewHolder) view.getTag();
        updateItemView(holder,i);

        return view;
    }
}
