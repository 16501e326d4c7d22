/*
 * Binds a list of tasks to cards in a RecyclerView built on BaseRecyclerAdapter. Every position
 * reports view type 0, so the cards come from the adapt_card_task_list layout. Other types are
 * handed to the superclass. Each bind maps the numeric status to a label and colour and the
 * creator type to an "upline" or "self" label. It shows the date row depending on fromStatus and
 * completion. It also stores the task id and position in the holder, so the edit icon can report
 * them through the shared click callback.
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

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_task_management.ExpandableTextView;
import calnonex.android.act_task_management.TaskDetails;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class TaskListAdapter extends BaseRecyclerAdapter<TaskDetails> {

    public final int VIEW_TYPE_ITEM = 0;
    private int green_color;
    private int red_color;
    private int blue_color;
    private Context context;
    /**
     * When true, the date row is shown for every task. When false, it is shown only for finished
     * tasks that carry a completion time.
     */
    boolean fromStatus;

    public void setColors(int green, int red, int blue){
        this.green_color = green;
        this.red_color = red;
        this.blue_color = blue;
    }

    public TaskListAdapter(RecyclerView recyclerView, List<TaskDetails> list, LoadNewData callBack,
                           ClickListenerInterface.ClickListener listener, boolean fromStatus) {
        super(recyclerView, list, callBack, false, listener);
        context = recyclerView.getContext();
        this.fromStatus = fromStatus;
    }

    @Override
    public int getViewType(int position) {
        // Returns 0 for every position, which equals VIEW_TYPE_ITEM.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_task_list, viewGroup, false);
            // click is the listener handed to the superclass constructor. It is passed on to each
            // holder.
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

            uUserViewHolder.mTaskName.setText(details.getName());
            // Status 3 means done (green), 2 means ongoing (orange), and any other value, such as
            // 0 or 1, falls through to not started (red).
            int status = details.getStatus();
            int creator_type = details.getCreater_type();
            uUserViewHolder.mStatus.setText(context.getResources().getString(status==3? R.string.done :
                    status==2? R.string.on_going : R.string.not_started));
            uUserViewHolder.mStatus.setTextColor(context.getResources().getColor(status==3? R.color.graph_green_color :
                    status==2? R.color.graph_orange_color : R.color.graph_red_color));

            // Only creator type 2 shows "upline". Every other value shows "self".
            uUserViewHolder.mAssignedBy.setText(context.getResources().getString(creator_type==2? R.string.upline : R.string.self));
            uUserViewHolder.mAssignedBy.setTextColor(context.getResources().getColor(creator_type==2? R.color.button_color : R.color.shade9));
            uUserViewHolder.mStatusStrip.setBackgroundColor(context.getResources().getColor(status==3? R.color.graph_green_color :
                    status==2? R.color.graph_orange_color : R.color.graph_red_color));

            // For example, with fromStatus false, status 3 and completed_on 0, the date row is
            // GONE. With completed_on 1 it is VISIBLE.
            if(fromStatus || (details.getStatus()==3 && details.getCompleted_on()>0)) {
                uUserViewHolder.mDateLay.setVisibility(View.VISIBLE);
                // A missing or non-positive date clears the text, so a recycled holder does not
                // keep the previous task's date.
                if(details.getTask_date()>0)
                    uUserViewHolder.mDate.setText(Constants.TimeStampToString(details.getTask_date(), Constants.DD_MMM_YYYY1));
                else
                    uUserViewHolder.mDate.setText("");
                // INVISIBLE rather than GONE keeps the completed-on block's space, so rows line up
                // whether or not a completion date exists.
                if(details.getCompleted_on()>0) {
                    uUserViewHolder.mLayCompletedOn.setVisibility(View.VISIBLE);
                    uUserViewHolder.mCompletedOn.setText(Constants.TimeStampToString(details.getCompleted_on(), Constants.DD_MMM_YYYY1));
                } else
                    uUserViewHolder.mLayCompletedOn.setVisibility(View.INVISIBLE);
            } else
                uUserViewHolder.mDateLay.setVisibility(View.GONE);

            // Saved for the edit click, which reads these holder fields when it fires.
            uUserViewHolder._id = details.get_id();
            uUserViewHolder.position = position;
        }
        // Runs for every holder, including those created by the superclass.
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener{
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
                    // Reports the clicked view's id together with the task id and position from
                    // the most recent bind.
                    click.onClicked(view.getId(), _id, null, position);
                }
            });
        }

        @Override
        public void handle(int position, boolean isLongPress) {

        }
    }
}
