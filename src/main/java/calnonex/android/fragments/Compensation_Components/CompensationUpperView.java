/*
 * Two panes share one request helper. setLoginAct must be called once after construction: it
 * inflates the layout, wires both retry buttons and starts two independent loads. The CTC pane
 * first fetches the revision list into the spinner. Each spinner selection then loads that
 * revision's figures, and rev_id remembers the last one asked for. The tax pane loads on its own.
 * Each load goes through request, which sets LOADING and hands a good answer to a DataHandler; the
 * handler fills the views and the pie.
 */
package calnonex.android.fragments.Compensation_Components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.CircleViewWithColor;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.fragments.performance_components.Class_PieChart;
import calnonex.android.graph.PieHelper;
import calnonex.android.graph.PieView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Upper part of the compensation card: the cost to company of a chosen revision ("amount" and
 * its "breakup" by component) or the tax savings ("total_investments", "tax_saved" and the
 * declared amount by section), each as a pie with legends. setView picks which one shows.
 */
public class CompensationUpperView extends FrameLayout {

    /**
     * Passed to every request and used to clear the cache for each URL.
     */
    private AbstractFragment fragment;
    private ArrayList<Integer> colors;
    /**
     * Passed to setShouldCache on every request this view sends.
     */
    private boolean use_cache;
    /**
     * Loading wrappers of the two panes. Each shows LOADING, RETRY or its content and has its own
     * retry.
     */
    private LoadingFrameLayoutHandler ctc_lay, tax_lay;
    private Spinner rev_dates;
    /**
     * Spinner position i maps to rev_ids[i]. The list is refilled on every successful list load.
     */
    private ArrayList<String> rev_ids = new ArrayList<>();
    /**
     * Null until the first loadCtc. It tells the CTC retry whether to refetch the list or the
     * figures.
     */
    private String rev_id;

    public CompensationUpperView(Context context) {
        super(context);
    }

