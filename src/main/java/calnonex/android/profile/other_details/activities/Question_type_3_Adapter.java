/*
 * Shows a question's options in an AdapterView, one TextView row per option with its name, and
 * offers a filter that keeps every option.
 */
package calnonex.android.profile.other_details.activities;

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
    Context context;
    ArrayList<Form_Question.Options> data;
    LayoutInflater layoutInflater;
    public Question_type_3_Adapter(Context context,ArrayList<Form_Question.Options> data){
        this.data =data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the option's name string rather than the Options object; item ids are just
        // positions.
        return data.get(i).name;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){

            // A given row view is reused as is; the inflated layout's root must be a TextView
            // because of the cast below.
            view = layoutInflater.inflate(R.layout.request_leave_types, null);
        }
        ((TextView)view).setText(data.get(i).name);
        return view;
    }
    @Override
    public Filter getFilter() {

        // returns all options unchanged, whatever the constraint
        Filter filter = new Filter() {
            // Does nothing with the results, so the adapter is not notified and the shown list
            // stays unchanged.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = data.size();
                results.values = data;
                return results;
            }
        };


        return filter;
    }
}
