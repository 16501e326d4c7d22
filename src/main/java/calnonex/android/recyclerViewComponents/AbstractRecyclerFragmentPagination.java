/*
 * A base fragment that loads a paged JSON list into a BaseRecyclerAdapter, one GET request per
 * page. The adapter's scroll listener and retry rows call onLoadMore, and onLoadMore starts
 * download_list_data. Each response is turned into T objects by the two subclass hooks and passed
 * to the adapter's setLoaded. A "calnonex.refresh" broadcast, or a load request for page 0, resets
 * the adapter and the page counter. setURLAndAdapter must run before any load or broadcast,
 * because those paths use baseParameters without a null check.
 */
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
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public abstract class AbstractRecyclerFragmentPagination<T> extends AbstractFragBaseCustomJsonRequest implements BaseRecyclerAdapter.LoadNewData {

    BaseParameters baseParameters;
    BroadcastReceiver broadcastReceiver;
    /**
     * Counts pages that were parsed successfully. The next request asks for page_no + 1, so the
     * first request is for page 1.
     */
    int page_no=0;

    public void setURLAndAdapter(BaseParameters baseParameters){
        this.baseParameters=baseParameters;
    }

    /**
     * A null return is logged and treated as an empty page.
     */
    protected abstract JSONArray getDataJSONArray(JSONObject jsonObject)throws JSONException;
    /**
     * A JSONException thrown here skips only that one element; the rest of the page is still kept.
     */
    protected  abstract T getJSONClass(JSONObject jsonObject)throws JSONException;

    /**
     * caller is only written to the log.
     */
    public void download_list_data(CharSequence caller) {
        String url=1+"";
        try {
            // The page number is appended directly to the URL prefix with no separator. For
            // example, with prefix P and page_no 2 the request goes to P + "3".
            url=(page_no + 1)+"";
        }catch (Exception e){

        }
        Log.i("Myapp","Calling "+baseParameters.getURL()+url+" "+caller);
        CustomJsonRequest jr = new CustomJsonRequest(Request.Method.GET, baseParameters.getURL() + url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If parsing fails this list stays empty, but setLoaded below is still
                        // called with it and status true.
                        ArrayList<T> data=new ArrayList<>();
                        Log.i("Myapp",response.toString());
                        int length=0;
                        try {
                            JSONArray array = getDataJSONArray(response);
                            if(array==null){
                                Log.i("Myapp","null array");
                            }else {
                                length=array.length();
                                try {

                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            T jclass = getJSONClass(array.getJSONObject(i));
                                            data.add(jclass);
                                        } catch (JSONException e) {
                                        }
                                    }

                                    // Items within each page are handed to the adapter in reverse
                                    // of the JSON array order.
                                    Collections.reverse(data);
                                    // The page counter advances only when the array is non-null
                                    // and the loop finishes. After a null array or a thrown
                                    // exception, the same page is requested again next time.
                                    page_no = page_no + 1;
                                } catch (Exception e) {
                                    Log.i("Myapp", "Error" + e.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error" + e.getMessage());
                        }
                        Log.i("Myapp", "Before Notifying");
                        baseParameters.getAdapter().setLoaded(data,true,baseParameters.isSinglePageData());
                        // length counts raw array entries, not parsed ones, so a page whose
                        // elements all fail to parse shows no toast. isAdded guards getContext and
                        // getString while the fragment is detached.
                        if(length==0&&isAdded()) {
                            Constants.Toast(getContext(), getString(R.string.no_more_results_available));

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // A null list with status false makes the adapter show its retry footer or
                // full-screen error. page_no is left unchanged, so a retry asks for the same page.
                baseParameters.getAdapter().setLoaded(null,false,baseParameters.isSinglePageData());
            }
        },this
        );
        // The timeout is 20000 ms with zero retries, so a single timeout goes straight to the
        // error listener.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jr.setRetryPolicy(retryPolicy);
        CalnonexApplication.getInstance().addToRequestQueue(jr, "getting_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built once per onCreate, then registered in onResume and unregistered in
        // onDestroy.
        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp","Hello Refresh  please ok "+baseParameters.getURL());
                clearAndReloadData();
            }
        };
    }

    public void clearAndReloadData(){
        // With no adapter, page_no is not reset either.
        if(baseParameters.getAdapter()!=null) {
            baseParameters.getAdapter().resetAdapter();
            baseParameters.getAdapter().notifyDataSetChanged();
            page_no = 0;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Unregistering first stops repeated onResume calls from registering the same receiver
        // twice. The exception raised when it is not yet registered is swallowed.
        try { getActivity().unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From Android 13, registering for a non-system broadcast needs an explicit export
            // flag. Here it is exported, so the refresh action is also accepted from outside the
            // app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                getActivity().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"), Context.RECEIVER_EXPORTED);
            }else {
                getActivity().registerReceiver(broadcastReceiver,new IntentFilter("calnonex.refresh"));
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        try {
            // Unregistering happens only here, so the receiver stays active while the fragment is
            // paused or stopped.
            getActivity().unregisterReceiver(broadcastReceiver);
        }catch (Exception e){}
    }

    @Override
    public void onLoadMore(int page, int dataSize) {
        // The page argument only picks between resetting and loading more. Page 0 comes from the
        // adapter's full-screen error retry. The page actually requested comes from page_no.
        if(page==0){
            clearAndReloadData();
        }else {
            download_list_data("On Load More");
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
