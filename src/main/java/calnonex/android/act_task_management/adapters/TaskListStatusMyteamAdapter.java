/*
 * Shows tasks as cards that also carry the employee's picture and name, using the
 * adapt_card_task_list_status_myteam layout through BaseRecyclerAdapter. Each bind does three
 * things: it loads the picture or a placeholder, maps the status code and creator type to labels
 * and colours, and shows the date row when fromStatus is set or the task is finished with a
 * completion time. It then saves the task id and position for the edit icon. The picture's tag
 * holds the employee id, while the holder's _id holds the task id, so a click reports the task and
 * not the person.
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
import calnonex.android.act_task_management.ExpandableTextView;
import calnonex.android.act_task_management.TaskDetails;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class TaskListStatusMyteamAdapter extends BaseRecyclerAdapter<TaskDetails> {

    public final int VIEW_TYPE_ITEM = 0;
    private int green_color;
    private int red_color;
    private int blue_color;
    private Context context;
    /**
     * Set once in the constructor. When true, every card shows its date row.
     */
    boolean fromStatus;

    public void setColors(int green, int red, int blue){
        this.green_color = green;
        this.red_color = red;
        this.blue_color = blue;
    }

    public TaskListStatusMyteamAdapter(RecyclerView recyclerView, List<TaskDetails> list,
                                       LoadNewData callBack, ClickListenerInterface.ClickListener listener, boolean fromStatus) {
        super(recyclerView, list, callBack, false, listener);
        context = recyclerView.getContext();
        this.fromStatus = fromStatus;
    }

    @Override
    public int getViewType(int position) {
        // 0 is VIEW_TYPE_ITEM, so every position asks for this class's card.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_task_list_status_myteam, viewGroup, false);
            // click is the listener given to the superclass constructor.
            viewHolder = new UserViewHolder(view, click);
        }else{
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder){
            TaskDetails details = data.get(position);
            UserViewHolder uUserViewHolder = (UserViewHolder) holder;

            // Tagged with the employee id, unlike the holder's _id, which is set to the task id
            // further down.
            uUserViewHolder.mProfileImage.setTag(details.getEmp_id());
            if(!Constants.TextUtils_isEmpty(details.getProfile_pic())){
                try {
                    Picasso.with(context)
                            .load(details.getProfile_pic())
                            .placeholder(R.drawable.dashboardprofile)
                            .into(uUserViewHolder.mProfileImage);
                } catch (Exception e) {
                }
            } else {
                // Stops a load started for this view while it showed another row, so the
                // placeholder stays.
                Picasso.with(context).cancelRequest(uUserViewHolder.mProfileImage);
                uUserViewHolder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
            }

            uUserViewHolder.mChipData1.setText(details.getFull_name());

            uUserViewHolder.mTaskName.setText(details.getName());
            // Status 3 means done and green, 2 means ongoing and orange, and anything else means
            // not started and red. The strip below uses the same colours.
            int status = details.getStatus();
            int creator_type = details.getCreater_type();
            uUserViewHolder.mStatus.setText(context.getResources().getString(status==3? R.string.done :
                    status==2? R.string.on_going : R.string.not_started));
            uUserViewHolder.mStatus.setTextColor(context.getResources().getColor(status==3? R.color.graph_green_color :
                    status==2? R.color.graph_orange_color : R.color.graph_red_color));

            // Creator type 2 shows "upline". Any other value shows "self".
            uUserViewHolder.mAssignedBy.setText(context.getResources().getString(creator_type==2? R.string.upline : R.string.self));
            uUserViewHolder.mAssignedBy.setTextColor(context.getResources().getColor(creator_type==2? R.color.button_color : R.color.shade9));
            uUserViewHolder.mStatusStrip.setBackgroundColor(context.getResources().getColor(status==3? R.color.graph_green_color :
                    status==2? R.color.graph_orange_color : R.color.graph_red_color));

            // For example, fromStatus false with status 2 hides the date row, even when a
            // completion time is set.
            if(fromStatus || (details.getStatus()==3 && details.getCompleted_on()>0)) {
                uUserViewHolder.mDateLay.setVisibility(View.VISIBLE);
                // A date of 0 or less clears the text, so a recycled card does not show the
                // previous task's date.
                if(details.getTask_date()>0)
                    uUserViewHolder.mDate.setText(Constants.TimeStampToString(details.getTask_date(), Constants.DD_MMM_YYYY1));
                else
                    uUserViewHolder.mDate.setText("");
                // A completion time of 0 or less hides this block with INVISIBLE, which keeps its
                // space in the layout.
                if(details.getCompleted_on()>0) {
                    uUserViewHolder.mLayCompletedOn.setVisibility(View.VISIBLE);
                    uUserViewHolder.mCompletedOn.setText(Constants.TimeStampToString(details.getCompleted_on(), Constants.DD_MMM_YYYY1));
                } else
                    uUserViewHolder.mLayCompletedOn.setVisibility(View.INVISIBLE);
            } else
                uUserViewHolder.mDateLay.setVisibility(View.GONE);

            // Task id and position are read by the edit click listener when it fires.
            uUserViewHolder._id = details.get_id();
            uUserViewHolder.position = position;
        }
        // Called for every holder, whatever its type.
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener{
        TintImageView mProfileImage;
        TextView mChipData1;
        View mStatusStrip;
        ExpandableTextView mTaskName;
        TextView mAssignedBy;
        TextView mStatus;
        ImageView mEdit;
        LinearLayout mDateLay;
        TextView mDate;
        LinearLayout mLayCompletedOn;
        TextView mCompletedOn;

        public UserViewHolder(View root, ClickListenerInterface.ClickListener click) {
            super(root, click);
            mProfileImage = (TintImageView) root.findViewById(R.id.profile_image);
            mChipData1 = (TextView) root.findViewById(R.id.chip_data_1);

            mStatusStrip = root.findViewById(R.id.status_strip);
            mTaskName = (ExpandableTextView) root.findViewById(R.id.task_name);
            mAssignedBy = (TextView) root.findViewById(R.id.assigned_by);
            mStatus = (TextView) root.findViewById(R.id.status);
            mEdit = (ImageView) root.findViewById(R.id.edit);
            mDateLay = (LinearLayout) root.findViewById(R.id.date_lay);
            mDate = (TextView) root.findViewById(R.id.date);
            mLayCompletedOn = (LinearLayout) root.findViewById(R.id.lay_completed_on);
            mCompletedOn = (TextView) root.findViewById(R.id.completed_on);

            mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the view id, the task id and the position from the most recent bind.
                    click.onClicked(view.getId(), _id, null, position);
                }
            });
        }

        @Override
        public void handle(int position, boolean isLongPress) {

        }
    }
}
