/*
 * Shows a manager's team objectives card. It fetches a summary over the network, then fills two
 * count fields, a five-slice pie and a matching clickable legend. initView binds the views and
 * starts the first download, and retryLoadData repeats that download when the loading frame asks.
 * The response listener hands the "data" object to setAllData and then marks the frame as
 * succeeded. A server "error" status, a parse failure or a network error moves the frame to its
 * retry state instead. Tapping a slice or a legend row shows a line of text in the detail view
 * through updateData.
 */
package calnonex.android.fragments_manager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.CircleViewWithColor;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.graph.PieHelper;
import calnonex.android.graph.PieView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Plugs into the manager card host through the overridden title, icon, id, reload and tracking
 * hooks, and into the loading frame as its retry handler.
 */
public class Fragment_OKR extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData {

    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Objectives & Key Results";
    /**
     * Wraps the card and switches it between loading, success and retry states; its retry action
     * calls back into retryLoadData.
     */
    LoadingFrameLayoutHandler loading_handler;
    TextView mTotalObjectives,mKeyResults,mStatus,detail;
    PieView mCtcPieView;
    ViewGroup mCtcBreakLegends;
    /**
     * Slice colors by slice index; the pie reads indexes 0 to 4 directly, so the list must hold at
     * least five entries.
     */
    ArrayList<Integer> colors;

