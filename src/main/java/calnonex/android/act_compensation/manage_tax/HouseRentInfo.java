/*
 * Shows the year's house rent records in a list that the base recycler activity loads from the
 * rent-detail URL for the year in the intent. Each item of the response's "data" array becomes a
 * HouseRentDetails. onCreate also takes the tax type of the "rent_info" chapter, and hraIntent
 * passes it with the year to AddNewHraActivity for adding and editing. A row click opens the rent
 * receipt or the landlord dialog, or, while declarations are open, edits or deletes after a
 * confirmation. A "hra.refresh" receiver, registered in onCreate and removed in onDestroy, clears
 * and reloads the list.
 */
package calnonex.android.act_compensation.manage_tax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.ApiCompatHelper;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_compensation.manage_tax.popup_hra.AddNewHraActivity;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.DocumentsViewer;

/**
 * The house rent section of a tax form: the rent records of the year, each with its landlord. New
 * records and edits go through AddNewHraActivity, whose "hra.refresh" broadcast reloads the list.
 * Adding, editing and deleting are offered only while the declaration window is open.
 */
public class HouseRentInfo extends AbstractRecyclerActivity<HouseRentDetails> implements ClickListenerInterface.ClickListener {

    /**
     * Created in onCreate; a successful delete removes its row through this adapter.
     */
    AdapterHouseRentInfo adapter;
    /**
     * The list the adapter is built on; onClicked reads the clicked record from it by position.
     */
    ArrayList<HouseRentDetails> list = new ArrayList<>();
    /**
     * The year from the intent; it ends the list URL and is passed to the add/edit screen.
     */
    String year;
    /**
     * Stays empty when no "rent_info" chapter is found, and then the add/edit intents and the
     * delete URL carry an empty tax id.
     */
    String tax_id = "";
    /**
     * False when the intent lacks the extra, which hides the add button and blocks edits and
     * deletes.
     */
    boolean investment_declaration_enable;

    /**
     * Reloads the whole list, so a record added or edited in AddNewHraActivity shows without
     * reopening this screen.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearAndReloadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_house_rent_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getIntent().getStringExtra(Constants.INVEST_TITLE));

        year = getIntent().getStringExtra(Constants.INVESTMENT_YEAR);
        investment_declaration_enable = getIntent().getBooleanExtra(Constants.INVEST_DEC_ENAB, false);
        // The rent records belong to the tax type of the "rent_info" chapter, as in
        // View_Comp_Info_ChapterWise.
        try {
            // Malformed details are only logged, leaving tax_id empty. getString also throws for a
            // chapter with no sec_no, which ends the scan at that chapter.
            JSONArray details = new JSONArray(getIntent().getStringExtra(Constants.INVESTMENT_DETAILS));
            for (int i = 0; i < details.length(); i++) {
                JSONObject chapter = details.getJSONObject(i);
                if (chapter.getString("sec_no").equals("rent_info")) {
                    JSONArray types = chapter.getJSONArray("details");
                    // Each tax type overwrites the previous one, so with types A then B in the
                    // chapter, B is kept.
                    for (int t = 0; t < types.length(); t++)
                        tax_id = types.getJSONObject(t).getString("tax_type");
                }
            }
        } catch (JSONException e) {
            Log.i("Myapp", "Error " + e.getMessage());
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        // Adding is offered only while declarations are open; the listener is set either way.
        fab.setVisibility(investment_declaration_enable ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(hraIntent());
            }
        });

        // Registered as not exported, so only broadcasts from within the app reach the receiver.
        ApiCompatHelper.registerReceiver(this, refreshReceiver, new IntentFilter("hra.refresh"), Context.RECEIVER_NOT_EXPORTED);

        RecyclerView rvItems = findViewById(R.id.listview);
        adapter = new AdapterHouseRentInfo(rvItems, list, this, this);
        adapter.setColors(getResources().getColor(R.color.graph_red_color_pressed), getResources().getColor(R.color.button_color), getResources().getColor(R.color.text_grey));
        rvItems.setAdapter(adapter);
        // The year's records come in a single page and are shown in the order received.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.ACT_COMP_MANAGE_TAX_RENT_DETAIL + "/" + year)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
    }

    /**
     * Shared by the add button and by edit; edit also puts the record itself as EXTRA_PARAM.
     */
    private Intent hraIntent() {
        Intent i = new Intent(this, AddNewHraActivity.class);
        i.putExtra(Constants.INVESTMENT_YEAR, year);
        i.putExtra(Constants.HRD_TAX_ID, tax_id);
        return i;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // A response without a "data" array throws here.
        return response.getJSONArray("data");
    }