    public CompensationUpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompensationUpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * colors must not be empty: slices and legends take their colour modulo its size. With
     * use_cache false the cached answers are dropped first.
     */
    public void setLoginAct(AbstractFragment fragment, ArrayList<Integer> colors, boolean use_cache) {
        this.fragment = fragment;
        this.colors = colors;
        this.use_cache = use_cache;
        // Inflates as children of this view, so each call adds another copy of the layout.
        View.inflate(getContext(), R.layout.lay_compensation_upper, this);
        ctc_lay = findViewById(R.id.ctc_loading_handler);
        tax_lay = findViewById(R.id.tax_loading_handler);
        rev_dates = findViewById(R.id.rev_dates);
        // Retry repeats the step that failed: the revision list until one has arrived, then the
        // figures of the chosen revision.
        ctc_lay.setReloadHandler(new LoadingInterface.RetryLoadData() {
            @Override
            public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
                if (rev_id == null) {
                    loadRevDates();
                } else {
                    loadCtc(rev_id);
                }
            }
        });
        tax_lay.setReloadHandler(new LoadingInterface.RetryLoadData() {
            @Override
            public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
                loadTax();
            }
        });
        // CTC is shown first, but both panes load now, so switching with setView sends no request.
        setView(true);
        loadRevDates();
        loadTax();
    }

    /**
     * true shows the cost to company, false the tax savings.
     */
    public void setView(boolean ctc_view) {
        ctc_lay.setVisibility(ctc_view ? VISIBLE : GONE);
        tax_lay.setVisibility(ctc_view ? GONE : VISIBLE);
    }

    private void loadRevDates() {
        request(ctc_lay, APIConstants.COMPENSATION_CARD_CTC_REV, new DataHandler() {
            @Override
            public void handle(JSONObject response) throws Exception {
                // A missing "data" array throws and ends as RETRY with the parse-error text.
                JSONArray array = response.getJSONArray("data");
                ArrayList<String> labels = new ArrayList<>();
                // Cleared before filling so the ids stay aligned with the new labels.
                rev_ids.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // _id is required, so one entry without it fails the whole list. Month and
                    // year default to empty, so a label may be just a space.
                    rev_ids.add(obj.getString(APIConstants.COMPENSATION_CARD_CTC_REV_C._id));
                    labels.add(obj.optString(APIConstants.COMPENSATION_CARD_CTC_REV_C.month) + " "
                            + obj.optString(APIConstants.COMPENSATION_CARD_CTC_REV_C.year));
                }
                // With no revisions the spinner is left unchanged. Retry fetches the list again
                // while rev_id is still null.
                if (rev_ids.size() == 0) {
                    ctc_lay.setStatus(LoadingInterface.STATUS.RETRY, getContext().getString(R.string.nodata_todisplay));
                    return;
                }
                // A new adapter replaces the previous labels. ctc_lay stays at LOADING here, and
                // SUCCESS comes from loadCtc.
                rev_dates.setAdapter(new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, labels));
                // The spinner reports its first selection too, which loads the first revision.
                rev_dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // rev_ids was filled in the same order as the labels, so the position maps
                        // straight to the id.
                        loadCtc(rev_ids.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    private void loadCtc(String id) {
        // Set before the request, so a failed load still retries this revision.
        rev_id = id;
        // The id is appended to the URL as is.
        request(ctc_lay, APIConstants.COMPENSATION_CARD_CTC + id, new DataHandler() {
            @Override
            public void handle(JSONObject response) throws Exception {
                JSONObject data = response.getJSONObject("data");
                ArrayList<Class_PieChart> items = new ArrayList<>();
                // breakup is required. The items keep the server's order, which sets the order of
                // slices and legends.
                JSONArray breakup = data.getJSONArray(APIConstants.COMPENSATION_CARD_CTC_C.breakup);
                for (int i = 0; i < breakup.length(); i++) {
                    items.add(new Class_PieChart(breakup.getJSONObject(i), true));
                }
                ((TextView) findViewById(R.id.ctc_total)).setText(data.optString(APIConstants.COMPENSATION_CARD_CTC_C.amount));
                showPie((PieView) findViewById(R.id.ctc_pie_view), (ViewGroup) findViewById(R.id.ctc_break_legends), items);
                // SUCCESS is set only once the views are filled. Any throw above shows RETRY
                // through request's catch.
                ctc_lay.setStatus(LoadingInterface.STATUS.SUCCESS, null);
            }
        });
    }

    private void loadTax() {
        request(tax_lay, APIConstants.COMPENSATION_CARD_TAX, new DataHandler() {
            @Override
            public void handle(JSONObject response) throws Exception {
                JSONObject data = response.getJSONObject("data");
                ArrayList<Class_PieChart> items = new ArrayList<>();
                JSONArray breakup = data.getJSONArray(APIConstants.COMPENSATION_CARD_TAX_C.breakup);
                for (int i = 0; i < breakup.length(); i++) {
                    items.add(new Class_PieChart(breakup.getJSONObject(i), false));
                }
                ((TextView) findViewById(R.id.total_investments)).setText(data.optString(APIConstants.COMPENSATION_CARD_TAX_C.total_investments));
                ((TextView) findViewById(R.id.tax_saved)).setText(data.optString(APIConstants.COMPENSATION_CARD_TAX_C.tax_saved));
                showPie((PieView) findViewById(R.id.tax_pie_view), (ViewGroup) findViewById(R.id.tax_break_legends), items);
                // Same ordering as the CTC pane: a throw before this line leaves the tax pane on
                // RETRY.
                tax_lay.setStatus(LoadingInterface.STATUS.SUCCESS, null);
            }
        });
    }

    /**
     * Each slice is its value's share of the sum of all values; legend i matches slice i and a tap
     * on a legend selects its slice.
     */
    private void showPie(final PieView pieView, ViewGroup legends, ArrayList<Class_PieChart> items) {
        // The percentages below are taken against this total.
        long sum = 0;
        for (Class_PieChart item : items) {
            sum += item.getValue();
        }
        ArrayList<PieHelper> pie_data = new ArrayList<>();
        // Old legends are removed so a reload doesn't append to them.
        legends.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            int color = colors.get(i % colors.size());
            // The share in percent. Values 30 and 10 give a sum of 40 and slices of 75 and 25. A
            // zero sum gives every slice 0 rather than dividing by zero.
            pie_data.add(new PieHelper(sum == 0 ? 0 : (float) items.get(i).getValue() * 100 / sum, color));
            LinearLayout legend = (LinearLayout) View.inflate(getContext(), R.layout.adap_card_performance, null);
            ((TextView) legend.findViewById(R.id.title)).setText(items.get(i).getTitle());
            ((TextView) legend.findViewById(R.id.count)).setText(String.valueOf(items.get(i).getValue()));
            ((CircleViewWithColor) legend.findViewById(R.id.view_color)).setColor(color);
            // A final copy of the loop index for the listener to capture.
            final int position = i;
            legend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pieView.selectedPie(position);
                }
            });
            legends.addView(legend);
        }
        pieView.setData(pie_data);
        // Clears any selection left from an earlier load.
        pieView.selectedPie(PieView.NO_SELECTED_INDEX);
    }

    /**
     * Receives the whole answer once the status is not "error". Anything it throws is shown as a
     * parse error by request.
     */
    private interface DataHandler {
        void handle(JSONObject response) throws Exception;
    }

    /**
     * A GET whose answer goes to the handler unless the server reports an error; failures show
     * RETRY on the given part.
     */
    private void request(final LoadingFrameLayoutHandler lay, String url, final DataHandler handler) {
        // Every failure below ends in RETRY. The success status is left to the handler.
        lay.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Called on every load, whatever use_cache holds.
        fragment.clearCacheForAPI(url);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A missing "status" throws and is shown as a parse error.
                            if (response.getString("status").equals("error")) {
                                lay.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                handler.handle(response);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            lay.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes the error itself rather than a message text.
                lay.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);
        // A 20 s timeout with no retries. Retry stays with the user.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When true, a later identical GET may be answered from Volley's cache.
        request.setShouldCache(use_cache);
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading_compensation_card");
    }
}
