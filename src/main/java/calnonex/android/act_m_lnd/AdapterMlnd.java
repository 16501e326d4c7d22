/*
 * Binds a list of TrainingDetailsM records into cards and filters them by training type and name.
 * Each card shows the name, type, start and end date and time, seat availability and a nominate
 * button. setMainData keeps a private copy of the full list, which lndFilter searches using the
 * type chosen through setTraining_type; the filtered list goes back to the base adapter through
 * updateFilterData. Taps on a card's details area or its nominate button go to the ClickListener
 * with the view id, the record's id and the bound position.
 */
package calnonex.android.act_m_lnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterMlnd extends BaseRecyclerAdapter<TrainingDetailsM> implements Filterable {

    public final int VIEW_TYPE_ITEM;
    List<TrainingDetailsM> mainData;
    /**
     * Resolved as a field initializer, which runs after the super constructor returns, so it reads
     * the context held by the base adapter; index 0 is never shown, because type 0 prints an empty
     * label.
     */
    String[] trainingTypes = context.getResources().getStringArray(R.array.lnd_training_type);
    /**
     * 0 means no type restriction in lndFilter; any other value keeps only records with exactly
     * that training type.
     */
    int training_type = 0;
    int green_color,red_color,orange_color;
    public AdapterMlnd(RecyclerView recyclerView,
                       List<TrainingDetailsM> data,
                       LoadNewData callback,
                       ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, callback, false, click);
        VIEW_TYPE_ITEM = 0;
    }

    public void setColors(int green,int red,int orange) {
        green_color = green;
        red_color = red;
        orange_color = orange;
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_mlnd, parent, false);
            return new UserViewHolder(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            TrainingDetailsM data = this.data.get(position);
            UserViewHolder holder1 = (UserViewHolder) holder;
            holder1.mTrainingName.setText(data.getTraining_name());
            try{
                // Type 0 shows nothing, and any other type indexes trainingTypes directly, e.g.
                // type 2 shows trainingTypes[2]; an index past either end of the array lands in
                // the catch and also shows nothing.
                holder1.mTrainingType.setText(data.getTraining_type()==0?"":trainingTypes[data.getTraining_type()]);
            }catch (Exception e){
                holder1.mTrainingType.setText("");
            }
            // Start and end values are divided by 1000 before formatting, e.g. 90000 becomes 90,
            // and each value is formatted twice, once as a date and once as a time of day.
            holder1.mStartDate.setText(Constants.TimeStampToString(data.getStart_date()/1000L, Constants.DD_MMM_YYYY1));
            holder1.mStartTime.setText(Constants.TimeStampToString(data.getStart_date()/1000L, Constants.HH_MM_A));
            holder1.mEndDate.setText(Constants.TimeStampToString(data.getEnd_date()/1000L, Constants.DD_MMM_YYYY1));
            holder1.mEndTime.setText(Constants.TimeStampToString(data.getEnd_date()/1000L, Constants.HH_MM_A));
            // Reset to the default colour on every bind because holders are reused; without it, a
            // row that once showed no vacant seats would keep the red text.
            holder1.mAvailableSeats.setTextColor(context.getResources().getColor(R.color.blackish_resource));
            // seating mode 1: unlimited seats, 2: limited seats
            if(data.getSeating_mode() == 1){
                holder1.mAvailableSeats.setText("Unlimited");
            }else if(data.getSeating_mode() == 2){
                if(data.getAvailable_seats()>0) {
                    holder1.mAvailableSeats.setText(data.getAvailable_seats()+"/"+data.getTotal_seats());
                }else {
                    holder1.mAvailableSeats.setText("No Seats Vacant");
                    holder1.mAvailableSeats.setTextColor(context.getResources().getColor(R.color.graph_red_color));
                }
            }
            if(data.isCan_nominate()){

                holder1.mNominate.setVisibility(View.VISIBLE);
                holder1.mLayIneligibleToNominate.setVisibility(View.GONE);
                // Disabled when seating is limited and no seats remain, or when the start date has
                // passed. For example, mode 2 with 0 seats is disabled, while mode 1 with 0 seats
                // stays enabled if the start is still ahead. The next line picks the text colour
                // from the enabled state just set.
                holder1.mNominate.setEnabled(!(data.getAvailable_seats()<=0 && data.getSeating_mode() == 2) && !data.start_date_passed);
                holder1.mNominate.setTextColor(context.getResources().getColor(holder1.mNominate.isEnabled() ? R.color.white : R.color.blackish_resource));
            }else{
                holder1.mLayIneligibleToNominate.setVisibility(View.VISIBLE);
                holder1.mNominate.setVisibility(View.GONE);
            }

            // Kept on the holder so the click listeners can report which record and position were
            // tapped.
            holder1._id = data.get_id();
            holder1.position = position;
        }
        // Runs for every holder type, after the card fields are set.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public Filter getFilter() {
        return lndFilter;
    }



    /**
     * Copies the list so later changes to the caller's list do not reach the master list that the
     * filter scans; it must run before filtering, since mainData starts unset.
     */
    public void setMainData(List<TrainingDetailsM> data) {
        mainData = new ArrayList<>();
        mainData.addAll(data);
    }

    public void setTraining_type(int training_type) {
        this.training_type = training_type;
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mTrainingName,mTrainingType,mStartDate,mEndDate,mStartTime,mEndTime,mAvailableSeats;
        AppCompatButton mNominate;
        LinearLayout mBasicDetails,mLayIneligibleToNominate;

        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            mTrainingName = itemView.findViewById(R.id.training_name);
            mTrainingType = itemView.findViewById(R.id.training_type);
            mBasicDetails = itemView.findViewById(R.id.basic_details);
            mStartDate = itemView.findViewById(R.id.start_date);
            mStartTime = itemView.findViewById(R.id.start_time);
            mEndDate = itemView.findViewById(R.id.end_date);
            mEndTime = itemView.findViewById(R.id.end_time);
            mAvailableSeats = itemView.findViewById(R.id.available_seats);
            mNominate = itemView.findViewById(R.id.nominate);
            mLayIneligibleToNominate = itemView.findViewById(R.id.lay_ineligible_to_nominate);
            // Both listeners pass the clicked view's own id, so the receiver tells a details tap
            // from a nominate tap by that id.
            mBasicDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(),_id,UserViewHolder.this,position);
                }
            });
            mNominate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(),_id,UserViewHolder.this,position);
                }
            });

        }

        @Override
        public void handle(int id, boolean selected) {

        }
    }

    public Filter lndFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<TrainingDetailsM> list = new ArrayList<>();
            for(TrainingDetailsM item : mainData) {
                if(training_type == 0 | item.getTraining_type() == training_type) {
                    if(!Constants.TextUtils_isEmpty(constraint)) {
                        if(item.getTraining_name().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            list.add(item);
                        }
                    }else {
                        list.add(item);
                    }
                }
            }
            results.values = list;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Hands the new list to the base adapter on the UI thread.
            updateFilterData((ArrayList<TrainingDetailsM>)results.values);
        }
    };
}
