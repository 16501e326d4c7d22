/*
 * Records a GPS trip and passes it on to a claim or expense screen. Binding to SOS_SERVICE waits
 * for location permission; once bound, the activity becomes the service's listener and redraws
 * distance, addresses and buttons each time an OdometerLocationInfo arrives. That latest info is
 * the state the start/stop click and proceed both read. Starting or stopping changes the service's
 * odometer and then sends the foreground start again. A providers-changed receiver keeps the
 * GPS-off warning up to date from onCreate to onDestroy.
 */
package calnonex.android.request_claim;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import calnonex.android.ApiCompatHelper;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.database.DbForGPS;
import calnonex.android.sos.InterfaceGetLocation;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.sos.OdometerLocationInfo;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.travel_amp_expenses.activites.ExpenseNavigatorActivity;

/**
 * GPS odometer for a mileage claim or expense. It binds to the location service, starts and stops
 * the service's odometer, and shows the distance and the start and end addresses the service
 * reports. Once stopped, proceed opens the claim form (IS_EXPENSES false) or the expense navigator
 * with the trip as distance_method 1, the route drawn as its bill.
 */
public class Odometer extends TrackerActivity implements InterfaceGetLocation {

    /**
     * Request code that onRequestPermissionsResult matches to tell this permission request apart.
     */
    private static final int LOCATION_REQUEST = 41;

