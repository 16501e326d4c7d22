/*
 * Shows an objectives-and-key-results card: totals of objectives and key results, plus a pie chart
 * and a clickable legend that split objectives by status. initView binds the views, loads the
 * colour list and calls download_Card_Data, whose GET response feeds setAllData. setAllData fills
 * the totals, builds five slices from status keys "1", "3", "4", "5" and "6", and has
 * addCTCLegends add one legend row per slice; picking a slice or a legend row shows that status's
 * name, count and share in the detail text. One loading overlay covers the whole card, so
 * retryLoadData reloads all of it.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.CircleViewWithColor;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.SwipeViewPager;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.graph.PieHelper;
import calnonex.android.graph.PieView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Class to display OKR details in card form.
 */

public class FragmentOKR extends AbstractFragment implements LoadingInterface.RetryLoadData {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    String title="Objectives & Key Results";

    //View objects
    LoadingFrameLayoutHandler loading_handler;
    /**
     * detail starts hidden and is shown by updateData once a slice is picked or cleared.
     */
    TextView mTotalObjectives, mKeyResults, mStatus, detail;
    ViewGroup mCtcBreakLegends;
    PieView mCtcPieView;

    /**
     * Slice and legend colours by slice index; setAllData reads indices 0 to 4, so the list needs
     * at least five entries or building the pie throws.
     */
    ArrayList<Integer> colors;


    /**
     * Returns a new instance of this fragment for the given section number.
     */
    @SuppressWarnings("unchecked")
    public static FragmentOKR newInstance(int sectionNumber) {

        FragmentOKR fragment = new FragmentOKR();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.card_okr, container, false);

        initView(rootView);

