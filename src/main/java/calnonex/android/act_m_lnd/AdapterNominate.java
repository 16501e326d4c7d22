/*
 * Lists employees who can be nominated for a training and filters them by name or employee code.
 * Each row has a checkbox, a name, an optional employee code and a registration status line. Only
 * rows with status 0 stay selectable; taps on the row or its checkbox go to the ClickListener, and
 * handle then sets the checkbox. setMainData keeps the full list that lndFilter searches, and the
 * filtered list goes back to the base adapter through updateFilterData.
 */
package calnonex.android.act_m_lnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterNominate extends BaseRecyclerAdapter<NominationDetails> implements Filterable {

    public final int VIEW_TYPE_ITEM;
    List<NominationDetails> mainData;

    int green_color,red_color,orange_color;
    public AdapterNominate(RecyclerView recyclerView,
                       List<NominationDetails> data,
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
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_nominate, parent, false);
            return new UserViewHolder(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            NominationDetails data = this.data.get(position);
            UserViewHolder holder1 = (UserViewHolder) holder;

            int status = data.getStatus();
            // Status 0 means not yet nominated, so the row stays clickable and the checkbox
            // mirrors the record's selection flag.
            if(status == 0){
                holder1.mContentLayout.setClickable(true);
                holder1.mCheckbox.setChecked(data.isSelected());
                holder1.mCheckbox.setEnabled(true);
                holder1.mLayStatus.setVisibility(View.GONE);

            }else{
                // Any other status locks the row as checked and disabled and shows the status: 1
                // is pending in orange, 2 is registered in green and 3 is denied in red. A value
                // above 3 gets red with empty text.
                holder1.mLayStatus.setVisibility(View.VISIBLE);
                holder1.mCheckbox.setChecked(true);
                holder1.mCheckbox.setEnabled(false);
                holder1.mContentLayout.setClickable(false);
                int color = context.getResources().getColor(status==1?R.color.graph_orange_color:status==2?R.color.graph_green_color:R.color.graph_red_color);
                String status_string = status==1?context.getResources().getString(R.string.registration_pending):
                        status==2?context.getResources().getString(R.string.registered):
                                status==3?context.getResources().getString(R.string.registration_request_denied):"";
                holder1.mStatus.setText(status_string);
                holder1.mStatus.setTextColor(color);
            }
            holder1.mEmpName.setText(data.getFull_name());
            // The code line is hidden when the employee code is empty and shown again explicitly
            // otherwise, since holders are reused.
            if(!Constants.TextUtils_isEmpty(data.getPersonal_profile_employee_code())){
                holder1.mEmpCode.setVisibility(View.VISIBLE);
                holder1.mEmpCode.setText(data.getPersonal_profile_employee_code());
            }else{
                holder1.mEmpCode.setVisibility(View.GONE);
            }
            // Kept on the holder so the click listeners can report which employee and position
            // were tapped.
            holder1._id = data.get_id();
            holder1.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public Filter getFilter() {
        return lndFilter;
    }



    /**
     * Copies the list so the filter's master copy is independent of the caller's list; it must be
     * called before filtering.
     */
    public void setMainData(List<NominationDetails> data) {
        mainData = new ArrayList<>();
        mainData.addAll(data);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mEmpName, mEmpCode, mStatus;
        CheckBox mCheckbox;
        TintImageView mProfilePic;
        LinearLayout mLayStatus,mContentLayout;

        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            mCheckbox = itemView.findViewById(R.id.checkbox);
            mProfilePic = itemView.findViewById(R.id.profile_pic);
            mEmpName = itemView.findViewById(R.id.emp_name);
            mEmpCode = itemView.findViewById(R.id.emp_code);
            mStatus = itemView.findViewById(R.id.status);
            mLayStatus = itemView.findViewById(R.id.lay_status);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(),_id,UserViewHolder.this,position);
                }
            });
            mCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(),_id,UserViewHolder.this,position);
                }
            });
        }

        @Override
        public void handle(int id, boolean selected) {
            // Only the row and checkbox ids change the checkbox; any other id is ignored.
            if (id == R.id.content_layout || id == R.id.checkbox) {
                mCheckbox.setChecked(selected);
            }
        }
    }

    public Filter lndFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<NominationDetails> list = new ArrayList<>();
            // A null or empty constraint restores the full master list. Otherwise a row stays when
            // its full name or employee code contains the constraint, ignoring case; for example,
            // "ab" keeps a row named "Abhay" or one with code "XAB12".
            if(constraint == null || constraint.length() == 0) {
                list.addAll(mainData);
            }else {
                for (NominationDetails item : mainData) {
                    if (item.getFull_name().toLowerCase().contains(constraint.toString().toLowerCase())
                            || item.getPersonal_profile_employee_code().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        list.add(item);
                    }
                }
            }
            results.values = list;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Passes the result to the base adapter on the UI thread.
            updateFilterData((ArrayList<NominationDetails>)results.values);
        }
    };
}
