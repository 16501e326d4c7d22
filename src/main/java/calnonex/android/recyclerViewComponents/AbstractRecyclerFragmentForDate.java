package calnonex.android.recyclerViewComponents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * Pages a list month by month. The URL must end where the month goes ("...&month_year="): page 0
 * asks for the current month as "M_YYYY", each next page for the month before, and every month is
 * shown newest row first.
 */
public abstract class AbstractRecyclerFragmentForDate<T> extends AbstractFragBaseCustomJsonRequest implements BaseRecyclerAdapter.LoadNewData {

    BaseParameters baseParameters = new BaseParameters();
    BroadcastReceiver broadcastReceiver;
    /**
     * Months back from the current one of the next page; it moves only when a page arrives.
     */
    int page_no = 0;
    /**
     * True while a page is on its way, so the scroll listener cannot ask for the same month twice.
     */
    boolean loading = false;
    /**
     * Counts reloads; a page that arrives for an earlier count is dropped.
     */
    int generation = 0;

    /**
     * Keeps the parameters and downloads the current month at once.
     */
    public void setURLAndAdapter(BaseParameters baseParameters) {
        this.baseParameters = baseParameters;
        downloadMonth();
    }

    protected abstract JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException;

    protected abstract T getJSONClass(JSONObject jsonObject) throws JSONException;

    /**
     * The month of a page: page 1 of January 2024 gives "12_2023".
     */
    static String getMonthYear(Calendar today, int monthsBack) {
        Calendar calendar = (Calendar) today.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        return (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR);
    }

    private void downloadMonth() {
        if (loading) {
            return;
        }
        loading = true;
        final BaseParameters parameters = baseParameters;
        final int requestGeneration = generation;
        String url = parameters.getURL() + getMonthYear(Calendar.getInstance(), page_no);
        Log.i("Myapp", "Calling " + url);
        CustomJsonRequest jr = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (requestGeneration != generation) {
                            return;
                        }
                        ArrayList<T> data = new ArrayList<>();
                        try {
                            JSONArray array = getDataJSONArray(response);
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    // An entry that fails to parse is skipped and the rest of
                                    // the month is kept.
                                    try {
                                        data.add(getJSONClass(array.getJSONObject(i)));
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error" + e.getMessage());
                            loading = false;
                            parameters.getAdapter().setLoaded(null, false, parameters.isSinglePageData());
                            return;
                        }
                        // The server lists a month oldest day first.
                        Collections.reverse(data);
                        page_no = page_no + 1;
                        loading = false;
                        // An empty month ends the list.
                        parameters.getAdapter().setLoaded(data, true, parameters.isSinglePageData());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                // page_no stays, so a retry asks for the same month.
                parameters.getAdapter().setLoaded(null, false, parameters.isSinglePageData());
            }
        }, this);
        // 20 s timeout and no retries.
        jr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jr, "getting_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh  please ok " + baseParameters.getURL());
                clearAndReloadData();
            }
        };
        // Registered once for the fragment's life, so a "calnonex.refresh" sent while another
        // screen is on top still reloads the list, and only once.
        try {
            // RECEIVER_EXPORTED and the three-argument overload exist only from API 33.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties the adapter and starts again from the current month. Does nothing while no adapter
     * is set.
     */
    public void clearAndReloadData() {
        if (baseParameters.getAdapter() != null) {
            baseParameters.getAdapter().resetAdapter();
            baseParameters.getAdapter().notifyDataSetChanged();
            page_no = 0;
            loading = false;
            generation = generation + 1;
            downloadMonth();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMore(int page, int dataSize) {
        // Page 0, as sent by the full-screen retry, starts over. Any other page fetches the next
        // month back.
        if (page == 0) {
            clearAndReloadData();
        } else {
            downloadMonth();
        }
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.nothing_show);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_exists);
    }
}
