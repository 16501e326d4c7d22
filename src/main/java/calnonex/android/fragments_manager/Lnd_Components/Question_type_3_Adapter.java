/*
 * Shows a list of Options in a dropdown, one name per TextView row. getItem returns the name
 * rather than the Options object, and item ids are list positions. The filter reports the full
 * list for every constraint.
 */
package calnonex.android.fragments_manager.Lnd_Components;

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
    LayoutInflater layoutInflater;
    ArrayList<Options> data;
    Context context;

    public Question_type_3_Adapter(Context context, ArrayList<Options> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the name is returned; the Options id can be reached by indexing data with the same
        // position.
        return data.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating without a parent means layout parameters on the row layout's root are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.custom_spinner_dropdown_item, null);
        }
        // The cast requires the row layout's root to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(data.get(position).name);
        // Padding is set in raw pixels, not dp.
        textView.setPadding(6, 6, 6, 6);
        return convertView;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is ignored, so count and values always describe the whole data
                // list.
                FilterResults facetsFilterResults = new FilterResults();
                facetsFilterResults.count = data.size();
                facetsFilterResults.values = data;
                return facetsFilterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
    }


}