    @Override
    protected HouseRentDetails getRequiredObject(JSONObject jsonObject) {
        return new HouseRentDetails(jsonObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList<HouseRentDetails> list) {
    }

    @Override
    protected void notifyError() {
    }

    @Override
    public void onClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // The record is read before the view id is checked, so every click needs a valid position
        // in list.
        HouseRentDetails details = list.get(position);
        if (viewID == R.id.rent_receipt) {
            String proof = details.getProof_name();
            Intent i = new Intent(this, DocumentsViewer.class);
            // The viewer gets the proof's URL with the auth token, minus its first seven
            // characters, as the access_token parameter.
            i.putExtra(Constants.EXTRA_PARAM, APIConstants.ACT_INVESTMENT_PROOFS + "/" + proof + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7));
            // The file type is the text after the last dot, so "rent_may.pdf" gives "pdf". A name
            // without a dot is passed whole, because lastIndexOf returns -1.
            i.putExtra(Constants.EXTRA_PARAM_1, proof.substring(proof.lastIndexOf('.') + 1));
            startActivity(i);
        } else if (viewID == R.id.view_details || viewID == R.id.main_layout) {
            showLandlord(details);
        } else if (!investment_declaration_enable) {
            Constants.showError(this, getString(R.string.closed));
        } else if (viewID == R.id.edit) {
            Intent i = hraIntent();
            i.putExtra(Constants.EXTRA_PARAM, details);
            startActivity(i);
        } else if (viewID == R.id.delete) {
            confirmDelete(_id, position);
        }
    }

    @Override
    public void onLongClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
    }

    private void showLandlord(HouseRentDetails details) {
        // The dialog has only an OK button, which just closes it.
        View v = View.inflate(this, R.layout.activity_hra_landord_details, null);
        setText(v, R.id.landlord_name, details.getLandlord_name());
        setText(v, R.id.landlord_address, details.getLandlord_address());
        setText(v, R.id.landlord_city, details.getLandlord_city());
        setText(v, R.id.landlord_pin, details.getLandlord_pincode());
        setText(v, R.id.pan, details.getLandlord_pan());
        new AlertDialog.Builder(this).setTitle(getString(R.string.landlord_details)).setView(v)
                .setPositiveButton(getString(R.string.ok), null).show();
    }

    /**
     * Values that Constants.TextUtils_isEmpty treats as empty show the "na" text.
     */
    private void setText(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(Constants.TextUtils_isEmpty(text) ? getString(R.string.na) : text);
    }

    /**
     * Nothing is sent unless the user answers yes; the position captured at the click is the one
     * used after the reply.
     */
    private void confirmDelete(final String _id, final int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_request))
                .setMessage(getString(R.string.confirmation_message_for_delete))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(_id, position);
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    private void delete(String _id, final int position) {
        // DELETE, on the same path an edit posts to
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.ACT_COMP_MANAGE_TAX_HRA_RENT_POST + tax_id + "/" + _id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An "error" status shows the server's message and keeps the row.
                    if (response.getString("status").equals("error")) {
                        Constants.showError(HouseRentInfo.this, response.getString("message"));
                    } else {
                        // Removes the row at the clicked position without reloading the list.
                        adapter.deleteData(position);
                        Constants.showSuccess(HouseRentInfo.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply missing its status or message shows the parse error text, and the
                    // row stays.
                    Constants.showError(HouseRentInfo.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, HouseRentInfo.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a toast; the row stays.
                Constants.Toast(HouseRentInfo.this, VolleyErrorMessages.getErrorMessage(error, HouseRentInfo.this));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "deleting_hra");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the base handling still runs afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.nothing_show);
    }

    @Override
    public CharSequence getNoDataText() {
        return getString(R.string.no_record_found);
    }

    @Override
    public void trackerCode() {
        // Logs the screen view and reports it to both trackers, keyed by company name and user
        // email.
        Log.i("Analytics", getCompanyName() + " Screen: House Rent Info page");
        mTracker.setScreenName(getCompanyName() + " Screen: House Rent Info page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "House Rent Info page", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int code) {
        // A retry from the loading view reloads the list from the start.
        clearAndReloadData();
    }
}
