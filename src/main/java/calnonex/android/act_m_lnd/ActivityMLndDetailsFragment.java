/*
 * Shows, for one training picked from a spinner, a list of employees in one of three views: marks,
 * attendance or certificates. A first GET fills the training spinner from the listing endpoint and
 * builds the adapter. After that, each spinner selection builds a view-specific URL and hands it
 * to AbstractRecyclerFragment, which fetches it and calls back into getDataJSONArray,
 * getRequiredObject and doWhateverWithList. The type field, set at selection time, decides how the
 * response is parsed, and an attendance response also leaves its date columns in dates for the
 * bottom sheet opened from a row. sheetShowing, updated by the sheet through notifyShowing, keeps
 * a second sheet from opening.
 */
package calnonex.android.act_m_lnd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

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

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_attendance.live_components.InterfaceSheetShowing;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.DocumentsViewer;

public class ActivityMLndDetailsFragment extends AbstractRecyclerFragment<JSONObject>
        implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, InterfaceSheetShowing {
    Context context;

    /**
     * Handed to the adapter when it is built; onClicked reads rows from it by position.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;

    SwipeRefreshLayout swipeRefreshLayout;
    AdapterMlndAttendanceDetails adapter;
    Spinner training, view_type;
    ArrayAdapter trainingAdapter;
    LoadingLayoutHandler lay_loading;
    String url = APIConstants.MAN_LND_TRAINING_MARKS;
    String url_attendance = APIConstants.MAN_LND_TRAINING_ATTENDANCE;
    String url_certificate = APIConstants.MAN_LND_TRAINING_CERTIFICATE;
    /**
     * Set through notifyShowing by the bottom sheet; while it is true, showBottomSheet opens
     * nothing.
     */
    boolean sheetShowing = false;
    /**
     * These three lists are filled in parallel by setAdapter, so one index gives a training's
     * spinner label, its id for URLs and its total marks; the training spinner's selected position
     * is that index.
     */
    ArrayList<String> training_names = new ArrayList<>();
    ArrayList<String> training_ids = new ArrayList<>();
    ArrayList<String> training_marks = new ArrayList<>();
    /**
     * True until the first selection made with trainings loaded; that one registers the URL and
     * adapter with the base class, and later ones only reload with a new URL.
     */
    boolean first_time = true;
    /**
     * Date columns from the last attendance-view response, kept for the bottom sheet.
     */
    JSONArray dates = new JSONArray();
    /**
     * View chosen in view_type: 0 marks, 1 attendance, anything else certificates.
     * getDataJSONArray reads it to pick the response shape, so it has to be set before a reload
     * starts.
     */
    int type = 0;
    String total_marks = "";

    public static ActivityMLndDetailsFragment newInstance() {
        return new ActivityMLndDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View v = inflater.inflate(R.layout.act_m_lnd_details_view, container, false);


        list_item = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);
        lay_loading = v.findViewById(R.id.lay_loading);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);

        training = (Spinner) v.findViewById(R.id.training);
        view_type = (Spinner) v.findViewById(R.id.view_type);
        trainingAdapter = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, training_names);
        training.setAdapter(trainingAdapter);
        training.setOnItemSelectedListener(this);

        ArrayAdapter viewAdapter = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.lnd_m_view_type));
        view_type.setAdapter(viewAdapter);
        view_type.setOnItemSelectedListener(this);

        // Only the training list is fetched here; the employee list waits for a spinner selection
        // once trainings are in.
        getData();
        setHasOptionsMenu(true);
        return v;
    }


    /**
     * Fetches the trainings for the spinner. A status other than success shows the server message
     * but still ends loading as success, with the spinner unchanged. A malformed body ends in a
     * retry state with the parse message, and a network error ends in a retry state carrying the
     * error.
     */
    public void getData() {
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.MAN_LND_TRAINING_LISTING, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                setAdapter(response.getJSONArray("data"));
                            } else {
                                Constants.showError(getContext(), response.getString("message"));
                            }
                            lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");
    }

    /**
     * Rebuilds the three training lists from each entry's training_details. getJSONObject throws
     * before any add, so a bad entry is skipped in all three lists and they keep the same length.
     * It then creates the adapter, which is why onItemSelected can use adapter once training_ids
     * is non-empty.
     */
    private void setAdapter(JSONArray data) {
        training_names.clear();
        training_ids.clear();
        training_marks.clear();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject object = data.getJSONObject(i).getJSONObject("training_details");
                training_names.add(object.optString("training_name"));
                training_ids.add(object.optString("_id"));
                training_marks.add(object.optString("total_marks"));
                // Overwritten on each pass, so this field holds the last training's total_marks;
                // per-training values are kept in training_marks.
                total_marks = object.optString("total_marks");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The spinner's adapter wraps training_names itself, so notifying it is enough to show the
        // new names.
        trainingAdapter.notifyDataSetChanged();
        loadTrainingList();

    }

    /**
     * For trainings_attended it passes the stored date columns (the field this.dates, from the
     * attendance response), plus that employee's own attendance array and full name, to the bottom
     * sheet; the local dates shadows the field. For certificate the row's url argument opens in
     * DocumentsViewer as a pdf. A row lacking employee_detail or attendance only logs the
     * exception.
     */
    @Override
    public void onClicked(final int id, String url, ClickListenerInterface.HandleModifyOrCancel modify, final int position) {
        if (id == R.id.trainings_attended) {
            try {
                JSONObject object = list_item.get(position);
                JSONArray dates = object.getJSONObject("employee_detail").getJSONArray("attendance");

                showBottomSheet(this.dates, dates, object.getJSONObject("employee_detail").optString("full_name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.certificate) {
            Intent intent = new Intent(context, DocumentsViewer.class);
            intent.putExtra(Constants.EXTRA_PARAM, url);
            intent.putExtra(Constants.EXTRA_PARAM_1, "pdf");
            startActivity(intent);
        }
    }

    /**
     * Sends a screen view with the company name as custom dimension 1 and a client id of company
     * name and user email joined by a dash. It then records the current screen, but only while
     * attached to an activity.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Asset Page");
        // :: START TRACKING
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Asset Page");
        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // :: TRACK SCREEN CALL
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Asset Page", null);
        }
    }

    /**
     * Picks the item array by the current type. The marks and certificate views expect data to be
     * the array itself. The attendance view expects data as an object whose employees are the
     * items and whose dates go into the field for later bottom sheets. An empty array, or no
     * dates, is thrown as a JSONException instead of returned, so an empty result takes the same
     * path as a malformed one. The refresh indicator is stopped first in every case.
     */
    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        if (type == 0) {
            if (response.getJSONArray("data").length() <= 0) {
                throw new JSONException("");
            }
            return response.getJSONArray("data");
        } else if (type == 1) {
            dates = response.getJSONObject("data").getJSONArray("dates");
            if (dates.length() <= 0) {
                throw new JSONException("");
            }
            return response.getJSONObject("data").getJSONArray("employees");
        } else {
            if (response.getJSONArray("data").length() <= 0) {
                throw new JSONException("");
            }
            return response.getJSONArray("data");
        }
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Items stay as raw JSON objects; the adapter reads their fields itself.
     */
    @Override
    protected JSONObject getRequiredObject(JSONObject response) throws JSONException {
        return response;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list_item) {
        // The adapter is null only before the training list has arrived.
        if (adapter != null) {
            adapter.setMainData(list_item);
        }
    }

    /**
     * Builds a fresh adapter over list_item with this fragment for both callbacks, and gives it
     * the green, red and orange graph colours.
     */
    private void loadTrainingList() {
        adapter = new AdapterMlndAttendanceDetails(rvItems, list_item, this, this);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color),
                res.getColor(R.color.graph_red_color),
                res.getColor(R.color.graph_orange_color));
        rvItems.setAdapter(adapter);
    }


    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_data_loading_err);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_available);
    }

    @Override
    public void onLongClicked(int id, String url, ClickListenerInterface.HandleModifyOrCancel modify, int position) {

    }

    /**
     * Both spinners share this listener and read both selections, so changing either one rebuilds
     * the same URL. Nothing happens until trainings are loaded and the training spinner has
     * selected one, which it reports itself.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (training_ids.size() > 0 && training.getSelectedItemPosition() >= 0) {
            String urls = "";
            if (view_type.getSelectedItemPosition() == 0) {
                // Example: with the marks view and training position 2, this gives url +
                // training_ids[2] + "?" + the activity's manager params. Only this view passes the
                // training's total marks to the adapter.
                urls = url + training_ids.get(training.getSelectedItemPosition()) + "?" + ((GestureAct) getActivity()).getManagerParams();
                adapter.setTraining_type(0);
                adapter.setTotal_marks(training_marks.get(training.getSelectedItemPosition()));
                type = 0;

            } else if (view_type.getSelectedItemPosition() == 1) {
                urls = url_attendance + training_ids.get(training.getSelectedItemPosition()) + "?" + ((GestureAct) getActivity()).getManagerParams();
                adapter.setTraining_type(1);
                type = 1;

            } else {
                urls = url_certificate + training_ids.get(training.getSelectedItemPosition()) + "?" + ((GestureAct) getActivity()).getManagerParams();
                adapter.setTraining_type(2);
                type = 2;
            }
            // type and the adapter's training type are already set at this point, so the coming
            // response is parsed and shown for the new view.
            if (!first_time)
                clearAndReloadDataWithURL(urls);
            else {
                // First registration: the list is loaded as a single page in server order.
                setURLAndAdapter(new BaseParameters()
                        .withURL(urls)
                        .withBaseRecyclerAdapter(adapter)
                        .withSinglePageData(true)
                        .withShowReversed(false)
                        .withIWillHandleMySelf()
                );
                first_time = false;
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a result with request code 1 and result code 1 comes back.
        if (requestCode == 1 && resultCode == 1) {
            clearAndReloadData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item is reported as handled and does nothing here.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens at most one sheet. It passes itself to show as the InterfaceSheetShowing callback, so
     * the sheet's notifyShowing calls keep sheetShowing current.
     */
    private void showBottomSheet(JSONArray dates, JSONArray attendance, String full_name) {
        if (!sheetShowing) {
            LndBottomFragment bottomFragment = new LndBottomFragment();
            bottomFragment.newInstance(dates, attendance, full_name).show(getChildFragmentManager(), this);
        }
    }


    @Override
    public void notifyShowing(boolean showing) {
        sheetShowing = showing;
    }
}
