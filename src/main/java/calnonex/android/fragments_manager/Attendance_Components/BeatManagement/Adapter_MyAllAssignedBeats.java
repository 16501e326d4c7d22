/*
 * Binds each manager-assigned beat, held as a JSON object, into a card. Each card shows the beat's
 * date and description, one row per check-in location and one chip per assigned employee.
 * onBindViewHolder rebuilds the nested check-in rows and chips on every bind, so a recycled card
 * does not keep children from an earlier row. Tapping a check-in row opens its coordinates in a
 * map through showGmap. The card's menu button calls showPopup, which passes an edit or delete
 * choice, with the beat's id and position, to the ClickListener given to the constructor.
 */
package calnonex.android.fragments_manager.Attendance_Components.BeatManagement;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.chips.SmallChip;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * <p>
 * Used to display the list of all manager assigned beats created by the manager, with all checkins specified.
 * It also has a menu option to delete/edit this beat
 * </p>
 */
public class Adapter_MyAllAssignedBeats extends BaseRecyclerAdapter<JSONObject> {
    /**
     * The only view type getViewType reports; onCreateViewHolder compares against it to decide
     * whether to inflate a beat card.
     */
    public final int VIEW_TYPE_ITEM = 0;
    SimpleDateFormat dateFormat;

    public Adapter_MyAllAssignedBeats(RecyclerView recyclerView, List<JSONObject> items, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, items, loadNewData, false, click);
        // Built once per adapter and reused on every bind. Locale.US keeps the formatted text the
        // same whatever the device language.
        dateFormat = new SimpleDateFormat(Constants.DD_MMM_YYYY1, Locale.US);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_man_beat_managment, parent, false);
            return new UserViewHolder(v, click);
        } else {
            // Any other view type is created by the base adapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            final JSONObject jsonObject = data.get(position);
            try {
                // Each field sits in its own try, so a missing key skips only that field and the
                // rest of the card is still bound. The id is what the popup menu later sends with
                // edit or delete.
                userViewHolder.id = jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stored so a menu click reports the adapter position of the row this holder last
            // bound.
            userViewHolder.position = position;
            try {
                long date = jsonObject.getLong("date");
                // The value is in seconds, and multiplying by 1000 gives the milliseconds
                // SimpleDateFormat expects, e.g. 1500000000 becomes 1500000000000.
                userViewHolder.date.setText(dateFormat.format(date * 1000L));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userViewHolder.description.setText(jsonObject.getString("description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Recycled holders still contain the previous row's check-in views, so clearing first
            // stops rows from piling up across binds.
            userViewHolder.checkin.removeAllViews();

            try {
                JSONArray checkin = jsonObject.getJSONArray("beats");
                for (int i = 0; i < checkin.length(); i++) {
                    try {
                        // The per-entry try skips one malformed entry and still adds the later
                        // ones; a missing "beats" array is caught by the outer try and adds no
                        // rows.
                        JSONObject entry = checkin.getJSONObject(i);
                        View convertView = View.inflate(context, R.layout.adap_checkin, null);
                        // The delete button in the shared check-in row layout is hidden, so the
                        // rows here can only be tapped to open the map.
                        convertView.findViewById(R.id.menu_delete).setVisibility(View.GONE);
                        TextView text1 = (TextView) convertView.findViewById(R.id.text1);
                        text1.setText(entry.getString("title"));
                        TextView text2 = (TextView) convertView.findViewById(R.id.text2);
                        text2.setText(entry.getString("address"));
                        // The entry is stored as the view's tag so the click handler reads the
                        // coordinates back from the tapped view.
                        convertView.setTag(entry);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject jsonObject = (JSONObject) v.getTag();
                                    // lat and lng arrive as strings and are parsed to floats; if a
                                    // key is missing, the JSONException is swallowed and the tap
                                    // does nothing.
                                    float lat = Float.parseFloat(jsonObject.getString("lat"));
                                    float lng = Float.parseFloat(jsonObject.getString("lng"));
                                    showGmap(v.getContext(), lat, lng, jsonObject.getString("title"));
                                } catch (JSONException ignored) {
                                }
                            }
                        });
                        userViewHolder.checkin.addView(convertView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared for the same reason as the check-in rows, since recycled cards keep their
            // old chips.
            userViewHolder.chip_data_layout.removeAllViews();
            try {
                JSONArray employeesId = jsonObject.getJSONArray("employee_ids");
                for (int i = 0; i < employeesId.length(); ++i) {
                    SmallChip customTextView = new SmallChip(userViewHolder.chip_data_layout.getContext());
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    customTextView.setLayoutParams(layoutParams);
                    // Each employee element must be a JSON object; the first element that is not
                    // ends the whole chip loop, and chips added before it stay.
                    customTextView.generateLayout(employeesId.getJSONObject(i), true);
                    userViewHolder.chip_data_layout.addView(customTextView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every holder, whether a beat card or not, is also passed to the base adapter's binding.
        super.onBindViewHolder(holder, position);
    }


    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds one beat card's views plus the id and position from the latest bind. The menu button
     * reads both when clicked, so it acts on the row currently bound.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        /**
         * Empty until the first bind sets the beat id.
         */
        String id = "";
        TextView date;
        TextView description;
        LinearLayout checkin;
        public FlowLayout chip_data_layout;
        int position;

        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            date = (TextView) itemView.findViewById(R.id.date);
            description = (TextView) itemView.findViewById(R.id.description);
            checkin = (LinearLayout) itemView.findViewById(R.id.checkin);
            chip_data_layout = (FlowLayout) itemView.findViewById(R.id.chip_data_layout);
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(view, UserViewHolder.this.id, click, UserViewHolder.this, position);
                }
            });
        }

        @Override
        public void handle(int identifier, boolean undo) {

        }

    }

    /**
     * Shows the beat menu anchored to the tapped view. view_details is hidden, so only edit and
     * delete are offered. Edit passes a null handler, while delete passes the holder on. Any other
     * item returns false, leaving it unhandled here.
     */
    public static void showPopup(View view, final String id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int pos) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_beats, popup.getMenu());

        // PopupMenu hides item icons by default, and MenuBuilder's setOptionalIconsVisible turns
        // them on. The instanceof check is needed because getMenu only promises a Menu.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }
        popup.getMenu().findItem(R.id.view_details).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id1 = item.getItemId();

                if (id1 == R.id.edit) {
                    click.onClicked(R.id.edit, id, null, pos);
                    return true;
                } else if (id1 == R.id.delete) {
                    click.onClicked(R.id.delete, id, handler, pos);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Tries the named maps app first with a geo URI whose query puts the title in parentheses as
     * the pin label, e.g. 12.5, 77.5 and title Shop give geo:12.5,77.5?q=12.5,77.5(Shop).
     */
    static void showGmap(Context context, float lat, float lng, String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + title + ")"));
            intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If that app is not installed, the same point opens as a web map link in whichever
            // app handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr=" + lat + "," + lng)));
        }
    }
}
