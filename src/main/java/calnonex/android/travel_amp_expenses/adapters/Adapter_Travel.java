/*
 * Shows travel requests as cards in a RecyclerView and opens a per-card action menu. The
 * constructor turns the cities array into a lookup from city id to "name (code)". Each bind then
 * reads that lookup and TRAVEL_SETTINGS to fill a card: route, departure date, trip icon, reason,
 * approval status, comment icon and deleted state. Card taps and the delete menu item go back
 * through the shared ClickListener. The view-details and edit items start activities directly from
 * showPopup, using the extras those screens read.
 */
package calnonex.android.travel_amp_expenses.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.status.Status;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.travel_amp_expenses.activites.NewTravelActivity;
import calnonex.android.travel_amp_expenses.activites.TravelDetailsActivity;
import calnonex.android.travel_amp_expenses.others.TravelRequestDetails;
import calnonex.android.travel_amp_expenses.status.CheckRequestStatus;

/**
 * Binds TravelRequestDetails items. The city map and TRAVEL_SETTINGS are read again on every bind,
 * so changes to them show only on cards bound after the change.
 */
public class Adapter_Travel extends BaseRecyclerAdapter<TravelRequestDetails> {

    /**
     * Maps a city "_id" to its display label. For example, an entry with city_name "Pune" and code
     * "PNQ" is stored as "Pune (PNQ)". An id that is not in the map gives null on lookup.
     */
    HashMap<String, String> map = new HashMap<>();
    /**
     * The only type that getViewType returns, so every row is built as a UserViewHolder.
     */
    public final int VIEW_TYPE_ITEM = 0;
    private JSONObject TRAVEL_SETTINGS;
    int red_color, grey_color, green_color;

    /**
     * Takes the colours in the order red, green, grey, which differs from the order the fields are
     * declared in.
     */
    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    public Adapter_Travel(RecyclerView recyclerView, List<TravelRequestDetails> data, JSONObject TRAVEL_SETTINGS, JSONArray cities, BaseRecyclerAdapter.LoadNewData lm, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, lm, false, click);
        this.TRAVEL_SETTINGS = TRAVEL_SETTINGS;

