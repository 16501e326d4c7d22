/*
 * Binds Class_Rev_Dates items to a spinner through ArrayAdapter, using the custom dropdown row
 * layout for both the closed spinner and its open list.
 */
package calnonex.android.fragments.performance_components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import calnonex.android.R;

/**
 * Spinner adapter showing each revision period by its label.
 */
public class RevDatesAdapter extends ArrayAdapter<Class_Rev_Dates> {

    public RevDatesAdapter(Context context, ArrayList<Class_Rev_Dates> data) {
        super(context, R.layout.custom_spinner_dropdown_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter fills the row with the item's toString, so the text is replaced with the
        // title. The cast needs the row layout's root to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same replacement for the open list, so both views show the title.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
