/*
 * Shows the user's compensation claims in a pull-to-refresh list and gates new claims on a monthly
 * submission window. When the view is created, the list endpoint is handed to the recycler base
 * class, and a separate settings request fetches the claim window that decides whether the
 * new-claim button menu is shown. Loaded rows are copied into original_list_item, which the
 * status, year and month filters read from to rebuild the adapter's rows. Row clicks open detail
 * screens, cancel a claim through a DELETE request, or download its proof file. The list can also
 * be exported to a CSV file on a background thread, after a storage permission check.
 */
package calnonex.android.act_claims;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_compensation.Adapter_Claims;
import calnonex.android.act_compensation.ClaimEligibilityDetails;
import calnonex.android.act_compensation.ClaimsDetails;
import calnonex.android.act_compensation.Popup_Claims_Request_Detail;
import calnonex.android.act_m_overview.ExportViewer;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DispatchTouchEvent;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_claim.Odometer;
import calnonex.android.request_claim.RequestClaimValidator;
import calnonex.android.request_claim.smartScan.SmartScan;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.DocumentsViewer;

public class Act_Frag_Claims extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, DispatchTouchEvent.onDispatchEvent, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadingInterface.RetryLoadData {

    /**
     * Row list handed to Adapter_Claims in onCreateView, and read by position in onClicked and row
     * by row in the CSV export.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    BaseRecyclerAdapter adapter;
    FloatingActionMenu fabMenu;
    DispatchTouchEvent dispatchTouchEvent;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView mTimeLine, mWindow;
    /**
     * Covers the screen while the settings request runs, and calls retryLoadData when the user
     * taps retry.
     */
    LoadingFrameLayoutHandler loading_handler;

    ImageView export_file;

    /**
     * Unfiltered copy of the last loaded rows: cleared in getDataJSONArray, filled in
     * doWhateverWithList, and used as the source for every applyFilter pass.
     */
    ArrayList<JSONObject> original_list_item = new ArrayList<>();

    /**
     * List endpoint; CancelRequest builds its DELETE URL from the same constant plus "/" and the
     * encoded id.
     */
    String url = APIConstants.ACT_COMP_CLAIMS;

    public static Act_Frag_Claims newInstance() {
        return new Act_Frag_Claims();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Rotating the root 180 degrees about the Y axis mirrors the whole layout for
        // right-to-left languages.
        View rootview = inflater.inflate(R.layout.lay_claims, container, false);

        // Change the direction of the layout based on the language
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootview.setRotationY(180);
        }

        list_item = new ArrayList<>();

        rvItems = rootview.findViewById(R.id.listview);

        swipeRefreshLayout = rootview.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        fabMenu = rootview.findViewById(R.id.fabmenu);

        rootview.findViewById(R.id.new_bill).setOnClickListener(this);
        rootview.findViewById(R.id.new_smart_bill).setOnClickListener(this);
        rootview.findViewById(R.id.odometer).setOnClickListener(this);

        dispatchTouchEvent = rootview.findViewById(R.id.dispatch_event);
        dispatchTouchEvent.setDispatchEvent(this);

