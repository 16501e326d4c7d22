package calnonex.android.recyclerViewComponents;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * The Activity form of AbstractRecyclerFragment: a list screen filled by one GET of
 * baseParameters' URL followed by its data string. It registers no refresh receiver of its own.
 */
public abstract class AbstractRecyclerActivity<T> extends AbstractActBaseCustomJsonRequest implements BaseRecyclerAdapter.LoadNewData {

    BaseParameters baseParameters = new BaseParameters();
    /** The latest load; the answer of one that a newer load replaced is dropped. */
    private Object currentLoad;

    /**
     * Keeps the parameters and downloads at once, so the adapter must already be set on its
     * RecyclerView.
     */
    public void setURLAndAdapter(BaseParameters baseParameters) {
        this.baseParameters = baseParameters;
        downloadList();
    }

    protected abstract JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException;

    protected abstract T getRequiredObject(JSONObject jsonObject) throws JSONException;

    /**
     * Gets the parsed rows of each successful response before the adapter does.
     */
    protected abstract void doWhateverWithList(ArrayList<T> list);

    /**
     * Called when the request fails; the adapter then shows its retry view.
     */
    protected abstract void notifyError();

    private void downloadList() {
        final BaseParameters parameters = baseParameters;
        final Object load = currentLoad = new Object();
        // The data string is appended as it is, e.g. "?client=c1&job=j1".
        String url = parameters.getURL() + parameters.getData();
        Log.i("Myapp", "Calling " + url);
        CustomJsonRequest jr = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (load != currentLoad) {
                            return;
                        }
                        ArrayList<T> data = new ArrayList<>();
                        try {
                            JSONArray array = getDataJSONArray(response);
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    // An entry that fails to parse is skipped and the rest are
                                    // kept.
                                    try {
                                        data.add(getRequiredObject(array.getJSONObject(i)));
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A response without the array shows as an empty list.
                            Log.i("Myapp", "Error" + e.getMessage());
                        }
                        if (parameters.isShowReversed()) {
                            Collections.reverse(data);
                        }
                        // Runs first, so an order the subclass gives the list is what the
                        // adapter shows.
                        doWhateverWithList(data);
                        parameters.getAdapter().setLoaded(data, true, parameters.isSinglePageData());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (load != currentLoad) {
                    return;
                }
                VolleyLog.d("Error", "Error: " + error.getMessage());
                notifyError();
                parameters.getAdapter().setLoaded(null, false, parameters.isSinglePageData());
            }
        }, this);
        // 20 s timeout and no retries.
        jr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jr, "getting_list");
    }

    /**
     * Empties the adapter, shows its loading view and downloads again. Does nothing while no
     * adapter is set.
     */
    public void clearAndReloadData() {
        if (baseParameters.getAdapter() != null) {
            baseParameters.getAdapter().resetAdapter();
            baseParameters.getAdapter().notifyDataSetChanged();
            downloadList();
        }
    }

    @Override
    public void onLoadMore(int page, int dataSize) {
        // Page 0, as sent by the full-screen retry, starts over. The footer retry asks again.
        if (page == 0) {
            clearAndReloadData();
        } else {
            downloadList();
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
