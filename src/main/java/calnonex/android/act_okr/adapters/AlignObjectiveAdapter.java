/*
 * Supplies rows for a spinner-style list of objectives to align with, using one layout for both
 * the closed view and the drop-down. Row 0 is always shown as "None" whatever item sits there.
 * Every other row shows the item's name and creation time, then either a chip per owner taken from
 * the item's owner JSON array or, when that array is empty or absent, the icon view. Because views
 * are reused, each branch resets the visibility of every view it touches.
 */
package calnonex.android.act_okr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;

import calnonex.android.R;
import calnonex.android.act_okr.okr_components.AlignObjectiveItem;

public class AlignObjectiveAdapter extends ArrayAdapter<AlignObjectiveItem> {
    public AlignObjectiveAdapter(Context context, ArrayList<AlignObjectiveItem> objectives) {
        // Resource id 0 is passed because initView inflates its own layout rather than relying on
        // the ArrayAdapter default.
        super(context, 0, objectives);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_align_objective, parent, false);
        }
        ImageView iconCompanyObj = convertView.findViewById(R.id.icon_company_obj);
        TextView name = convertView.findViewById(R.id.name);
        TextView createdAt = convertView.findViewById(R.id.created_at);
        TextView ongoingKrs = convertView.findViewById(R.id.ongoing_krs);
        LinearLayout layOwners = convertView.findViewById(R.id.lay_owners);

        AlignObjectiveItem item = getItem(position);
        // The first entry is a placeholder choice: its item data is ignored and all detail views
        // are hidden.
        if (position == 0) {
            name.setText("None");
            iconCompanyObj.setVisibility(View.GONE);
            createdAt.setVisibility(View.GONE);
            ongoingKrs.setVisibility(View.GONE);
            layOwners.setVisibility(View.GONE);
        } else if (item != null) {
            name.setText(item.getName());
            createdAt.setText("Created at:" + item.getCreated_at());
            // Clears chips left from an earlier bind of this recycled view, so owners do not pile
            // up.
            layOwners.removeAllViews();

            if (item.getOwner_details() != null && item.getOwner_details().length() > 0) {
                iconCompanyObj.setVisibility(View.GONE);
                layOwners.setVisibility(View.VISIBLE);
                ongoingKrs.setVisibility(View.VISIBLE);
                ongoingKrs.setText(" No. of Ongoing KRs: " + item.getOngoing_krs());

                for (int t = 0; t < item.getOwner_details().length(); t++) {
                    try {
                        View child = View.inflate(getContext(), R.layout.adap_m_status_bottom_sheet, null);

                        TextView name1 = child.findViewById(R.id.chip_data_1);
                        TextView designation = child.findViewById(R.id.chip_data_2);
                        designation.setVisibility(View.GONE);
                        // An owner without full_name shows n/a. An array entry that is not an
                        // object throws and is skipped by the catch below.
                        name1.setText(item.getOwner_details().getJSONObject(t).optString("full_name", "n/a"));

                        layOwners.addView(child);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                iconCompanyObj.setVisibility(View.VISIBLE);
                layOwners.setVisibility(View.GONE);
                ongoingKrs.setVisibility(View.GONE);
            }
            // Restores the creation date, which is hidden when this view last showed the row 0
            // placeholder.
            createdAt.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
