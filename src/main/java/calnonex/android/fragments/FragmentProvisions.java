/*
 * Shows the user's provisions as swipeable cards in a ViewPager, loaded from a JSON API, and lets
 * the user acknowledge a card or open a change or return request for the card on screen.
 * onCreateView builds the views and starts download_data, whose response goes through onDataLoaded
 * into handleProvisionList, which fills provisionList and sets the adapter. An acknowledgement
 * click flows from onClicked through setAndPushAcknowledgement to submitAcknowledgement, and a
 * success there reloads the list. provisionList, maxAdapterValue and the pager's current page are
 * shared state read by the label, the click handlers and buildIntent. A "provision.refresh"
 * broadcast also reloads the list, from onResume until onDestroy.
 */
package calnonex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments.Provision_components.ClassProvision;
import calnonex.android.fragments_manager.Provision_components.MyCubeOutTransformer;
import calnonex.android.fragments.Provision_components.ProvisionAdapter;
import calnonex.android.graph.MyUtils;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_provision.Request_ProvisionBaseCustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as the retry handler for its loading layout and as the click listener handed to each
 * ProvisionAdapter.
 */
public class FragmentProvisions extends AbstractFragment implements LoadingInterface.RetryLoadData, ClickListenerInterface.ClickListener {
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Placeholder until onCreateView replaces it with the localized string resource.
     */
    String title = "Assets";
    private TextView tv_position;
    LoadingLayoutHandler provision_loading_handler;

    ViewPager vpPager;
    PagerAdapter adapter;
    ArrayList<ClassProvision> provisionList;
    /**
     * Card count used as the total in the "x of n" label; stays 0 until a list has been handled.
     */
    private int maxAdapterValue = 0;

    private View provision_layout;

    /**
     * Created once and kept, so that onResume and onDestroy always unregister the same instance
     * that was registered.
     */
    BroadcastReceiver broadcastReceiver;

