/*
 * Adapts a list of provisions for a list or spinner widget, one row per provision showing its name
 * and icon. getView inflates spinner_adap_prov_types only when no recycled row is passed in. It
 * rebinds every row from the data at that position, so recycled rows never keep an old name or
 * icon.
 */
package calnonex.android.request_provision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class AllProvisionsAdapter extends BaseAdapter {

    ArrayList<Class_Allot_Provision> data;
    Context context;
    LayoutInflater layoutInflater;

    public AllProvisionsAdapter(Context context, ArrayList<Class_Allot_Provision> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Class_Allot_Provision getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay with an item when data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            convertView = view = layoutInflater.inflate(R.layout.spinner_adap_prov_types, null);
        } else {
            view = convertView;
        }
        ((TextView) view.findViewById(R.id.title)).setText(data.get(position).provision_name);
        // With an icon URL, Picasso shows the star drawable while loading and on failure. Without
        // one, any pending load on this recycled ImageView is cancelled first, so it cannot later
        // replace the star.
        if (!Constants.TextUtils_isEmpty(data.get(position).provision_ico))
            Picasso.with(context).load(data.get(position).provision_ico).placeholder(R.drawable.star).error(R.drawable.star).into(((ImageView) view.findViewById(R.id.icon)));
        else {
            Picasso.with(context).cancelRequest((ImageView) view.findViewById(R.id.icon));
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.star);
        }
        return view;
    }
}
