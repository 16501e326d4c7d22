/*
 * Lists templates, each a JSONObject, as numbered rows showing a name, with a popup menu on each
 * row for edit and delete. onBindViewHolder copies "_id" and the position into the holder. The
 * holder's menu button passes them to showPopup, which forwards the chosen item to the click
 * listener given to the constructor. Every data row uses a single view type and the
 * lay_all_template_item layout.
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

public class Adapter_All_Templates extends BaseRecyclerAdapter<JSONObject> {
    public Adapter_All_Templates(RecyclerView rv, List<JSONObject> list
            , BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener clickListener) {
        super(rv, list, loadNewData, false, clickListener);
    }

    int red_color,green_color
            ,grey_color;

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color=red_color;
        this.green_color=green_color;
        this.grey_color=grey_color;
    }

    public final int VIEW_TYPE_ITEM=0;

    /**
     * Returns the same type for every index, so onCreateViewHolder takes the template branch for
     * every data row.
     */
    @Override
    public int getViewType(int data_index) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        if(viewType==VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.lay_all_template_item,parent,false);
            return new UserViewHolder(view,click);
        }
        // Any other view type is left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder) {
            final UserViewHolder mHolder = (UserViewHolder) holder;
            JSONObject obj  = data.get(position);

            // _id and position are not declared in UserViewHolder, so they come from the base
            // holder. The menu listener reads them at tap time, so they must be set on every bind.
            try {
                mHolder._id = obj.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If "name" is missing, setText is never called and the text view keeps whatever the
            // recycled holder last showed.
            try {
                mHolder.mName.setText(obj.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Serial numbers are 1-based, so position 4 shows "5".
            mHolder.mSrNo.setText(""+(position+1));

            mHolder.position=position;
        }
        // The base binding runs last, for every holder type.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Holder for a template row, with a serial number and a name. The menu click listener is
     * attached once, in the constructor.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mSrNo
                ,mName;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener clickListener) {
            super(v, clickListener);
            mSrNo=v.findViewById(R.id.sr_number);
            mName=v.findViewById(R.id.name);

            // _id and position are read when the button is tapped, not when the listener is
            // attached, so a recycled holder reports the row it is currently bound to.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v,_id,clickListener,UserViewHolder.this,position);
                }

            });
        }

        /**
         * Empty, so calls to handle have no effect on this row.
         */
        @Override
        public void handle(int type, boolean done) {

        }

    }

    /**
     * Shows the edit/delete popup anchored at v. Edit passes a null handler. Delete passes the
     * holder, so the listener can report back through handle. Any other item returns false.
     */
    public static void showPopup(final View v, final String id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int pos) {
        PopupMenu popup = new PopupMenu(v.getContext(),v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_expense, popup.getMenu());
        // Icons are turned on only when the menu is the appcompat MenuBuilder, the class that
        // offers setOptionalIconsVisible.
        if (popup.getMenu() instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) popup.getMenu();
            m.setOptionalIconsVisible(true);
        }
        // Hides the view-details entry of the shared popup_expense menu.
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
