/*
 * Builds a travel and expenses card that loads three requests in a fixed chain and fills its lists
 * from the replies. onCreateView inflates the layout and starts the currency-code request. Its
 * reply is kept in CURRENCY_CODES and starts the card request for api 2, whose first travel entry
 * fills the upcoming list. That reply then starts the request for api 1, whose first travel entry
 * fills the recent list and whose expenses are priced with the saved currency symbols. lastApi
 * records the current step so retryLoadData can resume there, while the loading handler shows
 * loading, retry or success.
 */
package calnonex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.RetryPolicy;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.request_claim.Odometer;
import calnonex.android.request_claim.smartScan.SmartScan;
import calnonex.android.travel_amp_expenses.activites.NewTravelActivity;
import calnonex.android.travel_amp_expenses.activites.OdometerActivity;
import calnonex.android.travel_amp_expenses.activites.TravelExpenseActivity;
import calnonex.android.travel_amp_expenses.fragments.NewExpenseAndReconcileActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as its own click listener for the two chips and as the reload handler of the loading view,
 * so retries from that view come back to retryLoadData.
 */
public class FragmentTravelAndExpenses extends AbstractFragment implements View.OnClickListener, LoadingInterface.RetryLoadData {
    /**
     * Bundle key under which newInstance stores the section number; nothing in this class reads it
     * back.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;

    private LinearLayout mUpcomingTravelLayout, mRecentTravelsLayout, mRecentExpensesLayout;
    private LinearLayout mNoUpcoming, mNoRecentTravel, mNoRecentExpense;
    private Chip mNewTravelRequest, mNewExpensesRequest;
    private LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Filled in onCreateView, so getTitle returns an empty string until the view has been created
     * once.
     */
    String title = "";

    /**
     * Step of the load chain that retryLoadData restarts: 0 is the currency request, 1 the card
     * request for api 2, and 2 the card request for api 1.
     */
    int lastApi = 0;
    /**
     * Currency reply keyed by currency code, each value holding a "symbol_native" field;
     * setExpenseData reads it, and the chain only reaches that point after this is set.
     */
    private JSONObject CURRENCY_CODES;

    /**
     * Puts the section number into the fragment's arguments before returning it.
     */
    public static FragmentTravelAndExpenses newInstance(int sectionNumber) {
        FragmentTravelAndExpenses fragment = new FragmentTravelAndExpenses();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        title = getString(R.string.travel_amp_expenses);
        View view = inflater.inflate(R.layout.card_travel_amp_expenses, container, false);
        initView(view);
        // Starts the whole request chain each time the view is created, so reattaching the
        // fragment reloads every list.
        getCurrencyCodeData();
        return view;
    }
    private View view;
    HorizontalScrollView mscroll_view;

