/*
 * Shows a manager's team overview card: a scrollable strip of team member photos, a
 * pending-request count, and per-period attendance tiles picked with a segmented control.
 * onCreateView binds the views and calls download_data, which either sends one GET request or,
 * when the manager parameter holds direct_reportee=false, hands loading ids 22 and 23 to the
 * loading handler; retryLoadData maps each id to its request. Each response goes through
 * onCardDataLoaded, which fills the shared fields periods_data, member_count and
 * pending_req_count. setupPeriodViewForPosition and onClick later read those fields. An
 * "actions.refresh" broadcast, registered in onResume, rebuilds the whole view by detaching and
 * reattaching the fragment.
 */
package calnonex.android.fragments_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.alerts.Activity_Alerts;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.peoples_frame_scroller.Class_Peer_Images;
import calnonex.android.customComponents.peoples_frame_scroller.MyFrameLayout;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.graph.MyUtils;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Fragment_Overview extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Container for the period tiles; it is cleared and refilled on every segment change.
     */
    LinearLayout layPeriodView;
    SegmentedButtonGroup period;
    /**
     * Grid of flags parsed from the bundled people map asset in onCreateView, one inner list per
     * row, true where the stored number is above zero; for example a row [0, 2, 1] becomes [false,
     * true, true].
     */
    ArrayList<ArrayList<Boolean>> values;

    HorizontalScrollView horiz_scroll;
    String title = "Overview";
    Context mContext;
    /**
     * scrollBy is 100 dp converted to pixels in onCreateView and used by both arrow buttons;
     * pending_req_count is set from each response that carries pending data and decides what
     * onClick does.
     */
    int scrollBy = 0, pending_req_count;
    LoadingFrameLayoutHandler loading_handler;

    TextView pending_req;
    View pending_req_view;
    BroadcastReceiver broadcastReceiver;

    private String member_count = "0";
    private boolean isMan_atten_view = false;
    private LayoutInflater inflater;

    /**
     * One JSON array of tile entries per period, in the same order as the segmented buttons, so a
     * button position is an index into this list; null until the first team response arrives.
     */
    ArrayList<JSONArray> periods_data;

    /**
     * Tile colours: index 0 is always the total team size tile, and a period entry at index i uses
     * index i + 1, capped at the last colour.
     */
    int[] colors = new int[]{R.color.graph_orange_color, R.color.graph_green_color, R.color.button_color};

    MyFrameLayout peoplePeersPics;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Fragment_Overview newInstance(int sectionNumber) {
        Fragment_Overview fragment = new Fragment_Overview();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Overview() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // title is replaced with the localised string here, so getTitle returns the hard-coded
        // default only before the view is first created.
        title = getString(R.string.overview);

        // The receiver is built once per fragment instance and survives the view being recreated
        // by clearAndReloadData, so onResume and onDestroy register and unregister the same
        // object.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData();
            }
        };

        // Kept because onCardDataLoaded and addSimpleView inflate rows later, after this method
        // has returned.
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.card_man_overview, container, false);

        loading_handler = (LoadingFrameLayoutHandler) root.findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);

        pending_req_view = root.findViewById(R.id.pending_req_view);
        pending_req_view.setOnClickListener(this);

        mContext = root.getContext();
        scrollBy = MyUtils.dip2px(mContext, 100.0F);

        pending_req = (TextView) root.findViewById(R.id.pending_req);
        layPeriodView = (LinearLayout) root.findViewById(R.id.layPeriodView);
        horiz_scroll = (HorizontalScrollView) root.findViewById(R.id.horiz_scroll);
        peoplePeersPics = (MyFrameLayout) root.findViewById(R.id.people_peers_pics);
        peoplePeersPics.setScrollLayout(horiz_scroll, root.findViewById(R.id.forward_scroll), root.findViewById(R.id.backward_scroll));
        period = (SegmentedButtonGroup) root.findViewById(R.id.period);
        // Switching segments only redraws tiles from the periods_data already held; it sends no
        // request.
        period.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                setupPeriodViewForPosition(position);
            }
        });

        values = new ArrayList<>();
        root.findViewById(R.id.forward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(scrollBy, 0);
            }
        });
        root.findViewById(R.id.backward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(-1 * scrollBy, 0);
            }
        });

        // A JSON parse failure is only logged, leaving values partly filled or empty, and the view
        // still loads.
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray jsonArray = obj.getJSONArray("map");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                ArrayList<Boolean> al = new ArrayList<>();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    int k = jsonArray1.getInt(j);
                    al.add(k > 0);
                }
                values.add(al);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any failure reading the permission counts as no attendance-view permission, which limits
        // the period tiles to the team-size tile.
        try {
            isMan_atten_view = getManagerPerm().isMan_atten_view();
        } catch (Exception e) {
            isMan_atten_view = false;
        }
        // Runs on every view creation, so a detach and attach from clearAndReloadData fetches
        // everything again.
        download_data();
        return root;
    }

    void download_data() {
        // When the parameter already restricts to non-direct reportees, the card needs two
        // requests: id 22 for the direct-reportee pending count and id 23 for team and period
        // data, which retryLoadData turns into calls; otherwise the single id 21 request supplies
        // both.
        if (getManagerParam().contains("direct_reportee=false")) {
            int loading_ids[] = {22, 23};
            loading_handler.startLoading(loading_ids);
        } else {
            loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null, 21);
            download_data(true, true, 21);
        }
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and reattaching the same fragment destroys and recreates its view,
            // rerunning onCreateView; commitAllowingStateLoss lets this run even after state was
            // saved, and any exception is only printed.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_overview;
    }

    /**
     * The manager parameter is sent unchanged unless manager_view is false and
     * direct_reportee_check is true, in which case direct_reportee=false is rewritten to true.
     * Traced for the three ids: 21 (true, true) and 23 (false, false) send it as is, 22 (false,
     * true) sends the rewritten one. The code is carried into both listeners so status updates
     * reach the matching loading view.
     */
    public void download_data(final boolean manager_view,
                              final boolean direct_reportee_check,
                              int code) {
        Log.i("Myapp", "Testing Manager Params" + APIConstants.FRAG_MAN_OVERVIEW + "?" +
                ((manager_view || !direct_reportee_check) ?
                        getManagerParam()
                        : getManagerParam().replace("direct_reportee=false", "direct_reportee=true")));

        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null, code);
        final int request_code = code;
        CustomJsonRequest getReq;
        getReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.FRAG_MAN_OVERVIEW + "?" +
                        ((manager_view || !direct_reportee_check) ?
                                getManagerParam()
                                : getManagerParam().replace("direct_reportee=false", "direct_reportee=true")),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A body whose status is "error" shows its message on the retry view
                            // instead of reading data.
                            if (response.getString("status").equals("error")) {
                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), request_code);
                            } else {
                                JSONObject data = response.getJSONObject("data");
                                onCardDataLoaded(data, manager_view, direct_reportee_check);

                                // SUCCESS is set only after onCardDataLoaded returns, so a missing
                                // team_strength or period_data key throws into the catch below and
                                // shows a parse error with retry instead.
                                loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null, request_code);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error" + e.getMessage());
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, mContext), request_code);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error, request_code);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this);
        // 20-second timeout with zero retries: a slow request fails once and is left to the user's
        // retry.
        getReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().

                addToRequestQueue(getReq, "Load_man_att_data");
    }

    /**
     * Which parts are filled depends on the flags: the pending count when manager_view or
     * direct_reportee_check holds (ids 21 and 22), team photos and period tiles when manager_view
     * holds or direct_reportee_check does not (ids 21 and 23). In the two-request case each
     * response therefore fills a separate part of the card.
     */
    private void onCardDataLoaded(JSONObject data,
                                  final boolean manager_view,
                                  final boolean direct_reportee_check)
            throws JSONException {
        if (manager_view || direct_reportee_check) {
            try {
                pending_req_count = data.getInt("pending_request");
                pending_req.setText(Constants.format2DigitString(pending_req_count) + " " + getString(R.string.pending));
            } catch (JSONException e) {
                // A missing pending_request shows the not-available text and resets the count to
                // zero, so onClick shows a toast rather than opening alerts.
                pending_req.setText(getString(R.string.na));
                pending_req_count = 0;
            }
        }

        if (manager_view || !direct_reportee_check) {
            //team strength
            JSONArray team_strength = data.getJSONArray("team_strength");
            // The team size on the first tile is the number of team_strength entries, not a
            // separate server field.
            member_count = team_strength.length() + "";
            //period
            JSONArray period_data = data.getJSONArray("period_data");
            ArrayList<String> al = initialiseValues(period_data);
            // Exactly three segment buttons are labelled; with fewer than three periods al.get
            // throws for the missing ones, and the per-button catch keeps the labels already set.
            for (int i = 0; i < 3; i++) {
                try {
                    ((SegmentedButton) period.getChildAt(i)).setText(al.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            initializeImageView(getPeersData(team_strength));
            setupPeriodViewForPosition(0);
        }
    }

    /**
     * Entries without profile_pic or _id get an empty string for that field; an element whose read
     * throws JSONException is skipped, so the result can be shorter than the array.
     */
    private ArrayList<Class_Peer_Images> getPeersData(JSONArray array) {
        ArrayList<Class_Peer_Images> to_ret = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = (JSONObject) array.get(i);
                String pic_url, uid;
                try {
                    pic_url = obj.getString("profile_pic");
                } catch (JSONException e) {
                    pic_url = "";
                }
                try {
                    uid = obj.getString("_id");
                } catch (JSONException e) {
                    uid = "";
                }
                to_ret.add(new Class_Peer_Images(pic_url, uid));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return to_ret;
    }

    /**
     * Old photos are removed first, so repeated responses replace rather than append;
     * checkIfSizeGTS is deferred by 200 ms through a Handler on the current thread, so it runs
     * after this loop has finished and the added views have been handed to the layout.
     */
    public void initializeImageView(ArrayList<Class_Peer_Images> arrayList) {
        peoplePeersPics.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            View view = inflater.inflate(R.layout.peoples_peers_pics, peoplePeersPics, false);
            view.setTag(arrayList.get(i).getUserId());
            TintImageView profilePic = (TintImageView) view;
            profilePic.isMyTeamProfile(true);

            peoplePeersPics.addNewView(view, arrayList.get(i).getUrl());
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                peoplePeersPics.checkIfSizeGTS();
            }
        }, 200);
    }

    /**
     * Fills periods_data as a side effect and returns the matching period names; an entry missing
     * either period or data is dropped from both lists together, keeping them aligned by index.
     */
    ArrayList<String> initialiseValues(JSONArray period_data) {
        ArrayList<String> period_name = new ArrayList<>();
        periods_data = new ArrayList<>();
        for (int i = 0; i < period_data.length(); i++) {
            try {
                JSONObject tmp_obj = period_data.getJSONObject(i);
                String ptitle = tmp_obj.getString("period");
                JSONArray ptitles = tmp_obj.getJSONArray("data");
                period_name.add(ptitle);
                periods_data.add(ptitles);
            } catch (Exception ignored) {
            }
        }
        return period_name;
    }

    @Override
    public void trackerCode() {
        // Screen name and custom dimension 1 both carry the company name; the client id joins it
        // with the user email by a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: Card Manager Overview");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Manager Overview");
        String company_name = getCompanyName();

        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Card Manager Overview", null);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int loading_id) {
        if (loading_id == 22) {
            download_data(false, true, 22);
        }
        if (loading_id == 23) {
            download_data(false, false, 23);
        }
        if (loading_id == 21) {
            download_data(true, true, 21);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a positive count opens the alerts screen with SHOW_ALERTS set; zero, including
        // after a missing pending value, shows a toast.
        if (pending_req_count > 0) {
            Intent intent = new Intent(v.getContext(), Activity_Alerts.class);
            intent.putExtra(Constants.SHOW_ALERTS, true);
            startActivity(intent);
        } else
            Constants.Toast(v.getContext(), getString(R.string.no_pending_rf));
    }

    public void setupPeriodViewForPosition(int position) {
        // Only clears when periods_data is null or has no entry at position, for example before
        // the first response or when fewer periods arrived than there are buttons.
        layPeriodView.removeAllViews();
        if (periods_data != null && periods_data.size() > position) {
            JSONArray array = periods_data.get(position);
            // The team-size tile always comes first; further tiles appear only with the
            // attendance-view permission.
            addSimpleView(getString(R.string.total_team_size), member_count + "", colors[0]);
            if (isMan_atten_view) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        String title = obj.getString("title");
                        // Titles containing "overtime" in any letter case are skipped, but i still
                        // counts them, so a tile's colour follows its entry's array position, not
                        // its place among the shown tiles.
                        if (!title.toLowerCase().contains("overtime")) {
                            String value = obj.getString("value");
                            addSimpleView(title, value, colors[Math.min(i + 1, colors.length - 1)]);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    private void addSimpleView(String title, String value, int color) {
        // Inflated with no parent, so layout params are set explicitly below; weight 1 with
        // wrap_content width shares the row's spare width evenly among tiles.
        LinearLayout v = (LinearLayout)
                inflater.inflate(R.layout.adap_man_over_periods, null);
        ((TextView) v.findViewById(R.id.title)).setText(title);
        TextView value_view = ((TextView) v.findViewById(R.id.value));
        value_view.setTextColor(
                mContext.getResources().getColor(color));
        // The value text slides up from 100 px below into place over 700 ms when the tile is first
        // drawn.
        TranslateAnimation anim = new TranslateAnimation
                (0, 0, 100, 0);
        anim.setDuration(700);
        value_view.setAnimation(anim);
        value_view.setText(value);
        v.setLayoutParams(new LinearLayout.
                LayoutParams(LinearLayout.
                LayoutParams.WRAP_CONTENT, LinearLayout.
                LayoutParams.WRAP_CONTENT, 1f));
        layPeriodView.addView(v);
    }


    /**
     * Reads the whole bundled map asset into a UTF-8 string, sizing the buffer from the stream's
     * available count; returns null on IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("calnonex_peoples_map.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first prevents a second registration when onResume runs again; the
        // exception thrown when nothing is registered yet is ignored.
        try { mContext.unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From Android 13 a receiver registered at runtime must declare whether it is
            // exported; it is registered as exported there, while older releases use the plain
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"), Context.RECEIVER_EXPORTED);
            } else
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception here, such as when the receiver was never registered, is ignored.
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getConstId() {
        return 6;
    }
}
