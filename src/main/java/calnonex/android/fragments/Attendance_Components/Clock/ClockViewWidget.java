/*
 * Drives an attendance card's clock-in, clock-out and break flow, along with a running worked-time
 * counter. Server state arrives as a Class_ClockInTime from syncClock or from the ClockInOut and
 * handleBreakCall responses, and restoreState applies it. restoreState saves shift data to
 * preferences, seeds the counters and picks either the clocked-in or the initial button layout.
 * While the counter runs, the animator runnable reposts itself every animation frame, adds the
 * elapsed wall time and sends the value to the handler from setHandler and to any open clock-out
 * popup. setLayoutHandler must be called before syncing or clocking, because those paths read
 * currentdate, shift_time, layoutHandler and class_clockInTime.
 */
package calnonex.android.fragments.Attendance_Components.Clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Attendance_Components.Attendance_ClockIn_Popup;
import calnonex.android.fragments.Attendance_Components.Attendance_ClockOut_Popup;
import calnonex.android.fragments.Attendance_Components.ClockPopupUpdate;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ClockViewWidget extends LinearLayout implements Attendance_ClockOut_Popup.okClockedOut, LoadingInterface.RetryLoadData, Attendance_ClockIn_Popup.okClockedIn, DialogInterface.OnDismissListener {

	
	/**
	 * Receives Bundle messages for counter ticks and state changes; while null, those messages are
	 * dropped.
	 */
	private Handler mHandler;
	/**
	 * Worked time in milliseconds; each tick adds the wall-clock gap since mLastTime.
	 */
	private int mDisplayTimeMillis = 0;
	/**
	 * Wall-clock milliseconds of the last tick; 0 means no snapshot has been applied yet, which
	 * restoreState() uses to choose a full rebuild.
	 */
	private long mLastTime = 0;
	/**
	 * Clock-in moment in epoch milliseconds, formatted for the clock-out popup and the clock-in
	 * time label; initializeInitial resets it to 0.
	 */
	private long clockInTime = 0;
	/**
	 * Break time in milliseconds, seeded from server data; ticks only clamp it at zero and never
	 * advance it.
	 */
	private int mDisplayBreakTimeMillis = 0;
	private View progressbar;
	private LoadingFrameLayoutHandler layoutHandler;
    private CallLoginActivity fragment;
	private Class_ClockInTime class_clockInTime;
	/**
	 * Set when the clock-out popup opens so that each tick also refreshes that popup's times.
	 */
	private ClockPopupUpdate.clockHandler clockPopUpUpdater;
	private TextView currentdate,shift_time;
	Attendance_ClockIn_Popup clockIn_popup;
	Attendance_ClockOut_Popup clockout_Dialog;
	private Activity act;

	 Button clockin,clockout;
	 /**
	  * Lets only one clock or break POST run at a time; both listeners of each request set it back
	  * to true.
	  */
	 boolean canReq = true;

	 /**
	  * Each run updates and broadcasts the counter, then reposts itself for the next frame;
	  * removing pending copies first keeps one loop alive.
	  */
	 private final Runnable animator = new Runnable() {

		public void run() {
			updateWatchState();
			removeCallbacks(this);
			ViewCompat.postOnAnimation(ClockViewWidget.this, this);
		}
	};

	public ClockViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Seeds both counters from the given parts, e.g. 1 h 30 m 15 s gives 3600000 + 1800000 + 15000
	 * = 5415000 ms. initializeInitial runs synchronously, so the posted broadcast arrives after
	 * the layout has already been reset to the not-clocked-in state.
	 */
	public void setTime(final int hour, final int minute, final int second) {
		mLastTime = System.currentTimeMillis();
		removeCallbacks(animator);
		post(new Runnable() {
			public void run() {
				mDisplayTimeMillis = hour * 3600000 + minute * 60000 + second * 1000;
				mDisplayBreakTimeMillis = hour * 3600000 + minute * 60000 + second * 1000;
				broadcastClockTime(mDisplayTimeMillis,mDisplayBreakTimeMillis);
			}
		});
	initializeInitial();
	}

	/**
	 * Adds the milliseconds since the previous tick, e.g. a tick 16 ms later adds 16. A negative
	 * total, as when the device clock moves back, is clamped to 0. mLastTime moves forward last,
	 * so the next delta starts from this tick.
	 */
	private void updateWatchState() {
		
		long currTime = System.currentTimeMillis();
		mDisplayTimeMillis += currTime - mLastTime;
		if (mDisplayTimeMillis < 0) {
			mDisplayTimeMillis = 0;
		}
		if (mDisplayBreakTimeMillis < 0) {
			mDisplayBreakTimeMillis = 0;
		}
		broadcastClockTime(mDisplayTimeMillis,mDisplayBreakTimeMillis);
		mLastTime = currTime;
	}

	/**
	 * Restarts counting from now, with both the tick baseline and clockInTime set to the current
	 * time.
	 */
	private void start() {
		mLastTime = System.currentTimeMillis();
		clockInTime = System.currentTimeMillis();
		removeCallbacks(animator);
		post(animator);
	}

	/**
	 * Halts the ticker and pauses any open popup. mLastTime is kept, so the first tick after
	 * restoreState() adds the whole paused interval.
	 */
	public void stop() {
		removeCallbacks(animator);
		if (clockIn_popup != null) {
			clockIn_popup.onPause();
		}
		if (clockout_Dialog != null) {
			clockout_Dialog.onPause();
		}
	}

	/**
	 * Resumes open popups. If no snapshot was ever applied, it applies the stored
	 * class_clockInTime. Otherwise it restarts the ticker when time has accrued or can_clock_in is
	 * false, which needs class_clockInTime to be non-null.
	 */
	public void restoreState() {
		if (clockIn_popup != null) {
			clockIn_popup.onResume();
		}
		if (clockout_Dialog != null) {
			clockout_Dialog.onResume();
		}
		if (mLastTime == 0) {
			restoreState(class_clockInTime);
		} else {
			removeCallbacks(animator);
			if (mDisplayTimeMillis > 0 || !class_clockInTime.isCan_clock_in()) post(animator);
		}
	}

	/**
	 * Example: clock_in_second 3600 with can_clock_in false starts the counter at 3600000 ms with
	 * the clocked-in layout and the ticker. clock_in_second 0 with can_clock_in true shows the
	 * initial layout with no ticker. A null argument only sends the state-change message.
	 */
	public synchronized void restoreState(Class_ClockInTime _clockIntime) {
		if (_clockIntime != null) {
			class_clockInTime = _clockIntime;
			setShitTimeings(class_clockInTime);
			Preferences.writeLong(getContext(), "shift_start_time", class_clockInTime.getShift_start_time());
			Preferences.writeLong(getContext(), "shift_end_time", class_clockInTime.getShift_end_time());
			Preferences.writeBoolean(getContext(), "can_clock_in", class_clockInTime.isCan_clock_in());
			// Server seconds converted to epoch milliseconds; the L suffix does the multiplication
			// in long.
			clockInTime = class_clockInTime.getClock_in_time() * 1000L;
			mLastTime = System.currentTimeMillis();
			mDisplayTimeMillis = class_clockInTime.getClock_in_second() * 1000;
			mDisplayBreakTimeMillis = class_clockInTime.getBreak_second() * 1000;
			// The counter runs when time has already accrued or can_clock_in is false.
			boolean shouldStartCounter = mDisplayTimeMillis > 0 || !class_clockInTime.isCan_clock_in();
			if (shouldStartCounter) {
				// mLastTime was just set, so this tick adds about 0 and broadcasts the seeded
				// value at once.
				updateWatchState();
				initializeAfterClockIn();
			}
			else {
				broadcastClockTime(mDisplayTimeMillis,mDisplayBreakTimeMillis);
				initializeInitial();
			}
			// Cleared before the conditional post so that repeated snapshots never stack ticker
			// loops.
			removeCallbacks(animator);
			if (shouldStartCounter) post(animator);
		}

		notifyStateChanged();
	}

	/**
	 * act owns the clock-in and clock-out popups built later.
	 */
	public void setHandler(Handler h, Activity mact) {
		mHandler = h;
		this.act = mact;
	}

	private void notifyStateChanged() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("msg_state_change", true);
		sendMessageToHandler(bundle);
	}

	/**
	 * The open popup is updated directly, and the handler receives the same values as doubles in a
	 * message.
	 */
	private void broadcastClockTime(double clockTime,double breaktime) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("msg_update_counter", true);
		bundle.putDouble("msg_new_time_double", clockTime);
		bundle.putDouble("msg_new_break_time_double", breaktime);
		if (clockPopUpUpdater != null) {
			clockPopUpUpdater.updateClock(clockTime, breaktime);
		}
		sendMessageToHandler(bundle);
	}

	private void sendMessageToHandler(Bundle bundle) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Child views exist only after inflation, so the buttons are looked up and wired here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		InitialiseViews();
	}

	private void InitialiseViews() {

		clockin = findViewById(R.id.clockin);
		clockout = findViewById(R.id.clockout);
		progressbar = findViewById(R.id.progress_bar);
		clockin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClockIn();
			}
		});

		// Each tap builds a fresh popup showing the clock-in date and time. The updater it returns
		// lets ticks reach it, and dismissal clears the reference.
		clockout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clockout_Dialog = new Attendance_ClockOut_Popup(act, R.style.DragDropDialogTheme);
				SimpleDateFormat sdf = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.US);
				String cdate = sdf.format(new Long(clockInTime));
				SimpleDateFormat sdf2 = new SimpleDateFormat(Constants.HH_MM_SS, Locale.US);
				String time = sdf2.format(new Long(clockInTime));
				clockPopUpUpdater = clockout_Dialog.setClockData(cdate, time, ClockViewWidget.this, true);
				clockout_Dialog.setFencingLocation(class_clockInTime);
				clockout_Dialog.setOnDismissListener(ClockViewWidget.this);
				clockout_Dialog.show();
			}
		});
	}

	/**
	 * Logs a "manual_clockin_clockout_break" Firebase event whose parameter name is eventKey and
	 * whose value holds company, email and local time; the user id is set to company-email.
	 */
	public void HitEvent(String eventKey){
		String companyName  = calnonex.android.CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
		String email = Preferences.readString(getContext(), Constants.TEMPUNAME, "unknown_email");
		String dateAndTime = (new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault())).format(new Date());
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
		mFirebaseAnalytics.setUserProperty("client_id",companyName );
		mFirebaseAnalytics.setUserId(companyName +"-"+ email);

		Bundle bundle = new Bundle();

		bundle.putString(eventKey , "For "+ companyName+"-"+email+"-"+dateAndTime);
		mFirebaseAnalytics.logEvent("manual_clockin_clockout_break", bundle);
	}
	/**
	 * isbreakout only selects the analytics key; starting and stopping a break use the same
	 * endpoint. When the snapshot requires a device timestamp, a body carrying attendance_break is
	 * sent; otherwise the body is null.
	 */
	public void handleBreakCall(final boolean isbreakout) {
		if(!canReq){
			return;
		}
		canReq = false;

		boolean breakDeviceTimestamp = class_clockInTime.isCapture_device_timestamp();
		JSONObject object = new JSONObject();
		if (breakDeviceTimestamp) {
			long time = getTimestamp();
			// getTimestamp returns 0 when automatic time is off and has already shown a dialog, so
			// the flag is released before aborting.
			if (time <= 0) {
				canReq = true;
				return;
			}
			try {
				object.put("attendance_break", time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		progressbar.setVisibility(View.VISIBLE);

		CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_BREAK_INOUT, breakDeviceTimestamp?object:null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				Log.i("Myapp", "Clock In info Start or Stop Break");

				JSONObject response_object;
				try {
					String status = response.getString("status");
					if (status.equals("error")) {
						showError(response.getString("message"));
					} else {
						HitEvent(isbreakout ? "attendance_manual_startbreak_done" : "attendance_manual_stopbreak_done");
						response_object = response.getJSONObject("data");
						Class_ClockInTime class_clockInTime = new Class_ClockInTime(response_object,getContext());
						// The returned snapshot replaces the current state and refreshes counters
						// and layout.
						restoreState(class_clockInTime);
					}
				} catch (Exception e) {
					Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
					showError("Some issue occurred while trying to start/stop break.");
				}
				canReq = true;
				progressbar.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				canReq = true;
				showError(VolleyErrorMessages.getErrorMessage(error, getContext()));
				VolleyLog.d("Error", "Error: " + error.getMessage());
				progressbar.setVisibility(View.GONE);
			}
		}, fragment);

		// 20 s timeout with zero retries, so a POST is never re-sent automatically.
		getRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));  // 20 sec
		CalnonexApplication.getInstance().addToRequestQueue(getRequest, "Load Clock Info");
	}

	/**
	 * Shows the clock-in button and a zeroed time with today's date. currentdate must already have
	 * been supplied through setLayoutHandler.
	 */
	private void initializeInitial() {
		clockin.setVisibility(View.VISIBLE);
		clockout.setVisibility(View.GONE);

		TextView clocktime = findViewById(R.id.clock_in_time);
		clocktime.setText("00:00:00");

		SimpleDateFormat sdf = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault());
		String cdate = sdf.format(new Date());
		currentdate.setText(cdate);

		clockInTime = 0;
	}

	/**
	 * Shows the clock-in time and date from clockInTime, then broadcasts an
	 * "attendancewidget.refresh" intent so that its receivers can update.
	 */
	private  void initializeAfterClockIn(){
		clockin.setVisibility(View.GONE);
		clockout.setVisibility(View.VISIBLE);

		View clockire = findViewById(R.id.lay_clock_in_time);
		clockire.setVisibility(View.VISIBLE);
		clockire = findViewById(R.id.counter_text);
		clockire.setVisibility(View.VISIBLE);

		TextView clocktime = findViewById(R.id.clock_in_time);
		SimpleDateFormat sdf2 = new SimpleDateFormat(Constants.HH_MM_SS, Locale.US);
		String time = sdf2.format(new Long(clockInTime));
		clocktime.setText(time);

		SimpleDateFormat sdf = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault());
		String cdate = sdf.format(new Long(clockInTime));
		currentdate.setText(cdate);

		Intent i= new Intent();
		i.setAction("attendancewidget.refresh");
		getContext().sendBroadcast(i);

	}

	/**
	 * The payload is the location JSON when is_add_location is true, or an empty object if
	 * building that JSON fails. attendance_time is added when a device timestamp is required, and
	 * the request aborts if none is available. With neither, the POST has no body.
	 */
	@Override
	public void clockedOut(boolean is_add_location, LocationWithAddress location_with_address) {

		HitEvent("attendance_popup_clockout_button_tapped");
		if (is_add_location) {
			JSONObject attendanceObj = new JSONObject();
			try {
				attendanceObj = location_with_address.getJSON(false);
			} catch (JSONException e1) {
			}
			if (class_clockInTime.isCapture_device_timestamp()) {
				long timestamp = getTimestamp();
				if (timestamp <= 0) return;
				try {
					attendanceObj.put("attendance_time", timestamp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ClockInOut(attendanceObj, false);
			} else ClockInOut(attendanceObj, false);
		}
		else {
			if (class_clockInTime.isCapture_device_timestamp()) {
				long timestamp = getTimestamp();
				if (timestamp <= 0) return;
				JSONObject attendanceObj = new JSONObject();
				try {
					attendanceObj.put("attendance_time", timestamp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ClockInOut(attendanceObj, false);
			} else ClockInOut(null,false);
		}
	}

	/**
	 * The loading layout's retry action simply re-syncs from the server.
	 */
	@Override
	public void retryLoadData(LoadingInterface.LoadingViewSetStatus mark, int id) {
        syncClock();
	}

    /**
     * Must run before syncClock or any clock action, because it supplies the loading layout, the
     * date and shift labels and the initial snapshot; it also registers this widget as the retry
     * target.
     */
    public void setLayoutHandler(LoadingFrameLayoutHandler layoutHandler , CallLoginActivity fragment , Class_ClockInTime _clockintime, TextView current_date,TextView shift_time) {
        this.layoutHandler = layoutHandler;
		this.currentdate = current_date;
        this.layoutHandler.setReloadHandler(this);
        this.fragment = fragment;
		class_clockInTime = _clockintime;
		this.shift_time = shift_time;
    }

	/**
	 * GETs the current state. A status of "error" still ends in SUCCESS, with the server message
	 * passed to the layout. A parse failure or a network error switches the layout to RETRY.
	 */
	public void syncClock()
    {
        layoutHandler.setStatus(LoadingInterface.STATUS.LOADING , null);
        CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i("Myapp", "Clock In info Loading...");

                JSONObject response_object;
                try {
                    String status = response.getString("status");
                    if (status.equals("error")) {
                        layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS ,response.getString("message"));
                    } else {
                        response_object = response.getJSONObject("data");
                        Class_ClockInTime class_clockInTime = new Class_ClockInTime(response_object, getContext());
                        restoreState(class_clockInTime);
                        layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS ,null);
                    }
                } catch (Exception e) {
                    layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, "Unable to sync clock information");
                    Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);

        getRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));  // 20 sec
        CalnonexApplication.getInstance().addToRequestQueue(getRequest, "Load Clock Info");
    }




	/**
	 * isClockin only selects the analytics key. On success, the snapshot is applied and the
	 * app-feedback prompt is shown. Any exception while parsing the response shows a toast and
	 * keeps the old state.
	 */
	public void ClockInOut(JSONObject jsonObject, final boolean isClockin) {

		if(!canReq){
			return;
		}
		canReq = false;
		progressbar.setVisibility(View.VISIBLE);

		Log.i("Myapp",  "Json object "+(jsonObject==null ? "" : jsonObject.toString()));
		CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				Log.i("Myapp", "Clock In info Loading... "+response.toString());

				JSONObject response_object;
				try {
					String status = response.getString("status");
					if (status.equals("error")) {
						showError(response.getString("message"));
					} else {
						HitEvent(isClockin ? "attendance_manual_clockin_done" :"attendance_manual_clockout_done");
						response_object = response.getJSONObject("data");
						Class_ClockInTime class_clockInTime = new Class_ClockInTime(response_object,getContext());
						restoreState(class_clockInTime);
						Constants.showAppFeedback(ClockViewWidget.this.getContext());
					}
				} catch (Exception e) {
					showError("Unable to sync clock information");
					Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
				}
				canReq = true;
				progressbar.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				canReq = true;
				showError(VolleyErrorMessages.getErrorMessage(error, getContext()));
				VolleyLog.d("Error", "Error: " + error.getMessage());
				progressbar.setVisibility(View.GONE);
			}
		}, fragment);

		getRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));  // 20 sec
		CalnonexApplication.getInstance().addToRequestQueue(getRequest, "Load Clock Info");
	}

	public void showError(String error) {
		Log.i("Myapp", "Error Loading Clock Data");
		Constants.Toast(getContext() , error);
    }

	/**
	 * attendanceObj comes from the clock-in popup; attendance_time is added to it only when the
	 * snapshot requires a device timestamp.
	 */
	@Override
	public void clockedIn(JSONObject attendanceObj) {
		HitEvent("attendance_popup_clockin_button_tapped");
		if (class_clockInTime.isCapture_device_timestamp()) {
			long time = getTimestamp();
			if (time <= 0) return;
			try {
				attendanceObj.put("attendance_time", time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ClockInOut(attendanceObj, true);
		}
		else ClockInOut(attendanceObj, true);
	}

	/**
	 * Both popups share this listener, so dismissing either one clears both references.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (clockIn_popup != null) {
			clockIn_popup = null;
		}
		if (clockout_Dialog != null) {
			clockout_Dialog = null;
		}
	}

	/**
	 * Returns a timestamp only when both AUTO_TIME and AUTO_TIME_ZONE read 1. Otherwise it shows a
	 * dialog and returns 0, which every caller treats as a reason to abort.
	 */
	public long getTimestamp() {
		boolean isAutoDateAndTime =
			android.provider.Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0)
				== 1;

		boolean isAutoTimeZone =
			Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0)
				== 1;

		if (isAutoDateAndTime && isAutoTimeZone) return Constants.getConvertetedTimeZoneTimestamp(class_clockInTime.isCapture_device_timestamp());
		else {
			showEnableTimeDialog();
			return 0;
		}
	}

	public void showEnableTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getContext().getString(R.string.date_amp_time_issue));
		builder.setMessage(getContext().getString(R.string.first_please_enable_automatic_time_and_time_zone_after_try_to_punch));
		builder.setPositiveButton(getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * The popup calls clockedIn on this widget once the user confirms.
	 */
	private void doClockIn() {

		HitEvent("attendance_card_clockin_button_tapped");
		clockIn_popup = new Attendance_ClockIn_Popup(act, R.style.DragDropDialogTheme);
		clockIn_popup.setClockData(ClockViewWidget.this, class_clockInTime);
		clockIn_popup.setOnDismissListener(ClockViewWidget.this);
		clockIn_popup.show();

	}

	/**
	 * Shows the title and an HTML message with clickable links. Proceed continues to clock-in and
	 * Cancel does nothing. A response that is not valid JSON goes straight to clock-in.
	 */
	private void showLicence(String response) {
		try {
			JSONObject responseObj = new JSONObject(response);
			String title = responseObj.optString("title", "");
			String message = responseObj.optString("message", "");
			View view = View.inflate(getContext(), R.layout.lay_covid_licence_message, null);

			TextView textView = (TextView) view.findViewById(R.id.message);
			textView.setText(Html.fromHtml(message));
			textView.setMovementMethod(LinkMovementMethod.getInstance());

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setCancelable(false)
				.setView(view)

				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton(getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						doClockIn();
					}
				});
			builder.show();
		} catch (JSONException e) {
			doClockIn();
		}
	}

	/**
	 * The shift line appears only when both start and end are positive, e.g. "Today's Shift
	 * Timings (start to end)"; otherwise the label is hidden.
	 */
	private void setShitTimeings(Class_ClockInTime class_clockInTime) {

		long shift_start_time = class_clockInTime.getShift_start_time();
		long shift_end_time = class_clockInTime.getShift_end_time();

		if (shift_start_time > 0 && shift_end_time > 0) {
			shift_time.setVisibility(VISIBLE);
			String timings = "Today's Shift Timings ("+Constants.timeStampToDate(shift_start_time,Constants.HH_MM_A) + " to " + Constants.timeStampToDate(shift_end_time,Constants.HH_MM_A)+")";
			shift_time.setText(timings);
		}
		else {
			shift_time.setVisibility(GONE);
		}
	}
}
