/*
 * Shows a manager's list of employees with their last and next one-on-one meeting dates, fetched
 * from the performance meeting endpoint. initView(View) wires the loading layout, the recycler and
 * its adapter, hides the alphabet side bar and starts download_list_data. A successful response
 * rebuilds the shared contacts list, sorts it and resets the adapter filter, and then the
 * no-argument initView shows the side bar. The adapter reports its rows through updateByList,
 * which fills indexed, the letter-to-row table the side bar scrolls by. A "oneOnOne.refresh"
 * broadcast, registered in onResume, and the loading layout's retry both run the download again;
 * tapping a row opens a bottom sheet unless one is already showing.
 */
package calnonex.android.act_m_performance.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.adapters.OneOnOneAdapter;
import calnonex.android.act_m_performance.interfaces.SideBarWaveUpdater;
import calnonex.android.act_m_performance.others.OneOnOne;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.org_directory.Indexed;
import calnonex.android.org_directory.bottomSheet.InterfaceClickHandler;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.WaveSideBar;

public class Fragment_M_OneOnOne extends AbstractFragment implements SideBarWaveUpdater, InterfaceSheetShowing, InterfaceClickHandler, LoadingInterface.RetryLoadData {
    private RecyclerView rvContacts;
    private WaveSideBar sideBar;
    Context context;
    LinearLayoutManager layoutManager;
    OneOnOneAdapter oneOnOneAdapter;
    LoadingLayoutHandler lay_loading;
    BroadcastReceiver updates_handler;
    /**
     * The same list object is handed to the adapter in initView(View), and each download clears
     * and refills it in place rather than replacing it.
     */
    private ArrayList<OneOnOne> contacts = new ArrayList<>();
    /**
     * Pairs of index letter and row position, rebuilt by updateByList; the side bar listener
     * searches it for the first entry with the selected letter.
     */
    private ArrayList<Indexed> indexed = new ArrayList<>();
    String URL = "";

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    public static Fragment_M_OneOnOne newInstance() {
        return new Fragment_M_OneOnOne();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_m_oneonone, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        // Created here but only registered in onResume; every broadcast it receives runs the full
        // download again.
        updates_handler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh Updates Request");
                download_list_data();
            }
        };
        view.findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        // Rotating the root 180 degrees about the Y axis mirrors the whole screen horizontally
        // when the layout direction is right-to-left.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        lay_loading = view.findViewById(R.id.lay_loading);
        // Retry taps on the loading layout come back to this fragment through retryLoadData.
        lay_loading.setReloadHandler(this);

        rvContacts = view.findViewById(R.id.rv_contacts);
        layoutManager = new LinearLayoutManager(context);
        rvContacts.setLayoutManager(layoutManager);

        oneOnOneAdapter = new OneOnOneAdapter(contacts, R.layout.adapt_card_man_performance, this, this);
        rvContacts.setAdapter(oneOnOneAdapter);

        sideBar = (WaveSideBar) view.findViewById(R.id.side_bar);
        // The side bar stays hidden until a download succeeds, when initView() makes it visible.
        sideBar.setVisibility(View.GONE);
        download_list_data();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Fragment_M_OneOnOne Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Fragment_M_OneOnOne Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Fragment_M_OneOnOne Page", null);
        }
    }

    /**
     * Runs after every successful parse, so the side bar listener is installed again on each
     * reload.
     */
    private void initView() {
        rvContacts.getAdapter().notifyDataSetChanged();
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String str) {
                // "#" jumps to the first row.
                if (str.equals("#")) {
                    ((LinearLayoutManager) rvContacts.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    return;
                }
                // The first matching entry wins, and a letter with no entry leaves the scroll
                // unchanged. With entries (0,"A") and (3,"B"), choosing "B" puts row 3 at the top
                // with zero offset.
                for (int i = 0; i < indexed.size(); i++) {
                    if (indexed.get(i).getName().equals(str)) {
                        ((LinearLayoutManager) rvContacts.getLayoutManager()).scrollToPositionWithOffset(indexed.get(i).getIndex(), 0);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Collections.sort uses the natural ordering of OneOnOne, so the list is in that order before
     * the adapter filters it with an empty query.
     */
    private void initData() {
        Collections.sort(contacts);
        oneOnOneAdapter.filter("");
    }


    /**
     * Shows the loading state, then sends one GET whose response either fills the list and shows
     * SUCCESS or ends in RETRY with a message.
     */
    public void download_list_data() {
        Log.i("Myapp", "Calling " + URL);
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);


        // When the host activity supplies no manager parameters, the query part is empty and the
        // URL ends in a bare "?".
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_MEETING_URL + "?" + getManagerParam(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("Myapp", response.toString());
                        try {


                            // A server-side error keeps the previous contacts and shows the
                            // server's message with a retry option.
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                                return;
                            }

                            // org.json throws when "data" is missing or not an array, so that case
                            // lands in the outer catch with the parse-error message.
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray != null) {
                                // An entry without an "emp_preview" object throws outside the
                                // per-entry try and aborts the whole parse, leaving contacts
                                // holding only the entries before it.
                                contacts.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    JSONObject obj = o.getJSONObject("emp_preview");
                                    // A missing full_name, _id or emp_code drops only this entry
                                    // and parsing continues.
                                    try {
                                        String name = obj.getString("full_name");
                                        String id = obj.getString("_id");
                                        String profile_url = "";
                                        // profile_pic is optional and defaults to an empty string.
                                        try {
                                            profile_url = obj.getString("profile_pic");
                                        }catch (JSONException e){

                                        }
                                        String designation = "";
                                        try {
                                            // The designation is the second element (index 1) of
                                            // display_detail; any failure there leaves it empty.
                                            designation = obj.getJSONArray("display_detail").getString(1);
                                        }catch (Exception e){

                                        }
                                        String last, next;

                                        // next starts as the NA text and stays so unless
                                        // nextOneOnOne parses.
                                        String NA = getResources().getString(R.string.na);
                                        next = NA;

                                        try {
                                            // The millisecond value is divided by 1000 before
                                            // formatting, e.g. 1700000000000 becomes 1700000000.
                                            long time = o.getLong("lastOneOnOne");
                                            last = Constants.timeStampToDate(time / 1000, Constants.DD_MM_YYYY);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            last = NA;
                                        }
                                        try {
                                            // The time is appended even when the date fell back to
                                            // NA, giving the NA text, a comma and the time.
                                            last = last + ", " + Constants.timeStampToDate(o.getLong("lastOneOnOneTime") / 1000, Constants.HH_MM_SS);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            next = Constants.timeStampToDate(o.getLong("nextOneOnOne") / 1000, Constants.DD_MM_YYYY);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Same rule as for last: the time is appended to
                                            // whatever next holds, including the NA text.
                                            next = next + ", " + Constants.timeStampToDate(o.getLong("nextOneOnOneTime") / 1000, Constants.HH_MM_SS);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        String code = obj.getString("emp_code");
                                        try {
                                            // The index letter is the upper-cased first character
                                            // of the name; an empty name throws here and the entry
                                            // is dropped.
                                            OneOnOne contact = new OneOnOne(String.valueOf(name.charAt(0)).toUpperCase(), name, id, profile_url, designation, code, last, next);
                                            contacts.add(contact);
                                        } catch (Exception e) {

                                        }


                                    } catch (Exception e) {

                                    }

                                }
                                // Sorting and filtering come before initView() refreshes the
                                // recycler, so the first draw already shows the sorted list.
                                initData();
                                initView();
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            } else {
                                Log.i("Myapp", "null array");
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.NO_DATA, context));


                            }
                        } catch (Exception e) {
                            // Any other failure, including a response without "status", shows the
                            // generic parse-error message.
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            Log.i("Myapp", "Error" + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);

            }

        }, this);

        // Waits 20 seconds with zero retries, so a single attempt is made and further tries come
        // only from the retry button or a refresh broadcast.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "getting_list");
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus requestPage, int id) {
        download_list_data();
    }


    /**
     * Updated by the bottom sheet through notifyShowing, so that a second tap while a sheet is up
     * opens nothing.
     */
    boolean sheetShowing = false;

    @Override
    public void notifyShowing(boolean isShowing) {
        sheetShowing = isShowing;
    }

    private void showBottomSheet(int position) {
        // Looks up the item through the adapter, so the position refers to the adapter's current
        // rows.
        OneOnOne item = ((OneOnOneAdapter) (rvContacts.getAdapter())).getItem(position);
        if (!sheetShowing) {
            BottomFragmentForOneOnOne sheet = BottomFragmentForOneOnOne.newInstance(item);
            sheet.show(getFragmentManager(), this);
        }

    }

    @Override
    public void onClicked(int position) {
        showBottomSheet(position);
    }

    @Override
    public void updateByList(ArrayList<OneOnOne> data) {
        // Rebuilds the table from the list the adapter passes, skipping items whose index is
        // empty. For index letters "A","A","B" it stores (0,"A"), (1,"A"), (2,"B"), and choosing
        // "A" on the side bar then goes to row 0.
        indexed.clear();
        for (int i = 0; i < data.size(); i++) {
            if (!"".equals(data.get(i).getIndex())) {
                Indexed index = new Indexed(i, data.get(i).getIndex());
                indexed.add(index);
            }
        }
    }

    /**
     * Any exception, such as a host that is not a GestureAct or no host at all, gives an empty
     * string.
     */
    public String getManagerParam(){
        try {
           return  ((GestureAct) getActivity()).getManagerParams();
        } catch (Exception e) {
            return "";
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the receiver twice; the
        // exception when it is not yet registered is ignored.
        try { getActivity().unregisterReceiver(updates_handler); } catch (Exception e) {}
        try {
            // From API 33 the receiver is registered with an explicit flag; RECEIVER_EXPORTED lets
            // broadcasts from outside the app reach it as well.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(updates_handler, new IntentFilter("oneOnOne.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(updates_handler, new IntentFilter("oneOnOne.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The receiver stays registered from the last resume until the fragment is destroyed,
            // so broadcasts received while paused still trigger downloads.
            getActivity().unregisterReceiver(updates_handler);
        } catch (Exception e) {
        }
    }

    @Override
    public void clearAndReloadData() {

    }
}
