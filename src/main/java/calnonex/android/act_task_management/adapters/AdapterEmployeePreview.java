/*
 * Shows employees as list rows with a name and profile picture, and lets the user toggle each row
 * on and off. The caller's selections list is shared and changed in place. When a row is drawn for
 * an entry that is already checked, its position is added to that list. A tap flips the entry's
 * checked flag, adds or removes the position, recolours the row and then passes the click on to
 * the caller's listener.
 */
package calnonex.android.act_task_management.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_task_management.EmpBasicDetails;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

public class AdapterEmployeePreview extends BaseAdapter {
    Context context;
    ArrayList<EmpBasicDetails> details;
    /**
     * Positions of checked rows, owned by the caller. Both places that add to it first check
     * contains, so each position is held at most once.
     */
    ArrayList<Integer> selections;
    View.OnClickListener listener;

    public AdapterEmployeePreview(Context context, ArrayList<EmpBasicDetails> details,
                                  ArrayList<Integer> selections, View.OnClickListener listener) {
        this.context = context;
        this.details = details;
        this.selections = selections;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so colours and images from an earlier row never
        // carry over.
        View view = View.inflate(context, R.layout.adap_emp_preview_item, null);
        final TintImageView profile_image = (TintImageView) view.findViewById(R.id.profile_image);
        TextView chip_data_1 = (TextView) view.findViewById(R.id.chip_data_1);
        final EmpBasicDetails detail = (EmpBasicDetails) getItem(position);
        boolean isChecked = detail.isChecked();

        view.setBackgroundColor(context.getResources().getColor(isChecked? R.color.month_today_bgcolor: R.color.white));
        // Syncs selections with entries that were checked before drawing. For example, a
        // pre-checked entry at position 4 puts 4 into the list the first time its row is drawn.
        if(isChecked && !selections.contains(position))
            selections.add(position);

        chip_data_1.setText(detail.getFull_name());
        // The tag carries the employee id on the image view.
        profile_image.setTag(detail.get_id());
        if(!Constants.TextUtils_isEmpty(detail.getProfile_pic())){
            try {
                Picasso.with(context).load(detail.getProfile_pic()).placeholder(R.drawable.dashboardprofile).into(profile_image);
            } catch (Exception e) {
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at tap time, not at bind time, because earlier taps on the same
                // row may already have flipped it.
                boolean isChecked = detail.isChecked();
                if(isChecked) {
                    // Integer.valueOf makes remove match by value. remove(int) would instead drop
                    // the element at index position.
                    selections.remove(Integer.valueOf(position));
                } else if(!selections.contains(position)) {
                    selections.add(position);
                }
                view.setBackgroundColor(context.getResources().getColor(isChecked? R.color.white: R.color.month_today_bgcolor));
                // The flag is flipped before the listener runs, so the listener sees the new
                // state.
                detail.setChecked(!isChecked);
                listener.onClick(view);
            }
        });
        return view;
    }
}
