/*
 * Binds timesheet cards for one date, wrapping each JSONObject in a SheetItemDetails built with
 * that date. The item type decides what a card shows: 1 shows a start-date message, 2 shows time
 * and duration, 3 shows an enabled add button, 4 shows a disabled one, and any other type shows an
 * end-date message. Binding copies the setting id, edit flag, duration ids and a JSON of the
 * project dates into the view holder. The click listeners, attached once in the holder
 * constructor, read those fields, so they act on whichever row was bound last. Clicks on editable
 * rows go to RecyclerItemClick; other rows show an alert dialog instead.
 */
package calnonex.android.act_timesheet.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_timesheet.others.SheetItemDetails;
import calnonex.android.performance.interfaces.RecyclerItemClick;

public class AdapterTimesheetItem extends RecyclerView.Adapter<AdapterTimesheetItem.MyViewHolder> {
    ArrayList<JSONObject> list;
    ArrayList<Integer> colors = new ArrayList<>();
    RecyclerItemClick click;
    private Context context;
    String date;

    public AdapterTimesheetItem(Context context, ArrayList<JSONObject> list, RecyclerItemClick click, String date) {
        this.context = context;
        this.list = list;
        this.click = click;
        this.date = date;
        addColors(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_timesheet_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // A fresh SheetItemDetails is built on every bind, always with the adapter-wide date.
        final SheetItemDetails temp = new SheetItemDetails(list.get(position), date);
        holder.mClient.setText(temp.getClient_name());
        holder.mJob.setText("(" + temp.getJob_group() + ")");

        // Each branch sets both the visible and the hidden state, so a recycled holder never keeps
        // the previous row's layout. Example: a holder bound to type 2 and then rebound to type 3
        // hides the duration layout and shows the add button.
        if (temp.getType() != 2 && temp.getType() != 3 && temp.getType() != 4) {
            holder.mMessage.setVisibility(View.VISIBLE);
        } else
            holder.mMessage.setVisibility(View.GONE);

        if (temp.getType() == 3 || temp.getType() == 4)
            holder.mAdd.setVisibility(View.VISIBLE);
        else
            holder.mAdd.setVisibility(View.GONE);

        if (temp.getType() == 2) {
            holder.mTimeDurationLay.setVisibility(View.VISIBLE);
            // With several durations, an icon that opens a popup replaces the single duration
            // text.
            if (temp.isMultiDuration()) {
                holder.multi_dur.setVisibility(View.VISIBLE);
                holder.mDuration.setVisibility(View.GONE);
            } else {
                holder.multi_dur.setVisibility(View.GONE);
                holder.mDuration.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mTimeDurationLay.setVisibility(View.GONE);
            holder.multi_dur.setVisibility(View.GONE);
        }

        holder.isCan_edit = temp.isCan_edit();
        holder.setting_id = temp.getSetting_id();

        if (temp.getType() == 1) //Project Started
        {
            holder.mMessage.setText(context.getResources().getString(R.string.start_date) + "\n" + temp.getProject_start_date());
        } else if (temp.getType() == 2) //Timesheet
        {
            holder.mTime.setText(temp.getTotal());

            if (temp.isMultiDuration()) {
                // The duration labels travel as the icon's tag; showMulDurPopup reads them back
                // from the clicked view.
                holder.multi_dur.setTag(temp.getDurations());
            } else
                holder.mDuration.setText(temp.getDurations().get(0));
        } else if (temp.getType() == 3) //Add Timesheet
        {
            holder.mAdd.setEnabled(true);
            // The button stays enabled even when the row is not editable, so tapping it reaches
            // the alert branch in the click listener. Only the tint differs.
            if (temp.isCan_edit())
                holder.mAdd.getBackground().setColorFilter(context.getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
            else
                holder.mAdd.getBackground().setColorFilter(context.getResources().getColor(R.color.gray_line), PorterDuff.Mode.MULTIPLY);

        } else if (temp.getType() == 4) //Add Timesheet, disabled
        {
            holder.mAdd.setEnabled(false);
            holder.mAdd.getBackground().setColorFilter(context.getResources().getColor(R.color.blackish_resource), PorterDuff.Mode.MULTIPLY);
        } else {
            holder.mMessage.setText(context.getResources().getString(R.string.end_date) + "\n" + temp.getProject_end_date());
        }
        // The holder's JSONObject is reused across rebinds. put overwrites the same two keys, so
        // the object always holds the current row's dates.
        try {
            holder.o.put("project_start_date",temp.getProject_start_date());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.o.put("project_end_date",temp.getProject_end_date());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.position=position;
        // Index-aligned with the duration labels, and used to turn a chosen label into its id.
        holder.durations_ids=temp.getDurations_ids();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mClient;
        TextView mJob;
        TextView mTime;
        TextView mDuration;
        ImageView mAdd;
        TextView mMessage;
        boolean isCan_edit = false;
        String setting_id;
        JSONObject o = new JSONObject();
        LinearLayout mTimeDurationLay;
        ImageView multi_dur;
        int position;
        ArrayList<String> durations_ids=new ArrayList<>();

        public MyViewHolder(View view) {
            super(view);
            mClient = (TextView) view.findViewById(R.id.client);
            mJob = (TextView) view.findViewById(R.id.job);
            mTime = (TextView) view.findViewById(R.id.time);
            mDuration = (TextView) view.findViewById(R.id.duration);
            mAdd = (ImageView) view.findViewById(R.id.add);
            mMessage = (TextView) view.findViewById(R.id.message);
            mTimeDurationLay = (LinearLayout) view.findViewById(R.id.time_duration_lay);
            multi_dur = (ImageView) view.findViewById(R.id.multi_dur);

            multi_dur.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the add button's id, not the icon's, so the receiver gets the same id
                    // as an add or edit click.
                    showMulDurPopup(v,mAdd.getId(),setting_id,durations_ids,o.toString(),isCan_edit);
                }
            });

            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCan_edit)
                        click.onRecyclerItemClick(v.getId(), setting_id, o.toString(), date);
                    else
                        showAleartDialog(context.getResources().getString(R.string.can_not_edit_timesheet), context.getResources().getString(R.string.timesheet_already_completed));
                }
            });

            mDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the setting id joined to the first duration id. Example: setting s1
                    // and duration id d9 give "s1/d9". A non-editable row shows the "already
                    // approved" message here, while the add button shows "already completed".
                    if (isCan_edit)
                        click.onRecyclerItemClick(mAdd.getId(), setting_id+"/"+durations_ids.get(0), o.toString(), date);
                    else
                        showAleartDialog(context.getResources().getString(R.string.can_not_edit_timesheet), context.getResources().getString(R.string.timesheet_already_approved));
                }
            });

        }
    }

    public void addColors(Context context) {
        colors.add(context.getResources().getColor(R.color.employee_pending));
        colors.add(context.getResources().getColor(R.color.employee_confirmed));
        colors.add(context.getResources().getColor(R.color.employee_terminated));
        colors.add(context.getResources().getColor(R.color.employee_absconding));
        colors.add(context.getResources().getColor(R.color.p_shade1));
        colors.add(context.getResources().getColor(R.color.p_shade2));
        colors.add(context.getResources().getColor(R.color.p_shade3));
        colors.add(context.getResources().getColor(R.color.p_shade4));
    }

    /**
     * Alert Dialog
     */

    private void showAleartDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);

        builder.setMessage(message);
        // The button's listener is empty; pressing it just closes the dialog.
        builder.setPositiveButton(context.getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showMulDurPopup(View v,int id, String setting_id, ArrayList<String> durations_ids, String json, boolean isCan_edit){
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        // Menu items are added in list order, so a label's index also indexes durations_ids.
        ArrayList<String> list=(ArrayList<String>)v.getTag();

        for(int i=0;i<list.size();i++)
            popup.getMenu().add(list.get(i));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {

                // Maps the tapped title back to its duration id through its index in the labels.
                // Example: labels 1h and 2h with ids a and b; tapping 2h gives index 1 and sends
                // "s1/b". Duplicate labels resolve to the first match.
                if (isCan_edit)
                    click.onRecyclerItemClick(id, setting_id+"/"+(durations_ids.get(list.indexOf(item.getTitle()))), json, date);
                else
                    showAleartDialog(context.getResources().getString(R.string.can_not_edit_timesheet), context.getResources().getString(R.string.timesheet_already_approved));

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        //displaying the popup
        popup.show();
    }
}
