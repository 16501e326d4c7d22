/*
 * Binds a list of JSON employee records to RecyclerView cards showing name, employee code, a date,
 * training completion and the next training item. onCreateViewHolder builds a UserViewHolder for
 * the item view type and leaves any other type to BaseRecyclerAdapter. onBindViewHolder fills the
 * holder's six TextViews from the record at that position, then hands the holder to the base bind.
 * Missing keys show as empty text instead of throwing.
 */
package calnonex.android.act_m_orientation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterMOrientationDashboard extends BaseRecyclerAdapter<JSONObject> {
    /**
     * getViewType returns this same value, so it is the only type this adapter builds itself.
     */
    public final int VIEW_TYPE_ITEM = 0;
    int green_color, red_color, orange_color;
    int orientation_type = 1;

    public AdapterMOrientationDashboard(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadNewData,false, click);
    }

    public void setColors(int green_color, int red_color, int orange_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.orange_color = orange_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_man_orientation_dashboard, parent, false);
            return new UserViewHolder(view, click);
        }
        // Any view type other than VIEW_TYPE_ITEM is built by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item cards are filled here, and every other holder goes straight to the base bind
        // below.
        if (holder instanceof UserViewHolder) {
            JSONObject jsonObject = data.get(position);

            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // optString returns an empty string for a missing key, so a record without "name" or
            // "emp_code" leaves the field blank instead of throwing.
            userViewHolder.empName.setText(jsonObject.optString("name"));
            userViewHolder.empCode.setText(jsonObject.optString("emp_code"));

            // The key spelled "joinind_date" takes priority. A record with only
            // "last_working_date" shows that value, and a record with neither shows an empty date.
            if (jsonObject.has("joinind_date")) {
                userViewHolder.date.setText(jsonObject.optString("joinind_date"));
            } else {
                userViewHolder.date.setText(jsonObject.optString("last_working_date"));
            }
            userViewHolder.completed.setText(jsonObject.optString("traning_complete"));
            // getJSONObject throws when "next_training" is missing or is not an object. In that
            // case nextTask and taskDate are cleared during this bind.
            try {
                JSONObject jsonObject1 = jsonObject.getJSONObject("next_training");
                userViewHolder.nextTask.setText(jsonObject1.optString("name"));
                userViewHolder.taskDate.setText(jsonObject1.optString("date"));
            } catch (JSONException e) {
                userViewHolder.nextTask.setText("");
                userViewHolder.taskDate.setText("");
                e.printStackTrace();
            }

            // Holders are recycled, so the row index has to be stored again on every bind.
            userViewHolder.position = position;
        }
        // The base bind runs for every holder type after the card fields are set.
        super.onBindViewHolder(holder, position);
    }

    public void setTraining_type(int training_type) {
        this.orientation_type = training_type;
    }


    @Override
    public int getViewType(int position) {
        // Returns the literal 0, which equals VIEW_TYPE_ITEM, for every position.
        return 0;
    }

    /**
     * Looks up the six card TextViews once, when the holder is created, and keeps them for later
     * binds.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        private TextView empName, empCode, date, completed, nextTask, taskDate;

        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);

            empName = (TextView) itemView.findViewById(R.id.emp_name);
            empCode = (TextView) itemView.findViewById(R.id.emp_code);
            date = (TextView) itemView.findViewById(R.id.date);
            completed = (TextView) itemView.findViewById(R.id.completed);
            nextTask = (TextView) itemView.findViewById(R.id.next_task);
            taskDate = (TextView) itemView.findViewById(R.id.task_date);
        }

        /**
         * The body is empty, so neither a click nor a long click routed through handle does
         * anything in this adapter.
         */
        @Override
        public void handle(int position, boolean isLongClick) {

        }
    }
}
