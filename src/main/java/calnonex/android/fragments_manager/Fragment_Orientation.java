/*
 * Shows a manager's orientation card with onboarding and offboarding figures. It fetches stats,
 * then fills two horizontal snapping pagers of three pages each and three summary numbers.
 * initView binds the views, wires the arrow buttons and scroll listeners, then calls getStatus.
 * The response goes to settStatus, which installs page adapters and refreshes the arrows. Arrow
 * visibility then follows each pager's scroll position through handleVisibility and
 * handleVisibilityOff, and both retry and clearAndReloadData lead to a fresh request.
 */
package calnonex.android.fragments_manager;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Attendance_Components.PeriodView.SnappingScrollView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * Hooks into the manager card host through the overridden title, icon, id, reload and tracking
 * methods, and into the loading frame as its retry handler.
 */
public class Fragment_Orientation extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData {

    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Orientation";

    LoadingFrameLayoutHandler loading_handler;
    /**
     * Pager for joining figures; its forward and backward arrows page it and are hidden at its
     * ends.
     */
    private SnappingScrollView onBoardingStatus;
    View forward,backward;

    /**
     * Pager for leaving figures, with its own pair of arrows.
     */
    private SnappingScrollView offBoardingStatus;
    View forward_off,backward_off;
    /**
     * Kept as fields so onDestroyView can remove the same listener instances that were added.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollListener, offScrollListener;
    private TextView onGoingOff;
    private TextView onGoingOn;
    private TextView feedBack;
    /**
     * Used as is, with no query string appended.
     */
    String url=APIConstants.MAN_ORIENTATION_STATS;

