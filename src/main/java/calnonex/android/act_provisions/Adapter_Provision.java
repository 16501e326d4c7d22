/*
 * Binds each provision request JSON object to a card showing the request date, a coloured status,
 * the request type, and an icon loaded with Picasso. Every row uses the single item layout. The
 * card's menu button opens a popup whose choice, along with the row id, holder and position, is
 * forwarded to the click listener. The cancel menu is enabled only for requests whose status is
 * still "raised". After a successful cancel, the holder's handle method changes the visible status
 * immediately.
 */
package calnonex.android.act_provisions;

import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Provision extends BaseRecyclerAdapter<JSONObject> {

    private boolean fromProfile;
    public final int VIEW_TYPE_ITEM = 0;

    /**
     * When fromProfile is true, every bound row hides its menu button.
     */
    public Adapter_Provision(RecyclerView rvList, List<JSONObject> myList, BaseRecyclerAdapter.LoadNewData loadnewdata, ClickListenerInterface.ClickListener click, boolean fromProfile) {
        super(rvList, myList, loadnewdata, false, click);
        this.fromProfile = fromProfile;
    }

    int green_color, red_color, orange_color;

    /**
     * Must be called before rows are bound; until then all three colours are 0, which is
     * transparent.
     */
    public void setColors(int green_color, int red_color, int orange_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.orange_color = orange_color;
    }


    @Override
    public int getViewType(int pos) {

        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_provision, parent, false);
            vh = new UserViewHolder(view, click);
        } else
            vh = super.onCreateViewHolder(parent, viewType);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {

            // Missing fields fall back to the "not available" string rather than failing the bind.
            JSONObject perObject = data.get(position);

            UserViewHolder viewHolder = (UserViewHolder) holder;

            if (fromProfile) {
                viewHolder.getMenuView().setVisibility(View.GONE);
            }

            String na = context.getResources().getString(R.string.na);

            String s = na;
            try {
                s = perObject.getString("requested_date");
            } catch (JSONException e) {
            }
            viewHolder.req_on.setText(s);

            // Disabled on every bind because holders are recycled; only status 1 below re-enables
            // it.
            viewHolder.getMenuView().setEnabled(false);

            int color = green_color;
            String status_text = na;

            try {
                // Status codes: 1 raised (orange, menu enabled), 2 accepted (green), 3 cancelled
                // (red), 4 denied (red). Any other code, or a missing field, keeps the "not
                // available" text and green.
                switch (perObject.getInt("request_status")) {
                    case 1:
                        status_text = context.getString(R.string.request_raised);
                        color = orange_color;
                        viewHolder.getMenuView().setEnabled(true);
                        break;
                    case 2:
                        status_text = context.getString(R.string.request_accepted);
                        color = green_color;
                        break;
                    case 3:
                        status_text = context.getString(R.string.request_cancelled);
                        color = red_color;
                        break;
                    case 4:
                        status_text = context.getString(R.string.request_denied);
                        color = red_color;
                        break;
                    default:

                        break;
                }
            } catch (JSONException e) {
            }
            viewHolder.status.setText(status_text);
            viewHolder.status.setTextColor(color);

            status_text = na;
            try {
                // Type codes: 1 allotment, 2 change, 3 return; other codes show the "not
                // available" text. The menu tag is set only when the field is an int.
                int request_type = perObject.getInt("request_type");
                switch (request_type) {
                    case 1:
                        status_text = context.getString(R.string.allotment);

                        break;
                    case 2:
                        status_text = context.getString(R.string.change);
                        break;
                    case 3:
                        status_text = context.getString(R.string._return);

                        break;
                }
                viewHolder.getMenuView().setTag(request_type);
            } catch (JSONException e) {
            }
            viewHolder.req_type.setText(status_text);

            // The id and position are read later by the menu click handler. The position is stored
            // only when _id is present.
            try {
                viewHolder._id = perObject.getString("_id");
                viewHolder.position = position;
            } catch (JSONException e) {
                viewHolder._id = "";
            }

            String provision_icon = "";
            try {
                provision_icon = Constants.getProvisionIconURL(perObject.getJSONObject("provision_type_data")
                        .getString("provision_icon"));
            } catch (Exception e) {
            }

            // For an empty icon URL, any pending Picasso load for this recycled ImageView is
            // cancelled first, so a late image cannot replace the star.
            if (Constants.TextUtils_isEmpty(provision_icon)) {
                Picasso.with(viewHolder.image.getContext()).cancelRequest(viewHolder.image);
                viewHolder.image.setImageResource(R.drawable.star);
            } else {
                Picasso.with(viewHolder.image.getContext())
                        .load(provision_icon)
                        .placeholder(R.drawable.star)
                        .error(R.drawable.star)
                        .into(viewHolder.image);
            }


        }
        // Runs for every holder type, after this class's own binding.
        super.onBindViewHolder(holder, position);
    }

    /**
     * The fields _id and position used here belong to the base holder. They are set in
     * onBindViewHolder and read when the menu is tapped.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        public UserViewHolder(View v, final ClickListenerInterface.ClickListener click) {
            super(v, click);

            status = (TextView) v.findViewById(R.id.status);
            req_type = (TextView) v.findViewById(R.id.req_type);
            req_on = (TextView) v.findViewById(R.id.req_on);
            image = (ImageView) v.findViewById(R.id.image);

            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, _id, click, UserViewHolder.this, position);
                }
            });
        }

        /**
         * Called after a successful cancel. It disables the menu and shows the cancelled label in
         * 0xFFFF0000, which is opaque red.
         */
        @Override
        public void handle(int id, boolean modify) {
            if (id == R.id.menu_cancel_request) {
                getMenuView().setEnabled(false);
                status.setText(status.getContext().getString(R.string.request_cancelled));
                status.setTextColor(0xFFFF0000);
            }

        }

        public ImageView image;
        public TextView status;
        public TextView req_on;
        public TextView req_type;


    }


    /**
     * Builds the modify/cancel popup with the modify item hidden. Handled items return true; any
     * other item returns false.
     */
    public static void showPopup(View v, final String mID, final ClickListenerInterface.ClickListener click,
                                 final ClickListenerInterface.HandleModifyOrCancel handler, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.modify_cancel_req, popup.getMenu());

        popup.getMenu().findItem(R.id.menu_modify_request).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();

                if (id == R.id.menu_modify_request) {
                    click.onClicked(R.id.menu_modify_request, mID, handler, position);
                    return true;
                } else if (id == R.id.menu_cancel_request) {
                    click.onClicked(R.id.menu_cancel_request, mID, handler, position);
                    return true;
                }

                return false;
            }
        });
        popup.show();

    }


}
