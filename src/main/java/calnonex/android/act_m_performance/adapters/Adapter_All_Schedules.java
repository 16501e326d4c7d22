/*
 * Shows a list of schedule records, each a JSONObject, as numbered rows with a frequency label and
 * a day label, plus a popup menu on each row for edit and delete. onCreateViewHolder inflates the
 * row layout. onBindViewHolder reads "_id", "schedule_frequency" and "schedule_value" from the
 * row's object and maps the numbers to text through string-array resources. The holder's menu
 * button calls showPopup with the id and position stored at bind time, and showPopup passes the
 * chosen item to the click listener given to the constructor.
 */
package calnonex.android.act_m_performance.adapters;

import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_All_Schedules extends BaseRecyclerAdapter<JSONObject> {
    public Adapter_All_Schedules(RecyclerView rv, List<JSONObject> list
            , BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener clickListener) {
        // The context, data and click fields used below are not declared in this class, so they
        // come from the base adapter that receives these arguments.
        super(rv, list, loadNewData, false, clickListener);
    }

    int red_color,green_color
            ,grey_color;

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color=red_color;
        this.green_color=green_color;
        this.grey_color=grey_color;
    }

    /**
     * getViewType returns this value for every data index, so every data row uses the schedule
     * item layout.
     */
    public final int VIEW_TYPE_ITEM=0;

    @Override
    public int getViewType(int data_index) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        if(viewType==VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.lay_all_schedules_item,parent,false);
            return new UserViewHolder(view,click);
        }
        // Any other view type goes to the base adapter's own holder creation.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder) {
            final UserViewHolder mHolder = (UserViewHolder) holder;
            JSONObject obj  = data.get(position);

            // Serial numbers are 1-based, so position 0 shows "1".
            mHolder.mSrNo.setText(""+(position+1));
            try {
                // scheduleId and position are kept on the holder because its menu listener is created
                // once and reads them at tap time. A recycled holder therefore reports the row it
                // is currently bound to.
                mHolder.scheduleId = obj.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHolder.position = position;
            // Both start at 0, so a missing or non-integer key leads to the N/A text instead of
            // stopping the bind. Frequency 0 matches no case in the switch below.
            int frequency=0,value=0;
            try {
                frequency = obj.getInt("schedule_frequency");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                value = obj.getInt("schedule_value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String text="";
            // Frequencies 1 and 2 look up a string array with a 1-based value, so value 3 picks
            // values[2]. Frequency 3 shows a day of the month.
            switch (frequency) {
                case 1: {
                    String[] values=context.getResources().getStringArray(R.array.weekly_schedule_values);
                    // The range check skips 0 and values past the end of the array, which would
                    // otherwise throw ArrayIndexOutOfBoundsException and leave text empty.
                    if(value>0 && value<=values.length) text=values[value-1];
                }break;
                case 2: {
                    String[] values=context.getResources().getStringArray(R.array.fortnightly_schedule_values);
                    if(value>0 && value<=values.length) text=values[value-1];
                }break;
                case 3: {
                    // 29 stands for the last day of the month
                    if(value==29) {
                        text=context.getString(R.string.last_day);
                    } else {
                        // Any other day, for example 15, is shown as the plain number.
                        text=""+value;
                    }
                }break;
            }
            // Empty text, or a frequency of 0 or below, both show this same N/A string.
            String na=context.getString(R.string.na);
            if(frequency>0) {
                // Uses a 1-based index into the schedule_frequency array, so frequency 2 reads
                // element 1.
                mHolder.frequency.setText(context.getResources().getStringArray(R.array.schedule_frequency)[frequency-1]);
            } else {
                mHolder.frequency.setText(na);
            }
            if(text.length()>0) {
                mHolder.unit.setText(text);
            } else {
                mHolder.unit.setText(na);
            }
        }
        // The base adapter's binding runs after the row is filled, for every holder type.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Holder for one schedule row: three text views plus the id and position of the row it is
     * currently bound to.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mSrNo;
        TextView frequency;
        TextView unit;

        /**
         * If reading "_id" fails during a bind, this field keeps its previous value: empty on a
         * new holder, otherwise the id of the row it was last bound to.
         */
        String scheduleId ="";
        int position;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener clickListener) {
            super(v, clickListener);
            mSrNo=v.findViewById(R.id.sr_number);
            frequency=v.findViewById(R.id.frequency);
            unit=v.findViewById(R.id.unit);

            // getMenuView comes from the base holder. The listener passes this holder as the
            // handler, and showPopup hands that handler on only for delete.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v,scheduleId,clickListener,UserViewHolder.this,position);
                }

            });
        }

        /**
         * Empty, so a call to handle changes nothing in the row.
         */
        @Override
        public void handle(int type, boolean done) {

        }

    }

    /**
     * Opens a popup anchored at v using the popup_expense menu. Edit reports R.id.edit with a null
     * handler. Delete reports R.id.delete with the holder as handler, so the listener can call
     * back into it. Any other item returns false, so the event is not consumed.
     */
    public static void showPopup(final View v, final String id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int pos) {
        PopupMenu popup = new PopupMenu(v.getContext(),v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_expense, popup.getMenu());
        // setOptionalIconsVisible exists only on the appcompat MenuBuilder, so the cast is guarded
        // by the instanceof check.
        if (popup.getMenu() instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) popup.getMenu();
            m.setOptionalIconsVisible(true);
        }
        // The shared menu also contains a view-details item, which is hidden here. The listener
        // below handles only edit and delete.
        popup.getMenu().findItem(R.id.view_details).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id_ = item.getItemId();
                if(id_==R.id.edit) {
                    click.onClicked(R.id.edit,id,null,pos);
                    return true;
                }
                if(id_==R.id.delete) {
                    click.onClicked(R.id.delete,id,handler,pos);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

}