    public static FragmentProvisions newInstance(int sectionNumber) {
        FragmentProvisions fragment = new FragmentProvisions();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check matters because the view can be recreated; a new receiver would leave the
        // earlier one registered, since unregistering a different object would not remove it.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                download_data();
            }
        };

        title = getString(R.string.assets);

        View rootView = inflater.inflate(R.layout.card_provision, container, false);
        provision_loading_handler = rootView.findViewById(R.id.provision_loading_handler);

        vpPager = rootView.findViewById(R.id.pager);
        // Mirrors the pager in right-to-left layouts so the swipe direction follows the reading
        // direction.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            vpPager.setRotationY(180);
        }
        tv_position = rootView.findViewById(R.id.position);
        provision_layout = rootView.findViewById(R.id.provision_layout);
        vpPager.setClipToPadding(false);

        provision_loading_handler.setReloadHandler(this);
        View tv_no_provisions = rootView.findViewById(R.id.no_provision);
        // Searches only inside the empty-state view, so the message is set on its own position
        // text rather than on tv_position.
        TextView tv_no_provisions_ref = tv_no_provisions.findViewById(R.id.position);
        tv_no_provisions_ref.setText(getResources().getString(R.string.no_assets_mapped_by_admin_to_you));

        // A negative margin of 80dp makes neighbouring pages overlap the current one; with
        // clipping to padding off, their edges stay visible.
        vpPager.setPageMargin(-MyUtils.dip2px(getContext(), 80));
        vpPager.setPageTransformer(true, new MyCubeOutTransformer());


        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is one-based: page index 2 of 5 cards is shown with the values 3 and
                // 5.
                tv_position.setText(String.format(getResources().getString(R.string._of_), 1 + position, maxAdapterValue));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs on every view creation, including the one caused by clearAndReloadData's detach and
        // attach.
        download_data();

        View but_provision_change = rootView.findViewById(R.id.but_provision_change);
        but_provision_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true maps to request type 2 (change) in buildIntent, false to 3 (return).
                startActivity(buildIntent(view, true));

            }
        });
        View but_provision_return = rootView.findViewById(R.id.but_provision_return);
        but_provision_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(buildIntent(view, false));
            }
        });
        return rootView;
    }

    /**
     * Fetches the list with a GET, showing the loading state until the response sets SUCCESS or
     * RETRY.
     */
    public void download_data() {
        provision_loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        String url = APIConstants.PROVISIONS_MY;
        clearCacheForAPI(url);
        CustomJsonRequest stringRequest = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A missing "status" or "message" key throws and lands in the catch
                            // below, which shows a parse error with retry.
                            if (response.getString("status").equals("error")) {
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                // A missing or non-array "data" is swallowed and leaves array
                                // null, which onDataLoaded treats as an empty list, so the user
                                // sees the empty state rather than an error.
                                JSONArray array = null;
                                try {
                                    array = response.getJSONArray("data");
                                } catch (Exception e) {
                                }

                                onDataLoaded(array);
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);


        // Timeout of 20000 ms with zero retries, so a single slow attempt fails straight to the
        // retry state.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(true);
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, "Loading Asset data");

    }

    @Override
    public void clearAndReloadData() {
        try {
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
        return R.drawable.ic_provision_light;
    }

    /**
     * Copies the input into a new list, so later changes to the caller's list don't affect the
     * cards. With zero items the label and card layout are hidden; otherwise a new adapter is set
     * and the label starts at 1 of n.
     */
    public void handleProvisionList(ArrayList<ClassProvision> list) {
        provisionList = new ArrayList<>();
        provisionList.clear();
        provisionList.addAll(list);
        maxAdapterValue = provisionList.size();
        if (maxAdapterValue > 0) {
            tv_position.setText(String.format(getResources().getString(R.string._of_), 1, maxAdapterValue));
            tv_position.setVisibility(View.VISIBLE);
            adapter = new ProvisionAdapter(getContext(), provisionList, this);
            vpPager.setAdapter(adapter);
            provision_layout.setVisibility(View.VISIBLE);
        } else {
            tv_position.setVisibility(View.GONE);
            provision_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int oldTag) {

        download_data();

    }

    /**
     * Reads the card at the pager's current page, so provisionList must hold at least that many
     * items when a button is pressed.
     */
    private Intent buildIntent(View v, boolean req_type) {
        Intent i = new Intent(v.getContext(), Request_ProvisionBaseCustomJsonRequest.class);
        i.putExtra(Constants.REQ_TYPE, (req_type) ? 2 : 3);
        i.putExtra(Constants.PROVISION_DATA, provisionList.get(vpPager.getCurrentItem()));
        return i;
    }


    /**
     * Entries that throw JSONException are logged and skipped, so the built list can be shorter
     * than the array.
     */
    public void onDataLoaded(JSONArray array) {
        ArrayList<ClassProvision> provisionList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int n = 0; n < array.length(); n++) {
                try {
                    JSONObject object = (JSONObject) array.get(n);
                    provisionList.add(new ClassProvision(object, getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        handleProvisionList(provisionList);
    }

    @Override
    public void trackerCode() {

        // The screen name, the custom dimension cd1 and the client id ("company-email") all carry
        // the company name so hits can be split by company.
        Log.i("Analytics", getCompanyName() + " Screen: Card Assets");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Assets");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Skipped when the fragment is detached, as setCurrentScreen needs an activity.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Card Assets", null);
        }

    }

    /**
     * Posts an acknowledgement for the card at position; success triggers a full list reload.
     */
    public void submitAcknowledgement(JSONObject inputData, int position) {
        provision_loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        String url = APIConstants.PROVISIONS_MY_ACKNOWLEDGEMENT;
        // Clears the list endpoint's cache rather than this POST's URL, since an acknowledgement
        // changes what the list returns.
        clearCacheForAPI(APIConstants.PROVISIONS_MY);
        CustomJsonRequest stringRequest = new CustomJsonRequest(Request.Method.POST, url, inputData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                Constants.showError(getContext(), response.getString("message"));
                                // A server-side error only closes the loading overlay; the
                                // existing cards stay as they were.
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            } else {
                                // Marks the local card first, then setAcknowledgement flags its
                                // status and starts the reload.
                                provisionList.get(position).setAcknowledgement(true);

                                setAcknowledgement(true, position);
                                Constants.showSuccess(getContext(), response.getString("message"));
                            }
                            // On success, the reload started by setAcknowledgement sets the status
                            // when it responds.

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            provision_loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The extra argument 1 goes with the error to the loading layout; pressing retry
                // still calls retryLoadData, which reloads the list.
                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error, 1);

                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(true);
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, "Posting data");
    }

    /**
     * Updates the local flag so the card reflects the change until the reload started here
     * replaces the whole list.
     */
    private void setAcknowledgement(boolean status, int position) {
        provisionList.get(position).setAcknowledgement_status(status);
        download_data();
    }

    /**
     * Sends one object per entry of the card's "provisions" array, each pairing that entry's
     * provision_id and unique_attr_value with the card's item name; two entries give a "data"
     * array of two objects sharing one provision_name. A JSONException anywhere sends nothing and
     * shows no loading state.
     */
    private void setAndPushAcknowledgement(int position) {
        ClassProvision provision = provisionList.get(position);
        try {

            JSONObject inputData = new JSONObject();
            JSONArray dataArray = new JSONArray();

            JSONArray provisionArray = provision.getJsonObject().getJSONArray("provisions");
            for (int n = 0; n < provisionArray.length(); n++) {
                JSONObject object = new JSONObject();
                object.put("provision_id", provisionArray.getJSONObject(n).getString("provision_id"));
                object.put("provision_name", provision.getItemName());
                object.put("unique_attr_value", provisionArray.getJSONObject(n).getString("unique_attr_value"));

                dataArray.put(object);
            }
            inputData.put("data", dataArray);

            submitAcknowledgement(inputData, position);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClicked(int viewID, String tagName, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // Only the acknowledgement view is handled; clicks on any other view id are ignored.
        switch (viewID) {
            case R.id.acknowledgement:
                setAndPushAcknowledgement(position);
                break;
        }
    }

    @Override
    public void onLongClicked(int viewID, String tagName, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering twice; the exception
        // thrown when it isn't registered yet is swallowed.
        try { getContext().unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From Android 13 a runtime receiver must declare whether other apps may reach it;
            // this one is marked exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("provision.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("provision.refresh"));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver stays registered through pauses and is only removed here, so broadcasts
            // keep reloading while the fragment is in the background.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public int getConstId() {
        return 5;
    }
}
