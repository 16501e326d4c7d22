/*
 * Shows managers the list of all tickets. onCreate sets up the toolbar, a swipe-to-refresh list
 * backed by Adapter_Help_Desk and a button that opens RaiseTicket. It then starts the inherited
 * load of APIConstants.MAN_ALL_TICKETS with no extra data; rows come from the response's "data"
 * array. Swipe, the refresh menu item and the app-wide refresh broadcast all end in
 * clearAndReloadData. Tapping a row opens HelpDesk_Detail with the ticket id and that row's
 * priority count.
 */
package calnonex.android.helpdesk_man;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class HelpDeskManager extends BaseHelpDeskBaseCustomJsonRequest implements ClickListenerInterface.ClickListener,SwipeRefreshLayout.OnRefreshListener {
    /**
     * This field hides the base class's url; the value reaches the base only through
     * setURLAndAdapter in onCreate.
     */
    String url = APIConstants.MAN_ALL_TICKETS;
    /**
     * Handed to the adapter when it is built; onClicked looks rows up in it by position.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        setContentView(R.layout.act_lay_helpdesk);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is replaced only when the IS_COMMON_CODE preference is true, with a default of
        // false; otherwise the layout's title stays.
        if (CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE, Boolean.valueOf(false))) {
            toolbar.setTitle(getResources().getString(Constants.myGrievances() ? R.string.helpdesk_man : R.string.grievances_man));
        }
        setSupportActionBar(toolbar);
        // getSupportActionBar() can be dereferenced here because setSupportActionBar has just run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        Adapter_Help_Desk adapter = new Adapter_Help_Desk(rvItems, list_item, this, false, this);
        adapter.setColors(getResources().getColor(R.color.graph_red_color), getResources().getColor(R.color.graph_green_color), getResources().getColor(R.color.text_grey));
        rvItems.setAdapter(adapter);
        findViewById(R.id.create_new_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), RaiseTicket.class);
                startActivity(i);
            }
        });
        // This must run last, because it starts the request whose callbacks use swipeRefreshLayout
        // and the adapter. Empty extra data leaves the request URL as MAN_ALL_TICKETS unchanged,
        // and true becomes the single-page flag of every setLoaded call.
        setURLAndAdapter(url, adapter, "", true);
    }
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Manager HelpDesk Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Manager HelpDesk Page");
        String dimensionValue = getCompanyName();
        // Custom dimension 1 carries the company name, and the client id joins the company name
        // and the user email with a hyphen.
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Manager HelpDesk Page", null);
    }

    @Override
    public void onClicked(int type, String data, ClickListenerInterface.HandleModifyOrCancel modify_cancel, int position) {
        Intent i = new Intent(this, HelpDesk_Detail.class);
        i.putExtra(Constants.TICKET_ID, data);
        // Stays -1 when the row at position is absent or has no integer "priorities_count", so
        // HelpDesk_Detail always gets a value.
        int max_priority = -1;
        try {
            max_priority = list_item.get(position).getInt("priorities_count");
        } catch (Exception ignored) {
        }
        i.putExtra(Constants.TICKET_MAX_PRIORITY, max_priority);
        startActivity(i);
    }

    @Override
    public void onLongClicked(int type, String data, ClickListenerInterface.HandleModifyOrCancel modify_cancel, int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.act_menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh) {
            // App-wide broadcast. Every screen registered for "calnonex.refresh" reloads, not only
            // this one.
            Intent ii = new Intent();
            ii.setAction("calnonex.refresh");
            sendBroadcast(ii);
        } else if (id == android.R.id.home) {
            finish();
        }

        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // Runs only when a response arrives; the error listener does not clear the spinner. A
        // missing "data" throws, and the load is reported as failed.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }
    /**
     * Reloads only this screen, unlike the menu item's broadcast; the spinner is cleared in
     * getDataJSONArray once a response arrives.
     */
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
        return getResources().getString(R.string.tickets_raised_by_employees);
    }
}