    /**
     * Stores the position in the argument bundle, so it is kept when the fragment is re-created.
     */
    public static Fragment_Orientation newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, position);

        Fragment_Orientation fragment = new Fragment_Orientation();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_orientation_man, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {

        // Replaces the field's text with the string resource, so getTitle returns the hardcoded
        // text only until the view is created.
        title = getResources().getString(R.string.orientation);
        loading_handler = (LoadingFrameLayoutHandler)view.findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);
        onBoardingStatus = (SnappingScrollView) view.findViewById(R.id.horiz_scroll);
        forward=view.findViewById(R.id.forward_scroll);
        backward=view.findViewById(R.id.backward_scroll);
        onGoingOff= (TextView) view.findViewById(R.id.on_going_off);
        onGoingOn= (TextView) view.findViewById(R.id.on_going_on);
        feedBack= (TextView) view.findViewById(R.id.feed_back);
        // The forward arrow passes true and the backward arrow passes false to the pager's
        // scrollTo.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoardingStatus.scrollTo(true);
            }
        });
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoardingStatus.scrollTo(false);
            }
        });

        // Every scroll of the pager recomputes which of its arrows show.
        onScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                handleVisibility();
            }
        };
        onBoardingStatus.getViewTreeObserver().addOnScrollChangedListener(onScrollListener);
        offBoardingStatus = (SnappingScrollView) view.findViewById(R.id.horiz_scroll_off);
        forward_off=view.findViewById(R.id.forward_scroll_off);
        backward_off=view.findViewById(R.id.backward_scroll_off);
        forward_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offBoardingStatus.scrollTo(true);
            }
        });
        backward_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offBoardingStatus.scrollTo(false);
            }
        });
        offScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                handleVisibilityOff();
            }
        };
        offBoardingStatus.getViewTreeObserver().addOnScrollChangedListener(offScrollListener);
        // Called last, after all views and listeners are set, because the response handler touches
        // all of them.
        getStatus();

    }

    @Override
    public void onDestroyView() {
        // The view has left the window by now, so the listeners are removed from the window's
        // observer, which took them over when the view was attached.
        ViewTreeObserver observer = getActivity().getWindow().getDecorView().getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(onScrollListener);
            observer.removeOnScrollChangedListener(offScrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_action_orientation;
    }

    /**
     * Detaching and re-attaching rebuilds the view, so initView runs again and getStatus issues a
     * new request; any failure, such as a null fragment manager, is only printed.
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
     * Sends only the screen name and a screen-view hit.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card Orientation");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Orientation");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    public void getStatus() {
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null, 1);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            String status = response.getString("status");

                            if (status.equals("error")) {
                                String message = response.getString("message");

                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, message, 1);
                            } else {
                                // A missing "data" object throws here and the catch below shows
                                // the parse-error retry state; success is set only after the views
                                // are filled.
                                settStatus(response.getJSONObject("data"));
                                loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null, 1);

                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            String message = getResources().getString(R.string.parse_error);
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY, message, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to retry with the Volley error passed along in place of a
                // message.
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error, 1);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }
                , this
        );

        CalnonexApplication.getInstance().
                addToRequestQueue(jsonObjReq, "Loading Orientation Card data");

    }


    /**
     * The joining pager is reset to its first page before its arrows are computed, while the
     * leaving pager keeps its scroll position. After each check the forward arrow is forced
     * visible, overriding that check's result. The three summary fields use optString, so a
     * missing key shows empty text.
     */
    private void settStatus(final JSONObject object) {
        setUpdateForScrollView(onBoardingStatus,object);
        onBoardingStatus.scrollToFirst();
        handleVisibility();
        showHideView(forward,true);
        setUpdateForScrollViewOff(offBoardingStatus,object);
        handleVisibilityOff();
        showHideView(forward_off,true);
        onGoingOff.setText(object.optString("on_going_offboarding"));
        onGoingOn.setText(object.optString("on_going_onboarding"));
        feedBack.setText(object.optString("feedback_submit_in_last_month"));
    }


    @Override
    public void retryLoadData(final LoadingInterface.LoadingViewSetStatus cardOnFailureListener, int retry_count) {
        getStatus();

    }
    /**
     * Always three pages; each page is built on request from the same response object.
     */
    private void setUpdateForScrollViewOff(SnappingScrollView scrollView, final JSONObject object) {
        scrollView.setAdapter(new SnappingScrollView.HorizontalScrollViewAdapter() {
            @Override
            public View getViewAtPosition(int position) {
                return getAdapterViewOff(position,object);
            }
            @Override
            public int getCount() {
                return 3;
            }
        });
    }



    private void setUpdateForScrollView(SnappingScrollView scrollView,final JSONObject object) {
        scrollView.setAdapter(new SnappingScrollView.HorizontalScrollViewAdapter() {
            @Override
            public View getViewAtPosition(int position) {
                return getAdapterView(position,object);
            }
            @Override
            public int getCount() {
                return 3;
            }
        });
    }


    /**
     * Backward hides within 3 px of the start; forward hides once the visible right edge is within
     * 2 px of the content end. Example: width 300, scrollX 598 and content 900 give 898 >= 898, so
     * forward hides. The pager must already have a first child.
     */
    public void handleVisibility() {
        if (onBoardingStatus.getScrollX() <= 3) {
            showHideView(backward,false);
        } else {
            showHideView(backward,true);
        }


        if (onBoardingStatus.getWidth() + onBoardingStatus.getScrollX() >= onBoardingStatus.getChildAt(0).getWidth() - 2) {
            showHideView(forward,false);

        } else {
            showHideView(forward,true);

        }
    }

    public void handleVisibilityOff() {
        if (offBoardingStatus.getScrollX() <= 3) {
            showHideView(backward_off,false);
        } else {
            showHideView(backward_off,true);
        }


        if (offBoardingStatus.getWidth() + offBoardingStatus.getScrollX() >= offBoardingStatus.getChildAt(0).getWidth() - 2) {
            showHideView(forward_off,false);

        } else {
            showHideView(forward_off,true);

        }
    }


    /**
     * INVISIBLE keeps the arrow's space, so the layout does not shift when it toggles.
     */
    public void showHideView(View v, boolean status) {
        if (status) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Position 0 is last month, 1 is this month and any other value is next month. optString makes
     * a missing key show as empty text. Each call inflates a new page, colors the number red and
     * spins it once about the Y axis.
     */
    private View getAdapterViewOff(int position, JSONObject object) {
        String number,text;
        if(position==0) {
            number = object.optString("last_1_month_leave");
            text = " Employee(S) left \nIn Last Month";
        }else if(position==1) {
            number = object.optString("current_month_leave");
            text = "Employee(S) leaves\nThis Month";
        }else {
            number = object.optString("next_1_month_leave");
            text = "Employee(S) leaves\nNext Month";
        }
        LayoutInflater inflater= LayoutInflater.from(getContext());
        View view=inflater.inflate(R.layout.attendance_scroll_adapter,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.WHITE);
        String textString=text.contains("Average") ? text.replace("Average", "Avg") : text;
        ((TextView)view.findViewById(R.id.text)).setText(textString);
        ((TextView)view.findViewById(R.id.time)).setText(number);
        ((TextView)view.findViewById(R.id.time)).setTextColor(getResources().getColor(R.color.graph_red_color));

        if (view != null) {
            view.animate()
                    .rotationYBy(360f)
                    .start();
        }


        return view;
    }
    /**
     * Same page building as for leavers, using the joining keys and a green number: 0 is last
     * month, 1 is this month and any other value is next month.
     */
    private View getAdapterView(int position, JSONObject object) {
        String number,text;
        if(position==0) {
            number = object.optString("last_1_month_joining");
            text = "Employee(S) Joined\nIn Last Month";
        }else if(position==1) {
            number = object.optString("current_month_joining");
            text = "Employee(S) Joining\nThis Month";
        }else {
            number = object.optString("next_1_month_joining");
            text = "Employee(S) Joining\nNext Month";
        }
        LayoutInflater inflater= LayoutInflater.from(getContext());
        View view=inflater.inflate(R.layout.attendance_scroll_adapter,null);
        LinearLayout.LayoutParams childParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(childParam);
        view.setBackgroundColor(Color.WHITE);


        String textString=text.contains("Average") ? text.replace("Average", "Avg") : text;
        ((TextView)view.findViewById(R.id.text)).setText(textString);
        ((TextView)view.findViewById(R.id.time)).setText(number);
        ((TextView)view.findViewById(R.id.time)).setTextColor(getResources().getColor(R.color.graph_green_color));
        if (view != null) {
            view.animate()
                    .rotationYBy(360f)
                    .start();
        }

        return view;
    }

    @Override
    public int getConstId() {
        return 27;
    }
}