    /**
     * Taken from the IS_EXPENSES extra, false by default; it picks the service's odometer mode and
     * where proceed goes.
     */
    private boolean isExpenses;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; startOdometer checks it
     * before use.
     */
    private SOS_SERVICE service;
    /**
     * Latest snapshot from the service; it stays null until the first callback, and the start/stop
     * click treats null as stopped.
     */
    private OdometerLocationInfo info;
    private TextView mDistance, mStartPoint, mEndPoint, mGpsStatus;
    private Button mStartStop, mProceed;
    /**
     * Always two decimals, so a zero distance shows as "0.00 km".
     */
    private final DecimalFormat format = new DecimalFormat("0.00");

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((SOS_SERVICE.ServiceBinder) binder).getService();
            // The listener is set before the current info is read, so the screen fills at once
            // without waiting for a new fix.
            service.setLocationListener(Odometer.this);
            setOdometerInformation(service.getLocationInfo());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, a start click goes through checkLocationPermission again, which binds
            // anew.
            service = null;
        }
    };

    private final BroadcastReceiver providerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not used; showGpsStatus asks LocationManager again on
            // every change.
            showGpsStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odometer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isExpenses = getIntent().getBooleanExtra(Constants.IS_EXPENSES, false);
        mDistance = findViewById(R.id.total_distance);
        mStartPoint = findViewById(R.id.start_point);
        mEndPoint = findViewById(R.id.end_point);
        mGpsStatus = findViewById(R.id.gps_status);
        mStartStop = findViewById(R.id.start_stop);
        mProceed = findViewById(R.id.proceed);
        mStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null && info.isOdometerEnabled()) {
                    stopOdometer();
                } else {
                    startOdometer();
                }
            }
        });
        mProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        });
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // The flag-taking register call goes through ApiCompatHelper from O on; older devices use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiCompatHelper.registerReceiver(this, providerReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(providerReceiver, filter);
        }
        // Sets the first state, since the receiver fires only on later changes.
        showGpsStatus();
        checkLocationPermission();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Odometer Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Odometer Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Odometer Page", null);
    }

    /**
     * The service is bound only once location access is granted, since it reads fixes only then.
     */
    private void checkLocationPermission() {
        // BIND_AUTO_CREATE creates the service if needed, but binding alone does not start its
        // foreground part.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            bindService(new Intent(this, SOS_SERVICE.class), connection, Context.BIND_AUTO_CREATE);
        } else {
            // The explaining toast shows only when the system says a rationale is due; the request
            // is sent either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ApiCompatHelper.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Constants.Toast(this, getString(R.string.unable_to_gyl));
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from a cancelled dialog, is ignored; on a grant,
        // checkLocationPermission runs again and now binds.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission();
            } else {
                Constants.Toast(this, getString(R.string.unable_to_gyl));
            }
        }
    }

    private void showGpsStatus() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off, so the warning shows.
        boolean enabled = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mGpsStatus.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * The service's odometer is turned on before the foreground start, so the service names it in
     * its notification and keeps running while the trip lasts.
     */
    private void startOdometer() {
        // A click before the service is bound only asks for permission and binding; the user has
        // to press start again afterwards.
        if (service == null) {
            checkLocationPermission();
            return;
        }
        service.startOdometer(isExpenses);
        service.startLocationUpdates(this);
        refreshForegroundService();
    }

    private void stopOdometer() {
        service.stopOdometer();
        refreshForegroundService();
    }

    /**
     * The service re-reads which features are on and stops itself when none is.
     */
    private void refreshForegroundService() {
        Intent intent = new Intent(this, SOS_SERVICE.class);
        intent.setAction(SOS_SERVICE.ACTION_START_FOREGROUND_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiCompatHelper.startForegroundService(this, intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void setLocation(LocationWithAddress location) {
    }

    @Override
    public void setOdometerInformation(OdometerLocationInfo odometerLocationInfo) {
        info = odometerLocationInfo;
        // Without a start fix, a running odometer shows the waiting text and a stopped one shows
        // 0.00 km.
        if (info.getStartLocationOdometer() == null) {
            mDistance.setText(info.isOdometerEnabled() ? getString(R.string.getting_your_current_location) : format.format(0) + " km");
        } else {
            mDistance.setText(format.format(info.getDistanceInMeters() / 1000) + " km");
        }
        mStartPoint.setText(info.getStart_location());
        mEndPoint.setText(info.getEnd_location());
        // The same button both starts and stops, and its label follows the service's state rather
        // than the last click.
        mStartStop.setText(info.isOdometerEnabled() ? R.string.odometer_stop : R.string.odometer_start);
        // A trip can be used once it has been stopped after a first accurate fix.
        mProceed.setVisibility(!info.isOdometerEnabled() && info.getEndLocationOdometer() != null ? View.VISIBLE : View.GONE);
    }

    private void proceed() {
        // Both branches pass seconds: the fix time in ms divided by 1000, or the current time when
        // the fix time is zero or below.
        String billDate = Constants.TimeStampToString(info.getStartLocationOdometer().getTime() > 0 ? info.getStartLocationOdometer().getTime() / 1000 : Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MMMM_YYYY);
        // The merchant text joins both addresses, e.g. "Park St - Main Rd".
        String merchant = info.getStart_location() + " - " + info.getEnd_location();
        Intent intent;
        if (isExpenses) {
            intent = new Intent(this, ExpenseNavigatorActivity.class);
            intent.putExtra("emp_id", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
            intent.putExtra("distance_method", 1);
            // Kilometres, the same division as the shown distance.
            intent.putExtra(Constants.ODO_DISTANCE, info.getDistanceInMeters() / 1000);
            intent.putExtra("start_location", info.getStart_location());
            intent.putExtra("end_location", info.getEnd_location());
            // Only expenses get a route image; when drawRoute returns null, the intent simply has
            // no bill path.
            File map = drawRoute();
            if (map != null) {
                intent.putExtra(Constants.BILL_PATH, Uri.fromFile(map));
            }
        } else {
            intent = new Intent(this, RequestClaimValidator.class);
            // The claim form gets the two locations as key-value pairs under BILL_EXTRA_INFO
            // instead of separate extras.
            ArrayList<Class_KEY_Value> pack = new ArrayList<>();
            pack.add(new Class_KEY_Value("start_location", info.getStart_location()));
            pack.add(new Class_KEY_Value("end_location", info.getEnd_location()));
            intent.putExtra(Constants.BILL_EXTRA_INFO, pack);
        }
        intent.putExtra(Constants.BILL_DATE, billDate);
        intent.putExtra(Constants.MERCHANT_DESC, merchant);
        startActivity(intent);
        // Finishing means back from the next screen does not return to this odometer.
        finish();
    }

    /**
     * Draws the recorded path, north up and scaled to fit, with the start in green and the end in
     * red. The file name is kept under "map_odometer", where Constants.clearGpsData finds it.
     */
    private File drawRoute() {
        // Points come from the GPS database in the order it returns them; that order is the
        // drawing order.
        ArrayList<LocationWithAddress> points = DbForGPS.getInstance(this).getAllPathPoints();
        if (points.size() == 0) {
            return null;
        }
        // Each bound starts at the far end of the valid range, so the first point sets all four.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LocationWithAddress point : points) {
            minLat = Math.min(minLat, point.getLocation().getLatitude());
            maxLat = Math.max(maxLat, point.getLocation().getLatitude());
            minLng = Math.min(minLng, point.getLocation().getLongitude());
            maxLng = Math.max(maxLng, point.getLocation().getLongitude());
        }
        int size = 600, margin = 40;
        // One span for both axes keeps the shape: with a lat spread of 0.02 and lng of 0.01, span
        // is 0.02 and longitude fills 260 of the 520 inner pixels. The 1e-6 floor avoids dividing
        // by zero when all points coincide.
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(6);
        paint.setColor(Color.BLUE);
        float[] xy = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            xy[i * 2] = (float) (margin + (points.get(i).getLocation().getLongitude() - minLng) / span * (size - 2 * margin));
            // Canvas y grows downward, so latitude is subtracted from the bottom edge to put north
            // up.
            xy[i * 2 + 1] = (float) (size - margin - (points.get(i).getLocation().getLatitude() - minLat) / span * (size - 2 * margin));
            // Each segment joins the previous point to this one; a single point draws no line,
            // only both circles on one spot.
            if (i > 0) {
                canvas.drawLine(xy[i * 2 - 2], xy[i * 2 - 1], xy[i * 2], xy[i * 2 + 1], paint);
            }
        }
        // The markers are drawn after the path so they sit on top of it.
        paint.setColor(Color.GREEN);
        canvas.drawCircle(xy[0], xy[1], 12, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(xy[xy.length - 2], xy[xy.length - 1], 12, paint);
        // A time-stamped name gives each trip its own file.
        String name = "odometer_" + System.currentTimeMillis() + ".png";
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The name is stored only after the PNG is written; a failed write returns null before
        // this line.
        Preferences.writeString(this, "map_odometer", name);
        return file;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; super still gets the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before unbinding so the service no longer calls into this
        // finished activity; the foreground start keeps a running trip going.
        if (service != null) {
            service.setLocationListener(null);
            unbindService(connection);
        }
        // Registered without condition in onCreate, so it is unregistered without condition here.
        unregisterReceiver(providerReceiver);
        super.onDestroy();
    }
}
