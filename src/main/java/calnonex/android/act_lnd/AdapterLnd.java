/*
 * Builds the employee's training list on top of AdapterMlnd. Item rows get an LndViewHolder over
 * adapt_card_lnd, which onBindViewHolder fills from an EmpTrainingDetails before passing every
 * holder to the parent's bind. The type and status labels come from two string arrays read once in
 * the constructor and indexed by the item's numbers. The request status and the item's flags
 * decide which of register, ineligible, cancel and feedback show.
 */
package calnonex.android.act_lnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_m_lnd.AdapterMlnd;
import calnonex.android.act_m_lnd.TrainingDetailsM;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The employee's training cards (adapt_card_lnd): the training as the manager's card shows it,
 * filtered the same way, with the user's request status and what the user can do with it:
 * register (or the note that the user is ineligible), cancel a pending or approved request, or
 * give the feedback of a training that asks for it. Each action reports its view id, the
 * training's _id and the row's position.
 */
public class AdapterLnd extends AdapterMlnd {

    /**
     * Read once per adapter and indexed by training_type and request_status, so the arrays' order
     * must match those codes.
     */
    String[] trainingTypes, requestStatus;

    public AdapterLnd(RecyclerView recyclerView, List<TrainingDetailsM> data, LoadNewData callback,
                      ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, callback, click);
        trainingTypes = context.getResources().getStringArray(R.array.lnd_training_type);
        requestStatus = context.getResources().getStringArray(R.array.lnd_request_status);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new LndViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_lnd, parent, false), click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LndViewHolder) {
            // Every item in the list must be an EmpTrainingDetails, since the cast throws a
            // ClassCastException for a plain TrainingDetailsM.
            EmpTrainingDetails data = (EmpTrainingDetails) this.data.get(position);
            LndViewHolder row = (LndViewHolder) holder;
            row.trainingName.setText(data.getTraining_name());
            try {
                // Type 0 shows nothing, and a type past the end of the array throws and is caught,
                // so an unknown type also leaves the field empty.
                row.trainingType.setText(data.getTraining_type() == 0 ? "" : trainingTypes[data.getTraining_type()]);
            } catch (Exception e) {
                row.trainingType.setText("");
            }
            // The dates are divided by 1000 before formatting, so a value of 5999 is passed as 5
            // with the remainder dropped.
            row.startDate.setText(Constants.TimeStampToString(data.getStart_date() / 1000L, Constants.DD_MMM_YYYY1));
            row.startTime.setText(Constants.TimeStampToString(data.getStart_date() / 1000L, Constants.HH_MM_A));
            row.endDate.setText(Constants.TimeStampToString(data.getEnd_date() / 1000L, Constants.DD_MMM_YYYY1));
            row.endTime.setText(Constants.TimeStampToString(data.getEnd_date() / 1000L, Constants.HH_MM_A));
            // The colour is reset on every bind, since a recycled row may still be red from a full
            // training.
            row.availableSeats.setTextColor(context.getResources().getColor(R.color.blackish_resource));
            // seating mode 1: unlimited seats, 2: limited seats
            if (data.getSeating_mode() == 1) {
                row.availableSeats.setText("Unlimited");
            } else if (data.getSeating_mode() == 2) {
                if (data.getAvailable_seats() > 0) {
                    // Shows free over total seats, such as 7/20 when 7 of 20 are left.
                    row.availableSeats.setText(data.getAvailable_seats() + "/" + data.getTotal_seats());
                } else {
                    row.availableSeats.setText("No Seats Vacant");
                    row.availableSeats.setTextColor(context.getResources().getColor(R.color.graph_red_color));
                }
            }

            // Only pending and approved requests count as held, so a rejected or cancelled request
            // (3 or 4) lets register or the ineligible note show again.
            boolean requested = data.request_status == EmpTrainingDetails.STATUS_PENDING
                    || data.request_status == EmpTrainingDetails.STATUS_APPROVED;
            // Status 0 and any value outside the label array give an empty text, which hides the
            // status view; a status of 2 shows the array's third label.
            String status = data.request_status > 0 && data.request_status < requestStatus.length ? requestStatus[data.request_status] : "";
            row.status.setText(status);
            row.status.setVisibility(status.isEmpty() ? View.GONE : View.VISIBLE);
            row.register.setVisibility(!requested && data.can_register ? View.VISIBLE : View.GONE);
            // As the manager's nominate: no registering once a limited training is full or has
            // started.
            row.register.setEnabled(!(data.getAvailable_seats() <= 0 && data.getSeating_mode() == 2) && !data.isStart_date_passed());
            // Shown in place of register when no request is held and the user may not register, so
            // at most one of the two is visible.
            row.ineligible.setVisibility(!requested && !data.can_register ? View.VISIBLE : View.GONE);
            // Cancel disappears once the training has started, even for a held request.
            row.cancel.setVisibility(requested && !data.isStart_date_passed() ? View.VISIBLE : View.GONE);
            // Feedback stays hidden once submitted, whatever the request status.
            row.feedback.setVisibility(data.can_give_feedback && !data.feedback_submited ? View.VISIBLE : View.GONE);

            // The click listeners report these values, so they must be refreshed on every bind of
            // a recycled holder.
            row._id = data.get_id();
            row.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * The holder itself listens for clicks on the basic details area and on the register, cancel
     * and feedback buttons, while the ineligible note gets no listener.
     */
    static class LndViewHolder extends AbstractRecyclerViewHolder {
        TextView trainingName, trainingType, startDate, endDate, startTime, endTime, availableSeats, status;
        View register, ineligible, cancel, feedback;

        LndViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            trainingName = itemView.findViewById(R.id.training_name);
            trainingType = itemView.findViewById(R.id.training_type);
            startDate = itemView.findViewById(R.id.start_date);
            startTime = itemView.findViewById(R.id.start_time);
            endDate = itemView.findViewById(R.id.end_date);
            endTime = itemView.findViewById(R.id.end_time);
            availableSeats = itemView.findViewById(R.id.available_seats);
            status = itemView.findViewById(R.id.status);
            register = itemView.findViewById(R.id.register);
            ineligible = itemView.findViewById(R.id.lay_ineligible_to_register);
            cancel = itemView.findViewById(R.id.cancel_request);
            feedback = itemView.findViewById(R.id.feedback);
            itemView.findViewById(R.id.basic_details).setOnClickListener(this);
            register.setOnClickListener(this);
            cancel.setOnClickListener(this);
            feedback.setOnClickListener(this);
        }

        @Override
        public void handle(int id, boolean selected) {

        }
    }
}
