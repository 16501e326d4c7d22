/*
 * Backs a spinner with Class_Dates entries. Both the closed view and the drop-down show each
 * entry's name through bind. getItem, however, hands back the entry's number, so the selected item
 * read from the spinner is the value, not the text.
 */
package calnonex.android.act_compensation.sal_detail_comp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the names of the entries. getItem returns the entry's value as an Integer, so a
 * spinner's getSelectedItem gives the selected year or month number.
 */
public class SpinnerDatesAdapter extends BaseAdapter {
    Context context;
    ArrayList<Class_Dates> dates;

    public SpinnerDatesAdapter(Context context, ArrayList<Class_Dates> dates) {
        this.context = context;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer value rather than the entry, so the selected item must be read
        // as an Integer.
        return dates.get(position).getValue();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as is and only a missing one is inflated. The cast holds
        // because both platform spinner layouts are a bare TextView.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) convertView).setText(dates.get(position).toString());
        return convertView;
    }
}
