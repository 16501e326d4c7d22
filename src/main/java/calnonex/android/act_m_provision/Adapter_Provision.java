/*
 * Binds each employee JSON row to an expandable card. The card shows two text chips, a photo, a
 * count of provisions and one line per provision, with the type's icon and name looked up in
 * provision_list. Expansion state lives in the InterfaceUnselect host and not in the holders.
 * onBindViewHolder expands only the row whose position equals getSelectedItem(), and the click
 * handlers in UserViewHolder first ask the host to collapse the open card and then toggle. As a
 * result at most one card is open at a time.
 */
package calnonex.android.act_m_provision;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonex.lib.ExpandableLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_m_provision.components.InterfaceUnselect;
import calnonex.android.act_provisions.ClassProvisionTypes;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Provision extends BaseRecyclerAdapter<JSONObject> {

    /**
     * getViewType returns this value for every position, and any other view type is left to the
     * base adapter's onCreateViewHolder.
     */
    public final int VIEW_TYPE_ITEM = 0;
    HashMap<String, ClassProvisionTypes> provision_list;
    InterfaceUnselect interfaceUnselect;

    public Adapter_Provision(RecyclerView recyclerView, List<JSONObject> list, LoadNewData loadNewDataIg, ClickListenerInterface.ClickListener clickListener, HashMap<String, ClassProvisionTypes> provision_list, InterfaceUnselect interfaceUnselect) {
        super(recyclerView, list, loadNewDataIg, false, clickListener);
        this.provision_list = provision_list;
        this.interfaceUnselect = interfaceUnselect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_man_provision, parent, false);
            return new UserViewHolder(v, click, interfaceUnselect);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder2, final int position) {
        JSONObject dataSet = null;
        if (holder2 instanceof UserViewHolder) {
            String na = context.getResources().getString(R.string.na);

            try {
                // A row without "employee_detail" gets an empty object, so the name, code, id and
                // photo lookups below all fall back to their defaults.
                dataSet = data.get(position).getJSONObject("employee_detail");
            } catch (JSONException e) {
                dataSet = new JSONObject();
            }

            JSONArray provisions;
            try {
                provisions = data.get(position).getJSONArray("provisions");
            } catch (JSONException ex) {
                provisions = new JSONArray();
            }


            final UserViewHolder holder = (UserViewHolder) holder2;

            try {
                // The count is the number of entries in "provisions", so a row without that array
                // shows "0".
                holder.provision_alloted.setText("" + provisions.length());
            } catch (Exception ex) {
                holder.provision_alloted.setText(na);
            }

            // Recycled holders still hold provision lines from their previous row, so these are
            // removed before new ones are added.
            holder.dynamic_layout.removeAllViews();
            String expand_text = "";
            try {
                int prov_len = provisions.length();
                // Each entry's provision_type_id is looked up in provision_list, and the line text
                // is the type name, " : ", and total_allotted formatted by
                // Constants.format2DigitString. An id missing from the map yields null and throws.
                // The empty catch then stops the loop, so the lines already added stay and the
                // remaining entries are skipped.
                for (int i = 0; i < prov_len; i++) {
                    String prov_id = ((JSONObject) provisions.get(i)).getString("provision_type_id");
                    expand_text = expand_text + provision_list.get(prov_id).getProvision_name() + " : " + Constants.format2DigitString(((JSONObject) provisions.get(i)).getInt("total_allotted"));
                    addView(holder.dynamic_layout, provision_list.get(prov_id).getProvision_icon(), provision_list.get(prov_id).getProvision_name() + " : " + Constants.format2DigitString(((JSONObject) provisions.get(i)).getInt("total_allotted")));
                    if (i != prov_len - 1) {
                        expand_text = expand_text + "\n";
                    }
                }
            } catch (Exception ex) {

            }

            // The expanded or collapsed state is set again on every bind because holders are
            // recycled. A holder that last showed the open row must be closed when it is reused
            // for another position.
            if (interfaceUnselect.getSelectedItem() == position) {
                holder.expandableView.expand(false);
                holder.expand_switch.setNewState(true);
            } else {
                holder.expandableView.collapse(false);
                holder.expand_switch.setNewState(false);
            }

            String chip_1 = "";
            String chip_2 = "";

            try {
                // If "display_detail" exists, its first element goes to chip 1, or "na" if there
                // is no element. Its second element goes to chip 2, or an empty string if there is
                // none. Without "display_detail", chip 1 falls back to "full_name", or "na", and
                // chip 2 to "emp_code".
                JSONArray display_fields = dataSet.getJSONArray("display_detail");
                try {
                    chip_1 = (String) display_fields.get(0);
                } catch (JSONException ex) {
                    chip_1 = na;
                }

                try {
                    chip_2 = (String) display_fields.get(1);
                } catch (JSONException ex) {
                    chip_2 = "";
                }


            } catch (JSONException e) {
                chip_1 = dataSet.optString("full_name", na);
                chip_2 = dataSet.optString("emp_code");
            }
            holder.chip_data_1.setText(chip_1);
            // An empty second value hides that chip entirely instead of leaving a blank gap.
            if (Constants.TextUtils_isEmpty(chip_2)) {
                holder.chip_data_2.setVisibility(View.GONE);
            } else {
                holder.chip_data_2.setVisibility(View.VISIBLE);
            }
            holder.chip_data_2.setText(chip_2);

            String _id = "";
            try {
                // position is set before "_id" is read, so the click handlers get the right
                // position even when the id is missing.
                holder.position = position;
                _id = dataSet.getString("_id");
            } catch (JSONException e) {
            }
            holder._id = _id;
            // The default picture is set first so that a recycled holder never shows the previous
            // row's photo. The image is tagged with this row's "_id", which is an empty string
            // when the id is missing.
            holder.profile_image.setImageResource(R.drawable.dashboardprofile);
            holder.profile_image.setTag(_id);
            String profile_pic = "";
            try {
                profile_pic = dataSet.getString("profile_pic");
            } catch (JSONException e) {
            }

            // The photo is loaded only when "profile_pic" is non-empty; otherwise the default
            // picture set above stays.
            if (!Constants.TextUtils_isEmpty(profile_pic)) {
                try {
                    Picasso.with(holder.profile_image.getContext())
                            .load(profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(holder.profile_image);
                } catch (Exception ex) {
                }

            }
        }
        // The base adapter's binding runs after this card-specific binding, for every holder type.
        super.onBindViewHolder(holder2, position);
    }

    /**
     * Inflates one provision line, sets its text, and appends it to the card's expanded area. The
     * icon is loaded only when the URI is non-empty, with the star drawable used both while
     * loading and on error. Any exception from Picasso is swallowed, so a bad URI still leaves the
     * text line in place.
     */
    private static void addView(LinearLayout ll, String uri, String title) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View newText = View.inflate(ll.getContext(), R.layout.lay_act_m_adap_prov, null);

        newText.setLayoutParams(layoutParams);
        TextView textView = (TextView) newText.findViewById(R.id.text1);

        textView.setText(title);
        if (!Constants.TextUtils_isEmpty(uri)) {
            try {
                Picasso.with(ll.getContext())
                        .load(uri)
                        .error(R.drawable.star)
                        .placeholder(R.drawable.star)
                        .into((ImageView) newText.findViewById(R.id.icon));
            } catch (Exception ex) {
            }

        }

        ll.addView(newText);
    }


    /**
     * Holds the views of one employee card. Its position field is set at bind time and compared
     * with the host's selection when the card is tapped.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        public TextView chip_data_1, chip_data_2, provision_alloted;
        ImageView profile_image;
        ExpandableLayout expandableView;
        LinearLayout dynamic_layout, provision_detail;
        AdaptersMenuView expand_switch;
        InterfaceUnselect interfaceUnselect;
        /**
         * The host calls this through handleSelectedPos to close the previously open card, and it
         * resets the toggle icon at the same time.
         */
        public void collapse() {
            expandableView.collapse();
            expand_switch.setNewState(false);
        }

        @Override
        public void handle(int what, boolean set) {

        }

        public UserViewHolder(View v, ClickListenerInterface.ClickListener clickListener, InterfaceUnselect interfaceUnselect) {
            super(v, clickListener);
            this.interfaceUnselect = interfaceUnselect;

            chip_data_1 = (TextView) v.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) v.findViewById(R.id.chip_data_2);

            expand_switch = (AdaptersMenuView) v.findViewById(R.id.expand_switch);

            // Tapping the switch first collapses whichever card is open, which may be this one. If
            // this card was the selected one, the selection is cleared and the card stays closed.
            // Otherwise the card opens and becomes the selection. For example, with row 2 open,
            // tapping row 5 closes 2 and opens 5, and tapping row 5 again closes it and sets
            // NO_POSITION.
            expand_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interfaceUnselect.handleSelectedPos();
                    if (position == interfaceUnselect.getSelectedItem()) {
                        interfaceUnselect.setSelectedItem(RecyclerView.NO_POSITION);
                    } else {
                        expandableView.expand();
                        expand_switch.setNewState(true);
                        interfaceUnselect.setSelectedItem(position);
                    }
                }
            });
            provision_alloted = (TextView) v.findViewById(R.id.provision_alloted);
            profile_image = (ImageView) v.findViewById(R.id.profile_image);
            expandableView = (ExpandableLayout) v.findViewById(R.id.expandable_layout);
            dynamic_layout = (LinearLayout) v.findViewById(R.id.expand_text);
            provision_detail = (LinearLayout) v.findViewById(R.id.provision_detail);
            // Tapping the detail area gives the same toggle as the switch, so either part of the
            // card opens or closes it.
            provision_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interfaceUnselect.handleSelectedPos();
                    if (position == interfaceUnselect.getSelectedItem()) {
                        interfaceUnselect.setSelectedItem(RecyclerView.NO_POSITION);
                    } else {
                        expandableView.expand();
                        expand_switch.setNewState(true);
                        interfaceUnselect.setSelectedItem(position);
                    }
                }
            });
        }
    }
}