        // A city entry missing "_id", "city_name" or "code" throws JSONException. The exception is
        // printed and only that city is skipped; the loop goes on with the rest.
        for (int i = 0; i < cities.length(); i++) {
            try {
                map.put(cities.getJSONObject(i).getString("_id"), cities.getJSONObject(i).getString("city_name") + " (" + cities.getJSONObject(i).getString("code") + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_travel_requests, parent, false);
            return new UserViewHolder(view, click);
        }
        // Any view type other than VIEW_TYPE_ITEM is left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;

            final TravelRequestDetails details = data.get(position);

            // The position is stored on the view so the click listener reads the position this
            // view is bound to at the moment of the click.
            userViewHolder.content_layout.setTag(position);

            userViewHolder.content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the card tap as R.id.main_layout with the request id, no modify or
                    // cancel handler, and the tagged position.
                    click.onClicked(R.id.main_layout, details.get_id(), null, (int) v.getTag());
                }
            });

            // --------------------Resolve the values-----------------------------------------

            if (!Constants.TextUtils_isEmpty(details.getSource_city()))
                userViewHolder.travel_from.setText(map.get(details.getSource_city()));
            else
                userViewHolder.travel_from.setText("");
            // Only null hides the extra city line. An empty string still leaves it visible with
            // empty text.
            if (details.getFrom_other_city() != null) {
                userViewHolder.from_other_city.setText(details.getFrom_other_city());
                userViewHolder.from_other_city.setVisibility(View.VISIBLE);
            } else
                userViewHolder.from_other_city.setVisibility(View.GONE);
            if (details.getTo_other_city() != null) {
                userViewHolder.to_other_city.setText(details.getTo_other_city());
                userViewHolder.to_other_city.setVisibility(View.VISIBLE);
            } else
                userViewHolder.to_other_city.setVisibility(View.GONE);
            if (!Constants.TextUtils_isEmpty(details.getDestination_city()))
                userViewHolder.travel_to.setText(map.get(details.getDestination_city()));
            else
                userViewHolder.travel_to.setText("");
            if (!Constants.TextUtils_isEmpty(details.getRequested_departure_date()))
                userViewHolder.trip_duration.setText(details.getRequested_departure_date());
            else
                userViewHolder.trip_duration.setText("");

            // Trip type 2 uses the swap icon, 3 uses the multicity icon, and any other value keeps
            // the one-way arrow.
            int iconForTrip = R.drawable.ic_trending_flat_24dp;
            if (details.getTrip_type() == 2)
                iconForTrip = R.drawable.ic_swap_horiz_24dp;
            if (details.getTrip_type() == 3)
                iconForTrip = R.drawable.multicity;

            userViewHolder.mIconForTrip.setImageResource(iconForTrip);
            // The tint is set on every bind, so recycled rows always get the same colour whatever
            // icon they show.
            userViewHolder.mIconForTrip.setColorFilter(Color.parseColor("#303F9F"));

            if (!Constants.TextUtils_isEmpty(details.getDate()))
                userViewHolder.req_date.setText(details.getDate());
            else
                userViewHolder.req_date.setText("");

            // -------------------- Extract the reason-----------------------------------------

            userViewHolder.reason.setText("");

            // The reason text was cleared first, so a card with no matching reason, or one whose
            // settings throw JSONException, shows empty text. It never keeps a recycled value.
            // Each reason's "_id" object holds the id under "$id", which is compared with the
            // request's travel_reason, and the first match wins.
            try {
                for (int i = 0; i < TRAVEL_SETTINGS.getJSONArray("travel_reasons").length(); i++) {
                    if (TRAVEL_SETTINGS.getJSONArray("travel_reasons").getJSONObject(i).getJSONObject("_id").getString("$id").equals(details.getTravel_reason())) {
                        userViewHolder.reason.setText(TRAVEL_SETTINGS.getJSONArray("travel_reasons").getJSONObject(i).getString("name"));
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With a null approver chain the status view is left as it was.
            if (details.getApprover_chain_status() != null)
                userViewHolder.status.generateFormFromQuestion(details.getApprover_chain_status());

            // The menu view carries the request status as its tag.
            userViewHolder.getMenuView().setTag(details.getStatus());

            // The comment icon shows only for a non-null, non-empty comment. The text is kept in
            // msg so the icon's click handler can show it.
            if (details.getComments() != null) {
                if (!Constants.TextUtils_isEmpty(details.getComments())) {
                    userViewHolder.message.setVisibility(View.VISIBLE);
                    userViewHolder.msg = details.getComments();
                } else {
                    userViewHolder.message.setVisibility(View.GONE);
                }
            } else {
                userViewHolder.message.setVisibility(View.GONE);
            }

            // A deleted request has its menu and card taps disabled and its status row dimmed to
            // 60% opacity. The else branch turns these back on, because a recycled holder may come
            // from a deleted card.
            if (details.isIs_deleted()) {
                userViewHolder.getMenuView().setEnabled(false);
                userViewHolder.content_layout.setEnabled(false);
                userViewHolder.status_lay.setAlpha(0.6f);
            } else {
                userViewHolder.getMenuView().setEnabled(true);
                userViewHolder.content_layout.setEnabled(true);
                userViewHolder.status_lay.setAlpha(1f);
            }

            // Fills the status label from the numeric status through CheckRequestStatus.
            new CheckRequestStatus(context).setRequestStatus(userViewHolder.travel_request_status, details.getStatus());

            // ---------------------Set up menu click listener--------------------------------

            userViewHolder.more_vort.setTag(position);
            // The listener reads userViewHolder.position when it is clicked, not when it is set,
            // so it gets the value assigned a few lines below.
            userViewHolder.more_vort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, details.get_id(), click, null, userViewHolder.position, details.getStatus(), details.getEmp_id(), details.getRequester_id());
                }
            });

            // Position and id are stored on the holder for the popup listener to read later.
            userViewHolder.position = position;
            userViewHolder._id = details.get_id();

        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Static, so any screen holding a view and a listener can open the same travel menu. The
     * listener and handler are used only by the delete item.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener listener, ClickListenerInterface.HandleModifyOrCancel handler, int position, int status, final String emp_id, final String requester_id) {

        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.popup_travel, popupMenu.getMenu());
        // Icons in an overflow-style popup are hidden by default. Setting them visible on the
        // MenuBuilder makes the menu's icons show.
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }

        // The item at index 1 of the inflated menu is hidden every time the popup opens.
        popupMenu.getMenu().getItem(1).setVisible(false);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Opens the details screen, passing the employee id and the request id as
                // "obj_id".
                if (itemId == R.id.view_details) {
                    Intent i = new Intent(v.getContext(), TravelDetailsActivity.class);
                    i.putExtra("emp_id", emp_id);
                    i.putExtra("obj_id", _id);
                    v.getContext().startActivity(i);
                    return true;
                }
                // Opens the request form with "type" 2 plus the employee, request and requester
                // ids.
                if (itemId == R.id.edit) {
                    Intent intent = new Intent(v.getContext(), NewTravelActivity.class);
                    intent.putExtra("emp_id", emp_id);
                    intent.putExtra("type", 2);
                    intent.putExtra("obj_id", _id);
                    intent.putExtra("requester_id", requester_id);

                    v.getContext().startActivity(intent);
                } else if (itemId == R.id.delete) {
                    listener.onClicked(R.id.delete, _id, handler, position);
                    return true;
                }

                // Any item not matched above returns false, and so does the edit branch after it
                // starts its activity.
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Finds each card view once. msg holds the current card's comment for the comment icon.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView travel_from, travel_to, req_date, reason, trip_duration, from_other_city, to_other_city;
        Status status;
        LinearLayout content_layout, status_lay;
        AdaptersMenuView more_vort;
        String msg;
        ImageView message, mIconForTrip;
        public TextView travel_request_status;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener listener) {
            super(view, listener);
            travel_from = view.findViewById(R.id.travel_from);
            from_other_city = view.findViewById(R.id.from_other_city);
            travel_to = view.findViewById(R.id.travel_to);
            to_other_city = view.findViewById(R.id.to_other_city);
            trip_duration = view.findViewById(R.id.travel_duration);
            req_date = view.findViewById(R.id.travel_request_date);
            reason = view.findViewById(R.id.travel_reason);
            status = view.findViewById(R.id.travel_status);
            message = view.findViewById(R.id.reason_details);
            more_vort = view.findViewById(R.id.pop_menu);
            travel_request_status = view.findViewById(R.id.travel_request_status);
            mIconForTrip = view.findViewById(R.id.icon_for_trip);
            content_layout = view.findViewById(R.id.content_layout);
            status_lay = view.findViewById(R.id.status_lay);

            // Shows whatever msg holds when tapped, so it always reflects the last bind.
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showPopupMsg(v, msg);
                }
            });
        }

        /**
         * Has no effect for travel cards.
         */
        @Override
        public void handle(int status, boolean isAccepted) {

        }
    }
}
