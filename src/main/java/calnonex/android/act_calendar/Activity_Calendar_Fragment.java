/*
 * Loads the holiday cycle from ACT_CALENDAR_HOLIDAY as a single page through
 * AbstractRecyclerFragment and shows it with Adapter_Cal_Holiday. getDataJSONArray reads the
 * response's data object: it passes the last apply date to the adapter, shows or hides the
 * restricted holiday count, and returns current_holiday_cycle as the rows. Row menu taps arrive in
 * onClicked, which either opens the apply form or sends a DELETE. Pull to refresh clears the list
 * and reloads it, and the spinner is stopped both when a response is parsed and in notifyError.
 */
package calnonex.android.act_calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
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
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_restricted_holiday.Request_RestrictedHoliday;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The user's holidays of the current holiday cycle (the time-off holidays tab and the calendar
 * screen of the detail page). A restricted holiday's menu applies for it through
 * Request_RestrictedHoliday or cancels the application.
 */
public class Activity_Calendar_Fragment extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    Context context;
    RecyclerView rvItems;
    /**
     * The same list the adapter displays, so onClicked can read a row's JSON by its position.
     */
    ArrayList<JSONObject> list_item;
    Adapter_Cal_Holiday adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView restricted_count;

    public static Activity_Calendar_Fragment newInstance() {
        return new Activity_Calendar_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.act_calendar_holidays, container, false);
        // In right-to-left layouts the whole view is mirrored around its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        // Created anew on each onCreateView, so a recreated view starts empty until it loads
        // again.
        list_item = new ArrayList<>();
        restricted_count = view.findViewById(R.id.restricted_count);
        rvItems = view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // The fragment serves as both the page loader and the click listener for the rows.
        adapter = new Adapter_Cal_Holiday(rvItems, list_item, this, this, false);
        Resources resources = getResources();
        // Both colours are resolved from resources here and handed to the adapter.
        adapter.setColors(resources.getColor(R.color.button_color), resources.getColor(R.color.graph_red_color));
        rvItems.setAdapter(adapter);

        // Single page data means the whole cycle arrives in one response, kept in server order
        // because it is not reversed.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.ACT_CALENDAR_HOLIDAY)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        return view;
    }

    /**
     * Apply opens the restricted-holiday form for the holiday's _id, with the row as EXTRA_PARAM
     * for its name and date_format; the form broadcasts "calnonex.refresh" when sent, which
     * reloads this list. Cancel sends the application's apply_id.
     */
    @Override
    public void onClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {
        // position_pk carries whichever id the row sends with that menu item; it goes straight
        // into the intent or the cancel URL.
        if (id == R.id.menu_apply_leave) {
            Intent intent = new Intent(getContext(), Request_RestrictedHoliday.class);
            intent.putExtra(Constants.OPEN_HOLIDAY_ID, position_pk);
            // The row is sent as JSON text, so the form has to parse it again.
            intent.putExtra(Constants.EXTRA_PARAM, list_item.get(position).toString());
            startActivity(intent);
        } else if (id == R.id.menu_leave_cancel) {
            cancelHoliday(position_pk, smoc, position);
        }
    }

    @Override
    public void onLongClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {

    }

    /**
     * On success the row is told through its handler, which clears its applied label.
     */
    private void cancelHoliday(String apply_id, final ClickListenerInterface.HandleModifyOrCancel smoc, final int position) {
        // apply_id is appended to the cancel endpoint as its last path part, and the request has
        // no body.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.DELETE,
                APIConstants.ACT_REQUEST_RESTRICT_HOLIDAY_CANCEL + apply_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // Any status other than success shows the server's message. A missing status
                    // or message throws and ends in the parse error branch.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(context, getString(R.string.request_cancelled));
                        smoc.handle(position, true);
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                } catch (Exception e) {
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // A network failure only shows a toast, and the row is left unchanged.
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);
        // A 20 second timeout with zero retries, so the queue sends the cancel DELETE once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Cancel restricted holiday");
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        JSONObject data = response.getJSONObject("data");
        // Holidays dated before the last day to apply count as past.
        if (data.has("last_date_to_apply")) {
            // The date is parsed with DD_MM_YYYY1 into milliseconds and divided by 1000, so the
            // adapter gets epoch seconds; for example, 5000 ms becomes 5.
            adapter.setCal_date(Constants.StringToTimeInMillis(data.optString("last_date_to_apply"), Constants.DD_MM_YYYY1) / 1000L);
        }
        // The count of restricted holidays applied for, out of the cycle's allowance.
        if (data.has("total_restricted_holiday")) {
            // With 2 applied out of 3 this reads "<label> : 2/3". A missing applied count shows as
            // 0 through optInt.
            restricted_count.setText(getString(R.string.holidays_restriction) + " : "
                    + data.optInt("applied_res_holiday_count") + "/" + data.optInt("total_restricted_holiday"));
            restricted_count.setVisibility(View.VISIBLE);
        } else {
            restricted_count.setVisibility(View.GONE);
        }
        // getJSONArray throws JSONException when the key is missing, as the method signature
        // allows.
        return data.getJSONArray("current_holiday_cycle");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each array element is used unchanged as the row object.
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {

    }

    @Override
    protected void notifyError() {
        // Stops the spinner after a failed load so the user can pull again.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Clears the rows and fetches again; getDataJSONArray stops the spinner when the response
        // arrives.
        clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        // Reports the screen under the company name, with the user email as part of the client id.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Calendar Holiday Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Calendar Holiday Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // setCurrentScreen needs an activity, so this second report is skipped while the fragment
        // is detached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Calendar Holiday Page", null);
        }
    }
}
