/*
 * Shows a card with two counts and a horizontally scrolling row of peer pictures, all taken from
 * one JSON endpoint. onCreateView binds the views, wires the scroll arrows and the
 * organisation-strength tap, then calls download_data, which sets the loading handler to LOADING
 * and queues the request. A successful response hands its "data" object to onCardDataLoaded, which
 * fills the counts, rebuilds the picture row through initializeImageView, switches the handler to
 * SUCCESS and fades the content in. Error statuses, parse failures and network errors set RETRY,
 * and the handler's retry calls back into retryLoadData, which repeats download_data.
 */
package calnonex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.calnonex.lib.util.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.Class_Peer_Images;
import calnonex.android.customComponents.peoples_frame_scroller.MyFrameLayout;
import calnonex.android.fragments.Peoples_Components.Class_Peoples_Data_Card;
import calnonex.android.graph.MyUtils;
import calnonex.android.org_directory.Org_Directory;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class FragmentPeople extends AbstractFragment implements LoadingInterface.RetryLoadData {
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "People";
    /**
     * Wraps the card content: its first child is the view that animate fades in, and it calls this
     * fragment back through RetryLoadData.
     */
    LoadingLayoutHandler peoples_loading_handler;


    ArrayList<ArrayList<Boolean>> values;
    MyFrameLayout layout_2;
    TextView team_strength, org_strength;
    HorizontalScrollView horiz_scroll;
    LayoutInflater inflater;
    /**
     * Pixels moved per arrow tap, computed in onCreateView by passing 100 to MyUtils.dip2px; each
     * forward or backward tap scrolls by this amount in the matching direction.
     */
    int scrollBy = 0;


    /**
     * The section number goes into the arguments bundle rather than a field because the framework
     * recreates fragments with the empty constructor and restores only the arguments.
     */
    public static FragmentPeople newInstance(int sectionNumber) {
        FragmentPeople fragment = new FragmentPeople();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentPeople() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        title = getString(R.string.people);
        View rootView = inflater.inflate(R.layout.card_people, container, false);


        horiz_scroll = (HorizontalScrollView) rootView.findViewById(R.id.horiz_scroll);
        peoples_loading_handler = (LoadingLayoutHandler) rootView.findViewById(R.id.peoples_loading_handler);

        scrollBy = MyUtils.dip2px(rootView.getContext(), 100);

        layout_2 = (MyFrameLayout) rootView.findViewById(R.id.people_peers_pics);
        // The picture layout receives the scroll view and both arrow views; the arrows' own scroll
        // clicks are attached further down.
        layout_2.setScrollLayout(horiz_scroll, rootView.findViewById(R.id.forward_scroll), rootView.findViewById(R.id.backward_scroll));

        org_strength = (TextView) rootView.findViewById(R.id.org_strength);
        team_strength = (TextView) rootView.findViewById(R.id.team_strength);
        // Kept so initializeImageView can inflate picture views when the response arrives, long
        // after this method has returned.
        this.inflater = inflater;
        // For one company name, matched after lower-casing, the bls view is shown and the
        // organisation count is hidden; every other name gets the reverse.
        if (getCompanyName().toLowerCase().equals("weatbls")) {
            rootView.findViewById(R.id.bls).setVisibility(View.VISIBLE);
            org_strength.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.bls).setVisibility(View.GONE);
            org_strength.setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.forward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(scrollBy, 0);
            }
        });
        rootView.findViewById(R.id.backward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(-scrollBy, 0);
            }
        });

        values = new ArrayList<>();

        // The request is queued before the reload handler is set, which is harmless because its
        // callbacks arrive asynchronously, after this method has returned.
        download_data();
        peoples_loading_handler.setReloadHandler(this);


        rootView.findViewById(R.id.lay_org_strength).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Org_Directory.class);
                intent.putExtra(Constants.ORG_DIR, true);
                intent.putExtra(Constants.ORG_DIR_TITLE, getString(R.string.organisation_strength));
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void clearAndReloadData() {
        // Detaching and reattaching rebuilds the view, so onCreateView runs again and issues a
        // fresh download. commitAllowingStateLoss lets this go through even after state is saved,
        // and any exception, such as a null fragment manager, is only printed.
        try {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_peoples_light;
    }


    /**
     * Clears the row and adds one inflated view per entry, tagged with the user id and given its
     * image URL; an empty list leaves the row blank. checkIfSizeGTS is posted to run 200 ms later
     * instead of inline, after the new children have had time to be laid out.
     */
    public void initializeImageView(ArrayList<Class_Peer_Images> list) {

        layout_2.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            View view = inflater.inflate(R.layout.peoples_peers_pics, layout_2, false);
            view.setTag(list.get(i).getUserId());
            layout_2.addNewView(view, list.get(i).getUrl());
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_2.checkIfSizeGTS();
            }
        }, 200);


    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus reloadType, int position) {
        download_data();
    }

    public void download_data() {
        peoples_loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Runs before every download, while setShouldCache(true) below still stores the new
        // response.
        clearCacheForAPI(APIConstants.PEOPLES_ORG_CARD);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.PEOPLES_ORG_CARD, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A response with no "status" throws and lands in the outer catch as a
                            // parse error; any status other than "error" is treated as success.
                            String status = response.getString("status");
                            if (status.equals("error")) {
                                peoples_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                JSONObject data = null;
                                try {
                                    data = response.getJSONObject("data");
                                } catch (Exception ignored) {
                                    // missing "data" is passed on as null
                                }
                                onCardDataLoaded(data);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            String message = VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext());
                            peoples_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, message);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                peoples_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);

        // 20000 ms timeout with zero retries, so one slow attempt goes straight to onErrorResponse
        // instead of being resent.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjReq.setShouldCache(true);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "Loading Peoples data");
    }

    /**
     * data may be null. If building the card throws JSONException, the counts and pictures keep
     * whatever they showed before, yet the handler still switches to SUCCESS and animates. Counts
     * are padded to two digits, so 7 shows as "07" and 123 as "123"; Locale.US keeps the digits
     * ASCII.
     */
    void onCardDataLoaded(JSONObject data) {
        try {
            Class_Peoples_Data_Card card = new Class_Peoples_Data_Card(data);
            org_strength.setText(String.format(Locale.US, "%02d", card.getOrganisation_strength()));
            team_strength.setText(String.format(Locale.US, "%02d", card.getTeam_strength()));

            initializeImageView(card.getPeer_data());
        } catch (
                JSONException e
                )

        {
            Log.i("Myapp", "Error Creating class for Peoples card data " + e.getMessage());
        }

        peoples_loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);

        animate(peoples_loading_handler.getChildAt(0));

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Card Peoples");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Card Peoples");
        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        // The analytics client id joins the company name and the user email with a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card Peoples", null /* class override */);
    }

    /**
     * Starts the view 50 px lower and fully transparent, then over 500 ms moves it up by 50 and
     * fades it in, so it ends at translation 0 and alpha 1.
     */
    public void animate(View v) {
        v.setTranslationY(50);
        v.setAlpha(0f);
        v.animate().setInterpolator(new FastOutSlowInInterpolator()).setDuration(500)
                .translationYBy(-50).alpha(1f);
    }

    @Override
    public int getConstId() {
        return 4;
    }

}
