package calnonex.android.act_recruitment.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Binds name/value pairs into profile rows.
 */
public class CandidateDetailsAdapter extends BaseRecyclerAdapter<JSONObject> {

    /**
     * Instantiates a new candidate details adapter.
     *
     * @param recyclerView   the recycler view
     * @param data           the items list
     * @param loadEvent      the load event
     * @param isNeedInfinity the is need infinity
     * @param click          the click
     */
    public CandidateDetailsAdapter(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadEvent, boolean isNeedInfinity, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadEvent, isNeedInfinity, click);


    }

    public final int VIEW_TYPE_ITEM = 0;


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.adap_profile_fragment, parent, false);
            return new UserViewHolder(view, click);
        } else
            return super.onCreateViewHolder(parent, viewType);//////////LEAVE THIS LINE TO SHOW MORE LOADER ITEM
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserViewHolder) {

            UserViewHolder viewHolder = ((UserViewHolder) holder);

            JSONObject item = data.get(position);

            viewHolder.mTitle.setText("");
            try {
                // No "N/A" is used here. An empty or missing name leaves the title text empty.
                if (!Constants.TextUtils_isEmpty(item.getString("name"))) {
                    viewHolder.mTitle.setText(item.getString("name"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // A value that is present but empty shows "N/A". A missing "value" key throws
                // and also shows "N/A".
                if (!Constants.TextUtils_isEmpty(item.getString("value"))) {
                    viewHolder.mValue.setText(item.getString("value"));
                }else{
                    viewHolder.mValue.setText("N/A");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                viewHolder.mValue.setText("N/A");
            }

            viewHolder.position = position;
        }

        super.onBindViewHolder(holder, position);
    }


    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mTitle;
        TextView mValue;

        /**
         * Instantiates a new candidate details holder.
         *
         * @param itemView the item view
         */
        public UserViewHolder(final View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);

            mTitle = (TextView) itemView.findViewById(R.id.title);
            // setTextSize(float) uses sp. This overrides the size set in the layout for both
            // fields.
            mTitle.setTextSize(14);
            mValue = (TextView) itemView.findViewById(R.id.value);
            mValue.setTextSize(14);




        }

        @Override
        public void handle(int position, boolean isLongPressed) {

        }
    }

}
