/*
 * Adapts a list of question options to a list widget, showing each option's name in a single
 * TextView row and exposing that name as the item. Its filter reports the whole list for any typed
 * text and publishes nothing, so filtering leaves the shown options as they are.
 */
package calnonex.android.act_orientation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import calnonex.android.R;

public class Question_type_3_Adapter extends BaseAdapter implements Filterable {
    ArrayList<Update_Question.Options> data;
    LayoutInflater layoutInflater;
    Context context;

    public Question_type_3_Adapter(Context context, ArrayList<Update_Question.Options> data) {
        this.data = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // The item is the option's name string, not the Options object.
        return data.get(i).name;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public android.view.View getView(int position, android.view.View view, android.view.ViewGroup parent) {
        // A recycled view is reused and only its text is replaced. The inflated layout's root must
        // be a TextView because of the cast below.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.request_leave_types, null);
        }
        ((TextView) view).setText(data.get(position).name);
        return view;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                filterResults.count = data.size();
                filterResults.values = data;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            }
        };
    }
}
