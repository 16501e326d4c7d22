/*
 * Lists a manager's team members from the overview endpoint in a swipe-to-refresh RecyclerView and
 * can export that list to a CSV file. onCreateView builds an Adapter_Overview over list_item and
 * registers the request URL and adapter with the base fragment through setURLAndAdapter.
 * getDataJSONArray then takes each response's "data" array. Card taps return through onClicked:
 * the exit chip asks for confirmation and then posts an exit request, and the profile area opens a
 * profile screen. The export menu item goes through checkPermissions, which writes at once on
 * Android 11 and later; on older versions it first asks for the storage permission and retries
 * once that permission is granted.
 */
package calnonex.android.act_m_overview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.ManagerRecyclerParamFragment;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class Activity_M_Overview_Fragment extends ManagerRecyclerParamFragment implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rvItems;
    /**
     * The adapter is given this same list. The CSV export reads it row by row, and showAlert
     * indexes it by the adapter position of the tapped card.
     */
    ArrayList<JSONObject> list_item;
    /**
     * The manager query parameters are appended after a "?" in onCreateView.
     */
    String url = APIConstants.ACT_MAN_OVERVIEW;
    Context mContext;
    SwipeRefreshLayout swipeRefreshLayout;

    public static Activity_M_Overview_Fragment newInstance() {
        return new Activity_M_Overview_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is kept for the exit-request callbacks and for the export directory lookup.
        mContext = getContext();
        View root = inflater.inflate(R.layout.act_lay_provision, container, false);

        list_item = new ArrayList<>();
        rvItems = root.findViewById(R.id.listview);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Colours for the spinning refresh indicator.
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        Adapter_Overview adapter = new Adapter_Overview(rvItems, list_item, this, this);
        // Each card's exit chip is shown only when the manager holds the permission to initiate an
        // employee exit.
        adapter.setCan_apply_leave_on_behalf(getManagerPerm().isCan_initiate_employee_exit());
        rvItems.setAdapter(adapter);

        // The URL is the endpoint, then "?", then the manager parameter string. The same adapter
        // that was set on the RecyclerView goes to the base fragment so loaded rows reach it.
        setURLAndAdapter(new BaseParameters()
                .withURL(url + "?" + getManagerParam())
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
        );
        // Without this call onCreateOptionsMenu is not called for this fragment, and the export
        // item never appears.
        setHasOptionsMenu(true);


        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu, so only this screen's items are shown.
        menu.clear();
        inflater.inflate(R.menu.act_m_overview, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.export) {
            // The export goes through the permission check rather than writing directly.
            checkPermissions();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClicked(int view_id, String id, ClickListenerInterface.HandleModifyOrCancel aam, int position) {
        // view_id is the id of the tapped view inside the card, and id is the record's "_id"
        // stored at bind time. That id is empty when the record has no "_id".
        if (view_id == R.id.initiate_exit) {
            showAlert(id, position);
        } else if (view_id == R.id.lay_profile_details) {
            // A card whose record had no "_id" opens nothing.
            if (!Constants.TextUtils_isEmpty(id)) {
                Intent i = new Intent(getContext(), ActBaseCustomJsonRequestProfile.class);
                i.putExtra(Constants.PROFILE_USER_ID, id);
                i.putExtra(Constants.SHOW_ALLOW_VIEW_ATTENDANCE, true);
                getContext().startActivity(i);
            }
        }

    }

    @Override
    public void onLongClicked(int view_id, String id, ClickListenerInterface.HandleModifyOrCancel aam, int position) {
    }

    @Override
    public void trackerCode() {
        // The screen name combines the company name and a fixed page label. The client id is
        // formed as company name, then "-", then the user email.
        Log.i("Analytics", getCompanyName() + " Screen: " + "Activity Manager Overview Page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Activity Manager Overview Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Manager Overview Page", null /* class override */);
    }


    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> data) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject res) throws JSONException {

        // The spinner is stopped before the array is read, so it stops even when "data" is missing
        // and getJSONArray throws.
        swipeRefreshLayout.setRefreshing(false);
        return res.getJSONArray("data");
    }

    @Override
    protected void notifyError() {
        // The spinner is also stopped when loading fails; otherwise it would keep spinning after a
        // failed pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Writes the list on a background thread while a non-cancelable, indeterminate progress dialog
     * is shown. The thread reports back through a Handler: 0 means success, and any other value
     * means failure.
     */
    public void exportDetailsInCSV() throws IOException {
        // Writes into the app-specific Downloads directory under "Calnonex". mkdir creates only that
        // last folder.
        File dir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/Calnonex");
        // isCreated stays false when the folder already exists, so a printed false does not by
        // itself mean creation failed.
        boolean isCreated = false;
        if (!dir.exists()) {
            isCreated = dir.mkdir();
        }
        System.out.println("" + isCreated);
        // The file name comes from the export_csv string resource. FileWriter(String) truncates an
        // existing file, so each export replaces the previous one.
        final String filename = dir.toString() + "/" + getResources().getString(R.string.export_csv);
        final String message = getString(R.string.app_name);
        final ProgressDialog progDailog = ProgressDialog.show(getContext(), message, getResources().getString(R.string.exporting___), true);
        // A Handler built without a Looper binds to the calling thread. Called from the menu, that
        // is the main thread, so handleMessage can show toasts and dialogs.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The failure path sends 1. Any nonzero code shows the error toast and skips the
                // viewer.
                if (msg.what != 0) {
                    Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                    return;
                }
                Constants.Toast(getContext(), getResources().getString(R.string.exported_to_sd_card));
                showDialog(getResources().getString(R.string.export_csv), filename);
            }
        };

        // File writing runs off the main thread so the UI keeps responding while the progress
        // dialog shows.
        new Thread() {
            @Override
            public void run() {
                FileWriter fileWriter = null;
                try {
                    fileWriter = new FileWriter(filename);
                    /*Creating Header*/
                    fileWriter.append(getString(R.string.employee_name));
                    fileWriter.append(',');
                    fileWriter.append(getString(R.string.employee_id));
                    fileWriter.append(',');
                    fileWriter.append(getString(R.string.joining_date));
                    fileWriter.append(',');
                    fileWriter.append(getString(R.string.status));
                    fileWriter.append('\n');

                    // Writes one line per loaded record, with columns for name, employee id,
                    // joining date and status label. Missing keys are written as empty fields.
                    for (int i = 0; i < list_item.size(); i++) {
                        JSONObject jsonObject = list_item.get(i);
                        fileWriter.append(jsonObject.optString("full_name", ""));
                        fileWriter.append(',');
                        fileWriter.append(jsonObject.optString("emp_id", ""));
                        fileWriter.append(',');
                        fileWriter.append(jsonObject.optString("work_profile_joining_date", ""));
                        fileWriter.append(',');
                        // A missing "status" defaults to 0, which getStatus turns into an empty
                        // field.
                        fileWriter.append(getStatus(jsonObject.optInt("status", 0), getContext()));
                        fileWriter.append('\n');
                    }
                    // Closing inside the try flushes the data, so a write error reaches the catch.
                    // The second close in finally then has no effect on an already closed
                    // FileWriter.
                    fileWriter.close();
                } catch (Exception e) {
                    // Sends the failure code and returns, so the success message below is never
                    // sent on this path.
                    handler.sendEmptyMessage(1);
                    progDailog.dismiss();
                    return;
                } finally {
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                // This point is reached only when creating, writing and closing the file all
                // succeeded.
                handler.sendEmptyMessage(0);
                progDailog.dismiss();
            }
        }.start();
    }


    /**
     * Maps status codes 1 to 8 to their labels, and any other code to an empty string. For
     * example, 5 gives the exit_initiated string and 0 gives "". Adapter_Overview uses the same
     * mapping but falls back to the "na" string instead.
     */
    private static String getStatus(int status, Context context) {
        String statusValue = "";
        switch (status) {
            case 1:
                statusValue = context.getString(R.string.pending);
                break;
            case 2:
                statusValue = context.getString(R.string.on_probation);
                break;
            case 3:
                statusValue = context.getString(R.string.confirmed);
                break;
            case 4:
                statusValue = context.getString(R.string.not_joining);
                break;
            case 5:
                statusValue = context.getString(R.string.exit_initiated);
                break;
            case 6:
                statusValue = context.getString(R.string.terminated);
                break;
            case 7:
                statusValue = context.getString(R.string.relieved);
                break;
            case 8:
                statusValue = context.getString(R.string.absconding);
                break;
        }
        return statusValue;
    }


    /**
     * Opens the export viewer with the export title and the full file path.
     */
    private void showDialog(String title, String filePath) {
        ExportViewer exportViewer = new ExportViewer(getContext());
        exportViewer.setData(title, filePath);
        exportViewer.show();
    }


    @Override
    public void onRefresh() {
        // The spinner started by the swipe is stopped in getDataJSONArray or notifyError.
        clearAndReloadData();
    }


    public void checkPermissions() {
        // From Android 11 the file is written without requesting WRITE_EXTERNAL_STORAGE. The
        // target is the app's own external files directory.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                exportDetailsInCSV();
            } catch (IOException e) {
                Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult with this request code, which
                // calls checkPermissions again.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST);
            } else {
                try {
                    exportDetailsInCSV();
                } catch (IOException e) {
                    Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                }
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, is ignored with no
        // message.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Re-entering checkPermissions checks the permission again and now reaches the
                    // export branch.
                    checkPermissions();
                } catch (Exception ex) {
                    Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));

                }
            } else {
                Constants.Toast(getContext(), getResources().getString(R.string.file_access_permission_required));
            }
        }
    }

    public void showAlert(final String _id, int position) {
        // position must match the row in list_item that the adapter bound, or the dialog names a
        // different employee.
        JSONObject jsonObject = list_item.get(position);
        String txt = "Are you sure you want to initiate exit for " + jsonObject.optString("full_name");
        new AlertDialog.Builder(getContext()).setTitle("Initiate Exit").setMessage(txt)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only Yes sends the request, and No just closes the dialog.
                        initiateExit(_id);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

    }

    public void initiateExit(String id) {
        // The POST goes to MY_TEAM_EXIT with the employee id and manager parameters appended, and
        // it carries an empty JSON body.
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.MY_TEAM_EXIT + id + "?" + getManagerParam(), new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", "Response " + response.toString());
                try {
                    // A "status" of "success" shows the server message as a success, and any other
                    // status shows it as a toast. A missing "status" or "message" throws and is
                    // shown as an error.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(mContext, response.getString("message"));

                    } else {
                        Constants.Toast(mContext, response.getString("message"));
                    }
                } catch (Exception e) {

                    Constants.showError(mContext, e.getLocalizedMessage());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.showError(mContext, error.getMessage());

            }
        }, this);
        // Uses a 20-second timeout and zero retries, so the exit POST is sent only once, even on a
        // timeout.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued through the application's shared queue with an empty tag.
        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "");

    }
}
