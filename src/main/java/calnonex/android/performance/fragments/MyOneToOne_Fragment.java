/*
 * Shows a single-page list of one-to-one meetings loaded from the meeting URL through the base
 * recycler fragment, and lets the user add or remove an agenda item or add an employee note on a
 * row. onCreateView creates the list and calls loadMyProvisions, which hands the adapter and URL
 * to the base class; that class turns each element of the reply's "data" array into a
 * MeetingIndividual through getRequiredObject. Row clicks reach onClicked, which reads the typed
 * title from the clicked button's tag and calls putAgenda, deleteAgenda or putNote. Each request
 * keeps the row object it was started for and, on success, rewrites that row in the shared list
 * before notifying the adapter. Swipe refresh clears and reloads through the base class.
 */
package calnonex.android.performance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.MeetingIndividual;
import calnonex.android.performance.adapters.Adapter_OneToOne;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.OnPostLikeCommentListener;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The fragment is its own click listener, load-more callback and swipe-refresh listener, so every
 * row action and reload ends up in the methods below.
 */
public class MyOneToOne_Fragment extends AbstractRecyclerFragment<MeetingIndividual> implements ClickListenerInterface.SocialPostListener, BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Shared by the adapter and the request callbacks, which both read and replace rows in it;
     * onCreateView makes a new list each time the view is built.
     */
    private ArrayList<MeetingIndividual> list;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Adapter_OneToOne adapter;
    Context context;
    /**
     * Holds only the most recent request; each agenda or note call overwrites it.
     */
    CustomJsonRequest request;

    private String url = APIConstants.MEETING_INDIVIDUAL_URL;

    /**
     * param1 is ignored, and the new fragment gets no arguments.
     */
    public static MyOneToOne_Fragment newInstance(String param1) {
        return new MyOneToOne_Fragment();
    }

    public MyOneToOne_Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here and again in onCreateView; it is cast to Activity when hiding the
        // keyboard, so the host context must be an Activity.
        context = getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_my_one_to_one_, container, false);
        // In right-to-left layouts the whole root view is turned 180 degrees about its Y axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        // Must exist before loadMyProvisions, since the adapter is built over this list.
        list = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // Runs last because getDataJSONArray and notifyError touch swipeRefreshLayout, which must
        // already be assigned.
        loadMyProvisions();
        return view;
    }

    private void loadMyProvisions()
    {

        // The fragment is passed twice, so it serves as both callbacks the adapter takes.
        adapter = new Adapter_OneToOne(rvItems, list,this, this);
        rvItems.setAdapter(adapter);

        // The base class loads url as a single page in normal order into this adapter once
        // setURLAndAdapter receives these parameters.
        BaseParameters baseParameters = new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false);

        setURLAndAdapter(baseParameters);

        // Without this the refresh menu item would never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh) {
            // Refresh does not reload here directly. It broadcasts "calnonex.refresh", and whichever
            // receivers are registered for that action handle it.
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }

        // The superclass is always called, so its result is returned whether or not refresh was
        // chosen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: MyOneToOne Fragment Page");
        mTracker.setScreenName(getCompanyName() + " Screen: MyOneToOne Fragment Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        // The client id joins company name and user email with a dash, so company "C" and email
        // "e" give "C-e".
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The second analytics object is only told the screen while the fragment is attached to an
        // activity.
        if(getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "MyOneToOne Fragment Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner stops before "data" is read, so it stops even when a missing "data" key
        // throws JSONException to the base class.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    protected MeetingIndividual getRequiredObject(JSONObject obj) throws JSONException {
        return new MeetingIndividual(obj);
    }

    @Override
    public void onClicked(int viewType, String id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        // This is null when the row is not laid out on screen; the request is then sent with an
        // empty JSON body.
        RecyclerView.ViewHolder viewHolder = rvItems.findViewHolderForAdapterPosition(position);
        if(viewType == R.id.add_agenda || viewType == R.id.cancel)
        {
            // Marks the row busy before its request starts; the request callbacks clear it again.
            list.get(position).loading = true;
            // Puts the row's handler into its in-progress state; each request's callbacks call it
            // with false when the reply or error arrives.
            handler.handle(viewType, true);

            if(viewType == R.id.add_agenda) {
                Constants.hideKeyboard((Activity) context);
                JSONObject jsonObject = new JSONObject();
                if (viewHolder != null) {
                    Button button = viewHolder.itemView.findViewById(R.id.add_agenda);
                    try {
                        // The title typed in the row is expected to be stored as the button's tag,
                        // and the tag must be non-null here.
                        jsonObject.put("agenda_title", button.getTag().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // id is the meeting id passed by the adapter; position must be a valid index into
                // list, because putAgenda reads list at it.
                putAgenda(id, jsonObject, handler, position);
            }
            else
            {
                handler.handle(viewType, true);
                deleteAgenda(id, handler, position);
            }
        }
        else if(viewType == R.id.add_emp_node)
        {
            // The note path follows the agenda path but puts the add_emp_node button's tag into
            // "note_title".
            handler.handle(viewType, true);
            Constants.hideKeyboard((Activity) context);
            JSONObject jsonObject = new JSONObject();
            if (viewHolder != null) {
                Button button = viewHolder.itemView.findViewById(R.id.add_emp_node);
                try {
                    jsonObject.put("note_title", button.getTag().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            putNote(id, jsonObject, handler, position);
        }
    }

    /**
     * Long clicks are ignored.
     */
    @Override
    public void onLongClicked(int viewType, String id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {

    }

    /**
     * The loaded list needs no extra processing here.
     */
    @Override
    protected void doWhateverWithList(ArrayList<MeetingIndividual> list) {

    }

    @Override
    protected void notifyError() {
        // A failed load only stops the refresh spinner; rows already shown are left as they are.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sends the agenda title for meeting id with method code 2, which is PUT in Volley's
     * numbering. On success the clicked meeting's row, wherever it now is, is replaced by the
     * meeting in the reply.
     */
    public void putAgenda(String id, JSONObject jsonObject, final ClickListenerInterface.HandleModifyOrCancel handler, final int current_position)
    {
        final MeetingIndividual item = list.get(current_position);
        // The meeting id is appended to the agenda URL, so id "42" gives MEETING_AGENDA_URL +
        // "/42".
        request = new CustomJsonRequest(Request.Method.PUT, APIConstants.MEETING_AGENDA_URL + "/" + id, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        // Called before parsing, so the in-progress state ends even if the reply
                        // cannot be parsed.
                        handler.handle(0, false);
                        // The row is looked up again by its object, since the list may have been
                        // reloaded or reordered since the click.
                        int index = list.indexOf(item);
                        try {
                            // Only status "success" replaces the row; any other status shows the
                            // server's message, and a missing "status", "message" or "data" key
                            // goes to the catch.
                            if(response.getString("status").equals("success"))
                            {
                                if (index >= 0) {
                                    list.set(index, new MeetingIndividual(response.getJSONObject("data")));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else
                                Constants.showError(context, response.getString("message"));
                        } catch (JSONException e) {
                            Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();
                        }
                        // After a success, list.get(index) is already the replacement object, so
                        // the flag is cleared on that object and not on the captured item.
                        if (index >= 0)
                            list.get(index).loading = false;
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.handle(0, false);
                // On a network error the captured item is cleared directly, even if it has since
                // left the list.
                item.loading = false;
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Same flow as putAgenda, but a DELETE with no body whose callbacks call the handler with code
     * 1; on success the meeting in the reply's "data" replaces the row.
     */
    public void deleteAgenda(String id, final ClickListenerInterface.HandleModifyOrCancel handler, final int current_position)
    {
        final MeetingIndividual item = list.get(current_position);
        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.MEETING_AGENDA_URL + "/" + id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        handler.handle(1, false);
                        int index = list.indexOf(item);
                        try {
                            if(response.getString("status").equals("success"))
                            {
                                if (index >= 0) {
                                    list.set(index, new MeetingIndividual(response.getJSONObject("data")));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else
                                Constants.showError(context, response.getString("message"));
                        } catch (JSONException e) {
                            Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();
                        }
                        if (index >= 0)
                            list.get(index).loading = false;
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.handle(1, false);
                item.loading = false;
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Same flow as putAgenda against the employee note URL, except that a success does not replace
     * the row: only the row's employee_notes_desc is rebuilt from the reply's "data".
     */
    public void putNote(String id, JSONObject jsonObject, final ClickListenerInterface.HandleModifyOrCancel handler, final int current_position)
    {
        final MeetingIndividual item = list.get(current_position);
        request = new CustomJsonRequest(Request.Method.PUT, APIConstants.PERFORMANCE_EMP_NOTE_URL + "/" + id, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        handler.handle(0, false);
                        int index = list.indexOf(item);
                        try {
                            if(response.getString("status").equals("success"))
                            {
                                if (index >= 0) {
                                    // The rest of the meeting row, including any agenda items, is
                                    // kept as it was.
                                    list.get(index).employee_notes_desc = new MeetingIndividual.NotesDesc(response.getJSONObject("data"));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else
                                Constants.showError(context, response.getString("message"));
                        } catch (JSONException e) {
                            Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();
                        }
                        if (index >= 0)
                            list.get(index).loading = false;
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.handle(0, false);
                item.loading = false;
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Post clicks need no handling on this screen.
     */
    @Override
    public void onPostClick(View view, int id, OnPostLikeCommentListener listener) {

    }
}
