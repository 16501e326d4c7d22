/*
 * Lets the user pick a year and month and check whether a salary slip exists for that period. A
 * year selection rebuilds the month spinner, and a month selection sends a status request that
 * shows either the download chip or a no-slip message. The download chip goes through a
 * storage-permission check that depends on API level, then opens the slip as a PDF in the in-app
 * documents viewer. A download-complete receiver is registered in onCreateView and unregistered in
 * onDestroyView. It opens any finished download whose id is recorded in list.
 */
package calnonex.android.act_compensation;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_compensation.sal_detail_comp.Class_Dates;
import calnonex.android.act_compensation.sal_detail_comp.SpinnerDatesAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.DocumentsViewer;

public class Fragment_Compen_Sal_Slips extends AbstractFragBaseCustomJsonRequest {

    Context context;
    private DownloadManager downloadManager;
    /**
     * Maps a DownloadManager download id to the name suffix used to find the saved file when
     * onComplete fires.
     */
    HashMap<Long, String> list = new HashMap<>();

    ArrayList<Class_Dates> years, months;
    Chip download;
    TextView mNoSlip;

    Spinner sel_year, sel_month;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View w = inflater.inflate(R.layout.act_comp_sal_slips, container, false);

        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            w.setRotationY(180.0f);
        }

        context = getContext();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The registerReceiver overload that takes an export flag exists from API 33. Earlier
        // levels use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        sel_year = w.findViewById(R.id.sel_year);
        sel_month = w.findViewById(R.id.sel_month);

        // Every month selection asks the server whether a slip exists for that year and month.
        sel_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                check_salary_generated();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        download = w.findViewById(R.id.but_download);
        mNoSlip = w.findViewById(R.id.no_slip);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndDownload();
            }
        });

        initialiseSpinners();

        setHasOptionsMenu(true);

        return w;
    }

    private void check_salary_generated() {

        int year = (int) sel_year.getSelectedItem();
        int month = (int) sel_month.getSelectedItem();

        // The chip is hidden while the request is pending, so a result for an earlier month cannot
        // be downloaded by mistake.
        download.setVisibility(View.INVISIBLE);

        // The path is year/month with a 1-based month, for example 2024/3 for March.
        String url = year + "/" + month;
        String show_date = String.format(getResources().getString(R.string.selected_year_and_mont), year, month);

        checkFromWeb(url, show_date);
    }


    public void checkFromWeb(String prid, final String show_date) {

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_SAL_SLIP_STATUS + prid + "/1", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a "status" of "error" counts as not generated. A missing key raises an
                    // exception and is also treated as not generated.
                    if (response.getString("status").equals("error")) {
                        handleIfGenerated(false, show_date);
                    } else {
                        handleIfGenerated(true, show_date);
                    }
                } catch (Exception e) {
                    handleIfGenerated(false, show_date);
                }
            }
        }, new Response.ErrorListener() {
            // A network failure shows only a toast. The chip stays hidden and the no-slip message
            // keeps its previous state.
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // 20-second timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(request, "Load Clock Info");
    }

    private void handleIfGenerated(boolean b, String show_date) {
        if (b) {
            download.setVisibility(View.VISIBLE);
            mNoSlip.setVisibility(View.GONE);
        } else {
            mNoSlip.setVisibility(View.VISIBLE);
            download.setVisibility(View.INVISIBLE);
        }
    }

    private void checkPermissionAndDownload() {
        // Android 6.0 and above
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            download();
        }
    }

    private void checkPermission() {
        // From API 30 the slip opens with no storage permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            download();
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is asked for only when both the write and the read permission are denied.
            // If either one is granted, the download goes ahead.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    Constants.MY_PERMISSIONS_REQUEST);
        } else {
            download();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. If it is granted, checkPermission runs again, and that
        // path now leads to download.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            } else {
                Constants.Toast(getContext(), getResources().getString(R.string.file_access_permission_required));
            }
        }
    }

    private void download() {
        int year = (int) sel_year.getSelectedItem();
        int month = (int) sel_month.getSelectedItem();

        Constants.Toast(getContext(), getString(R.string.downloading_salary_slip) + year + "/" + month);

        String url = year + "/" + month;

        String name = "_" + year + "_" + month;

        download(url, name);
    }

    private void download(String id, String name) {

        Uri d_url = Uri.parse(APIConstants.ACT_SAL_SLIP_DOWN + id + "/1/view");

        // The first seven characters of the stored auth token are dropped, and the rest is sent as
        // the access_token query parameter.
        String token = CalnonexApplication.getInstance().getAuthToken().substring(7);

        String full_url = d_url + "?access_token=" + token;

        Intent i = new Intent(context, DocumentsViewer.class);
        i.putExtra(Constants.EXTRA_PARAM, full_url);
        i.putExtra(Constants.EXTRA_PARAM_1, "pdf");
        startActivity(i);
    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // -1 is the fallback when the intent has no id. It finds no entry, so nothing opens.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + referenceId);

            String name = list.get(referenceId);

            // The entry is removed so a repeated broadcast for the same id does nothing.
            list.remove(referenceId);

            if (!TextUtils.isEmpty(name)) {

                // The path must match the saved file name: "salary_slip" plus a suffix such as
                // "_2024_3", then ".pdf", in the app's external downloads directory.
                File pdfFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/salary_slip" + name + ".pdf");

                Intent intentView = new Intent(Intent.ACTION_VIEW);

                intentView.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");

                intentView.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(intentView);

                Constants.Toast(context, String.format(getResources().getString(R.string.salary_slip_location),name));

                Log.e("INSIDE", "" + referenceId);
            }

        }
    };

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the call is guarded.
        try {
            context.unregisterReceiver(onComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    void initialiseSpinners() {
        years = new ArrayList<>();
        months = new ArrayList<>();

        int presentMonth;
        int presentYear;

        Calendar calendar = Calendar.getInstance();

        presentYear = calendar.get(Calendar.YEAR);

        presentMonth = calendar.get(Calendar.MONTH);       // gets month number, NOTE this is zero based!

        // Calendar.MONTH is zero-based, so JANUARY is 0. In January the year list starts at the
        // previous year, because no month of the current year can have a slip yet.
        if (presentMonth == Calendar.JANUARY) {
            presentYear--;
        }

        years.add(new Class_Dates(String.valueOf(presentYear), presentYear));
        years.add(new Class_Dates(String.valueOf(presentYear - 1), presentYear - 1));

        SpinnerDatesAdapter dadapter = new SpinnerDatesAdapter(getContext(), years);
        sel_year.setAdapter(dadapter);

        sel_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar calendar = Calendar.getInstance();

                int presentMonth = calendar.get(Calendar.MONTH); // gets month number, NOTE this is zero based

                // For the current year, only months before the present one are listed. For
                // example, in May MONTH is 4, so initialiseMonths(3) lists January to April with
                // values 1 to 4. Any earlier year lists all twelve months.
                if (calendar.get(Calendar.YEAR) == years.get(position).getValue()) {
                    // The January rollback above keeps this argument from being -1, which would
                    // leave the month list empty.
                    initialiseMonths(presentMonth - 1);
                } else {
                    initialiseMonths(11);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The argument is the last zero-based month index to include, not a count.
     */
    private void initialiseMonths(int presentMonth) {
        months.clear();

        // Labels come from the month string array by index, and each value is index + 1, so values
        // run from 1 to 12.
        for (int i = 0; i <= presentMonth; i++) {
            months.add(new Class_Dates(getResources().getStringArray(R.array.list_months_array)[i], i + 1));
        }

        SpinnerDatesAdapter dadapter = new SpinnerDatesAdapter(getContext(), months);
        // A new adapter replaces the month choices. The month listener then decides whether a slip
        // exists for the period now selected.
        sel_month.setAdapter(dadapter);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Compensation Sal Slip Down.");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Compensation Sal Slip Down.");
        mTracker.set("&cd1", getCompanyName());

        // The analytics client id is the company name and the user email joined by a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Compensation Sal Slip Down.", null);
    }
}
