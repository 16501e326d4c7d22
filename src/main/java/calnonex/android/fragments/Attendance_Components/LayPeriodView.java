/*
 * Loads the average figures by period and fills a segmented period selector and a snapping pager
 * from them. initialize stores the fragment and cache choice, then runs download_data. The reply
 * goes through onDataLoaded, which keeps one figures array per period in periods_data, names the
 * segments and shows the first period. Choosing a segment rebuilds the pager adapter from
 * periods_data at that position. A failure puts the loading frame in its retry state, and
 * retryLoadData runs the same download again.
 */
package calnonex.android.fragments.Attendance_Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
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
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.AttendanceFragment;
import calnonex.android.fragments.Attendance_Components.PeriodView.SnappingScrollView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Average figures of the attendance card by period. The server sends one entry per period, each
 * with its name ("period") and its figures ("data": title and value); the period selector takes
 * the names and the scroller below shows the figures of the chosen period, one page each, with
 * arrows to page through them.
 */
public class LayPeriodView extends LoadingFrameLayoutHandler implements LoadingInterface.RetryLoadData {

    private AttendanceFragment fragment;
    /**
     * Decides only whether this reply is stored in the request cache.
     */
    private boolean use_cache;
    private SegmentedButtonGroup period;
    private SnappingScrollView horiz_scroll;
    /**
     * Entry i holds the figures of the i-th period that parsed, matching the i-th visible segment.
     */
    private ArrayList<JSONArray> periods_data = new ArrayList<>();

    public LayPeriodView(Context context) {
        super(context);
        init();
    }

    public LayPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayPeriodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lay_period_view, this);
        period = (SegmentedButtonGroup) findViewById(R.id.period);
        horiz_scroll = (SnappingScrollView) findViewById(R.id.horiz_scroll);
        // The arrows move the pager one page forward or back.
        findViewById(R.id.forward_scroll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.scrollTo(true);
            }
        });
        findViewById(R.id.backward_scroll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.scrollTo(false);
            }
        });
        // Choosing a segment rebuilds the pager for that period.
        period.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                setupPeriodViewForPosition(position);
            }
        });
    }

    /**
     * Starts the download. With use_cache false the cached answer is dropped first.
     */
    public void initialize(AttendanceFragment fragment, boolean use_cache) {
        this.fragment = fragment;
        this.use_cache = use_cache;
        // Makes this view the target of the loading frame's retry.
        setReloadHandler(this);
        download_data();
    }

    private void download_data() {
        setStatus(LoadingInterface.STATUS.LOADING, null);
        // The cached answer is cleared on every download, whatever use_cache holds.
        fragment.clearCacheForAPI(APIConstants.FRAG_ATTENDANCE_AVG_PERIOD);
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET, APIConstants.FRAG_ATTENDANCE_AVG_PERIOD, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An error status shows the server's message with a retry.
                            if (response.getString("status").equals("error")) {
                                setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                // The views are filled before the frame switches to success.
                                onDataLoaded(response.getJSONArray("data"));
                                setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            // A missing status, or data that is not an array, is treated as a
                            // parse error.
                            setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error decides the message shown with the retry.
                setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);
        // 20 s timeout and no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(use_cache);
        CalnonexApplication.getInstance().addToRequestQueue(req, "Loading attendance averages");
    }

    /**
     * The selector has three segments: the first three periods name them, a segment without a
     * period is hidden. An entry missing "period" or "data" is skipped.
     */
    private void onDataLoaded(JSONArray array) {
        // Cleared so a reload does not keep the periods of an earlier answer.
        periods_data.clear();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                String name = obj.getString(APIConstants.FRAG_ATTENDANCE_AVG_PERIOD_C.period);
                JSONArray data = obj.getJSONArray("data");
                // Name and figures are added only after both have been read, which keeps the two
                // lists aligned.
                names.add(name);
                periods_data.add(data);
            } catch (Exception ignored) {
            }
        }
        // Segments past the parsed periods are hidden; e.g. with two periods the first two
        // segments are named and the rest hidden. Periods beyond the segment count are kept but
        // get no segment.
        for (int i = 0; i < period.getChildCount(); i++) {
            SegmentedButton button = (SegmentedButton) period.getChildAt(i);
            if (i < names.size()) {
                button.setText(names.get(i));
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        // After each load the pager shows the first period's figures; the selector's position is
        // not changed here.
        setupPeriodViewForPosition(0);
    }

    private void setupPeriodViewForPosition(int position) {
        // A position without figures gives an empty pager.
        final JSONArray array = position < periods_data.size() ? periods_data.get(position) : new JSONArray();
        horiz_scroll.setAdapter(new SnappingScrollView.HorizontalScrollViewAdapter() {
            @Override
            public View getViewAtPosition(int i) {
                // An entry that is not an object leaves the page's texts as the layout has them.
                JSONObject obj = array.optJSONObject(i);
                View v = LayoutInflater.from(getContext()).inflate(R.layout.attendance_scroll_adapter, null);
                if (obj != null) {
                    // "Average" is shortened to "Avg" to fit the page.
                    ((TextView) v.findViewById(R.id.text)).setText(obj.optString(APIConstants.FRAG_ATTENDANCE_AVG_PERIOD_C.title).replace("Average", "Avg"));
                    ((TextView) v.findViewById(R.id.time)).setText(obj.optString(APIConstants.FRAG_ATTENDANCE_AVG_PERIOD_C.value));
                }
                return v;
            }

            @Override
            public int getCount() {
                // One page per figure of the period.
                return array.length();
            }
        });
        // Each new adapter starts at its first page.
        horiz_scroll.scrollToFirst();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
        // Runs the same request again, with the cache choice given to initialize.
        download_data();
    }
}
