/*
 * Binds each ExitRequestDetails to a row showing the request date, the last working date, an
 * optional status view and two chips, cancel and view-form, whose visibility depends on the
 * request. Each row uses one view type, and any other type is left to the base adapter. At bind
 * time the row holder stores the request id and position; its chip listeners then call the
 * ClickListener with the chip's view id, which the caller compares with R.id.cancel and
 * R.id.view_form.
 */
package calnonex.android.act_exit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_timeoff_components.status.Status;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Exit extends BaseRecyclerAdapter<ExitRequestDetails> {
    int green_color, red_color, orange_color;

    public Adapter_Exit(RecyclerView rvItems, List<ExitRequestDetails> data, LoadNewData fragment, ClickListenerInterface.ClickListener click) {
        super(rvItems, data, fragment, false, click);
    }

    /**
     * Stores three colour values on the adapter.
     */
    public void setColors(int green_color, int red_color, int orange_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.orange_color = orange_color;
    }


    /**
     * Row holder whose two chip listeners report the clicked chip's id together with the _id and
     * position last written by onBindViewHolder.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        private TextView self_exit_date, last_working_date;
        private Status status;
        private Chip cancel, view_form;


        public UserViewHolder(View view, final ClickListenerInterface.ClickListener click) {
            super(view, click);

            self_exit_date = view.findViewById(R.id.self_exit_date);
            last_working_date = view.findViewById(R.id.last_working_date);
            status = view.findViewById(R.id.status);
            cancel = view.findViewById(R.id.cancel);
            view_form = view.findViewById(R.id.view_form);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // _id and position are read when the click happens, so they match the row most
                    // recently bound to this recycled holder.
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);

                }
            });
            view_form.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);

                }
            });

        }

        @Override
        public void handle(final int pos, boolean isSelected) {

        }
    }

    /**
     * The only row type this adapter creates itself, so every position maps to it.
     */
    public final int VIEW_TYPE_ITEM = 0;

    @Override
    public int getViewType(int pos) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Other view types are created by the base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.lay_item_exit, parent, false);

            return new UserViewHolder(rowView, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {

            ExitRequestDetails content = data.get(position);
            UserViewHolder leaveHolder = (UserViewHolder) holder;

            leaveHolder.self_exit_date.setText(content.getRequested_on());
            leaveHolder.last_working_date.setText(content.getLast_working_date());
            // The status view is updated only when an approver chain is present. Otherwise it is
            // hidden.
            if (content.getApprover_chain() != null) {
                leaveHolder.status.setVisibility(View.VISIBLE);
                leaveHolder.status.generateFormFromQuestion(content.getStatus());

            } else {
                leaveHolder.status.setVisibility(View.GONE);
            }
            // only pending requests (status 1) can be cancelled
            if (content.getStatus() == 1) {
                leaveHolder.cancel.setVisibility(View.VISIBLE);
            } else {
                leaveHolder.cancel.setVisibility(View.GONE);

            }
            // The form chip appears only when a self-initiated exit form is assigned to the
            // request.
            if (content.getSelf_initiate_exit_assign_form() != null) {
                leaveHolder.view_form.setVisibility(View.VISIBLE);
            } else {
                leaveHolder.view_form.setVisibility(View.GONE);

            }
            // These fields feed the chip listeners, so they must be set on every bind or a
            // recycled row would report an earlier request.
            leaveHolder._id = content.get_id();
            leaveHolder.position = position;

        }
        // The base adapter's binding runs for every holder, including ones that are not
        // UserViewHolder.
        super.onBindViewHolder(holder, position);
    }


}
