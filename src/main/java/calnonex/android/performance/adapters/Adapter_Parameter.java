/*
 * Shows a list of parameter entries, each a JSONObject with header, text, description and
 * weightage, in one card layout. The name line carries the same adapter-wide name on every row.
 * Two flags set after construction, can_edit and is_weightage, are read on each bind to show or
 * hide the card's menu view and weightage row. Changing either flag therefore affects only rows
 * bound afterwards. Tapping the menu view opens showPopup, which turns the Edit and Delete choices
 * into calls on the click listener, carrying the holder's _id, the holder itself and the position
 * recorded at bind time.
 */
package calnonex.android.performance.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Parameter extends BaseRecyclerAdapter<JSONObject> {

    public final int VIEW_TYPE_ITEM = 0;
    int red_color, green_color, grey_color;
    String name;
    /**
     * Both flags default to false, so unless setCan_edit or setIs_weightage is called, every row
     * hides its menu and weightage row.
     */
    boolean can_edit, is_weightage;

    public Adapter_Parameter(RecyclerView rv, List<JSONObject> itemList, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener click, String name) {
        super(rv, itemList, loadNewData, false, click);

        this.name = name;
    }

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        if (type == VIEW_TYPE_ITEM) {
            View userListView = LayoutInflater.from(context).inflate(R.layout.card_parameter_item, parent, false);

            holder = new UserViewHolder(userListView, click);
            return holder;
        } else {
            return super.onCreateViewHolder(parent, type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder new_holder = ((UserViewHolder) holder);
            JSONObject one_question = data.get(position);

            // Visibility is set in both branches because a reused holder may carry the other state
            // from its previous row.
            if(can_edit) {
                new_holder.getMenuView().setVisibility(View.VISIBLE);
            } else {
                new_holder.getMenuView().setVisibility(View.GONE);
            }

            new_holder.mName.setText(name);

            try {
                new_holder.mCategory.setText(one_question.getString("header"));
            } catch (JSONException e) {
                // A missing header clears the category, so text from the holder's previous row is
                // not left showing.
                new_holder.mCategory.setText("");
                e.printStackTrace();
            }

            try {
                new_holder.mTitle.setText(one_question.getString("text"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                String description = one_question.getString("description");
                // Html.fromHtml renders markup in the description, such as <b>, as styled text. A
                // missing description clears the field.
                new_holder.mDescription.setText(Html.fromHtml(description));
            } catch (JSONException e) {
                new_holder.mDescription.setText("");
                e.printStackTrace();
            }

            if(is_weightage) {
                new_holder.mLayWeightage.setVisibility(View.VISIBLE);
                try {
                    // An absent or empty weightage shows "0"; otherwise the stored string is shown
                    // as is, so "25" stays "25".
                    if(!Constants.TextUtils_isEmpty(one_question.getString("weightage"))) {
                        new_holder.mWeightage.setText(one_question.getString("weightage"));
                    } else {
                        new_holder.mWeightage.setText("0");
                    }
                } catch (JSONException e) {
                    new_holder.mWeightage.setText("0");
                    e.printStackTrace();
                }
            } else {
                new_holder.mLayWeightage.setVisibility(View.GONE);
            }

            // Recorded so the menu listener set up in the holder's constructor passes this row's
            // index when it is tapped later.
            new_holder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Builds a popup anchored on the tapped view from the popup_expense menu, with view_details
     * hidden. Choosing edit or delete calls click.onClicked with that menu id plus id, handler and
     * pos, and returns true to mark the choice handled. Any other item returns false.
     */
    public static void showPopup(final View view, final String id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int pos) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_expense, popup.getMenu());

        popup.getMenu().findItem(R.id.view_details).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.edit) {
                    click.onClicked(R.id.edit, id, handler, pos);
                    return true;
                }
                if (itemId == R.id.delete) {
                    click.onClicked(R.id.delete, id, handler, pos);
                    return true;
                }
                return false;
            }
        });

        popup.show();
    }

    /**
     * This flag is read during binding, so rows already on screen keep their old menu state until
     * they are bound again.
     */
    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public void setIs_weightage(boolean is_weightage) {
        this.is_weightage = is_weightage;
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mCategory;
        TextView mName;
        TextView mTitle;
        TextView mDescription;
        TextView mWeightage;
        LinearLayout mLayWeightage;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);

            mCategory = (TextView) view.findViewById(R.id.category);
            mName = (TextView) view.findViewById(R.id.name);
            mTitle = (TextView) view.findViewById(R.id.title);
            mDescription = (TextView) view.findViewById(R.id.description);
            mWeightage = (TextView) view.findViewById(R.id.weightage);
            mLayWeightage = (LinearLayout) view.findViewById(R.id.lay_weightage);

            // The listener is attached once per holder but reads _id and position only when
            // tapped. It therefore reports whichever row the holder is bound to at that moment.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(view, UserViewHolder.this._id, click, UserViewHolder.this, UserViewHolder.this.position);
                }
            });
        }

        @Override
        public void handle(int position, boolean isClick) {
        }
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }
}
