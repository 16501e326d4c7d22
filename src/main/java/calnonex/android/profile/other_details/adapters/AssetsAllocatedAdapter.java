/*
 * Binds allocated-asset rows for a RecyclerView built on BaseRecyclerAdapter, with one JSONObject
 * per row. For each item row, onBindViewHolder totals the quantities in the "provisions" array and
 * picks a last allocation date from it. It also joins the "full_name" of each "provision_manager"
 * entry and loads the provision icon through Picasso, with a star drawable as the fallback.
 * getViewType and onCreateViewHolder pair the single item type with the
 * adapt_card_allocated_assets layout, and binding ends by calling the base adapter's
 * onBindViewHolder.
 */
package calnonex.android.profile.other_details.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AssetsAllocatedAdapter extends BaseRecyclerAdapter<JSONObject> {
    int green_color, red_color, orange_color;
    public final int VIEW_TYPE_ITEM = 0;

    public AssetsAllocatedAdapter(RecyclerView recyclerView, List<JSONObject> list, LoadNewData loadnewData, ClickListenerInterface.ClickListener cl) {
        // Passes every argument on to BaseRecyclerAdapter with a fixed false flag; the context,
        // data and click fields used below come from that base class.
        super(recyclerView, list, loadnewData, false, cl);
    }

    public void setColors(int green_color, int red_color, int orange_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.orange_color = orange_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getViewType below returns VIEW_TYPE_ITEM for every position, so any other viewType
        // reaching this method is created by the base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_allocated_assets, parent, false);
            return new UserViewHolder(v, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserViewHolder) {
            JSONObject observationInfo = data.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;

            // A missing or non-array "provisions" key leaves allocated_list null and length 0, so
            // the row shows n/a and a quantity of 0.
            JSONArray allocated_list = null;
            try {
                allocated_list = observationInfo.getJSONArray("provisions");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject allocated_obj;
            int length = 0;
            if (allocated_list != null) {
                length = allocated_list.length();
            }
            // Shows the allocation date of the last provision and sums up all quantities
            int sumOft = 0;
            userViewHolder.mLastAllocationOn.setText(context.getResources().getString(R.string.na));
            // Each entry overwrites the date text, so a last entry without a readable
            // allocated_date resets it to n/a even when earlier entries had one, and an entry
            // without quantity adds nothing to the sum. Example: [{allocated_date:"A",
            // quantity:2}, {quantity:3}] shows n/a and quantity 5.
            for (int i = 0; i < length; i++) {
                try {
                    allocated_obj = (JSONObject) allocated_list.get(i);
                } catch (JSONException e) {
                    allocated_obj = null;
                    e.printStackTrace();
                }
                if (allocated_obj != null) {
                    try {
                        userViewHolder.mLastAllocationOn.setText(allocated_obj.getString("allocated_date"));
                    } catch (JSONException e) {
                        userViewHolder.mLastAllocationOn.setText(context.getResources().getString(R.string.na));
                    }
                }
                if (allocated_obj != null) {
                    try {
                        sumOft = allocated_obj.getInt("quantity") + sumOft;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            userViewHolder.mQuantity.setText(String.valueOf(sumOft));


            JSONArray assetManagerList = null;
            try {
                assetManagerList = observationInfo.getJSONArray("provision_manager");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String asset_manager_name = "";
            JSONObject manager_object;
            int managersLength = 0;
            if (assetManagerList != null) {
                managersLength = assetManagerList.length();
            }
            // The separator is appended before the name lookup, so only the first manager has no
            // leading comma: [{full_name:"A"}, {full_name:"B"}] gives "A, B", and a nameless entry
            // between them still leaves its ", " in the text.
            for (int i = 0; i < managersLength; i++) {
                if(i != 0)
                    asset_manager_name += ", ";
                try {
                    manager_object = (JSONObject) assetManagerList.get(i);
                    asset_manager_name += manager_object.getString("full_name");
                } catch (JSONException e) {
                    // managers without a readable name are skipped
                }

            }

            // The fallback text appears only when nothing at all was appended, for example when
            // the provision_manager array is empty or missing.
            if (Constants.TextUtils_isEmpty(asset_manager_name)) {
                userViewHolder.mAsset_manager.setText(context.getString(R.string.no_asset_manager));
            } else
                userViewHolder.mAsset_manager.setText(asset_manager_name);


            String url = "";
            // Any exception while reading provision_type_data.provision_icon, or inside
            // getProvisionIconURL, leaves url empty and selects the star fallback.
            try {

                JSONObject providion_obj = observationInfo.getJSONObject("provision_type_data");
                url = Constants.getProvisionIconURL(providion_obj.getString("provision_icon"));

            } catch (Exception ignored) {
            }
            if (!Constants.TextUtils_isEmpty(url)) {
                Picasso.with(userViewHolder.mImage.getContext())
                        .load(url)
                        .placeholder(R.drawable.star)
                        .error(R.drawable.star)
                        .into(userViewHolder.mImage);
            } else {
                // A recycled holder may still have a Picasso load in flight from its previous row;
                // cancelling it stops that image from replacing the star set next.
                Picasso.with(userViewHolder.mImage.getContext()).cancelRequest(userViewHolder.mImage);
                userViewHolder.mImage.setImageResource(R.drawable.star);
            }
            userViewHolder.position = position;

        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Caches the image, quantity, date and manager views of adapt_card_allocated_assets so that
     * binding does not repeat findViewById.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        ImageView mImage;
        TextView mQuantity, mLastAllocationOn, mAsset_manager;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            mImage = v.findViewById(R.id.image);
            mQuantity = v.findViewById(R.id.quantity);
            mLastAllocationOn = v.findViewById(R.id.last_allocation_on);
            mAsset_manager = v.findViewById(R.id.asset_manager);
        }

        @Override
        public void handle(int position, boolean has_load_more) {

        }
    }

}
