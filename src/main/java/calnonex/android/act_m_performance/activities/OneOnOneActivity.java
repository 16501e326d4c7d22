/*
 * Shows one employee's one-on-one meetings as a list and lets the user save agenda and note titles
 * or delete entries from it. onCreate fills a header from the serialized contact in the intent
 * extras and builds the list URL from the "emp_id" extra. It then hands the URL and adapter to the
 * base class, which fetches one page and turns each element of the response's "data" array into a
 * MeetingIndividual. Row clicks arrive in onClicked, which routes to one of four request methods.
 * Each method queues a request whose callbacks update the shared list by the position captured at
 * click time and call HandleModifyOrCancel to take the row out of its busy state.
 */
package calnonex.android.act_m_performance.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.adapters.Adapter_OneToOne_Details;
import calnonex.android.act_m_performance.others.OneOnOne;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.performance.Components.MeetingIndividual;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as its own row click listener, load-more callback and pull-to-refresh listener;
 * loadMyProvisions passes this activity to the adapter twice.
 */
public class OneOnOneActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener, BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the most recently built request; putNote, delete, putAgenda and deleteAgenda each
     * overwrite it before queueing.
     */
    CustomJsonRequest request;
    private TextView mTvDesignation, mTvName;
    private String url;
    OneOnOne contact;
    Adapter_OneToOne_Details adapter;
    /**
     * Rows shared with the adapter: callbacks change this list in place and then notify the
     * adapter, so indexes here must match adapter positions.
     */
    private ArrayList<MeetingIndividual> list;
    private TintImageView mProfileImage;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_on_one);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mProfileImage = findViewById(R.id.profile_image);
        mTvName = findViewById(R.id.tv_name);
        mTvDesignation = findViewById(R.id.tv_designation);
        list = new ArrayList<>();
        rvItems = findViewById(R.id.listview);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Starts with the spinner off; getDataJSONArray and notifyError switch it off again after
        // each load started by onRefresh.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // Runs after the header views are looked up, since it writes into them.
        setData();

        // With emp_id "42" the list URL becomes M_MEETING_INDIVIDUAL_URL + "/42"; a missing extra
        // is concatenated as the text "null". Must be set before loadMyProvisions reads it.
        url = APIConstants.M_MEETING_INDIVIDUAL_URL + "/" + getIntent().getStringExtra("emp_id");

        loadMyProvisions();
    }


    /**
     * Builds the adapter over the shared list and registers it with the base class, which loads
     * the URL as a single page, not reversed.
     */
    private void loadMyProvisions() {
        adapter = new Adapter_OneToOne_Details(rvItems, list, this, this);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh goes out as an app-wide broadcast with action "calnonex.refresh" rather than
        // reloading this list directly.
        if (id == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            sendBroadcast(intent);
        }
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // Clears the pull-to-refresh spinner once a response is parsed; the rows themselves come
        // from the top-level "data" array.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected MeetingIndividual getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each element of that array becomes one MeetingIndividual row.
        return new MeetingIndividual(jsonObject);
    }

    @Override
    protected void notifyError() {
        // Stops the spinner when a load fails.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void trackerCode() {
        // Reports the screen view to the Analytics tracker, with custom dimension 1 set to the
        // company name and the client id set to company name, a dash and the user email, and also
        // records the screen in the analytics instance.
        Log.i("Analytics", getCompanyName() + " Screen: OneOnOne Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: OneOnOne Activity Page");
        String comp = getCompanyName();
        mTracker.set("&cd1", comp);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "OneOnOne Activity Page", null);
    }

    @Override
    public void onLoadMore(int i, int i1) {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int i) {

    }


    @Override
    public void onClicked(final int viewId, String data, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int position) {
        // This is null when the row is not currently laid out; the add branches then send an empty
        // JSON body instead of a title read from the button's tag.
        RecyclerView.ViewHolder recyclerView=rvItems.findViewHolderForAdapterPosition(position);
        // Agenda save and agenda cancel both mark the row as loading before the request; cancel
        // goes to deleteAgenda with the same data string.
        if (viewId == R.id.add_agenda||viewId == R.id.cancel) {
            list.get(position).loading = true;
            handleModifyOrCancel.handle(viewId, true);
            if (viewId == R.id.add_agenda) {
                Constants.hideKeyboard(this);
                JSONObject jsonObject = new JSONObject();
                if (recyclerView!=null) {
                    Button rv = (Button) recyclerView.itemView.findViewById(R.id.add_agenda);
                    try {
                        // The text to save is taken from the button's tag, while data carries the
                        // id that goes into the URL.
                        jsonObject.put("agenda_title", rv.getTag().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                putAgenda(data,jsonObject,handleModifyOrCancel,position);
            } else {
                handleModifyOrCancel.handle(viewId, true);
                deleteAgenda(data, handleModifyOrCancel, position);

            }

        }

        else if (viewId == 1) {
            handleModifyOrCancel.handle(viewId, true);
            delete(data, handleModifyOrCancel, position);
        }
        else if (viewId == R.id.add_man_node) {
            handleModifyOrCancel.handle(viewId, true);
            Constants.hideKeyboard(this);
            JSONObject jsonObject = new JSONObject();
            if (recyclerView!=null) {
                Button rv = (Button) recyclerView.itemView.findViewById(R.id.add_man_node);
                try {
                    jsonObject.put("note_title", rv.getTag().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            putNote(data,jsonObject,handleModifyOrCancel,position);
        }
    }

    @Override
    public void onLongClicked(int viewId, String data, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int position) {

    }

    /**
     * Sends a PUT to M_MEETING_NOTE_URL/<meeting_id>. On success only the row's manager_notes_desc
     * is replaced from the response's "data" object; a non-success status shows the server
     * message. Both callbacks clear the row's busy state and its loading flag.
     */
    public void putNote(String meeting_id, JSONObject jsonObject, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int current_position) {
        request = new CustomJsonRequest(com.android.QandleVolley.Request.Method.PUT, APIConstants.M_MEETING_NOTE_URL + "/" + meeting_id, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        handleModifyOrCancel.handle(0, false);
                        try {
                            if (response.getString("status").equals("success"))
                            {
                                list.get(current_position).manager_notes_desc = new MeetingIndividual.NotesDesc(response.getJSONObject("data"));
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                Constants.showError(OneOnOneActivity.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A missing status, message or data field lands here and shows the
                            // generic parse-error text.
                            Constants.Toast(OneOnOneActivity.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, OneOnOneActivity.this));
                            e.printStackTrace();
                        }
                        list.get(current_position).loading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleModifyOrCancel.handle(0, false);
                list.get(current_position).loading = false;
                Constants.Toast(OneOnOneActivity.this, VolleyErrorMessages.getErrorMessage(error, OneOnOneActivity.this));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Sends a DELETE to PERFORMANCE_MEETING_URL/<id>. On success the row is removed and the
     * adapter is given a copy of the shortened list; otherwise the row's loading flag is reset.
     */
    public void delete(String id, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int current_position) {
        request = new CustomJsonRequest(com.android.QandleVolley.Request.Method.DELETE, APIConstants.PERFORMANCE_MEETING_URL + "/" + id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        handleModifyOrCancel.handle(0, false);
                        try {
                            if (response.getString("status").equals("success")) {
                                list.remove(current_position);
                                // After removal, the row that was at current_position + 1 and
                                // every later row move up by one index.
                                adapter.updateData(new ArrayList<MeetingIndividual>(list));
                            } else {
                                handleModifyOrCancel.handle(0, false);
                                list.get(current_position).loading = false;
                            }
                            // Runs for success and failure alike, so the server message is shown
                            // either way.
                            Constants.showError(OneOnOneActivity.this, response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handleModifyOrCancel.handle(0, false);
                            list.get(current_position).loading = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleModifyOrCancel.handle(0, false);
                list.get(current_position).loading = false;
                Constants.Toast(OneOnOneActivity.this, VolleyErrorMessages.getErrorMessage(error, OneOnOneActivity.this));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Sends a PUT to MEETING_AGENDA_URL/<agenda_id>. On success a green toast appears and the
     * whole row is replaced by a MeetingIndividual built from the response's "data" object, so the
     * server's copy of the meeting takes the place of the local one.
     */
    public void putAgenda(String agenda_id, JSONObject jsonObject, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int current_position) {
        request = new CustomJsonRequest(com.android.QandleVolley.Request.Method.PUT, APIConstants.MEETING_AGENDA_URL + "/" + agenda_id, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        handleModifyOrCancel.handle(0, false);
                        try {
                            if (response.getString("status").equals("success")) {
                                new CustomToast.Builder(OneOnOneActivity.this).text(getString(R.string.agenda_save_successfully)).textColor(Color.WHITE).backgroundColor(Color.GREEN).show();
                                list.set(current_position,new MeetingIndividual(response.getJSONObject("data")));
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                Constants.showError(OneOnOneActivity.this, response.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after any replacement above, so the flag is cleared on the new row
                        // object rather than the old one.
                        list.get(current_position).loading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleModifyOrCancel.handle(0, false);
                list.get(current_position).loading = false;
                Constants.Toast(OneOnOneActivity.this, VolleyErrorMessages.getErrorMessage(error, OneOnOneActivity.this));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Sends a DELETE to MEETING_AGENDA_URL/<agenda_id>. The response's "data" object replaces the
     * row in the same way as in putAgenda. Unlike the other request callbacks, these pass 1 rather
     * than 0 to handle.
     */
    public void deleteAgenda(String agenda_id, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int current_position) {
        request = new CustomJsonRequest(com.android.QandleVolley.Request.Method.DELETE, APIConstants.MEETING_AGENDA_URL + "/" + agenda_id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        handleModifyOrCancel.handle(1, false);
                        try {
                            if (response.getString("status").equals("success")) {
                                new CustomToast.Builder(OneOnOneActivity.this).text(getString(R.string.agenda_deleted_successfully)).textColor(Color.WHITE).backgroundColor(Color.GREEN).show();
                                list.set(current_position,new MeetingIndividual(response.getJSONObject("data")));
                                adapter.notifyDataSetChanged();
                            } else {
                                Constants.showError(OneOnOneActivity.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        list.get(current_position).loading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleModifyOrCancel.handle(1, false);
                list.get(current_position).loading = false;
                Constants.Toast(OneOnOneActivity.this, VolleyErrorMessages.getErrorMessage(error, OneOnOneActivity.this));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void onRefresh() {
        // Delegates to the base class to clear and reload the rows; the spinner stops in
        // getDataJSONArray or notifyError.
        clearAndReloadData();

    }
    private void setData() {
        // The header is filled from the OneOnOne object serialized under "OneOnOne" in the intent
        // extras.
        Bundle bundle = getIntent().getExtras();
        contact = (OneOnOne) bundle.getSerializable("OneOnOne");
        mTvName.setText(contact != null ? contact.getName() : "");
        // An empty designation hides its view instead of showing a blank line.
        if (!Constants.TextUtils_isEmpty(contact.getDesignation()))
            mTvDesignation.setText(contact.getDesignation());
        else
            mTvDesignation.setVisibility(View.GONE);
        if (!Constants.TextUtils_isEmpty(contact.getProfileUrl())) {
            try {
                // Loads the avatar with a placeholder; any exception while starting the load is
                // swallowed, which leaves the image unchanged.
                Picasso.with(mProfileImage.getContext()).load(contact.getProfileUrl()).placeholder(R.drawable.dashboardprofile)
                        .into(mProfileImage);
            } catch (Exception ignored) {
            }
        }
        // Tapping the avatar opens the profile screen for the contact's id.
        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent interest = new Intent(view.getContext(), ActBaseCustomJsonRequestProfile.class);
                interest.putExtra(Constants.PROFILE_USER_ID, contact.get_id());
                view.getContext().startActivity(interest);
            }
        });

    }

}
