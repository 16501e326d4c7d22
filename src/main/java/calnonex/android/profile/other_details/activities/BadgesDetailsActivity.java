/*
 * Shows the badges a user has earned as a grid, one cell per badge type with how many times it was
 * earned. initView tallies the JSON array passed in the intent extra into map by badge_type, then
 * download_badge_data fetches the badge definitions. Only a successful response stores them in
 * badgeData and builds the adapter. The adapter reads the tally and the outer badgeData field
 * directly, so badgeData must be set before the adapter is attached. Failures put the loading
 * layout into retry state, and its reload handler calls the download again.
 */
package calnonex.android.profile.other_details.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.Utils;

public class BadgesDetailsActivity extends AbstractActBaseCustomJsonRequest {

    Context context;
    GridView gridView;
    LoadingLayoutHandler layoutHandler;
    /**
     * Replaced by the response's "data" array on each successful download; holds badge_type,
     * badge_url and badge_message entries that getView scans.
     */
    JSONArray badgeData = new JSONArray();

    // badge type -> number of times the badge was earned
    HashMap<Integer,Integer> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges_details);
        initView();
    }

    public void initView(){

        context = this;

        layoutHandler = (LoadingLayoutHandler)findViewById(R.id.lay_loading);
        // Registering the activity lets the loading layout's retry action reach retryLoadData.
        layoutHandler.setReloadHandler(this);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.container);

        try{
            // Malformed JSON is caught below, leaving map with whatever entries were tallied
            // before the bad element.
            JSONArray badgeArray = new JSONArray(getIntent().getStringExtra(Constants.EXTRA_PARAM));
            int count = badgeArray.length();
            for(int i=0; i < count ; i++){
                int i_badge_type = badgeArray.getJSONObject(i).getInt("badge_type");
                // Counts repeats per type, e.g. badge_type values [3, 3, 5] give {3=2, 5=1}.
                map.put(i_badge_type, map.containsKey(i_badge_type) ? (map.get(i_badge_type)+1) : 1);
            }
        } catch(JSONException je){
            je.printStackTrace();
        }

        download_badge_data();
    }

    public void download_badge_data() {

        String url = APIConstants.ACT_SOCIAL_BADGES;
        Log.i("Myapp", "Calling " + url);
        layoutHandler.setStatus(LoadingInterface.STATUS.LOADING,null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A response without a "status" key throws JSONException, which the catch
                    // below reports as a parse error.
                    if(response.getString("status").equals("error")) {
                        layoutHandler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"),0);
                    }else{
                        badgeData = response.getJSONArray("data");
                        // The adapter is driven by the earned tally, not by badgeData, so
                        // definitions for badges never earned produce no cell.
                        badgeAdapter adapter = new badgeAdapter(map, context);
                        gridView.setAdapter(adapter);
                        layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS,"");

                    }
                } catch (Exception ex) {
                    Log.i("Myapp", "Error" + ex.getMessage());
                    layoutHandler.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,context),0);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                layoutHandler.setStatus(LoadingInterface.STATUS.RETRY,null,error,0);
            }
        }, this);

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request above times out after 20 seconds with zero automatic retries; further
        // attempts happen only through retryLoadData.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_badge_list");
    }

    @Override
    public void trackerCode() {
        // The screen name is prefixed with the company name, and the client id joins company name
        // and user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: PopUp Badges Details Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: PopUp Badges Details Activity");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "PopUp Badges Details Activity", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int type) {
        // Only the download is repeated; map keeps the counts built once in initView.
        download_badge_data();
    }

    public class badgeAdapter extends BaseAdapter {

        Context context;
        HashMap<Integer, Integer> map = new HashMap<>();

        public badgeAdapter(HashMap<Integer, Integer> map, Context context){
            this.map=map;
            this.context=context;
        }


        @Override
        public int getCount() {
            // One cell per distinct badge type, so an empty or unparsable extra gives an empty
            // grid.
            return map.size();
        }

        @Override
        public Object getItem(int givenPosition) {
            return null;
        }

        @Override
        public long getItemId(int givenPosition) {
            return givenPosition;
        }

        @Override
        public View getView(int givenPosition, View convertView, ViewGroup parent) {
            // Position is mapped to a type through the HashMap's key order, which is unsorted but
            // stays the same while map is unchanged; the key set is copied to an array on every
            // call.
            int type = (int) map.keySet().toArray()[givenPosition];
            // A fresh view is inflated for every cell; convertView is not reused.
            convertView = View.inflate(context, R.layout.lay_badge_item, null);
            TextView count = (TextView)convertView.findViewById(R.id.count);
            count.setText(String.valueOf(map.get(type)));
            count.getBackground().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
            // Linear scan of all definitions for the cell's type; with no match the image and name
            // keep their layout defaults, and with several matches each one fetches an image and
            // the last sets the name.
            for (int j=0; j < badgeData.length(); j++ ){
                try {
                    JSONObject obj = badgeData.getJSONObject(j);
                    if(obj.optInt("badge_type") == type){
                        String photo_url = obj.optString("badge_url");
                        ImageView imgBadge = (ImageView) convertView.findViewById(R.id.img);
                        // An empty badge_url skips the image fetch but still sets the badge name
                        // below.
                        if(!Constants.TextUtils_isEmpty(photo_url)) {
                            Log.i("ClientApp","URL is "+photo_url);
                            try {
                                // Relative URLs get API_URL prepended, e.g. "/b/gold.svg" becomes
                                // API_URL + "/b/gold.svg"; URLs already containing API_URL are
                                // used as given.
                                if(photo_url.contains(APIConstants.API_URL)){
                                    Utils.fetchSvg(context, photo_url, imgBadge);
                                }else{
                                    Utils.fetchSvg(context, APIConstants.API_URL + photo_url, imgBadge);
                                }
                            } catch (Exception e) {
                                // A failed image fetch is only logged, so the cell still shows its
                                // count and name.
                                e.printStackTrace();
                            }

                        }
                        ((TextView) convertView.findViewById(R.id.name)).setText(obj.optString("badge_message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }
}
