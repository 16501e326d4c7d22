/*
 * Lists the employee's own tickets in a RecyclerView through Adapter_Help_Desk, which is given
 * list_item as its rows. The base class loads the ALL_TICKETS URL into the adapter, and each
 * response passes through getDataJSONArray, which takes its "data" array and stops the refresh
 * spinner. A swipe reloads through clearAndReloadData, while the refresh menu item sends the
 * "calnonex.refresh" broadcast instead. Tapping a row opens HelpDesk_Detail with the row's ticket
 * id and priority count.
 */
package calnonex.android.helpdesk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.helpdesk.raise_new.RaiseTicket;
import calnonex.android.helpdesk_man.Adapter_Help_Desk;
import calnonex.android.helpdesk_man.HelpDesk_Detail;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The employee's own tickets. The button raises a new ticket; tapping a row opens the ticket with
 * its id and priority count.
 */
public class HelpDesk extends BaseHelpDeskBaseCustomJsonRequest implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed to the adapter; onClicked reads the tapped row's JSON from it by position.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.act_lay_helpdesk);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is replaced only when the IS_COMMON_CODE preference is true, with false as the
        // default; otherwise the layout's title stays.
        if (CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE, Boolean.valueOf(false))) {
            // As written, myGrievances() true picks the helpdesk title and false picks the
            // grievances one.
            toolbar.setTitle(getResources().getString(Constants.myGrievances() ? R.string.helpdesk : R.string.grievances));
        }
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // onClicked reads the priority count from this list, the one the adapter shows.
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        Adapter_Help_Desk adapter = new Adapter_Help_Desk(rvItems, list_item, this, false, this);
        adapter.setColors(getResources().getColor(R.color.graph_red_color), getResources().getColor(R.color.graph_green_color), getResources().getColor(R.color.text_grey));
        rvItems.setAdapter(adapter);
        findViewById(R.id.create_new_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), RaiseTicket.class));
            }
        });
        // Loading starts last, after the adapter is attached and the refresh listener is set.
        setURLAndAdapter(APIConstants.ALL_TICKETS, adapter, "", true);
    }

    @Override
    public void trackerCode() {
        // Logs the screen, then sends a screen view with the company name as custom dimension 1
        // and "company-email" as the client id.
        Log.i("Analytics", getCompanyName() + " Screen: HelpDesk Page");
        mTracker.setScreenName(getCompanyName() + " Screen: HelpDesk Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "HelpDesk Page", null);
    }

    @Override
    public void onClicked(int type, String data, ClickListenerInterface.HandleModifyOrCancel modify_cancel, int position) {
        // data is the tapped row's ticket id.
        Intent i = new Intent(this, HelpDesk_Detail.class);
        i.putExtra(Constants.TICKET_ID, data);
        // -1 when the row has no "priorities_count".
        int max_priority = -1;
        // Falls back to -1 both when the key is missing or not an int and when position is outside
        // list_item, since every exception is caught.
        try {
            max_priority = list_item.get(position).getInt("priorities_count");
        } catch (Exception ignored) {
        }
        i.putExtra(Constants.TICKET_MAX_PRIORITY, max_priority);
        startActivity(i);
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onLongClicked(int type, String data, ClickListenerInterface.HandleModifyOrCancel modify_cancel, int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.act_menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unlike a swipe, this item does not reload directly; it only sends the broadcast action.
        if (id == R.id.refresh) {
            Intent ii = new Intent();
            ii.setAction("calnonex.refresh");
            sendBroadcast(ii);
        } else if (id == android.R.id.home) {
            finish();
        }
        // super is called for every item, the handled ones included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // Runs before parsing, so the spinner stops even when "data" is missing and getJSONArray
        // throws.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_helpdesk);
    }

    @Override
    public CharSequence getNoDataText() {
        // Same myGrievances() choice as the title: true gives the helpdesk text.
        return getResources().getString(Constants.myGrievances() ? R.string.helpdesk_tickets_appear_here : R.string.grievance_tickets_appear_here);
    }
}