    /**
     * Stores the position in the argument bundle, so it is kept when the fragment is re-created.
     */
    public static Fragment_OKR newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, position);

        Fragment_OKR fragment = new Fragment_OKR();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_okr, container, false);
        initView(view);
        return view;
    }


    /**
     * Must run before any download, because download_Card_Data and setAllData use the fields bound
     * here; colors are loaded first so they are ready when data arrives. The detail line starts
     * hidden until updateData shows it.
     */
    public void initView(final View view){
        colors = Constants.initialiseOKRColors(getContext());
        TextView tvOwner=(TextView)view.findViewById(R.id.own);
        tvOwner.setText("My Team");
        detail = (TextView)view.findViewById(R.id.detail);
        detail.setVisibility(View.GONE);

        mCtcPieView=(PieView)view.findViewById(R.id.ctc_pie_view);
        mTotalObjectives=(TextView)view.findViewById(R.id.total_objectives);
        mKeyResults=(TextView)view.findViewById(R.id.key_results);
        mStatus=(TextView)view.findViewById(R.id.status);
        mCtcBreakLegends=(ViewGroup)view.findViewById(R.id.ctc_break_legends);
        loading_handler = (LoadingFrameLayoutHandler) view
                .findViewById(R.id.loading_handler);
        // Registers this fragment so the loading frame's retry action calls retryLoadData.
        loading_handler.setReloadHandler(this);
        download_Card_Data();
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.okr_icon;
    }

    /**
     * Detaching and re-attaching rebuilds the view, so onCreateView and initView run again and a
     * fresh download starts; allowing state loss lets the commit run after state was saved, and
     * any failure, such as a null fragment manager, is only printed.
     */
    @Override
    public void clearAndReloadData() {
        try{
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reports the screen view with the company name as the screen-name prefix, as custom dimension
     * 1 and as part of the client id together with the user email; the second analytics screen is
     * set only while an activity is attached.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card OKR Manager");
        mTracker.setScreenName(getCompanyName() + " Screen: Card OKR Manager");
        String companyName = getCompanyName() ;

        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card OKR Manager", null);
    }



    /**
     * Ignores the listener and retry count and simply repeats the download.
     */
    @Override
    public void retryLoadData(final LoadingInterface.LoadingViewSetStatus cardOnFailureListener, int retry_count) {
        download_Card_Data();
    }


    /**
     * Puts the frame into loading first, then queues a GET on the team objectives summary with the
     * manager parameters as the query string.
     */
    public void download_Card_Data() {
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.MY_TEAM_OBJECTIVES_SUMMARY_1 + "?"+getManagerParam(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            String status = response.getString("status");

                            // An "error" status carries a message that is shown with the retry
                            // state; any other status value is treated as success.
                            if (status.equals("error")) {
                                String message = response.getString("message");

                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, message);
                            } else {
                                // A missing "data" object leaves jsonObject null; setAllData then
                                // throws outside its JSONException handlers, and the outer catch
                                // turns that into the parse-error retry state.
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = response.getJSONObject("data");
                                } catch (Exception e){}


                                    setAllData(jsonObject);
                                    // Success is set only after setAllData returns, so the card
                                    // stays in loading until the views are filled.
                                    loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            String message = VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext());
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY, message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to retry with the Volley error passed along in place of a
                // message.
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this
        );

        CalnonexApplication.getInstance().
                addToRequestQueue(jsonObjReq, "Loading Okr Card data");
    }

    /**
     * Each block has its own catch, so a missing key leaves only that view unchanged. Counts are
     * padded to two digits with the US locale: 7 shows as "07" and 123 stays "123".
     */
    public void setAllData(JSONObject jsonObject){
        try {
            mTotalObjectives.setText(String.format(Locale.US,"%02d", jsonObject.getInt("total_objectives")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mKeyResults.setText(String.format(Locale.US,"%02d", jsonObject.getInt("total_key_results")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<PieHelper> pieHelpers = new ArrayList<PieHelper>();
        try {
            final JSONObject status = jsonObject.getJSONObject("status");
            // Only keys "1", "3", "4", "5" and "6" are counted. The float total makes each share
            // fractional: counts 2,1,1,0,0 give total 4 and shares 50, 25, 25, 0, 0. The total is
            // kept at least 1, so all-zero counts give shares of 0.
            final float total = Math.max(1f, status.getInt("1") + status.getInt("3") + status.getInt("4") + status.getInt("5") + status.getInt("6"));
            // Reached only when all five status keys hold ints, since computing total above reads
            // each of them.
            addCTCLegends(status, mCtcBreakLegends, colors);
            // Key "1" maps to slice 0 and keys "3" to "6" map to slices 1 to 4; the legend and the
            // click handler use the same mapping, index 0 to "1" and index i to i+2.
            pieHelpers.add(new PieHelper(status.getInt("1")*100/total, colors.get(0)));
            pieHelpers.add(new PieHelper(status.getInt("3")*100/total, colors.get(1)));
            pieHelpers.add(new PieHelper(status.getInt("4")*100/total, colors.get(2)));
            pieHelpers.add(new PieHelper(status.getInt("5")*100/total, colors.get(3)));
            pieHelpers.add(new PieHelper(status.getInt("6")*100/total, colors.get(4)));
            mCtcPieView.setData(pieHelpers);
            // whichPie -999 clears the detail text; any other index picks its label from
            // objective_status_items and its count by the same key mapping, e.g. index 2 reads key
            // "4". The percent divides in float, so 1 of a total of 4 gives 25.0 before
            // formatting.
            mCtcPieView.setOnPieClickListener(new PieView.OnPieClickListener() {
                @Override
                public void onPieClick(int whichPie) {
                    if(whichPie != -999){
                        try {
                            updateData(getResources().getStringArray(R.array.objective_status_items)[whichPie] + " : "
                                    +status.getInt(whichPie == 0 ? "1" : String.valueOf(whichPie + 2)) + " ("
                                    + Constants.format2DigitString(status.getInt(whichPie == 0 ? "1" : String.valueOf(whichPie + 2))*100.0F/total) + "%)",1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        updateData("", 1);
                    }
                }
            });
            // Passes the same -999 value that the click listener treats as no selection.
            mCtcPieView.selectedPie(-999);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text and replays the slide-up animation on each call, so picking a new slice
     * animates again.
     */
    private void updateData(String whichNode, int isCTC) {
        detail.setVisibility(View.VISIBLE);
        detail.setText(whichNode);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        detail.startAnimation(anim);
    }


    /**
     * Clears old rows first so a reload does not stack duplicates. Each row gets label i, a
     * two-digit count from the slice key mapping and color i modulo the list size.
     */
    private void addCTCLegends(JSONObject status, ViewGroup ctcBreakLegends, ArrayList<Integer> colors) {
        ctcBreakLegends.removeAllViews();
        // One legend per slice, so the legend count matches the five slices.
        for (int i = 0; i < 5; i++) {
            LinearLayout legend = (LinearLayout) View.inflate(getContext(), R.layout.adap_card_performance, null);
            TextView title = (TextView)legend.findViewById(R.id.title);
            title.setText(getResources().getStringArray(R.array.objective_status_items)[i]);
            try {
                ((TextView)legend.findViewById(R.id.count)).setText(String.format(Locale.US,"%02d", status.getInt(i==0 ? "1" : String.valueOf(i+2))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The index is stored as the tag so the shared click listener can select the matching
            // slice.
            legend.setTag(i);
            legend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCtcPieView.selectedPie((int)v.getTag());
                }
            });
            CircleViewWithColor circleViewWithColor = (CircleViewWithColor) legend.findViewById(R.id.view_color);
            circleViewWithColor.setColor(colors.get(i%colors.size()));
            ctcBreakLegends.addView(legend);
        }
    }



    @Override
    public int getConstId() {
        return 18;
    }

}
