/*
 * Lists one row per employee: a picture, the name, and counts of not-started, ongoing and done
 * tasks. It uses the adapt_card_task_list_man layout through BaseRecyclerAdapter. Binding loads
 * the picture with Picasso or falls back to a placeholder. It pads the counts to two digits and
 * enables the status-details area only when the entry has task data. Taps on status details and
 * add task both go to the same click callback with the employee's id and the row position. The
 * callback tells them apart by view id.
 */
package calnonex.android.act_task_management.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_task_management.TaskDetailsManager;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class TaskListAdapterManager extends BaseRecyclerAdapter<TaskDetailsManager> {

    /**
     * getViewType returns 0 for every position, so only this branch of onCreateViewHolder is taken
     * for rows from this class.
     */
    public final int VIEW_TYPE_ITEM = 0;
    private int green_color;
    private int red_color;
    private int blue_color;
    private Context context;

    public void setColors(int green, int red, int blue){
        this.green_color = green;
        this.red_color = red;
        this.blue_color = blue;
    }

    public TaskListAdapterManager(RecyclerView recyclerView, List<TaskDetailsManager> list, LoadNewData callBack, ClickListenerInterface.ClickListener listener) {
        super(recyclerView, list, callBack, false, listener);
        context = recyclerView.getContext();
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_task_list_man, viewGroup, false);
            viewHolder = new UserViewHolder(view, click);
        }else{
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder){
            TaskDetailsManager details = data.get(position);
            UserViewHolder uUserViewHolder = (UserViewHolder) holder;

            // The tag holds the same id that is later saved as the holder's _id.
            uUserViewHolder.mProfileImage.setTag(details.get_id());
            // An image is loaded only when a picture address exists; otherwise any pending load
            // is cancelled and the placeholder is shown.
            if(!Constants.TextUtils_isEmpty(details.getProfile_pic())){
                try {
                    Picasso.with(context)
                            .load(details.getProfile_pic())
                            .placeholder(R.drawable.dashboardprofile)
                            .into(uUserViewHolder.mProfileImage);
                } catch (Exception e) {
                }
            } else {
                // Cancels any request started for this image view while it showed another row, so
                // a late download cannot replace the placeholder.
                Picasso.with(context).cancelRequest(uUserViewHolder.mProfileImage);
                uUserViewHolder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
            }
            uUserViewHolder.mChipData1.setText(details.getFull_name());
            // %02d pads to at least two digits: 7 becomes "07", 0 becomes "00", and 123 stays
            // "123".
            uUserViewHolder.mNotStarted.setText(String.format("%02d", details.getNot_started()));
            uUserViewHolder.mOnGoing.setText(String.format("%02d", details.getOn_going()));
            uUserViewHolder.mDone.setText(String.format("%02d", details.getDone()));

            // With empty task data, the arrow is hidden but keeps its space, and the area is
            // disabled so its click listener does not fire.
            if(details.getTask().length()>0) {
                uUserViewHolder.mDetailsArrow.setVisibility(View.VISIBLE);
                uUserViewHolder.mStatusDetails.setEnabled(true);
            } else {
                uUserViewHolder.mDetailsArrow.setVisibility(View.INVISIBLE);
                uUserViewHolder.mStatusDetails.setEnabled(false);
            }

            // Read by both click listeners below when they fire.
            uUserViewHolder._id = details.get_id();
            uUserViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener{
        TintImageView mProfileImage;
        TextView mChipData1;
        TextView mChipData2;
        TextView mNotStarted;
        TextView mOnGoing;
        TextView mDone;
        LinearLayout mStatusDetails;
        ImageView mDetailsArrow;
        LinearLayout mAddTask;

        public UserViewHolder(View root, ClickListenerInterface.ClickListener click) {
            super(root, click);
            mProfileImage = (TintImageView) root.findViewById(R.id.profile_image);
            mChipData1 = (TextView) root.findViewById(R.id.chip_data_1);
            mChipData2 = (TextView) root.findViewById(R.id.chip_data_2);
            mNotStarted = (TextView) root.findViewById(R.id.not_started);
            mOnGoing = (TextView) root.findViewById(R.id.on_going);
            mDone =(TextView) root.findViewById(R.id.done);
            mStatusDetails = (LinearLayout) root.findViewById(R.id.status_details);
            mDetailsArrow = (ImageView) root.findViewById(R.id.details_arrow);
            mAddTask = (LinearLayout) root.findViewById(R.id.add_task);

            // Status details and add task report through the same callback. The view id passed
            // first is what separates them.
            mStatusDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(), _id, null, position);
                }
            });

            mAddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(), _id, null, position);
                }
            });
        }

        @Override
        public void handle(int position, boolean isLongPress) {

        }
    }
}
