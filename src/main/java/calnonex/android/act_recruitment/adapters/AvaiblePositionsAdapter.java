/*
 * Fills rows of a recycler list with job positions stored as JSON objects. Each row shows the job
 * title from the nested "job_title" object's "value", the post date, the location and the
 * employment type. Any field that is empty or missing shows "N/A". The item's "_id" and its
 * position are stored on the holder. View types other than `VIEW_TYPE_ITEM` are left to the base
 * adapter.
 */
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

public class AvaiblePositionsAdapter extends BaseRecyclerAdapter<JSONObject> {


    /**
     * Instantiates a new available positions adapter.
     *
     * @param recyclerView   the recycler view
     * @param data           the items list
     * @param loadEvent      the load event
     * @param isNeedInfinity the is need infinity
     * @param click          the click
     */
    public AvaiblePositionsAdapter(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadEvent, boolean isNeedInfinity, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadEvent, isNeedInfinity, click);
    }

    /**
     * getViewType below always returns this value, so the else branch in onCreateViewHolder runs
     * only for view types supplied by the base adapter.
     */
    public final int VIEW_TYPE_ITEM = 0;


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == VIEW_TYPE_ITEM) {

            // attachToRoot is false because RecyclerView attaches the view itself. The parent is
            // passed only so the row gets matching layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_avaible_positions, parent, false);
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

        // Holders of other types skip the field binding and go straight to the base class.
        if (holder instanceof UserViewHolder) {

            JSONObject item = data.get(position);

            UserViewHolder viewHolder = ((UserViewHolder) holder);

            try {
                // The title is nested one level down. A missing "job_title" object or a missing
                // "value" key both throw, and the catch shows "N/A".
                String job_test_name = item.getJSONObject("job_title").getString("value");
                if (!Constants.TextUtils_isEmpty(job_test_name)){
                    viewHolder.mJobTitle.setText(job_test_name);
                }else{
                    viewHolder.mJobTitle.setText("N/A");
                }

            } catch (JSONException e) {
                viewHolder.mJobTitle.setText("N/A");
            }

            try {
                // Each field has its own try block, so one missing key does not stop the remaining
                // fields from binding.
                if (!Constants.TextUtils_isEmpty(item.getString("job_post_date"))){
                    viewHolder.mJobPostDate.setText(item.getString("job_post_date"));
                }else{
                    viewHolder.mJobPostDate.setText("N/A");
                }

            } catch (JSONException e) {
                viewHolder.mJobPostDate.setText("N/A");
            }

            try {
                if (!Constants.TextUtils_isEmpty(item.getString("location"))){
                    viewHolder.mLocation.setText(item.getString("location"));
                }else{
                    viewHolder.mLocation.setText("N/A");
                }

            } catch (JSONException e) {
                viewHolder.mLocation.setText("N/A");
            }


            try {
                if (!Constants.TextUtils_isEmpty(item.getString("employment_type"))){
                    viewHolder.mEmploymentType.setText(item.getString("employment_type"));
                }else{
                    viewHolder.mEmploymentType.setText("N/A");
                }

            } catch (JSONException e) {
                viewHolder.mEmploymentType.setText("N/A");
            }


            try {
                viewHolder._id = item.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The position is stored after all fields are set. super.onBindViewHolder is called
            // last, for every holder type.
            viewHolder.position = position;
        }

        super.onBindViewHolder(holder, position);
    }



    /**
     * Looks up the four text views once per inflated row, so binding does not repeat findViewById.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mJobTitle;
        TextView mJobPostDate;
        TextView mLocation;
        TextView mEmploymentType;

        public UserViewHolder(final View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);

            mJobTitle = (TextView)itemView.findViewById(R.id.job_title);
            mJobPostDate = (TextView)itemView.findViewById(R.id.job_post_date);
            mLocation = (TextView)itemView.findViewById(R.id.location);
            mEmploymentType = (TextView)itemView.findViewById(R.id.employment_type);
        }

        /**
         * Left empty, so this holder adds no click behaviour of its own.
         */
        @Override
        public void handle(int position, boolean isLongPressed) {

        }
    }

}