    /**
     * Looks up the card's views, wires both chips to onClick and registers this fragment as the
     * loading view's reload handler.
     */
    private void initView(View view) {
        mNewTravelRequest = view.findViewById(R.id.new_travel_request);
        mNewTravelRequest.setOnClickListener(this);
        mUpcomingTravelLayout = view.findViewById(R.id.upcoming_travel_layout);
        mNoUpcoming = view.findViewById(R.id.no_upcoming);
        mNoRecentTravel = view.findViewById(R.id.no_recent_travel);
        mNoRecentExpense = view.findViewById(R.id.no_recent_expense);
        mNewExpensesRequest = view.findViewById(R.id.new_expenses_request);
        mNewExpensesRequest.setOnClickListener(this);
        mLoadingHandler = view.findViewById(R.id.loading_handler);
        mLoadingHandler.setReloadHandler(this);
        mRecentTravelsLayout = view.findViewById(R.id.recent_travels_layout);
        mscroll_view = view.findViewById(R.id.scroll_view);
        mRecentExpensesLayout = view.findViewById(R.id.recent_expenses_layout);

        // In right-to-left locales both the scroll view and the expenses row are rotated 180
        // degrees around the Y axis, mirroring them horizontally.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mscroll_view.setRotationY(180);
            mRecentExpensesLayout.setRotationY(180);
        }
    }

    /**
     * get the data of currency code
     */
    public void getCurrencyCodeData() {
        // Shows the loading state before the first request of the chain goes out.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Called with the same URL the request uses, before a request that is itself marked
        // cacheable.
        clearCacheForAPI(APIConstants.CURRENCY_CODE_URL);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET,
                APIConstants.CURRENCY_CODE_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response_object) {
                        Log.i("Myapp", response_object.toString());
                        try {
                            // The reply is stored as a whole and lastApi moves to 1 before the
                            // next request starts, so a failure from here on retries the card
                            // request rather than the currency request.
                            CURRENCY_CODES = response_object;
                            lastApi = 1;
                            download_Card_Data(TRAVEL);
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The VolleyError is handed to the loading view together with the retry
                        // status.
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this);

        // Timeout of 20000 ms with zero retries, so a slow reply fails once and the user retries
        // through the loading view.
        int socketTimeout = 20000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customJsonRequest.setRetryPolicy(retryPolicy);
        customJsonRequest.setShouldCache(true);
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading Travel & Expenses Card data");

    }

    /**
     * The card endpoint is asked for api 2 first and then for TRAVEL - 1, which is api 1.
     */
    private static final int TRAVEL = 2;

    /**
     * The api number is appended to the card URL, so api 2 requests the URL ending in "2". A reply
     * whose "status" is "error" shows its "message" with retry. A reply with no "status" or no
     * "data" object shows a parse error.
     */
    public void download_Card_Data(final int api) {
      mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        clearCacheForAPI(APIConstants.TRAVEL_EXPENSE_CARD_URL + api);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET,
                APIConstants.TRAVEL_EXPENSE_CARD_URL + api, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response_object) {
                        Log.i("Myapp", response_object.toString());
                        try {
                            // getString throws when "status" is absent, which the catch below
                            // turns into a parse-error retry.
                            if (response_object.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response_object.getString("message"));
                                return;
                            }
                        } catch (final Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.
                                    setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            return;
                        }
                        try {
                            JSONObject data_object = response_object.getJSONObject("data");
                            // For api 2 only travel is read, as upcoming. For any other api the
                            // same data gives the recent travel and then the expenses.
                            if (api == TRAVEL) {
                                setTravelData(data_object, true);
                            } else {
                                setTravelData(data_object, false);
                                setExpenseData(data_object);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this);

        int socketTimeout = 20000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customJsonRequest.setRetryPolicy(retryPolicy);
        customJsonRequest.setShouldCache(true);
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading Travel & Expenses Card data");

    }

    /**
     * Only the first entry of "travel_details" is shown. status true puts it in the upcoming list
     * and continues the chain with api 1. status false puts it in the recent list and marks the
     * card as loaded. A JSONException is only printed, and the chain step after it still runs.
     */
    public void setTravelData(JSONObject data_object, boolean status) {
        try {
            JSONArray travel_array = data_object.getJSONArray("travel_details");
            if (travel_array.length() > 0) {
                // The row is inflated without a parent and added to the chosen list below.
                View view = View.inflate(getContext(), R.layout.lay_recent_travel, null);
                TextView from = view.findViewById(R.id.from);
                TextView duration = view.findViewById(R.id.duration);
                // Builds a route such as "A (B)  >  C (D)", where each bracketed city appears only
                // when the matching "*_other_city" key exists.
                from.setText(travel_array.getJSONObject(0).getString("from"));
                if (travel_array.getJSONObject(0).has("from_other_city"))
                    from.append(" (" + travel_array.getJSONObject(0).getString("from_other_city") + ")");
                from.append("  >  ");
                from.append(travel_array.getJSONObject(0).getString("to"));
                if (travel_array.getJSONObject(0).has("to_other_city"))
                    from.append(" (" + travel_array.getJSONObject(0).getString("to_other_city") + ")");
                // Equal start and end strings show one date. Otherwise it shows "start  to  end",
                // each date reformatted from DD_MM_YYYY to DD_MMM_YYYY1.
                if (travel_array.getJSONObject(0).getString("start").equals(travel_array.getJSONObject(0).getString("end"))) {
                    duration.setText(Constants.StringToDate(travel_array.getJSONObject(0).getString("start"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1));
                } else {
                    duration.setText(Constants.StringToDate(travel_array.getJSONObject(0).getString("start"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1)
                            + "  to  " + Constants.StringToDate(travel_array.getJSONObject(0).getString("end"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1));
                }
                // The matching placeholder is hidden only when an entry was added; an empty array
                // leaves it visible.
                if (status) {
                    mNoUpcoming.setVisibility(View.GONE);
                    mUpcomingTravelLayout.addView(view);
                } else {
                    mNoRecentTravel.setVisibility(View.GONE);
                    mRecentTravelsLayout.addView(view);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the next request so a failure in that request retries api 1.
        if (status) {
            lastApi = 2;
            download_Card_Data(TRAVEL - 1);
        } else {
            mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
        }
    }

    /**
     * Adds one row per entry of "expense_details" to the recent expenses row. A JSONException
     * stops the loop, and rows already added stay. The card is marked loaded either way.
     */
    public void setExpenseData(JSONObject data_object) {
        try {
            JSONArray expense_array = data_object.getJSONArray("expense_details");
            if (expense_array.length() > 0) {
                mNoRecentExpense.setVisibility(View.GONE);
                for (int i = 0; i < expense_array.length(); i++) {
                    View view = View.inflate(getContext(), R.layout.lay_recent_expenses, null);
                    TextView category = view.findViewById(R.id.category);
                    TextView type = view.findViewById(R.id.type);
                    TextView amount = view.findViewById(R.id.amount);
                    TextView date = view.findViewById(R.id.date);
                    ImageView status = view.findViewById(R.id.status);

                    category.setText("(" + expense_array.getJSONObject(i).getString("expense_type") + ")");
                    // "expense_applicability" is an int that Constants.ExpensesType turns into the
                    // shown label.
                    type.setText(Constants.ExpensesType(expense_array.getJSONObject(i).getInt("expense_applicability"), getContext()));
                    String currency = "";
                    // An empty currency code leaves the amount without a symbol. A code missing
                    // from CURRENCY_CODES throws a JSONException that ends the loop.
                    if (expense_array.getJSONObject(i).getString("currency") != null && !expense_array.getJSONObject(i).getString("currency").equals("")) {
                        currency = CURRENCY_CODES.getJSONObject(expense_array.getJSONObject(i).getString("currency")).getString("symbol_native");
                    }
                    // The amount is printed with String.valueOf(double): amount 12 with symbol "S"
                    // shows "S12.0".
                    amount.setText(currency + String.valueOf(expense_array.getJSONObject(i).getDouble("amount")));
                    date.setText(Constants.StringToDate(expense_array.getJSONObject(i).getString("date"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1));
                    // A payment_status of 1 shows the pending icon, and every other value shows
                    // the approved icon.
                    if (expense_array.getJSONObject(i).getInt("payment_status") == 1) {
                        status.setImageResource(calnonex.android.R.drawable.ic_pending_status);
                    } else {
                        status.setImageResource(calnonex.android.R.drawable.ic_approved_status);
                    }
                    mRecentExpensesLayout.addView(view);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a JSONException, so a partly read list still ends in the success
        // state.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    /**
     * Shows a popup anchored to the clicked chip with four expense actions: new request, smart
     * scan, odometer and GPS.
     */
    public void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.popup_expense_more_options, popupMenu.getMenu());
        // Popup menus hide item icons by default, and the MenuBuilder cast is the way to turn them
        // on.
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A handled item returns true. An unknown id returns false so the click is not
                // consumed.
                int itemId = item.getItemId();
                if (itemId == R.id.new_request) {
                    Intent intent = new Intent(getContext(), NewExpenseAndReconcileActivity.class);
                    intent.putExtra("emp_id", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
                    getContext().startActivity(intent);
                    return true;
                } else if (itemId == R.id.smart_scan) {
                    Intent smart_scan = new Intent(getContext(), SmartScan.class);
                    smart_scan.putExtra(Constants.EXTRA_PARAM, true);
                    startActivity(smart_scan);
                    return true;
                } else if (itemId == R.id.odometer) {
                    startActivity(new Intent(getContext(), OdometerActivity.class));
                    return true;
                } else if (itemId == R.id.gps) {
                    Intent gps = new Intent(getContext(), Odometer.class);
                    gps.putExtra(Constants.IS_EXPENSES, true);
                    startActivity(gps);
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens the travel and expense list screen with param passed as EXTRA_PARAM, then plays a
     * slide-in transition.
     */
    public void viewAll(int param) {
        Intent in = new Intent(getContext(), TravelExpenseActivity.class);
        in.putExtra(Constants.EXTRA_PARAM, param);
        startActivity(in);
        // Must follow startActivity, since overridePendingTransition applies to the transition
        // just started.
        getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
    }

    /**
     * The travel chip opens the new travel screen with the logged-in user's id. The expenses chip
     * opens the popup menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_travel_request) {
            Intent in = new Intent(getContext(), NewTravelActivity.class);
            in.putExtra("emp_id", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
            getContext().startActivity(in);
        } else if (id == R.id.new_expenses_request) {
            showMoreMenu(v);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_work;
    }

    /**
     * Detaching and reattaching the fragment destroys and recreates its view, so onCreateView runs
     * again and restarts the chain from the currency request. commitAllowingStateLoss lets this
     * commit even after the state is saved. Any failure is only printed.
     */
    @Override
    public void clearAndReloadData() {
        try {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends the request recorded in lastApi. A value other than 0, 1 or 2 does nothing.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus callback, int responseCode) {
        switch (lastApi) {
            case 0:
                getCurrencyCodeData();
                break;
            case 1:
                download_Card_Data(TRAVEL);
                break;
            case 2:
                download_Card_Data(TRAVEL - 1);
                break;
        }
    }

    /**
     * Sends a screen view hit whose name is prefixed with the company name. It stores the company
     * in custom dimension 1, uses "company-email" as the client id, and reports the screen to the
     * second analytics object only while attached to an activity.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card Travel & Expenses");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Travel & Expenses");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card Travel & Expenses", null);
    }

    @Override
    public int getConstId() {
        return 15;
    }
}