        return rootView;
    }

    public void initView(View rootView) {

        // Colours are loaded before the request starts, so setAllData can use them when the
        // response arrives.
        colors= Constants.initialiseOKRColors(getContext());

        detail= (TextView) rootView.findViewById(R.id.detail);
        detail.setVisibility(View.GONE);
        mCtcPieView= (PieView) rootView.findViewById(R.id.ctc_pie_view);
        mTotalObjectives= (TextView) rootView.findViewById(R.id.total_objectives);
        mKeyResults= (TextView) rootView.findViewById(R.id.key_results);
        mStatus= (TextView) rootView.findViewById(R.id.status);
        mCtcBreakLegends= (ViewGroup) rootView.findViewById(R.id.ctc_break_legends);
        loading_handler= (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_handler);

        // Retries from the overlay come back to retryLoadData.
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

    @Override
    public void clearAndReloadData() {
        try{
            // Detach and attach rebuild the view, so initView runs again and the card reloads;
            // failures such as a missing fragment manager are printed and the reload is skipped.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card OKR");
        mTracker.setScreenName(getCompanyName() + " Screen: Card OKR");
        String mCompanyname = getCompanyName();
        // &cd1 sets custom dimension 1 to the company name on later hits from this tracker; the
        // client id joins company name and user email.
        mTracker.set("&cd1", mCompanyname);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Firebase screen logging needs an activity, so it is skipped while the fragment is
        // detached.
        if(getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card OKR", null);
    }

    @Override
    public int getConstId() {
        return 12;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mFragment, int ID) {
        // The ID is ignored because this card has one overlay and one request.
        download_Card_Data();
    }

    public void download_Card_Data(){

        // The two-argument setStatus form is used since there is only one overlay to tell apart.
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Called on the same URL the request below caches its response under.
        clearCacheForAPI(APIConstants.OBJECTIVES_SUMMARY_1);

        CustomJsonRequest postreq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.OBJECTIVES_SUMMARY_1, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());

                        JSONObject data=null;
                        try {

                            if(response.getString("status").equals("error")){

                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY,
                                        response.getString("message"));

                            } else {

                                // A missing or non-object data leaves data null; setAllData(null)
                                // then throws a NullPointerException on its first getInt, which
                                // its JSONException handlers do not catch, so the outer catch
                                // shows the parse-error retry message.
                                try{
                                    data=response.getJSONObject("data");
                                }catch (Exception e){
                                    // data stays null
                                }

                                setAllData(data);

                                loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS,
                                        null);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            // The parse-error text comes from VolleyErrorMessages rather than a
                            // string resource.
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY,
                                    VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, FragmentOKR.this);

        // A 20000 ms timeout with zero retries, so a slow server ends in one timeout error.
        postreq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        postreq.setShouldCache(true);

        CalnonexApplication.getInstance().addToRequestQueue(postreq, "Loading TimeOff Card data");
    }

    public void setAllData(JSONObject data){
        try {
            // "%02d" pads to two digits, so 7 shows as 07, and Locale.US keeps ASCII digits. Each
            // field has its own try, so a missing total leaves that text unchanged while the rest
            // still fill in.
            mTotalObjectives.setText(String.format(Locale.US, "%02d", data.getInt("total_objectives")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            mKeyResults.setText(String.format(Locale.US, "%02d", data.getInt("total_key_results")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ArrayList<PieHelper> mPieHelperArrayListLeave=new ArrayList<>();
        try {

            // A missing status object, or any missing status key below, skips the rest of the
            // chart and legend update.
            final JSONObject status= data.getJSONObject("status");


            // Sums keys "1" and "3" to "6"; key "2" is not counted. Using float keeps the shares
            // fractional: counts 2,1,1,0,0 give a total of 4 and shares of 50, 25, 25, 0, 0. If
            // all five counts are 0, the total is taken as 1 so every share is 0.
            final float total= Math.max(1, status.getInt("1")+status.getInt("3")+status.getInt("4")+status.getInt("5")+status.getInt("6"));

            // Legend rows are built before the slices; both use the same order of keys and
            // colours.
            addCTCLegends(status, mCtcBreakLegends, colors);

            // Slice i reads key "1" for i = 0 and key i + 2 otherwise, the same mapping the click
            // listener and legend rows use.
            mPieHelperArrayListLeave.add(new PieHelper(status.getInt("1")*100/total, colors.get(0)));
            mPieHelperArrayListLeave.add(new PieHelper(status.getInt("3")*100/total, colors.get(1)));
            mPieHelperArrayListLeave.add(new PieHelper(status.getInt("4")*100/total, colors.get(2)));
            mPieHelperArrayListLeave.add(new PieHelper(status.getInt("5")*100/total, colors.get(3)));
            mPieHelperArrayListLeave.add(new PieHelper(status.getInt("6")*100/total, colors.get(4)));

            mCtcPieView.setData(mPieHelperArrayListLeave);

            mCtcPieView.setOnPieClickListener(new PieView.OnPieClickListener() {
                @Override
                public void onPieClick(int position) {
                    // -999 means no slice is selected. Otherwise position 2 reads key "4", so with
                    // counts 2,1,1,0,0 the text is the third status name, then ": 1 (" with 1 *
                    // 100 / 4 = 25.0 formatted by format2DigitString.
                    if(position!=-999) {

                        try {
                            updateData(getResources().getStringArray(R.array.objective_status_items)[position] + " : " + status.getInt(String.valueOf(position == 0 ? 1 : position + 2)) + " (" + Constants.format2DigitString(status.getInt(String.valueOf(position == 0 ? 1 : position + 2)) * 100f / total) + "%)", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else
                        updateData("", 1);
                }
            });

            // Starts with no slice selected, using the -999 value the click listener treats as a
            // cleared selection.
            mCtcPieView.selectedPie(-999);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the detail line, replaces its text and replays slide_up on every call, including the
     * empty text for a cleared selection.
     */
    private void updateData(String title, int ID){
        detail.setVisibility(View.VISIBLE);
        detail.setText(title);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        detail.startAnimation(anim);
    }

    private void addCTCLegends(JSONObject status, ViewGroup break_legends, ArrayList<Integer> colors) {
        // Old rows are removed first so repeated loads do not stack legends.
        break_legends.removeAllViews();

        // Adds one legend row per counted key (1,3,4,5,6), using the same index-to-key mapping as
        // the pie. The row tag i is the slice index passed to selectedPie.
        for(int i=0; i<5; i++){
            LinearLayout mParent= (LinearLayout) View.inflate(getContext(), R.layout.adap_card_performance, null);
            TextView mTitle= ((TextView) mParent.findViewById(R.id.title));
            mTitle.setText(getResources().getStringArray(R.array.objective_status_items)[i]);

            try{
                TextView mPoints= ((TextView) mParent.findViewById(R.id.count));
                // A missing key leaves the count at its layout default, but the row is still
                // added.
                mPoints.setText(String.format(Locale.US, "%02d", status.getInt(String.valueOf(i==0?1:i+2))));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The tag holds the slice index, which the click handler passes to selectedPie so
            // tapping a row selects the matching slice.
            mParent.setTag(i);

            mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCtcPieView.selectedPie((int) v.getTag());
                }
            });

            ((CircleViewWithColor) mParent.findViewById(R.id.view_color)).setColor(colors.get(i%colors.size()));
            break_legends.addView(mParent);
        }
    }

    /**
     * Switches the host GestureAct pager to item 1 after 200 ms, then 700 ms later sets the status
     * spinner on pager child 1 to status == 0 ? 1 : status + 2, the slice-to-key mapping (slice 2
     * picks entry 4), and sets me_as to entry 1. The outer try covers only the cast and page
     * switch; the inner runnable runs later, outside it.
     */
    private void navigateToDetails(final int status) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                            final SwipeViewPager pager = ((GestureAct) getContext()).vpPager;
                            pager.setCurrentItem(1);
        
                  new Handler().postDelayed(new Runnable() {
                         @Override
                          public void run() {
                                View page = pager.getChildAt(1);
                                Spinner mStatus = (Spinner) page.findViewById(R.id.status);
                                 if(mStatus != null) {
                                       mStatus.setSelection(status == 0 ? (status + 1) : (status + 2));
                                       }
        
                                   Spinner mmeas = (Spinner) page.findViewById(R.id.me_as);
                                      if(mmeas != null) {
                                            mmeas.setSelection(1);
                                                          }
                                                        }
                                   }, 700);
        
                            }catch(Exception e){
                         e.printStackTrace();
                          }
            }
        }, 200);
    }
}
