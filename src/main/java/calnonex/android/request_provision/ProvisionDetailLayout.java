/*
 * Builds a selectable list of provision cards from JSON and lets the user acknowledge single
 * provisions. generateFormProvisions must run first: it records the provision type and workflow
 * ids, caches the attribute id-to-name table, and calls generateViewForPosition for each
 * provision, which fills the views list that setSelected, selectProvision, onClick and ClearAll
 * walk to show or hide each card's badge. A tap on an acknowledgement chip builds a JSON payload
 * and hands it to the supplied listener with this layout as the handler, and handle later marks
 * the remembered chip as acknowledged. getSelectedViewProvision adds the selected card's tag to
 * the shared provision_object.
 */
package calnonex.android.request_provision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class ProvisionDetailLayout extends LinearLayout implements View.OnClickListener, ClickListenerInterface.HandleModifyOrCancel {
    LayoutInflater inflater;
    ArrayList<View> views;
    View selectedView;
    Context myContext;
    /**
     * Never cleared, so repeated generateFormProvisions calls append entries; findAttributeTitle
     * returns the first matching id, so names read earlier win.
     */
    ArrayList<Class_Attributes> attributes = new ArrayList<>();
    /**
     * Copied from is_acknowledgement; decides whether each card gets an acknowledgement chip.
     */
    boolean acknowledgement;
    /**
     * Kept so setAndPushAcknowledgement can look up a provision by the chip's position tag, which
     * is the loop index used to build it.
     */
    JSONArray provisions_data;
    /**
     * Only the most recently tapped chip is remembered, so handle updates that chip even if an
     * earlier request answers later.
     */
    Chip current_acknowledgement;
    String provision_name = "";
    ClickListenerInterface.ClickListener listener;

    public ProvisionDetailLayout(Context context) {
        super(context);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ProvisionDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ProvisionDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Recreated on each generateFormProvisions call; getSelectedViewProvision writes provision_id
     * into this same object and returns it.
     */
    JSONObject provision_object;

    public void generateFormProvisions(String provision_type_name, JSONObject provision_components, JSONArray provisions, ClickListenerInterface.ClickListener listener) {
        this.listener = listener;
        // Clears earlier content so a repeated call replaces the list instead of stacking a second
        // one.
        removeAllViews();
        acknowledgement = provision_components.optBoolean("is_acknowledgement");
        provisions_data = provisions;
        provision_name = provision_components.optString("provision_name");
        ViewGroup my_view = (ViewGroup) inflater.inflate(R.layout.provisions_list, null);
        ((TextView) my_view.findViewById(R.id.title)).setText(provision_type_name);
        LinearLayout layout = my_view.findViewById(R.id.provisions);
        provision_object = new JSONObject();
        // If _id is present but workflow is missing, provision_type_id stays set while workflow_id
        // is absent, and only a toast reports it.
        try {
            provision_object.put("provision_type_id", provision_components.getString("_id"));
            provision_object.put("workflow_id", provision_components.getString("workflow"));
        } catch (JSONException e) {
            Constants.Toast(myContext, myContext.getString(R.string.error_getting_pirwnbp));
        }
        try {
            JSONArray attributes_props = provision_components.getJSONArray("attributes");
            for (int i = 0; i < attributes_props.length(); i++) {
                try {
                    // The attribute id is read from the nested "_id" object's "$id" key; an entry
                    // missing either key is skipped alone, leaving the rest of the table intact.
                    Class_Attributes class_attributes = new Class_Attributes(((JSONObject) attributes_props.get(i)).getJSONObject("_id").getString("$id"), ((JSONObject) attributes_props.get(i)).getString("attribute_name"));
                    attributes.add(class_attributes);
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
        // Reset before the loop so the list holds only the cards built by this call.
        views = new ArrayList<>();
        for (int i = 0; i < provisions.length(); i++) {
            try {
                generateViewForPosition(layout, (JSONObject) provisions.get(i), i);
            } catch (JSONException ignored) {
            }
        }
        addView(my_view);
        // Preselects the first card; with an empty provisions array nothing is selected.
        setSelected(0);
    }

    public void generateViewForPosition(LinearLayout provisions, final JSONObject single_provision, int position) {
        View my_view;
        my_view = inflater.inflate(R.layout.provision_detail_selected_view, null);
        // Inflated without a parent, so layout params are set here explicitly.
        my_view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        my_view.setPadding(5, 5, 5, 20);

        LinearLayout provision_detail = my_view.findViewById(R.id.sub_provision_detail);
        // This local context shadows the field; the chip below is inflated with this.myContext
        // instead.
        Context myContext = provision_detail.getContext();
        try {
            JSONObject attributes_customs = single_provision.getJSONObject("attributes");
            Iterator<String> keys = attributes_customs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // An attribute key missing from the cached table gets an empty title but still
                    // shows its value.
                    provision_detail.addView(generateLayout(myContext, findAttributeTitle(key), attributes_customs.getString(key)));
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
        try {
            // Each of these rows is added only if its field is present; a missing field skips that
            // row alone.
            provision_detail.addView(generateLayout(myContext, myContext.getString(R.string.provided_on) + " ", single_provision.getString("allocated_date")));
        } catch (JSONException ignored) {
        }
        try {
            provision_detail.addView(generateLayout(myContext, myContext.getString(R.string.quantity) + " ", "" + single_provision.getInt("quantity")));
        } catch (JSONException ignored) {
        }
        try {
            provision_detail.addView(generateLayout(myContext, myContext.getString(R.string.remark) + " ", single_provision.getString("remark")));
        } catch (JSONException ignored) {
        }
        try {
            // The provision_id tag identifies the card for selectProvision and
            // getSelectedViewProvision.
            my_view.setTag(single_provision.getString("provision_id"));
        } catch (JSONException ignored) {
        }

        if (acknowledgement) {
            boolean is_acknowledged = single_provision.optBoolean("acknowledgement_status");
            View view = View.inflate(this.myContext, R.layout.lay_button_acknowledge, null);
            Chip acknowledgement = view.findViewById(R.id.acknowledgement);
            // The position tag is read back in setAndPushAcknowledgement to index provisions_data.
            acknowledgement.setTag(position);
            if (!is_acknowledged) {
                acknowledgement.setText("Acknowledge");
                acknowledgement.setChipIconResource(R.drawable.ic_pending_status);
                acknowledgement.setEnabled(true);
            } else {
                acknowledgement.setText("Acknowledged");
                acknowledgement.setChipIconResource(R.drawable.ic_approved_status);
                acknowledgement.setEnabled(false);
            }
            acknowledgement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAndPushAcknowledgement(v);
                }
            });
            provision_detail.addView(view);
        }
        // Taps anywhere on the card go to this layout's onClick, which moves the selection badge.
        my_view.setOnClickListener(this);
        views.add(my_view);
        provisions.addView(my_view);
    }

    /**
     * Linear search over the cached table; returns an empty string when no attribute matches.
     */
    private String findAttributeTitle(String id) {
        for (int i = 0; i < attributes.size(); i++) {
            if (id.equals(attributes.get(i).attribute_id)) {
                return attributes.get(i).attribute_name;
            }
        }
        return "";
    }

    /**
     * Builds one row of two equal-weight text views, label then value; string concatenation turns
     * a null argument into the text "null".
     */
    private static View generateLayout(Context context, String item, String value) {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        title.setText("" + item);
        layout.addView(title);
        TextView text = new TextView(context);
        text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        text.setText("" + value);
        layout.addView(text);
        return layout;
    }

    /**
     * Hides the badge on every card; it needs views, so generateFormProvisions must have run.
     */
    public void ClearAll() {
        for (int i = 0; i < views.size(); i++) {
            selectOrDeselectView(views.get(i), false);
        }
    }


    /**
     * position must be a valid index into views; an empty list is ignored.
     */
    public void setSelected(int position) {
        if (views.size() > 0) {
            selectOrDeselectView(views.get(position), true);
            selectedView = views.get(position);
        }
    }

    /**
     * Cards whose tag equals id are selected and all others deselected; if several match, the last
     * one becomes selectedView.
     */
    public void selectProvision(String id) {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getTag().equals(id)) {
                setSelected(i);
            } else {
                selectOrDeselectView(views.get(i), false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing first keeps at most one badge visible after a tap.
        ClearAll();
        selectOrDeselectView(view, true);
        selectedView = view;
    }

    private void selectOrDeselectView(View view, boolean status) {
        if (status) {
            view.findViewById(R.id.select_badge).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so cards do not shift when the
            // selection changes.
            view.findViewById(R.id.select_badge).setVisibility(View.INVISIBLE);
        }
    }

    public JSONObject getSelectedViewProvision() {
        try {
            // Overwrites any provision_id from an earlier call, and returns the shared object
            // rather than a copy.
            provision_object.put("provision_id", selectedView.getTag());
        } catch (JSONException e) {
            Constants.Toast(myContext, getContext().getResources().getString(R.string.asset_id_was_not_added));
        }
        return provision_object;
    }

    private void setAndPushAcknowledgement(View view) {
        int position = (int) view.getTag();
        try {
            JSONObject object = new JSONObject();
            JSONArray provisions_arr = new JSONArray();
            JSONObject single_obj = new JSONObject();
            // Example payload:
            // {"data":[{"provision_id":"p1","provision_name":"…","unique_attr_value":"…"}]}; if
            // either looked-up key is missing, the exception is only logged and nothing is sent.
            single_obj.put("provision_id", provisions_data.getJSONObject(position).getString("provision_id"));
            single_obj.put("provision_name", provision_name);
            single_obj.put("unique_attr_value", provisions_data.getJSONObject(position).getString("unique_attr_value"));
            provisions_arr.put(single_obj);
            object.put("data", provisions_arr);
            current_acknowledgement = (Chip) view;
            // Passing this as the handler lets the caller call handle once the server accepts the
            // acknowledgement.
            listener.onClicked(view.getId(), object.toString(), this, position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handle(int position, boolean should_update) {
        current_acknowledgement.setText("Acknowledged");
        current_acknowledgement.setChipIconResource(R.drawable.ic_approved_status);
        current_acknowledgement.setEnabled(false);
    }
}
