package calnonex.android.request_claim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import calnonex.android.R;

/**
 * Spinner adapter over the claim categories. Rows show the category name; the item is the
 * category slug, which the form sends and looks eligibility up by.
 */
public class AllClaimsCatAdapter extends BaseAdapter {

    ArrayList<Class_Claim_Cat> data;
    LayoutInflater layoutInflater;

    public AllClaimsCatAdapter(Context context, ArrayList<Class_Claim_Cat> data) {
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position).slug;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custom_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(data.get(position).component_name);
        return convertView;
    }
}
