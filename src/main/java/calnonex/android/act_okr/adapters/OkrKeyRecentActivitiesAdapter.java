/*
 * Lists recent activity entries, each held as a raw JSON object, showing the action text and how
 * long ago the entry was created. Times are compared in seconds against one current moment taken
 * when the adapter is built. A field that cannot be read leaves that row's text empty instead of
 * stopping the bind.
 */
package calnonex.android.act_okr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.alerts.DateDifferenceConverter;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class OkrKeyRecentActivitiesAdapter extends BaseRecyclerAdapter<JSONObject> {

    public final int VIEW_TYPE_ITEM = 0;
    private Context context;
    private int green_color,red_color,blue_color;
    private long curr_date;

    public OkrKeyRecentActivitiesAdapter(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadNewData, false,click);
        this.context = recyclerView.getContext();
        // Taken once in seconds, so every row's age is measured against the same moment and does
        // not advance while this adapter lives.
        curr_date = Calendar.getInstance().getTimeInMillis()/1000;
    }

    public void setColors(int green_color, int red_color, int blue_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = blue_color;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vH;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adap_okr_recent_activities,parent, false);
            vH = new UserViewHolder(v,click);
        } else {
            vH = super.onCreateViewHolder(parent, viewType);
        }
        return vH;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder){
            final JSONObject jsonObject = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;

            // A missing or unreadable "action" clears the text, so a recycled row never keeps
            // another entry's action.
            try {
                userViewHolder.mChipData1.setText(jsonObject.getString("action"));
            } catch (JSONException e) {
                userViewHolder.mChipData1.setText("");
                e.printStackTrace();
            }
            try {
                // Divided by 1000 to match curr_date in seconds: an entry created 90 seconds
                // before the adapter was built gives act_millis equal to curr_date minus 90.
                long act_millis = Constants.StringToTimeInMillis(jsonObject.getString("created_at"),Constants.YYYY_MM_DD_HH_MM_SS2) / 1000;
                userViewHolder.mCreatedOn.setText(DateDifferenceConverter.getDateDifference(curr_date,act_millis,context));
            } catch (JSONException e) {
                userViewHolder.mCreatedOn.setText("");
                e.printStackTrace();
            }
            // Stored on the holder so the base adapter's handling can tell which row it is.
            userViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener {

        TextView mChipData1,mCreatedOn;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            mChipData1 = v.findViewById(R.id.chip_data_1);
            mCreatedOn = v.findViewById(R.id.created_on);
        }

        @Override
        public void handle(int i, boolean z) {}

        @Override
        public void onClick(View view) {}
    }

}