        mTimeLine = rootview.findViewById(R.id.time_line);
        mWindow = rootview.findViewById(R.id.window);
        loading_handler = rootview.findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);

        rootview.findViewById(R.id.filter).setOnClickListener(this);

        export_file = rootview.findViewById(R.id.export_file);
        export_file.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        export_file.setOnClickListener(this);

        // The adapter gets this fragment twice, once as its click listener and once as a further
        // callback argument, so row taps come back to onClicked.
        adapter = new Adapter_Claims(rvItems, list_item, new DecimalFormat("##,##,##,##,###"), this, false, this);
        rvItems.setAdapter(adapter);

        // Hands the endpoint and adapter to AbstractRecyclerFragment with the single-page,
        // reversed and self-handled options, so it loads the list and calls back into the
        // overrides below.
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(true).withIWillHandleMySelf());

        setHasOptionsMenu(true);

        // Claim settings load separately from the list; only this request drives the loading
        // overlay, and a retry from it calls getClaimSettings again.
        getClaimSettings(0);


        return rootview;
    }

    /**
     * Fetches the claim window with a GET and passes the "data" object to setTimeLine. A "status"
     * of "error" puts the overlay into RETRY with the server message, and a parse exception does
     * the same with the generic parse message. A network failure hands the VolleyError to the
     * overlay so it can choose the text. Only a fully parsed reply sets SUCCESS.
     */
    public void getClaimSettings(final int request_code) {

        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null, request_code);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_CLAIM_SETTING, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getString("status").equals("error")) {
                        loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), request_code);
                    } else {

                        JSONObject data_object = response.getJSONObject("data");

                        setTimeLine(data_object);

                        loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null, request_code);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                    loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()), request_code);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error, request_code);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // A 20 000 ms timeout with zero retries, so a failed request reaches the error listener
        // once instead of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Load_Claim_Settings");
    }

    /**
     * Shows the day range in which claims can be raised and hides the new-claim menu outside it. A
     * missing "claim_day_to" becomes -1, shown as "last day of month" and replaced by the
     * calendar's maximum day. A start of 0 or below shows "NA" and leaves the menu visible, and a
     * null object hides the menu.
     */
    public void setTimeLine(JSONObject data_object) {

        if (data_object != null) {
            int time_line_start = data_object.optInt("claim_day_from", 1), time_line_end = data_object.optInt("claim_day_to", -1), date = Calendar.getInstance().get(Calendar.DATE);

            if (time_line_start > 0) {
                mTimeLine.setText(time_line_start + gradateExtension(time_line_start) + " - " + (time_line_end != -1 ? time_line_end + gradateExtension(time_line_end) : getResources().getString(R.string.last_day_of_month)));

                if (time_line_end == -1)
                    time_line_end = Calendar.getInstance().getActualMaximum(Calendar.DATE);

                boolean window = true;

                // A start above the end means the window wraps past month end; for example, from
                // 25 to 5, day 28 and day 3 are open and day 10 is closed.
                if (time_line_start <= time_line_end)
                    window = date >= time_line_start && date <= time_line_end;
                else window = date >= time_line_start || date <= time_line_end;

                if (window) {
                    mWindow.setText(getResources().getString(R.string.window_open));
                    mWindow.setTextColor(getResources().getColor(R.color.graph_green_color));
                    fabMenu.setVisibility(View.VISIBLE);
                } else {
                    fabMenu.setVisibility(View.GONE);
                    mWindow.setText(getResources().getString(R.string.window_closed));
                    mWindow.setTextColor(getResources().getColor(R.color.graph_red_color));
                }

            } else {
                mTimeLine.setText(getResources().getString(R.string.na));
                fabMenu.setVisibility(View.VISIBLE);
            }
        } else
            fabMenu.setVisibility(View.GONE);

    }

    /**
     * Returns the ordinal suffix string resource; only exactly 1, 2 and 3 select st, nd and rd,
     * and any other value gets th.
     */
    public String gradateExtension(int first) {
        switch (first) {
            case 1:
                return getResources().getString(R.string.st);
            case 2:
                return getResources().getString(R.string.nd);
            case 3:
                return getResources().getString(R.string.rd);
            default:
                return getResources().getString(R.string.th);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.act_compen_claims, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the floating menu first so it does not stay open over the screen being started.
        fabMenu.close(true);
        int itemId = item.getItemId();
        if (itemId == R.id.claim_req_1) {
            startActivity(new Intent(getContext(), SmartScan.class));
        } else if (itemId == R.id.claim_req_2) {

            // The second menu item only sends the "calnonex.refresh" broadcast; whatever reacts to
            // it is registered elsewhere.
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);

        } else if (itemId == R.id.odometer) {
            Intent intent1 = new Intent(getContext(), Odometer.class);
            intent1.putExtra(Constants.IS_EXPENSES, false);
            startActivity(intent1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set just before a download permission check, so download() can read it after the user grants
     * the permission and control returns through onRequestPermissionsResult.
     */
    public String download_id = "";

    @Override
    public void onClicked(int flag, String _id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        if (flag == 1) {
            Intent i = new Intent(getContext(), ClaimEligibilityDetails.class);
            i.putExtra(Constants.EXTRA_PARAM, _id);
            startActivity(i);
        }
        if (flag == 2) {
            showAlert(_id, position);
        } else if (flag == R.id.download) {

            // With exactly one proof document the file opens directly; with none or several, the
            // detail popup opens so the user can pick one.
            int docs = (new ClaimsDetails(list_item.get(position))).getProofs().size();

            if (docs == 1) {
                download_id = _id;
                checkPermissions(Constants.DOWNLOAD_REQUEST);
            } else {
                Intent i = new Intent(getContext(), Popup_Claims_Request_Detail.class);
                i.putExtra(Constants.EXTRA_PARAM, list_item.get(position).toString());
                startActivity(i);
            }
        } else if (flag == R.id.main_layout) {
            Intent i = new Intent(getContext(), Popup_Claims_Request_Detail.class);
            i.putExtra(Constants.EXTRA_PARAM, list_item.get(position).toString());
            startActivity(i);
        }
    }

    /**
     * Builds the download URL from the stored id and opens it in DocumentsViewer, passing the
     * extension separately.
     */
    private void download() {

        // The id may carry the file extension as "&ext=..."
        String[] ids = download_id.split("&");

        String id_1 = ids[0], ext = ids.length > 1 ? ids[1].replace("ext=", "") : "";

        // The auth token minus its first seven characters is sent as the access_token query
        // parameter, since the viewer loads a plain URL.
        String url = APIConstants.ACT_COMP_CLAIMS_DOWN + id_1 + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);

        Intent intent = new Intent(getContext(), DocumentsViewer.class);
        intent.putExtra(Constants.EXTRA_PARAM, url);
        intent.putExtra(Constants.EXTRA_PARAM_1, ext);
        startActivity(intent);
    }

    /**
     * Sends a DELETE for one claim and, on success, drops its row. The id is URL-encoded as UTF-8;
     * if encoding throws, the id part stays empty and the request goes to the bare list path plus
     * "/".
     */
    public void CancelRequest(CharSequence cs, final int position) {

        String url2 = "";

        try {
            url2 = URLEncoder.encode(new StringBuilder(cs).toString(), "UTF-8");
        } catch (Exception e) {

        }

        String url1 = APIConstants.ACT_COMP_CLAIMS + "/";

        Log.i("Myapp", "Calling " + url1 + url2);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.DELETE, url1 + url2, null, new Response.Listener<JSONObject>() {

            @Override

            public void onResponse(JSONObject response) {
                Log.i("Myapp", "Response " + response.toString());

                try {
                    if (response.getString("status").equals("success")) {
                        Constants.Toast(getContext(), getString(R.string.request_cancelled));

                        // Removing it from the unfiltered copy as well keeps a later applyFilter
                        // pass from bringing the cancelled row back.
                        original_list_item.remove(list_item.get(position));
                        adapter.deleteData(position);
                    } else Constants.showError(getContext(), response.getString("message"));

                } catch (Exception e) {
                    Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
            }
        }, this);

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Modify or Cancel");
    }

    @Override
    public void onLongClicked(int id, String mActionId, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {

    }

    @Override
    public void trackerCode() {
        // Reports the screen to the analytics tracker with the company name as the screen prefix,
        // as custom dimension 1, and as part of the client id together with the user email.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Compensation Claims Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Compensation Claims Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Skipped when the fragment is detached, because setCurrentScreen needs an Activity.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Compensation Claims Page", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject data_object) throws JSONException {

        swipeRefreshLayout.setRefreshing(false);

        original_list_item.clear();

        filter_status = 0;
        filter_year = 0;
        filter_month = 0;

        return data_object.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject data_object) throws JSONException {
        return data_object;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list_item) {
        if (list_item.size() > 0) {
            original_list_item.addAll(list_item);
            export_file.setVisibility(View.VISIBLE);
        } else export_file.setVisibility(View.GONE);
    }

    @Override
    protected void notifyError() {
        // Only stops the spinner; error display is left to the base class.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_claims);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_claims);
    }

    @Override
    public void dispatchEvent(MotionEvent ev) {
        if (fabMenu != null) fabMenu.close(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_bill) {
            startActivity(new Intent(getContext(), RequestClaimValidator.class));
            fabMenu.close(true);
        } else if (id == R.id.new_smart_bill) {
            startActivity(new Intent(getContext(), SmartScan.class));
            fabMenu.close(true);
        } else if (id == R.id.odometer) {
            Intent intent = new Intent(getContext(), Odometer.class);
            intent.putExtra(Constants.IS_EXPENSES, false);
            startActivity(intent);
            fabMenu.close(true);
        } else if (id == R.id.export_file) {
            checkPermissions(Constants.EXPORT_REQUEST);
        } else if (id == R.id.filter) {

            showFilterPopup(v);

        }
    }

    /**
     * Runs an export or a download once storage access allows it. Below Android 11 it asks for
     * WRITE_EXTERNAL_STORAGE when that isn't granted, using the request type as the request code;
     * the result then comes back through onRequestPermissionsResult. From Android 11 on it runs
     * the action without asking.
     */
    public void checkPermissions(final int REQUEST_TYPE) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_TYPE);

            } else {

                if (REQUEST_TYPE == Constants.EXPORT_REQUEST) {
                    try {
                        exportDetailsInCSV();
                    } catch (IOException e) {
                        Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                    }
                } else if (REQUEST_TYPE == Constants.DOWNLOAD_REQUEST)
                    download();

            }
        } else {
            if (REQUEST_TYPE == Constants.EXPORT_REQUEST) {
                try {
                    exportDetailsInCSV();
                } catch (IOException e) {
                    Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                }
            } else if (REQUEST_TYPE == Constants.DOWNLOAD_REQUEST)
                download();
        }
    }

    @Override
    public void onRefresh() {

        // A pull reloads the list only; the claim settings and timeline are not fetched again.
        clearAndReloadData();

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int request_code) {
        // Ignores the status and code passed in and always reloads the settings with code 0.
        getClaimSettings(0);
    }

    /**
     * Writes the rows to claim-list.csv under the app's external Downloads folder in a "Calnonex"
     * subfolder, replacing any earlier file. A progress dialog stays up while a background thread
     * writes. The thread then reports back through a Handler: what 0 means success and 1 means
     * failure.
     */
    public void exportDetailsInCSV() throws IOException {

        File exportDir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/Calnonex");

        boolean success = false;
        if (!exportDir.exists()) {
            // mkdir creates only the last folder, so this relies on getExternalFilesDir having
            // already made its own directory.
            success = exportDir.mkdir();
        }
        System.out.println("" + success);
        final String filename = exportDir.toString() + "/claim-list.csv";
        final String appName = getString(R.string.app_name);
        final ProgressDialog progDailog = ProgressDialog.show(
                getContext(), appName, getResources().getString(R.string.exporting___),
                true);
        // Created on the calling UI thread, so the toasts and the viewer dialog run there even
        // though the message is sent from the worker thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                    return;
                }
                Constants.Toast(getContext(), "Exported to Sd Card/Calnonex/claim-list.csv");
                showDialog("claim-list.csv", filename);
            }
        };
        new Thread() {
            public void run() {
                FileWriter fw = null;
                boolean written = false;
                try {

                    // A FileWriter opened without append mode truncates, so each export starts
                    // from an empty file.
                    fw = new FileWriter(filename);

                    // The header order must stay in step with the per-row appends below:
                    // received-on holds the claim date and period holds the bill date.
                    fw.append(getResources().getString(R.string.category_name));
                    fw.append(',');

                    fw.append(getResources().getString(R.string.bill_no_));
                    fw.append(',');

                    fw.append(getResources().getString(R.string.bill_amount_));
                    fw.append(',');

                    fw.append(getResources().getString(R.string.claim_amount_));
                    fw.append(',');

                    fw.append(getResources().getString(R.string.approved_amount));
                    fw.append(',');

                    fw.append(getResources().getString(R.string.received_on));
                    fw.append(',');

                    fw.append(getResources().getString(R.string.period_));

                    fw.append(',');
                    fw.append(getResources().getString(R.string.details));

                    fw.append(',');
                    fw.append(getResources().getString(R.string.approval_status));

                    fw.append('\n');

                    // Only the text fields go through csvField; amounts and dates are appended as
                    // they come, so a comma inside one of them would shift the columns.
                    for (int j = 0; j < list_item.size(); j++) {
                        ClaimsDetails object = (new ClaimsDetails(list_item.get(j)));

                        fw.append(csvField(object.getExp_type()));///first column
                        fw.append(',');

                        fw.append(csvField(object.getBill_no()));
                        fw.append(',');

                        fw.append(object.getBill_amount());
                        fw.append(',');

                        fw.append(object.getClaim_amount());
                        fw.append(',');

                        fw.append(object.getApproved_amount());
                        fw.append(',');

                        fw.append(object.getClaim_date());
                        fw.append(',');

                        fw.append(object.getBill_date());
                        fw.append(',');

                        fw.append(csvField(object.getBill_detail()));

                        fw.append(',');
                        fw.append(getStatusValue(object.getStatus()));

                        fw.append('\n');
                    }

                    fw.close();
                    // Set only after close succeeds, so any failure while writing or closing sends
                    // 1 to the handler.
                    written = true;
                } catch (Exception e) {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                handler.sendEmptyMessage(written ? 0 : 1);
                // Dismissed from the worker thread after the message is queued, so the dialog is
                // gone by the time the toast or viewer appears.
                progDailog.dismiss();
            }
        }.start();
    }

    /**
     * Quotes a value for CSV by doubling inner quotes and wrapping it: He said "hi" becomes "He
     * said ""hi""". A null becomes the text null through String.valueOf.
     */
    private static String csvField(String value) {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }

    /**
     * Maps status 1, 2 and 3 to pending, rejected and approved; any other code exports as an empty
     * cell.
     */
    public String getStatusValue(int status) {
        if (status == 1)
            return getResources().getString(R.string.pending);
        else if (status == 2)
            return getResources().getString(R.string.rejected);
        else if (status == 3)
            return getResources().getString(R.string.approved);
        return "";
    }

    private void showDialog(String name, String filename) {

        ExportViewer viewer = new ExportViewer(getContext());
        viewer.setData(name, filename);
        viewer.show();

    }

    /**
     * Asks for confirmation before cancelling; "No" does nothing and leaves the row as it is.
     */
    public void showAlert(final String _id, final int position) {

        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.delete_confirmation))
                .setMessage(getResources().getString(R.string.would_you_like_to_delete))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CancelRequest(_id, position);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, for example from an interrupted request, does nothing; otherwise
        // only the first permission's result is checked.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, continue with the requested action

                if (requestCode == Constants.EXPORT_REQUEST) {
                    try {
                        // Calls checkPermissions again, which now finds the permission granted and
                        // runs the export or download.
                        checkPermissions(Constants.EXPORT_REQUEST);
                    } catch (Exception e) {
                        Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                    }
                } else if (requestCode == Constants.DOWNLOAD_REQUEST) {
                    checkPermissions(Constants.DOWNLOAD_REQUEST);
                }
            } else {

                Constants.Toast(getContext(), getResources().getString(R.string.file_access_permission_required));
            }
        }
    }

    /**
     * Active filters for applyFilter, each equal to the order of the chosen popup item; 0 means
     * "all". initialiseMenuItems also uses them as sub-menu item indexes to restore the check
     * marks.
     */
    int filter_status = 0, filter_year = 0, filter_month = 0;

    public void showFilterPopup(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.inflate(R.menu.act_claim_filter);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Flips the check mark on the tapped item; the fragment's own filter state is kept
                // in the three fields below, not in the menu.
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);

                if (item.getItemId() == R.id.clear_all) {

                    filter_status = 0;
                    filter_year = 0;
                    filter_month = 0;
                    applyFilter();

                } else {
                    int groupId = item.getGroupId();
                    if (groupId == R.id.filter_status) {
                        // The item's order in the menu resource is the filter value, so the order
                        // values there encode the status rule, the year offset and the month
                        // number.
                        filter_status = item.getOrder();
                        applyFilter();
                    } else if (groupId == R.id.filter_year) {
                        filter_year = item.getOrder();
                        applyFilter();
                    } else if (groupId == R.id.filter_month) {
                        filter_month = item.getOrder();
                        applyFilter();
                    }
                }
                return true;
            }
        });

        Menu menu = popup.getMenu();

        initialiseMenuItems(menu);

        popup.show();
    }

    /**
     * Restores the check marks and sets the year and month items. The first three top-level items
     * are the status, year and month sub-menus, and each sub-menu's item index must equal its
     * order value for the checked item to match the active filter.
     */
    void initialiseMenuItems(Menu menu) {
        int filter_status_menu = 0, filter_year_menu = 1, filter_month_menu = 2;

        menu.getItem(filter_status_menu).getSubMenu().getItem(filter_status).setChecked(true);
        menu.getItem(filter_year_menu).getSubMenu().getItem(filter_year).setChecked(true);
        menu.getItem(filter_month_menu).getSubMenu().getItem(filter_month).setChecked(true);

        Calendar c = Calendar.getInstance();
        int present_year = c.get(Calendar.YEAR);
        int present_month = c.get(Calendar.MONTH) + 1;

        SubMenu subMenu = menu.getItem(filter_year_menu).getSubMenu();
        // Year items 1 to 3 are titled with the present year Y, then Y-1, then Y-2; item 0 is left
        // as the "all" entry.
        for (int i = 0; i < 3; i++) subMenu.getItem(i + 1).setTitle(String.valueOf(present_year - i));

        subMenu = menu.getItem(filter_month_menu).getSubMenu();
        // Year menu order 1 is the present year; hide the months still to come
        if (filter_year == 1) {
            // With a present month of 4, the loop hides items 12 down to 5, so only months up to
            // the present one can be picked for this year.
            for (int i = 0; i < 12 - present_month; i++) {
                subMenu.getItem(12 - i).setVisible(false);
            }
        }
    }

    /**
     * Rebuilds the adapter's rows from the unfiltered copy, keeping a row only if it passes every
     * active filter. Year and month come from the bill date, converted with Constants.StringToDate
     * from the DD_MM_YYYY pattern to YYYY and MM_.
     */
    public void applyFilter() {

        ArrayList<JSONObject> new_list = new ArrayList<>();

        for (int i = 0; i < original_list_item.size(); i++) {
            ClaimsDetails details = new ClaimsDetails(original_list_item.get(i));

            int status = details.getStatus();
            int year = Integer.parseInt(Constants.StringToDate(details.getBill_date(), Constants.DD_MM_YYYY, Constants.YYYY));
            int month = Integer.parseInt(Constants.StringToDate(details.getBill_date(), Constants.DD_MM_YYYY, Constants.MM_));

            boolean add = true;

            if (filter_status != 0) {

                // Filter values 2 and 3 each match a group of status codes (2 takes 9 and 11; 3
                // takes 3, 8 and 10); any other value must equal the status exactly.
                if (filter_status == 2) {
                    if (status != 9 && status != 11)
                        add = false;
                } else if (filter_status == 3) {
                    if (status != 3 && status != 8 && status != 10)
                        add = false;
                } else {
                    if (status != filter_status)
                        add = false;
                }
            }

            if (filter_year != 0) {
                // For example, with the present year Y, order 3 keeps only bills dated in Y-2.
                if (year != Calendar.getInstance().get(Calendar.YEAR) - (filter_year - 1)) // Menu order 1 is the present year
                    add = false;
            }

            if (filter_month != 0) {
                if (month != filter_month) add = false;
            }

            if (add)
                new_list.add(original_list_item.get(i));
        }

        // The unfiltered copy is left unchanged, so changing or clearing a filter always starts
        // again from the full loaded list.
        adapter.updateData(new_list);
    }

}
