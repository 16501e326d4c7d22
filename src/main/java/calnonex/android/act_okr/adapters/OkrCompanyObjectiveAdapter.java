/*
 * Binds company objectives, each a raw JSON object, into cards through the shared recycler base
 * adapter, with the loading flag passed as false. Binding reads name, created_on, updated_at,
 * description and status from the object. Both dates are reformatted from one pattern to another,
 * with N/A shown for a missing or unreadable update time. The description is not printed: the card
 * shows either a placeholder text view or an icon whose tag carries the description, and tapping
 * the icon shows it in a tooltip built by the holder's listener.
 */
package calnonex.android.act_okr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class OkrCompanyObjectiveAdapter extends BaseRecyclerAdapter<JSONObject> {
    private int red_color;
    private int green_color;
    private int blue_color;
    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Taken from the RecyclerView in the constructor and used for inflating cards and resolving
     * status colors.
     */
    private Context context;

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public OkrCompanyObjectiveAdapter(RecyclerView recyclerView, List<JSONObject> data, BaseRecyclerAdapter.LoadNewData appendDataInterface, ClickListenerInterface.ClickListener clickListener) {
        super(recyclerView, data, appendDataInterface, false, clickListener);
        context = recyclerView.getContext();
    }

    public void setColors(int green_color, int red_color, int blue_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = blue_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adap_okr_company_objective, parent, false);
            return new UserViewHolder(itemView, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject item = data.get(position);
            UserViewHolder holder_ = ((UserViewHolder) holder);
            try {
                // Each field sits in its own try, so a missing name or creation date only skips
                // that view and the rest of the card still binds.
                holder_.mObjective.setText(item.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String created_at = Constants.StringToDate(item.getString("created_on"), Constants.DD_MM_YYYY_HH_MM_001, Constants.DD_MMM_YYYY1);
                holder_.mCreatedOn.setText(created_at);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // A missing key, a JSON error or any failure in the date conversion all show N/A,
                // so a recycled card never keeps the previous objective's update time.
                if (item.has("updated_at")) {
                    String updated_at = Constants.StringToDate(item.getString("updated_at"), Constants.DD_MM_YYYY_HH_MM_001, Constants.DD_MMM_YYYY1);
                    holder_.mUpdatedOn.setText(updated_at);
                } else
                    holder_.mUpdatedOn.setText("N/A");
            } catch (JSONException e) {
                holder_.mUpdatedOn.setText("N/A");
            } catch (Exception e) {
                holder_.mUpdatedOn.setText("N/A");
            }


            // optString yields an empty string for a missing description, so it counts as empty
            // here and the placeholder text view is shown instead of the icon.
            if (Constants.TextUtils_isEmpty(item.optString("description"))) {
                holder_.dis.setVisibility(View.VISIBLE);
                holder_.mDescription.setVisibility(View.GONE);
            } else {
                holder_.mDescription.setVisibility(View.VISIBLE);
                holder_.dis.setVisibility(View.GONE);
                // The icon's click listener reads this tag to fill the tooltip. It is set only on
                // this branch, where the icon is visible.
                holder_.mDescription.setTag(item.optString("description"));
            }

            // optInt gives 0 when status is missing, which falls to N/A in black, while 1 is Draft
            // in orange and 2 is Active in green.
            int status = item.optInt("status");
            holder_.mStatus.setText(status == 1 ? "Draft" : status == 2 ? "Active" : "N/A");
            holder_.mStatus.setTextColor(context.getResources().
                    getColor(status == 1 ? R.color.graph_orange_color :
                            status == 2 ? R.color.graph_green_color : R.color.black));

            // The holder's position is refreshed on every bind because the holder is reused for
            // other rows.
            holder_.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener {
        TextView mObjective;
        TextView mCreatedOn;
        TextView mUpdatedOn;
        ImageView mDescription;
        TextView mStatus;
        TextView dis;

        public UserViewHolder(final View view, final ClickListenerInterface.ClickListener click) {
            super(view, click);
            mObjective = view.findViewById(R.id.objective);
            mCreatedOn = view.findViewById(R.id.created_on);
            mUpdatedOn = view.findViewById(R.id.updated_on);
            mDescription = view.findViewById(R.id.description);
            mStatus = view.findViewById(R.id.status);
            dis = view.findViewById(R.id.dis);

            mDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToolTip(v, v.getTag().toString());
                }
            });
        }

        @Override
        public void handle(int position, boolean access) {

        }

        @Override
        public void onClick(View v) {
        }
    }
}
