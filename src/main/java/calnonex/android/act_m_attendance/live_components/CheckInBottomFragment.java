/*
 * Bottom sheet that lists today's clock-ins fetched from the server. newInstance stores a title,
 * which is appended to the endpoint URL, and a second string shown in parentheses in the header.
 * show adds the sheet and tells an InterfaceSheetShowing listener that it is visible; onDestroy
 * tells the listener it no longer is. setupDialog inflates the layout, shows an empty list and
 * starts the download. A non-empty "data" array replaces the list, while an empty array, a parse
 * failure or a network error puts the loading view into retry mode, and retrying calls
 * download_list_data again. Login-related callbacks send the user to the login screen and close
 * the host activity.
 */
package calnonex.android.act_m_attendance.live_components;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.AzureLogin;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class CheckInBottomFragment extends BottomSheetDialogFragment implements CallLoginActivity, LoadingInterface.RetryLoadData {
    View contentView;
    private RecyclerView rc_gallery;
    /**
     * Rows shown by the list. The array starts empty and is replaced whole by each non-empty
     * reply.
     */
    private JSONArray data;
    /**
     * Built once in onCreate from the STATUS_TITLE argument, so every retry calls the same URL.
     */
    private String url;
    /**
     * Set only by show. It stays null if the sheet is added some other way, which is why onDestroy
     * checks for null.
     */
    private InterfaceSheetShowing interfaceSheetShowing;
    private LoadingFrameLayoutHandler loadingFrameLayoutHandler;

    /**
     * Swiping the sheet down to hidden dismisses the whole dialog, with state loss allowed.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * title becomes the URL suffix; clockIn only appears in the header text.
     */
    public static CheckInBottomFragment newInstance(String title, String clockIn) {
        CheckInBottomFragment bottomShitFragment = new CheckInBottomFragment();
        Bundle bundle = new Bundle();

        bundle.putString(Constants.STATUS_TITLE, title);
        bundle.putString(Constants.STATUS_DATA, clockIn);

        bottomShitFragment.setArguments(bundle);
        return bottomShitFragment;
    }
    /**
     * Use this instead of the inherited show, so the listener is recorded and told true at once.
     * The commit allows state loss, so it still goes through after the host has saved its state.
     */
    public void show(FragmentManager fragmentManager, InterfaceSheetShowing interfaceSheetShowing) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, this.getTag());
        transaction.commitAllowingStateLoss();
        this.interfaceSheetShowing = interfaceSheetShowing;
        interfaceSheetShowing.notifyShowing(true);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = new JSONArray();
        // Needs the arguments bundle, so the sheet must be created through newInstance.
        url = APIConstants.ACT_MAN_ATTEND_LIVE_CHECKIN+getArguments().getString(Constants.STATUS_TITLE);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.act_m_status_bottom_sheet, null);
        dialog.setContentView(contentView);

        // The bottom sheet dialog places the content view's parent in a CoordinatorLayout, so the
        // parent's params carry the BottomSheetBehavior used below. The peek height of 500 is in
        // pixels.
        CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams)((View)contentView.getParent()).getLayoutParams());
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(500);
        }

        // A retry tap in the loading view comes back through retryLoadData.
        loadingFrameLayoutHandler = (LoadingFrameLayoutHandler) contentView.findViewById(R.id.loading_handler);
        loadingFrameLayoutHandler.setReloadHandler(this);
        rc_gallery = contentView.findViewById(R.id.status_list);
        rc_gallery.setLayoutManager(new LinearLayoutManager(getContext()));

        TextView title = contentView.findViewById(R.id.title);
        // The header reads the today's-check-in text, then "'s", then the clockIn argument in
        // parentheses.
        title.setText(getString(R.string.todays_checkin)+"'s"+" ("+getArguments().getString(Constants.STATUS_DATA)+")");

        // An empty adapter is set first, so the list exists while the download runs.
        updateAdapter();
        download_list_data();
    }

    private void updateAdapter(){
        // A fresh adapter is built on each call, so it always wraps the current data array.
        Status_CheckIn_Adapter statusAdapter = new Status_CheckIn_Adapter(getActivity(), data);
        rc_gallery.setAdapter(statusAdapter);
    }

    @Override
    public void onDestroy() {
        if(interfaceSheetShowing!=null)
            interfaceSheetShowing.notifyShowing(false);
        super.onDestroy();
    }
    @Override
    public void notifyRefreshingToken() {}

    @Override
    public void notifyRefreshingTokenFailed() {
        // getContext is null once the fragment is detached, and in that case no login screen is
        // started.
        if(getContext()!=null)startLoginActAndFinish();
    }

    @Override
    public void notifyRefreshingTokenSuccessful() {}

    @Override
    public void startLoginAct() {
        if(getContext()!=null)startLoginActAndFinish();
    }

    @Override
    public void notifyNoInternet() {Constants.Toast(getContext(), getString(R.string.looks_like_nia));}

    /**
     * Opens the login screen with EXTRA_PARAM set to true and finishes the host activity, not just
     * the sheet.
     */
    private void startLoginActAndFinish(){
        Intent intent = new Intent(getContext(), AzureLogin.class);
        intent.putExtra(Constants.EXTRA_PARAM, true);
        startActivity(intent);
        getActivity().finish();
    }
    /**
     * The attempt number is ignored; every retry repeats the same download.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int attempt) {download_list_data();}

    public void download_list_data() {
        Log.i("Myapp", "Calling "+url);
        // Loading is shown on every call, including retries.
        loadingFrameLayoutHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject result) {
                Log.i("Myapp", result.toString());
                try {
                    JSONArray array = result.getJSONArray("data");
                    // For example, {"data": []} is not an error: it shows the no-clock-ins message
                    // with a retry option. A missing "data" key throws and shows the parse error
                    // instead.
                    if(array!=null && array.length()>0){
                        data = array;
                        // The list is replaced only when new rows arrive; otherwise the earlier
                        // rows stay.
                        updateAdapter();
                        loadingFrameLayoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }else{
                        loadingFrameLayoutHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.no_clockin_for_today));
                    }
                } catch (Exception e) {
                    loadingFrameLayoutHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    Log.i("Myapp", "Error"+e.getMessage());
                }
                Log.i("Myapp", "Before Notifying");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure shows its message in retry mode, and the current
                // list is left as it was.
                loadingFrameLayoutHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage( error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // Adding request to request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Timeout is 20000 ms with zero automatic retries, so a repeat attempt comes only from the
        // retry option.
        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "loading checkin information");
    }
}
