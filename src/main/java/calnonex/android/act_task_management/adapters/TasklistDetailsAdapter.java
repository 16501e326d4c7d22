/*
 * Shows a fixed list of tasks as cards, using a plain RecyclerView.Adapter with no paging base
 * class. The list is read directly for count and binding. Each bind maps the status code and
 * creator type to labels and colours and always shows the date row. It hides the completion date
 * when none is set. The holder keeps the task id and position, and its edit icon sends them
 * through the click callback held by the adapter.
 */
package calnonex.android.act_task_management.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_task_management.ExpandableTextView;
import calnonex.android.act_task_management.TaskDetails;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class TasklistDetailsAdapter extends RecyclerView.Adapter<TasklistDetailsAdapter.MyViewHolder> {
    Context context;
    ArrayList<TaskDetails> list;
    ClickListenerInterface.ClickListener click;

    public TasklistDetailsAdapter(Context context, ArrayList<TaskDetails> list,
                                  ClickListenerInterface.ClickListener click) {
        this.context = context;
        this.list = list;
        this.click = click;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root's XML layout params, so width and height are
        // set explicitly below.
        View view = View.inflate(context, R.layout.adapt_card_task_list, null);
        // MATCH_PARENT makes the card span the list's width. WRAP_CONTENT lets its height follow
        // the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myHolder, int i) {
        TaskDetails details = list.get(i);

        myHolder.mTaskName.setText(details.getName());
        int status = details.getStatus();
        int creator_type = details.getCreater_type();
        // Status 3 shows done, 2 shows ongoing, and any other value shows not started. Green,
        // orange and red follow the same split.
        myHolder.mStatus.setText(context.getResources().getString(status==3? R.string.done :
                status==2? R.string.on_going : R.string.not_started));
        myHolder.mStatus.setTextColor(context.getResources().getColor(status==3? R.color.graph_green_color :
                status==2? R.color.graph_orange_color : R.color.graph_red_color));

        // Only creator type 2 shows "upline". Other values show "self".
        myHolder.mAssignedBy.setText(context.getResources().getString(creator_type==2? R.string.upline : R.string.self));
        myHolder.mAssignedBy.setTextColor(context.getResources().getColor(creator_type==2? R.color.button_color : R.color.shade9));
        myHolder.mStatusStrip.setBackgroundColor(context.getResources().getColor(status==3? R.color.graph_green_color :
                status==2? R.color.graph_orange_color : R.color.graph_red_color));

        // Unlike the paged task adapters, the date row here is shown for every task.
        myHolder.mDateLay.setVisibility(View.VISIBLE);
        // A non-positive date clears the text, so a reused holder shows no stale date.
        if(details.getTask_date()>0)
            myHolder.mDate.setText(Constants.TimeStampToString(details.getTask_date(), Constants.DD_MMM_YYYY1));
        else
            myHolder.mDate.setText("");
        // With no completion time the block turns INVISIBLE, so its space stays and cards keep the
        // same height.
        if(details.getCompleted_on()>0) {
            myHolder.mLayCompletedOn.setVisibility(View.VISIBLE);
            myHolder.mCompletedOn.setText(Constants.TimeStampToString(details.getCompleted_on(), Constants.DD_MMM_YYYY1));
        } else
            myHolder.mLayCompletedOn.setVisibility(View.INVISIBLE);
        // Saved for the edit click, which reads them when tapped.
        myHolder._id = details.get_id();
        myHolder.position = i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so the edit listener can reach the adapter's click field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        View mStatusStrip;
        ExpandableTextView mTaskName;
        TextView mAssignedBy;
        TextView mStatus;
        ImageView mEdit;
        LinearLayout mDateLay;
        TextView mDate;
        LinearLayout mLayCompletedOn;
        TextView mCompletedOn;

        String _id;
        int position;

        public MyViewHolder(View view) {
            super(view);

            mStatusStrip = view.findViewById(R.id.status_strip);
            mTaskName = (ExpandableTextView) view.findViewById(R.id.task_name);
            mAssignedBy = (TextView) view.findViewById(R.id.assigned_by);
            mStatus = (TextView) view.findViewById(R.id.status);
            mEdit = (ImageView) view.findViewById(R.id.edit);
            mDateLay = (LinearLayout) view.findViewById(R.id.date_lay);
            mDate = (TextView) view.findViewById(R.id.date);
            mLayCompletedOn = (LinearLayout) view.findViewById(R.id.lay_completed_on);
            mCompletedOn = (TextView) view.findViewById(R.id.completed_on);

            mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the edit icon's id, the task id and the position from the last bind.
                    click.onClicked(view.getId(),_id, null, position);
                }
            });
        }
    }
}
